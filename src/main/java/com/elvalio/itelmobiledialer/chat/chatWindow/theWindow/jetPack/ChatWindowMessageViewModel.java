package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the conversation the window shows (ChatProperties and Target must be set first),
 * oldest first. The list reloads by itself whenever the messages table changes.
 */
public class ChatWindowMessageViewModel extends ViewModel {
    private final LiveData<PagedList<Message>> messages;

    public ChatWindowMessageViewModel() {
        messages = new LivePagedListBuilder<>(factory(Target.target, ChatProperties.isGroupChat, ChatProperties.isEncryptedChat), 50).build();
    }

    public LiveData<PagedList<Message>> getMessages() {
        return messages;
    }

    /**
     * Group chats are found by group id, one-to-one chats by number among rows without a group.
     */
    public static SimpleSQLiteQuery query(String target, boolean isGroup, boolean isEncrypted) {
        String where = isGroup ? DatabaseConstants.KEY_GROUP_ID + " = ?"
                : DatabaseConstants.KEY_NUMBER + " = ? AND (" + DatabaseConstants.KEY_GROUP_ID + " IS NULL OR " + DatabaseConstants.KEY_GROUP_ID + " = '')";
        // reaction_time: the latest reaction to the message, so a reacted bubble is drawn again
        return new SimpleSQLiteQuery("SELECT *, (SELECT MAX(reaction_time) FROM reaction WHERE reaction.ocid = " + DatabaseConstants.MESSAGE_TABLE
                + ".ocid) AS reaction_time FROM " + DatabaseConstants.MESSAGE_TABLE + " WHERE " + where
                + " AND " + DatabaseConstants.KEY_IS_ENCRYPTED + " = ?"
                + " AND (" + DatabaseConstants.KEY_MIME_TYPE + " IS NULL OR " + DatabaseConstants.KEY_MIME_TYPE + " NOT IN ('PollVote', 'Reaction'))"
                + DatabaseConstants.READY_CONDITION + " ORDER BY " + DatabaseConstants.KEY_TIME + " ASC",
                new Object[]{target, isEncrypted ? 1 : 0});
    }

    public static DataSource.Factory<Integer, Message> factory(String target, boolean isGroup, boolean isEncrypted) {
        return new DataSource.Factory<Integer, Message>() {
            @NonNull
            @Override
            public DataSource<Integer, Message> create() {
                return new LimitOffsetDataSource<Message>(AppDatabase.get(), query(target, isGroup, isEncrypted), false, DatabaseConstants.MESSAGE_TABLE) {
                    @Override
                    protected List<Message> convertRows(Cursor cursor) {
                        List<Message> list = new ArrayList<>();
                        synchronized (Message.ColumnIndexCache.class) {
                            Message.ColumnIndexCache.clear();
                            while (cursor.moveToNext()) list.add(new Message(cursor));
                        }
                        return list;
                    }
                };
            }
        };
    }
}
