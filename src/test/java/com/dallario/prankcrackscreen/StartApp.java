/*
 * Drives a Host through a scripted session: start launches and takes one snapshot, then runs each
 * step and snapshots after it, so saved files count up from 00 for the launch state. run splits a
 * step into a verb and an argument and turns it into one Host call. show saves the screen Bitmap
 * and prints the front activity, the running services, pending outside requests and on-screen
 * texts.
 */
package com.dallario.prankcrackscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as the phone's launcher does, then carries out
 * the steps given in -Dsteps, separated by ';', printing the texts of each screen and saving it as
 * target/screens/NN.png. Steps: tap:LABEL, touch:X,Y, move:X,Y, lift, shake, mic:LEVEL (0..32767),
 * wait:MILLIS, back. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final Host host = new Host();
	private final File dir = new File("target/screens");
	private int shot = 0;
	/**
	 * Kept between steps so a lift lands where the last touch or move was; before any touch or
	 * move, both are 0.
	 */
	private float lastX, lastY;

	@Test
	public void start() throws Exception {
		dir.mkdirs();
		host.launch();
		show("start");
		String steps = System.getProperty("steps", "").trim();
		// An empty property yields no steps; split would instead give one empty step, which run
		// would report as unknown.
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			run(step.trim());
			show(step.trim());
		}
	}

	private void run(String step) throws Exception {
		// Only the first colon divides, so mic:100 gives verb mic and argument 100, and a step
		// without a colon gets an empty argument.
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		switch (verb) {
		case "tap":
			if (!host.tap(arg)) {
				System.out.println("nothing on screen reads \"" + arg + "\"");
			}
			break;
		case "touch":
		case "move":
			// A missing comma or a value that is not a number throws here and ends the whole
			// session.
			lastX = Float.parseFloat(arg.split(",")[0].trim());
			lastY = Float.parseFloat(arg.split(",")[1].trim());
			host.touch(verb.equals("touch") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, lastX, lastY);
			break;
		case "lift":
			host.touch(MotionEvent.ACTION_UP, lastX, lastY);
			break;
		case "shake":
			host.shake(2.5f);
			break;
		case "mic":
			host.mic(Integer.parseInt(arg.trim()));
			break;
		case "wait":
			host.pass(Long.parseLong(arg.trim()));
			break;
		case "back":
			Activity activity = host.current();
			if (activity != null) {
				activity.onBackPressed();
				host.settle();
			}
			break;
		default:
			System.out.println("unknown step: " + step);
		}
	}

	private void show(String step) throws Exception {
		File file = new File(dir, String.format("%02d.png", shot++));
		Bitmap screen = host.screen();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity activity = host.current();
		System.out.println("== after " + step + ": " + (activity == null ? "no activity of the app" : activity.getClass().getSimpleName())
				+ ", services " + host.services.keySet().stream().map(n -> n.substring(n.lastIndexOf('.') + 1)).toList()
				+ (FireWActivity.windOffset > 0 ? ", windOffset " + FireWActivity.windOffset : ""));
		// Each request is removed as it is printed, so it is reported only once.
		while (!host.outside.isEmpty()) {
			System.out.println("   asks the system to open " + host.outside.remove(0).getData());
		}
		for (String text : host.texts()) {
			System.out.println("   text: " + text);
		}
		System.out.println("   screen: " + file.getPath());
	}
}
