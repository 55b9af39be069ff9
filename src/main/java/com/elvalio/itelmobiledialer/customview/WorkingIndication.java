package com.elvalio.itelmobiledialer.customview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.elvalio.material.R;

/**
 * A spinning "please wait" dialog that the user cannot cancel; the caller dismisses it.
 */
public class WorkingIndication {

    public static Dialog show(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.core_please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
