// Stand-in for the ad SDK's interstitial mediation adapter type: only the members MediationAdapterBase overrides.
package com.dallario.prankcrackscreen;

import android.content.Context;
import android.os.Bundle;

public interface MediationInterstitialAdapter {
    void requestInterstitialAd(Context context, InterstitialListener listener, Bundle serverParameters, AdRequestParams request, Bundle extras);

    void showInterstitial();
}
