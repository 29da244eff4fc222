// Stand-in for the ad SDK's interstitial mediation listener: the ad events MediationAdapterBase forwards.
package com.dallario.prankcrackscreen;

public interface InterstitialListener {
    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();
}
