package com.tortara.Beans;

import androidx.room.Dao;

/**
 * Access to the NTDBankList table (NTDBankGeSe). No code reads or writes this table yet, so it has
 * no queries.
 */
@Dao
public interface NTDBankListDao {
}
