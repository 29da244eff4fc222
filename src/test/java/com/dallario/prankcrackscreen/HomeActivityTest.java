/*
 * Checks the home screen as a user meets it: the density and app info it sets up, the labels in
 * screen order, where each button leads, and how back behaves with the rating prompt, online and
 * offline.
 */
package com.dallario.prankcrackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private final Host host = new Host();

	@Test
	@Config(qualifiers = "xhdpi")
	public void launcherOpensHomeWithAButtonForEachPrank() {
		Activity home = host.launch();

		assertTrue(home instanceof HomeActivity);
		// The xhdpi qualifier gives a density of 2.0.
		assertEquals(2.0f, HomeActivity.density, 0f);
		assertEquals(home.getPackageName(), AppHelper.packageName);
		assertEquals(Arrays.asList("Crack the screen", "Electric screen", "Fire", "Fire and wind", "More apps"), host.texts());
	}

	@Test
	public void eachButtonStartsWhatItNames() {
		host.launch();
		Class<?>[] screens = {ElectricActivity.class, FireTActivity.class, FireWActivity.class};
		String[] labels = {"Electric screen", "Fire", "Fire and wind"};
		for (int i = 0; i < labels.length; i++) {
			assertTrue(host.tap(labels[i]));
			assertEquals(screens[i], host.current().getClass());
			// Back from each prank must return to the same home activity, ready for the next
			// label.
			host.current().onBackPressed();
			host.settle();
			assertEquals(HomeActivity.class, host.current().getClass());
		}

		host.tap("More apps");
		// More apps with no remote value opens the publisher's search.
		assertEquals("market://search?q=pub:" + Environment.publisherName, host.outside.get(0).getDataString());

		Activity home = host.current();
		// The crack button starts the shake service and finishes home, leaving the phone's own
		// screen in view.
		host.tap("Crack the screen");
		assertNotNull(host.service(SensorService.class));
		assertTrue(home.isFinishing());
	}

	@Test
	public void backShowsTheRatingPromptUntilAnswered() {
		Activity home = host.launch();
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(home.isFinishing());

		// The positive button stores the answer without opening the store, so the next back closes
		// home.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertFalse(dialog.isShowing());
		assertTrue(AppHelper.getBooleanPref(home, "donotshowag", false));
		assertTrue(host.outside.isEmpty());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backClosesHomeWhenOffline() {
		// With both networks down the prompt never shows, and the first back closes home.
		host.online(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		host.online(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		Activity home = host.launch();
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
