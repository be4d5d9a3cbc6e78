/*
 * Stores operator and service lists in four SQLite tables: two with ten operator/service columns
 * and two with type id/name pairs. onCreate builds all four, and any version change drops and
 * rebuilds them, discarding their rows. The save methods insert a whole list inside one
 * transaction with a reused compiled statement, then close the handle. The read methods return
 * open cursors and leave the handle open, so the caller must close each cursor. Most methods
 * reassign the shared database field before use, and isTableExists and deleteData depend on that
 * order.
 */
package com.nornenix

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.nornenix.BeansLib.ServiceListGeSe

class NPDatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {
    private lateinit var database: SQLiteDatabase
    var sqtable_NPOperatorList = "NPOperatorList"
    var sqtable_NPServiceType = "NPserType"
    var sqtable_NPOtherServiceType = "NPOtherserType"
    var sqtable_NPOtherServiceList = "NPOtherserList"
    val COLUMN_NPServiceId = "NPServiceID"
    val COLUMN_NPServiceTypeId = "NPServiceTypeID"
    val COLUMN_NPPLANS_LINK = "NPPLANS_LINK"
    val COLUMN_NPOperatorId = "NPOperatorID"
    val COLUMN_NPServiceName = "NPServiceName"
    /**
     * Holds the same column name as COLUMN_NPServiceName, so the name column of both type tables
     * is also called NPServiceName.
     */
    val COLUMN_NPServiceTypeName = "NPServiceName"
    val COLUMN_NPSMSCode = "NPSMSCode"
    val COLUMN_NPServicetype = "NPServiceType"
    val COLUMN_NPServicemode = "NPServiceMode"
    val COLUMN_NPUB = "NPUBServices"
    val COLUMN_NPOpeCuCare = "NPOpeCuCare"
    val COLUMN_NPRemarks = "NPOpeRemarks"

    /**
     * All columns are TEXT except the NPUB flag. With no key or unique constraint, saving the same
     * list twice stores duplicate rows.
     */
    private val CREATE_TABLE_NPOperatorInfo: String =
            "CREATE TABLE IF NOT EXISTS " + sqtable_NPOperatorList + " (" +
                    COLUMN_NPServiceId + " TEXT," +
                    COLUMN_NPServiceName + " TEXT," +
                    COLUMN_NPSMSCode + " TEXT," +
                    COLUMN_NPServicetype + " TEXT," +
                    COLUMN_NPOperatorId + " TEXT," +
                    COLUMN_NPServicemode + " TEXT," +
                    COLUMN_NPPLANS_LINK + " TEXT," +
                    COLUMN_NPUB + " Integer," +
                    COLUMN_NPOpeCuCare + " TEXT," +
                    COLUMN_NPRemarks + " TEXT);"

    private val CREATE_TABLE_NPServicetype: String =
            "CREATE TABLE IF NOT EXISTS " + sqtable_NPServiceType + " (" +
                    COLUMN_NPServiceTypeId + " TEXT," +
                    COLUMN_NPServiceTypeName + " TEXT);"

    /**
     * Same two-column layout as the service type table, under a different table name.
     */
    private val CREATE_TABLE_NPOtherServicetype: String =
            "CREATE TABLE IF NOT EXISTS " + sqtable_NPOtherServiceType + " (" +
                    COLUMN_NPServiceTypeId + " TEXT," +
                    COLUMN_NPServiceTypeName + " TEXT);"

    /**
     * Same ten-column layout as the operator table, so saveRecord can write to either table.
     */
    private val CREATE_TABLE_NPOtherOperInfo: String =
            "CREATE TABLE IF NOT EXISTS " + sqtable_NPOtherServiceList + " (" +
                    COLUMN_NPServiceId + " TEXT," +
                    COLUMN_NPServiceName + " TEXT," +
                    COLUMN_NPSMSCode + " TEXT," +
                    COLUMN_NPServicetype + " TEXT," +
                    COLUMN_NPOperatorId + " TEXT," +
                    COLUMN_NPServicemode + " TEXT," +
                    COLUMN_NPPLANS_LINK + " TEXT," +
                    COLUMN_NPUB + " Integer," +
                    COLUMN_NPOpeCuCare + " TEXT," +
                    COLUMN_NPRemarks + " TEXT);"

    /**
     * IF NOT EXISTS in each statement lets onUpgrade call this again without failing on a table
     * that survived.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_NPOperatorInfo)
        db.execSQL(CREATE_TABLE_NPServicetype)
        db.execSQL(CREATE_TABLE_NPOtherServicetype)
        db.execSQL(CREATE_TABLE_NPOtherOperInfo)
    }

    /**
     * The inequality gives the same result whichever order the two version numbers arrive in. Any
     * change, up or down, drops all four tables and their data.
     */
    override fun onUpgrade(db: SQLiteDatabase, newVersion: Int, oldVersion: Int) {
        if (newVersion != oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPOperatorList")
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPServiceType")
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPOtherServiceType")
            db.execSQL("DROP TABLE IF EXISTS $sqtable_NPOtherServiceList")
            onCreate(db)
        }
    }

