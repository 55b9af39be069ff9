package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.AudioMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.CallViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.ContactMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.E2EViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.EmptyMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.EventMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.ImageAndVideoMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.MediaMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.PollMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.SystemMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.TextMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.Objects;

/**
 * Paged twin of ChatAdapter: the same bubbles for PagedList<Message> (chat window, important
 * messages, message status), plus event and poll cards. REGULAR shows every row; INFO shows only
 * the first row (the message whose status is inspected). With encryption on, a banner row sits
 * at position 0.
 */
public class JetPackChatAdapter extends PagedListAdapter<Message, RecyclerView.ViewHolder> {
    public enum MessageType {REGULAR, INFO}

    private static final int EVENT_SENT = 9, EVENT_RECEIVED = 59, POLL_SENT = 10, POLL_RECEIVED = 60;
    private static final int EMPTY = 101, E2E = 102;

    private static final DiffUtil.ItemCallback<Message> DIFF = new DiffUtil.ItemCallback<Message>() {
        @Override
        public boolean areItemsTheSame(@NonNull Message a, @NonNull Message b) {
            return Objects.equals(a.callerId, b.callerId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Message a, @NonNull Message b) {
            return Objects.equals(a.content, b.content) && a.deliveryStatus == b.deliveryStatus
                    && a.seenTime == b.seenTime && a.mimeType == b.mimeType && Objects.equals(a.filePathLocal, b.filePathLocal)
                    && Objects.equals(a.linkPreviewInfo, b.linkPreviewInfo) && a.reactionTime == b.reactionTime;
        }
    };

    private final int banner;
    private final MessageType messageType;
    /**
     * Builds the plain bubbles exactly as the cursor adapter does.
     */
    private final ChatAdapter bubbles;

    public JetPackChatAdapter(boolean isEncrypted, MessageType messageType) {
        super(DIFF);
        banner = isEncrypted ? 1 : 0;
        this.messageType = messageType;
        bubbles = new ChatAdapter(isEncrypted, ChatAdapter.MessageType.REGULAR);
    }

    private int rows() {
        int n = super.getItemCount();
        return messageType == MessageType.INFO ? Math.min(n, 1) : n;
    }

    @Override
    public int getItemCount() {
        return rows() + banner;
    }

    public Message getMessageAt(int position) {
        int p = position - banner;
        return p < 0 || p >= rows() ? null : getItem(p);
    }

    @Override
    public int getItemViewType(int position) {
        if (banner == 1 && position == 0) return E2E;
        Message m = getMessageAt(position);
        if (m == null) return EMPTY;
        return viewType(m);
    }

    /**
     * Same choice as ChatAdapter.getItemViewType; messageType 1 and 4 are received.
     */
    static int viewType(Message m) {
        boolean received = m.messageType == 1 || m.messageType == 4;
        if (m.isConfide) return received ? 57 : 7;
        switch (m.mimeType == null ? MimeType.Text : m.mimeType) {
            case Event:
                return received ? EVENT_RECEIVED : EVENT_SENT;
            case Poll:
                return received ? POLL_RECEIVED : POLL_SENT;
            case Text:
            case Link:
            case Dummy:
            case Deleted:
                return received ? 51 : 1;
            case Contact:
                return received ? 52 : 2;
            case Call:
                return 103;
            case System:
                return 100;
            case Sticker:
            case CallRejectSticker:
            case StaticSticker:
            case GIF:
                return received ? 6 : 56;
            case Audio:
                return received ? 54 : 4;
            case Location:
                return received ? 58 : 8;
            case Image:
            case Video:
                return received ? 5 : 55;
            case Document:
                return received ? 61 : 11;
            case LocationRequest:
                return received ? 53 : 3;
            default:
                return EMPTY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case EVENT_SENT:
                return new EventMessageViewHolder(inflater.inflate(com.elvalio.material.R.layout.chat_event_bubble_sent, parent, false));
            case EVENT_RECEIVED:
                return new EventMessageViewHolder(inflater.inflate(com.elvalio.material.R.layout.chat_event_bubble_received, parent, false));
            case POLL_SENT:
                return new PollMessageViewHolder(inflater.inflate(com.elvalio.material.R.layout.chat_poll_bubble_sent, parent, false));
            case POLL_RECEIVED:
                return new PollMessageViewHolder(inflater.inflate(com.elvalio.material.R.layout.chat_poll_bubble_received, parent, false));
            default:
                RecyclerView.ViewHolder h = bubbles.onCreateViewHolder(parent, viewType);
                return h != null ? h : new EmptyMessageViewHolder(inflater.inflate(com.elvalio.material.R.layout.empty_message_bubble, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof E2EViewHolder) {
            ((E2EViewHolder) holder).bindView();
            return;
        }
        if (holder instanceof EmptyMessageViewHolder) {
            ((EmptyMessageViewHolder) holder).bindView();
            return;
        }
        Message m = getMessageAt(position);
        if (holder instanceof ContactMessageViewHolder) ((ContactMessageViewHolder) holder).bindView(m, position);
        else if (holder instanceof TextMessageViewHolder) ((TextMessageViewHolder) holder).bindView(m);
        else if (holder instanceof CallViewHolder) ((CallViewHolder) holder).bindView(m);
        else if (holder instanceof SystemMessageViewHolder) ((SystemMessageViewHolder) holder).bindView(m);
    }

    /**
     * Adapter position of the message with this ocid, or -1.
     */
    public int positionOf(String ocid) {
        if (ocid == null) return -1;
        for (int i = 0; i < rows(); i++) {
            Message m = getItem(i);
            if (m != null && (ocid.equals(m.ocid) || ocid.equals(m.callerId))) return i + banner;
        }
        return -1;
    }
}
