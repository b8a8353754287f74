package com.kr.parkinsounds.view.listener;

import com.kr.parkinsounds.model.domain.Track;

import java.util.List;

/**
 * The favourites screen: receives the liked tracks and plays the one tapped.
 */
public interface IFavoriteSounds {

    void updateSounds(List<Track> tracks);

    void playSound(Track track);
}
