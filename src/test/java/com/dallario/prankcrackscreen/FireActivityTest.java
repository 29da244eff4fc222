/*
 * Exercises both fire screens through Host. Touch flames either expire on a timer or are recycled
 * in a fixed ring. The wind screen is fed by a fake microphone, and its recording thread must end
 * when the screen is left. recorder() looks for that thread among all live threads, so it returns
 * null once the thread has ended.
 */
package com.dallario.prankcrackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FireActivityTest {
	private final Host host = new Host();

	private ViewGroup open(String label) {
		host.launch();
		host.tap(label);
		return host.current().findViewById(R.id.layoutFire);
	}

	private static MicLevelThread recorder() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MicLevelThread) {
				return (MicLevelThread) thread;
			}
		}
		return null;
	}

	@Test
	public void aTouchAndADragAddFlamesThatBurnOutAfterTheTimeout() {
		ViewGroup layout = open("Fire");
		host.touch(MotionEvent.ACTION_DOWN, 100, 200);
		host.touch(MotionEvent.ACTION_MOVE, 120, 240);
		assertEquals(2, layout.getChildCount());

		// The main looper's clock advances without real waiting: the flames still burn at 5.9 s
		// and are gone by 6.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
		assertEquals(2, layout.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("the default KeyTimeout 1 is 6 s", 0, layout.getChildCount());

		host.current().onBackPressed();
		host.settle();
		assertTrue(host.current() instanceof HomeActivity);
	}

	@Test
	public void withoutTimeoutTheFlamesStayInARingOfKeyTimeoutNumSlots() {
		// With these two settings the flames do not expire and only three stay; the fourth touch
		// replaces the oldest.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("KeyTimeout", 5).putInt("KeyTimeoutNum", 3).commit();
		ViewGroup layout = open("Fire");
		host.touch(MotionEvent.ACTION_DOWN, 50, 100);
		View first = layout.getChildAt(0);
		host.touch(MotionEvent.ACTION_DOWN, 100, 150);
		host.touch(MotionEvent.ACTION_DOWN, 150, 200);
		assertEquals(3, layout.getChildCount());

		host.touch(MotionEvent.ACTION_DOWN, 200, 250);
		assertEquals(3, layout.getChildCount());
		assertEquals(-1, layout.indexOfChild(first));
	}

	@Test
	public void windFollowsTheMicrophoneAndLeavingStopsTheRecording() throws Exception {
		ViewGroup layout = open("Fire and wind");
		View intro = layout.findViewById(R.id.ivShow);
		assertTrue(intro.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
		assertFalse("the intro ends after about 7 s", intro.isShown());

		// The level is read on a real thread, so pass both sleeps and advances the looper. A loud
		// level raises windOffset, and silence lets it fall back.
		host.mic(10000);
		host.pass(1000);
		float loud = FireWActivity.windOffset;
		assertTrue(loud > 5);
		host.mic(0);
		host.pass(500);
		assertTrue(FireWActivity.windOffset < loud);

		MicLevelThread recorder = recorder();
		host.current().onBackPressed();
		host.settle();
		assertTrue(host.current() instanceof HomeActivity);
		// Back must end MicLevelThread; join waits up to 2 s so the check does not race the
		// thread's last read.
		recorder.join(2000);
		assertFalse(recorder.isAlive());
		assertNull(recorder());
	}
}
