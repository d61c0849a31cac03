/*
 * Wraps one private SharedPreferences file that stores string and int values. Each setter logs the
 * key and value, then commits. Each getter returns EMPTY_STRING or EMPTY_INT when the key is
 * missing.
 */
package com.dortatia.jio.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionData {

    public static String EMPTY_STRING = "";
    public static int EMPTY_INT = 0;

    private SharedPreferences.Editor editor;
    private SharedPreferences pref;

    public SessionData(Context context) {

        pref = context.getSharedPreferences("Pocket-Biller", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setObjectAsString(String key, String obj) {
        Log.d(key, obj);
        editor.putString(key, obj);
        // commit writes to storage before returning, unlike apply.
        editor.commit();
    }

    public String getObjectAsString(String key) {
        return pref.getString(key, SessionData.EMPTY_STRING);
    }

    public void setObjectAsInt(String key, int obj) {
        Log.d(key, obj + "");
        editor.putInt(key, obj);
        editor.commit();
    }

    public int getObjectAsInt(String key) {
        return pref.getInt(key, SessionData.EMPTY_INT);
    }
}
