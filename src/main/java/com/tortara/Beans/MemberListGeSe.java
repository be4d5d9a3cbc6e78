/*
 * Maps one MemberList row to fields that the table code reads and writes through the getters and
 * setters, and each accessor only returns or stores its field. The column names match the field
 * names exactly. MEMBERID is the only column that can't hold NULL, and the four text fields and
 * seven amounts all accept it.
 */
package com.tortara.Beans;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One member of the logged-in member's down line (MemberList table), filled by MemberListService.
 * The amounts are nullable REAL columns.
 */
@Entity(tableName = "MemberList")
public class MemberListGeSe {

    /**
     * MEMBERID keys the table, so an insert with an id already present replaces that member's row.
     */
    @PrimaryKey
    @ColumnInfo(name = "MEMBERID")
    private int MEMBERID;

    @ColumnInfo(name = "FIRMNAME")
    private String FIRMNAME;

    @ColumnInfo(name = "MEMBERNAME")
    private String MEMBERNAME;

    /**
     * MOBILENO is text, so leading zeros and a plus sign are kept as entered.
     */
    @ColumnInfo(name = "MOBILENO")
    private String MOBILENO;

    @ColumnInfo(name = "MEMBERCODE")
    private String MEMBERCODE;

    /**
     * DMRBAL and the other Double fields stay null until set, and that null is stored as NULL, not
     * as 0.
     */
    @ColumnInfo(name = "DMRBAL")
    private Double DMRBAL;

    @ColumnInfo(name = "BALANCE")
    private Double BALANCE;

    @ColumnInfo(name = "COMMISSION")
    private Double COMMISSION;

    @ColumnInfo(name = "REFILL")
    private Double REFILL;

    @ColumnInfo(name = "RECEIVED")
    private Double RECEIVED;

    @ColumnInfo(name = "DEBIT")
    private Double DEBIT;

    @ColumnInfo(name = "OUTSTANDING")
    private Double OUTSTANDING;

    /**
     * Returns 0 for a member whose id was never set, because an int field starts at 0.
     */
    public int getMEMBERID() {
        return MEMBERID;
    }

    public void setMEMBERID(int MEMBERID) {
        this.MEMBERID = MEMBERID;
    }

    public String getFIRMNAME() {
        return FIRMNAME;
    }

    public void setFIRMNAME(String FIRMNAME) {
        this.FIRMNAME = FIRMNAME;
    }

    public String getMEMBERNAME() {
        return MEMBERNAME;
    }

    public void setMEMBERNAME(String MEMBERNAME) {
        this.MEMBERNAME = MEMBERNAME;
    }

    public String getMOBILENO() {
        return MOBILENO;
    }

    public void setMOBILENO(String MOBILENO) {
        this.MOBILENO = MOBILENO;
    }

    public String getMEMBERCODE() {
        return MEMBERCODE;
    }

    public void setMEMBERCODE(String MEMBERCODE) {
        this.MEMBERCODE = MEMBERCODE;
    }

    /**
     * May return null, and unboxing that null into a double throws NullPointerException.
     */
    public Double getDMRBAL() {
        return DMRBAL;
    }

    /**
     * Takes null to clear the amount, which insertAll then writes as NULL.
     */
    public void setDMRBAL(Double DMRBAL) {
        this.DMRBAL = DMRBAL;
    }

    public Double getBALANCE() {
        return BALANCE;
    }

    public void setBALANCE(Double BALANCE) {
        this.BALANCE = BALANCE;
    }

    public Double getCOMMISSION() {
        return COMMISSION;
    }

    public void setCOMMISSION(Double COMMISSION) {
        this.COMMISSION = COMMISSION;
    }

    public Double getREFILL() {
        return REFILL;
    }

    public void setREFILL(Double REFILL) {
        this.REFILL = REFILL;
    }

    public Double getRECEIVED() {
        return RECEIVED;
    }

    public void setRECEIVED(Double RECEIVED) {
        this.RECEIVED = RECEIVED;
    }

    public Double getDEBIT() {
        return DEBIT;
    }

    public void setDEBIT(Double DEBIT) {
        this.DEBIT = DEBIT;
    }

    /**
     * Returns null when OUTSTANDING was never set or was read back as NULL.
     */
    public Double getOUTSTANDING() {
        return OUTSTANDING;
    }

    public void setOUTSTANDING(Double OUTSTANDING) {
        this.OUTSTANDING = OUTSTANDING;
    }
}
