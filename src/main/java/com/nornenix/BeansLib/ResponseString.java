package com.nornenix.BeansLib;

import java.util.ArrayList;

/**
 * Process-wide holder of the payments screens' session values (filled by NPHomePage from the
 * launching intent) and of the report rows handed from a filter screen to its list screen. Callers
 * read it both as static fields and through static getters and setters.
 */
public class ResponseString {
    public static String npsesionkey = "";
    public static String npacceskey = "";
    public static String npappname = "";
    public static String nplatitude = "";
    public static String nplongitue = "";
    public static String npaccuracy = "";
    public static String npurl = "";
    /** Action bar and home colour; it must always be a value that Color.parseColor accepts. */
    public static String npcolour = "#3F51B5";
    /** Version of the local list database; SQLiteOpenHelper needs at least 1. */
    public static int npversion = 1;
    /** True while the menu rights still have to be fetched from the server. */
    public static boolean npATSStatus = true;
    public static String[] NPRights = new String[0];
    public static ArrayList<WalletReportGeSe> walletrpt;
    public static ArrayList<AepsRptGeSe> aepsrnrpt = new ArrayList<>();
    public static ArrayList<ServiceListGeSe> utilitytrnrpt = new ArrayList<>();

    public static String getNpsesionkey() { return npsesionkey; }
    public static void setNpsesionkey(String value) { npsesionkey = value; }

    public static String getNpacceskey() { return npacceskey; }
    public static void setNpacceskey(String value) { npacceskey = value; }

    public static String getNpappname() { return npappname; }
    public static void setNpappname(String value) { npappname = value; }

    public static String getNplatitude() { return nplatitude; }
    public static void setNplatitude(String value) { nplatitude = value; }

    public static String getNplongitue() { return nplongitue; }
    public static void setNplongitue(String value) { nplongitue = value; }

    public static String getNpaccuracy() { return npaccuracy; }
    public static void setNpaccuracy(String value) { npaccuracy = value; }

    public static String getNpurl() { return npurl; }
    public static void setNpurl(String value) { npurl = value; }

    public static String getNpcolour() { return npcolour; }
    public static void setNpcolour(String value) { npcolour = value; }

    public static int getnpversion() { return npversion; }
    public static void setnpversion(int value) { npversion = value; }

    public static boolean getnpATSStatus() { return npATSStatus; }
    public static void setnpATSStatus(boolean value) { npATSStatus = value; }

    public static String[] getNPRights() { return NPRights; }
    public static void setNPRights(String[] value) { NPRights = value; }

    public static ArrayList<WalletReportGeSe> getwalletrpt() { return walletrpt; }
    public static void setwalletrpt(ArrayList<WalletReportGeSe> value) { walletrpt = value; }

    public static ArrayList<AepsRptGeSe> getaepsrnrpt() { return aepsrnrpt; }
    public static void setaepsrnrpt(ArrayList<AepsRptGeSe> value) { aepsrnrpt = value; }

    public static ArrayList<ServiceListGeSe> getutilitytrnrpt() { return utilitytrnrpt; }
    public static void setutilitytrnrpt(ArrayList<ServiceListGeSe> value) { utilitytrnrpt = value; }
}
