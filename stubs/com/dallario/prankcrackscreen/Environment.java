// Stand-in for the build environment of the store release: the store publisher that "more apps"
// searches, and the ad environment, which is off here.
package com.dallario.prankcrackscreen;

import android.content.Context;

public final class Environment {
    public static final String publisherName = "Dallario";

    private Environment() {
    }

    public static boolean isEnabled(Context context) {
        return false;
    }
}