    fun deleteData(table_name: String){
        // isTableExists leaves a read handle open. The writable handle is fetched after it, so the
        // DELETE never runs against a read-only handle.
        if(isTableExists(table_name)){
            database = this.writableDatabase
            // Removes every row but keeps the table. A missing table makes the whole call do
            // nothing.
            database!!.execSQL("DELETE FROM  $table_name")
            database!!.close()
        }
    }
    private fun isTableExists(tableName: String): Boolean {
        database = readableDatabase
        if (!database!!.isOpen) {
            database = readableDatabase
        }
        // A writable handle is closed and reopened before querying the schema
        if (!database!!.isReadOnly) {
            database!!.close()
            database = readableDatabase
        }
        // The name is bound as a parameter and matched exactly. Any row in the result means the
        // table exists.
        val cursor = database!!.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", arrayOf(tableName))
        if (cursor.count > 0) {
            cursor.close()
            return true
        }
        cursor.close()
        return false
    }
    /**
     * Writes id and name pairs into the given table, which is spliced into the SQL, so it must be
     * one of the type tables.
     */
    fun saveserTypeRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = this.writableDatabase
        val sql = ("INSERT INTO " + table + " ( "
                + COLUMN_NPServiceTypeId + "," + COLUMN_NPServiceTypeName + ")"
                + " VALUES ( ?, ?)")
        try {
            // One transaction around the loop makes the batch all-or-nothing. If any insert
            // throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
            // from this list. An empty list commits nothing.
            database!!.beginTransactionNonExclusive()
            val statement: SQLiteStatement = database!!.compileStatement(sql)
            val size = oprlist.size
            for (i in 0 until size) {
                // bindString throws on a null value, so a single null getter aborts the whole
                // batch.
                statement.bindString(1, oprlist[i].getServiceTypeId())
                statement.bindString(2, oprlist[i].getServicetypeName())
                statement.execute()
                // Clears the values so none are carried over to the next row.
                statement.clearBindings()
            }
            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database!!.endTransaction()
            database!!.close()
        }
    }
    /**
     * Fills eight of the ten columns. NPPLANS_LINK and NPOpeCuCare are left NULL for every row.
     */
    fun saveRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = this.writableDatabase
        val sql = ("INSERT INTO " + table + " ( "
                + COLUMN_NPServiceId + "," + COLUMN_NPServiceName
                + "," + COLUMN_NPSMSCode + ","+ COLUMN_NPServicetype + "," + COLUMN_NPOperatorId + "," + COLUMN_NPServicemode
                + "," + COLUMN_NPUB + "," + COLUMN_NPRemarks + ")"
                + " VALUES ( ?, ?, ?, ?, ?, ?,?,?)")
        try {
            database!!.beginTransactionNonExclusive()
            val statement: SQLiteStatement = database!!.compileStatement(sql)
            val size = oprlist.size
            for (i in 0 until size) {
                statement.bindString(1, oprlist[i].getServiceId())
                statement.bindString(2, oprlist[i].getServiceName())
                statement.bindString(3, oprlist[i].getSMSCode())
                statement.bindString(4, oprlist[i].getServicetype())
                statement.bindString(5, oprlist[i].getOprID())
                statement.bindString(6, oprlist[i].getServicemode())
                // The flag is bound as text. INTEGER column affinity stores numeric text as a
                // number, for example 1 becomes "1" and is stored as integer 1.
                statement.bindString(7, "" + oprlist[i].getUBFlag())
                statement.bindString(8, oprlist[i].getRemarks())
                statement.execute()
                statement.clearBindings()
            }
            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and on failure, so the handle is always closed after a save.
            database!!.endTransaction()
            database!!.close()
        }
    }
    /**
     * The table and column names are spliced into the SQL, and only the value is bound. Returns
     * null if the query raises SQLiteException.
     */
    fun getNPParticularRecord(tablename: String, column_name: String, selected: String): Cursor? {
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            cursor = database!!.rawQuery("select * from $tablename where $column_name = ?", arrayOf(selected))
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return cursor
    }
    /**
     * Returns every row of the table, or null on SQLiteException.
     */
    fun getNPAllRecord(tablename: String): Cursor? {
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            cursor = database!!.rawQuery("select * from $tablename ", null)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return cursor
    }
    /**
     * Runs the caller's SQL text as given. Any exception is printed and gives null. Unlike the
     * other readers, it does not store the handle in the database field.
     */
    fun getData(query: String?): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = readableDatabase.rawQuery(query, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cursor
    }
}
