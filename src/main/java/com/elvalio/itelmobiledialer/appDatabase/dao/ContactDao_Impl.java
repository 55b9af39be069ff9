package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.pojo.ContactNameNumber;

import java.util.List;

import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.num;
import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.str;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
  static final String COLUMNS = "`number`,`name`,`lookup_key`,`contact_id`,`photo_uri`,`processed_number`,`is_favourite`,`publicKey`,`seed`,`designation`,`officeName`,`isDeleted`,`isSignedUp`,`profilePicture`,`profileHash`,`email`,`phoneNumber`,`sortOrder`";

  private static final String[] TABLES = {"contacts"};

  private static final String[] TABLES_JOINED = {"contacts", "subscriber", "block"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `contacts` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `contacts` WHERE `processed_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindString(1, value.processedNumber);
      }
    };
    this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `contacts` SET `number` = ?,`name` = ?,`lookup_key` = ?,`contact_id` = ?,`photo_uri` = ?,`processed_number` = ?,`is_favourite` = ?,`publicKey` = ?,`seed` = ?,`designation` = ?,`officeName` = ?,`isDeleted` = ?,`isSignedUp` = ?,`profilePicture` = ?,`profileHash` = ?,`email` = ?,`phoneNumber` = ?,`sortOrder` = ? WHERE `processed_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        __bind(stmt, value);
        stmt.bindString(19, value.processedNumber);
      }
    };
  }

  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void __bind(SupportSQLiteStatement stmt, Contact value) {
    __bindString(stmt, 1, value.number);
    __bindString(stmt, 2, value.name);
    __bindString(stmt, 3, value.lookupKey);
    __bindString(stmt, 4, value.contactId);
    __bindString(stmt, 5, value.photoUri);
    __bindString(stmt, 6, value.processedNumber);
    stmt.bindLong(7, value.isFavorite ? 1 : 0);
    __bindString(stmt, 8, value.publicKey);
    __bindString(stmt, 9, value.seed);
    __bindString(stmt, 10, value.designation);
    __bindString(stmt, 11, value.officeName);
    stmt.bindLong(12, value.isDeleted ? 1 : 0);
    stmt.bindLong(13, value.isSignedUp ? 1 : 0);
    __bindString(stmt, 14, value.profilePicture);
    __bindString(stmt, 15, value.profileHash);
    __bindString(stmt, 16, value.email);
    __bindString(stmt, 17, value.phoneNumber);
    __bindString(stmt, 18, value.sortOrder);
  }

  static Contact __entityCursorConverter_Contact(Cursor cursor) {
    final Contact _entity = new Contact();
    final String number = str(cursor, cursor.getColumnIndex("number"));
    _entity.number = number == null ? "" : number;
    _entity.name = str(cursor, cursor.getColumnIndex("name"));
    final String lookupKey = str(cursor, cursor.getColumnIndex("lookup_key"));
    _entity.lookupKey = lookupKey == null ? "" : lookupKey;
    final String contactId = str(cursor, cursor.getColumnIndex("contact_id"));
    _entity.contactId = contactId == null ? "" : contactId;
    _entity.photoUri = str(cursor, cursor.getColumnIndex("photo_uri"));
    final String processedNumber = str(cursor, cursor.getColumnIndex("processed_number"));
    _entity.processedNumber = processedNumber == null ? "" : processedNumber;
    _entity.isFavorite = num(cursor, cursor.getColumnIndex("is_favourite")) != 0;
    _entity.publicKey = str(cursor, cursor.getColumnIndex("publicKey"));
    _entity.seed = str(cursor, cursor.getColumnIndex("seed"));
    _entity.designation = str(cursor, cursor.getColumnIndex("designation"));
    _entity.officeName = str(cursor, cursor.getColumnIndex("officeName"));
    _entity.isDeleted = num(cursor, cursor.getColumnIndex("isDeleted")) != 0;
    _entity.isSignedUp = num(cursor, cursor.getColumnIndex("isSignedUp")) != 0;
    _entity.profilePicture = str(cursor, cursor.getColumnIndex("profilePicture"));
    _entity.profileHash = str(cursor, cursor.getColumnIndex("profileHash"));
    _entity.email = str(cursor, cursor.getColumnIndex("email"));
    _entity.phoneNumber = str(cursor, cursor.getColumnIndex("phoneNumber"));
    _entity.sortOrder = str(cursor, cursor.getColumnIndex("sortOrder"));
    return _entity;
  }

  private static ContactNameNumber __entityCursorConverter_ContactNameNumber(Cursor cursor) {
    final ContactNameNumber _entity = new ContactNameNumber();
    _entity.name = str(cursor, 0);
    _entity.number = str(cursor, 1);
    return _entity;
  }

  @Override
  public long insert(Contact contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfContact.insertAndReturnId(contact);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Contact> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Contact contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfContact.handle(contact);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Contact contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfContact.handle(contact);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getAllContactIdList() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT contact_id FROM contacts");
  }

  @Override
  public void deleteContactByContactIdList(List<String> contactIds) {
    RoomQueries.exec(__db, "DELETE FROM contacts WHERE contact_id IN (?*)", contactIds);
  }

  @Override
  public void deleteOtherContacts(List<String> numbersToKeep) {
    RoomQueries.exec(__db, "DELETE FROM contacts WHERE processed_number NOT IN (?*)", numbersToKeep);
  }

  @Override
  public List<Contact> getAll() {
    return RoomQueries.list(__db, ContactDao_Impl::__entityCursorConverter_Contact, "SELECT * FROM contacts" + ORDER);
  }

  @Override
  public LiveData<List<Contact>> getAllLive() {
    return RoomQueries.live(__db, TABLES, ContactDao_Impl::__entityCursorConverter_Contact, "SELECT * FROM contacts" + ORDER);
  }

  @Override
  public LiveData<List<Contact>> getFavoriteLive() {
    return RoomQueries.live(__db, TABLES, ContactDao_Impl::__entityCursorConverter_Contact, "SELECT * FROM contacts WHERE is_favourite=1" + ORDER);
  }

  @Override
  public String getNameByNumber(String number) {
    return RoomQueries.first(__db, RoomQueries::string, "SELECT name FROM contacts WHERE processed_number=? AND name IS NOT NULL AND name<>'' LIMIT 1", number);
  }

  @Override
  public Contact getByProcessedNumber(String number) {
    return RoomQueries.first(__db, ContactDao_Impl::__entityCursorConverter_Contact, "SELECT * FROM contacts WHERE processed_number=? LIMIT 1", number);
  }

  @Override
  public List<Contact> getContactsById(String contactId) {
    return RoomQueries.list(__db, ContactDao_Impl::__entityCursorConverter_Contact, "SELECT * FROM contacts WHERE contact_id=?", contactId);
  }

  @Override
  public Cursor byProcessedNumbers(String[] numbers) {
    return RoomQueries.cursor(__db, "SELECT * FROM contacts WHERE processed_number IN (?*)", (Object) numbers);
  }

  @Override
  public String getContactIdByFlatNumber(String number) {
    return RoomQueries.first(__db, RoomQueries::string, "SELECT COALESCE((SELECT contact_id FROM contacts WHERE processed_number=? OR number=? LIMIT 1), '-1')", number, number);
  }

  @Override
  public void updateFavStatus(String number, String lookUpKey, int favorite) {
    RoomQueries.exec(__db, "UPDATE contacts SET is_favourite=? WHERE processed_number=? OR lookup_key=?", favorite, number, lookUpKey);
  }

  @Override
  public LiveData<List<ContactNameNumber>> getNameNumberPair() {
    return RoomQueries.live(__db, TABLES, ContactDao_Impl::__entityCursorConverter_ContactNameNumber, "SELECT name, processed_number AS number FROM contacts" + ORDER);
  }

  private static final String FILTER_SQL = " (name LIKE '%' || ? || '%' OR number LIKE '%' || ? || '%' OR processed_number LIKE '%' || ? || '%') AND processed_number NOT IN (?*)";

  private DataSource.Factory<Integer, Contact> __paged(String condition, String filter, List<String> except) {
    String f = filter == null ? "" : filter;
    return RoomQueries.paged(__db, TABLES_JOINED, ContactDao_Impl::__entityCursorConverter_Contact,
        "SELECT * FROM contacts WHERE" + FILTER_SQL + condition + ORDER, f, f, f, except);
  }

  private LiveData<List<String>> __names(String condition, String filter, List<String> except) {
    String f = filter == null ? "" : filter;
    return RoomQueries.live(__db, TABLES_JOINED, RoomQueries::string,
        "SELECT name FROM contacts WHERE" + FILTER_SQL + condition + ORDER, f, f, f, except);
  }

  @Override
  public DataSource.Factory<Integer, Contact> getAllPagedFiltered(String filter, List<String> except) {
    return __paged("", filter, except);
  }

  @Override
  public DataSource.Factory<Integer, Contact> getAppPagedFiltered(String filter, List<String> except) {
    return __paged(APP, filter, except);
  }

  @Override
  public DataSource.Factory<Integer, Contact> getBlockedPagedFiltered(String filter, List<String> except) {
    return __paged(BLOCKED, filter, except);
  }

  @Override
  public DataSource.Factory<Integer, Contact> getNotBlockedPagedFiltered(String filter, List<String> except) {
    return __paged(NOT_BLOCKED, filter, except);
  }

  @Override
  public DataSource.Factory<Integer, Contact> getFavoritePagedFiltered(String filter, List<String> except) {
    return __paged(FAVORITE, filter, except);
  }

  @Override
  public LiveData<List<String>> getAllNameFiltered(String filter, List<String> except) {
    return __names("", filter, except);
  }

  @Override
  public LiveData<List<String>> getAppNameFiltered(String filter, List<String> except) {
    return __names(APP, filter, except);
  }

  @Override
  public LiveData<List<String>> getBlockedNameFiltered(String filter, List<String> except) {
    return __names(BLOCKED, filter, except);
  }

  @Override
  public LiveData<List<String>> getNotBlockedNameFiltered(String filter, List<String> except) {
    return __names(NOT_BLOCKED, filter, except);
  }

  @Override
  public LiveData<List<String>> getFavoriteNameFiltered(String filter, List<String> except) {
    return __names(FAVORITE, filter, except);
  }
}
