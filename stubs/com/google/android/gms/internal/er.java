// Stand-in for the ad SDK's internal marker annotation (not served here).
package com.google.android.gms.internal;

public @interface er {
}
