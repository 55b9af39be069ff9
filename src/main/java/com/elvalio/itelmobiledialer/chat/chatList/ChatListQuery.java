package com.elvalio.itelmobiledialer.chat.chatList;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the messages table, newest first: one row per number or group (and
 * encryption), carrying its newest message (SQLite takes the bare columns of a MAX() group from
 * the row holding the maximum), the partner's name and the unread count.
 */
class ChatListQuery {
    static final int ALL = 0, IM = 1, SMS = 2;

    static SimpleSQLiteQuery query(int type, String searchFilter) {
        String kind = type == SMS ? " AND m.messagetype = 3" : type == IM ? " AND m.messagetype <> 3" : "";
        String sql = "SELECT m.number AS number, m.groupid AS groupid, m.messagecontent AS messagecontent,"
                + " m.mime_type AS mime_type, m.deliverystatus AS deliverystatus, m.messagetype AS messagetype,"
                + " m.is_encrypted AS is_encrypted, MAX(m.date) AS date, SUM(CASE WHEN m.notification > 0 THEN 1 ELSE 0 END) AS unread,"
                + " COALESCE((SELECT g.groupname FROM group_table g WHERE g.groupid = m.groupid LIMIT 1),"
                + " (SELECT c.name FROM contacts c WHERE c.processed_number = m.number LIMIT 1)) AS name"
                + " FROM messages m WHERE (m.mime_type IS NULL OR m.mime_type NOT IN ('PollVote', 'Reaction'))" + kind
                + " GROUP BY CASE WHEN m.groupid IS NULL OR m.groupid = '' THEN m.number ELSE m.groupid END, m.is_encrypted"
                + " HAVING name LIKE ? OR number LIKE ? OR groupid LIKE ?"
                + " ORDER BY date DESC";
        return new SimpleSQLiteQuery(sql, new Object[]{searchFilter, searchFilter, searchFilter});
    }

    static LiveData<PagedList<ChatListItem>> paged(int type, String searchFilter) {
        DataSource.Factory<Integer, ChatListItem> factory = new DataSource.Factory<Integer, ChatListItem>() {
            @NonNull
            @Override
            public DataSource<Integer, ChatListItem> create() {
                return new LimitOffsetDataSource<ChatListItem>(AppDatabase.get(), query(type, searchFilter), false,
                        "messages", "group_table", "contacts") {
                    @Override
                    protected List<ChatListItem> convertRows(Cursor cursor) {
                        List<ChatListItem> items = new ArrayList<>();
                        while (cursor.moveToNext()) items.add(new ChatListItem(cursor));
                        return items;
                    }
                };
            }
        };
        return new LivePagedListBuilder<>(factory, 20).build();
    }
}
