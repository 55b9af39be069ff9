/*
 * Lists every chat ranked by the media it holds, with the overall total as the toolbar subtitle.
 * It registers with ChatStorageData, asks it to fetch, and shows a calculating subtitle and the
 * loading view until doOnDataLoaded runs on the Gui thread; it unregisters on destroy.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityChatStorageListBinding;

public class ChatStorageListActivity extends AppCompatActivity implements ChatStorageDataListener {

    ActivityChatStorageListBinding binding;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_chat_storage_list
        );
        handleToolbar();
        connectWithChatStorageData();
    }

    private void connectWithChatStorageData() {
        // Registering before the request puts the callback in place before any fetch can finish.
        ChatStorageData.get().registerForDataLoadAlert(this);
        ChatStorageData.get().requestToFetchData();
    }

    private void handleToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Chat Storage");
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Chat Storage");
            actionBar.setSubtitle(getString(R.string.calculating));
        }
    }

    @Override
    public void doOnDataLoaded() {
        binding.loadingView.setVisibility(View.GONE);
        // A new adapter is set on each load, and it holds the shared list itself, not a copy.
        ChatStorageListAdapter adapter = new ChatStorageListAdapter();
        adapter.setItems(ChatStorageData.get().storageListSingleItems);
        adapter.notifyDataSetChanged();
        binding.list.setAdapter(adapter);

        actionBar.setSubtitle(ChatStorageUtil.findSizeText(ChatStorageData.get().getAllChatMediaSize()));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps the singleton from calling into, and holding on to, a
        // destroyed activity.
        ChatStorageData.get().removeListener(this);
        super.onDestroy();
    }
}
