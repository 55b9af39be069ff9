/*
 * Two int mode codes, 0 for creating and 1 for opening.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.supportiveActivities;

public class SelectionMode {
    public static final int MODE_CREATE = 0;
    public static final int MODE_OPEN = 1;
}
