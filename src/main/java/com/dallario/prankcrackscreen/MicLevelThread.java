/*
 * Background thread that samples the microphone at 8000 Hz, turns each buffer into a decibel-style
 * level and drives the static windOffset and frameCount fields of FireWActivity, playing the
 * "firewind" raw sound when the level is loud. Construct it with the activity, call start, then
 * call stopRecording to end the loop; the recorder is stopped and released only after the loop
 * exits. Player methods are synchronized because both the run loop and the MediaPlayer callbacks
 * release the player.
 */
package com.dallario.prankcrackscreen;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

final class MicLevelThread extends Thread {
    private static int sampleRate = 8000;
    /**
     * Volatile so a stopRecording call from another thread is seen by the loop within one pass.
     */
    private volatile boolean running = false;
    private Object lock;
    private FireWActivity activity;
    private MediaPlayer player;
    private AppPreferences prefs;
    private boolean soundEnabled;
    private boolean alarmed;
    private int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    private AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
            sampleRate, AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize);


    public MicLevelThread(FireWActivity activity) {
        lock = new Object();
        this.activity = activity;
        // Must come before getKeySound, which reads the static preferences this constructor sets.
        prefs = new AppPreferences(activity);
        soundEnabled = AppPreferences.getKeySound();
        preparePlayer();
        alarmed = false;
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            releasePlayer();
            // Returning false lets MediaPlayer also call the completion listener.
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            releasePlayer();
        }
    };

    private void preparePlayer() {
        if (soundEnabled) {
            if (player == null) {
                int resId = activity.getResources().getIdentifier("firewind",
                        "raw", activity.getPackageName());
                player = MediaPlayer.create(activity, resId);
                player.setLooping(false);
                player.setOnErrorListener(errorListener);
                player.setOnCompletionListener(completionListener);
            }
        }
    }

    private synchronized void playAlert() {
        if (soundEnabled)
            try {
                // A missing player is built; one not playing is rebuilt so start plays from the
                // beginning; one still playing just receives start again.
                if (player == null)
                    preparePlayer();
                else if (!player.isPlaying()) {
                    releasePlayer();
                    preparePlayer();
                }
                player.start();
            } catch (Exception e) {

            }
    }

    private synchronized void releasePlayer() {
        if (soundEnabled)
            if (player != null) {
                try {
                    player.release();
                    player = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
    }

    @Override
    public final void run() {
        super.run();
        recorder.startRecording();
        short[] buffer = new short[bufferSize];
        running = true;
        while (running) {
            int iSamplesRead = recorder.read(buffer, 0, bufferSize);
            long totalAmplitude = 0;
            for (int i = 0; i < buffer.length; i++) {
                // Sums squares over the whole buffer; each 16-bit square is at most 2^30, so the
                // int product fits before it widens to long.
                totalAmplitude = totalAmplitude + (buffer[i] * buffer[i]);
            }
            // Sound level in decibels.
            double amplitude = 10 * Math.log10((double) totalAmplitude / iSamplesRead);
            // The level is 10·log10 of the mean square per sample read: samples all at ±1000 give
            // 60, about ±3163 give 70, the loud threshold. Once alarmed, any level of 70 or more
            // pins windOffset at 84 and plays the sound.
            if (alarmed && amplitude >= 70.0) {
                FireWActivity.windOffset = 84.0f;
                playAlert();
            } else if (amplitude > FireWActivity.windOffset) {
                // Climbs 1.15 per pass while the level exceeds it; from 0 it needs 74 passes to
                // reach 84 and set alarmed.
                FireWActivity.windOffset += 1.15f;
                if (!alarmed)
                    if (FireWActivity.windOffset >= 84.0f)
                        alarmed = true;
                if (amplitude >= 70.0) {
                    playAlert();
                    FireWActivity.frameCount = 14;
                }
            } else {
                // Decays 0.35 per pass, clamped at 0; at 48 or below the player is released.
                FireWActivity.windOffset -= 0.35f;
                if (FireWActivity.windOffset < 0)
                    FireWActivity.windOffset = 0;
                if (FireWActivity.windOffset <= 48.0f)
                    releasePlayer();
            }
            synchronized (lock) {

                try {
                    // Timed 50 ms wait between reads; the lock serves no other purpose.
                    lock.wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        recorder.stop();
        recorder.release();
        recorder = null;
    }

    public final void stopRecording() {

        running = false;
        releasePlayer();

    }

    @Override
    public final void start() {
        // running turns true only inside run, so this guard blocks a second start only once the
        // loop has begun.
        if (!running)
            super.start();
    }
}
