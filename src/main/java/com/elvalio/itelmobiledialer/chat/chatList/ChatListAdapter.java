package com.elvalio.itelmobiledialer.chat.chatList;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.ChatListConfiguration;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.material.BR;
import com.elvalio.material.R;

import java.util.Objects;

/**
 * Rows of the chat list in the configured style; a tap opens the conversation.
 */
public class ChatListAdapter extends PagedListAdapter<ChatListItem, ChatListAdapter.ViewHolder> {
    private static final DiffUtil.ItemCallback<ChatListItem> DIFF = new DiffUtil.ItemCallback<ChatListItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatListItem a, @NonNull ChatListItem b) {
            return Objects.equals(a.getTarget(), b.getTarget()) && a.isEncrypted == b.isEncrypted;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatListItem a, @NonNull ChatListItem b) {
            return a.time == b.time && a.unreadCount == b.unreadCount && a.deliveryStatus == b.deliveryStatus
                    && Objects.equals(a.name, b.name) && Objects.equals(a.lastMessage, b.lastMessage);
        }
    };

    private final Context context;
    private final boolean isSMSList;
    private String searchString = "";

    public ChatListAdapter(Context context, boolean isSMSList) {
        super(DIFF);
        this.context = context;
        this.isSMSList = isSMSList;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString == null ? "" : searchString;
    }

    public String getSearchString() {
        return searchString;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ChatListConfiguration.getListLayout(), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatListItem item = getItem(position);
        holder.binding.setVariable(BR.chatListItem, item);
        holder.binding.executePendingBindings();
        show(holder.itemView, item);
        holder.itemView.setOnClickListener(item == null ? null : v -> ChatWindowActivity.start(
                context != null ? context : v.getContext(), item.isGroup() ? null : item.number,
                item.isGroup() ? item.groupId : null, isSMSList || item.isSMS(), false, item.isEncrypted, null));
    }

    /**
     * Fills the row's views by id, whatever the style: name, last message, time and unread count.
     */
    private static void show(View row, ChatListItem item) {
        TextView name = row.findViewById(R.id.tvName), message = row.findViewById(R.id.tvMessage),
                time = row.findViewById(R.id.tvTime), unread = row.findViewById(R.id.tvUnread);
        View secret = row.findViewById(R.id.iv_secret_chat);
        if (item == null) return;
        if (name != null) name.setText(item.name);
        if (message != null) message.setText(item.lastMessage);
        if (time != null) time.setText(DateUtils.getRelativeTimeSpanString(item.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        if (unread != null) {
            unread.setVisibility(item.hasUnread() ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(item.unreadCount));
        }
        if (secret != null) secret.setVisibility(item.isEncrypted ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
