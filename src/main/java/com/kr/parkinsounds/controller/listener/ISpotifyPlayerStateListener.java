/*
 * Adds position updates and play and pause notifications to the track callbacks.
 */
package com.kr.parkinsounds.controller.listener;

public interface ISpotifyPlayerStateListener extends ISpotifyController {

    void updateTimeAudio(String currentPosition, int currentTime);

    void playerAudio();

    void pauseAudio();
}
