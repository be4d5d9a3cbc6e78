/*
 * Implements PaymentModeListDao against a RoomDatabase with the SQL written out in full. Writes go
 * through an insertion adapter or a shared DELETE statement, each inside its own transaction.
 * Reads map each cursor row to a PaymentModeListGeSe. Every method first asserts it is not inside
 * a suspending transaction. Each ends its transaction, or releases its cursor and pooled query, in
 * finally, so an exception leaves nothing open.
 */
package com.tortara.Beans;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentModeListDao_Impl implements PaymentModeListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PaymentModeListGeSe> __insertionAdapterOfPaymentModeListGeSe;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PaymentModeListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row whose ID already exists is deleted and rewritten, so a second
    // insertAll with the same IDs refreshes the names instead of failing.
    this.__insertionAdapterOfPaymentModeListGeSe = new EntityInsertionAdapter<PaymentModeListGeSe>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PayModeList` (`ID`,`NAME`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentModeListGeSe value) {
        // Bind indices are 1-based and follow the column order of the INSERT above. A null NAME is
        // stored as SQL NULL and comes back as null from getAll.
        stmt.bindLong(1, value.getID());
        if (value.getNAME() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNAME());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PayModeList";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<PaymentModeListGeSe> modes) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the whole list back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPaymentModeListGeSe.insert(modes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared DELETE statement before the transaction and hands it back last in
    // finally, so later calls can reuse it even after a failed delete.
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
  public List<PaymentModeListGeSe> getAll() {
    final String _sql = "SELECT * FROM PayModeList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop. A table without ID or NAME makes this
      // throw instead of returning rows.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
      final List<PaymentModeListGeSe> _result = new ArrayList<PaymentModeListGeSe>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PaymentModeListGeSe _item;
        _item = new PaymentModeListGeSe();
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        _item.setID(_tmpID);
        final String _tmpNAME;
        _tmpNAME = _cursor.getString(_cursorIndexOfNAME);
        _item.setNAME(_tmpNAME);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
