package com.elvalio.itelmobiledialer.chat.chatList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.ChatListConfiguration;
import com.elvalio.itelmobiledialer.Config.ChatListLongPressOptionsConfigurator;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.MuteChatData;
import com.elvalio.itelmobiledialer.util.NativeContactUtil;
import com.elvalio.material.BR;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Rows of the chat list in the configured style; a tap opens the conversation, a long press offers
 * the options ChatListLongPressOptionsConfigurator enables.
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
        holder.itemView.setOnLongClickListener(item == null ? null : v -> {
            showLongPressOptions(context != null ? context : v.getContext(), item);
            return true;
        });
    }

    /**
     * A muted chat is kept under its target and 0 (plain) or 1 (encrypted) as MuteChatData's chat
     * type, the e2e value its notifications carry.
     */
    public static int chatType(boolean isEncrypted) {
        return isEncrypted ? 1 : 0;
    }

    static void showLongPressOptions(Context context, ChatListItem item) {
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        String target = item.getTarget();
        int chatType = chatType(item.isEncrypted);
        boolean single = !item.isGroup();
        if (ChatListLongPressOptionsConfigurator.hasCall() && single) {
            labels.add(context.getString(R.string.voice_call));
            actions.add(() -> IntentUtil.sendStartCallIntent(context, item.number));
        }
        if (ChatListLongPressOptionsConfigurator.hasVideoCall() && single) {
            labels.add(context.getString(R.string.video_call));
            actions.add(() -> IntentUtil.sendStartVideoCallIntent(context, item.number));
        }
        if (ChatListLongPressOptionsConfigurator.hasAddShortCut()) {
            labels.add(context.getString(R.string.chat_add_shortcut));
            actions.add(() -> addShortcut(context, item));
        }
        if (ChatListLongPressOptionsConfigurator.hasMute()) {
            boolean muted = MuteChatData.isMutedChat(target, chatType);
            labels.add(context.getString(muted ? R.string.chat_unmute : R.string.chat_mute));
            actions.add(() -> {
                if (muted) MuteChatData.removeFromMuteList(target, chatType);
                else MuteChatData.putInMuteList(target, chatType, System.currentTimeMillis() + DateUtils.YEAR_IN_MILLIS, false);
            });
        }
        if (ChatListLongPressOptionsConfigurator.hasSecretChat() && single && !item.isEncrypted) {
            labels.add(context.getString(R.string.chat_secret_chat));
            actions.add(() -> ChatWindowActivity.start(context, item.number, null, false, false, true, null));
        }
        if (ChatListLongPressOptionsConfigurator.hasCallInfo() && single) {
            labels.add(context.getString(R.string.chat_call_info));
            actions.add(() -> CallLogDetailsActivity.start(context, item.number, item.name));
        }
        if (ChatListLongPressOptionsConfigurator.hasBlock() && single) {
            labels.add(context.getString(R.string.chat_block));
            actions.add(() -> ContactBlockHelper.getAccess().block(item.number));
        }
        if (ChatListLongPressOptionsConfigurator.hasAddContact() && single && context instanceof Activity) {
            labels.add(context.getString(R.string.chat_add_contact));
            actions.add(() -> NativeContactUtil.saveContact((Activity) context, item.number));
        }
        if (ChatListLongPressOptionsConfigurator.hasDelete()) {
            labels.add(context.getString(R.string.delete));
            actions.add(() -> Executor.ex(() -> MessageRepo.get().deleteConversation(target, item.isGroup(), item.isEncrypted)));
        }
        if (labels.isEmpty()) return;
        new AlertDialog.Builder(context).setTitle(item.name)
                .setItems(labels.toArray(new String[0]), (d, which) -> actions.get(which).run()).show();
    }

    private static void addShortcut(Context context, ChatListItem item) {
        Intent intent = new Intent(context, ChatWindowActivity.class).setAction(Intent.ACTION_VIEW);
        intent.putExtra(ChatWindowActivity.KEY_NUMBER, item.isGroup() ? null : item.number);
        intent.putExtra(ChatWindowActivity.KEY_GROUP_ID, item.isGroup() ? item.groupId : null);
        intent.putExtra(ChatWindowActivity.KEY_IS_ENCRYPTED, item.isEncrypted);
        ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, "chat_" + item.getTarget() + chatType(item.isEncrypted))
                .setShortLabel(TextUtils.isEmpty(item.name) ? item.getTarget() : item.name).setIntent(intent).build(), null);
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
