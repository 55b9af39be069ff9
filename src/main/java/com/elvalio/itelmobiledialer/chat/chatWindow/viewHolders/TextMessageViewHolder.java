package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.appDatabase.repo.ReactionRepo;
import com.elvalio.itelmobiledialer.chat.chatReaction.ChatReactionViewAdapter;
import com.elvalio.itelmobiledialer.chat.chatReaction.ReactionInputDialog;
import com.elvalio.itelmobiledialer.chat.chatReaction.ReactionView;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.linkPreview.LinkPreview;
import com.elvalio.itelmobiledialer.sms.SMSLogStatus;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base bubble: sender (group chats), quoted text of a reply, text, time, delivery state and reactions. A tap selects the
 * message while a selection is running, a long press starts the selection, a double tap opens the
 * reaction picker where the configuration has reactions.
 */
public class TextMessageViewHolder extends RecyclerView.ViewHolder {
    protected final TextView tvName, tvMessage, tvTime, tvDeliveryStatus;
    protected final RecyclerView reactionList;
    protected Message message;
    private long lastTap;

    public TextMessageViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        tvMessage = itemView.findViewById(R.id.tvMessage);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvDeliveryStatus = itemView.findViewById(R.id.tvDeliveryStatus);
        reactionList = itemView.findViewById(R.id.reactionList);
        if (reactionList != null)
            reactionList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        itemView.setOnClickListener(v -> onTap());
        itemView.setOnLongClickListener(v -> {
            if (message == null) return false;
            MessageSelection.addOrRemove(message);
            itemView.setActivated(MessageSelection.isSelected(message));
            return true;
        });
    }

    private void onTap() {
        if (message == null) return;
        if (MessageSelection.isSelecting() || MessageSelection.isSelectForImportantMessageView()) {
            MessageSelection.addOrRemove(message);
            itemView.setActivated(MessageSelection.isSelected(message));
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastTap < 400 && message.mimeType != MimeType.Deleted && Features.hasChatReaction()) {
            int[] xy = new int[2];
            itemView.getLocationOnScreen(xy);
            new ReactionInputDialog(itemView.getContext(), xy[0], xy[1], message).show();
        }
        lastTap = now;
    }

    /**
     * A reply quoting another message (reactions and poll votes quote themselves and are no reply).
     */
    static boolean isReply(Message m) {
        return !TextUtils.isEmpty(m.qcid) && !TextUtils.isEmpty(m.quoteData) && !m.quoteData.equals(m.content);
    }

    public static boolean isReceived(Message m) {
        return m.messageType == 1 || m.messageType == 4;
    }

    public void bindView(Message message) {
        this.message = message;
        if (message == null) return;
        itemView.setActivated(MessageSelection.isSelected(message));
        if (tvName != null) {
            boolean show = ChatProperties.isGroupChat && isReceived(message) && !TextUtils.isEmpty(message.number);
            tvName.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) tvName.setText(NameResolver.getContactNameFromNumberOrEmail(message.number));
        }
        if (tvMessage != null) {
            if (message.mimeType == MimeType.Deleted) {
                tvMessage.setText(R.string.chat_message_deleted);
            } else if (message.mimeType == MimeType.Text || message.mimeType == MimeType.Link) {
                CharSequence text = MentionText.getMentionSpannable(ChatUtil.quoteText(message.mimeType, message.content == null ? "" : message.content));
                if (isReply(message)) text = TextUtils.concat("> " + MentionText.getMentionText(message.quoteData) + "\n", text);
                // a link's preview: its page's title under the text
                String title = message.mimeType == MimeType.Link ? LinkPreview.titleOf(message.linkPreviewInfo) : "";
                if (!TextUtils.isEmpty(title)) text = TextUtils.concat(text, "\n" + title);
                tvMessage.setText(text);
                tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvMessage.setText(ChatUtil.quoteText(message.mimeType, message.content == null ? "" : message.content));
            }
        }
        if (tvTime != null)
            tvTime.setText(DateFormat.getTimeFormat(itemView.getContext()).format(new Date(message.time)));
        if (tvDeliveryStatus != null) {
            tvDeliveryStatus.setVisibility(isReceived(message) ? View.GONE : View.VISIBLE);
            tvDeliveryStatus.setText(statusText(message));
        }
        loadReactions(message);
        // a received message the open window shows is seen: its sender is told (once per message)
        if (ChatProperties.isWindowActive) SeenSender.getAccess().sendSeen(message);
    }

    static int statusText(Message m) {
        if (m.messageType == 3) { // an SMS carries SMSLogStatus values
            switch (m.deliveryStatus) {
                case SMSLogStatus.SUCCESSFUL:
                    return R.string.chat_status_sent;
                case SMSLogStatus.FAILED:
                    return R.string.chat_status_failed;
                default:
                    return R.string.pending;
            }
        }
        if (m.seenTime > 0) return R.string.chat_status_seen;
        switch (m.deliveryStatus) {
            case ChatUtil.STATUS_SENDING:
                return R.string.chat_status_sending;
            case ChatUtil.STATUS_DELIVERED:
                return R.string.chat_status_delivered;
            case ChatUtil.STATUS_FAILED:
                return R.string.chat_status_failed;
            default:
                return R.string.chat_status_sent;
        }
    }

    private void loadReactions(Message m) {
        if (reactionList == null) return;
        if (TextUtils.isEmpty(m.ocid)) {
            reactionList.setVisibility(View.GONE);
            reactionList.setAdapter(null);
            return;
        }
        String ocid = m.ocid;
        Executor.ex(() -> {
            List<Reaction> reactions = ReactionRepo.get().getReactionsByOCID(ocid);
            Gui.get().run(() -> {
                if (message == null || !ocid.equals(message.ocid)) return;
                message.reactions = reactions;
                List<ReactionView> views = new ArrayList<>();
                for (ReactionView v : ReactionView.getInitialList()) {
                    for (Reaction r : reactions) if (r != null && r.reactionIndex == v.getReactionIndex()) v.incrementCount();
                    if (v.getCount() > 0) views.add(v);
                }
                reactionList.setVisibility(views.isEmpty() ? View.GONE : View.VISIBLE);
                reactionList.setAdapter(new ChatReactionViewAdapter(views));
            });
        });
    }
}
