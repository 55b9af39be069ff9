package com.elvalio.itelmobiledialer.signalling.sipUtil;

/** Whether an app screen is in front, and whether the SIP layer has finished starting. */
public class ApplicationState {
    private static volatile boolean activityVisible;
    private static volatile boolean initialized;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void setInitializationState(boolean state) {
        initialized = state;
    }

    public static boolean getInitializationState() {
        return initialized;
    }
}
