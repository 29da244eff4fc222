/*
 * Home screen that sends each prank button to its activity, or, for the crack, to SensorService
 * while the home screen finishes. The more-apps button goes to AppHelper. It stores the display
 * density in a static field before any fire screen can open, and passes back presses through
 * AppHelper's rating prompt first.
 */
package com.dallario.prankcrackscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The app's start: one button for each prank and one for more apps. Back shows the rating prompt
 * until it is answered.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Display density, read by FireTActivity and FireWActivity to size their flames.
	 */
	public static float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Set on every creation, so a fire screen opened from here reads the current value; on an
		// xhdpi screen it is 2.0.
		density = getResources().getDisplayMetrics().density;
		AppHelper.initAppInfo(this);

		findViewById(R.id.btnCrack).setOnClickListener(this);
		findViewById(R.id.btnElectric).setOnClickListener(this);
		findViewById(R.id.btnFire).setOnClickListener(this);
		findViewById(R.id.btnFireWind).setOnClickListener(this);
		findViewById(R.id.btnMoreApps).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnCrack) {
			// The crack waits for a shake; the home screen steps aside so the phone's own screen
			// is what cracks.
			startService(new Intent(this, SensorService.class));
			finish();
		} else if (id == R.id.btnElectric) {
			startActivity(new Intent(this, ElectricActivity.class));
		} else if (id == R.id.btnFire) {
			startActivity(new Intent(this, FireTActivity.class));
		} else if (id == R.id.btnFireWind) {
			startActivity(new Intent(this, FireWActivity.class));
		} else if (id == R.id.btnMoreApps) {
			AppHelper.openMoreApps(this);
		}
	}

	@Override
	public void onBackPressed() {
		// A true result means the prompt is showing and uses up the press; false lets the activity
		// finish as usual.
		if (!AppHelper.showRatingDialog(this)) {
			super.onBackPressed();
		}
	}
}
