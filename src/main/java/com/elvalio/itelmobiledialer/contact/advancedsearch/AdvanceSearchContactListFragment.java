package com.elvalio.itelmobiledialer.contact.advancedsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.list.adapter.AdvancedSearchContactListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts found at the chosen directory level (AdvancedSearchContactsDeposit), listed under
 * the level picker; a row opens the contact as a server contact.
 */
public class AdvanceSearchContactListFragment extends Fragment {
    private AdvancedSearchContactListAdapter adapter;

    public static AdvanceSearchContactListFragment newInstance() {
        return new AdvanceSearchContactListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new AdvancedSearchContactListAdapter(requireActivity(), ContactType.PBX_FROM_SERVER);
        list.setAdapter(adapter);
        loadData();
        return list;
    }

    /** Shows the deposited contacts again, a letter header above each first name of a letter. */
    public void loadData() {
        if (adapter == null) return;
        List<ContactListItem> items = new ArrayList<>();
        Set<Character> headers = new HashSet<>();
        for (Contact contact : AdvancedSearchContactsDeposit.getData()) {
            String name = contact.name == null || contact.name.isEmpty() ? contact.processedNumber : contact.name;
            boolean isHeader = headers.add(name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0)));
            items.add(ContactListItem.from(contact, isHeader));
        }
        adapter.swapData(items);
    }
}
