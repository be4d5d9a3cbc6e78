package com.tortara.Beans;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the ServiceList table. ServiceListDao_Impl is written by hand, because nothing
 * generates code for AppDatabase.
 */
@Dao
public interface ServiceListDao {

    @Query("SELECT * FROM ServiceList")
    List<ServiceListGeSe> getAll();

    /** Services whose SERVICETYPE is one of the given types. */
    @Query("SELECT * FROM ServiceList WHERE SERVICETYPE IN (:types)")
    List<ServiceListGeSe> loadAllByType(int[] types);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ServiceListGeSe> services);

    @Query("DELETE FROM ServiceList")
    void deleteAll();
}
