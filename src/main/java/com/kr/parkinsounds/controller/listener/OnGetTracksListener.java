/*
 * Receives a loaded track list with its title, or a notice that loading failed.
 */
package com.kr.parkinsounds.controller.listener;

import com.kr.parkinsounds.model.domain.Track;

import java.util.List;

public interface OnGetTracksListener {
    void setTrackList(List<Track> tracks, String title);
    void onErrorTrackList();
}
