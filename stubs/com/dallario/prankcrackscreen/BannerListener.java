// Stand-in for the ad SDK's banner mediation listener: the ad events MediationAdapterBase forwards.
package com.dallario.prankcrackscreen;

public interface BannerListener {
    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();
}
