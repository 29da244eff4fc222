/*
 * Started service that registers for the accelerometer on each start command. On every reading
 * whose force reaches the stored sensitivity, it starts BrokenScreenService. onDestroy unregisters
 * through the manager that onStart stored.
 */
package com.dallario.prankcrackscreen;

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
 * Waits for a shake after the crack button. A shake as hard as the one AcceleroService repairs on
 * starts BrokenScreenService, which then stops this service.
 */
public class SensorService extends Service implements SensorEventListener {

	SensorManager sensorManager;
	SharedPreferences prefs;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service runs only through start commands.
		return null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onCreate() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	/**
	 * Each reading over the threshold starts BrokenScreenService again; on Android a repeated
	 * start reaches the running service as another start command, not a new instance.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float gX = event.values[0];
			float gY = event.values[1];
			float gZ = event.values[2];

			// Squared magnitude over g squared, on the same measure as AcceleroService.
			float gForce = (gX * gX + gY * gY + gZ * gZ) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

			// At rest the reading is about (0, 0, 9.81), which gives 1; a 2.5 g shake gives 6.25.
			// Since the squared value is compared, the default 2 needs a shake of about 1.41 g.
			if (gForce >= prefs.getInt("com.solodev.brokenscreen.SHAKE_SENSITIVITY", 2)) {
				// crack screen
				startService(new Intent(this, BrokenScreenService.class));
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
}
