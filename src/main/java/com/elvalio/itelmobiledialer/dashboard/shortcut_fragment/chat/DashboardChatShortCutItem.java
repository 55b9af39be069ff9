package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

/**
 * One frequent chat row of MessageRepo.getFrequentMessenger(): a group (groupId set) or a number.
 */
public class DashboardChatShortCutItem {
    public String number;
    public String groupId;
    public String groupName;
    public int notificationCount;
}
