/*
 * Shows the forward-target rows, either contacts or groups, from a paged list, and lets the user
 * toggle each one as selected. The context is captured when a row is created and reused when rows
 * are bound, so binding relies on RecyclerView creating holders first. That context is cast to
 * Activity for image loading. Every tap flips the item's selection flag, updates the check mark
 * and reports the item to the PickerListener.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.material.R;
import com.elvalio.material.databinding.MessageForwardSingleItemViewBinding;

import java.io.File;

public class MessageForwardItemAdapter extends PagedListAdapter<MessageForwardSingleItem, MessageForwardItemAdapter.ViewHolder> {
    private Context context;

    /**
     * Receives every selection toggle. This adapter does not keep the selection itself.
     */
    private PickerListener pickerListener;




    /**
     * Rows whose old item has a null groupId or number never count as the same item, so plain
     * contact rows (groupId null) are always treated as replaced. Contents are only compared after
     * items match, so groupId and number are non-null there.
     */
    private static DiffUtil.ItemCallback<MessageForwardSingleItem> DIFF = new DiffUtil.ItemCallback<MessageForwardSingleItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull MessageForwardSingleItem oldItem, @NonNull MessageForwardSingleItem newItem) {
            return oldItem.groupId != null && oldItem.groupId.equals(newItem.groupId) && oldItem.number != null && oldItem.number.equals(newItem.number);
        }

        @Override
        public boolean areContentsTheSame(@NonNull MessageForwardSingleItem oldItem, @NonNull MessageForwardSingleItem newItem) {
            return oldItem.groupId.equals(newItem.groupId) && oldItem.number.equals(newItem.number) && oldItem.name.equals(newItem.name) && oldItem.isSelected == newItem.isSelected;
        }
    };

    protected MessageForwardItemAdapter(PickerListener pickerListener) {
        super(DIFF);
        this.pickerListener = pickerListener;
    }


    @NonNull
    @Override
    public MessageForwardItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for the later casts to Activity and for getString in onBindViewHolder.
        context = parent.getContext();
        MessageForwardSingleItemViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.message_forward_single_item_view, parent, false);
        return new MessageForwardItemAdapter.ViewHolder(binding);

    }



    @Override
    public void onBindViewHolder(@NonNull final MessageForwardItemAdapter.ViewHolder holder, final int position) {
        MessageForwardSingleItem item = getItem(position);

        if (item != null) {


            // A null groupId marks a contact row. Anything else is a group.
            if (item.groupId == null) {
                String name = item.name;
                if (name == null) {
                    // With no name, the number becomes the title and the second line is blanked,
                    // so the number is not shown twice.
                    name = item.number;
                    holder.binding.tvNumber.setText("");
                } else {
                    holder.binding.tvNumber.setText(item.number);

                }

                // Writes the displayed title back into the item, so a null name becomes the number
                // from then on.
                item.setName(name);
                holder.binding.tvName.setText(name);

                ImageUtil.setImageButTextImage((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.binding.ivProfileImage, name);
            } else {

                // group names carry the group image file name after the separator
                String[] nameImage = item.name.split("_:::\\*:::_");
                // For example, "Team_:::*:::_pic.jpg" splits into ["Team", "pic.jpg"]. A name with
                // no separator, or a trailing one, yields a single element and falls to the else
                // branch.
                if (nameImage.length == 2 && !TextUtils.isEmpty(nameImage[1])) {
                    String groupImageName = nameImage[1];

                    if (groupImageName != null && !"null".equals(groupImageName)
                            && !"".equals(groupImageName)
                            && !TextUtils.isEmpty(groupImageName)) {

                        File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), groupImageName);
                        // If the file is not present in the received-media directory, a null path
                        // is passed so only the text avatar from the name is drawn.
                        if (ProfilePicUploadDownloadHelper.checkIfImageAvailable(file)) {

                            ImageUtil.setImageButTextImage((Activity) context, file.getAbsolutePath(), holder.binding.ivProfileImage, nameImage[0]);
                            holder.binding.tvName.setText(nameImage[0]);
                        } else {

                            ImageUtil.setImageButTextImage((Activity) context, null, holder.binding.ivProfileImage, nameImage[0]);
                            holder.binding.tvName.setText(nameImage[0]);
                        }
                    } else {
                        ImageUtil.setImageButTextImage((Activity) context, null, holder.binding.ivProfileImage, nameImage[0]);
                        holder.binding.tvName.setText(nameImage[0]);
                    }
                    // Strips the image part from the stored name. A later bind of "Team" then
                    // splits to one element and takes the else branch, with the same title.
                    item.setName(nameImage[0]);
                } else {
                    ImageUtil.setImageButTextImage((Activity) context, null, holder.binding.ivProfileImage, nameImage[0]);
                    holder.binding.tvName.setText(nameImage[0]);
                }
                // Group rows always show the group label in place of a number.
                holder.binding.tvNumber.setText(context.getString(R.string.group_chat));
            }



            // The check mark mirrors the item's flag, so a recycled holder does not keep another
            // row's state.
            if (!item.isSelected) {
                holder.binding.check.setVisibility(View.GONE);
            } else {
                holder.binding.check.setVisibility(View.VISIBLE);
            }
            // The listener captures this bind's item. It is replaced on every bind, so a tap
            // always toggles the item currently shown.
            holder.binding.rootContent.setOnClickListener(v -> {
                item.setSelected(!item.isSelected());
                if (!item.isSelected) {
                    holder.binding.check.setVisibility(View.GONE);
                } else {
                    holder.binding.check.setVisibility(View.VISIBLE);
                }
                pickerListener.onPickerStateChanges(item);
            });
        }else {
            // Placeholder row: clear what a recycled holder showed before.
            holder.binding.tvName.setText("");
            holder.binding.tvNumber.setText("");
            holder.binding.check.setVisibility(View.GONE);
            holder.binding.rootContent.setOnClickListener(null);
            holder.binding.getRoot().invalidate();
        }
    }



    /**
     * Holds the generated binding so bind code can reach the row's views directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        MessageForwardSingleItemViewBinding binding;

        public ViewHolder(@NonNull MessageForwardSingleItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
