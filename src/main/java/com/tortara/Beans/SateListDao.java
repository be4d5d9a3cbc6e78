package com.tortara.Beans;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the StateList table, read by MemberRegistration for its state spinner.
 */
@Dao
public interface SateListDao {

    @Query("SELECT * FROM StateList")
    List<StateGese> getAll();
}
