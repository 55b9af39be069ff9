package com.elvalio.itelmobiledialer.dialogues;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * Asks whether an international number dialled in the phone's own dialer ("number" extra, digits
 * only) is to be called through this app; "no" hands it back to the phone's dialer.
 */
public class InternationalCallInterceptDialog extends AppCompatActivity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = getIntent().getStringExtra("number");
        dialog = DialogFactory.getDialogBuilder(this)
                .setTitle(R.string.core_international_call_title)
                .setMessage(getString(R.string.core_international_call_message, "+" + number))
                .setPositiveButton(R.string.yes, (d, which) -> IntentUtil.sendStartCallIntent(this, number))
                .setNegativeButton(R.string.no, (d, which) ->
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + number))))
                .setOnDismissListener(d -> finish())
                .show();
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
