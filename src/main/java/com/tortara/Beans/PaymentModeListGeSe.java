/*
 * Room entity whose getters and setters PaymentModeListDao_Impl uses to bind and rebuild rows.
 */
package com.tortara.Beans;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One payment mode (PayModeList table), filled by PaymentModeService.
 */
@Entity(tableName = "PayModeList")
public class PaymentModeListGeSe {

    @PrimaryKey
    @ColumnInfo(name = "ID")
    private int ID;

    @ColumnInfo(name = "NAME")
    private String NAME;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
