/*
 * Declares playback control over a track list. Callers can start a playlist, step through it,
 * shuffle, toggle or stop playback, and query the current track, the position and the playing
 * state.
 */
package com.kr.parkinsounds.controller.player;

import com.kr.parkinsounds.model.domain.Track;

import java.util.List;

public interface IPlayer {

     void nextSong();

     void previousSong();

     void shuffleSong();

     void startPlayList(final List<Track> tracks);

     boolean isPlaying();

     void stopSong();

     void playSong();

     void playSong1();

     Track getCurrentTrack();

     Track getAppleTrack();

     int getCurrentPosition();

     void destroyPlayer();

     void playTrack(final Track track);
}
