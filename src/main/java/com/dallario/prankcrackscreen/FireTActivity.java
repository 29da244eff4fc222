/*
 * Lets the user paint animated flames by touch, with a looping fire sound while flames burn. A
 * down or move event drops a flame whose horizontal centre sits on the finger. With a timeout
 * setting, each flame removes itself after delayMs, and the sound is released when the count of
 * live flames falls to zero. With the no-timeout setting (delayMs -1), flames stay, and fireViews
 * acts as a ring of maxFires slots in which each new flame replaces the oldest. Pausing releases
 * the sound and returns to HomeActivity.
 */
package com.dallario.prankcrackscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class FireTActivity extends Activity {

    RelativeLayout fireLayout;
    /**
     * Number of timed flames still waiting for removal; only timed mode changes it.
     */
    int activeFires;
    private boolean soundEnabled;
    private MediaPlayer firePlayer;
    private AppPreferences settings;
    /**
     * delayMs of -1 marks no-timeout mode; any other value is the flame lifetime in milliseconds.
     */
    private int maxFires, durationIndex, delayMs;
    /**
     * Ring of maxFires slots, null until filled; nextIndex is the slot the next no-timeout flame
     * will take.
     */
    private ArrayList<ImageView> fireViews;
    private int nextIndex;
    /**
     * Returning false lets MediaPlayer go on to the completion callback as well; the second
     * releaseSound finds firePlayer null and does nothing.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
            FireTActivity.this.releaseSound();
            return false;
        }
    };
    /**
     * Once released, resumeSound builds a fresh player on the next touch.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(final MediaPlayer player) {
            FireTActivity.this.releaseSound();
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(final View v, final MotionEvent event) {
            ImageView fireView;
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // Down and move both add a flame, so dragging lays a trail of flames. Up and cancel add
            // nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Timed mode: count the flame, then schedule its removal.
                if (FireTActivity.this.delayMs != -1) {
                    FireTActivity.this.activeFires = FireTActivity.this.activeFires
                            + 1;
                    fireView = createFireView(x, y);
                    // The Handler posts to the UI thread, and each flame gets its own Runnable.
                    // For example, three taps within 3000 ms raise activeFires to 3, and the sound
                    // is released only when the third Runnable brings it back to 0.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            ((AnimationDrawable) fireView.getBackground())
                                    .stop();
                            fireView.setVisibility(View.INVISIBLE);
                            FireTActivity.this.fireLayout.removeView(fireView);
                            FireTActivity.this.activeFires = FireTActivity.this.activeFires
                                    - 1;
                            if (FireTActivity.this.activeFires == 0) {
                                FireTActivity.this.releaseSound();
                            }
                        }
                    }, FireTActivity.this.delayMs);
                    // Called after scheduling so the loop starts, or is rebuilt, for this flame.
                    FireTActivity.this.resumeSound();
                } else {
                    fireView = createFireView(x, y);
                    // A slot stays null until the ring wraps once. With maxFires 3, taps one to
                    // three fill slots 0, 1 and 2, and the fourth tap removes the flame in slot 0.
                    if (FireTActivity.this.fireViews
                            .get(FireTActivity.this.nextIndex) != null) {
                        final ImageView oldFire = FireTActivity.this.fireViews
                                .get(FireTActivity.this.nextIndex);
                        ((AnimationDrawable) oldFire.getBackground())
                                .stop();
                        oldFire.setVisibility(View.INVISIBLE);
                        FireTActivity.this.fireLayout.removeView(oldFire);
                    }
                    // Remove and then add at the same index keeps the list at exactly maxFires
                    // entries.
                    FireTActivity.this.fireViews
                            .remove(FireTActivity.this.nextIndex);
                    FireTActivity.this.fireViews.add(FireTActivity.this.nextIndex,
                            fireView);

                    FireTActivity.this.nextIndex = FireTActivity.this.nextIndex
                            + 1;
                    // Wraps back to slot 0, so the oldest flame is always the one replaced.
                    if (FireTActivity.this.nextIndex >= FireTActivity.this.maxFires) {
                        FireTActivity.this.nextIndex = 0;
                    }
                    FireTActivity.this.resumeSound();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A move repeats the down logic, so dragging leaves a trail of flames, one per
                // move event.
                if (FireTActivity.this.delayMs != -1) {
                    FireTActivity.this.activeFires = FireTActivity.this.activeFires
                            + 1;
                    fireView = createFireView(x, y);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            ((AnimationDrawable) fireView.getBackground())
                                    .stop();
                            fireView.setVisibility(View.INVISIBLE);
                            FireTActivity.this.fireLayout.removeView(fireView);
                            FireTActivity.this.activeFires = FireTActivity.this.activeFires
                                    - 1;
                            if (FireTActivity.this.activeFires == 0) {
                                FireTActivity.this.releaseSound();
                            }
                        }
                    }, FireTActivity.this.delayMs);
                    FireTActivity.this.resumeSound();
                } else {
                    fireView = createFireView(x, y);
                    if (FireTActivity.this.fireViews
                            .get(FireTActivity.this.nextIndex) != null) {
                        final ImageView oldFire = FireTActivity.this.fireViews
                                .get(FireTActivity.this.nextIndex);
                        ((AnimationDrawable) oldFire.getBackground())
                                .stop();
                        oldFire.setVisibility(View.INVISIBLE);
                        FireTActivity.this.fireLayout.removeView(oldFire);
                    }
                    FireTActivity.this.fireViews
                            .remove(FireTActivity.this.nextIndex);
                    FireTActivity.this.fireViews.add(FireTActivity.this.nextIndex,
                            fireView);

                    FireTActivity.this.nextIndex = FireTActivity.this.nextIndex
                            + 1;
                    if (FireTActivity.this.nextIndex >= FireTActivity.this.maxFires) {
                        FireTActivity.this.nextIndex = 0;
                    }
                    FireTActivity.this.resumeSound();
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firet);
        this.settings = new AppPreferences(this);
        this.durationIndex = this.settings.getKeyTimeout();
        // Index 0 to 4 gives lifetimes of 3, 6, 10, 25 and 60 seconds, and 5 gives no timeout. Any
        // other index leaves delayMs at its default 0, which runs timed mode with removal on the
        // next loop pass.
        switch (this.durationIndex) {
            case 0:
                this.delayMs = 3000;
                break;
            case 1:
                this.delayMs = 6000;
                break;
            case 2:
                this.delayMs = 10000;
                break;
            case 3:
                this.delayMs = 25000;
                break;
            case 4:
                this.delayMs = 60000;
                break;
            case 5:
                this.delayMs = -1;
                break;
        }
        // Sets the ring size used only in no-timeout mode.
        this.maxFires = this.settings.getKeyTimeoutNum();
        this.activeFires = 0;
        this.fireViews = new ArrayList<ImageView>(this.maxFires);
        int i = 0;
        // Fills with nulls so get and remove work at every index below maxFires before any flame
        // exists.
        while (i < this.maxFires) {
            this.fireViews.add(i, null);
            i++;
        }

        this.nextIndex = 0;
        this.soundEnabled = this.settings.getKeySound();
        // Creates the player up front when sound is on, so the first touch only needs to start it.
        prepareSound();
        this.fireLayout = findViewById(R.id.layoutFire);
        this.fireLayout.setOnTouchListener(this.touchListener);
    }

    @Override
    protected void onPause() {
        // Frees the player before leaving, since finishing here means onDestroy is the only later
        // chance.
        releaseSound();
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
        super.onPause();
    }

    private void prepareSound() {
        // Builds a player only when sound is on and none exists, looking up the raw resource named
        // firesound and setting it to loop.
        if (this.soundEnabled && this.firePlayer == null) {
            this.firePlayer = MediaPlayer.create(this, getResources()
                    .getIdentifier("firesound", "raw", getPackageName()));
            this.firePlayer.setLooping(true);
            this.firePlayer.setOnErrorListener(this.errorListener);
            this.firePlayer.setOnCompletionListener(this.completionListener);
        }
    }

    /**
     * With no player it builds one and starts it. A player that exists but is not playing is
     * released and rebuilt rather than restarted. A playing loop is left alone, so fast touches do
     * not restart it.
     */
    private void resumeSound() {
        if (this.soundEnabled) {
            if (this.firePlayer == null) {
                prepareSound();
                this.firePlayer.start();
            } else if (!this.firePlayer.isPlaying()) {
                releaseSound();
                prepareSound();
                this.firePlayer.start();
            }
        }
    }

    /**
     * Setting firePlayer to null after release makes later calls no-ops and tells resumeSound to
     * build a new player. It is package-visible so the listeners can call it.
     */
    final void releaseSound() {
        if (this.soundEnabled && this.firePlayer != null) {
            try {
                this.firePlayer.release();
                this.firePlayer = null;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flame is 60 by 85 density units, scaled by HomeActivity.density. The left margin centres
     * it on x, and the top margin puts the finger four fifths of the way down, so the flame rises
     * above it. At density 2 it is 120 by 170 px, and a touch at (300, 500) gives left 240 and top
     * 500 - 136 = 364.
     */
    private ImageView createFireView(final int x, final int y) {
        final ImageView fireView = new ImageView(this);
        fireView.setBackgroundResource(R.anim.fire);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (HomeActivity.density * 60.0f),
                (int) (HomeActivity.density * 85.0f));
        lp.leftMargin = x - ((int) ((HomeActivity.density * 60.0f) / 2.0f));
        lp.topMargin = y - (int) ((HomeActivity.density * 85.0f) * 4.0f / 5.0f);
        lp.rightMargin = -((int) ((HomeActivity.density * 60.0f) / 2.0f));
        lp.bottomMargin = 0;
        fireView.setLayoutParams(lp);
        this.fireLayout.addView(fireView);

        ((AnimationDrawable) fireView.getBackground()).start();
        return fireView;
    }

}
