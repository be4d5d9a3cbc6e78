/*
 * Implements NTDBankListDao by keeping the database it was built with, but runs no statements.
 */
package com.tortara.Beans;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NTDBankListDao_Impl implements NTDBankListDao {
  private final RoomDatabase __db;

  public NTDBankListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
