package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.MessageSelectionInteractionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages the user selected (long press in the chat window, tap in important messages), kept
 * for forwarding.
 */
public class MessageSelection {
    private static final List<Message> selected = new ArrayList<>();
    private static MessageSelectionInteractionListener listener;
    private static boolean selectForImportantMessageView;

    public static void attachListener(MessageSelectionInteractionListener l) {
        listener = l;
    }

    public static void setSelectForImportantMessageView(boolean value) {
        selectForImportantMessageView = value;
    }

    public static boolean isSelectForImportantMessageView() {
        return selectForImportantMessageView;
    }

    public static boolean isSelecting() {
        return !selected.isEmpty();
    }

    public static List<Message> getAll() {
        return selected;
    }

    public static boolean isSelected(Message message) {
        return indexOf(message) >= 0;
    }

    private static int indexOf(Message message) {
        for (int i = 0; i < selected.size(); i++) {
            Message m = selected.get(i);
            if (m == message || (m.callerId != null && m.callerId.equals(message.callerId))) return i;
        }
        return -1;
    }

    public static void addOrRemove(Message message) {
        if (message == null) return;
        int i = indexOf(message);
        if (i >= 0) selected.remove(i);
        else selected.add(message);
        if (listener != null) listener.onSelectOrDeselect();
    }

    public static void exitSelection() {
        selected.clear();
        if (listener != null) listener.onSelectOrDeselect();
    }

    private static boolean isFile(Message m) {
        return m.mimeType == MimeType.Image || m.mimeType == MimeType.Video || m.mimeType == MimeType.Audio
                || m.mimeType == MimeType.Document;
    }

    public static boolean containsFile() {
        for (Message m : selected) if (isFile(m)) return true;
        return false;
    }

    /**
     * Forwards every selected message to one conversation: texts as they are, files as a file
     * message pointing at the same server file with its caption.
     */
    public static void sendSelectedMessages(String target, boolean isGroup, boolean isEncrypted) {
        new Sender.Configuration().target(target).isGroupChat(isGroup).isEncryptedChat(isEncrypted).configure();
        for (Message m : new ArrayList<>(selected)) {
            String content = m.content;
            if (isFile(m) && content != null && !content.startsWith(Constants.SEND_FILE_PREFIX)
                    && !content.startsWith(Constants.SEND_FILE_PREFIX_SENDER)) {
                content = Constants.SEND_FILE_PREFIX + content + Constants.SEND_FILE_SUFFIX;
            } else if (content != null && content.startsWith(Constants.SEND_FILE_PREFIX_SENDER)) {
                content = Constants.SEND_FILE_PREFIX + content.substring(Constants.SEND_FILE_PREFIX_SENDER.length());
            }
            Sender.getAccess().sendTextMessage(content);
        }
    }
}
