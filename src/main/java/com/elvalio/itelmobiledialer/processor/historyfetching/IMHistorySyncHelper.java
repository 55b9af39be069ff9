/*
 * Maintains per-user and per-group message timelines, stored time ranges whose history is held,
 * and sends requests to fetch history outside them. updateTimeLine folds a received batch into one
 * span per number or group ID. recalibrateOverLappedEntries then merges those spans with stored
 * rows on SDKExecutor and rewrites them; for a batch from one ID it also queues and requests
 * history before the newest span. handleIMHistorySync and checkForHistorySync add rows as messages
 * arrive or a sync begins, and initHistorySync sends at most one request per ID per pass, tracked
 * through HistoryFetchRequestSender.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.repository.MessageHistoryTimeRepo;
import com.elvalio.itelmobiledialer.signalling.SDKPrefManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMHistorySyncHelper {

    /**
     * Direct messages are keyed by number and group messages by group ID. Example: number A at
     * times 5, 3, 9 gives (5,5), then start 3, then end 9, ending as A (3,9).
     */
    static void updateTimeLine(SIPProvider sipProvider, ArrayList<MessageEntry> messageEntries, ArrayList<MessageEntry> groupMessageEntries) {
        // Set once any number or group ID in either list differs, ignoring case, from the first
        // one seen.
        boolean isMessageFromMultipleUsers = false;
        String firstGroupIDOrNumber = null;
        IMTimeLineItem temp;
        HashMap<String, IMTimeLineItem> imTimeLineItemHashMap = new HashMap<>();
        HashSet<String> userOrGroupSet = new HashSet<>();

        for (int i = 0; i < messageEntries.size(); i++) {
            MessageEntry messageEntry = messageEntries.get(i);

            if (!isMessageFromMultipleUsers) {
                if (firstGroupIDOrNumber == null)
                    firstGroupIDOrNumber = messageEntry.number;
                else if (!firstGroupIDOrNumber.equalsIgnoreCase(messageEntry.number)) {
                    isMessageFromMultipleUsers = true;
                }
            }
            // Map keys are exact strings while the check above ignores case, so "abc" and "ABC"
            // get separate spans yet do not count as several users.
            temp = imTimeLineItemHashMap.get(messageEntry.number);

            if (temp == null) {
                temp = new IMTimeLineItem(messageEntry.number, messageEntry.time, messageEntry.time, messageEntry.number);
                imTimeLineItemHashMap.put(messageEntry.number, temp);
                userOrGroupSet.add(messageEntry.number);
            } else if (messageEntry.time < temp.getDateStart()) {
                temp.setDateStart(messageEntry.time);
            } else if (messageEntry.time > temp.getDateEnd()) {
                temp.setDateEnd(messageEntry.time);
            }
        }

        for (int i = 0; i < groupMessageEntries.size(); i++) {
            MessageEntry groupMessageEntry = groupMessageEntries.get(i);

            if (!isMessageFromMultipleUsers) {
                if (firstGroupIDOrNumber == null)
                    firstGroupIDOrNumber = groupMessageEntry.groupId;
                else if (!firstGroupIDOrNumber.equalsIgnoreCase(groupMessageEntry.groupId)) {
                    isMessageFromMultipleUsers = true;
                }
            }
            temp = imTimeLineItemHashMap.get(groupMessageEntry.groupId);

            if (temp == null) {
                temp = new IMTimeLineItem(groupMessageEntry.groupId, groupMessageEntry.time, groupMessageEntry.time, groupMessageEntry.groupId);
                imTimeLineItemHashMap.put(groupMessageEntry.groupId, temp);
                userOrGroupSet.add(groupMessageEntry.groupId);
            } else if (groupMessageEntry.time < temp.getDateStart()) {
                temp.setDateStart(groupMessageEntry.time);
            } else if (groupMessageEntry.time > temp.getDateEnd()) {
                temp.setDateEnd(groupMessageEntry.time);
            }
            // Marks the span as a group even if its key was first created from a direct message
            // carrying the same ID.
            temp.setGroup(true);
        }
        // For a batch spanning several IDs, a background task creates a timeline entry for every
        // unique ID, and the first-time main history flag is cleared.
        if (isMessageFromMultipleUsers) {
            SDKExecutor.ex(() -> MessageHistoryTimeRepo.get().createNewTimeLineEntryForAllUniqueGroupIDOrUser(sipProvider));
            SDKPrefManager.setIsMainHistoryLoadingForFirstTime(false);
        }


        // The flag is passed on so follow-up requests are sent only for single-ID batches.
        recalibrateOverLappedEntries(sipProvider, imTimeLineItemHashMap, userOrGroupSet, isMessageFromMultipleUsers);
    }

    private static void recalibrateOverLappedEntries(SIPProvider sipProvider, HashMap<String, IMTimeLineItem> imTimeLineItemHashMap, HashSet<String> userOrGroupSet, boolean isFromMultipleUsers) {
        SDKExecutor.ex(() -> {
            // The merge below treats each ID's rows as sorted by ascending start date, with the
            // newest row last.
            List<MessageHistoryTime> cursor = MessageHistoryTimeRepo.get().getTimeLineItemOrderByUserOrGroupIDAndStartDate(userOrGroupSet);

            HashMap<String, ArrayList<IMTimeLineItem>> hashMap = new HashMap<>();
            IMTimeLineItem imTimeLineItem;
            ArrayList<IMTimeLineItem> list, arrayList;
            ArrayList<String> groupOrUserList = new ArrayList<>();

            //create hashmap<String,ArrayList<IMTimeLineItem>>
            for (MessageHistoryTime entry : cursor) {
                // The row id goes in the first argument; the stored dates are turned into epoch
                // milliseconds.
                imTimeLineItem = new IMTimeLineItem(Long.toString(entry.id), entry.fromDate.getTime(), entry.toDate.getTime(), entry.groupOrUser, entry.isGroupChat);
                if (hashMap.containsKey(imTimeLineItem.getUserIDorGroupID())) {
                    list = hashMap.get(imTimeLineItem.getUserIDorGroupID());
                    list.add(imTimeLineItem);
                } else {
                    arrayList = new ArrayList<>();
                    arrayList.add(imTimeLineItem);
                    hashMap.put(imTimeLineItem.getUserIDorGroupID(), arrayList);
                    // Each ID is recorded once so all its stored rows can be deleted before the
                    // rewrite.
                    groupOrUserList.add(imTimeLineItem.getUserIDorGroupID());
                }
            }

            //checking overlapped entries
            Iterator it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry itemHashMap = (Map.Entry) it.next();
                list = (ArrayList<IMTimeLineItem>) itemHashMap.getValue();
                if (list.size() >= 1) {
                    // This is the batch span for the ID. Example: newest stored row (100,200) and
                    // batch start 50 give (50,200).
                    IMTimeLineItem temp = imTimeLineItemHashMap.get(itemHashMap.getKey());
                    if (list.get(list.size() - 1).getDateStart() > (temp).getDateStart()) {
                        list.get(list.size() - 1).setDateStart((temp).getDateStart());
                    }

                    // Walks back from the newest row, folding row i into i-1 while it starts at or
                    // before i-1's end, and stops at the first gap. Example: (10,20),(18,30)
                    // becomes (10,30); (10,20),(40,50) is left as is.
                    for (int i = list.size() - 1; i > 0; i--) {
                        if (list.get(i).getDateStart() <= list.get(i - 1).getDateEnd()) {
                            list.get(i - 1).setDateEnd(Math.max(list.get(i).getDateEnd(), list.get(i - 1).getDateEnd()));
                            list.get(i - 1).setDateStart(Math.min(list.get(i).getDateStart(), list.get(i - 1).getDateStart()));
                            list.remove(i);
                        } else if (list.get(i).getDateStart() == list.get(i - 1).getDateStart() && list.get(i).getDateEnd() == list.get(i - 1).getDateEnd()) {
                            list.remove(i);
                        } else {
                            break;
                        }
                    }

                }
            }

            // All stored rows for these IDs are removed first; the loop below writes back only the
            // merged rows.
            MessageHistoryTimeRepo.get().deleteSelectedTimeLineEntries(groupOrUserList);

            it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry itemHashMap = (Map.Entry) it.next();
                list = (ArrayList<IMTimeLineItem>) itemHashMap.getValue();

                // With one ID and more than one row left, a gap remains before the newest row, so
                // that row is queued and a history request is sent with its start as the to_date.
                if (!isFromMultipleUsers && list.size() > 1) {

                    HistoryFetchRequestSender.addToTImeLineItemsList(list.get(list.size() - 1));
                    Log.i("MTerminality", "sendUserOrGroupHistoryRequest from recalibrateOverLappedEntries for :" + list.get(list.size() - 1).getUserIDorGroupID() + " from: " + list.get(list.size() - 1).getDateStart());
                    sendUserOrGroupHistoryRequest(list.get(list.size() - 1).getUserIDorGroupID(), list.get(list.size() - 1).isGroup(), list.get(list.size() - 1).getDateStart());

                }

                for (int i = 0; i < list.size(); i++) {
                    MessageHistoryTimeRepo.get().updateMessageTimeLine(list.get(i));
                }

            }
        });
    }

    private static void addTimeLineItem(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {
        MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(groupOrUser, fromDate, toDate, isGroupChat);
    }
    /**
     * Updates the to_date of the first row the cursor returns for the ID, or adds a new row when
     * there is none. Exceptions are printed and swallowed.
     */
    private static void updateEndDateOfLatestTimelineItem(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {
        try {
            Cursor cursor = MessageHistoryTimeRepo.get().getTimeLineItemByUserOrGroupID(groupOrUser);
            if(cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                MessageHistoryTimeRepo.get().updateTimeForTimelineByID(id, toDate);
            } else {
                MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(groupOrUser, fromDate, toDate, isGroupChat);
            }
            if(cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a group the ID is also passed as the group argument; for a user that argument is null.
     */
    static void sendUserOrGroupHistoryRequest(String userOrGroup, boolean isGroup, long to_date) {
        // "-1" stands for the main history rather than a single user or group
        if (userOrGroup.equalsIgnoreCase("-1")) {
            sendIMMainHistoryRequest(to_date);
            return;
        }
        IMHistoryFetchingHelper.getAccess().fetchUserIMHistory(Long.toString(to_date), userOrGroup, isGroup ? userOrGroup : null);
    }

    private static void sendIMMainHistoryRequest(long to_date) {
        IMHistoryFetchingHelper.getAccess().fetchMainIMHistory(Long.toString(to_date));
    }

    /**
     * Does nothing when sync is disabled. A non-empty group ID takes precedence over the number. A
     * nonzero last online time adds a fresh single-instant row (time, time); otherwise the latest
     * row's end is moved to time.
     */
    public static void handleIMHistorySync(String number, String groupId, long time) {
        if(!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled())
            return;
        if (SDKPrefManager.getLastOnlineTime() != 0) {
            addTimeLineItem(!TextUtils.isEmpty(groupId) ? groupId : number, time, time, !TextUtils.isEmpty(groupId));
            Log.i("MTerminality", "Updating last registration time to: 0");
        } else {
            updateEndDateOfLatestTimelineItem(!TextUtils.isEmpty(groupId) ? groupId : number, time, time, !TextUtils.isEmpty(groupId));
        }
    }

    /**
     * Adds a zero-length row at the given time for each distinct ID, resets the checked map, then
     * starts the main history request.
     */
    public static void checkForHistorySync(long timeInMillies) {
        if(!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled())
            return;
        Log.i("MTerminality", "checkForHistorySync: " + timeInMillies);
        for (MessageHistoryTime historyTime : MessageHistoryTimeRepo.get().getEntriesGroupByGroupOrUser()) {
            MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(historyTime.groupOrUser, timeInMillies, timeInMillies, historyTime.isGroupChat);
        }
        HistoryFetchRequestSender.clearUserOrGroupIDToHistoryCheckedHashMap();
        sendIMMainHistoryRequestForAllMessageListEntry();
    }

    private static void sendIMMainHistoryRequestForAllMessageListEntry() {
        if(!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled())
            return;

        // Each stored row's ID is registered as not yet checked; repeated IDs just overwrite the
        // same entry.
        for (MessageHistoryTime historyTime : MessageHistoryTimeRepo.get().getAll()) {
            HistoryFetchRequestSender.addToUserOrGroupIDToHistoryCheckedHashMap(historyTime.groupOrUser);
        }
        // The ID "-1" selects main history. Being pushed last, this item is the one popped below,
        // so the request sent is a main history request with to_date 0.
        HistoryFetchRequestSender.addToTImeLineItemsList(new IMTimeLineItem("whatever",0,0,"-1",false));

        //sending the queued main history request
        IMTimeLineItem imTimeLineItem = HistoryFetchRequestSender.getItemFromList();
        if(imTimeLineItem != null) {
            Log.i("MTerminality", "sendUserOrGroupHistoryRequest from sendIMMainHistoryRequestForAllMessageListEntry for :" + imTimeLineItem.getUserIDorGroupID() + " from: " + imTimeLineItem.getDateStart());
            sendUserOrGroupHistoryRequest(imTimeLineItem.getUserIDorGroupID(), imTimeLineItem.isGroup(), imTimeLineItem.getDateStart());
        }
    }

    /**
     * Skips IDs already marked true. Otherwise it requests history using the to_date of the first
     * row returned for the ID and then marks it true. With no row, nothing is sent and the ID
     * stays unmarked, so a later call can try again.
     */
    public static void initHistorySync(String groupOrUser, boolean isGroup) {
        if(HistoryFetchRequestSender.isInUserOrGroupIDToHistoryCheckedHashMap(groupOrUser))
            return;

        try {
            long toDate;
            Cursor cursor = MessageHistoryTimeRepo.get().getTimeLineItemByUserOrGroupID(groupOrUser);
            if (cursor != null && cursor.moveToFirst()) {
                toDate = cursor.getLong(cursor.getColumnIndex("to_date"));
                Log.i("MTerminality", "sendUserOrGroupHistoryRequest from initHistorySync for :" + groupOrUser + " from: " + toDate);
                sendUserOrGroupHistoryRequest(groupOrUser, isGroup, toDate);
                HistoryFetchRequestSender.setUserOrGroupIDToHistoryCheckedHashMap(groupOrUser, true);
            }
            if(cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
