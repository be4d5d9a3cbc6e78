/*
 * Holds one report row as twelve String fields behind plain getters and setters, with no parsing,
 * checks or conversion; rows of this type are gathered in ResponseString.aepsrnrpt.
 */
package com.nornenix.BeansLib;

/**
 * One row of the AEPS transaction report, as the server sends it.
 */
public class AepsRptGeSe {
    /**
     * No field has an initializer, so each stays null until its setter runs, unlike
     * ServiceListGeSe, whose text fields start empty.
     */
    private String trnId;
    private String trndate;
    private String trntype;
    private String aadharno;
    private String mobno;
    private String banknm;
    /**
     * The amount stays text, so any sum or numeric sort must parse it first, and text such as
     * "1,000" fails a plain Integer.parseInt.
     */
    private String amt;
    private String bref;
    private String statustext;
    private String firmnm;
    private String ccf;
    private String abl;

    public String getTrnId() { return trnId; }
    public void setTrnId(String trnId) { this.trnId = trnId; }

    public String getTrndate() { return trndate; }
    public void setTrndate(String trndate) { this.trndate = trndate; }

    public String getTrntype() { return trntype; }
    public void setTrntype(String trntype) { this.trntype = trntype; }

    public String getAadharno() { return aadharno; }
    public void setAadharno(String aadharno) { this.aadharno = aadharno; }

    public String getMobno() { return mobno; }
    public void setMobno(String mobno) { this.mobno = mobno; }

    public String getBanknm() { return banknm; }
    public void setBanknm(String banknm) { this.banknm = banknm; }

    public String getAmt() { return amt; }
    public void setAmt(String amt) { this.amt = amt; }

    public String getBref() { return bref; }
    public void setBref(String bref) { this.bref = bref; }

    public String getStatustext() { return statustext; }
    public void setStatustext(String statustext) { this.statustext = statustext; }

    public String getFirmnm() { return firmnm; }
    public void setFirmnm(String firmnm) { this.firmnm = firmnm; }

    /** Customer convenience fee. */
    public String getCcf() { return ccf; }
    public void setCcf(String ccf) { this.ccf = ccf; }

    /** Available balance after the transaction. */
    public String getAbl() { return abl; }
    /**
     * Every setter stores the value as given, so null or empty text is kept, not rejected.
     */
    public void setAbl(String abl) { this.abl = abl; }
}
