/*
 * Room entity whose field names are also its column names. ServiceListDao_Impl binds and restores
 * every field through these getters and setters, the strings as nullable text and the four ints as
 * numbers.
 */
package com.tortara.Beans;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One service (operator or biller) of the ServiceList table, filled by ServiceListService.
 * SERVICETYPE is the kind of service (1 mobile, 2 DTH, 3 postpaid, 11 gas, ...) that OperatorList
 * filters on.
 */
@Entity(tableName = "ServiceList")
public class ServiceListGeSe {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "SERVICEID")
    private String SERVICEID = "";

    /**
     * Unlike the key, SERVICENAME, SMSCODE and LINK have no initial value. They stay null until
     * set, and the DAO stores them as NULL.
     */
    @ColumnInfo(name = "SERVICENAME")
    private String SERVICENAME;

    @ColumnInfo(name = "SMSCODE")
    private String SMSCODE;

    /**
     * This is the column that loadAllByType's IN list matches against.
     */
    @ColumnInfo(name = "SERVICETYPE")
    private int SERVICETYPE;

    @ColumnInfo(name = "SERVICEMODE")
    private int SERVICEMODE;

    @ColumnInfo(name = "OPERATORID")
    private int OPERATORID;

    @ColumnInfo(name = "LINK")
    private String LINK;

    @ColumnInfo(name = "UB")
    private int UB;

    @NonNull
    public String getSERVICEID() {
        return SERVICEID;
    }

    public void setSERVICEID(@NonNull String SERVICEID) {
        this.SERVICEID = SERVICEID;
    }

    public String getSERVICENAME() {
        return SERVICENAME;
    }

    public void setSERVICENAME(String SERVICENAME) {
        this.SERVICENAME = SERVICENAME;
    }

    public String getSMSCODE() {
        return SMSCODE;
    }

    public void setSMSCODE(String SMSCODE) {
        this.SMSCODE = SMSCODE;
    }

    public int getSERVICETYPE() {
        return SERVICETYPE;
    }

    public void setSERVICETYPE(int SERVICETYPE) {
        this.SERVICETYPE = SERVICETYPE;
    }

    public int getSERVICEMODE() {
        return SERVICEMODE;
    }

    public void setSERVICEMODE(int SERVICEMODE) {
        this.SERVICEMODE = SERVICEMODE;
    }

    public int getOPERATORID() {
        return OPERATORID;
    }

    public void setOPERATORID(int OPERATORID) {
        this.OPERATORID = OPERATORID;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public int getUB() {
        return UB;
    }

    public void setUB(int UB) {
        this.UB = UB;
    }
}
