package com.tortara.Beans;

/**
 * Session state of the logged-in member, held in statics. The login fills it from the server's
 * reply; the screens read the credentials for every request and store the status and message of
 * the last call here.
 */
public class ResponseString {

    private static String mobno = "";
    private static String smspwd = "";
    private static int memberId;
    private static String memberName = "";
    private static int memberType;
    private static int RTLevel;
    private static int location;
    private static String loginlogId = "";
    private static String notifyKey = "";
    private static boolean requiredSmsPin;

    private static String bal = "";
    private static String dmrBal = "";
    private static String commision = "";
    private static String newsInfo = "";

    private static int stcode;
    private static String stmsg = "";

    public static String getMobno() {
        return mobno;
    }

    public static void setMobno(String mobno) {
        ResponseString.mobno = mobno;
    }

    public static String getSmspwd() {
        return smspwd;
    }

    public static void setSmspwd(String smspwd) {
        ResponseString.smspwd = smspwd;
    }

    public static int getMemberId() {
        return memberId;
    }

    public static void setMemberId(int memberId) {
        ResponseString.memberId = memberId;
    }

    public static String getMemberName() {
        return memberName;
    }

    public static void setMemberName(String memberName) {
        ResponseString.memberName = memberName;
    }

    public static int getMemberType() {
        return memberType;
    }

    public static void setMemberType(int memberType) {
        ResponseString.memberType = memberType;
    }

    /** The member type from which a member counts as a retailer (compared with getMemberType). */
    public static int getRTLevel() {
        return RTLevel;
    }

    public static void setRTLevel(int RTLevel) {
        ResponseString.RTLevel = RTLevel;
    }

    /** 1 when the member's location must be sent with the login log. */
    public static int getLocation() {
        return location;
    }

    public static void setLocation(int location) {
        ResponseString.location = location;
    }

    public static String getLoginlogId() {
        return loginlogId;
    }

    public static void setLoginlogId(String loginlogId) {
        ResponseString.loginlogId = loginlogId;
    }

    /** The push token of this device, sent to the server as DID. */
    public static String getNotifyKey() {
        return notifyKey;
    }

    public static void setNotifyKey(String notifyKey) {
        ResponseString.notifyKey = notifyKey;
    }

    /** True when payments must be confirmed with the SMS pin. */
    public static boolean getRequiredSmsPin() {
        return requiredSmsPin;
    }

    public static void setRequiredSmsPin(boolean requiredSmsPin) {
        ResponseString.requiredSmsPin = requiredSmsPin;
    }

    public static String getBal() {
        return bal;
    }

    public static String getDmrBal() {
        return dmrBal;
    }

    /**
     * Takes a plain balance ("1500.50") or a main and money-transfer balance as "main|dmr", the
     * form a push message carries ("1500.50|200.00", possibly with a leading space).
     */
    public static void setBal(String balance) {
        if (balance == null) {
            balance = "";
        }
        int bar = balance.indexOf('|');
        if (bar >= 0) {
            bal = balance.substring(0, bar).trim();
            dmrBal = balance.substring(bar + 1).trim();
        } else {
            bal = balance.trim();
        }
    }

    public static String getCommision() {
        return commision;
    }

    public static void setCommision(String commision) {
        ResponseString.commision = commision;
    }

    public static String getNewsInfo() {
        return newsInfo;
    }

    public static void setNewsInfo(String newsInfo) {
        ResponseString.newsInfo = newsInfo;
    }

    public static int getStcode() {
        return stcode;
    }

    public static void setStcode(int stcode) {
        ResponseString.stcode = stcode;
    }

    public static String getStmsg() {
        return stmsg;
    }

    public static void setStmsg(String stmsg) {
        ResponseString.stmsg = stmsg;
    }

    /** Forgets the logged-in member (logout). */
    public static void clearSession() {
        mobno = "";
        smspwd = "";
        memberId = 0;
        memberName = "";
        memberType = 0;
        RTLevel = 0;
        location = 0;
        loginlogId = "";
        requiredSmsPin = false;
        bal = "";
        dmrBal = "";
        commision = "";
        newsInfo = "";
        stcode = 0;
        stmsg = "";
    }
}
