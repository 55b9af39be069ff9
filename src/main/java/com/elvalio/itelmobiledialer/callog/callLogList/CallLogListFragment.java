package com.elvalio.itelmobiledialer.callog.callLogList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.interfaces.Searchable;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.material.BR;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dashboard's calls tab: every stored call, newest first, grouped under day headers, with
 * call, chat and unblock actions on each row. The list is read again whenever the tab resumes.
 */
public class CallLogListFragment extends Fragment implements CallLogItemClickListener, Searchable {
    private final Adapter adapter = new Adapter();
    private List<CallLogItem> allItems = new ArrayList<>();
    private String searchString = "";

    public static CallLogListFragment newInstance() {
        return new CallLogListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    void load() {
        Executor.ex(() -> {
            List<CallLog> logs = new ArrayList<>(CallLogRepo.get().getAll());
            Collections.sort(logs, (a, b) -> b.date.compareTo(a.date));
            List<CallLogItem> items = new ArrayList<>(logs.size());
            CallLogItem previous = null;
            for (CallLog log : logs) {
                boolean newDay = previous == null || !previous.getDate().equals(TimeFormat.getDateHeader(log.date));
                previous = CallLogItem.from(log, ContactRepo.get().getNameByNumber(log.number),
                        BlockRepo.get().isBlockedContact(log.number), newDay);
                items.add(previous);
            }
            Gui.get().run(() -> {
                allItems = items;
                showFiltered();
            });
        });
    }

    private void showFiltered() {
        List<CallLogItem> shown = new ArrayList<>();
        String key = searchString.toLowerCase();
        for (CallLogItem item : allItems) {
            if (key.isEmpty() || String.valueOf(item.getName()).toLowerCase().contains(key)
                    || String.valueOf(item.getNumber()).contains(key)) shown.add(item);
        }
        adapter.items = shown;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void search(String searchString) {
        this.searchString = searchString == null ? "" : searchString;
        showFiltered();
    }

    @Override
    public void onCallLogClick(CallLogItem callLogItem) {
        CallLogDetailsActivity.start(requireContext(), callLogItem.getNumber(), callLogItem.getName());
    }

    @Override
    public void onCallLogProfileImageClick(String number) {
        ContactDetailsActivity.start(requireContext(), null, number);
    }

    @Override
    public void makeAudioCall(String number) {
        CallMaker.makeAudioCall((Activity) requireContext(), number);
    }

    @Override
    public void makeVideoCall(String number) {
        CallMaker.makeVideoCall((Activity) requireContext(), number);
    }

    @Override
    public void makeOutCall(String number) {
        CallMaker.makePaidCall((Activity) requireContext(), number);
    }

    @Override
    public void openChat(String number) {
        Switcher.switchToChatWindow(requireContext(), number, false, false, false, false);
    }

    @Override
    public void unblock(String number) {
        ContactBlockHelper.getAccess().unblock(number);
    }

    static int getRowLayout() {
        switch (ViewConfig.getCallLogList()) {
            case Amber:
                return R.layout.call_log_list_single_item_amber;
            case Vertex:
                return R.layout.call_log_list_single_item_vertex;
            default:
                return R.layout.call_log_list_single_item_original;
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CallLogItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getRowLayout(), parent, false);
            binding.setVariable(BR.callLogItemClickListener, CallLogListFragment.this);
            binding.getRoot().setTag(R.id.list, binding);
            return new RecyclerView.ViewHolder(binding.getRoot()) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewDataBinding binding = (ViewDataBinding) holder.itemView.getTag(R.id.list);
            binding.setVariable(BR.callLog, items.get(position));
            binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
