/*
 * ORMLite entity for the tracks table that TrackFavDAO reads and writes, which Gson can also fill
 * through its SerializedName keys or field names. It has a single like flag, which the DAO filters
 * on and which the two-argument list persist overwrites. The tempo is stored as text that
 * getTrackBPMTempo parses when asked. Equality and hashing use only trackUri, and only another
 * TrackFav can be equal, so a Track with the same URI never is.
 */
package com.kr.parkinsounds.model.domain;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.kr.parkinsounds.log.WrapperLog;

@DatabaseTable(tableName = "tracks")
public class TrackFav extends AbstractEntity {

	/**
	 * TrackFavDAO passes the literal "playlist_tracks" to filter and delete by playlist URI, so
	 * renaming this column also means changing those strings.
	 */
	@SerializedName(value = "playlist_tracks")
	@DatabaseField(columnName = "playlist_tracks")
	private String playListTracksURI;

	/**
	 * TrackFavDAO's getTracksFromPlaylistId and deleteTracksFromPlaylist use this albumId column
	 * as their key.
	 */
	@SerializedName(value = "albumId")
	@DatabaseField(columnName = "albumId")
	private String albumId;

	@DatabaseField(columnName = "albumName")
	private String albumName;

	/**
	 * getTracksFromLike and getLikeTrack query the like column by name.
	 */
	@DatabaseField(columnName = "like")
	private boolean like;

	@DatabaseField(columnName = "albumUri")
	private String albumUri;

	@DatabaseField(columnName = "albumType")
	private String albumType;

	@SerializedName(value = "artists")
	@DatabaseField(columnName = "artists")
	private String artists;

	@SerializedName(value = "albumImage")
	@DatabaseField(columnName = "albumImage")
	private String albumImage;

	/**
	 * A primitive int, so a missing duration reads as 0.
	 */
	@SerializedName(value = "durationMs")
	@DatabaseField(columnName = "durationMs")
	private int durationMs;

	@SerializedName(value = "trackHref")
	@DatabaseField(columnName = "trackHref")
	private String trackHref;

	/**
	 * getLikeTrack combines trackId with like true to find a liked row for a given track.
	 */
	@SerializedName(value = "trackId")
	@DatabaseField(columnName = "trackId")
	private String trackId;

	@SerializedName(value = "trackName")
	@DatabaseField(columnName = "trackName")
	private String trackName;

	@DatabaseField(columnName = "trackType")
	private String trackType;

	@SerializedName(value = "trackUri")
	@DatabaseField(columnName = "trackUri")
	private String trackUri;

	@DatabaseField(columnName = "playlistAddedBy")
	private String playlistAddedBy;

	@DatabaseField(columnName = "playlistAddedType")
	private String playlistAddedType;

	@DatabaseField(columnName = "playlistAddedUri")
	private String playlistAddedUri;

	/**
	 * The text is stored unchanged; it is converted to a number only when read through
	 * getTrackBPMTempo.
	 */
	@SerializedName(value = "trackTempo")
	@DatabaseField(columnName = "trackTempo")
	private String trackBPMTempo;
	
	public String getPlaylistAddedBy() {
		return playlistAddedBy;
	}

	public void setPlaylistAddedBy(String playlistAddedBy) {
		this.playlistAddedBy = playlistAddedBy;
	}

	public String getPlaylistAddedType() {
		return playlistAddedType;
	}

	public void setPlaylistAddedType(String playlistAddedType) {
		this.playlistAddedType = playlistAddedType;
	}

	public String getPlaylistAddedUri() {
		return playlistAddedUri;
	}

	public void setPlaylistAddedUri(String playlistAddedUri) {
		this.playlistAddedUri = playlistAddedUri;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumImage() {
		return albumImage;
	}

	public void setAlbumImage(String albumImage) {
		this.albumImage = albumImage;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}

	public String getAlbumUri() {
		return albumUri;
	}

	public void setAlbumUri(String albumUri) {
		this.albumUri = albumUri;
	}

	public String getArtists() {
		return artists;
	}

	public void setArtists(String artists) {
		this.artists = artists;
	}

	public int getDurationMs() {
		return durationMs;
	}

	public void setDurationMs(int durationMs) {
		this.durationMs = durationMs;
	}

	public String getTrackHref() {
		return trackHref;
	}

	public void setTrackHref(String trackHref) {
		this.trackHref = trackHref;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getTrackType() {
		return trackType;
	}

	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}

	public String getTrackUri() {
		return trackUri;
	}

	public void setTrackUri(String trackUri) {
		this.trackUri = trackUri;
	}

	public float getTrackBPMTempo() {
		// A null tempo gives 0f without logging. Unparseable text such as "abc" is logged and
		// gives 0f. "72.5" gives 72.5f.
		if (trackBPMTempo != null) {
			try {
				return Float.parseFloat(trackBPMTempo);
			} catch (Exception e) {
				WrapperLog.error("Error: " + e, this.getClass(), "getTrackBPMTempo");
				return 0.f;
			}

		}
		return 0.f;
	}

	public void setTrackBPMTempo(String trackBPMTempo) {
		this.trackBPMTempo = trackBPMTempo;
	}

	public String getPlayListTracksURI() {
		return playListTracksURI;
	}

	public void setPlayListTracksURI(String playListTracksURI) {
		this.playListTracksURI = playListTracksURI;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test rejects null, Track and every other class, even when the URI
		// matches.
		if (!(obj instanceof TrackFav)) {
			return false;
		}
		TrackFav other = (TrackFav) obj;
		if (other.trackUri != null && other.trackUri.equals(trackUri)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Falling back to the superclass hash when trackUri is null keeps hashing consistent with
		// equals, which needs a non-null matching URI.
		if(trackUri == null) {
			return super.hashCode();
		} 
		return trackUri.hashCode();
	}

}
