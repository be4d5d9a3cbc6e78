package com.tortara.Beans;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the PayModeList table. HomeActivity starts PaymentModeService only while getAll() is
 * empty.
 */
@Dao
public interface PaymentModeListDao {

    @Query("SELECT * FROM PayModeList")
    List<PaymentModeListGeSe> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PaymentModeListGeSe> modes);

    @Query("DELETE FROM PayModeList")
    void deleteAll();
}
