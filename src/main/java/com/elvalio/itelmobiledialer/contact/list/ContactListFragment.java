package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.contact.list.adapter.ContactListAdapter;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModelOwner;

/**
 * One paged list of stored contacts of a ContactType, searchable by name or number.
 */
public class ContactListFragment extends Fragment implements FilterableViewModelOwner {
    private static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";
    private ContactType contactType = ContactType.ALL;
    private ContactListViewModel model;
    private ContactListAdapter adapter;

    public static ContactListFragment newInstance(ContactType contactType) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CONTACT_TYPE, contactType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable(KEY_CONTACT_TYPE) != null) {
            contactType = (ContactType) getArguments().getSerializable(KEY_CONTACT_TYPE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ContactListAdapter(contactType);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        model = new ViewModelProvider(this, new ContactViewModelFactory(contactType)).get(ContactListViewModel.class);
        watchViewModel();
    }

    @Override
    public void watchViewModel() {
        model.getPagedData().observe(getViewLifecycleOwner(), adapter::submitList);
    }

    @Override
    public void search(String searchString) {
        if (model == null) return;
        model.filter(getViewLifecycleOwner(), searchString);
        watchViewModel();
    }
}
