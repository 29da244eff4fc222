/*
 * Draws two layers of flames per slot: an orange outer one and a yellow inner one at half size.
 * Their height and sideways lean both scale with the shared windOffset, so 0 draws nothing and 84
 * gives flames half the view tall. The redraw loop keeps running when nothing is drawn, so it
 * picks up wind as soon as the level rises.
 */
package com.dallario.prankcrackscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The wind layer of FireWActivity: a row of flames along the bottom edge that grow and lean with
 * FireWActivity.windOffset (0 at rest, nothing drawn; 84 while the microphone is loud). It redraws
 * itself while attached, so it follows the level that MicLevelThread sets.
 */
public class WindFireView extends View {

	private static final int FLAMES = 8;
	private static final float MAX_OFFSET = 84.0f;
	private static final long FRAME_MS = 50;

	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public WindFireView(Context context) {
		super(context);
		outerPaint.setColor(Color.rgb(255, 87, 34));
		innerPaint.setColor(Color.rgb(255, 193, 7));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float wind = FireWActivity.windOffset;
		if (wind > 0) {
			float width = getWidth() / (float) FLAMES;
			// For wind 42, half of MAX_OFFSET, a flame reaches a quarter of the view's height.
			float height = getHeight() / 2.0f * wind / MAX_OFFSET;
			// The tips are blown sideways by the wind, by up to one flame width and a half.
			float lean = width * 1.5f * wind / MAX_OFFSET;
			for (int i = 0; i < FLAMES; i++) {
				drawFlame(canvas, i * width, width, height, lean, outerPaint);
				// The inner flame starts a quarter width in and is half as wide, so it sits
				// centred in the outer one.
				drawFlame(canvas, i * width + width / 4, width / 2, height / 2, lean / 2, innerPaint);
			}
		}
		postInvalidateDelayed(FRAME_MS);
	}

	private void drawFlame(Canvas canvas, float left, float width, float height, float lean, Paint paint) {
		float bottom = getHeight();
		// The one Path is reused for every flame, so it is reset before each outline.
		path.reset();
		path.moveTo(left, bottom);
		// Two quadratic curves: up the left side to the tip, which sits above the flame's centre
		// shifted right by lean, then down to the right base corner.
		path.quadTo(left + lean / 2, bottom - height / 2, left + width / 2 + lean, bottom - height);
		path.quadTo(left + width + lean / 2, bottom - height / 2, left + width, bottom);
		path.close();
		canvas.drawPath(path, paint);
	}
}
