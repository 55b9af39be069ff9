package com.elvalio.itelmobiledialer.dialogues;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.material.R;

/**
 * Tells the user the SMS server's answer about a sent SMS ("message" extra; "request_id" names
 * the SMS).
 */
public class SMSResendDialog extends AlertDialogActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SMSResendDialog", "request " + getIntent().getStringExtra("request_id"));
        dialog.setTitle(getString(R.string.core_sms_title));
    }
}
