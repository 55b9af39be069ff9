/*
 * Binds frequent-caller items to shortcut tiles. Each row shows the contact name for the item's
 * number, or the number itself when no contact matches, with a profile picture or text image, and
 * a tap places an audio call to that number. The name lookup is handed to Executor.ex and the view
 * update to Gui.get().run. The row's tag keeps a late result from being written into a holder that
 * was rebound in the meantime.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.R;

import java.util.List;

public class DashboardCallShortcutAdapter extends RecyclerView.Adapter<DashboardCallShortcutAdapter.DashboardShortViewHolder> {
    private List<DashboardCallShortCutItem> items;
    /**
     * Taken from the parent in onCreateViewHolder. The casts for calls and images require it to be
     * an Activity.
     */
    private Context context;

    public void setItems(List<DashboardCallShortCutItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public DashboardShortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.single_dashboard_shortcut_item, parent, false);

        return new DashboardShortViewHolder(contactView);
    }


    @Override
    public void onBindViewHolder(@NonNull DashboardShortViewHolder holder, int position) {
        DashboardCallShortCutItem item = items.get(position);
        // Records which item this holder currently shows, and the callback below compares against
        // it by reference.
        holder.itemView.setTag(item);

        holder.itemView.setOnClickListener(v -> {
            CallMaker.makeAudioCall((Activity) context, item.number);
        });

        Executor.ex(() -> {
            String name = ContactRepo.get().getNameByNumber(item.number);

            // A number with no saved contact is shown as the raw number.
            if (name == null) {
                name = item.number;
            }

            String finalName = name;

            Gui.get().run(() -> {
                // If the holder was recycled for another item before the lookup finished, its tag
                // no longer matches and the stale name and picture are dropped.
                if (holder.itemView.getTag() != item) return;
                holder.tvName.setText(finalName);
                ImageUtil.setImageButTextImage((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.ivProfileImage, finalName);
            });
        });


    }

    @Override
    public int getItemCount() {
        // Before the first setItems call the list is null, so the adapter reports zero rows.
        if (items == null) return 0;

        return items.size();
    }

    class DashboardShortViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivProfileImage;

        public DashboardShortViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
        }
    }


}
