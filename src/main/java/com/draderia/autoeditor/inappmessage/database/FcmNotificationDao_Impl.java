/*
 * Implements the message DAO on a RoomDatabase. The constructor builds three reusable statements
 * against that database: an insert-or-replace, a delete by id and a delete-all. Each method runs
 * one of them or a fresh query. Inserts run at once inside a transaction and return the row id.
 * Deletes run inside a transaction only when their Completable is subscribed. One-shot reads are
 * RxRoom Singles that fail on an empty result, and observed reads are LiveData that re-run their
 * query after writes to the Message table.
 */
package com.draderia.autoeditor.inappmessage.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FcmNotificationDao_Impl implements FcmNotificationDao {
  /**
   * The database that every adapter, statement and query uses; transactions and change tracking
   * all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused for every insertMessage call.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Used by deleteMessage; it deletes by primary key only.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  /**
   * Compiled once and reused for every deleteAllMessage call through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessage;

  public FcmNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns an AUTOINCREMENT id above any
        // used before (for example 8 if 7 is the highest ever used). A non-zero id is kept, and OR
        // REPLACE overwrites any row that already has that id.
        return "INSERT OR REPLACE INTO `Message` (`id`,`title`,`icon`,`banner`,`body`,`button`,`deepLink`,`showLabel`,`param`,`isRead`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Message value) {
        // Bind positions follow the column list in createQuery: 1 is id and 11 is time. Reordering
        // either one without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Nullable String fields are bound as SQL NULL rather than as a string, matching the
        // columns that allow NULL.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBanner());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getButton() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getButton());
        }
        if (value.getDeepLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeepLink());
        }
        // Booleans are stored as 1 or 0 because the showLabel and isRead columns are INTEGER NOT
        // NULL.
        stmt.bindLong(8, value.isShowLabel() ? 1L : 0L);
        if (value.getParam() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getParam());
        }
        stmt.bindLong(10, value.isRead() ? 1L : 0L);
        stmt.bindLong(11, value.getTime());
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Message value) {
        // Only the id is bound, so the other fields of the Message are ignored. An id with no
        // matching row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message";
        return _query;
      }
    };
  }

  @Override
  public long insertMessage(Message message) {
    // Runs synchronously on the caller's thread. The builder in FcmNotificationDatabase does not
    // allow main-thread queries, and Room's statement acquire checks for this, so call it off the
    // main thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted or replaced row, which for this table equals the id
      // column.
      long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      // Marked successful only after the insert returns. If the insert throws, endTransaction in
      // finally rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteMessage(final Message message) {
    // The delete runs inside the Callable given to Completable.fromCallable, not during this call.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Every subscription runs a new transaction, so subscribing twice issues the delete twice.
        __db.beginTransaction();
        try {
          __deletionAdapterOfMessage.handle(message);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteAllMessage() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken before the transaction and released in finally after
        // endTransaction, so it goes back even if the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessage.acquire();
        __db.beginTransaction();
        try {
          // The number of deleted rows is not used. An empty table completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllMessage.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single<Integer> countMessage() {
    // COUNT is an aggregate with no GROUP BY, so it yields one row even for an empty table. An
    // empty table therefore gives 0, not an error.
    final String _sql = "SELECT COUNT(id) FROM Message";
    // The bound query is held for the life of the Single, so every subscription re-runs the same
    // statement. It is freed only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if (_result == null) {
            // A null count is raised as EmptyResultSetException, which reaches subscribers through
            // onError.
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the callable is garbage-collected and returns the pooled query then, because
        // the callable may run again before that.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> countMessageByStatus(int state) {
    // isRead holds only 1 or 0, so a state of 0 counts unread rows, 1 counts read rows, and any
    // other value counts 0.
    final String _sql = "SELECT COUNT(id) FROM Message WHERE isRead = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The state is bound once here, so every later re-run of the LiveData counts the same status.
    _statement.bindLong(_argIndex, state);
    // The callable runs when the LiveData becomes active and again after each write that
    // invalidates the Message table. The false flag means it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Message"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // Unlike countMessage, no exception is thrown here, so a null count would reach
          // observers as null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Message>> getAllMessage() {
    // Newest time first, with ties broken by ascending id. For example, rows (id 1, time 200), (id
    // 2, time 100) and (id 3, time 200) come out in the order 1, 3, 2.
    final String _sql = "SELECT * FROM Message ORDER BY time DESC, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Message"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the loop, because SELECT *
          // does not fix them. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfBanner = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfBody = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfButton = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "button");
          final int _cursorIndexOfDeepLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
          final int _cursorIndexOfShowLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showLabel");
          final int _cursorIndexOfParam = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "param");
          final int _cursorIndexOfRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // The list is pre-sized to the row count. An empty table gives an empty list, never
          // null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpBanner;
            if (_cursor.isNull(_cursorIndexOfBanner)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpButton;
            if (_cursor.isNull(_cursorIndexOfButton)) {
              _tmpButton = null;
            } else {
              _tmpButton = _cursor.getString(_cursorIndexOfButton);
            }
            final String _tmpDeepLink;
            if (_cursor.isNull(_cursorIndexOfDeepLink)) {
              _tmpDeepLink = null;
            } else {
              _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
            }
            final boolean _tmpShowLabel;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowLabel);
            // Any non-zero stored value reads as true, for example 5 becomes true.
            _tmpShowLabel = _tmp != 0;
            final String _tmpParam;
            if (_cursor.isNull(_cursorIndexOfParam)) {
              _tmpParam = null;
            } else {
              _tmpParam = _cursor.getString(_cursorIndexOfParam);
            }
            final boolean _tmpRead;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp_1 != 0;
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            // Each row becomes a new Message filled through its setters, so the constructor takes
            // no arguments.
            _item = new Message();
            _item.setId(_tmpId);
            _item.setTitle(_tmpTitle);
            _item.setIcon(_tmpIcon);
            _item.setBanner(_tmpBanner);
            _item.setBody(_tmpBody);
            _item.setButton(_tmpButton);
            _item.setDeepLink(_tmpDeepLink);
            _item.setShowLabel(_tmpShowLabel);
            _item.setParam(_tmpParam);
            _item.setRead(_tmpRead);
            _item.setTime(_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single<Message> getMessageById(long id) {
    // id is the primary key, so at most one row can match.
    final String _sql = "SELECT * FROM Message WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfBanner = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _cursorIndexOfBody = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfButton = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "button");
          final int _cursorIndexOfDeepLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
          final int _cursorIndexOfShowLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showLabel");
          final int _cursorIndexOfParam = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "param");
          final int _cursorIndexOfRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final Message _result;
          // Only the first row is read. A missing id leaves the result null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpBanner;
            if (_cursor.isNull(_cursorIndexOfBanner)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpButton;
            if (_cursor.isNull(_cursorIndexOfButton)) {
              _tmpButton = null;
            } else {
              _tmpButton = _cursor.getString(_cursorIndexOfButton);
            }
            final String _tmpDeepLink;
            if (_cursor.isNull(_cursorIndexOfDeepLink)) {
              _tmpDeepLink = null;
            } else {
              _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
            }
            final boolean _tmpShowLabel;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowLabel);
            _tmpShowLabel = _tmp != 0;
            final String _tmpParam;
            if (_cursor.isNull(_cursorIndexOfParam)) {
              _tmpParam = null;
            } else {
              _tmpParam = _cursor.getString(_cursorIndexOfParam);
            }
            final boolean _tmpRead;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp_1 != 0;
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _result = new Message();
            _result.setId(_tmpId);
            _result.setTitle(_tmpTitle);
            _result.setIcon(_tmpIcon);
            _result.setBanner(_tmpBanner);
            _result.setBody(_tmpBody);
            _result.setButton(_tmpButton);
            _result.setDeepLink(_tmpDeepLink);
            _result.setShowLabel(_tmpShowLabel);
            _result.setParam(_tmpParam);
            _result.setRead(_tmpRead);
            _result.setTime(_tmpTime);
          } else {
            _result = null;
          }
          if (_result == null) {
            // A missing id fails the Single with EmptyResultSetException rather than emitting
            // null.
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column maps straight to a primitive or a String, so no
   * type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
