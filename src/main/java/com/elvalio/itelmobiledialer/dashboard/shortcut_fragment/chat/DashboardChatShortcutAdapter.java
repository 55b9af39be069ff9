/*
 * Binds frequent-chat items to shortcut tiles and opens ChatWindowActivity on tap. Items with a
 * groupId are group chats: their name and picture come from groupName, which may carry an image
 * file name after a separator, and are set during the bind itself. Other items get a contact name
 * for their number through Executor.ex and Gui.get().run, guarded by the row's tag as in the call
 * shortcut adapter. Each row also shows an unread indicator when notificationCount is positive.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.material.R;

import java.io.File;
import java.util.List;

public class DashboardChatShortcutAdapter extends RecyclerView.Adapter<DashboardChatShortcutAdapter.DashboardShortViewHolder> {
    private List<DashboardChatShortCutItem> items;
    /**
     * Captured from the parent in onCreateViewHolder, and the image and name calls cast it to
     * Activity.
     */
    private Context context;

    public void setItems(List<DashboardChatShortCutItem> items) {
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
        DashboardChatShortCutItem item = items.get(position);
        // Set before any branch, so a pending name lookup from an earlier bind of this holder sees
        // a different tag and discards its result.
        holder.itemView.setTag(item);

        // A non-null groupId marks a group chat. The click handler still passes number as well as
        // groupId to the chat window.
        boolean isGroup = item.groupId != null;

        if (isGroup) {

            // groupName may have the form name, separator, image file. split takes a regex, hence
            // the escaped asterisk. For example, "Team_:::*:::_t.jpg" yields ["Team", "t.jpg"].
            if (item.groupName != null && item.groupName.contains("_:::*:::_")) {
                String nameImage[] = item.groupName.split("_:::\\*:::_");
                // split drops trailing empty strings, so "Team_:::*:::_" yields a single part and
                // reaches the else branch, which shows the whole raw groupName.
                if (nameImage.length == 2 && (!TextUtils.isEmpty(nameImage[1]))) {
                    String groupImageName = nameImage[1];
                    // The literal text "null" is treated like a missing image name.
                    if (groupImageName != null && !"null".equals(groupImageName) && !"".equals(groupImageName) && (!TextUtils.isEmpty(groupImageName))) {
                        // The image is looked up by file name in the received-media directory. If
                        // it is not available, a text image built from the name part is shown
                        // instead.
                        File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), groupImageName);
                        if (ProfilePicUploadDownloadHelper.checkIfImageAvailable(file)) {
                            ImageUtil.setImageButTextImage((Activity) context, file.getAbsolutePath(), holder.ivProfileImage, nameImage[0]);
                            holder.tvName.setText(nameImage[0]);
                        } else {
                            ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, nameImage[0]);
                            holder.tvName.setText(nameImage[0]);
                        }
                    } else {
                        ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, nameImage[0]);
                        holder.tvName.setText(nameImage[0]);
                    }
                } else {
                    ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, item.groupName);
                    holder.tvName.setText(item.groupName);
                }

            } else {
                ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, item.groupName);
                holder.tvName.setText(item.groupName);
            }

        } else {
            // A single contact resolves its name for item.number through the same lookup, fallback
            // and tag check as in the call shortcut adapter.
            Executor.ex(() -> {
                String name = ContactRepo.get().getNameByNumber(item.number);

                if (name == null) {
                    name = item.number;
                }

                String finalName = name;

                Gui.get().run(() -> {
                    // Drops the result when the holder has since been bound to another item,
                    // whether that item is a group or a contact.
                    if (holder.itemView.getTag() != item) return;
                    holder.tvName.setText(finalName);
                    ImageUtil.setImageButTextImage((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.ivProfileImage, finalName);
                });
            });
        }

        // Both branches set visibility, because a recycled holder keeps the indicator state of its
        // previous row.
        if (item.notificationCount > 0)
            holder.notificationIndicator.setVisibility(View.VISIBLE);
        else
            holder.notificationIndicator.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(v -> {

            Intent intent = new Intent(context, ChatWindowActivity.class);
            // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP with SINGLE_TOP
            // brings an existing ChatWindowActivity in the task to the front, clears the
            // activities above it and delivers this intent to it instead of creating a new
            // instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A timestamp action makes each launch intent differ from earlier ones.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.putExtra("KEY_NUMBER", item.number);
            intent.putExtra("KEY_GROUP_ID", item.groupId);
            // Opens the chat with KEY_IS_ENCRYPTED set to 0 for every item.
            intent.putExtra("KEY_IS_ENCRYPTED", 0);

            context.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setItems has supplied a list.
        if (items == null) return 0;

        return items.size();
    }

    class DashboardShortViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivProfileImage;
        ImageView notificationIndicator;

        public DashboardShortViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
            notificationIndicator = itemView.findViewById(R.id.ivNotification);
        }
    }


}
