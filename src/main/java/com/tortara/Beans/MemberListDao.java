/*
 * Declares the two writes on MemberList: deleteAll empties the table, and insertAll adds rows,
 * where a row whose MEMBERID already exists replaces the stored one.
 */
package com.tortara.Beans;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the MemberList table, which MemberListService refills.
 */
@Dao
public interface MemberListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MemberListGeSe> members);

    @Query("DELETE FROM MemberList")
    void deleteAll();
}
