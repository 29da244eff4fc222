/*
 * Stands in for Android around the app under Robolectric. Starts and stops that the app asks for
 * are only queued by ShadowApplication. settle() drains that queue: it builds activities onto
 * stack, creates and stops services in services, and keeps other apps' intents in outside, while
 * publishing the running service list. The touch, shake and time helpers call settle() afterwards
 * so follow-up work is carried out. windows(), texts() and screen() read the current state back.
 */
package com.dallario.prankcrackscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

/**
 * Android's part under Robolectric, for the start command and the tests: the launcher, the activity
 * stack, starting and stopping the services the app asks for (and listing them as running), an
 * accelerometer to shake, a microphone to feed, media files that MediaPlayer can open, and the
 * screen drawn to a picture. It does nothing that the app itself does.
 */
final class Host {
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowApplication shadowApp = shadowOf(app);
	/**
	 * Ordered bottom to top; the last controller holds the current activity.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Keyed by class name in start order, with one controller per service, as Android keeps one
	 * instance.
	 */
	final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/**
	 * Intents for other apps or without a component, kept for assertions and never started.
	 */
	final List<Intent> outside = new ArrayList<>();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * volatile because the recording thread reads it while the test sets it from the main thread.
	 */
	private volatile short micLevel = 0;

	Host() {
		// Every media source reports a 1000 ms duration and prepares without delay, so MediaPlayer
		// can open any file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// Online over wifi by default, which is the case where back shows the rating prompt.
		online(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Every requested sample takes the current level, and the full size is reported as
				// read.
				java.util.Arrays.fill(data, offset, offset + size, micLevel);
				return size;
			}
		});
	}

	/** Sets the state of the phone's wifi (ConnectivityManager.TYPE_WIFI) or mobile network. */
	void online(int type, NetworkInfo.State state) {
		// Maps the coarse state onto a detailed one; any state other than connected or connecting
		// becomes disconnected.
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as the phone's launcher does. */
	Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		// Needed because the start comes from the application context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		settle();
		return current();
	}

	Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	<T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls.getName());
		return controller == null ? null : (T) controller.get();
	}

	/** Runs what is due on the main thread and carries out what the app asked Android to do. */
	void settle() {
		// One step per pass, in this order: drop a finishing top activity, then start activities,
		// start services, stop services, and stop services that stopped themselves. It returns
		// once no step applies.
		while (true) {
			// Idling first runs posted work, which may finish an activity or queue new intents.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (top != null && top.get().isFinishing()) {
				stack.remove(top);
				top.pause().stop().destroy();
				// Brings the activity below back to the front only when nothing new is queued;
				// otherwise the queued activity goes on top next.
				if (!stack.isEmpty() && shadowApp.peekNextStartedActivity() == null) {
					stack.get(stack.size() - 1).restart().resume();
				}
			} else if ((intent = shadowApp.getNextStartedActivity()) != null) {
				startActivity(intent);
			} else if ((intent = shadowApp.getNextStartedService()) != null) {
				startService(intent);
			} else if ((intent = shadowApp.getNextStoppedService()) != null) {
				stopService(intent);
			} else if ((intent = stoppedBySelf()) != null) {
				stopService(intent);
			} else {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			// As on a device, the current activity pauses before the new one is set up and stops
			// only afterwards. A finishing one is not stopped here, because settle destroys it.
			below.pause();
		}
		stack.add(Robolectric.buildActivity((Class<? extends Activity>) load(intent), intent).setup());
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		// Created once; later starts of a running service only deliver another start command.
		if (controller == null) {
			controller = Robolectric.buildService((Class<? extends Service>) load(intent), intent);
			services.put(name, controller);
			// Listed as running before onCreate, so the service can already see itself running.
			listRunning();
			controller.create();
		}
		controller.startCommand(0, 1);
	}

	private void stopService(Intent intent) {
		ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
		if (controller != null) {
			// The list is updated before onDestroy, so the service no longer counts as running
			// while it shuts down.
			listRunning();
			controller.destroy();
		}
	}

	/**
	 * Finds a service that called stopSelf and turns it into an intent, so it takes the same stop
	 * path as an explicit stop.
	 */
	private Intent stoppedBySelf() {
		for (ServiceController<? extends Service> controller : services.values()) {
			if (shadowOf(controller.get()).isStoppedBySelf()) {
				return new Intent(app, controller.get().getClass());
			}
		}
		return null;
	}

	private void listRunning() {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app.getPackageName(), name);
			running.add(info);
		}
		// Published where the app reads running services from ActivityManager.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private Class<?> load(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An intent naming a class that cannot be loaded fails the test at once.
			throw new IllegalArgumentException(e);
		}
	}

	/** Shakes the phone with the given force in g along one axis. */
	void shake(float g) {
		SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).build());
		settle();
	}

	/** Sets the level the microphone hears from now on: every sample takes this value. */
	void mic(int level) {
		// Narrowed to short, so values outside -32768 to 32767 wrap.
		micLevel = (short) level;
	}

	/** Lets time pass: real time for the app's threads and the same on the main thread's clock. */
	void pass(long millis) throws InterruptedException {
		// The real sleep lets background threads run; the looper's clock then advances by the same
		// amount, so delayed main-thread work catches up.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** A finger on the current screen: MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP at x, y. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and no meta keys are held.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// Sent through the decor view so the window routes it to the touched view, as a real touch
		// would be routed.
		current().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		settle();
	}

	/** The windows on screen, bottom first: the current activity's, its dialogs and overlays. */
	List<View> windows() {
		List<View> shown = new ArrayList<>();
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			boolean otherActivity = false;
			for (ActivityController<? extends Activity> controller : stack) {
				// Decor views of activities under the current one still sit in the window list, so
				// they are skipped.
				otherActivity |= controller.get() != current() && controller.get().getWindow().peekDecorView() == view;
			}
			if (!otherActivity && view.isShown()) {
				shown.add(view);
			}
		}
		return shown;
	}

	/** Taps the shown button or text with this label; false when none shows it. */
	boolean tap(String label) {
		View view = find(label);
		if (view == null) {
			return false;
		}
		view.performClick();
		settle();
		return true;
	}

	View find(String label) {
		for (TextView view : shownTexts()) {
			// The match ignores case, and the first match in window and tree order wins.
			if (label.equalsIgnoreCase(view.getText().toString())) {
				return view;
			}
		}
		return null;
	}

	/** The texts shown on screen, top to bottom within each window. */
	List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (TextView view : shownTexts()) {
			if (view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	private List<TextView> shownTexts() {
		List<TextView> views = new ArrayList<>();
		for (View window : windows()) {
			collect(window, views);
		}
		return views;
	}

	/**
	 * Walks depth first, parent before children. isShown checks the whole ancestor chain, so text
	 * inside hidden groups is skipped.
	 */
	private void collect(View view, List<TextView> views) {
		if (view instanceof TextView && view.isShown()) {
			views.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views);
			}
		}
	}

	/** The screen as the user sees it: black where no window is, each window centred as laid out. */
	Bitmap screen() {
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (View window : windows()) {
			// Windows not yet laid out, such as overlays, are sized to the full screen before
			// drawing.
			if (window.getWidth() == 0 || window.getHeight() == 0) {
				window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
				window.layout(0, 0, width, height);
			}
			canvas.save();
			// Centres each window: an 800-pixel-wide window on a 1080-pixel screen is shifted 140
			// pixels right.
			canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		return bitmap;
	}
}
