package com.elvalio.itelmobiledialer.chat.chatList;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.util.Util;

/**
 * One conversation in the chat list: its partner (number or group), the last message and the
 * count of unread messages.
 */
public class ChatListItem {
    public String number;
    public String groupId;
    public String name;
    public String lastMessage;
    public MimeType mimeType = MimeType.Text;
    public long time;
    public int deliveryStatus;
    public int messageType;
    public int unreadCount;
    public boolean isEncrypted;

    public ChatListItem() {
    }

    ChatListItem(Cursor c) {
        number = c.getString(c.getColumnIndexOrThrow("number"));
        groupId = c.getString(c.getColumnIndexOrThrow("groupid"));
        name = c.getString(c.getColumnIndexOrThrow("name"));
        String content = c.getString(c.getColumnIndexOrThrow("messagecontent"));
        String mime = c.getString(c.getColumnIndexOrThrow("mime_type"));
        mimeType = TextUtils.isEmpty(mime) ? MimeTypeUtil.getMimeType(content) : MimeTypeUtil.getMimeTypeByName(mime);
        lastMessage = MentionText.getMentionText(ChatUtil.quoteText(mimeType, content == null ? "" : content));
        time = c.getLong(c.getColumnIndexOrThrow("date"));
        deliveryStatus = c.getInt(c.getColumnIndexOrThrow("deliverystatus"));
        messageType = c.getInt(c.getColumnIndexOrThrow("messagetype"));
        unreadCount = c.getInt(c.getColumnIndexOrThrow("unread"));
        isEncrypted = c.getInt(c.getColumnIndexOrThrow("is_encrypted")) == 1;
        // an SMS group's number is its members' numbers joined by commas: named after them, as a group made from the Chats tab
        if (TextUtils.isEmpty(name)) name = isGroup() || number == null ? groupId : Util.joinNamesForNumbers(null, ", ", number.split(","));
    }

    public boolean isGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    public boolean isSMS() {
        return messageType == 3;
    }

    public String getTarget() {
        return isGroup() ? groupId : number;
    }

    public String getName() {
        return name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean hasUnread() {
        return unreadCount > 0;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }
}
