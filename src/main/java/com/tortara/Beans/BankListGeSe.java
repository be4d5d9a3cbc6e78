/*
 * Holds the bank id, account-verification flag, bank name and IFSC code that the three bank
 * entities inherit as table columns, and each getter and setter only reads or writes its one
 * field.
 */
package com.tortara.Beans;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

/**
 * The columns shared by the three bank tables (NTDBankGeSe, DPPBankGeSe, NPPBankGeSe).
 */
public abstract class BankListGeSe {

    /**
     * As the primary key, BankId lets each table hold only one bank per id, and an unset id is 0.
     */
    @PrimaryKey
    @ColumnInfo(name = "BankId")
    private int BankId;

    @ColumnInfo(name = "AccountVerification")
    private int AccountVerification;

    @ColumnInfo(name = "BankName")
    private String BankName;

    /**
     * IFSCCode is text and may be null, since nothing here checks its form.
     */
    @ColumnInfo(name = "IFSCCode")
    private String IFSCCode;

    public int getBankId() {
        return BankId;
    }

    public void setBankId(int BankId) {
        this.BankId = BankId;
    }

    public int getAccountVerification() {
        return AccountVerification;
    }

    public void setAccountVerification(int AccountVerification) {
        this.AccountVerification = AccountVerification;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }
}
