package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.view.View;

/**
 * Ids for views made in code.
 */
public class IDGenerateHelper {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
