package com.dallario.prankcrackscreen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Listens to the accelerometer while the cracked-screen overlay is up. On a hard enough shake it
 * stops BrokenScreenService, SensorService and itself and brings HomeActivity to the front.
 */
public class AcceleroService extends Service implements SensorEventListener {

	SensorManager sensorManager;
	int counter = 0;
	SharedPreferences prefs;
	boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * prefs must be loaded here, before any sensor event arrives, because onSensorChanged reads
	 * the shake threshold from it on every reading.
	 */
	@Override
	public void onCreate() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		running = true;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		running = false;
		super.onDestroy();

	}

	public void onSensorChanged(SensorEvent event) {
		// gForce below is the squared magnitude over g squared, so it is compared to the
		// preference as a square. At rest it is about 1, and a 2 g shake gives 4. The default
		// threshold of 2 is met at about 1.41 g.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float gX = event.values[0];
			float gY = event.values[1];
			float gZ = event.values[2];

			// gForce will be close to 1 when there is no movement.
			float gForce = (gX * gX + gY * gY + gZ * gZ) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

			// the device was shaken hard enough
			if (gForce >= prefs.getInt("com.solodev.brokenscreen.SHAKE_SENSITIVITY", 2)) {
				// uncrack screen
				Boolean isBrokenScreenServiceRunning = false;
				ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// Integer.MAX_VALUE asks for every running service, so the class-name match cannot
				// be cut off by a list limit.
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if (BrokenScreenService.class.getName().equals(service.service.getClassName())) {
						isBrokenScreenServiceRunning = true;
						break;
					}
				}
				if (isBrokenScreenServiceRunning) {
					// Stop the Broken Screen Service
					stopService(new Intent(this, BrokenScreenService.class));
				}

				// return to the home activity
				Intent intent = new Intent(this, HomeActivity.class);
				// A Service has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to start
				// an activity from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				// stop the sensor service if it is running
				Boolean isSensorServiceRunning = false;

				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if (SensorService.class.getName().equals(service.service.getClassName())) {
						isSensorServiceRunning = true;
						break;
					}
				}
				if (isSensorServiceRunning) {
					// Stop the Sensor Service
					stopService(new Intent(this, SensorService.class));
				}

				// the screen is repaired: stop listening until the next crack
				stopSelf();

			}
		}
	}

	/**
	 * The listener is registered on each start request rather than in onCreate.
	 * SENSOR_DELAY_NORMAL keeps the event rate low, which is enough for shake detection.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		/* Get the sensor manager. */
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// register
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

	}
}
