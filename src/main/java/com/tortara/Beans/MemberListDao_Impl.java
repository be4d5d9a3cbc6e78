/*
 * Carries out MemberListDao on a RoomDatabase. The constructor prepares an insert adapter and a
 * shared delete statement, and each method wraps its statement in its own transaction. insertAll
 * binds the twelve fields of each MemberListGeSe into one INSERT OR REPLACE, so a row with an
 * existing MEMBERID overwrites the stored one. deleteAll borrows the shared statement and gives it
 * back when it is done.
 */
package com.tortara.Beans;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberListDao_Impl implements MemberListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MemberListGeSe> __insertionAdapterOfMemberListGeSe;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MemberListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberListGeSe = new EntityInsertionAdapter<MemberListGeSe>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the bind indexes 1 to 12 used in bind below.
        return "INSERT OR REPLACE INTO `MemberList` (`MEMBERID`,`FIRMNAME`,`MEMBERNAME`,`MOBILENO`,`MEMBERCODE`,`DMRBAL`,`BALANCE`,`COMMISSION`,`REFILL`,`RECEIVED`,`DEBIT`,`OUTSTANDING`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MemberListGeSe value) {
        // MEMBERID is an int, so it is bound as is and is never null, and a member whose id was
        // never set is stored with id 0.
        stmt.bindLong(1, value.getMEMBERID());
        // Each nullable field binds SQL NULL when absent, so a missing FIRMNAME is stored as NULL
        // rather than as the text null.
        if (value.getFIRMNAME() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFIRMNAME());
        }
        if (value.getMEMBERNAME() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMEMBERNAME());
        }
        if (value.getMOBILENO() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMOBILENO());
        }
        if (value.getMEMBERCODE() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMEMBERCODE());
        }
        // The amounts are Double objects: null binds NULL, and any other value is unboxed and
        // bound as REAL.
        if (value.getDMRBAL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getDMRBAL());
        }
        if (value.getBALANCE() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getBALANCE());
        }
        if (value.getCOMMISSION() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getCOMMISSION());
        }
        if (value.getREFILL() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getREFILL());
        }
        if (value.getRECEIVED() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getRECEIVED());
        }
        if (value.getDEBIT() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getDEBIT());
        }
        if (value.getOUTSTANDING() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getOUTSTANDING());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MemberList";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<MemberListGeSe> members) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back, so no row from this call is kept. An empty list commits an
    // empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMemberListGeSe.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared pool even when the delete throws.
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
}
