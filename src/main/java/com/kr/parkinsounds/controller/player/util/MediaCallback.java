package com.kr.parkinsounds.controller.player.util;

/**
 * <p>
 * Callback for tracking playback events of activities or services for
 * android.media.MediaPlayer
 * </p>
 */
public interface MediaCallback {

  /**
   * This method is called everytime the playback state (i.e. play/pause) is
   * changed
   */
  public void onPlaybackChanged(PlaybackState state);

  /**
   * This method is called everytime the completin state (i.e. Finished playback
   * from player) is changed
   * 
   * 
   */
  public void onCompletion(int index);

  /**
   * This method is called when the end of the playlist has been reached.
   */
  public void onPlaylistCompletion();

  /**
   * This method is called when some error occurs
   */
  public void onError(String message);

  /**
   * Show Progress Bar
   */
  public void showLoad();

  /**
   * Hide Progress Bar
   */
  public void hideLoad();
}
