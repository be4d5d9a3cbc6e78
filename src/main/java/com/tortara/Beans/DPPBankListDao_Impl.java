/*
 * Implements DPPBankListDao by keeping the database it was built with, but runs no statements.
 */
package com.tortara.Beans;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DPPBankListDao_Impl implements DPPBankListDao {
  private final RoomDatabase __db;

  public DPPBankListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
