/*
 * Runs under Robolectric to check that MediationAdapterBase's banner and interstitial forwarders
 * relay six callbacks, in order, to the listener each was built with. It also checks that the
 * adapter's own request, show and banner-view calls add no events and give no view.
 */
package com.dallario.prankcrackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationAdapterBaseTest {

	static final class Adapter extends MediationAdapterBase {
		@Override
		protected Bundle buildExtras(Bundle paramBundle1, Bundle paramBundle2) {
			return paramBundle1;
		}
	}

	/** Records each ad event it hears, as banner and as interstitial listener. */
	static final class Events implements BannerListener, InterstitialListener {
		/**
		 * One entry per callback, in the order they arrive, such as "failed 3" for
		 * onAdFailedToLoad(3), so assertEquals checks both which events came and their sequence.
		 */
		final List<String> heard = new ArrayList<>();

		public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
		public void onAdLoaded() { heard.add("loaded"); }
		public void onAdClicked() { heard.add("clicked"); }
		public void onAdClosed() { heard.add("closed"); }
		public void onAdLeftApplication() { heard.add("left"); }
		public void onAdOpened() { heard.add("opened"); }
	}

	/**
	 * The order of these calls must match the expected list in the test; if one changes, the other
	 * must change with it.
	 */
	private static void sendAll(com.google.android.gms.ads.u2ca forwarder) {
		forwarder.ˊ(3);
		forwarder.ˊ();
		forwarder.ˊˊˊ();
		forwarder.ˊˊ();
		forwarder.ˊˋ();
		forwarder.ˋˊ();
	}

	@Test
	public void forwardersPassEachAdEventToTheirListener() {
		Adapter adapter = new Adapter();
		Events banner = new Events();
		Events interstitial = new Events();
		sendAll(new MediationAdapterBase.BannerEventForwarder(adapter, banner));
		sendAll(new MediationAdapterBase.InterstitialEventForwarder(adapter, interstitial));

		List<String> all = Arrays.asList("failed 3", "loaded", "clicked", "closed", "left", "opened");
		assertEquals(all, banner.heard);
		assertEquals(all, interstitial.heard);

		// Context, server parameters and extras are null here; the size check below holds only if
		// this request and showInterstitial add nothing to the six forwarded entries.
		adapter.requestInterstitialAd(null, interstitial, null, new AdRequestParams(), null);
		adapter.showInterstitial();
		assertEquals("the adapter's own calls do nothing", 6, interstitial.heard.size());
		assertNull(adapter.getBannerView());
	}
}
