package com.elvalio.itelmobiledialer.dialogues;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.material.R;

/**
 * Shows the text of the "message" extra with an OK button; ends when dismissed.
 */
public class AlertDialogActivity extends AppCompatActivity {

    protected AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this)
                .setTitle(R.string.app_name)
                .setMessage(getIntent().getStringExtra("message"));
        addButtons(builder);
        dialog = builder.setOnDismissListener(d -> finish()).show();
    }

    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.ok, (d, which) -> d.dismiss());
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
