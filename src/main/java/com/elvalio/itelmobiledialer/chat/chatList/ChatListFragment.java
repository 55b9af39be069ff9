/*
 * Shows one chat list, chosen by an int list type that is passed in the fragment arguments: IM,
 * SMS or all. onCreateView inflates the layout and creates the adapter. loadData later picks the
 * matching view model subclass, and watchViewModel feeds its paged data into the adapter. search
 * hands a filter to the model and the adapter, but only once a model exists.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.arch.LazyFragment;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModelOwner;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ChatListFragmentBinding;

public class ChatListFragment extends LazyFragment implements FilterableViewModelOwner {
    public static final int LIST_TYPE_IM =1;
    public static final int LIST_TYPE_SMS =2;
    public static final int LIST_TYPE_ALL =0;
    /**
     * Argument key under which getInstance stores the list type and onCreate reads it back.
     */
    private static String LIST_TYPE_KEY ="list_type_key";
    private int listType;

    private ChatListAdapter adapter;
    private ChatListViewModel model;
    private ChatListFragmentBinding binding;

    public ChatListFragment() { }

    public static Fragment getInstance(int listType) {
        Fragment fragment = new ChatListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE_KEY, listType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key falls back to LIST_TYPE_ALL. With no arguments at all, listType keeps
            // its field default of 0, which is also LIST_TYPE_ALL.
            listType = getArguments().getInt(LIST_TYPE_KEY, LIST_TYPE_ALL);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.chat_list_fragment,container,false);

        // The adapter's flag is true only for the SMS list.
        this.adapter = new ChatListAdapter(getActivity(), listType == LIST_TYPE_SMS);

        // Dividers are added only for the Vertex chat list style, and only while a context is
        // available.
        if (ViewConfig.getChatList()== GuiType.Vertex && getContext()!=null) {
            binding.list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        binding.list.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void loadData() {
        if (listType==LIST_TYPE_IM) {
            model = ViewModelProviders.of(this).get(ChatListViewModelIMS.class);
        } else if (listType==LIST_TYPE_SMS) {
            model = ViewModelProviders.of(this).get(ChatListViewModelSMS.class);
        } else {
            model = ViewModelProviders.of(this).get(ChatListViewModelAll.class);
        }

        watchViewModel();
    }

    @Override
    public void watchViewModel() {
        // Each delivery replaces the adapter's list, hides the loading spinner and toggles the
        // empty-state layout, so an empty result shows the empty layout rather than a blank list.
        model.getPagedData().observe(this, chatListItems -> {
            adapter.submitList(chatListItems);
            adapter.notifyDataSetChanged();

            binding.progressBar.setVisibility(View.GONE);

            handleEmptyChatLayout(chatListItems.size());
        });
    }

    private void handleEmptyChatLayout(int size) {
        if (size==0) {
            binding.emptyChatLayout.setVisibility(View.VISIBLE);
        } else {
            binding.emptyChatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void search(String searchString) {
        // model is set only in loadData, so searches that arrive before it runs are ignored.
        if (model==null)
            return;

        model.filter(this, searchString);
        adapter.setSearchString(searchString);
        // The filter is applied through the model with this fragment as owner, and then
        // getPagedData is observed again to pick up the filtered data.
        watchViewModel();
    }
}
