package com.kr.parkinsounds.component;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.User;

/**
 * The metronome: while started it sounds a short tick every 60000 / bpm ms on the music stream, at
 * the volume (0 to 100) last set.
 */
public class MetronomeComponent implements Runnable {

    private static final int TICK_DURATION_MS = 40;

    private static MetronomeComponent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ToneGenerator toneGenerator;

    private float bpm = 60;

    private int volume = 100;

    private boolean running;

    /**
     * Starts in step with the stored user's pace, as the pace screens and voice commands keep it.
     */
    private MetronomeComponent() {
        User user = ParkinsonSoundsBO.getInstance().getUser();
        if (user != null && user.getPace() > 0) {
            bpm = user.getPace();
        }
    }

    public static synchronized MetronomeComponent getInstance() {
        if (instance == null) {
            instance = new MetronomeComponent();
        }
        return instance;
    }

    public void setBpm(int bpm) {
        setBpm((float) bpm);
    }

    /**
     * A running metronome keeps going at the new pace from the next tick. A pace of 0 or less (a
     * track without tempo) keeps the current one.
     */
    public synchronized void setBpm(float bpm) {
        if (bpm <= 0) {
            return;
        }
        this.bpm = bpm;
        if (running) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, getInterval());
        }
    }

    /**
     * @param volume 0 (silent ticks) to 100
     */
    public synchronized void setMetronomeVolume(int volume) {
        int value = Math.max(ToneGenerator.MIN_VOLUME, Math.min(ToneGenerator.MAX_VOLUME, volume));
        if (value != this.volume) {
            this.volume = value;
            releaseTone();
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(this);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isBeatRunning() {
        return running;
    }

    @Override
    public synchronized void run() {
        if (!running) {
            return;
        }
        tick();
        handler.postDelayed(this, getInterval());
    }

    private long getInterval() {
        return Math.round(60000f / bpm);
    }

    private void tick() {
        if (volume == 0) {
            return;
        }
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TICK_DURATION_MS);
        } catch (RuntimeException e) {
            WrapperLog.error("Error: " + e, getClass(), "tick");
        }
    }

    private void releaseTone() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
