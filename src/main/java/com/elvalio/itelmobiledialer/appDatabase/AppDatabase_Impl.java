package com.elvalio.itelmobiledialer.appDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvalio.itelmobiledialer.appDatabase.dao.*;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Concrete AppDatabase: creates the schema, checks it after a migration and hands out the DAOs.
 * The CREATE statements are the schema's source of truth; the identity hash is taken over them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  static final String IDENTITY_HASH = "54c53fdc4a4a97aee74d7525ee366f2a";

  static final String[] TABLES = {"contacts", "messages", "subscriber", "group_table", "log", "burn_timers", "reaction", "burn_message_info", "custom_notification_param", "did_table", "group_message_eligible_table", "message_status_table", "rate_table", "recharge_table", "retry", "subscribed_packages", "subscriber_lookup_table", "persistent", "block", "topuplog", "location_request_table"};

  static final String[] CREATE_STATEMENTS = {
      "CREATE TABLE IF NOT EXISTS `contacts` (`number` TEXT NOT NULL, `name` TEXT, `lookup_key` TEXT NOT NULL, `contact_id` TEXT NOT NULL, `photo_uri` TEXT, `processed_number` TEXT NOT NULL, `is_favourite` INTEGER NOT NULL, `publicKey` TEXT, `seed` TEXT, `designation` TEXT, `officeName` TEXT, `isDeleted` INTEGER NOT NULL, `isSignedUp` INTEGER NOT NULL, `profilePicture` TEXT, `profileHash` TEXT, `email` TEXT, `phoneNumber` TEXT, `sortOrder` TEXT, PRIMARY KEY(`processed_number`))",
      "CREATE TABLE IF NOT EXISTS `messages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callerid` TEXT NOT NULL, `number` TEXT, `groupid` TEXT NOT NULL, `date` INTEGER NOT NULL, `received_time` INTEGER NOT NULL, `messagetype` INTEGER NOT NULL, `messagecontent` TEXT, `deliverystatus` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `filepath` TEXT, `mime_type` TEXT, `editcount` INTEGER NOT NULL, `futuresendtime` INTEGER NOT NULL, `seentime` INTEGER NOT NULL, `long_message` TEXT, `is_im_ready_for_view` INTEGER NOT NULL, `link_preview_info` TEXT, `is_encrypted` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `ocid` TEXT, `quote_preview_content` TEXT, `quote_from_user` TEXT, `qcid` TEXT, `quote_file_path` TEXT, `burn_time` INTEGER NOT NULL, `burn_scheduled_time` INTEGER NOT NULL, `send_original_timestamp_flag` INTEGER NOT NULL, `is_confide` INTEGER NOT NULL, `confide_file_name` TEXT, `is_important` INTEGER NOT NULL, `query_id` TEXT)",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_callerid` ON `messages` (`callerid`)",
      "CREATE TABLE IF NOT EXISTS `subscriber` (`number` TEXT NOT NULL, `name` TEXT, `subscriptionstate` INTEGER NOT NULL, `presencestate` INTEGER NOT NULL, `presencenote` TEXT, `lookup_key` TEXT, `subscriberimagehash` TEXT, `last_online_time` INTEGER NOT NULL, `buddy_public_key` TEXT, `buddy_seed` TEXT, PRIMARY KEY(`number`))",
      "CREATE TABLE IF NOT EXISTS `group_table` (`groupid` TEXT NOT NULL, `callerid` TEXT, `groupname` TEXT, `number` TEXT, `creatorNumber` TEXT, `creator` INTEGER NOT NULL, `member` INTEGER NOT NULL, `group_type` TEXT, `is_encrypted_group` INTEGER NOT NULL, `buddy_public_key` TEXT, `buddy_seed` TEXT, `group_private_key` TEXT, `date` INTEGER NOT NULL, PRIMARY KEY(`groupid`))",
      "CREATE TABLE IF NOT EXISTS `log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `date` INTEGER, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `call_type` INTEGER NOT NULL, `call_rate` REAL NOT NULL, `is_video_call` INTEGER NOT NULL, `record_file_path` TEXT, `callerid` TEXT)",
      "CREATE TABLE IF NOT EXISTS `burn_timers` (`target` TEXT NOT NULL, `burn_time_millis` INTEGER NOT NULL, `burn_timer_selection_index` INTEGER NOT NULL, PRIMARY KEY(`target`))",
      "CREATE TABLE IF NOT EXISTS `reaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ocid` TEXT, `sender` TEXT, `reaction_index` INTEGER NOT NULL, `reaction_time` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `burn_message_info` (`callerid` TEXT, `number` TEXT NOT NULL, `entry_type` INTEGER NOT NULL, `burn_entry_time` INTEGER NOT NULL, `burn_time` INTEGER NOT NULL, `burn_timer_index` INTEGER NOT NULL, `messagetype` INTEGER NOT NULL, PRIMARY KEY(`number`))",
      "CREATE TABLE IF NOT EXISTS `custom_notification_param` (`target` TEXT NOT NULL, `call_ring_tone` TEXT, `call_vibration` INTEGER NOT NULL, `popup_notification` INTEGER NOT NULL, `message_ring_tone` TEXT, `message_vibration` INTEGER NOT NULL, `notification_id` TEXT, `custom_notification_enable` INTEGER NOT NULL, PRIMARY KEY(`target`))",
      "CREATE TABLE IF NOT EXISTS `did_table` (`did_id` TEXT NOT NULL, `didOwner` TEXT, `didNumber` TEXT, `forwardedNumber` TEXT, `expiredDate` TEXT, PRIMARY KEY(`did_id`))",
      "CREATE TABLE IF NOT EXISTS `group_message_eligible_table` (`_id` INTEGER NOT NULL, `callerid` TEXT, `groupid` TEXT, `eligibleCount` INTEGER NOT NULL, PRIMARY KEY(`_id`))",
      "CREATE TABLE IF NOT EXISTS `message_status_table` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `number` TEXT NOT NULL, `delivery_time` INTEGER NOT NULL, `seen_time` INTEGER NOT NULL, PRIMARY KEY(`callerid`, `number`))",
      "CREATE TABLE IF NOT EXISTS `rate_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country` TEXT, `operator` TEXT, `call_rate` TEXT)",
      "CREATE TABLE IF NOT EXISTS `recharge_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` TEXT, `currency_code` TEXT, `transaction_id` TEXT, `payment_method` TEXT, `status` INTEGER NOT NULL, `refund_text` TEXT)",
      "CREATE TABLE IF NOT EXISTS `retry` (`callerid` TEXT NOT NULL, `number` TEXT, `exact_retry_time` INTEGER, `retry_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` TEXT, PRIMARY KEY(`callerid`))",
      "CREATE TABLE IF NOT EXISTS `subscribed_packages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_id` TEXT, `package_name` TEXT, `package_value` TEXT, `package_activation_time` TEXT, `package_deactivation_time` TEXT, `group_id` TEXT, `thumbnail` TEXT, `valid_till` TEXT, `subtitle` TEXT, `unused_balance` TEXT, `available_minutes` TEXT, `package_type` TEXT, `unused_minutes` TEXT)",
      "CREATE TABLE IF NOT EXISTS `subscriber_lookup_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `lookup_key` TEXT)",
      "CREATE TABLE IF NOT EXISTS `persistent` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))",
      "CREATE TABLE IF NOT EXISTS `block` (`number` TEXT NOT NULL, PRIMARY KEY(`number`))",
      "CREATE TABLE IF NOT EXISTS `topuplog` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topupid` INTEGER, `number` TEXT, `amount` TEXT, `date` INTEGER, `status` INTEGER)",
      "CREATE TABLE IF NOT EXISTS `location_request_table` (`number` TEXT NOT NULL, `expire_time` INTEGER NOT NULL, PRIMARY KEY(`number`))"
  };

  private volatile ContactDao _contactDao;
  private volatile MessageDao _messageDao;
  private volatile SubscriberDao _subscriberDao;
  private volatile GroupDao _groupDao;
  private volatile CallLogDao _callLogDao;
  private volatile BlockDao _blockDao;
  private volatile LogDao _logDao;
  private volatile BurnTimerDao _burnTimerDao;
  private volatile ReactionDao _reactionDao;
  private volatile BurnMessageInfoDao _burnMessageInfoDao;
  private volatile CustomNotificationParamsDao _customNotificationParamsDao;
  private volatile DIDDao _dIDDao;
  private volatile GroupMessageEligibleDao _groupMessageEligibleDao;
  private volatile MessageStatusDao _messageStatusDao;
  private volatile RateDao _rateDao;
  private volatile RechargeDao _rechargeDao;
  private volatile RetryDao _retryDao;
  private volatile SubscribedPackageDao _subscribedPackageDao;
  private volatile SubscriberLookUpDao _subscriberLookUpDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : CREATE_STATEMENTS) {
          _db.execSQL(_sql);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Every table must exist after a migration with at least the columns its CREATE statement
      // names; anything missing stops the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final Pattern _table = Pattern.compile("CREATE TABLE IF NOT EXISTS `(\\w+)`");
        final Pattern _column = Pattern.compile("`(\\w+)` (TEXT|INTEGER|REAL)");
        for (String _sql : CREATE_STATEMENTS) {
          final Matcher _t = _table.matcher(_sql);
          if (!_t.find()) {
            continue;
          }
          final TableInfo _existing = TableInfo.read(_db, _t.group(1));
          final Matcher _c = _column.matcher(_sql);
          while (_c.find()) {
            if (!_existing.columns.containsKey(_c.group(1))) {
              throw new IllegalStateException("Migration didn't properly handle " + _t.group(1)
                  + ": column " + _c.group(1) + " is missing.\n Found:\n" + _existing);
            }
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public SubscriberDao subscriberDao() {
    if (_subscriberDao != null) {
      return _subscriberDao;
    } else {
      synchronized(this) {
        if(_subscriberDao == null) {
          _subscriberDao = new SubscriberDao_Impl(this);
        }
        return _subscriberDao;
      }
    }
  }

  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public CallLogDao callLogDao() {
    if (_callLogDao != null) {
      return _callLogDao;
    } else {
      synchronized(this) {
        if(_callLogDao == null) {
          _callLogDao = new CallLogDao_Impl(this);
        }
        return _callLogDao;
      }
    }
  }

  @Override
  public BlockDao blockDao() {
    if (_blockDao != null) {
      return _blockDao;
    } else {
      synchronized(this) {
        if(_blockDao == null) {
          _blockDao = new BlockDao_Impl(this);
        }
        return _blockDao;
      }
    }
  }

  @Override
  public LogDao logDao() {
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }

  @Override
  public BurnTimerDao burnTimerDao() {
    if (_burnTimerDao != null) {
      return _burnTimerDao;
    } else {
      synchronized(this) {
        if(_burnTimerDao == null) {
          _burnTimerDao = new BurnTimerDao_Impl(this);
        }
        return _burnTimerDao;
      }
    }
  }

  @Override
  public ReactionDao reactionDao() {
    if (_reactionDao != null) {
      return _reactionDao;
    } else {
      synchronized(this) {
        if(_reactionDao == null) {
          _reactionDao = new ReactionDao_Impl(this);
        }
        return _reactionDao;
      }
    }
  }

  @Override
  public BurnMessageInfoDao burnMessageInfoDao() {
    if (_burnMessageInfoDao != null) {
      return _burnMessageInfoDao;
    } else {
      synchronized(this) {
        if(_burnMessageInfoDao == null) {
          _burnMessageInfoDao = new BurnMessageInfoDao_Impl(this);
        }
        return _burnMessageInfoDao;
      }
    }
  }

  @Override
  public CustomNotificationParamsDao customNotificationParamsDao() {
    if (_customNotificationParamsDao != null) {
      return _customNotificationParamsDao;
    } else {
      synchronized(this) {
        if(_customNotificationParamsDao == null) {
          _customNotificationParamsDao = new CustomNotificationParamsDao_Impl(this);
        }
        return _customNotificationParamsDao;
      }
    }
  }

  @Override
  public DIDDao didDao() {
    if (_dIDDao != null) {
      return _dIDDao;
    } else {
      synchronized(this) {
        if(_dIDDao == null) {
          _dIDDao = new DIDDao_Impl(this);
        }
        return _dIDDao;
      }
    }
  }

  @Override
  public GroupMessageEligibleDao groupMessageEligibleDao() {
    if (_groupMessageEligibleDao != null) {
      return _groupMessageEligibleDao;
    } else {
      synchronized(this) {
        if(_groupMessageEligibleDao == null) {
          _groupMessageEligibleDao = new GroupMessageEligibleDao_Impl(this);
        }
        return _groupMessageEligibleDao;
      }
    }
  }

  @Override
  public MessageStatusDao messageStatusDao() {
    if (_messageStatusDao != null) {
      return _messageStatusDao;
    } else {
      synchronized(this) {
        if(_messageStatusDao == null) {
          _messageStatusDao = new MessageStatusDao_Impl(this);
        }
        return _messageStatusDao;
      }
    }
  }

  @Override
  public RateDao rateDao() {
    if (_rateDao != null) {
      return _rateDao;
    } else {
      synchronized(this) {
        if(_rateDao == null) {
          _rateDao = new RateDao_Impl(this);
        }
        return _rateDao;
      }
    }
  }

  @Override
  public RechargeDao rechargeDao() {
    if (_rechargeDao != null) {
      return _rechargeDao;
    } else {
      synchronized(this) {
        if(_rechargeDao == null) {
          _rechargeDao = new RechargeDao_Impl(this);
        }
        return _rechargeDao;
      }
    }
  }

  @Override
  public RetryDao retryDao() {
    if (_retryDao != null) {
      return _retryDao;
    } else {
      synchronized(this) {
        if(_retryDao == null) {
          _retryDao = new RetryDao_Impl(this);
        }
        return _retryDao;
      }
    }
  }

  @Override
  public SubscribedPackageDao subscribedPackageDao() {
    if (_subscribedPackageDao != null) {
      return _subscribedPackageDao;
    } else {
      synchronized(this) {
        if(_subscribedPackageDao == null) {
          _subscribedPackageDao = new SubscribedPackageDao_Impl(this);
        }
        return _subscribedPackageDao;
      }
    }
  }

  @Override
  public SubscriberLookUpDao subscriberLookUpDao() {
    if (_subscriberLookUpDao != null) {
      return _subscriberLookUpDao;
    } else {
      synchronized(this) {
        if(_subscriberLookUpDao == null) {
          _subscriberLookUpDao = new SubscriberLookUpDao_Impl(this);
        }
        return _subscriberLookUpDao;
      }
    }
  }
}
