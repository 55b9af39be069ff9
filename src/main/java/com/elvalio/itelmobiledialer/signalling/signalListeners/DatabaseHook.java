/*
 * Storage operations that the signalling code delegates to the app's database. Unlike the listener
 * interfaces, this one does not extend BaseSipInterface. It covers blocked contacts, subscribers,
 * call logs, message entries and edits, groups, failed long messages, and end-to-end key material
 * kept separately for single users and groups. Each query takes a plain string key such as a phone
 * number, call ID or group ID, and no ordering between calls is declared.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface DatabaseHook {
    boolean isBlockedContact(String phoneNumber);

    void handleCallLogInfo(CallLog messageToActivity0);

    void deleteMessage(String callId, String targetId, String from);

    void deleteSubscriber(String phoneNumber);

    int getEditCount(String callId);

    boolean isSubscriber(String phoneNumber);

    /**
     * Group key material and single-user key material are fetched by different methods keyed by
     * group ID and buddy number, and each pair has its own availability check below.
     */
    E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupID);

    E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(String buddyNumber);

    boolean isE2EPublicKeyAndSeedAvailableForSingleChat(String callerNumber);

    boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupID);

    void updateE2EPublicKeyAndSeedForBuddy(String buddyNumber, String scrambledClientPublic, String intermediatePublicKeySeed);

    /**
     * The argument order differs from updateE2EPublicKeyAndSeedForBuddy, with the seed before the
     * public key here, and a private key is stored only for groups.
     */
    void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupID, String intermediatePublicKeySeed, String scrambledClientPublic, String privateKey);

    /**
     * Overloaded: this form blocks one number, and the ArrayList form below blocks a batch.
     */
    void createBlockedContact(String temp);

    void removeBlockedContact(String msisdn);

    /**
     * Takes the full set of numbers to keep blocked; every blocked number outside the given
     * HashSet is removed.
     */
    void removeAllBlockedContactExceptTheProvided(HashSet<String> allMsisdnList);

    void createBlockedContact(ArrayList<String> FrameArray);

    void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageList);

    void createHistoryFetchingGroupMessageLog(ArrayList<MessageEntry> messageEntryArrayList);

    boolean checkForGroup(String gId);

    void createGroup(String groupID, String name, String thumbnailFileName, String createdBy, String memberNumbers, int iconType, String fetchAt, int barAlert);

    List<String> getOnlyNumberListFromMessage();

    List<String> getOnlyGroupIDListFromMessage();

    boolean isLongMessage(String id);

    MessageEntry getMessageByCallID(String id);

    /**
     * Returns an Android Cursor rather than a list, so whoever receives it must close it.
     */
    Cursor getAllfailedLongIMMessages();

    void updateMessageContent(String callId, String newMessage, int type);
    /**
     * Unlike updateMessageContent, this takes a key that is either a call ID or a group ID, and
     * the isMessage flag tells which.
     */
    void updateMessagesOnLongTextSuccessfulDownload(String callIDOrGroupID, boolean isMessage, String newMessage, int type);

    void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(String callID);

    void createMessageLog(MessageEntry messageEntry);
}
