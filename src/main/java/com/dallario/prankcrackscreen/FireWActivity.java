/*
 * Draws touch flames with the same timed and ring modes as FireTActivity, with the settings read
 * in loadSettings. The intro runs on a Handler that reposts itself every 500 ms, switching between
 * two images through the static frameCount until it passes 14, and then hides the image view. The
 * WindFireView is added as a full-size child of the fire layout, so flames added later draw above
 * it. The static windOffset is zeroed before the MicLevelThread starts. onPause stops that
 * thread's recording first, then releases the sound and goes back to HomeActivity.
 */
package com.dallario.prankcrackscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Same touch flames as FireTActivity. It adds a short two-image intro, a WindFireView layer, and a
 * MicLevelThread that runs until pause.
 */
public class FireWActivity extends Activity
{
    /**
     * Intro frame counter; static, so onCreate resets it to 0 before the first message.
     */
    public static int frameCount = 0;
    
    /**
     * Static, so it can be reached without an activity instance. onCreate zeroes it before the
     * MicLevelThread starts, so a value from an earlier run does not carry over.
     */
    public static float windOffset;
    /**
     * Live timed flames; when it falls to 0 the sound is released.
     */
    int activeFires;
    private ImageView animView;
    private Handler frameHandler;
    RelativeLayout fireLayout;
    private int durationIndex;
    private MediaPlayer firePlayer;
    private boolean soundEnabled;
    private int maxFires;
    private AppPreferences settings;
    /**
     * -1 means flames never expire; otherwise it is the flame lifetime in milliseconds.
     */
    private int delayMs;
    /**
     * Ring of maxFires slots, null until used, indexed by nextIndex in no-timeout mode.
     */
    private ArrayList<ImageView> fireViews;
    private int nextIndex;
    private MicLevelThread windController;
    private WindFireView windView;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private View.OnTouchListener touchListener;
    
