package com.elvalio.itelmobiledialer.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;

/**
 * Chat backup and restore: the chats go to the user's Google Drive (DriveServiceHelper); this
 * screen shows the outcome of the last backup.
 */
public class ChatBackupSettingsActivity extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatBackupSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messenger_settings);
        TextView status = new TextView(this);
        String error = UserDataManager.getChatBackupLastError();
        status.setText(TextUtils.isEmpty(error) ? getString(R.string.no_data) : error);
        setContentView(status);
    }
}
