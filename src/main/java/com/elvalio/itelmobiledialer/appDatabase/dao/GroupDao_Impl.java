package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Group;

import java.util.Arrays;
import java.util.List;

import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.num;
import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.str;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  private static final String[] TABLES = {"group_table"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

  private final EntityDeletionOrUpdateAdapter<Group> __deletionAdapterOfGroup;

  private final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_table` (`groupid`,`callerid`,`groupname`,`number`,`creatorNumber`,`creator`,`member`,`group_type`,`is_encrypted_group`,`buddy_public_key`,`buddy_seed`,`group_private_key`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_table` WHERE `groupid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        stmt.bindString(1, value.groupId);
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `group_table` SET `groupid` = ?,`callerid` = ?,`groupname` = ?,`number` = ?,`creatorNumber` = ?,`creator` = ?,`member` = ?,`group_type` = ?,`is_encrypted_group` = ?,`buddy_public_key` = ?,`buddy_seed` = ?,`group_private_key` = ?,`date` = ? WHERE `groupid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Group value) {
        __bind(stmt, value);
        stmt.bindString(14, value.groupId);
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, Group value) {
    RoomQueries.bind(stmt, Arrays.asList(value.groupId, value.callerId, value.groupName, value.number, value.creatorNumber,
        value.isCreator, value.isMember, value.groupType, value.isEncryptedGroup, value.buddyPublicKey, value.buddySeed,
        value.groupPrivateKey, value.date));
  }

  static Group __entityCursorConverter_Group(Cursor cursor) {
    final Group _entity = new Group();
    final String groupId = str(cursor, cursor.getColumnIndex("groupid"));
    _entity.groupId = groupId == null ? "" : groupId;
    _entity.callerId = str(cursor, cursor.getColumnIndex("callerid"));
    _entity.groupName = str(cursor, cursor.getColumnIndex("groupname"));
    _entity.number = str(cursor, cursor.getColumnIndex("number"));
    _entity.creatorNumber = str(cursor, cursor.getColumnIndex("creatorNumber"));
    _entity.isCreator = (int) num(cursor, cursor.getColumnIndex("creator"));
    _entity.isMember = (int) num(cursor, cursor.getColumnIndex("member"));
    _entity.groupType = str(cursor, cursor.getColumnIndex("group_type"));
    _entity.isEncryptedGroup = (int) num(cursor, cursor.getColumnIndex("is_encrypted_group"));
    _entity.buddyPublicKey = str(cursor, cursor.getColumnIndex("buddy_public_key"));
    _entity.buddySeed = str(cursor, cursor.getColumnIndex("buddy_seed"));
    _entity.groupPrivateKey = str(cursor, cursor.getColumnIndex("group_private_key"));
    _entity.date = num(cursor, cursor.getColumnIndex("date"));
    return _entity;
  }

  @Override
  public long insert(Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGroup.insertAndReturnId(group);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Group> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfGroup.insertAndReturnIdsList(groups);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Group getGroupById(String groupId) {
    return RoomQueries.first(__db, GroupDao_Impl::__entityCursorConverter_Group, "SELECT * FROM group_table WHERE groupid=? LIMIT 1", groupId);
  }

  @Override
  public LiveData<List<Group>> getAllGroupLive() {
    return RoomQueries.live(__db, TABLES, GroupDao_Impl::__entityCursorConverter_Group, "SELECT * FROM group_table ORDER BY date DESC");
  }

  @Override
  public List<String> allUniqueGroupIds() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT DISTINCT groupid FROM group_table");
  }

  @Override
  public int updateMembership(String groupId, int isMember) {
    return RoomQueries.exec(__db, "UPDATE group_table SET member=? WHERE groupid=?", isMember, groupId);
  }

  @Override
  public int updateMembers(String groupId, String members) {
    return RoomQueries.exec(__db, "UPDATE group_table SET number=? WHERE groupid=?", members, groupId);
  }

  @Override
  public int updateName(String groupId, String groupName) {
    return RoomQueries.exec(__db, "UPDATE group_table SET groupname=? WHERE groupid=?", groupName, groupId);
  }

  @Override
  public int updateE2E(String groupId, String publicKey, String seed, String privateKey) {
    return RoomQueries.exec(__db, "UPDATE group_table SET buddy_public_key=?, buddy_seed=?, group_private_key=? WHERE groupid=?", publicKey, seed, privateKey, groupId);
  }
}
