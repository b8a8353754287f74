package com.kr.parkinsounds.controller.player.util;

/**
 * Type of the playback state
 * 
 *
 */
public enum PlaybackState {
  /**
   * Passed to MediaCallback.onPlaybackChanged to report the player's current state.
   */
  STATE_PAUSED, STATE_PLAYING, STATE_END_PLAYLIST, STATE_ERROR, STATE_LOST_FOCUS, STATE_STTOPED,
}
