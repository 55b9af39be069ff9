package com.elvalio.itelmobiledialer.callog.callLogList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import androidx.room.InvalidationTracker;

import com.elvalio.itelmobiledialer.Config.CallLogListConfiguration;
import com.elvalio.itelmobiledialer.Config.CallLogListLongPressOptionsConfigurator;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.interfaces.Searchable;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.material.BR;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dashboard's calls tab: every stored call, newest first, grouped under day headers, with
 * call, chat and unblock actions on each row and the configured long-press options. The list is
 * read again whenever the tab resumes and when a call is written to the log.
 */
public class CallLogListFragment extends Fragment implements CallLogItemClickListener, Searchable {
    private final Adapter adapter = new Adapter();
    private List<CallLogItem> allItems = new ArrayList<>();
    private String searchString = "";
    private Map<CallLogItem, CallLog> rowLogs = new HashMap<>();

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

    /** A call written to the log while the tab shows is listed at once. */
    private final InvalidationTracker.Observer logChanged = new InvalidationTracker.Observer("log") {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
            if (isResumed()) load();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDatabase.get().getInvalidationTracker().addObserver(logChanged);
    }

    @Override
    public void onDestroy() {
        AppDatabase.get().getInvalidationTracker().removeObserver(logChanged);
        super.onDestroy();
    }

    void load() {
        Executor.ex(() -> {
            List<CallLog> logs = new ArrayList<>(CallLogRepo.get().getAll());
            Collections.sort(logs, (a, b) -> a.date == null ? (b.date == null ? 0 : 1)
                    : b.date == null ? -1 : b.date.compareTo(a.date));
            List<CallLogItem> items = new ArrayList<>(logs.size());
            Map<CallLogItem, CallLog> byItem = new HashMap<>();
            CallLogItem previous = null;
            for (CallLog log : logs) {
                boolean newDay = previous == null || !previous.getDate().equals(TimeFormat.getDateHeader(log.date == null ? new Date(0) : log.date));
                previous = CallLogItem.from(log, ContactRepo.get().getNameByNumber(log.number),
                        BlockRepo.get().isBlockedContact(log.number), newDay);
                items.add(previous);
                byItem.put(previous, log);
            }
            Gui.get().run(() -> {
                allItems = items;
                rowLogs = byItem;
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

    /** The options CallLogListLongPressOptionsConfigurator enables for a row, in its order. */
    private void showLongPressOptions(CallLogItem item, CallLog log) {
        String number = item.getNumber();
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (CallLogListLongPressOptionsConfigurator.hasCall()) option(labels, actions, R.string.call, () -> CallMaker.handleAllTypesOfCall(requireActivity(), number));
        if (CallLogListLongPressOptionsConfigurator.hasVideoCall()) option(labels, actions, R.string.video_call, () -> makeVideoCall(number));
        if (CallLogListLongPressOptionsConfigurator.hasFreeCall()) option(labels, actions, R.string.voice_call, () -> makeAudioCall(number));
        if (CallLogListLongPressOptionsConfigurator.hasPaidCall()) option(labels, actions, R.string.appOutCall, () -> makeOutCall(number));
        if (CallLogListLongPressOptionsConfigurator.hasBlock()) option(labels, actions, R.string.callLogBlock, () -> ContactBlockHelper.getAccess().block(number));
        if (CallLogListLongPressOptionsConfigurator.hasAddContact()) option(labels, actions, R.string.callLogAddContact, () -> startActivity(
                new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI).putExtra(ContactsContract.Intents.Insert.PHONE, number)));
        if (CallLogListLongPressOptionsConfigurator.hasChat()) option(labels, actions, R.string.message, () -> openChat(number));
        if (CallLogListLongPressOptionsConfigurator.hasDelete()) option(labels, actions, R.string.delete, () -> {
            if (log != null) Executor.ex(() -> AppDatabase.get().callLogDao().delete(log));
        });
        if (labels.isEmpty()) return;
        DialogFactory.getDialogBuilder(requireActivity())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void option(List<String> labels, List<Runnable> actions, int label, Runnable action) {
        labels.add(getString(label));
        actions.add(action);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CallLogItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), CallLogListConfiguration.getListLayout(), parent, false);
            binding.setVariable(BR.callLogItemClickListener, CallLogListFragment.this);
            binding.getRoot().setTag(R.id.list, binding);
            return new RecyclerView.ViewHolder(binding.getRoot()) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewDataBinding binding = (ViewDataBinding) holder.itemView.getTag(R.id.list);
            CallLogItem item = items.get(position);
            CallLog log = rowLogs.get(item);
            binding.setVariable(BR.callLog, item);
            binding.executePendingBindings();
            holder.itemView.setOnLongClickListener(v -> {
                showLongPressOptions(item, log);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
