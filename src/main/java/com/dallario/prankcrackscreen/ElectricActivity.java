/*
 * Shows MySurfaceView full screen with hardware acceleration and reports resume and pause to
 * RemoteConfig. Each pause opens HomeActivity and finishes this activity, so the effect never
 * stays in the back stack.
 */
package com.dallario.prankcrackscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class ElectricActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		MySurfaceView msv = new MySurfaceView(this, null);
		setContentView(msv);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	@Override
	protected void onResume() {
		super.onResume();
        RemoteConfig.resumeSession(this);
	}

	@Override
	protected void onPause() {
        RemoteConfig.pauseSession(this);
		Intent intent = new Intent();
		intent.setClass(ElectricActivity.this, HomeActivity.class);
		startActivity(intent);
		this.finish();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
