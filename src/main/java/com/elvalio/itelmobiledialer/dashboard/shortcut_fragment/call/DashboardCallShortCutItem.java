package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

/**
 * One frequent caller row of CallLogRepo.getFrequentCaller(): the number the shortcut calls.
 */
public class DashboardCallShortCutItem {
    public String number;
}
