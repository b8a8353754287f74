/*
 * Callbacks for a track starting, changing to a given id and ending.
 */
package com.kr.parkinsounds.controller.listener;

public interface ISpotifyController {

    void trackStart();

    void trackChanged(String trackId);

    void trackEnd();
}
