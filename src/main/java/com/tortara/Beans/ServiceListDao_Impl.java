/*
 * Implements ServiceListDao over a RoomDatabase. insertAll and deleteAll each run in their own
 * transaction. getAll and loadAllByType differ only in the SQL they build; both hand it to
 * __readServiceList, which turns each ServiceList row into a ServiceListGeSe. Pooled queries and
 * the shared DELETE statement are taken at the start of a call and given back in finally, so an
 * exception leaves no open cursor or transaction.
 */
package com.tortara.Beans;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServiceListDao_Impl implements ServiceListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServiceListGeSe> __insertionAdapterOfServiceListGeSe;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ServiceListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Rows are keyed on SERVICEID. INSERT OR REPLACE overwrites an existing service with the same
    // id, and within one list the last duplicate wins.
    this.__insertionAdapterOfServiceListGeSe = new EntityInsertionAdapter<ServiceListGeSe>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ServiceList` (`SERVICEID`,`SERVICENAME`,`SMSCODE`,`SERVICETYPE`,`SERVICEMODE`,`OPERATORID`,`LINK`,`UB`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceListGeSe value) {
        // The four string columns may be null and are then bound as SQL NULL. The int columns
        // (type, mode, operator and UB) are always bound as numbers.
        if (value.getSERVICEID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSERVICEID());
        }
        if (value.getSERVICENAME() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSERVICENAME());
        }
        if (value.getSMSCODE() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSMSCODE());
        }
        stmt.bindLong(4, value.getSERVICETYPE());
        stmt.bindLong(5, value.getSERVICEMODE());
        stmt.bindLong(6, value.getOPERATORID());
        if (value.getLINK() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLINK());
        }
        stmt.bindLong(8, value.getUB());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ServiceList";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ServiceListGeSe> services) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. A failing row skips setTransactionSuccessful, so none
    // of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfServiceListGeSe.insert(services);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction and released after endTransaction in finally,
    // so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ServiceListGeSe> getAll() {
    final String _sql = "SELECT * FROM ServiceList";
    // The query has no bind arguments; __readServiceList releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __readServiceList(_statement);
  }

  @Override
  public List<ServiceListGeSe> loadAllByType(final int[] types) {
    // The IN list needs one placeholder per type, so the SQL is built on each call. For types {1,
    // 2} it becomes ... IN (?,?), with 1 bound at index 1 and 2 at index 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ServiceList WHERE SERVICETYPE IN (");
    final int _inputSize = types.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The pooled query is sized for exactly the placeholders appended above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indices start at 1, matching the first ? after "IN (".
    int _argIndex = 1;
    for (int _item : types) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __readServiceList(_statement);
  }

  // Runs the query and maps every row, then closes the cursor and returns the query to its pool.
  private List<ServiceListGeSe> __readServiceList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All eight columns are resolved by name up front. A missing one throws, and the cursor is
      // still closed in finally.
      final int _cursorIndexOfSERVICEID = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICEID");
      final int _cursorIndexOfSERVICENAME = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICENAME");
      final int _cursorIndexOfSMSCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "SMSCODE");
      final int _cursorIndexOfSERVICETYPE = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICETYPE");
      final int _cursorIndexOfSERVICEMODE = CursorUtil.getColumnIndexOrThrow(_cursor, "SERVICEMODE");
      final int _cursorIndexOfOPERATORID = CursorUtil.getColumnIndexOrThrow(_cursor, "OPERATORID");
      final int _cursorIndexOfLINK = CursorUtil.getColumnIndexOrThrow(_cursor, "LINK");
      final int _cursorIndexOfUB = CursorUtil.getColumnIndexOrThrow(_cursor, "UB");
      final List<ServiceListGeSe> _result = new ArrayList<ServiceListGeSe>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ServiceListGeSe _item;
        _item = new ServiceListGeSe();
        final String _tmpSERVICEID;
        _tmpSERVICEID = _cursor.getString(_cursorIndexOfSERVICEID);
        _item.setSERVICEID(_tmpSERVICEID);
        final String _tmpSERVICENAME;
        _tmpSERVICENAME = _cursor.getString(_cursorIndexOfSERVICENAME);
        _item.setSERVICENAME(_tmpSERVICENAME);
        final String _tmpSMSCODE;
        _tmpSMSCODE = _cursor.getString(_cursorIndexOfSMSCODE);
        _item.setSMSCODE(_tmpSMSCODE);
        final int _tmpSERVICETYPE;
        // Int columns are read with getInt and string columns with getString, the same split that
        // bind uses on the way in.
        _tmpSERVICETYPE = _cursor.getInt(_cursorIndexOfSERVICETYPE);
        _item.setSERVICETYPE(_tmpSERVICETYPE);
        final int _tmpSERVICEMODE;
        _tmpSERVICEMODE = _cursor.getInt(_cursorIndexOfSERVICEMODE);
        _item.setSERVICEMODE(_tmpSERVICEMODE);
        final int _tmpOPERATORID;
        _tmpOPERATORID = _cursor.getInt(_cursorIndexOfOPERATORID);
        _item.setOPERATORID(_tmpOPERATORID);
        final String _tmpLINK;
        _tmpLINK = _cursor.getString(_cursorIndexOfLINK);
        _item.setLINK(_tmpLINK);
        final int _tmpUB;
        _tmpUB = _cursor.getInt(_cursorIndexOfUB);
        _item.setUB(_tmpUB);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
