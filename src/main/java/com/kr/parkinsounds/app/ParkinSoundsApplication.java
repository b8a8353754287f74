package com.kr.parkinsounds.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.persistence.DataBaseManager;

import java.io.IOException;

/**
 * The application: opens the database session every DAO uses, holds the analytics tracker and the
 * two process-wide markers of the player mode.
 */
public class ParkinSoundsApplication extends Application {

    /**
     * Name of the SharedPreferences file holding the user, settings and playlists.
     */
    public static final String PREFS = "parkinsounds_prefs";

    private static ParkinSoundsApplication instance;

    private Tracker tracker;

    /**
     * "Apple" while the beat-only track plays, "" or null otherwise.
     */
    private String playerMode;

    /**
     * "BPM" once the pace was changed by a voice command.
     */
    private String paceChangeSource;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            DataBaseManager.startSession(this);
        } catch (IOException e) {
            WrapperLog.error("Error: " + e, getClass(), "onCreate");
        }
    }

    public static ParkinSoundsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * One tracker for the whole app, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public String getPlayerMode() {
        return playerMode;
    }

    public void setPlayerMode(String playerMode) {
        this.playerMode = playerMode;
    }

    public String getPaceChangeSource() {
        return paceChangeSource;
    }

    public void setPaceChangeSource(String paceChangeSource) {
        this.paceChangeSource = paceChangeSource;
    }
}
