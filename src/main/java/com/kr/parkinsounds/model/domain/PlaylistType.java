/*
 * Lists the kinds a Playlist can be tagged with through its typePlaylist field.
 */
package com.kr.parkinsounds.model.domain;

public enum  PlaylistType {
    SPOTIFY,
    FAVORITE_SOUND,
    FAVORITE_PLAYLIST,
    APPLE_PLAYLIST,
    FAV_PLAYLIST
}