    /**
     * Builds the listeners once per instance, so every touch reuses the same objects.
     */
    public FireWActivity()
    {
        this.errorListener = new MediaPlayer.OnErrorListener()
        {
            @Override
            public final boolean onError(final MediaPlayer mp, final int what, final int extra)
            {
                // Returning false lets MediaPlayer also call the completion listener, whose
                // releaseSound then finds no player.
                FireWActivity.this.releaseSound();
                return false;
            }
        };
        this.completionListener = new MediaPlayer.OnCompletionListener()
        {
            @Override
            public final void onCompletion(final MediaPlayer player)
            {
                FireWActivity.this.releaseSound();
            }
        };
        this.touchListener = new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event)
            {
                ImageView fireView;
                final int x = (int)event.getX();
                final int y = (int)event.getY();
                // Only down and move add a flame.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Timed mode: raise the count and post a removal for this flame alone.
                    if (FireWActivity.this.delayMs != -1) {
                        FireWActivity.this.activeFires = FireWActivity.this.activeFires + 1;
                        fireView = createFireView(x, y);
                        // The removal runs on the UI thread after delayMs. With a 3000 ms delay,
                        // two taps 1 s apart are removed at 3 s and 4 s, and the sound stops only
                        // at 4 s, when the count reaches 0.
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public final void run() {
                                ((AnimationDrawable)fireView.getBackground()).stop();
                                fireView.setVisibility(View.INVISIBLE);
                                FireWActivity.this.fireLayout.removeView(fireView);
                                FireWActivity.this.activeFires = FireWActivity.this.activeFires - 1;
                                if (FireWActivity.this.activeFires == 0) {
                                    FireWActivity.this.releaseSound();
                                }
                            }
                        }, FireWActivity.this.delayMs);
                        FireWActivity.this.resumeSound();
                    }
                    else {
                        fireView = createFireView(x, y);
                        // The slot is null until the ring has wrapped once; after that, the oldest
                        // flame is stopped, hidden and removed before it is replaced.
                        if (FireWActivity.this.fireViews.get(FireWActivity.this.nextIndex) != null) {
                            final ImageView oldFire = FireWActivity.this.fireViews.get(FireWActivity.this.nextIndex);
                            ((AnimationDrawable)oldFire.getBackground()).stop();
                            oldFire.setVisibility(View.INVISIBLE);
                            FireWActivity.this.fireLayout.removeView(oldFire);
                        }
                        // Remove then add at one index keeps the list size equal to maxFires.
                        FireWActivity.this.fireViews.remove(FireWActivity.this.nextIndex);
                        FireWActivity.this.fireViews.add(FireWActivity.this.nextIndex, fireView);
                        FireWActivity.this.nextIndex = FireWActivity.this.nextIndex + 1;
                        // Wraps to 0 after the last slot. With maxFires 4, flames go into slots 0,
                        // 1, 2, 3, 0 and so on.
                        if (FireWActivity.this.nextIndex >= FireWActivity.this.maxFires) {
                            FireWActivity.this.nextIndex = 0;
                        }
                        FireWActivity.this.resumeSound();
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Move events repeat the down logic, so a drag lays one flame per move event.
                    if (FireWActivity.this.delayMs != -1) {
                        FireWActivity.this.activeFires = FireWActivity.this.activeFires + 1;
                        fireView = createFireView(x, y);
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public final void run() {
                                ((AnimationDrawable)fireView.getBackground()).stop();
                                fireView.setVisibility(View.INVISIBLE);
                                FireWActivity.this.fireLayout.removeView(fireView);
                                FireWActivity.this.activeFires = FireWActivity.this.activeFires - 1;
                                if (FireWActivity.this.activeFires == 0) {
                                    FireWActivity.this.releaseSound();
                                }
                            }
                        }, FireWActivity.this.delayMs);
                        FireWActivity.this.resumeSound();
                    }
                    else {
                        fireView = createFireView(x, y);
                        if (FireWActivity.this.fireViews.get(FireWActivity.this.nextIndex) != null) {
                            final ImageView oldFire = FireWActivity.this.fireViews.get(FireWActivity.this.nextIndex);
                            ((AnimationDrawable)oldFire.getBackground()).stop();
                            oldFire.setVisibility(View.INVISIBLE);
                            FireWActivity.this.fireLayout.removeView(oldFire);
                        }
                        FireWActivity.this.fireViews.remove(FireWActivity.this.nextIndex);
                        FireWActivity.this.fireViews.add(FireWActivity.this.nextIndex, fireView);
                        FireWActivity.this.nextIndex = FireWActivity.this.nextIndex + 1;
                        if (FireWActivity.this.nextIndex >= FireWActivity.this.maxFires) {
                            FireWActivity.this.nextIndex = 0;
                        }
                        FireWActivity.this.resumeSound();
                    }
                }
                return false;
            }
        };
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_firew);
        this.animView = this.findViewById(R.id.ivShow);
        FireWActivity.frameCount = 0;
        (this.frameHandler = new Handler() {
            @Override
            public final void handleMessage(final Message message) {
                // Pre-increment makes the first message count 1, an odd count that shows the
                // second image, while even counts show the first. Counts 1 to 14 repost after 500
                // ms, and count 15 hides the view, about 7 s after the first frame.
                if (++FireWActivity.frameCount % 2 == 0) {
                    FireWActivity.this.animView.setBackgroundResource(R.drawable.firewind_show1);
                }
                else {
                    FireWActivity.this.animView.setBackgroundResource(R.drawable.firewind_show2);
                }
                if (FireWActivity.frameCount <= 14) {
                    FireWActivity.this.frameHandler.sendEmptyMessageDelayed(0, 500L);
                }
                else {
                    FireWActivity.this.animView.setVisibility(View.INVISIBLE);
                }
                // The first message goes out at once, so the intro begins as soon as the layout is
                // set.
                super.handleMessage(message);
            }
        }).sendMessage(new Message());
        this.settings = new AppPreferences(this);
        // Must run before prepareSound, which reads soundEnabled.
        this.loadSettings();
        this.prepareSound();
        (this.fireLayout = this.findViewById(R.id.layoutFire)).setOnTouchListener(this.touchListener);
        (this.windView = new WindFireView(this)).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The wind layer covers the whole fire layout.
        this.fireLayout.addView(this.windView);
        // Reset before the thread starts, so the thread begins from a zero offset.
        FireWActivity.windOffset = 0.0f;
        (this.windController = new MicLevelThread(this)).start();
    }
    
    private void loadSettings() {
        this.durationIndex = this.settings.getKeyTimeout();
        // Index 0 to 4 maps to 3, 6, 10, 25 and 60 seconds, and 5 to -1, no timeout. Any other
        // index keeps delayMs at 0, so flames are removed on the next loop pass.
        switch (this.durationIndex) {
            case 0: {
                this.delayMs = 3000;
                break;
            }
            case 1: {
                this.delayMs = 6000;
                break;
            }
            case 2: {
                this.delayMs = 10000;
                break;
            }
            case 3: {
                this.delayMs = 25000;
                break;
            }
            case 4: {
                this.delayMs = 60000;
                break;
            }
            case 5: {
                this.delayMs = -1;
                break;
            }
        }
        this.maxFires = this.settings.getKeyTimeoutNum();
        this.activeFires = 0;
        // The nulls let get and remove work at every slot below maxFires before any flame is
        // drawn.
        this.fireViews = new ArrayList<ImageView>(this.maxFires);
        for (int i = 0; i < this.maxFires; ++i) {
            this.fireViews.add(i, null);
        }
        this.nextIndex = 0;
        this.soundEnabled = this.settings.getKeySound();
    }
    
    private void prepareSound() {
        // Builds a looping player from the raw resource named firesound only when sound is on and
        // none exists.
        if (this.soundEnabled && this.firePlayer == null) {
            (this.firePlayer = MediaPlayer.create(this, this.getResources().getIdentifier("firesound", "raw", this.getPackageName()))).setLooping(true);
            this.firePlayer.setOnErrorListener(this.errorListener);
            this.firePlayer.setOnCompletionListener(this.completionListener);
        }
    }
    
    /**
     * If no player exists, it builds one and starts it. A stopped player is released and rebuilt.
     * A playing one is left alone, so each new flame does not restart the loop.
     */
    private void resumeSound() {
        if (this.soundEnabled) {
            if (this.firePlayer == null) {
                this.prepareSound();
                this.firePlayer.start();
            }
            else if (!this.firePlayer.isPlaying()) {
                this.releaseSound();
                this.prepareSound();
                this.firePlayer.start();
            }
        }
    }
    
    /**
     * Nulls the field after release, which makes repeated calls harmless and lets resumeSound see
     * that it must rebuild.
     */
    final void releaseSound() {
        if (this.soundEnabled && this.firePlayer != null) {
            try {
                this.firePlayer.release();
                this.firePlayer = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The 60 by 85 density-unit image is centred on x, with the finger four fifths down it. At
     * density 1.5 that is 90 by 127 px, and a touch at (200, 400) gives left 155 and top 400 - 102
     * = 298.
     */
    private ImageView createFireView(final int x, final int y) {
        final ImageView fireView = new ImageView(this);
        fireView.setBackgroundResource(R.anim.fire);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(HomeActivity.density * 60.0f), (int)(HomeActivity.density * 85.0f));
        lp.leftMargin = x - (int)(HomeActivity.density * 60.0f / 2.0f);
        lp.topMargin = y - (int)((HomeActivity.density * 85.0f) * 4.0f / 5.0f);
        lp.rightMargin = -(int)(HomeActivity.density * 60.0f / 2.0f);
        lp.bottomMargin = 0;
        fireView.setLayoutParams(lp);
        this.fireLayout.addView(fireView);
        ((AnimationDrawable)fireView.getBackground()).start();
        return fireView;
    }
    
    @Override
    protected void onPause() {
        // Stops the microphone thread first, so it does not run on after the activity finishes.
        this.windController.stopRecording();
        this.releaseSound();
        final Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        this.startActivity(intent);
        this.finish();
        super.onPause();
    }
}
