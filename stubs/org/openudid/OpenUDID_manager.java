/*
 * Replacement for OpenUDID's manager (not served): sync makes a random 64-bit id on first use,
 * keeps it in the app's preferences and loads it on later starts; getOpenUDID returns it, or null
 * before sync.
 */
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String _openUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        _openUDID = id;
    }

    public static String getOpenUDID() {
        return _openUDID;
    }
}
