/*
 * Rebuilds the text of end-to-end encrypted multipart messages, one method for group chats and one
 * for one-to-one chats. Each method first copies every cursor row into a MultiPartMessage. It then
 * groups the parts by callerIdLocal, keeping only messages that still have at least one
 * undecrypted part. Each group is sorted with MultipartMessageComparator and decrypted part by
 * part. Every decrypted part is written back through MultipartMessageRepo, and the joined text is
 * stored on the parent message through the database hook. The group method uses keys fetched for
 * the group id; the one-to-one method uses the static keys in E2ESharedVariables.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class MultipartHelper {

    /**
     * Group variant. The cursor must expose the callerid, calleridlocal, date, multipart_number,
     * total_parts, messagecontent and is_decrypted columns. The cursor is walked from its first
     * row but never closed here, so the caller keeps ownership of it. Nothing is decrypted or
     * written when the cursor is empty or the hook reports no keys for mGroupId.
     */
    public static void processUndecryptedGroupMessages(Cursor data, String mGroupId, Context context) {
        ArrayList<MultiPartMessage> multipartMessages = new ArrayList<>();

        // moveToFirst is false for an empty cursor, which leaves the list empty and turns the rest
        // of the method into a no-op.
        if (data.moveToFirst()) {
            do {
                MultiPartMessage multipartMessage = new MultiPartMessage();
                multipartMessage.callerId = data.getString(data.getColumnIndex("callerid"));
                multipartMessage.callerIdLocal = data.getString(data.getColumnIndex("calleridlocal"));
                // The date column holds epoch milliseconds, and they are wrapped directly in a
                // Date.
                multipartMessage.date = new Date(data.getLong(data.getColumnIndex("date")));
                multipartMessage.multipartNumber = data.getInt(data.getColumnIndex("multipart_number"));
                multipartMessage.totalParts = data.getInt(data.getColumnIndex("total_parts"));
                multipartMessage.messageContent = data.getString(data.getColumnIndex("messagecontent"));
                // Only the stored value 1 counts as decrypted; 0 or any other value marks the part
                // as still encrypted.
                multipartMessage.isDecrypted = data.getInt(data.getColumnIndex("is_decrypted")) == 1;
                Log.w("UndecryptedMultipart", "Group: " + multipartMessage.callerId + " " + multipartMessage.callerIdLocal);
                multipartMessages.add(multipartMessage);
            } while (data.moveToNext());
        }

        // The key holder is fetched only after the hook confirms it is available, and only when at
        // least one row was read.
        if (multipartMessages.size() > 0 && SIPProvider.getConfiguaration().getDatabaseHook().isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(mGroupId)) {
            E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(mGroupId);

            // Both the private key and the seed are passed to End2EndEncryption.decrypt, so the
            // method stops before touching any row if either one is missing.
            if (mE2EPublicKeySeedAndPrivateKeyHolder.privateKey == null || mE2EPublicKeySeedAndPrivateKeyHolder.seed == null)
                return;

            // Maps each callerIdLocal to copies of all of its parts that take part in the rebuild.
            HashMap<String, ArrayList<MultiPartMessage>> localCallIDToMultipartMessageMap = new HashMap<>();

            // Holds each callerIdLocal once, in the order its first part appears in the cursor,
            // and drives the final rebuild loop.
            ArrayList<String> undecryptedLocalCallIDList = new ArrayList<>();

            HashSet<String> undecryptedLocalCallIDHashSet = new HashSet<>();
            // First pass: collects every callerIdLocal that has at least one undecrypted part. The
            // second pass needs this because already decrypted parts of such a message must still
            // be joined into its full text.
            for (int i = 0; i < multipartMessages.size(); i++) {
                if (!multipartMessages.get(i).isDecrypted) {
                    undecryptedLocalCallIDHashSet.add(multipartMessages.get(i).callerIdLocal);
                }
            }

            for (int i = 0; i < multipartMessages.size(); i++) {
                MultiPartMessage temp = multipartMessages.get(i);

                // This skips a decrypted part only when none of its sibling parts is encrypted.
                // For example, if L1 has a decrypted part and an encrypted part, both are kept. If
                // every part of L2 is decrypted, L2 is dropped entirely and its stored text is
                // left as it is.
                if (temp.isDecrypted && !undecryptedLocalCallIDHashSet.contains(temp.callerIdLocal))
                    continue;

                // Both branches copy the part field by field into a new object, so the lists in
                // the map do not share instances with multipartMessages.
                if (localCallIDToMultipartMessageMap.containsKey(temp.callerIdLocal)) {
                    MultiPartMessage m = new MultiPartMessage();
                    m.callerIdLocal = temp.callerIdLocal;
                    m.callerId = temp.callerId;
                    m.groupId = temp.groupId;
                    m.number = temp.number;
                    m.date = temp.date;
                    m.isDecrypted = temp.isDecrypted;
                    m.totalParts = temp.totalParts;
                    m.multipartNumber = temp.multipartNumber;
                    m.messageContent = temp.messageContent;
                    localCallIDToMultipartMessageMap.get(temp.callerIdLocal).add(m);
                } else {
                    MultiPartMessage m = new MultiPartMessage();
                    m.callerIdLocal = temp.callerIdLocal;
                    m.callerId = temp.callerId;
                    m.groupId = temp.groupId;
                    m.number = temp.number;
                    m.date = temp.date;
                    m.isDecrypted = temp.isDecrypted;
                    m.totalParts = temp.totalParts;
                    m.multipartNumber = temp.multipartNumber;
                    m.messageContent = temp.messageContent;

                    ArrayList<MultiPartMessage> mList = new ArrayList<>();
                    mList.add(m);
                    localCallIDToMultipartMessageMap.put(temp.callerIdLocal, mList);

                    // A key enters the list only when it is first put into the map, so each
                    // message is rebuilt once however many parts it has.
                    undecryptedLocalCallIDList.add(temp.callerIdLocal);
                }
            }


            for (int i = 0; i < undecryptedLocalCallIDList.size(); i++) {
                String currentLocalCallID = undecryptedLocalCallIDList.get(i);
                ArrayList<MultiPartMessage> multipartMessages1 = localCallIDToMultipartMessageMap.get(currentLocalCallID);

                // The comparator puts the highest multipartNumber first, so the text is joined in
                // descending part order. For example, parts 1 = "A" and 2 = "B" produce "BA". The
                // join uses whichever parts the cursor returned; totalParts is copied but not
                // consulted.
                Collections.sort(multipartMessages1, new MultipartMessageComparator());

                StringBuilder sb = new StringBuilder();

                for (int j = 0; j < multipartMessages1.size(); j++) {
                    // Parts already marked decrypted hold plain text and are appended unchanged.
                    if (multipartMessages1.get(j).isDecrypted) {
                        sb.append(multipartMessages1.get(j).messageContent);
                    } else {
                        // The stored content is turned into bytes with the platform default
                        // charset before decryption. The result is turned back into a String the
                        // same way.
                        byte[] decryptedMessage = End2EndEncryption.decrypt(multipartMessages1.get(j).messageContent.getBytes(),
                                mE2EPublicKeySeedAndPrivateKeyHolder.privateKey,
                                mE2EPublicKeySeedAndPrivateKeyHolder.seed);

                        sb.append(new String(decryptedMessage));

                        // Each newly decrypted part is saved under its own callerId, so a later
                        // call finds it marked decrypted and does not decrypt it again.
                        MultipartMessageRepo.get().updateMultipartMessageContentToDecrypted(multipartMessages1.get(j).callerId, new String(decryptedMessage));
                    }
                }

                String finalText = sb.toString();

                // The joined text is written to the parent message keyed by callerIdLocal, passing
                // 1 as the hook's last argument.
                SIPProvider.getConfiguaration().getDatabaseHook().updateMessageContent(currentLocalCallID, finalText, 1);
            }
        }
    }

    /**
     * One-to-one variant. It reads the cursor the same way as the group method, but uses the
     * process-wide keys in E2ESharedVariables instead of per-group keys. It does nothing when
     * mPhoneNumber is null or empty, or when either shared key is null.
     */
    public static void processUndecryptedMessages(Cursor data, String mPhoneNumber, Context context) {
        ArrayList<MultiPartMessage> multipartMessages = new ArrayList<>();

        if (data.moveToFirst()) {
            do {
                MultiPartMessage multipartMessage = new MultiPartMessage();
                multipartMessage.callerId = data.getString(data.getColumnIndex("callerid"));
                multipartMessage.callerIdLocal = data.getString(data.getColumnIndex("calleridlocal"));
                multipartMessage.date = new Date(data.getLong(data.getColumnIndex("date")));
                multipartMessage.multipartNumber = data.getInt(data.getColumnIndex("multipart_number"));
                multipartMessage.totalParts = data.getInt(data.getColumnIndex("total_parts"));
                multipartMessage.messageContent = data.getString(data.getColumnIndex("messagecontent"));
                multipartMessage.isDecrypted = data.getInt(data.getColumnIndex("is_decrypted")) == 1;
                Log.w("UndecryptedMultipart", "Group: " + multipartMessage.callerId + " " + multipartMessage.callerIdLocal);
                multipartMessages.add(multipartMessage);
            } while (data.moveToNext());
        }


        // The keys are read from static fields, so they must be set before this runs. Unlike the
        // group method, an empty cursor still gets past this check, but the loops below then have
        // nothing to process.
        if (!TextUtils.isEmpty(mPhoneNumber) && E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null) {
            if (E2ESharedVariables.privateKey == null || E2ESharedVariables.seed == null)
                return;

            HashMap<String, ArrayList<MultiPartMessage>> localCallIDToMultipartMessageMap = new HashMap<>();

            ArrayList<String> undecryptedLocalCallIDList = new ArrayList<>();

            HashSet<String> undecryptedLocalCallIDHashSet = new HashSet<>();
            for (int i = 0; i < multipartMessages.size(); i++) {
                if (!multipartMessages.get(i).isDecrypted) {
                    undecryptedLocalCallIDHashSet.add(multipartMessages.get(i).callerIdLocal);
                }
            }

            // The same filtering and grouping as the group method: decrypted parts are dropped
            // only for messages with no encrypted part left.
            for (int i = 0; i < multipartMessages.size(); i++) {
                MultiPartMessage temp = multipartMessages.get(i);

                if (temp.isDecrypted && !undecryptedLocalCallIDHashSet.contains(temp.callerIdLocal))
                    continue;

                if (localCallIDToMultipartMessageMap.containsKey(temp.callerIdLocal)) {
                    MultiPartMessage m = new MultiPartMessage();
                    m.callerIdLocal = temp.callerIdLocal;
                    m.callerId = temp.callerId;
                    m.groupId = temp.groupId;
                    m.number = temp.number;
                    m.date = temp.date;
                    m.isDecrypted = temp.isDecrypted;
                    m.totalParts = temp.totalParts;
                    m.multipartNumber = temp.multipartNumber;
                    m.messageContent = temp.messageContent;
                    localCallIDToMultipartMessageMap.get(temp.callerIdLocal).add(m);
                } else {
                    MultiPartMessage m = new MultiPartMessage();
                    m.callerIdLocal = temp.callerIdLocal;
                    m.callerId = temp.callerId;
                    m.groupId = temp.groupId;
                    m.number = temp.number;
                    m.date = temp.date;
                    m.isDecrypted = temp.isDecrypted;
                    m.totalParts = temp.totalParts;
                    m.multipartNumber = temp.multipartNumber;
                    m.messageContent = temp.messageContent;

                    ArrayList<MultiPartMessage> mList = new ArrayList<>();
                    mList.add(m);
                    localCallIDToMultipartMessageMap.put(temp.callerIdLocal, mList);

                    undecryptedLocalCallIDList.add(temp.callerIdLocal);
                }
            }


            for (int i = 0; i < undecryptedLocalCallIDList.size(); i++) {
                String currentLocalCallID = undecryptedLocalCallIDList.get(i);
                ArrayList<MultiPartMessage> multipartMessages1 = localCallIDToMultipartMessageMap.get(currentLocalCallID);

                // Highest part number first, as in the group method.
                Collections.sort(multipartMessages1, new MultipartMessageComparator());

                StringBuilder sb = new StringBuilder();

                for (int j = 0; j < multipartMessages1.size(); j++) {
                    if (multipartMessages1.get(j).isDecrypted) {
                        sb.append(multipartMessages1.get(j).messageContent);
                    } else {
                        // The decryption is the same as in the group method, but with
                        // E2ESharedVariables.privateKey and seed.
                        byte[] decryptedMessage = End2EndEncryption.decrypt(multipartMessages1.get(j).messageContent.getBytes(),
                                E2ESharedVariables.privateKey,
                                E2ESharedVariables.seed);

                        sb.append(new String(decryptedMessage));

                        MultipartMessageRepo.get().updateMultipartMessageContentToDecrypted(multipartMessages1.get(j).callerId, new String(decryptedMessage));
                    }
                }

                String finalText = sb.toString();

                // The rebuilt text is stored on the parent message keyed by callerIdLocal, with 1
                // as the last argument.
                SIPProvider.getConfiguaration().getDatabaseHook().updateMessageContent(currentLocalCallID, finalText, 1);

            }
        }
    }
}
