/*
 * Checks AppHelper under Robolectric and against a local HTTP server. It covers the rating answer
 * and the store page, the more-apps target chosen from the remotely stored value, bitmap download
 * with its icon fallback, and which network states count as online. Store intents name no
 * component of this app, so Host collects them in outside and does not start them.
 */
package com.dallario.prankcrackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
	private final Host host = new Host();

	@Test
	public void theStarsButtonStoresTheAnswerAndOpensTheStorePage() {
		Activity home = host.launch();
		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();

		assertTrue(AppHelper.getBooleanPref(home, "donotshowag", false));
		assertEquals("market://details?id=" + home.getPackageName(), host.outside.get(0).getDataString());
		// Once the prompt is answered, it is not shown again, so back would close the screen.
		assertFalse(AppHelper.showRatingDialog(home));

		// no store app on the phone: nothing happens
		shadowOf(host.app).checkActivities(true);
		AppHelper.rateApp(home);
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void moreAppsFollowsTheRemoteValue() {
		Activity home = host.launch();
		// Each row pairs the stored moreapp value with the expected store link. No value, or a
		// package that is installed, falls back to this publisher's search. A package that is not
		// installed opens its details page, and "Another Publisher" becomes a search for that
		// publisher.
		String[][] cases = {
				{null, "market://search?q=pub:" + Environment.publisherName},
				{"com.other.app", "market://details?id=com.other.app"},
				{"com.installed.app", "market://search?q=pub:" + Environment.publisherName},
				{"Another Publisher", "market://search?q=pub:Another Publisher"}};
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.installed.app";
		shadowOf(host.app.getPackageManager()).installPackage(installed);
		for (String[] c : cases) {
			host.app.getSharedPreferences(RemoteConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("moreapp", c[0]).commit();
			AppHelper.openMoreApps(home);
			host.settle();
			// Removing the checked intent leaves index 0 free for the next case's intent.
			assertEquals(c[1], host.outside.remove(0).getDataString());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadBitmapDecodesWhatTheServerSendsAndFallsBackToTheIcon() throws Exception {
		// A 3 by 2 all-blue PNG, so both size and a corner pixel can be checked after decoding.
		Bitmap sent = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		sent.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		sent.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, which is read back from getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Bitmap got = AppHelper.downloadBitmap(host.app, base + "/picture.png");
			assertEquals(3, got.getWidth());
			assertEquals(Color.BLUE, got.getPixel(2, 1));

			// A string that is not a URL, and a path the server answers with 404, both yield the
			// 48-pixel fallback icon instead of null.
			Bitmap icon = AppHelper.downloadBitmap(host.app, "not a url");
			assertEquals(48, icon.getWidth());
			assertEquals(48, AppHelper.downloadBitmap(host.app, base + "/missing.png").getWidth());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void wifiOrMobileConnectedOrConnectingCountsAsOnline() {
		// Both networks down counts as offline; a mobile network that is only connecting already
		// counts as online, and so does wifi connected on its own.
		host.online(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		host.online(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		assertFalse(AppHelper.isNetworkAvailable(host.app));
		host.online(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING);
		assertTrue(AppHelper.isNetworkAvailable(host.app));
		host.online(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		host.online(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		assertTrue(AppHelper.isNetworkAvailable(host.app));
	}
}
