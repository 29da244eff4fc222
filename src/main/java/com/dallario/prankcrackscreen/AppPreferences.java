/*
 * Reads three settings from the default shared preferences through static getters; the constructor
 * must run first because it sets the static prefs they use, and the defaults are 1, 150 and sound
 * on.
 */
package com.dallario.prankcrackscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences {
    private static SharedPreferences prefs;
    private static Context context;

    public AppPreferences(Context context) {
        AppPreferences.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public static int getKeyTimeout() {
        return prefs.getInt("KeyTimeout", 1);
    }

    public static int getKeyTimeoutNum() {
        return prefs.getInt("KeyTimeoutNum", 150);
    }

    public static boolean getKeySound() {
        return prefs.getBoolean("KeySound", true);
    }

}
