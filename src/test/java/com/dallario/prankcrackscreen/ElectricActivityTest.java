/*
 * Checks the electric screen by drawing its surface into a bitmap and counting near-white pixels
 * in a 41 by 41 square around the touch point. There must be none before the touch, more than ten
 * while the finger is down, and none after it lifts; back must then return home.
 */
package com.dallario.prankcrackscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElectricActivityTest {
	private final Host host = new Host();

	/** Pixels near (x, y) at least as bright as light grey. */
	private static int lightPixelsAround(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int light = 0;
		// The point must lie at least 20 pixels inside the view, or getPixel throws.
		for (int i = x - 20; i <= x + 20; i++) {
			for (int j = y - 20; j <= y + 20; j++) {
				int pixel = bitmap.getPixel(i, j);
				// A pixel counts only when its weakest channel is 180 or more, so bright colours
				// with one dark channel are left out.
				light += Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) >= 180 ? 1 : 0;
			}
		}
		return light;
	}

	@Test
	public void touchDrawsElectricCracksAndLeavingReturnsHome() {
		host.launch();
		host.tap("Electric screen");
		Activity electric = host.current();
		// The first child of the content frame is the surface itself.
		View surface = ((ViewGroup) electric.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, lightPixelsAround(surface, 150, 200));

		host.touch(MotionEvent.ACTION_DOWN, 150, 200);
		assertTrue(lightPixelsAround(surface, 150, 200) > 10);

		host.touch(MotionEvent.ACTION_UP, 150, 200);
		assertEquals(0, lightPixelsAround(surface, 150, 200));

		electric.onBackPressed();
		host.settle();
		assertTrue(host.current() instanceof HomeActivity);
	}
}
