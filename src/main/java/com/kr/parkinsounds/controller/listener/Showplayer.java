/*
 * Receives a list of tracks for which a player is shown.
 */
package com.kr.parkinsounds.controller.listener;

import com.kr.parkinsounds.model.domain.Track;

import java.util.List;

public interface Showplayer {
    void showPlayers(List<Track> tracks);
}
