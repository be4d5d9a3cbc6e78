/*
 * Implements AppDatabase by building the SQLite open helper that creates, drops and checks seven
 * tables at schema version 7, registering those tables for change tracking, wiping them on request
 * and handing out one lazily created DAO per accessor. Room calls createOpenHelper first. Its
 * RoomOpenHelper delegate then runs createAllTables on a new file, validateMigration after
 * migrations, and onOpen on each open, which stores the database and starts the invalidation
 * tracker. The DAO accessors share the instance lock, so each DAO is built once.
 */
package com.tortara.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tortara.Beans.DPPBankListDao;
import com.tortara.Beans.DPPBankListDao_Impl;
import com.tortara.Beans.MemberListDao;
import com.tortara.Beans.MemberListDao_Impl;
import com.tortara.Beans.NPPBankListDao;
import com.tortara.Beans.NPPBankListDao_Impl;
import com.tortara.Beans.NTDBankListDao;
import com.tortara.Beans.NTDBankListDao_Impl;
import com.tortara.Beans.PaymentModeListDao;
import com.tortara.Beans.PaymentModeListDao_Impl;
import com.tortara.Beans.SateListDao;
import com.tortara.Beans.SateListDao_Impl;
import com.tortara.Beans.ServiceListDao;
import com.tortara.Beans.ServiceListDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set at most once by its accessor. volatile lets the unlocked
  // null check in the accessor see an instance that another thread published under the lock.
  private volatile ServiceListDao _serviceListDao;

  private volatile MemberListDao _memberListDao;

  private volatile PaymentModeListDao _paymentModeListDao;

  private volatile NTDBankListDao _nTDBankListDao;

  private volatile DPPBankListDao _dPPBankListDao;

  private volatile SateListDao _sateListDao;

  private volatile NPPBankListDao _nPPBankListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 7 is compared with the file's user version to choose between create, migrate or
    // plain open. RoomOpenHelper checks the two hash strings passed after the delegate against the
    // value stored in room_master_table, so a schema change that keeps version 7 is still caught
    // on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement harmless when the table already exists. Each column
        // here must stay in step with the matching TableInfo check in validateMigration, or a
        // migrated file will fail that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceList` (`SERVICEID` TEXT NOT NULL, `SERVICENAME` TEXT, `SMSCODE` TEXT, `SERVICETYPE` INTEGER NOT NULL, `SERVICEMODE` INTEGER NOT NULL, `OPERATORID` INTEGER NOT NULL, `LINK` TEXT, `UB` INTEGER NOT NULL, PRIMARY KEY(`SERVICEID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MemberList` (`MEMBERID` INTEGER NOT NULL, `FIRMNAME` TEXT, `MEMBERNAME` TEXT, `MOBILENO` TEXT, `MEMBERCODE` TEXT, `DMRBAL` REAL, `BALANCE` REAL, `COMMISSION` REAL, `REFILL` REAL, `RECEIVED` REAL, `DEBIT` REAL, `OUTSTANDING` REAL, PRIMARY KEY(`MEMBERID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PayModeList` (`ID` INTEGER NOT NULL, `NAME` TEXT, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NTDBankList` (`BankId` INTEGER NOT NULL, `AccountVerification` INTEGER NOT NULL, `BankName` TEXT, `IFSCCode` TEXT, PRIMARY KEY(`BankId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DPPBankList` (`BankId` INTEGER NOT NULL, `AccountVerification` INTEGER NOT NULL, `BankName` TEXT, `IFSCCode` TEXT, PRIMARY KEY(`BankId`))");
        // StateList alone uses an AUTOINCREMENT key, so SQLite assigns sid values and does not
        // reuse them after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StateList` (`sid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sname` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NPPBankList` (`BankId` INTEGER NOT NULL, `AccountVerification` INTEGER NOT NULL, `BankName` TEXT, `IFSCCode` TEXT, PRIMARY KEY(`BankId`))");
        // room_master_table holds a single row with id 42 whose identity_hash records which schema
        // built the file. RoomOpenHelper reads it back on later opens and compares it with the
        // hashes given to its constructor.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c9dcd858916786ef55dd273780a67c54\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same set of tables that createAllTables creates. If a table were added there
        // but not here, a recreate would keep the old table and its rows, because its CREATE uses
        // IF NOT EXISTS.
        _db.execSQL("DROP TABLE IF EXISTS `ServiceList`");
        _db.execSQL("DROP TABLE IF EXISTS `MemberList`");
        _db.execSQL("DROP TABLE IF EXISTS `PayModeList`");
        _db.execSQL("DROP TABLE IF EXISTS `NTDBankList`");
        _db.execSQL("DROP TABLE IF EXISTS `DPPBankList`");
        _db.execSQL("DROP TABLE IF EXISTS `StateList`");
        _db.execSQL("DROP TABLE IF EXISTS `NPPBankList`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Builder-registered callbacks run after the schema has been created. The null check
        // covers a builder with no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so the invalidation tracker and the user onOpen callbacks that
        // follow work against this open connection. The tracker is initialised before any callback
        // can write to a table.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each block builds the expected shape of one table with Column(name, type, notNull,
        // primaryKeyPosition) and compares it to what TableInfo.read finds in the file. For
        // example, a migration that left SERVICENAME as TEXT NOT NULL reads back notNull true
        // against false here, fails equals and throws.
        final HashMap<String, TableInfo.Column> _columnsServiceList = new HashMap<String, TableInfo.Column>(8);
        _columnsServiceList.put("SERVICEID", new TableInfo.Column("SERVICEID", "TEXT", true, 1));
        _columnsServiceList.put("SERVICENAME", new TableInfo.Column("SERVICENAME", "TEXT", false, 0));
        _columnsServiceList.put("SMSCODE", new TableInfo.Column("SMSCODE", "TEXT", false, 0));
        _columnsServiceList.put("SERVICETYPE", new TableInfo.Column("SERVICETYPE", "INTEGER", true, 0));
        _columnsServiceList.put("SERVICEMODE", new TableInfo.Column("SERVICEMODE", "INTEGER", true, 0));
        _columnsServiceList.put("OPERATORID", new TableInfo.Column("OPERATORID", "INTEGER", true, 0));
        _columnsServiceList.put("LINK", new TableInfo.Column("LINK", "TEXT", false, 0));
        _columnsServiceList.put("UB", new TableInfo.Column("UB", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServiceList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceList = new TableInfo("ServiceList", _columnsServiceList, _foreignKeysServiceList, _indicesServiceList);
        final TableInfo _existingServiceList = TableInfo.read(_db, "ServiceList");
        // The exception lists the expected and found shapes and stops the open, so no DAO queries
        // a table whose columns differ from this schema.
        if (! _infoServiceList.equals(_existingServiceList)) {
          throw new IllegalStateException("Migration didn't properly handle ServiceList(com.tortara.Beans.ServiceListGeSe).\n"
                  + " Expected:\n" + _infoServiceList + "\n"
                  + " Found:\n" + _existingServiceList);
        }
        // MemberList is checked the same way. Its seven REAL columns are all nullable, so they
        // must read back with notNull false.
        final HashMap<String, TableInfo.Column> _columnsMemberList = new HashMap<String, TableInfo.Column>(12);
        _columnsMemberList.put("MEMBERID", new TableInfo.Column("MEMBERID", "INTEGER", true, 1));
        _columnsMemberList.put("FIRMNAME", new TableInfo.Column("FIRMNAME", "TEXT", false, 0));
        _columnsMemberList.put("MEMBERNAME", new TableInfo.Column("MEMBERNAME", "TEXT", false, 0));
        _columnsMemberList.put("MOBILENO", new TableInfo.Column("MOBILENO", "TEXT", false, 0));
        _columnsMemberList.put("MEMBERCODE", new TableInfo.Column("MEMBERCODE", "TEXT", false, 0));
        _columnsMemberList.put("DMRBAL", new TableInfo.Column("DMRBAL", "REAL", false, 0));
        _columnsMemberList.put("BALANCE", new TableInfo.Column("BALANCE", "REAL", false, 0));
        _columnsMemberList.put("COMMISSION", new TableInfo.Column("COMMISSION", "REAL", false, 0));
        _columnsMemberList.put("REFILL", new TableInfo.Column("REFILL", "REAL", false, 0));
        _columnsMemberList.put("RECEIVED", new TableInfo.Column("RECEIVED", "REAL", false, 0));
        _columnsMemberList.put("DEBIT", new TableInfo.Column("DEBIT", "REAL", false, 0));
        _columnsMemberList.put("OUTSTANDING", new TableInfo.Column("OUTSTANDING", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemberList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemberList = new TableInfo("MemberList", _columnsMemberList, _foreignKeysMemberList, _indicesMemberList);
        final TableInfo _existingMemberList = TableInfo.read(_db, "MemberList");
        if (! _infoMemberList.equals(_existingMemberList)) {
          throw new IllegalStateException("Migration didn't properly handle MemberList(com.tortara.Beans.MemberListGeSe).\n"
                  + " Expected:\n" + _infoMemberList + "\n"
                  + " Found:\n" + _existingMemberList);
        }
        // Only ID, at key position 1, and NAME are expected, matching the two columns created for
        // PayModeList.
        final HashMap<String, TableInfo.Column> _columnsPayModeList = new HashMap<String, TableInfo.Column>(2);
        _columnsPayModeList.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1));
        _columnsPayModeList.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayModeList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayModeList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayModeList = new TableInfo("PayModeList", _columnsPayModeList, _foreignKeysPayModeList, _indicesPayModeList);
        final TableInfo _existingPayModeList = TableInfo.read(_db, "PayModeList");
        if (! _infoPayModeList.equals(_existingPayModeList)) {
          throw new IllegalStateException("Migration didn't properly handle PayModeList(com.tortara.Beans.PaymentModeListGeSe).\n"
                  + " Expected:\n" + _infoPayModeList + "\n"
                  + " Found:\n" + _existingPayModeList);
        }
        // The three bank tables share one layout but are checked separately, so a migration must
        // bring each of them to this shape.
        final HashMap<String, TableInfo.Column> _columnsNTDBankList = new HashMap<String, TableInfo.Column>(4);
        _columnsNTDBankList.put("BankId", new TableInfo.Column("BankId", "INTEGER", true, 1));
        _columnsNTDBankList.put("AccountVerification", new TableInfo.Column("AccountVerification", "INTEGER", true, 0));
        _columnsNTDBankList.put("BankName", new TableInfo.Column("BankName", "TEXT", false, 0));
        _columnsNTDBankList.put("IFSCCode", new TableInfo.Column("IFSCCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNTDBankList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNTDBankList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNTDBankList = new TableInfo("NTDBankList", _columnsNTDBankList, _foreignKeysNTDBankList, _indicesNTDBankList);
        final TableInfo _existingNTDBankList = TableInfo.read(_db, "NTDBankList");
        if (! _infoNTDBankList.equals(_existingNTDBankList)) {
          throw new IllegalStateException("Migration didn't properly handle NTDBankList(com.tortara.Beans.NTDBankGeSe).\n"
                  + " Expected:\n" + _infoNTDBankList + "\n"
                  + " Found:\n" + _existingNTDBankList);
        }
        final HashMap<String, TableInfo.Column> _columnsDPPBankList = new HashMap<String, TableInfo.Column>(4);
        _columnsDPPBankList.put("BankId", new TableInfo.Column("BankId", "INTEGER", true, 1));
        _columnsDPPBankList.put("AccountVerification", new TableInfo.Column("AccountVerification", "INTEGER", true, 0));
        _columnsDPPBankList.put("BankName", new TableInfo.Column("BankName", "TEXT", false, 0));
        _columnsDPPBankList.put("IFSCCode", new TableInfo.Column("IFSCCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDPPBankList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDPPBankList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDPPBankList = new TableInfo("DPPBankList", _columnsDPPBankList, _foreignKeysDPPBankList, _indicesDPPBankList);
        final TableInfo _existingDPPBankList = TableInfo.read(_db, "DPPBankList");
        if (! _infoDPPBankList.equals(_existingDPPBankList)) {
          throw new IllegalStateException("Migration didn't properly handle DPPBankList(com.tortara.Beans.DPPBankGeSe).\n"
                  + " Expected:\n" + _infoDPPBankList + "\n"
                  + " Found:\n" + _existingDPPBankList);
        }
        final HashMap<String, TableInfo.Column> _columnsStateList = new HashMap<String, TableInfo.Column>(2);
        // sid is expected at key position 1 with notNull true. AUTOINCREMENT itself is not part of
        // this comparison.
        _columnsStateList.put("sid", new TableInfo.Column("sid", "INTEGER", true, 1));
        _columnsStateList.put("sname", new TableInfo.Column("sname", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStateList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStateList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStateList = new TableInfo("StateList", _columnsStateList, _foreignKeysStateList, _indicesStateList);
        final TableInfo _existingStateList = TableInfo.read(_db, "StateList");
        if (! _infoStateList.equals(_existingStateList)) {
          throw new IllegalStateException("Migration didn't properly handle StateList(com.tortara.Beans.StateGese).\n"
                  + " Expected:\n" + _infoStateList + "\n"
                  + " Found:\n" + _existingStateList);
        }
        // The order of the checks only decides which mismatch is reported first, since the first
        // failing table throws.
        final HashMap<String, TableInfo.Column> _columnsNPPBankList = new HashMap<String, TableInfo.Column>(4);
        _columnsNPPBankList.put("BankId", new TableInfo.Column("BankId", "INTEGER", true, 1));
        _columnsNPPBankList.put("AccountVerification", new TableInfo.Column("AccountVerification", "INTEGER", true, 0));
        _columnsNPPBankList.put("BankName", new TableInfo.Column("BankName", "TEXT", false, 0));
        _columnsNPPBankList.put("IFSCCode", new TableInfo.Column("IFSCCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNPPBankList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNPPBankList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNPPBankList = new TableInfo("NPPBankList", _columnsNPPBankList, _foreignKeysNPPBankList, _indicesNPPBankList);
        final TableInfo _existingNPPBankList = TableInfo.read(_db, "NPPBankList");
        if (! _infoNPPBankList.equals(_existingNPPBankList)) {
          throw new IllegalStateException("Migration didn't properly handle NPPBankList(com.tortara.Beans.NPPBankGeSe).\n"
                  + " Expected:\n" + _infoNPPBankList + "\n"
                  + " Found:\n" + _existingNPPBankList);
        }
      }
    }, "c9dcd858916786ef55dd273780a67c54", "e085d0673a3d4c39d954c230b6d756f1");
    // The helper gets the file name from the configuration and the RoomOpenHelper callback, and
    // the configured factory creates it. The factory therefore picks the SQLite implementation,
    // while the callback drives create, upgrade and open. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to the tables listed here notify observers. A new table left out of this list would
    // never trigger observer updates.
    return new InvalidationTracker(this, "ServiceList","MemberList","PayModeList","NTDBankList","DPPBankList","StateList","NPPBankList");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder, because clearing and vacuuming can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven DELETEs run in one transaction. Either every table is emptied, or endTransaction
      // rolls all of them back if one statement throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ServiceList`");
      _db.execSQL("DELETE FROM `MemberList`");
      _db.execSQL("DELETE FROM `PayModeList`");
      _db.execSQL("DELETE FROM `NTDBankList`");
      _db.execSQL("DELETE FROM `DPPBankList`");
      // Deleting StateList rows does not reset its AUTOINCREMENT counter. After 12 rows are
      // inserted and cleared, the next inserted row still gets sid 13.
      _db.execSQL("DELETE FROM `StateList`");
      _db.execSQL("DELETE FROM `NPPBankList`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction. It then forces a full WAL checkpoint so the
      // deletions reach the main file, and closes the cursor at once because only the side effect
      // matters.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // transaction, and the file is not shrunk in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ServiceListDao serviceListModel() {
    // Uses double-checked lazy creation. The unlocked read returns the DAO once it is built. On
    // the first call the lock is taken and the field is checked again, so two threads racing on a
    // new database create only one ServiceListDao_Impl and both receive it.
    if (_serviceListDao != null) {
      return _serviceListDao;
    } else {
      synchronized(this) {
        if(_serviceListDao == null) {
          _serviceListDao = new ServiceListDao_Impl(this);
        }
        return _serviceListDao;
      }
    }
  }

  // Same lazy pattern, locking on this database object as every accessor does.
  @Override
  public MemberListDao memberModel() {
    if (_memberListDao != null) {
      return _memberListDao;
    } else {
      synchronized(this) {
        if(_memberListDao == null) {
          _memberListDao = new MemberListDao_Impl(this);
        }
        return _memberListDao;
      }
    }
  }

  // Builds PaymentModeListDao_Impl once under the shared lock and reuses it after that.
  @Override
  public PaymentModeListDao paymentmodeModel() {
    if (_paymentModeListDao != null) {
      return _paymentModeListDao;
    } else {
      synchronized(this) {
        if(_paymentModeListDao == null) {
          _paymentModeListDao = new PaymentModeListDao_Impl(this);
        }
        return _paymentModeListDao;
      }
    }
  }

  // Same lazy pattern for NTDBankListDao_Impl.
  @Override
  public NTDBankListDao ntdBankModel() {
    if (_nTDBankListDao != null) {
      return _nTDBankListDao;
    } else {
      synchronized(this) {
        if(_nTDBankListDao == null) {
          _nTDBankListDao = new NTDBankListDao_Impl(this);
        }
        return _nTDBankListDao;
      }
    }
  }

  // Same lazy pattern for DPPBankListDao_Impl.
  @Override
  public DPPBankListDao dppBankModel() {
    if (_dPPBankListDao != null) {
      return _dPPBankListDao;
    } else {
      synchronized(this) {
        if(_dPPBankListDao == null) {
          _dPPBankListDao = new DPPBankListDao_Impl(this);
        }
        return _dPPBankListDao;
      }
    }
  }

  // Same lazy pattern for NPPBankListDao_Impl.
  @Override
  public NPPBankListDao nppBankModel() {
    if (_nPPBankListDao != null) {
      return _nPPBankListDao;
    } else {
      synchronized(this) {
        if(_nPPBankListDao == null) {
          _nPPBankListDao = new NPPBankListDao_Impl(this);
        }
        return _nPPBankListDao;
      }
    }
  }

  // Same lazy pattern for SateListDao_Impl, the DAO over StateList.
  @Override
  public SateListDao stateListModel() {
    if (_sateListDao != null) {
      return _sateListDao;
    } else {
      synchronized(this) {
        if(_sateListDao == null) {
          _sateListDao = new SateListDao_Impl(this);
        }
        return _sateListDao;
      }
    }
  }
}
