package com.elvalio.itelmobiledialer.dialogues;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * A pop-up for a message that arrived while the app was closed: sender ("number"), text
 * ("message"), and for a group chat its id ("groupid"). Reply opens the chat.
 */
public class IMPopupDialog extends AppCompatActivity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = getIntent().getStringExtra("number");
        String groupId = getIntent().getStringExtra("groupid");
        String message = getIntent().getStringExtra("message");
        dialog = DialogFactory.getDialogBuilder(this)
                .setTitle(getString(R.string.core_new_message_from, NameResolver.getContactNameFromNumberOrEmail(number)))
                .setMessage(message)
                .setPositiveButton(R.string.reply, (d, which) -> {
                    if (TextUtils.isEmpty(groupId)) {
                        IntentUtil.sendStartIMSIntent(this, number);
                    } else {
                        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intent.putExtra("startgroupims", groupId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss())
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
