/*
 * Shows, for one chat, how many shared files of each media kind it holds and their summed size,
 * with the chat's name and total size in the toolbar. The launching code passes only the chat's
 * target and group flag, and the activity finds the matching item in the list ChatStorageData last
 * loaded. If none matches, it shows an error toast and finishes.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityChatStorageDetailsBinding;

public class ChatStorageDetailsActivity extends AppCompatActivity {

    ActivityChatStorageDetailsBinding binding;
    ChatStorageListSingleItem item;

    /**
     * Only the key fields travel in the intent, so the item must still be in ChatStorageData's
     * list when the activity starts.
     */
    public static void showActivity(Context c, ChatStorageListSingleItem item) {
        Intent intent = new Intent(c, ChatStorageDetailsActivity.class);
        intent.putExtra("TARGET", item.getTarget());
        intent.putExtra("IS_GROUP", item.isGroup);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_chat_storage_details
        );
        // Must run first, since initializeView and handleToolbar both read item.
        readBundleInfo(getIntent());
        initializeView();
        handleToolbar();
    }

    private void initializeView() {
        // Item is null when no loaded entry matches, e.g. if the storage list has not been fetched
        // in this process.
        if (item == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        long videoSize = 0;
        long imgSize = 0;
        long audioSize = 0;
        long contactSize = 0;
        long documentSize = 0;

        int videoCnt = 0;
        int imgCnt = 0;
        int audioCnt = 0;
        int contactCnt = 0;
        int docCnt = 0;

        // Each file adds its size, and one to the count, for its own kind; kinds outside these
        // five add to nothing. E.g. two images of 300 and 700 bytes give imgCnt 2 and imgSize
        // 1000.
        for (SharedFileInfo info : item.getSharedFileInfoList()) {
            switch (info.mimeType) {
                case Audio:
                    audioSize += info.size;
                    audioCnt++;
                    break;
                case Video:
                    videoSize += info.size;
                    videoCnt++;
                    break;
                case Contact:
                    contactSize += info.size;
                    contactCnt++;
                    break;
                case Document:
                    documentSize += info.size;
                    docCnt++;
                    break;
                case Image:
                    imgSize += info.size;
                    imgCnt++;
                    break;
            }
        }

        // Appending an empty string turns the count into its text.
        binding.audioCount.setText(audioCnt + "");
        binding.audioSize.setText(ChatStorageUtil.findSizeText(audioSize));

        binding.imageCount.setText(imgCnt + "");
        binding.imageSize.setText(ChatStorageUtil.findSizeText(imgSize));

        binding.videoCount.setText(videoCnt + "");
        binding.videoSize.setText(ChatStorageUtil.findSizeText(videoSize));

        binding.contactsCount.setText(contactCnt + "");
        binding.contactsSize.setText(ChatStorageUtil.findSizeText(contactSize));

        binding.documentsCount.setText(docCnt + "");
        binding.documentsSize.setText(ChatStorageUtil.findSizeText(documentSize));
    }

    private void readBundleInfo(Intent intent) {
        String target = intent.getStringExtra("TARGET");
        // A missing flag reads as false, the single chat case.
        boolean isGroup = intent.getBooleanExtra("IS_GROUP", false);
        for (ChatStorageListSingleItem singleItem : ChatStorageData.get().getData()) {
            // Both target and group flag must match, since group ids and phone numbers sit in one
            // list.
            if (singleItem.getTarget().equals(target) && singleItem.isGroup == isGroup) {
                item = singleItem;
                break;
            }
        }
    }

    private void handleToolbar() {
        // the activity is already finishing when no item was found
        if (item == null) {
            return;
        }
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(item.getName());
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(item.getName());
            // The subtitle is the item's total size text.
            ab.setSubtitle(item.getSize());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; any other item returns false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
