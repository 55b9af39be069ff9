/*
 * Binds each chat storage item to a row showing its picture, name and media size; tapping a row
 * opens ChatStorageDetailsActivity for that item. Group pictures come from the item's image file
 * name and single chat pictures from ProfilePictureDataProvider by number, with the name also
 * passed to ImageUtil in every case.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ChatStorageListSingleItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatStorageListAdapter extends RecyclerView.Adapter<ChatStorageListAdapter.ChatStorageListViewHolder> {

    private List<ChatStorageListSingleItem> items = new ArrayList<>();

    public List<ChatStorageListSingleItem> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, not a copy; the caller must notify the adapter after changing
     * it.
     */
    public void setItems(List<ChatStorageListSingleItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ChatStorageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatStorageListSingleItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_storage_list_single_item, parent, false);
        return new ChatStorageListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatStorageListViewHolder holder, int position) {
        final ChatStorageListSingleItem item = items.get(position);
        // A null entry only invalidates the row's bindings and sets no click handler.
        if (item == null) {
            holder.binding.invalidateAll();
        } else {
            holder.binding.name.setText(item.getName());
            if (item.isGroup) {
                String imageFileName = item.imageURL;
                // A missing file name, including the literal text "null", passes a null path to
                // ImageUtil.
                if (imageFileName == null || imageFileName.equals("null")) {
                    ImageUtil.setImageButTextImageOnException(null, holder.binding.profileImage, item.getName());
                } else {
                    // A group image file name is resolved in the received media directory.
                    // A full path is used as it is.
                    File image = new File(imageFileName).isAbsolute() ? new File(imageFileName) : new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), imageFileName);
                    // E.g. "g1.jpg" becomes that name under the received media directory, while
                    // "/a/g1.jpg" is used unchanged.
                    ImageUtil.setImageButTextImageOnException(image.getPath(), holder.binding.profileImage, item.getName());
                }

            } else {
                // Single chats look up the picture by the item's target, the number.
                String picturePath = ProfilePictureDataProvider.getProfilePicturePath(item.getTarget());
                ImageUtil.setImageButTextImageOnException(picturePath, holder.binding.profileImage, item.getName());
            }
            holder.binding.size.setText(item.getSize());

            // The listener is replaced on every bind, so a recycled row opens the item it now
            // shows, not an older one.
            holder.binding.getRoot().setOnClickListener(v -> ChatStorageDetailsActivity.showActivity(holder.itemView.getContext(), item));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ChatStorageListViewHolder extends RecyclerView.ViewHolder {
        ChatStorageListSingleItemBinding binding;

        public ChatStorageListViewHolder(ChatStorageListSingleItemBinding b) {
            super(b.getRoot());
            this.binding = b;
        }
    }
}
