/*
 * Reads the player's current position at intervals and sends it to every observer registered with
 * PlayerBO, both as a formatted duration and as raw milliseconds. The milliseconds are also stored
 * in PlayerBO. While PlayerBO reports playback, the task reposts itself on the given Handler; once
 * playback stops it removes itself. The constructor and onTrackChanged report a position of zero
 * right away, so observers reset for a new track. start must be called to begin the polling loop.
 */
package com.kr.parkinsounds.controller.player.util;

import android.os.Handler;

import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.player.IPlayer;
import com.kr.parkinsounds.controller.player.observer.OnPlayerObserver;
import com.kr.parkinsounds.util.TimeUtil;

/**
 * <p>
 * Task that updates the media player to update the media playback seekbar
 * </p>
 * 
 *
 */
public class MediaTimerTask implements Runnable {

  private transient final Handler handler;
  private transient final IPlayer player;
  /**
   * Delay in milliseconds between two position updates, so roughly three updates per second.
   */
  private transient static final int INTERVAL = 300;

  /**
   * Ctor
   * 
   * @param handler
   * @param player
   */
  public MediaTimerTask(final Handler handler, final IPlayer player) {
    this.handler = handler;
    this.player = player;
    onTrackChanged();
  }
  
  public void onTrackChanged(){
    onTrackChanged(true);
  }

  private void onTrackChanged(boolean trackChanged) {
    if (player == null) {
      return;
    }
    // A changed track is reported as position 0 without asking the player, so the display resets
    // before playback moves on.
    final int milliseconds = trackChanged ? 0 : player.getCurrentPosition();
    final String duration = TimeUtil.getDuration(milliseconds);
    updateTimeAudio(duration, milliseconds);
  }

  @Override
  public synchronized void run() {
    // Stopping here ends the loop: no repost happens, and the task stays idle until start is
    // called again.
    if (!PlayerBO.getInstance().isPlaying() || player == null) {
      stop();
      return;
    }
    final int milliseconds = player.getCurrentPosition();
    final String duration = TimeUtil.getDuration(milliseconds);
    updateTimeAudio(duration, milliseconds);
    // Reposting after every update is what makes the task repeat.
    start();
  }

  private void updateTimeAudio(final String duration, final int milliseconds) {
    PlayerBO.getInstance().setMillisecondsTrack(milliseconds);
    // The milliseconds are stored before this check, so PlayerBO keeps the latest position even
    // when there are no observers.
    if (PlayerBO.getInstance().getObservers()==null) {
      return;
    }
    for (final OnPlayerObserver observer : PlayerBO.getInstance().getObservers()) {
      observer.updateTimeAudio(duration, milliseconds);
    }
  }

  /**
   * Start the update seekbar task
   */
  public void start() {
    if (handler != null) {
      // Removing pending callbacks before posting keeps at most one copy of this task queued, so
      // calling start twice does not double the update rate.
      handler.removeCallbacks(this);
      handler.postDelayed(this, INTERVAL);
    }
  }

  /**
   * Stop the update seekbar task
   */
  public void stop() {
    if (handler != null) {
      handler.removeCallbacks(this);
    }
  }

}
