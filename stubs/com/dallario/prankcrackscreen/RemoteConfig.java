// Stand-in for the remote-config and session-reporting service (not to be had here). Remote values
// are held in the preferences file "remote_config"; the session calls report nothing.
package com.dallario.prankcrackscreen;

import android.content.Context;

public final class RemoteConfig {
    static final String PREFS_NAME = "remote_config";

    private RemoteConfig() {
    }

    /** The value held for key, or null when none is held. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void resumeSession(Context context) {
    }

    public static void pauseSession(Context context) {
    }
}
