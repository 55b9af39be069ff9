/*
 * Singleton repository that stores and reads message timeline rows, each holding a group ID or
 * user number, a from/to date range and a group flag. Every method gets the DAO from
 * SDKDatabase.get() at call time and delegates to it, so the class holds no state beyond its
 * single instance. createNewTimeLineEntryForAllUniqueGroupIDOrUser seeds rows for numbers and
 * group IDs found in messages that the timeline lacks. The remaining methods insert, query, update
 * or prune rows by passing their arguments straight through.
 */
package com.elvalio.itelmobiledialer.sdkdb.repository;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.processor.historyfetching.IMTimeLineItem;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MessageHistoryTimeRepo {

    private static final MessageHistoryTimeRepo ourInstance = new MessageHistoryTimeRepo();

    private MessageHistoryTimeRepo() {
    }

    /**
     * Returns the eagerly created instance, so every caller shares one repository.
     */
    public static MessageHistoryTimeRepo get() {
        return ourInstance;
    }

    /**
     * Millisecond timestamps are wrapped in Date before the insert.
     */
    public void addEntryInMessageTimeLine(String groupID_orUserNumber, long dateStart, long dateEnd, boolean isGroup) {

        MessageHistoryTime messageTimeLine = MessageHistoryTime.newBuilder()
                .withGroupOrUser(groupID_orUserNumber)
                .withFromDate(new Date(dateStart))
                .withToDate(new Date(dateEnd))
                .withIsGroupChat(isGroup)
                .build();

        SDKDatabase.get().messageHistoryTimeDao().insert(messageTimeLine);
    }

    public void createNewTimeLineEntryForAllUniqueGroupIDOrUser(SIPProvider provider) {

        // Get All Old TimeLine Item

        List<String> groupOrNumberListFromTimeLine = SDKDatabase.get().messageHistoryTimeDao().getAllGroupOrNumber();

        // Get User Number List

        List<String> numberList = SIPProvider.getConfiguaration().getDatabaseHook().getOnlyNumberListFromMessage();

        // Get GroupID list

        List<String> groupIDList = SIPProvider.getConfiguaration().getDatabaseHook().getOnlyGroupIDListFromMessage();

        //Add entries for numbers not yet in the timeline
        for (String number : numberList) {
            // The timeline list is fetched once and never updated inside the loop, so a number
            // that appears twice in numberList is passed to insert twice.
            if (!groupOrNumberListFromTimeLine.contains(number)) {
                // Start and end are both "now", giving a zero-length range; the two
                // currentTimeMillis calls can differ by a millisecond.
                addEntryInMessageTimeLine(number, System.currentTimeMillis(), System.currentTimeMillis(), false);
            }
        }

        //Add entries for group IDs not yet in the timeline
        for (String groupID : groupIDList) {
            // Null or empty group IDs are skipped. Numbers get no such check.
            if (!TextUtils.isEmpty(groupID) && !groupOrNumberListFromTimeLine.contains(groupID)) {
                addEntryInMessageTimeLine(groupID, System.currentTimeMillis(), System.currentTimeMillis(), true);

            }
        }
    }

    /**
     * Builds the same entity shape as addEntryInMessageTimeLine from the item's fields and also
     * writes it through insert.
     */
    public void updateMessageTimeLine(IMTimeLineItem imTimeLineItem) {

        MessageHistoryTime messageTimeLine = MessageHistoryTime.newBuilder()
                .withGroupOrUser(imTimeLineItem.getUserIDorGroupID())
                .withFromDate(new Date(imTimeLineItem.getDateStart()))
                .withToDate(new Date(imTimeLineItem.getDateEnd()))
                .withIsGroupChat(imTimeLineItem.isGroup())
                .build();

        SDKDatabase.get().messageHistoryTimeDao().insert(messageTimeLine);
    }

    public void deleteSelectedTimeLineEntries(ArrayList<String> keepTimeLineIDs) {

        // The list goes to the DAO unchanged, and that query decides which rows are removed.
        SDKDatabase.get().messageHistoryTimeDao().deleteSelectedTimeLineEntries(keepTimeLineIDs);

    }

    public List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(HashSet<String> users) {

        // The set is copied into a list for the DAO. Duplicates are already gone, and the order is
        // the set's iteration order.
        List<String> selectedUsersList = new ArrayList<>(users);

        return SDKDatabase.get().messageHistoryTimeDao().getTimeLineItemOrderByUserOrGroupIDAndStartDate(selectedUsersList);
    }

    public Cursor getTimeLineItemByUserOrGroupID(String userOrGroupID) {

        // The caller owns the returned Cursor and must close it.
        return SDKDatabase.get().messageHistoryTimeDao().getTimeLineItemByUserOrGroupID(userOrGroupID);
    }

    public void updateTimeForTimelineByID(String id, long msgTimeStamp) {
        SDKDatabase.get().messageHistoryTimeDao().updateTimeForTimelineByID(id, msgTimeStamp);
    }

    public List<MessageHistoryTime> getEntriesGroupByGroupOrUser(){

        return SDKDatabase.get().messageHistoryTimeDao().getEntriesGroupByGroupOrUser();

    }

    public List<MessageHistoryTime> getAll() {
        return SDKDatabase.get().messageHistoryTimeDao().getAll();
    }
}
