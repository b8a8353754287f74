package com.kr.parkinsounds.component;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work off the UI thread: general tasks on one pool, track tasks (downloads, track
 * and like lookups) on another, so a long download never delays the rest.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ExecutorService threads = Executors.newCachedThreadPool();

    private final ExecutorService threadsTracks = Executors.newFixedThreadPool(3);

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * Runs the thread's run() on the general pool.
     */
    public void startThread(Thread thread) {
        threads.execute(thread);
    }

    /**
     * Runs the thread's run() on the track pool.
     */
    public void startThreadsTracks(Thread thread) {
        threadsTracks.execute(thread);
    }
}
