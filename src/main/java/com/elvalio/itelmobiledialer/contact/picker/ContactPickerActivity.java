package com.elvalio.itelmobiledialer.contact.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactListViewModel;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.list.ContactViewModelFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lets the user pick up to maxCount contacts of a ContactType and hands their numbers to the
 * listener given to startPicker. With maxCount 1 the first tap picks; otherwise OK confirms.
 */
public class ContactPickerActivity extends AppCompatActivity {
    private static final String KEY_TYPE = "KEY_TYPE", KEY_PRESELECTED = "KEY_PRESELECTED", KEY_MAX = "KEY_MAX",
            KEY_EXCLUDE_SELF = "KEY_EXCLUDE_SELF", KEY_TYPED_NUMBER = "KEY_TYPED_NUMBER";
    private static ContactPickedListener pendingListener;

    private ContactPickedListener listener;
    private final LinkedHashMap<String, ContactListItem> selected = new LinkedHashMap<>();
    private int maxCount;
    private boolean excludeOwnNumber, pickTypedNumber;
    private ContactListViewModel model;
    private PickerAdapter adapter;
    private EditText etSearch;

    /**
     * @param excludeOwnNumber the user's own number cannot be picked (chats)
     * @param pickTypedNumber  a number typed in the search box may be picked as it is
     */
    public static void startPicker(Context context, ContactType contactType, @Nullable List<String> preSelected, int maxCount,
                                   boolean excludeOwnNumber, boolean pickTypedNumber, ContactPickedListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, ContactPickerActivity.class);
        intent.putExtra(KEY_TYPE, contactType);
        if (preSelected != null) intent.putStringArrayListExtra(KEY_PRESELECTED, new ArrayList<>(preSelected));
        intent.putExtra(KEY_MAX, maxCount);
        intent.putExtra(KEY_EXCLUDE_SELF, excludeOwnNumber);
        intent.putExtra(KEY_TYPED_NUMBER, pickTypedNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a screen recreated (as on rotation) keeps the listener the screen before it held
        listener = savedInstanceState == null ? pendingListener : (ContactPickedListener) getLastCustomNonConfigurationInstance();
        pendingListener = null;
        ContactType type = (ContactType) getIntent().getSerializableExtra(KEY_TYPE);
        maxCount = Math.max(1, getIntent().getIntExtra(KEY_MAX, 1));
        excludeOwnNumber = getIntent().getBooleanExtra(KEY_EXCLUDE_SELF, false);
        pickTypedNumber = getIntent().getBooleanExtra(KEY_TYPED_NUMBER, false);
        ArrayList<String> preSelected = getIntent().getStringArrayListExtra(KEY_PRESELECTED);
        if (preSelected != null) for (String number : preSelected) selected.put(number, null);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etSearch = new EditText(this);
        etSearch.setId(R.id.etSearch);
        etSearch.setHint(R.string.search);
        root.addView(etSearch);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickerAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button bDone = new Button(this);
        bDone.setId(R.id.bDone);
        bDone.setText(R.string.ok);
        bDone.setOnClickListener(v -> done());
        root.addView(bDone);
        setContentView(root);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.selectContacts);

        model = new ViewModelProvider(this, new ContactViewModelFactory(type)).get(ContactListViewModel.class);
        model.getPagedData().observe(this, adapter::submitList);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                model.filter(ContactPickerActivity.this, s.toString());
                model.getPagedData().observe(ContactPickerActivity.this, adapter::submitList);
            }
        });
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return listener;
    }

    private boolean isOwnNumber(String number) {
        return excludeOwnNumber && number != null && number.equals(UserDataManager.getUserName());
    }

    private void toggle(ContactListItem item) {
        String number = item.getProcessedNumber();
        if (isOwnNumber(number)) {
            Toast.makeText(this, R.string.you_shall_not_be_able_send_message_to_yourself, Toast.LENGTH_SHORT).show();
            return;
        }
        if (maxCount == 1 && !selected.containsKey(number)) selected.clear(); // a single pick replaces the one preselected
        if (selected.containsKey(number)) {
            selected.remove(number);
        } else if (selected.size() < maxCount) {
            selected.put(number, item);
        } else if (maxCount > 1) {
            Toast.makeText(this, getString(R.string.contactPickerLimit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        if (maxCount == 1 && selected.size() == 1) {
            done();
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private void done() {
        String typed = etSearch.getText().toString().replaceAll("[^0-9+]", "");
        if (selected.isEmpty() && pickTypedNumber && typed.replace("+", "").length() >= 4) {
            selected.put(typed, null);
        }
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.selectContacts, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> numbers = new ArrayList<>(selected.keySet());
        List<ContactListItem> items = new ArrayList<>();
        for (ContactListItem item : selected.values()) if (item != null) items.add(item);
        ContactPickedListener l = listener;
        finish();
        if (l != null) l.onContactPicked(numbers, items);
    }

    private class PickerAdapter extends PagedListAdapter<ContactListItem, RecyclerView.ViewHolder> {
        PickerAdapter() {
            super(new DiffUtil.ItemCallback<ContactListItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull ContactListItem a, @NonNull ContactListItem b) {
                    return a.getProcessedNumber() != null && a.getProcessedNumber().equals(b.getProcessedNumber());
                }

                @Override
                public boolean areContentsTheSame(@NonNull ContactListItem a, @NonNull ContactListItem b) {
                    return a.equals(b);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ContactListItem item = getItem(position);
            CheckedTextView text = (CheckedTextView) holder.itemView;
            if (item == null) {
                text.setText("");
                return;
            }
            text.setText(item.getName() + "\n" + item.getNumber());
            text.setChecked(selected.containsKey(item.getProcessedNumber()));
            text.setOnClickListener(v -> toggle(item));
        }
    }
}
