package com.elvalio.itelmobiledialer.util;

import android.app.Application;

/**
 * Hook for Stetho initialization; currently does nothing.
 */
public class StethoWrapper {

    /**
     * Application.onCreate calls this, so the signature must stay even with an empty body.
     */
    public static void initialize(Application application) {
    }
}
