package com.tortara.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. Its callers use several names for the same two operations
 * (write a string, read a string); all of them read and write the same SharedPreferences file.
 */
public class AppPreferencesHelper {

    private static final String PREF_NAME = "tortara_prefs";
    private final SharedPreferences mPrefs;

    public AppPreferencesHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setStrValue(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public String getStrValue(String key) {
        return mPrefs.getString(key, "");
    }

    public void setString(String key, String value) {
        setStrValue(key, value);
    }

    public void setString1(String key, String value) {
        setStrValue(key, value);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    /** The stored value, or "" when there is none. */
    public String getStringper(String key) {
        return getStrValue(key);
    }
}
