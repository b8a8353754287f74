package com.kr.parkinsounds.view.listener;

import com.kr.parkinsounds.model.domain.Playlist;

import java.util.List;

/**
 * The main screen: receives the playlists to list, or the notice that they could not be had.
 */
public interface IMainScreen {

    void updatePlaylist(List<Playlist> playlists, List<Playlist> myPlaylists);

    void errorPlaylists();
}
