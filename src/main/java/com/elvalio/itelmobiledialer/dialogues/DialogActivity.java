package com.elvalio.itelmobiledialer.dialogues;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.material.R;

/**
 * A dialog shown over whatever is on screen (started from the service with NEW_TASK). The extra
 * "KEY_DIALOG_TYPE" picks the dialog; ERROR_REASON shows the text of "KEY_DIALOG_MESSAGE". The
 * activity ends when the dialog is dismissed.
 */
public class DialogActivity extends AppCompatActivity {

    public static final String KEY_DIALOG_TYPE = "KEY_DIALOG_TYPE";
    public static final String KEY_DIALOG_MESSAGE = "KEY_DIALOG_MESSAGE";

    public enum DialogType {
        BUSY(R.string.core_dialog_busy_title, R.string.core_dialog_busy_message),
        FORBIDDEN(R.string.core_dialog_forbidden_title, R.string.core_dialog_forbidden_message),
        INSUFFICIENT_BALANCE(R.string.core_dialog_insufficient_balance_title, R.string.core_dialog_insufficient_balance_message),
        INVALID_NUMBER(R.string.core_dialog_invalid_number_title, R.string.core_dialog_invalid_number_message),
        TIME_OUT(R.string.core_dialog_time_out_title, R.string.core_dialog_time_out_message),
        SERVICE_UNAVAILABLE(R.string.core_dialog_service_unavailable_title, R.string.core_dialog_service_unavailable_message),
        DESTINATION_NOT_ALLOWED(R.string.core_dialog_destination_not_allowed_title, R.string.core_dialog_destination_not_allowed_message),
        CALL_LIMIT_EXCEED(R.string.core_dialog_call_limit_title, R.string.core_dialog_call_limit_message),
        ERROR_REASON(R.string.core_dialog_error_title, R.string.core_dialog_service_unavailable_message),
        NO_INTERNET(R.string.no_internet_title, R.string.no_internet_message),
        REGISTRATION_FAILED(R.string.core_dialog_registration_failed_title, R.string.core_dialog_registration_failed_message),
        REGISTRATION_NOT_ALLOWED(R.string.core_dialog_registration_not_allowed_title, R.string.core_dialog_registration_not_allowed_message),
        RATE_APP(R.string.core_dialog_rate_app_title, R.string.core_dialog_rate_app_message);

        final int titleId;
        final int messageId;

        DialogType(int titleId, int messageId) {
            this.titleId = titleId;
            this.messageId = messageId;
        }
    }

    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogType type = (DialogType) getIntent().getSerializableExtra(KEY_DIALOG_TYPE);
        if (type == null) {
            finish();
            return;
        }
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this).setTitle(type.titleId);
        String reason = getIntent().getStringExtra(KEY_DIALOG_MESSAGE);
        if (type == DialogType.ERROR_REASON && !TextUtils.isEmpty(reason)) {
            builder.setMessage(reason);
        } else {
            builder.setMessage(type.messageId);
        }
        if (type == DialogType.RATE_APP) {
            builder.setPositiveButton(R.string.core_dialog_rate_now, (d, which) -> openStorePage())
                    .setNegativeButton(R.string.core_dialog_later, (d, which) -> d.dismiss());
        } else {
            builder.setPositiveButton(R.string.ok, (d, which) -> d.dismiss());
        }
        dialog = builder.setOnDismissListener(d -> finish()).show();
    }

    private void openStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
