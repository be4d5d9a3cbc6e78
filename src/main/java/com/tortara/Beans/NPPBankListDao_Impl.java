/*
 * Implements NPPBankListDao by keeping the database it was built with, but runs no statements.
 */
package com.tortara.Beans;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NPPBankListDao_Impl implements NPPBankListDao {
  private final RoomDatabase __db;

  public NPPBankListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
