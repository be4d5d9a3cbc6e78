package com.tortara.data;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the app. Room finds AppDatabase_Impl by name, so AppDatabase
 * needs no annotation processing.
 */
public class DatabaseClient {

    private static final String DATABASE_NAME = "TortaRa";

    private static DatabaseClient mInstance;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context mCtx) {
        appDatabase = Room.databaseBuilder(mCtx, AppDatabase.class, DATABASE_NAME).build();
    }

    public static synchronized DatabaseClient getInstance(Context mCtx) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(mCtx.getApplicationContext());
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
