/*
 * Room entity whose Java names differ from its columns: stateid maps to sid and statename to
 * sname.
 */
package com.tortara.Beans;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One state of the StateList table; SQLite assigns sid.
 */
@Entity(tableName = "StateList")
public class StateGese {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "sid")
    private int stateid;

    @ColumnInfo(name = "sname")
    private String statename;

    public int getStateid() {
        return stateid;
    }

    public void setStateid(int stateid) {
        this.stateid = stateid;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }
}
