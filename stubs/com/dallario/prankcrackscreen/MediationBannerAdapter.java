// Stand-in for the ad SDK's banner mediation adapter type: only the members MediationAdapterBase overrides.
package com.dallario.prankcrackscreen;

import android.view.View;

public interface MediationBannerAdapter {
    View getBannerView();

    void onDestroy();

    void onPause();

    void onResume();
}
