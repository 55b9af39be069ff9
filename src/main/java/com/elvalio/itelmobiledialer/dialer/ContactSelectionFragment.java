package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.interfaces.SelectionActivity;
import com.elvalio.itelmobiledialer.interfaces.SelectionFragment;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored contacts (all, or only app users) as a checkable list for ContactSelectionActivity:
 * a tap adds the contact to, or removes it from, the activity's selection.
 */
public class ContactSelectionFragment extends Fragment implements SelectionFragment {
    public enum ContactType {APP, ALL}

    private static final String TAG = "ContactSelectionFragment";
    private static final String KEY_TYPE = "KEY_TYPE", KEY_SINGLE = "KEY_SINGLE", KEY_HIDE_CALL_ICONS = "KEY_HIDE_CALL_ICONS",
            KEY_EXCLUDE = "KEY_EXCLUDE";
    private static final String QUERY = "SELECT name, lookup_key, photo_uri, processed_number FROM contacts ORDER BY name COLLATE NOCASE";

    private ContactType contactType = ContactType.APP;
    private boolean singleSelect;
    private List<String> excludeContacts = new ArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new Adapter();

    public static String getTAG() {
        return TAG;
    }

    public static Fragment newInstance(ContactType contactType, boolean singleSelect, boolean hideCallIcons, @Nullable List<String> excludeContacts) {
        ContactSelectionFragment fragment = new ContactSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TYPE, contactType);
        bundle.putBoolean(KEY_SINGLE, singleSelect);
        bundle.putBoolean(KEY_HIDE_CALL_ICONS, hideCallIcons);
        if (excludeContacts != null) bundle.putStringArrayList(KEY_EXCLUDE, new ArrayList<>(excludeContacts));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable(KEY_TYPE) != null) contactType = (ContactType) args.getSerializable(KEY_TYPE);
            singleSelect = args.getBoolean(KEY_SINGLE);
            if (args.getStringArrayList(KEY_EXCLUDE) != null) excludeContacts = args.getStringArrayList(KEY_EXCLUDE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        load();
        return list;
    }

    private void load() {
        Executor.ex(() -> {
            List<Contact> loaded = new ArrayList<>();
            try (Cursor cursor = AppDatabase.get().query(QUERY, null)) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact(Contact.ContactType.DATABASE_CONTACT_APP, cursor);
                    if (excludeContacts.contains(contact.processedNumber)) continue;
                    if (contactType == ContactType.APP
                            && !CommonData.subscriberPhoneNumberToLookUpKey.containsKey(Util.translateNumber(contact.processedNumber))) continue;
                    loaded.add(contact);
                }
            }
            Gui.get().run(() -> {
                contacts.clear();
                contacts.addAll(loaded);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private SelectionActivity selectionActivity() {
        return getActivity() instanceof SelectionActivity ? (SelectionActivity) getActivity() : null;
    }

    @Override
    public void requestUpdateState() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getTotalContactCount() {
        return contacts.size();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = singleSelect ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Contact contact = contacts.get(position);
            CheckedTextView text = (CheckedTextView) holder.itemView;
            text.setText(contact.name + "\n" + contact.phoneNumber);
            SelectionActivity activity = selectionActivity();
            text.setChecked(activity != null && activity.getSelectionList().contains(contact));
            text.setOnClickListener(v -> {
                SelectionActivity host = selectionActivity();
                if (host == null) return;
                if (host.getSelectionList().contains(contact)) host.removeItemFromSelectionList(contact);
                else host.addItemToSelectionList(contact);
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
