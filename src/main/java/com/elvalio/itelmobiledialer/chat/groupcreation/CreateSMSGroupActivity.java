/*
 * Lets the user pick the recipients of an SMS conversation from the subscriber table. A cursor
 * loader runs the query and CreateSMSGroupAdapter shows the rows; the Done handler reads the
 * selection from that adapter's selectedViewIds. Each change to the search text stores the trimmed
 * filter and restarts the loader, whose background query picks either the full list or a search.
 * Every finished cursor is handed to swapCursor. Done opens a chat window for one number or a
 * comma-joined list of several, clears the selection and finishes; Back also clears it.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Set;

public class CreateSMSGroupActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView mRecyclerView;
    private CreateSMSGroupAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView doneButton;
    private TextView cancleButton;
    private ArrayList<String> selectedList;
    private ArrayList<String> previousList;
    private String groupName = "";
    private int groupType;
    private int create = 1;
    private String g_id = "-1";

    private EditText search;
    private String mCurFilter = "";

    /**
     * The same id is used by initLoader and restartLoader, so each search replaces the running
     * query instead of adding another loader.
     */
    private static final int CONTACT_LOADER_ID = 0;

    private boolean isGroupChatCreator;
    public boolean isSmsChat;

    /**
     * A value of 1 shows the secret-chat icon and is passed to the chat window as true.
     */
    private int encryptedChat = 0;
    private ImageView ivSecretChat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_add_contacts_activity);

        Bundle extras = getIntent().getExtras();

        // Without extras every field keeps its initializer, so isSmsChat and isGroupChatCreator
        // stay false and both lists stay null. The true default for the creator flag applies only
        // when extras exist.
        if (extras != null) {

            selectedList = (ArrayList<String>) getIntent().getSerializableExtra("SELECTED_LIST");
            previousList = (ArrayList<String>) getIntent().getSerializableExtra("PREVIOUS_LIST");
            groupName = getIntent().getStringExtra("GROUP_NAME");
            create = getIntent().getIntExtra("CREATE", 1);
            g_id = getIntent().getStringExtra("GROUP_ID");
            isGroupChatCreator = getIntent().getBooleanExtra("IS_GROUP_CHAT_CREATOR", true);
            groupType = getIntent().getIntExtra("group_type", 2);
            isSmsChat = getIntent().getBooleanExtra("IS_SMS_CHAT", false);
            encryptedChat = getIntent().getIntExtra("is_encrypted", 0);

        }

        ivSecretChat = (ImageView) findViewById(R.id.iv_secret_chat);
        if (encryptedChat == 1) {
            ivSecretChat.setVisibility(View.VISIBLE);
        } else {
            ivSecretChat.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.group_recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts without a cursor. Rows appear once the loader's first result reaches
        // onLoadFinished.
        mAdapter = new CreateSMSGroupAdapter(null, this, selectedList, isSmsChat);

        mRecyclerView.setAdapter(mAdapter);

        // Reuses an existing loader with this id if there is one; otherwise it creates one through
        // onCreateLoader.
        getSupportLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);

        search = (EditText) findViewById(R.id.group_search_field);
        search.addTextChangedListener(new SearchTextWatcher());

        doneButton = (TextView) findViewById(R.id.group_done_field);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Zero selected shows a toast; one opens that chat; more than one opens one SMS
                // conversation with all of them.
                if (mAdapter.selectedViewIds.size() < 1) {
                    I.toast(Supplier.getString(R.string.please_select_at_least_one_contact), true);
                } else if (mAdapter.selectedViewIds.size() == 1) {

                    Set<String> st = mAdapter.selectedViewIds.keySet();
                    // Copies the keys so that clearing selectedViewIds below does not empty this list.
                    ArrayList<String> selectedNumbers = new ArrayList<String>(st);
                    // With exactly one key, the list holds that single number.
                    String number = selectedNumbers.get(0);

                    Switcher.switchToChatWindow(CreateSMSGroupActivity.this, number, false, false, isSmsChat, (encryptedChat == 1));
                    Executor.ex(() -> MessageRepo.get().updateMessageNotification(selectedNumbers.get(0), 0));

                    mAdapter.selectedViewIds.clear();
                    finish();
                } else {
                    Set<String> st = mAdapter.selectedViewIds.keySet();
                    ArrayList<String> selectedNumbers = new ArrayList<String>(st);
                    Log.d("Tarvik", "switching to the SMS chat window of the picked numbers");
                    // one SMS conversation whose messages go to each picked number
                    Switcher.switchToChatWindow(CreateSMSGroupActivity.this, TextUtils.join(",", selectedNumbers), false, false, isSmsChat, (encryptedChat == 1));
                    // Turns off the transition animation, in this branch only.
                    overridePendingTransition(0, 0);

                    // The selection is emptied before the screen closes.
                    mAdapter.selectedViewIds.clear();
                    finish();
                }

            }
        });

        cancleButton = (TextView) findViewById(R.id.group_cancel_field);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }


    private class SearchTextWatcher implements TextWatcher {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field, not s, and trims it. "  ab " filters as "ab", and all-whitespace
            // input counts as empty, which gives the full list.
            mCurFilter = search.getText().toString().trim();

            // Discards the current load and starts a fresh one, so every keystroke queries again.
            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, null, CreateSMSGroupActivity.this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, and then the adapter's selection is cleared.
        super.onBackPressed();

        mAdapter.selectedViewIds.clear();

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SQLiteCursorLoader(this) {
            @Override
            public Cursor loadInBackground() {
                // mCurFilter is read on the loader's background thread when the load runs, so it
                // uses the latest text stored by the watcher.
                Cursor cursor = TextUtils.isEmpty(mCurFilter) ? SubscriberRepo.get().getSubscriberCursor()
                        : SubscriberRepo.get().getSubscriberSearch(mCurFilter);

                if (cursor != null) {
                    int count = cursor.getCount();
                    registerContentObserver(cursor, DatabaseConstants.SUBSCRIBER_URI);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each result, including every search result, replaces the adapter's cursor.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to drop its cursor, so the adapter is given null and stops reading
        // it.
        mAdapter.swapCursor(null);
    }
}
