package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.elvalio.itelmobiledialer.backup.ChatBackupSettingsActivity;
import com.elvalio.itelmobiledialer.chat.chatStorage.ChatStorageListActivity;

import com.elvalio.material.R;

public class ChatSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SettingsRows(this, R.string.messenger_settings)
                .link("Chat storage", ChatStorageListActivity.class)
                .link("Chat backup", ChatBackupSettingsActivity.class);
    }
}
