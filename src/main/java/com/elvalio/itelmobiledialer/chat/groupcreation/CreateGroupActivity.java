/*
 * Runs the contact-picking screen behind chat creation, joining intent extras, a search box, a
 * cursor loader and a selection adapter. onCreate reads the extras, builds the list with an empty
 * adapter and starts the loader. Each search edit stores the trimmed text in mCurFilter and
 * restarts the loader, whose background query picks end-to-end or plain subscribers by
 * encryptedChat, and the full list or a search by mCurFilter. Loaded cursors are swapped into the
 * adapter, and the Done handler acts on the keys of the adapter's selectedViewIds map, clearing it
 * before finishing.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.service.dialerService.BagName;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Contact picker for starting a chat. One selected contact opens a one-to-one chat, and more than
 * one creates a group (named by GROUP_NAME) and opens its chat when CREATE is 1, the default.
 * Rows come from a subscriber cursor supplied through the loader callbacks.
 */
public class CreateGroupActivity extends  BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    private RecyclerView mRecyclerView;
    private CreateGroupAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button doneButton;
    private Button cancleButton;
    /**
     * Initial selection handed to the adapter; a background task may append the current user to
     * it.
     */
    private ArrayList<String> selectedList;
    private ArrayList<String> previousList;
    private String groupName = "";
    private int groupType;
    /**
     * 1 means Done with several contacts creates a new group; any other value only closes the
     * screen.
     */
    private int create = 1;
    private String g_id="-1";
    private EditText search;
    /**
     * Trimmed search text; written on the main thread and read by the loader's background query.
     */
    private String mCurFilter = "";
    private static final int CONTACT_LOADER_ID = 0;

    private boolean isGroupChatCreator;
    public boolean isSmsChat;
    /**
     * 1 shows the secret-chat icon and limits the list to end-to-end subscribers.
     */
    private int encryptedChat = 0;
    private ImageView ivSecretChat;
    public boolean isSecretChat;




    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_add_contacts_activity);


        // Without extras every field keeps its default, and selectedList stays null when handed to
        // the adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedList = (ArrayList<String>) getIntent().getSerializableExtra("SELECTED_LIST");
            previousList = (ArrayList<String>) getIntent().getSerializableExtra("PREVIOUS_LIST");
            groupName = getIntent().getStringExtra("GROUP_NAME");
            create = getIntent().getIntExtra("CREATE", 1);
            // If GROUP_ID is absent this replaces the "-1" default with null.
            g_id = getIntent().getStringExtra("GROUP_ID");
            isSecretChat = getIntent().getBooleanExtra("SECRET_CHAT",false);
            isGroupChatCreator = getIntent().getBooleanExtra("IS_GROUP_CHAT_CREATOR", true);
            groupType = getIntent().getIntExtra("group_type", 1);
            isSmsChat = getIntent().getBooleanExtra("IS_SMS_CHAT",false);

            encryptedChat= getIntent().getIntExtra("is_encrypted", 0);

            // TextUtils.isEmpty is true for both null and "", so a missing group ID skips the
            // membership check.
            if (!TextUtils.isEmpty(g_id)){

                // keep the current user selected when already a member of the group
                Executor.ex(()->{
                    // The repository lookup runs on the Executor, off the main thread; a result of
                    // 1 means member, and the contains check prevents adding the user twice.
                    boolean isMember = GroupRepo.get().checkIfMember(g_id) == 1;
                    if (isMember && !selectedList.contains(UserDataManager.getUserName())) {
                        selectedList.add(UserDataManager.getUserName());
                    }
                });
            }

        }

        ivSecretChat = (ImageView) findViewById(R.id.iv_secret_chat);
        // Only the value 1 shows the icon; every other value hides it.
        if(encryptedChat == 1){
            ivSecretChat.setVisibility(View.VISIBLE);
        }else{
            ivSecretChat.setVisibility(View.GONE);
        }



        mRecyclerView = (RecyclerView) findViewById(R.id.group_recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with a null cursor and receives rows later in onLoadFinished.
        mAdapter = new CreateGroupAdapter(null,this, selectedList,isSmsChat,isGroupChatCreator);
        mRecyclerView.setAdapter(mAdapter);

        // initLoader reuses an existing loader with this ID if one is alive, otherwise it calls
        // onCreateLoader.
        getSupportLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);

        search = (EditText) findViewById(R.id.group_search_field);
        search.addTextChangedListener(new SearchTextWatcher());

        doneButton = (Button) findViewById(R.id.group_done_field);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected entries are the keys of selectedViewIds. With a single key, that key
                // becomes the chat target.
                if (mAdapter.selectedViewIds.size()<1){
                    I.toast(Supplier.getString(R.string.please_select_at_least_one_contact),true);
                    return;
                }

                // With one contact no group is made: a global "finish" broadcast goes out, the
                // one-to-one chat opens, and that contact's notification count is reset to 0 in
                // the background.
                if(mAdapter.selectedViewIds.size() == 1){

                    Intent finishIntent = new Intent();
                    finishIntent.setAction("finish");
                    sendBroadcast(finishIntent);

                    Set<String> st = mAdapter.selectedViewIds.keySet();
                    ArrayList<String> selectedNumbers = new ArrayList<String>(st);
                    // With a single key the keySet order cannot matter, so index 0 is the chosen
                    // contact.
                    String number = selectedNumbers.get(0);
                    Switcher.switchToChatWindow(CreateGroupActivity.this,number,false,false,isSmsChat,isSecretChat);
                    Executor.ex(()->MessageRepo.get().updateMessageNotification(selectedNumbers.get(0), 0));
                    mAdapter.selectedViewIds.clear();
                    finish();
                    return;
                }
                else{
                    // Two or more contacts reach this branch.
                    Set<String> st = mAdapter.selectedViewIds.keySet();
                    ArrayList<String> selectedList2 = new ArrayList<String>(st);
                    // a new group: the dialer creates it at the switch with the creator first, then the picked members
                    if (create == 1) {
                        // The ID is the user name followed by the current millisecond time, so
                        // user "u" at time 1000 gives "u1000".
                        String groupId = UserDataManager.getUserName() + System.currentTimeMillis();
                        Intent createIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        // The extra is a four-element array: group ID, name with null turned into
                        // "", the semicolon-joined member list, and the encryption flag as text;
                        // user "u" picking "a" and "b" gives "u;a;b".
                        createIntent.putExtra(BagName.Group.CreateGroup, new String[]{groupId, groupName == null ? "" : groupName,
                                UserDataManager.getUserName() + ";" + TextUtils.join(";", selectedList2), String.valueOf(encryptedChat)});
                        LocalBroadcastManager.getInstance(CreateGroupActivity.this).sendBroadcast(createIntent);
                        // The chat window opens with the new ID straight after the broadcast is
                        // sent.
                        Switcher.switchToChatWindow(CreateGroupActivity.this, groupId, true, false, isSmsChat, isSecretChat);
                    }
                    // Passing 0 for both animations finishes the screen with no transition.
                    CreateGroupActivity.this.overridePendingTransition(0, 0);
                    mAdapter.selectedViewIds.clear();

                    finish();


                }
            }
        });

        cancleButton = (Button) findViewById(R.id.group_cancel_field);
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CreateGroupActivity.this.onBackPressed();
            }

        });

    }

    /**
     * Every text change restarts the loader, which discards the old one and runs onCreateLoader
     * again so the new filter is used.
     */
    private class SearchTextWatcher implements TextWatcher {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the field and trimmed, so input of only spaces counts as an
            // empty filter.
            mCurFilter = CreateGroupActivity.this.search.getText().toString().trim();
            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, null, CreateGroupActivity.this);

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared selection map is cleared so a back press leaves no contacts selected.
        mAdapter.selectedViewIds.clear();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SQLiteCursorLoader(this) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;

                // For SMS chats no query runs and the loader returns null.
                if (!isSmsChat) {
                    if(encryptedChat==1){
                        try {

                            // An empty filter loads the full list, while any other text runs the
                            // matching search.
                            if (mCurFilter == null || mCurFilter.length() == 0) {
                                cursor = SubscriberRepo.get().getE2ESubscriber();
                            } else {
                                if (mCurFilter != null) {
                                    cursor = SubscriberRepo.get().getE2ESubscriberSearch(mCurFilter);
                                }
                            }



                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }

                    else {
                        try {

                            if (mCurFilter == null || mCurFilter.length() == 0) {

                                cursor = SubscriberRepo.get().getSubscriberCursor();

                            } else {
                                if (mCurFilter != null) {
                                    cursor = SubscriberRepo.get().getSubscriberSearch(mCurFilter);
                                }
                            }



                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }



                }






                // Only a non-null cursor is registered against the subscriber URI.
                if (cursor != null){
                    registerContentObserver(cursor, DatabaseConstants.SUBSCRIBER_URI);
                }

                return cursor;

            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished load replaces the adapter's cursor with the new result.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor because the loader's data is about to become unavailable.
        mAdapter.swapCursor(null);
    }

}
