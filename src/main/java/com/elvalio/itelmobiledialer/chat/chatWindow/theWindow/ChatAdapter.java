/*
 * Feeds a RecyclerView chat window from a database cursor. swapCursor installs the cursor and
 * clears the message caches. getItemCount and getItemViewType then decide how many rows exist and
 * which bubble each row needs. onCreateViewHolder inflates the layout for that view type, and
 * onBindViewHolder looks up the same message again and hands it to the holder. With encryption on,
 * one extra E2E row sits at position 0, and every other position is shifted down by one before the
 * cursor is read.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.ContactMessageCache;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.FutureMessageCache;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageCache;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.AudioMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.CallViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.ConfideMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.ContactMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.DocumentMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.E2EViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.EmptyMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.ImageAndVideoMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.LocationMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.MediaMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.SystemMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.TextMessageViewHolder;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private TaggedLogger logger = new TaggedLogger("ChatWindow");
    /**
     * Holds 1 or 0 and serves both as the encryption flag and as the count of extra leading rows,
     * so it is also the offset subtracted from adapter positions.
     */
    private int endToEndEncryption;
    /**
     * Stays null until swapCursor is first called.
     */
    private Cursor dataCursor = null;

    /**
     * View type codes. A sent and a received variant of the same kind differ by 50, e.g. text is 1
     * and 51. For image/video and sticker/GIF the received variant takes the smaller number.
     */
    private static final int TEXT_MESSAGE_VIEW_SENT = 1;
    private static final int TEXT_MESSAGE_VIEW_RECEIVED = 51;

    private static final int CONTACT_MESSAGE_VIEW_SENT = 2;
    private static final int CONTACT_MESSAGE_VIEW_RECEIVED = 52;

    private static final int MEDIA_MESSAGE_VIEW_SENT = 3;
    private static final int MEDIA_MESSAGE_VIEW_RECEIVED = 53;

    private static final int AUDIO_MESSAGE_VIEW_SENT = 4;
    private static final int AUDIO_MESSAGE_VIEW_RECEIVED = 54;

    private static final int IMAGE_VIDEO_VIEW_RECEIVED = 5;
    private static final int IMAGE_VIDEO_VIEW_SENT = 55;

    private static final int STICKER_GIF_VIEW_RECEIVED = 6;
    private static final int STICKER_GIF_VIEW_SENT = 56;

    private static final int CONFIDE_MESSAGE_VIEW_SENT = 7;
    private static final int CONFIDE_MESSAGE_VIEW_RECEIVED = 57;

    private static final int LOCATION_MESSAGE_VIEW_SENT = 8;
    private static final int LOCATION_MESSAGE_VIEW_RECEIVED = 58;

    private static final int DOCUMENT_MESSAGE_VIEW_SENT = 11;
    private static final int DOCUMENT_MESSAGE_VIEW_RECEIVED = 61;

    /**
     * System, empty, E2E and call rows have one view type each, whatever the message direction.
     */
    private static final int SYSTEM_MESSAGE_VIEW = 100;
    private static final int EMPTY_MESSAGE_VIEW = 101;

    //miscellaneous
    private static final int E2E_VIEW = 102;
    private static final int CALL_VIEW = 103;

    private MessageType messageType;

    /**
     * The boolean is stored as 1 or 0 so it can be added to and subtracted from counts and
     * positions directly.
     */
    public ChatAdapter(boolean isEncrypted, MessageType messageType) {
        endToEndEncryption = isEncrypted ? 1 : 0;
        this.messageType = messageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An exception during inflation is logged and turns into a null holder, the same result as
        // an unknown view type.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Each view type maps to one layout. Sticker/GIF bubbles and generic media bubbles
            // share MediaMessageViewHolder but inflate different layouts.
            switch (viewType) {
                case TEXT_MESSAGE_VIEW_SENT:
                    return new TextMessageViewHolder(layoutInflater.inflate(R.layout.text_bubble_sent, parent, false));

                case TEXT_MESSAGE_VIEW_RECEIVED:
                    return new TextMessageViewHolder(layoutInflater.inflate(R.layout.text_bubble_received, parent, false));

                case CONTACT_MESSAGE_VIEW_SENT:
                    return new ContactMessageViewHolder(layoutInflater.inflate(R.layout.contact_bubble_sent, parent, false));

                case CONTACT_MESSAGE_VIEW_RECEIVED:
                    return new ContactMessageViewHolder(layoutInflater.inflate(R.layout.contact_bubble_received, parent, false));

                case MEDIA_MESSAGE_VIEW_SENT:
                    return new MediaMessageViewHolder(layoutInflater.inflate(R.layout.media_bubble_sent, parent, false));

                case MEDIA_MESSAGE_VIEW_RECEIVED:
                    return new MediaMessageViewHolder(layoutInflater.inflate(R.layout.media_bubble_received, parent, false));

                case IMAGE_VIDEO_VIEW_SENT:
                    return new ImageAndVideoMessageViewHolder(layoutInflater.inflate(R.layout.image_video_bubble_sent, parent, false));

                case IMAGE_VIDEO_VIEW_RECEIVED:
                    return new ImageAndVideoMessageViewHolder(layoutInflater.inflate(R.layout.image_video_bubble_received, parent, false));

                case STICKER_GIF_VIEW_SENT:
                    return new MediaMessageViewHolder(layoutInflater.inflate(R.layout.sticker_gif_bubble_sent, parent, false));

                case STICKER_GIF_VIEW_RECEIVED:
                    return new MediaMessageViewHolder(layoutInflater.inflate(R.layout.sticker_gif_bubble_received, parent, false));

                case CONFIDE_MESSAGE_VIEW_SENT:
                    return new ConfideMessageViewHolder(layoutInflater.inflate(R.layout.confide_bubble_sent, parent, false));

                case CONFIDE_MESSAGE_VIEW_RECEIVED:
                    return new ConfideMessageViewHolder(layoutInflater.inflate(R.layout.confide_bubble_received, parent, false));

                case AUDIO_MESSAGE_VIEW_SENT:
                    return new AudioMessageViewHolder(layoutInflater.inflate(R.layout.audio_bubble_sent, parent, false));

                case AUDIO_MESSAGE_VIEW_RECEIVED:
                    return new AudioMessageViewHolder(layoutInflater.inflate(R.layout.audio_bubble_received, parent, false));

                case LOCATION_MESSAGE_VIEW_SENT:
                    return new LocationMessageViewHolder(layoutInflater.inflate(R.layout.location_bubble_sent, parent, false));

                case LOCATION_MESSAGE_VIEW_RECEIVED:
                    return new LocationMessageViewHolder(layoutInflater.inflate(R.layout.location_bubble_received, parent, false));

                case DOCUMENT_MESSAGE_VIEW_SENT:
                    return new DocumentMessageViewHolder(layoutInflater.inflate(R.layout.document_bubble_sent, parent, false));

                case DOCUMENT_MESSAGE_VIEW_RECEIVED:
                    return new DocumentMessageViewHolder(layoutInflater.inflate(R.layout.document_bubble_received, parent, false));

                case SYSTEM_MESSAGE_VIEW:
                    return new SystemMessageViewHolder(layoutInflater.inflate(R.layout.system_message_bubble, parent, false));

                case EMPTY_MESSAGE_VIEW:
                    return new EmptyMessageViewHolder(layoutInflater.inflate(R.layout.empty_message_bubble, parent, false));

                case E2E_VIEW:
                    return new E2EViewHolder(layoutInflater.inflate(R.layout.end_to_end_bubble, parent, false));

                case CALL_VIEW:
                    return new CallViewHolder(layoutInflater.inflate(R.layout.missed_call_bubble, parent, false));

                default:
                    return null;
            }
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The E2E row needs no message and keeps its raw position.
        if (holder instanceof E2EViewHolder) {
            ((E2EViewHolder) holder).bindView();
            return;
        } else {
            // With encryption on, adapter position 1 becomes cursor row 0; without it, positions
            // are used unchanged.
            position = position - endToEndEncryption;
        }

        Message message = null;
        // REGULAR and FUTURE resolve the position through their caches. Any other type reads the
        // cursor's first row whatever the position, so every row shows that message.
        if (messageType == MessageType.REGULAR) {
            message = MessageCache.findMessage(position, dataCursor);
        } else if (messageType == MessageType.FUTURE) {
            message = FutureMessageCache.findMessage(position, dataCursor);
        } else {
            // The message stays null when the cursor is missing or empty.
            if (dataCursor != null && dataCursor.moveToFirst())
                message = new Message(dataCursor);
        }

        // The first chain binds media, audio, contact, call and system holders. Only
        // ContactMessageViewHolder also receives the adjusted position.
        if (holder instanceof ImageAndVideoMessageViewHolder) {
            ((ImageAndVideoMessageViewHolder) holder).bindView(message);
        } else if (holder instanceof MediaMessageViewHolder) {
            ((MediaMessageViewHolder) holder).bindView(message);
        } else if (holder instanceof AudioMessageViewHolder) {
            ((AudioMessageViewHolder) holder).bindView(message);
        } else if (holder instanceof ContactMessageViewHolder) {
            ((ContactMessageViewHolder) holder).bindView(message, position);
        } else if (holder instanceof CallViewHolder) {
            ((CallViewHolder) holder).bindView(message);
        } else if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).bindView(message);
        }

        // This second chain runs whether or not the first one matched. It binds location, text and
        // empty holders; the empty holder takes no message.
        if (holder instanceof LocationMessageViewHolder) {
            ((LocationMessageViewHolder) holder).bindView(message);
        } else if (holder instanceof TextMessageViewHolder) {
            ((TextMessageViewHolder) holder).bindView(message);
        } else if (holder instanceof EmptyMessageViewHolder) {
            ((EmptyMessageViewHolder) holder).bindView();
        }
    }

    @Override
    public int getItemCount() {
        // Without encryption, a missing or empty cursor still yields one row, which
        // getItemViewType turns into the empty-message bubble. A 5-row cursor gives 5 items; a
        // null cursor gives 1.
        if (endToEndEncryption == 0) {
            if (dataCursor != null && dataCursor.getCount() != 0)
                return dataCursor.getCount();
            else
                return 1;
        } else {
            // With encryption, a missing or closed cursor leaves only the E2E row. Otherwise the
            // count is the cursor rows plus 1, e.g. 5 rows give 6 items.
            if (dataCursor == null || dataCursor.isClosed()) {
                return endToEndEncryption;
            } else {
                return dataCursor.getCount() + endToEndEncryption; // For showing the e2e encryption information
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The E2E check comes first, so with encryption on and an empty cursor the single row at
        // position 0 is the E2E bubble. The empty-bubble shortcut applies only when encryption is
        // off.
        if (endToEndEncryption == 1 && position == 0) {
            return E2E_VIEW;
        } else if (endToEndEncryption == 0 && (dataCursor == null || dataCursor.getCount() == 0)) {
            return EMPTY_MESSAGE_VIEW;
        }

        Message message = null;

        // This is the same lookup onBindViewHolder makes, so the chosen view type and the bound
        // message agree on which row is meant.
        if (messageType == MessageType.REGULAR) {
            message = MessageCache.findMessage(position - endToEndEncryption, dataCursor);
        } else if (messageType == MessageType.FUTURE) {
            message = FutureMessageCache.findMessage(position - endToEndEncryption, dataCursor);
        } else {
            // INFO mode always takes the first cursor row.
            if (dataCursor.moveToFirst())
                message = new Message(dataCursor);
        }

        // A null message, or a mime type missing from both switches, falls through to the empty
        // bubble at the end.
        if (message != null) {
            // Confide is checked before mime type, so a confide message of any kind gets the
            // confide bubble. messageType 1 picks the received layout and any other value the sent
            // one.
            if (message.isConfide) {
                if (message.messageType == 1) {
                    return CONFIDE_MESSAGE_VIEW_RECEIVED;
                } else {
                    return CONFIDE_MESSAGE_VIEW_SENT;
                }
            }

            // messageType 1 or 4 selects the received layouts; every other value selects the sent
            // layouts.
            if (message.messageType == 1 || message.messageType == 4) {
                switch (message.mimeType) {
                    case Text:
                    case Link:
                    case Dummy:
                        return TEXT_MESSAGE_VIEW_RECEIVED;
                    case Contact:
                        return CONTACT_MESSAGE_VIEW_RECEIVED;
                    // Call and System rows use the same view type in both directions.
                    case Call:
                        return CALL_VIEW;
                    case System:
                        return SYSTEM_MESSAGE_VIEW;
                    case Sticker:
                    case CallRejectSticker:
                    case StaticSticker:
                        return STICKER_GIF_VIEW_RECEIVED;
                    case Audio:
                        return AUDIO_MESSAGE_VIEW_RECEIVED;
                    case Location:
                        return LOCATION_MESSAGE_VIEW_RECEIVED;
                    case Image:
                    case Video:
                        return IMAGE_VIDEO_VIEW_RECEIVED;
                    case GIF:
                        return STICKER_GIF_VIEW_RECEIVED;
                    case Document:
                        return DOCUMENT_MESSAGE_VIEW_RECEIVED;
                    // Deleted messages reuse the text bubble.
                    case Deleted:
                        return TEXT_MESSAGE_VIEW_RECEIVED;
                    // A location request uses the generic media bubble, not the location bubble.
                    case LocationRequest:
                        return MEDIA_MESSAGE_VIEW_RECEIVED;
                }
            } else {
                // This switch mirrors the received one case for case, mapping each mime type to
                // its sent counterpart.
                switch (message.mimeType) {
                    case Text:
                    case Link:
                    case Dummy:
                        return TEXT_MESSAGE_VIEW_SENT;
                    case Contact:
                        return CONTACT_MESSAGE_VIEW_SENT;
                    case Call:
                        return CALL_VIEW;
                    case System:
                        return SYSTEM_MESSAGE_VIEW;
                    case Sticker:
                    case CallRejectSticker:
                    case StaticSticker:
                        return STICKER_GIF_VIEW_SENT;
                    case Audio:
                        return AUDIO_MESSAGE_VIEW_SENT;
                    case Location:
                        return LOCATION_MESSAGE_VIEW_SENT;
                    case Image:
                    case Video:
                        return IMAGE_VIDEO_VIEW_SENT;
                    case GIF:
                        return STICKER_GIF_VIEW_SENT;
                    case Document:
                        return DOCUMENT_MESSAGE_VIEW_SENT;
                    case Deleted:
                        return TEXT_MESSAGE_VIEW_SENT;
                    case LocationRequest:
                        return MEDIA_MESSAGE_VIEW_SENT;
                }
            }
        }

        return EMPTY_MESSAGE_VIEW;
    }

    /**
     * The message caches and the column index cache are cleared before the new cursor is
     * installed, so later lookups by position read the new cursor. The previous cursor is not
     * closed here.
     */
    public void swapCursor(Cursor data) {
        logger.log(data);
        //invalidate the message cache;
        MessageCache.invalidate();
        FutureMessageCache.invalidate();
        Message.ColumnIndexCache.clear();
        ContactMessageCache.invalidate();

        dataCursor = data;
        // A full refresh is used because the row count, the E2E offset and every row's view type
        // can change with the new cursor.
        notifyDataSetChanged();
    }

    /**
     * REGULAR and FUTURE choose which cache resolves a position to a message. INFO bypasses both
     * and shows the cursor's first row.
     */
    public enum MessageType {
        REGULAR,
        FUTURE,
        INFO
    }
}
