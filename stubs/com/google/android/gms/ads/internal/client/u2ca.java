// Stand-in for the ad SDK's internal client listener interface (not served here); no member is called.
package com.google.android.gms.ads.internal.client;

public interface u2ca {
}
