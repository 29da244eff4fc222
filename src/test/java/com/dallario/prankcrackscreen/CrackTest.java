/*
 * Drives the crack prank end to end through Host: home button, shake, overlay, then shake to
 * repair. crack() first checks that a 1 g reading, a phone at rest, starts nothing. It then shakes
 * at 2.5 g, whose squared ratio of 6.25 passes the default sensitivity of 2.
 */
package com.dallario.prankcrackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrackTest {
	private final Host host = new Host();

	private BrokenScreenService crack() {
		host.launch();
		host.tap("Crack the screen");
		host.shake(1.0f);
		assertNull("a phone at rest does not crack", host.service(BrokenScreenService.class));
		host.shake(2.5f);
		return host.service(BrokenScreenService.class);
	}

	@Test
	public void aShakeAfterTheCrackButtonCoversTheScreen() {
		BrokenScreenService broken = crack();

		assertNotNull(broken);
		// The overlay is a window of its own, added over whatever is on screen.
		assertTrue(host.windows().contains(broken.crackView));
		assertEquals(R.drawable.crack_screen_portrait, shadowOf(broken.crackImage.getBackground()).getCreatedFromResId());
		assertEquals(300, shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The shake service is gone once the crack is up, and AcceleroService waits for the repair
		// shake.
		assertNull(host.service(SensorService.class));
		assertNotNull(host.service(AcceleroService.class));
	}

	@Test
	public void aTurnedPhoneGetsTheOtherImageAndNoRepairWhenItIsOff() {
		// A quarter turn picks the landscape image, and with shake-to-repair off no repair service
		// starts.
		shadowOf(((WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		AppHelper.putBooleanPref(host.app, "com.dallario.prankcrackscreen.SHAKE_TO_REPAIR", false);

		BrokenScreenService broken = crack();

		assertEquals(R.drawable.crack_screen, shadowOf(broken.crackImage.getBackground()).getCreatedFromResId());
		assertNull(host.service(AcceleroService.class));
	}

	@Test
	public void aShakeToRepairRemovesTheOverlayAndBringsHomeBack() {
		View overlay = crack().crackView;

		host.shake(1.0f);
		assertNotNull("a weak shake repairs nothing", host.service(BrokenScreenService.class));
		// No activity is current: home finished when the crack began.
		assertNull(host.current());

		host.shake(2.5f);
		assertNull(host.service(BrokenScreenService.class));
		assertNull(host.service(AcceleroService.class));
		assertFalse(host.windows().contains(overlay));
		// The repair removes the overlay, stops both services and opens home again.
		assertTrue(host.current() instanceof HomeActivity);
	}
}
