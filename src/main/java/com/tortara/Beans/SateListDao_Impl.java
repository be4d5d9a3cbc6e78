/*
 * Reads the whole StateList table into StateGese objects. The SELECT is taken from Room's query
 * pool and runs without a transaction. The cursor and the pooled query are both released in
 * finally, even when mapping throws.
 */
package com.tortara.Beans;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SateListDao_Impl implements SateListDao {
  private final RoomDatabase __db;

  public SateListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<StateGese> getAll() {
    final String _sql = "SELECT * FROM StateList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column sid fills stateid and sname fills statename. A missing column throws instead of
      // yielding partly filled states.
      final int _cursorIndexOfStateid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfStatename = CursorUtil.getColumnIndexOrThrow(_cursor, "sname");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<StateGese> _result = new ArrayList<StateGese>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StateGese _item;
        _item = new StateGese();
        final int _tmpStateid;
        _tmpStateid = _cursor.getInt(_cursorIndexOfStateid);
        _item.setStateid(_tmpStateid);
        final String _tmpStatename;
        _tmpStatename = _cursor.getString(_cursorIndexOfStatename);
        _item.setStatename(_tmpStatename);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
