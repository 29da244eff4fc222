/*
 * Draws glowing crack lines on a Canvas by random midpoint displacement. The constructor sets up
 * the stroke paints once; each draw method repeatedly bends a segment at a randomly offset
 * midpoint, halving the offset each step, then strokes the finished pieces with white and
 * blurred-blue paints layered on top.
 */
package com.dallario.prankcrackscreen;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public final class CrackPainter {

    /**
     * One-pixel, nearly opaque white stroke with round joins and caps; blueGlowPaint is copied
     * from it.
     */
    public Paint whiteHairlinePaint = new Paint();
    public Paint whiteCorePaint = new Paint();
    public Paint blueGlowPaint = new Paint();

    public Paint blueGlowWidePaint = new Paint();

    public CrackPainter() {

        whiteHairlinePaint.setAntiAlias(true);
        whiteHairlinePaint.setDither(true);
        whiteHairlinePaint.setColor(Color.argb(248, 255, 255, 255));
        whiteHairlinePaint.setStrokeWidth(1);
        whiteHairlinePaint.setStyle(Paint.Style.STROKE);
        whiteHairlinePaint.setStrokeJoin(Paint.Join.ROUND);
        whiteHairlinePaint.setStrokeCap(Paint.Cap.ROUND);

        // Copying the hairline keeps its antialiasing, style, join and cap; only color, alpha,
        // width and blur change.
        blueGlowPaint.set(whiteHairlinePaint);
        blueGlowPaint.setColor(Color.parseColor("#6669FD"));
        blueGlowPaint.setAlpha(235);
        blueGlowPaint.setStrokeWidth(7);
        blueGlowPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));


        whiteCorePaint.setAntiAlias(true);
        whiteCorePaint.setDither(true);
        whiteCorePaint.setColor(Color.argb(248, 255, 255, 255));
        whiteCorePaint.setStrokeWidth(3);
        whiteCorePaint.setStyle(Paint.Style.STROKE);
        whiteCorePaint.setStrokeJoin(Paint.Join.ROUND);
        whiteCorePaint.setStrokeCap(Paint.Cap.ROUND);


        // Starts from the 3-pixel core, then widens to 10 pixels with a 15-pixel blur to form the
        // glow around each piece.
        blueGlowWidePaint.set(whiteCorePaint);
        blueGlowWidePaint.setColor(Color.parseColor("#6669FD"));
        blueGlowWidePaint.setAlpha(235);
        blueGlowWidePaint.setStrokeWidth(10);
        blueGlowWidePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

    }


    // Splits the segment at a jittered midpoint, recursing on the first half
    // and continuing with the second until the offset becomes small.
    public final void drawCrack(float startX, float startY, float stopX, float stopY, int offset, Canvas canvas) {
        // Ends when offset drops below a random 0 to 6: an offset of 6 or more always splits, so
        // 40 splits at 40, 20 and 10, then may stop at 5, 2 or 1.
        while (true) {
            Random r = new Random();
            if (offset < r.nextInt(7)) {

                // The wide blurred glow is drawn last and so lies over the two white hairline
                // strokes.
                canvas.drawLine(startX, startY, stopX, stopY, whiteHairlinePaint);
                canvas.drawLine(startX, startY, stopX, stopY, whiteHairlinePaint);
                canvas.drawLine(startX, startY, stopX, stopY, blueGlowWidePaint);
                return;
            } else {
                float x;
                float y;
                if (r.nextBoolean()) {
                    // Jitter scales with offset: y moves by -0.5 to 3.5 offsets and x by -0.5 to
                    // 7.5. With start (0,0), stop (100,0), offset 10 and draws 2 and 3, the
                    // midpoint is (75,15).
                    y = (float) ((stopY + startY) / 2.0f + (r.nextInt(5) - 0.5D) * offset);
                    x = (float) ((stopX + startX) / 2.0f + (r.nextInt(8) - 0.5D) * offset);
                } else {
                    // This branch negates the same ranges, so the bend can fall on either side.
                    y = (float) ((stopY + startY) / 2.0f - (r.nextInt(5) - 0.5D) * offset);
                    x = (float) ((stopX + startX) / 2.0f - (r.nextInt(8) - 0.5D) * offset);
                }
                // Recursion draws start to midpoint; the loop then continues from the old end
                // point to the midpoint with the same halved offset.
                drawCrack(startX, startY, x, y, offset / 2, canvas);
                offset /= 2;
                startY = stopY;
                startX = stopX;
                stopY = y;
                stopX = x;
            }
        }
    }


    /**
     * Same subdivision as drawCrack, but x is jittered before y, and finished pieces get the
     * 3-pixel core beneath the hairline and glow.
     */
    public final void drawThickCrack(float startX, float startY, float stopX, float stopY, int offset, Canvas canvas) {
        while (true) {
            Random r = new Random();
            if (offset < r.nextInt(7)) {

                canvas.drawLine(startX, startY, stopX, stopY, whiteCorePaint);
                canvas.drawLine(startX, startY, stopX, stopY, whiteHairlinePaint);
                canvas.drawLine(startX, startY, stopX, stopY, blueGlowWidePaint);

                return;
            } else {
                float x;
                float y;
                if (r.nextBoolean()) {
                    x = (float) ((stopX + startX) / 2.0f + (r.nextInt(8) - 0.5D) * offset);
                    y = (float) ((stopY + startY) / 2.0f + (r.nextInt(5) - 0.5D) * offset);
                } else {
                    x = (float) ((stopX + startX) / 2.0f - (r.nextInt(8) - 0.5D) * offset);
                    y = (float) ((stopY + startY) / 2.0f - (r.nextInt(5) - 0.5D) * offset);
                }
                drawThickCrack(startX, startY, x, y, offset / 2, canvas);
                offset /= 2;
                startY = stopY;
                startX = stopX;
                stopY = y;
                stopX = x;
            }
        }
    }
}
