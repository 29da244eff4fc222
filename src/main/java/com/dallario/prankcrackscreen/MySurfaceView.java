/*
 * Full-screen electric effect: touch events only record where the finger is and whether it is
 * down. onDraw paints black, then draws six random crack branches from that point through
 * CrackPainter. While the finger is down, each draw schedules the next one, which makes the
 * flicker. Once the finger is up, the next draw paints black only and ends the loop.
 */
package com.dallario.prankcrackscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.Random;

/**
 * The electric screen: while a finger is down, electric cracks run out from it and flicker, being
 * drawn anew with other random paths on every frame. Lifting the finger clears them.
 */
public class MySurfaceView extends SurfaceView {

	private static final int BRANCHES = 6;
	private static final long FRAME_MS = 60;
	/** Jitter of the crack paths; see CrackPainter.drawCrack. */
	private static final int OFFSET = 16;

	private final CrackPainter painter = new CrackPainter();
	private final Random random = new Random();
	private boolean touching = false;
	private float touchX, touchY;

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Drawn by the view itself, not through the surface's own canvas.
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			touchX = event.getX();
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}
		// Redraws on every event, including up, so lifting the finger blanks the screen at once.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (!touching) {
			return;
		}
		// Branches leave the touch point at random angles, reaching up to half the screen's
		// shorter side.
		float reach = Math.min(getWidth(), getHeight()) / 2.0f;
		for (int i = 0; i < BRANCHES; i++) {
			// Each branch keeps to its own sixth of the circle: for i = 2 the angle lies between
			// 120 and 180 degrees, so the branches never bunch on one side.
			double angle = 2 * Math.PI * (i + random.nextFloat()) / BRANCHES;
			// Between 40 % and 100 % of reach, picked anew for each branch and frame.
			float length = reach * (0.4f + 0.6f * random.nextFloat());
			float stopX = touchX + (float) (Math.cos(angle) * length);
			float stopY = touchY + (float) (Math.sin(angle) * length);
			// Even branches are thin and odd ones thick, three of each.
			if (i % 2 == 0) {
				painter.drawCrack(touchX, touchY, stopX, stopY, OFFSET, canvas);
			} else {
				painter.drawThickCrack(touchX, touchY, stopX, stopY, OFFSET, canvas);
			}
		}
		// flicker while the finger stays down
		postInvalidateDelayed(FRAME_MS);
	}
}
