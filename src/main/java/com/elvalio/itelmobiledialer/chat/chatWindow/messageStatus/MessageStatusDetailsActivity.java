/*
 * Shows, for one message identified by its call id, which recipients have seen it and which have
 * only received it, with the message itself listed above. A view model built from the call id
 * supplies the statuses and the message. Each status update rebuilds the two person lists, and
 * showData then re-creates both list adapters. For group messages, showData also computes
 * remaining counts in the background from the group's member list and the repo's seen and
 * delivered counts. Tapping a seen row toggles the display of that row's read and delivered times.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.LanguageManager;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageStatusDetailsActivity extends AppCompatActivity {

    /**
     * Intent extra keys; the call id selects the message and a group id marks it as a group
     * message.
     */
    public static final String KEY_CALL_ID = "KEY_CALL_ID";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";

    private ListView lvSeen;
    private ListView lvDelivered;

    /**
     * Backing lists handed to the adapters; they are cleared and refilled in place on each status
     * update.
     */
    private final ArrayList<PersonStatus> seenStatus = new ArrayList<>();
    private final ArrayList<PersonStatus> deliveryStatus = new ArrayList<>();

    private String callId, groupId;
    private SimpleDateFormat simpleDateFormat;
    private JetPackChatAdapter chatAdapter;
    private RecyclerView rvMessages;
    private LinearLayoutManager recyclerViewLayoutManager;
    private NestedScrollView nestedScrollView;
    /**
     * Belongs to this activity instance. It is an index into the seen list; -1 means no row is
     * expanded.
     */
    private int expandedPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LanguageManager.initLanguage();
        setContentView(R.layout.group_message_status_details_activity_layout);
        // English month names are used whatever the device locale.
        simpleDateFormat = new SimpleDateFormat("dd MMMM, yyyy HH:mm", Locale.ENGLISH);

        // An absent extra leaves the field null; a null or empty groupId means the remaining
        // counts are hidden.
        if (getIntent().hasExtra(KEY_CALL_ID)) callId = getIntent().getStringExtra(KEY_CALL_ID);
        if (getIntent().hasExtra(KEY_GROUP_ID)) groupId = getIntent().getStringExtra(KEY_GROUP_ID);

        handleToolbar();

        lvSeen = findViewById(R.id.lvSeen);
        lvDelivered = findViewById(R.id.lvDelivered);

        // Must run before watchViewModel, because the message observer submits to chatAdapter.
        initRecyclerView();

        MessageStatusDetailsViewModel
                viewModel = ViewModelProviders.of(this,
                new MessageStatusDetailsViewModelFactory(callId)).get(MessageStatusDetailsViewModel.class);

        watchViewModel(viewModel);
        // Called once before any data arrives, so both lists start empty with their adapters
        // attached.
        showData();
        scrollScreen();

    }

    private void watchViewModel(MessageStatusDetailsViewModel viewModel) {
        viewModel.getMessageStatuses().observe(this, messageStatuses -> {
            if (messageStatuses != null) {

                seenStatus.clear();
                deliveryStatus.clear();
                // Reset because the old index could point at a different person once the list is
                // refilled.
                expandedPosition = -1;

                for (MessageStatus messageStatus : messageStatuses) {
                    long seenTime = messageStatus.seenTime;
                    long deliveryTime = messageStatus.deliveryTime;
                    String phoneNumber = messageStatus.number;
                    // A nonzero seen time puts the person in the seen list with both times. A
                    // delivery time alone puts them in the delivered list. When both times are 0
                    // the person appears in neither list.
                    if (seenTime != 0) {
                        seenStatus.add(new PersonStatus(phoneNumber, seenTime, deliveryTime));
                    } else if (deliveryTime != 0) {
                        deliveryStatus.add(new PersonStatus(phoneNumber, 0, deliveryTime));
                    }
                }
                showData();
            }

        });

        viewModel.getMessageForCallerId().observe(this, messages -> chatAdapter.submitList(messages));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds new adapters on every call; it runs after each status update and after each seen-row
     * tap, so the row layout picks up the current expandedPosition.
     */
    private void showData() {
        ListAdapter listAdapterSeen = new ListAdapter(this, seenStatus, ListType.SEEN);
        lvSeen.setAdapter(listAdapterSeen);
        lvSeen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This toggles the expansion. For example, from -1 a tap on row 2 sets 2, a second
                // tap on row 2 sets -1, and a tap on row 1 instead sets 1.
                if (position == expandedPosition) {
                    expandedPosition = -1;
                } else {
                    expandedPosition = position;
                }

                showData();

            }
        });
        ListAdapter listAdapterDelivered = new ListAdapter(this, deliveryStatus, ListType.DELIVERED);
        lvDelivered.setAdapter(listAdapterDelivered);

        TextView tvSeenRemaining = findViewById(R.id.seen_remaining);
        TextView tvDeliveryRemaining = findViewById(R.id.delivery_remaining);

        if (groupId != null && !groupId.equals("")) {

            tvSeenRemaining.setVisibility(View.VISIBLE);
            tvDeliveryRemaining.setVisibility(View.VISIBLE);

            Executor.ex(() -> {
                // The member count comes from the semicolon-separated number field, so "a;b;c"
                // gives 3. With 3 members and 1 seen, the seen label reads 2 remaining.
                int numberOfGroupMembers = GroupRepo.get().getGroupById(groupId).number.split(";").length;
                int numberOfSeenByMembers = MessageStatusRepo.get().getMessageSeenCountByCallerId(callId);
                int numbeeOfDeliveredByMembers = MessageStatusRepo.get().getMessageDeliverCountByCallerId(callId);
                int remainingDeliveryCount = numberOfGroupMembers - numbeeOfDeliveredByMembers;
                int remainingSeenCount = numberOfGroupMembers - numberOfSeenByMembers;

                // The text views are updated on the UI thread because the counts were computed on
                // the executor.
                Gui.get().run(() -> {
                    tvSeenRemaining.setText(remainingSeenCount + " " + getString(R.string.remaining));
                    tvDeliveryRemaining.setText(remainingDeliveryCount + " " + getString(R.string.remaining));
                });
            });
        } else {
            tvSeenRemaining.setVisibility(View.GONE);
            tvDeliveryRemaining.setVisibility(View.GONE);
        }

    }

    private void initRecyclerView() {
        rvMessages = findViewById(R.id.rvMessages);
        chatAdapter = new JetPackChatAdapter(false, JetPackChatAdapter.MessageType.INFO);
        recyclerViewLayoutManager = new LinearLayoutManager(this);
        // Items stack from the top, not from the bottom.
        recyclerViewLayoutManager.setStackFromEnd(false);
        rvMessages.setLayoutManager(recyclerViewLayoutManager);
        rvMessages.setAdapter(chatAdapter);
        nestedScrollView = findViewById(R.id.sv);
    }

    public void scrollScreen() {
        // Posted so that layout has run before positions are read. The offset is firstPosition's
        // top within its parent plus that parent's top.
        nestedScrollView.post(() -> {

            int scrollTo = ((View) findViewById(R.id.firstPosition).getParent()).getTop() + findViewById(R.id.firstPosition).getTop();
            nestedScrollView.scrollTo(0, scrollTo);
        });
    }

    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private String parseTime(long seenTime) {
        // A zero time means the event has not happened yet, so the pending string is shown instead
        // of a date.
        if (seenTime == 0) return Supplier.getString(R.string.pending);

        // DateFormat.format receives the long boxed as a Number and treats it as epoch
        // milliseconds.
        return simpleDateFormat.format(seenTime);
    }

    private void handleToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.messageInfo));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; every other item is left unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private enum ListType {SEEN, DELIVERED}

    /**
     * Holds one recipient's times; seenTime is 0 for entries in the delivered list.
     */
    private class PersonStatus {
        final String phoneNumber;
        final long seenTime, deliveryTime;

        PersonStatus(String phoneNumber, long seenTime, long deliveryTime) {
            this.phoneNumber = phoneNumber;
            this.seenTime = seenTime;
            this.deliveryTime = deliveryTime;
        }
    }

    private class ListAdapter extends ArrayAdapter<PersonStatus> {

        private final ListType listType;
        final LayoutInflater layoutInflater;
        private final Context context;


        ListAdapter(@NonNull Context context, @NonNull List<PersonStatus> objects, ListType listType) {
            super(context, 0, objects);
            this.context = context;
            // Precondition: the context must be an Activity.
            layoutInflater = ((Activity) context).getLayoutInflater();
            this.listType = listType;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            Holder holder;
            View view = convertView;

            // New rows are inflated and get a holder stored as their tag; recycled rows reuse that
            // holder.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.message_status_details_list_single_item, parent, false);
                holder = new Holder();
                holder.ivImage = view.findViewById(R.id.ivProfilePhoto);
                holder.tvName = view.findViewById(R.id.tvNameOfQuotee);
                holder.tvReadLabel = view.findViewById(R.id.tvReadLabel);
                holder.tvReadTime = view.findViewById(R.id.tvReadTime);
                holder.tvDeliveredLabel = view.findViewById(R.id.tvDeliveredLabel);
                holder.tvDeliveredTime = view.findViewById(R.id.tvDeliveredTime);
                view.setTag(holder);
            } else holder = (Holder) view.getTag();


            PersonStatus personStatus = getItem(position);
            String name = "";
            String imageUri = null;
            if (personStatus != null) {
                // The name shown falls back to the phone number when no contact name is mapped for
                // it.
                name = personStatus.phoneNumber;

                if (CommonData.contactNumberToContactName.containsKey(personStatus.phoneNumber))
                    name = CommonData.contactNumberToContactName.get(personStatus.phoneNumber);

                // The profile picture path is tried first, then the contact image; if loading
                // fails, the default person drawable is shown.
                imageUri = ProfilePictureDataProvider.getProfilePicturePath(personStatus.phoneNumber);

                if (imageUri == null)
                    imageUri = CommonData.contactNumberToContactImageUri.get(personStatus.phoneNumber);

            }

            ImageUtil.setImageButDefaultOnException(MessageStatusDetailsActivity.this, imageUri,
                    holder.ivImage, R.drawable.person);
            holder.tvName.setText(name);

            // Delivered rows show only the delivered time. Seen rows show the read time, and show
            // all four fields when expanded.
            if (listType == ListType.DELIVERED) {
                holder.tvReadTime.setVisibility(View.GONE);
                holder.tvReadLabel.setVisibility(View.GONE);
                holder.tvDeliveredLabel.setVisibility(View.GONE);
                holder.tvDeliveredTime.setVisibility(View.VISIBLE);
            } else {

                if (expandedPosition == -1 || expandedPosition != position) {
                    holder.tvDeliveredTime.setVisibility(View.GONE);
                    holder.tvReadLabel.setVisibility(View.GONE);
                    holder.tvDeliveredLabel.setVisibility(View.GONE);
                    holder.tvReadTime.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDeliveredTime.setVisibility(View.VISIBLE);
                    holder.tvReadLabel.setVisibility(View.VISIBLE);
                    holder.tvDeliveredLabel.setVisibility(View.VISIBLE);
                    holder.tvReadTime.setVisibility(View.VISIBLE);
                }
            }

            if (personStatus != null) {

                // parseTime turns a zero time into the pending text.
                holder.tvReadTime.setText(parseTime(personStatus.seenTime));
                holder.tvDeliveredTime.setText(parseTime(personStatus.deliveryTime));
            }


            return view;
        }

        private class Holder {
            ImageView ivImage;
            TextView tvName, tvReadTime, tvDeliveredTime, tvReadLabel, tvDeliveredLabel;
        }
    }
}
