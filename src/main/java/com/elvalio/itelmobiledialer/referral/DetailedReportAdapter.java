/*
 * Shows referral report entries in a RecyclerView, one row per ReferralDetailedReport. Each bind
 * tags the row view with its report, works out the display name off the main thread through
 * Executor, then fills the row on the GUI thread through Gui. The fill is skipped if the row has
 * since been bound to another report. The list passed in is held by reference and its size is the
 * item count, so the owner must notify the adapter after changing it.
 */
package com.elvalio.itelmobiledialer.referral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ReferHistorySingleItemBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailedReportAdapter extends RecyclerView.Adapter<DetailedReportAdapter.DetailedReportViewHolder> {

    private List<ReferralDetailedReport> reportList;

    public DetailedReportAdapter(List<ReferralDetailedReport> reportList) {
        this.reportList = reportList;
    }


    @NonNull
    @Override
    public DetailedReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row through data binding without attaching it to the parent, because
        // RecyclerView attaches rows itself.
        ReferHistorySingleItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.refer_history_single_item, parent, false);
        return new DetailedReportViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailedReportViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        ReferralDetailedReport report = reportList.get(position);
        // The tag records which report this row shows now, and the GUI step below compares against
        // it by reference.
        holder.itemView.setTag(report);

        // Name lookup runs on the background executor because it queries ContactRepo; only the
        // resolved string is carried back to the GUI thread.
        Executor.ex(()->{
            String name;
            // A pin equal to the literal text "null" falls back to the friend's contact. Any other
            // pin is looked up as a number, and the pin itself is shown when no contact name
            // matches.
            if(report.getFriendPin().equals("null")){
                name = report.getFriendContact();
            }else {
                name = ContactRepo.get().getNameByNumber(report.getFriendPin());
                if (name == null) {
                    name = report.getFriendPin();
                }
            }

            String finalName = name;
            Gui.get().run(()->{
               // Rows are recycled, so by the time this runs the holder may already show another
               // report; the stale result is then dropped.
               if (holder.itemView.getTag() != report) return;
               holder.binding.tvNumber.setText(finalName);
               holder.binding.tvType.setText(channelName(report.getChannelId(), report.getEventID()));
               holder.binding.tvAmount.setText(String.format(context.getString(R.string.referral_amount), report.getReferrerBonusAmount()));
               holder.binding.tvDay.setVisibility(report.isDayVisible()?View.VISIBLE: View.GONE);
               holder.binding.tvDay.setText(report.getDay());

               // eventTime is read as epoch milliseconds and printed as two-digit day and month
               // and four-digit year, separated by slashes, in the device's default time zone.
               SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
               holder.binding.tvDate.setText(simpleDateFormat.format(new Date(report.getEventTime())));
            });
        });


    }

    /**
     * Maps event and channel ids to a label. Events 2 and 7 get fixed labels, and event 6 picks a
     * label by channel, for example channel 6 gives "SMS Invite". Every other combination,
     * including unknown channels under event 6, yields "Invite".
     */
    String channelName(int channelId, int eventId) {
        if (eventId == 2) {
            return "On Share";
        } else if (eventId == 7) {
            return "On Recharge";
        } else if (eventId == 6) {
            switch (channelId) {
                case 2:
                    return "Invite";
                case 6:
                    return "SMS Invite";
                case 4:
                    return "Facebook Invite";
                case 3:
                    return "Twitter Invite";
                case 5:
                    return "LinkedIn Invite";
                default:
                    return "Invite";
            }
        } else {
            return "Invite";
        }
    }


    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the row's views without looking them up
     * again.
     */
    class DetailedReportViewHolder extends RecyclerView.ViewHolder {

        ReferHistorySingleItemBinding binding;
        public DetailedReportViewHolder(@NonNull ReferHistorySingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
