package com.tortara.Beans;

import androidx.room.Dao;

/**
 * Access to the NPPBankList table (NPPBankGeSe). No code reads or writes this table yet, so it has
 * no queries.
 */
@Dao
public interface NPPBankListDao {
}
