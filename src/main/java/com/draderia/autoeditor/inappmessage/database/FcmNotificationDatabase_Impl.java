package com.draderia.autoeditor.inappmessage.database;

import androidx.room.c.g_2;
import androidx.room.k_2;
import androidx.room.u;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FcmNotificationDatabase_Impl extends FcmNotificationDatabase {
  private volatile FcmNotificationDao _fcmNotificationDao;

  @Override
  protected androidx.j.a.c_2 createOpenHelper(androidx.room.d_2 configuration) {
    // The version 5 here must equal the target of the last migration, MIGRATION_4_5.
    final u _openCallback = new u(configuration, new u.a_2(5) {
      @Override
      public void createAllTables(androidx.j.a.b_2 _db) {
        // This CREATE statement must stay identical to the one in MIGRATION_4_5. Fresh installs
        // and migrated installs must end with the same table, or validation fails.
        _db.c("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `icon` TEXT, `banner` TEXT, `body` TEXT, `button` TEXT, `deepLink` TEXT, `showLabel` INTEGER NOT NULL, `param` TEXT, `isRead` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash string passed below.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a10d06291b6fc4e0911a0b89163fcd9')");
      }

      @Override
      public void dropAllTables(androidx.j.a.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `Message`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.j.a.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.j.a.b_2 _db) {
        // mDatabase is set before the invalidation tracker starts and before the callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.j.a.b_2 _db) {
        androidx.room.c.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(androidx.j.a.b_2 _db) {
      }

      @Override
      protected u.b_2 onValidateSchema(androidx.j.a.b_2 _db) {
        // Expected layout of Message: id is the only primary-key column, and showLabel, isRead and
        // time are NOT NULL. The table has no foreign keys or indices.
        final HashMap<String, g_2.a_2> _columnsMessage = new HashMap<String, g_2.a_2>(11);
        _columnsMessage.put("id", new g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMessage.put("title", new g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsMessage.put("icon", new g_2.a_2("icon", "TEXT", false, 0, null, 1));
        _columnsMessage.put("banner", new g_2.a_2("banner", "TEXT", false, 0, null, 1));
        _columnsMessage.put("body", new g_2.a_2("body", "TEXT", false, 0, null, 1));
        _columnsMessage.put("button", new g_2.a_2("button", "TEXT", false, 0, null, 1));
        _columnsMessage.put("deepLink", new g_2.a_2("deepLink", "TEXT", false, 0, null, 1));
        _columnsMessage.put("showLabel", new g_2.a_2("showLabel", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("param", new g_2.a_2("param", "TEXT", false, 0, null, 1));
        _columnsMessage.put("isRead", new g_2.a_2("isRead", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("time", new g_2.a_2("time", "INTEGER", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysMessage = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesMessage = new HashSet<g_2.d_2>(0);
        final g_2 _infoMessage = new g_2("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final g_2 _existingMessage = g_2.a(_db, "Message");
        // Any difference from the live table fails validation. The result message shows both the
        // expected and the found schema.
        if (! _infoMessage.equals(_existingMessage)) {
          return new u.b_2(false, "Message(com.draderia.autoeditor.inappmessage.database.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        return new u.b_2(true, null);
      }
    }, "6a10d06291b6fc4e0911a0b89163fcd9", "86537eff6e9c7906fe933cc383f74211");
    final androidx.j.a.c_2.b_2 _sqliteConfig = androidx.j.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final androidx.j.a.c_2 _helper = configuration.a.b(_sqliteConfig);
    return _helper;
  }

  @Override
  protected k_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Message is tracked, which is the table named in the DAO's LiveData queries.
    return new k_2(this, _shadowTablesMap, _viewTables, "Message");
  }

  @Override
  public void clearAllTables() {
    // The DELETE runs inside a transaction.
    super.assertNotMainThread();
    final androidx.j.a.b_2 _db = super.getOpenHelper().b();
    try {
      super.beginTransaction();
      _db.c("DELETE FROM `Message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run after endTransaction because SQLite cannot VACUUM inside a transaction.
      // VACUUM runs only when _db.f() is false.
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.f()) {
        _db.c("VACUUM");
        }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FcmNotificationDao.class, FcmNotificationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  FcmNotificationDao messageDao() {
    // The DAO is built lazily, at most once. The volatile field combined with the recheck under
    // the lock prevents two threads from each creating one.
    if (_fcmNotificationDao != null) {
      return _fcmNotificationDao;
    } else {
      synchronized(this) {
        if(_fcmNotificationDao == null) {
          _fcmNotificationDao = new FcmNotificationDao_Impl(this);
        }
        return _fcmNotificationDao;
      }
    }
  }
}
