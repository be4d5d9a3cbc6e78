package com.nornenix.BeansLib;

/**
 * One bean for service types, billers and utility report rows. Text fields start empty, because
 * NPDatabaseHelper binds them with bindString, which rejects null.
 */
public class ServiceListGeSe {
    private String serviceId = ""; // biller (service) id
    private String serviceName = ""; // biller name
    private String SMSCode = ""; // biller's SMS code, sent as SERCODE in reports
    private String servicetype = ""; // service type id the biller belongs to
    private String oprID = ""; // operator id
    private String servicemode = ""; // service mode
    private int UBFlag; // 1 when the biller is paid through the utility-bill screens
    private String remarks = ""; // remarks
    private String serviceTypeId = ""; // service type (category) id
    private String servicetypeName = ""; // service type (category) name
    private String trnId = ""; // report row: transaction number
    private String trndate = ""; // report row: transaction date
    private String proid = ""; // report row: provider id
    private String cumob = ""; // report row: customer number
    private String amt = ""; // report row: amount
    private String stdiscription = ""; // report row: status ("Success" enables the receipt)
    private String stmsg = ""; // report row: status message

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSMSCode() {
        return SMSCode;
    }

    public void setSMSCode(String SMSCode) {
        this.SMSCode = SMSCode;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getOprID() {
        return oprID;
    }

    public void setOprID(String oprID) {
        this.oprID = oprID;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public int getUBFlag() {
        return UBFlag;
    }

    public void setUBFlag(int UBFlag) {
        this.UBFlag = UBFlag;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServicetypeName() {
        return servicetypeName;
    }

    public void setServicetypeName(String servicetypeName) {
        this.servicetypeName = servicetypeName;
    }

    public String getTrnId() {
        return trnId;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getCumob() {
        return cumob;
    }

    public void setCumob(String cumob) {
        this.cumob = cumob;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getStdiscription() {
        return stdiscription;
    }

    public void setStdiscription(String stdiscription) {
        this.stdiscription = stdiscription;
    }

    public String getStmsg() {
        return stmsg;
    }

    public void setStmsg(String stmsg) {
        this.stmsg = stmsg;
    }
}
