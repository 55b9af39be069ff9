/*
 * RecyclerView adapter that shows one row per call log, each with a date, a type icon and a
 * duration. It keeps the given list by reference. After setCallLogs the caller must call
 * notifyDataSetChanged, as AmberContactDetailsActivity does. The list must not be null, because
 * getItemCount calls size() on it.
 */
package com.elvalio.itelmobiledialer.contact.details;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.CallLog.CallLogType;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.material.R;
import com.elvalio.material.databinding.AmberInfoHistorySingleItemBinding;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AmberHistoryDetailsAdapter extends RecyclerView.Adapter<AmberHistoryDetailsAdapter.ViewHolder> {

    private List<CallLog> callLogs;

    public AmberHistoryDetailsAdapter(List<CallLog> callLogs) {
        this.callLogs = callLogs;
    }

    public void setCallLogs(List<CallLog> callLogs){
        this.callLogs = callLogs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        AmberInfoHistorySingleItemBinding binding = DataBindingUtil.inflate(inflater,R.layout.amber_info_history_single_item, parent, false);
        ViewHolder holder = new ViewHolder(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CallLog callLog = callLogs.get(position);
        // A null entry only invalidates the binding; the date, icon and duration set by hand below
        // are not reset for it.
        if (callLog == null) {
            holder.binding.invalidateAll();
        } else {
            // A new formatter is made on each bind. Locale.ENGLISH keeps English weekday
            // abbreviations on any device locale, followed by day/month/year and 24-hour time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
            holder.binding.date.setText(simpleDateFormat.format(callLog.date));
            // Each CallLogType constant maps to its own drawable.
            switch (callLog.callLogType) {
                case CallLogType.OUTGOING:
                    holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_outgoing);
                    break;
                case CallLogType.INCOMING:
                    holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_incoming);
                    break;
                case CallLogType.MISSED:
                    holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_missed);
                    break;
                case CallLogType.CALLTHROUGH:
                    holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_through);
                    break;
            }
            holder.binding.duration.setText(TimeFormat.formatDuration(callLog.duration));
        }
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    /**
     * Keeps the row binding so onBindViewHolder reaches its views directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AmberInfoHistorySingleItemBinding binding;
        public ViewHolder(AmberInfoHistorySingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
