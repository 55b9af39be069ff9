/*
 * Shows the important messages of one contact or group, and a tap on one reopens that
 * conversation. onCreate reads the contact extras, sets up the adapter and toolbar, and then
 * observes the paged list from ImportantChatViewModel. Selection goes through the static
 * MessageSelection store. This screen registers as that store's listener and turns on its
 * important-message mode while visible. A selection opens ChatWindowActivity and closes this
 * screen.
 */
package com.elvalio.itelmobiledialer.chat.importantMessages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.MessageSelectionInteractionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityImportantMessageBinding;

public class ImportantMessageActivity extends BaseActivity implements LifecycleOwner, MessageSelectionInteractionListener {

    ActivityImportantMessageBinding binding;

    private String phoneNumberOrGroupNumber;
    private String name;
    boolean isGroup;
    JetPackChatAdapter chatAdapter;
    ImportantChatViewModel model;

    /**
     * Packs the three extras that onCreate reads back under the same keys. The number holds a
     * group number when isGroup is true.
     */
    public static void start(Activity activity, String phoneNumberOrGroupNumber, String name, boolean isGroup) {
        Intent intent = new Intent(activity, ImportantMessageActivity.class);
        intent.putExtra("CONTACT_NUMBER", phoneNumberOrGroupNumber);
        intent.putExtra("CONTACT_NAME", name);
        intent.putExtra("is_group", isGroup);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_important_message);

        // getExtras() is dereferenced without a check, so the activity must be started through
        // start. A missing is_group falls back to false.
        phoneNumberOrGroupNumber = getIntent().getExtras().getString("CONTACT_NUMBER");
        name = getIntent().getExtras().getString("CONTACT_NAME");
        isGroup = getIntent().getExtras().getBoolean("is_group", false);
        // The fields above must be set first, because handleToolbar titles the bar with name and
        // watchViewModel queries by number and isGroup.
        initView();

        handleToolbar();

        watchViewModel();
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(name);
            actionBar.setSubtitle(getString(R.string.important_message));
        }

    }


    private void initView() {
        chatAdapter = new JetPackChatAdapter(false, JetPackChatAdapter.MessageType.REGULAR);
        binding.chatList.setAdapter(chatAdapter);
        // Registers this activity with the shared MessageSelection so that onSelectOrDeselect runs
        // when a message is picked. It then switches selection into the important-message mode.
        MessageSelection.attachListener(this);
        MessageSelection.setSelectForImportantMessageView(true);
    }


    @Override
    protected void onDestroy() {
        MessageSelection.setSelectForImportantMessageView(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The mode is cleared whenever this screen leaves the foreground and is restored in
        // onResume, so other screens using MessageSelection do not run in it.
        MessageSelection.setSelectForImportantMessageView(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MessageSelection.setSelectForImportantMessageView(true);
        super.onResume();
    }

    private void watchViewModel() {
        model = ViewModelProviders.of(this).get(ImportantChatViewModel.class);

        model.loadImportantMessage(phoneNumberOrGroupNumber, isGroup)
                .observe(this, messages -> {
                    // Runs on every new paged list. The progress bar is hidden once the first
                    // result arrives, and the empty-state view shows only when the list has no
                    // items.
                    binding.loadingProgress.setVisibility(View.GONE);
                    if (messages.size() == 0) {
                        binding.noImportantChat.setVisibility(View.VISIBLE);
                    } else {
                        binding.noImportantChat.setVisibility(View.GONE);
                    }
                    chatAdapter.submitList(messages);
                    // Empties the shared selection after each update so that onSelectOrDeselect
                    // reacts only to picks made on the list now shown.
                    MessageSelection.getAll().clear();
                });

    }

    @Override
    public void onSelectOrDeselect() {
        // Only the first selected message is used. Its isEncrypted and ocid are passed on, and a
        // messageType equal to 3 sets onlySMS.
        if (MessageSelection.getAll().size() > 0) {
            Message message = MessageSelection.getAll().get(0);
            boolean isEncrypted = message.isEncrypted;
            boolean onlySMS = message.messageType == 3;
            String ocid = message.ocid;

            // For a group, the number goes in the group argument and the contact argument gets an
            // empty string; a one-to-one chat is the reverse. Finishing afterwards removes this
            // screen from the back stack.
            ChatWindowActivity.start(ImportantMessageActivity.this, isGroup ? "" : phoneNumberOrGroupNumber, isGroup ? phoneNumberOrGroupNumber : "", onlySMS, false, isEncrypted, ocid);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
