/*
 * Keeps two pieces of static state for history syncing: a stack of timeline items waiting for a
 * history request, and a map of which user or group IDs had their history checked in the current
 * pass. IMHistorySyncHelper pushes items and pops the next one to request. It clears the map at
 * the start of each sync pass, seeds it with false, then sets true once a request goes out.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import com.elvalio.itelmobiledialer.util.Log;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryFetchRequestSender {

    /**
     * Last in, first out: the most recently pushed item is handed out first.
     */
    private static Stack<IMTimeLineItem> timeLineItemsStack = new Stack<>();


    static void addToTImeLineItemsList(IMTimeLineItem imTimeLineItem) {
        timeLineItemsStack.push(imTimeLineItem);
        Log.i("MTerminality", "Adding in stack: " + imTimeLineItem.getUserIDorGroupID()+" stack Size: "+timeLineItemsStack.size());
    }

    /**
     * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
     */
    static IMTimeLineItem getItemFromList() {

        if (timeLineItemsStack.isEmpty())
            return null;

        return timeLineItemsStack.pop();
    }

    /**
     * False means registered but not yet requested, true means a request was sent.
     */
    private static ConcurrentHashMap<String, Boolean> userOrGroupIDToHistoryCheckedHashMap = new ConcurrentHashMap<>();

    static void addToUserOrGroupIDToHistoryCheckedHashMap(String userOrGroupID) {

        Log.i("MTerminality", "UserOrGroupIDToHistoryCheckedHashMap Added: " + userOrGroupID + " value: " + false);
        userOrGroupIDToHistoryCheckedHashMap.put(userOrGroupID, false);
    }
    static void setUserOrGroupIDToHistoryCheckedHashMap(String userOrGroupID, boolean val) {

        Log.i("MTerminality", "UserOrGroupIDToHistoryCheckedHashMap Added: " + userOrGroupID + " value: " + val);
        userOrGroupIDToHistoryCheckedHashMap.put(userOrGroupID, val);
    }

    /**
     * Unknown IDs and IDs stored as false both give false, so callers cannot tell them apart.
     */
    static boolean isInUserOrGroupIDToHistoryCheckedHashMap(String userIDorGroupID) {

        Boolean val = userOrGroupIDToHistoryCheckedHashMap.get(userIDorGroupID);
        if (val == null)
            return false;
        return val.booleanValue();
    }

    static void clearUserOrGroupIDToHistoryCheckedHashMap() {

        userOrGroupIDToHistoryCheckedHashMap.clear();
        Log.i("MTerminality", "UserOrGroupIDToHistoryCheckedHashMap Cleared");
    }
}
