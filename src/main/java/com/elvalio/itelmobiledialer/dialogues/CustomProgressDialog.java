package com.elvalio.itelmobiledialer.dialogues;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a title and message; indeterminate draws the spinner, cancelable lets
 * back dismiss it.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        super(context);
        setTitle(title);
        setMessage(message);
        setIndeterminate(indeterminate);
        setCancelable(cancelable);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }
}
