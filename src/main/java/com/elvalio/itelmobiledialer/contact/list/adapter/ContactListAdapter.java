package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.material.R;

/**
 * Paged contact list adapter; rows and holders follow ViewConfig.getContactList() the same way
 * AdvancedSearchContactListAdapter does.
 */
public class ContactListAdapter extends PagedListAdapter<ContactListItem, BaseViewHolder> {
    private static final DiffUtil.ItemCallback<ContactListItem> DIFF = new DiffUtil.ItemCallback<ContactListItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ContactListItem a, @NonNull ContactListItem b) {
            return a.getProcessedNumber() != null && a.getProcessedNumber().equals(b.getProcessedNumber());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ContactListItem a, @NonNull ContactListItem b) {
            return a.equals(b);
        }
    };

    private final ContactType contactType;

    public ContactListAdapter(ContactType contactType) {
        super(DIFF);
        this.contactType = contactType;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        switch (ViewConfig.getContactList()) {
            case Army:
                return new ArmyViewHolder(view, contactType);
            default:
                return new BaseViewHolder(view, contactType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ContactListItem item = getItem(position);
        if (item != null) holder.bindView(item);
    }

    static int getLayout() {
        switch (ViewConfig.getContactList()) {
            case Amber:
                return R.layout.contact_list_single_item_amber;
            case Vertex:
                return R.layout.contact_list_single_item_vertex;
            case Army:
                return R.layout.contact_list_single_item_army;
            default:
                return R.layout.contact_list_single_item_original;
        }
    }
}
