/*
 * Puts a full-screen cracked-glass image over every other app, then vibrates and plays a crack
 * sound. onCreate builds the overlay window parameters, inflates the layout and picks a portrait
 * or landscape image from the current display rotation. It then adds the view, stops SensorService
 * if it is running, and starts AcceleroService when the shake-to-repair preference allows it.
 * onConfigurationChanged swaps the image when the orientation changes. onDestroy removes the view,
 * so the overlay is attached only while this service is alive.
 */
package com.dallario.prankcrackscreen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class BrokenScreenService extends Service {

	private static final String className = BrokenScreenService.class.getName();
	ImageView crackImage;
	View crackView;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Walks at most 10000 running services and returns true at the first one whose class name is
	 * SensorService's; with no match it returns false.
	 */
	private boolean isSensorServiceRunning() {
		Boolean isSensorServiceRunning = false;

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(10000)) {
			if (SensorService.class.getName().equals(service.service.getClassName())) {
				isSensorServiceRunning = true;
				break;
			}
		}
		return isSensorServiceRunning;
	}

	@Override
	public void onConfigurationChanged(Configuration newConf) {
		super.onConfigurationChanged(newConf);
		// Only portrait and landscape swap the image; any other orientation value keeps the one
		// already shown.
		if (newConf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			crackImage.setBackgroundResource(R.drawable.crack_screen_portrait);
		} else if (newConf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			crackImage.setBackgroundResource(R.drawable.crack_screen);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		layoutParams = new WindowManager.LayoutParams();
		// The overlay window type draws above other apps, and the three flags pass focus and
		// touches through to what lies beneath, so the phone stays usable under the image.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the window manager, not a view group, hosts it;
		// crackImage must be set here before onConfigurationChanged can change it.
		crackView = inflater.inflate(R.layout.brokenwindow, null);
		crackImage = crackView.findViewById(R.id.brokenwindow);

		// find screen orientation
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		// Rotations 0 and 180 take the portrait image and 90 and 270 the landscape one, so the
		// crack matches how the device is held when the service starts.
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			crackImage.setBackgroundResource(R.drawable.crack_screen_portrait);
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			crackImage.setBackgroundResource(R.drawable.crack_screen);
			break;
		}

		// start crack image broken screen (overlay)
		windowManager.addView(crackView, layoutParams);

		// Start vibrate when cracking
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Buzzes for 300 ms as the overlay appears.
		v.vibrate(300);

		// Pop up crack sound when cracking
		MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.sound);
		// The player is kept only in a local, so it releases itself when the sound ends.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
		mPlayer.setVolume(5.0f, 5.0f);

		// stop SensorService when brokenscreen is start
		if (isSensorServiceRunning()) {
			stopService(new Intent(this, SensorService.class));
		}

		// start Shake to Repair service
		if (AppHelper.getBooleanPref(getApplicationContext(), "com.dallario.prankcrackscreen.SHAKE_TO_REPAIR", true)) {
			startService(new Intent(this, AcceleroService.class));
		}
	}

	@Override
	public void onDestroy() {
		// Takes down the overlay added in onCreate; crackView is set only there.
		windowManager.removeView(crackView);
		super.onDestroy();
	}
}
