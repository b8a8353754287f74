/*
 * ORMLite entity for the track table that Gson can also fill, using SerializedName keys where
 * present and field names elsewhere. Besides track and album metadata, it stores three separate
 * booleans in the like, like1 and apple columns, read through isLike, isLikeSpotify and
 * isAppleLike. The tempo is stored as text, which getTrackBPMTempo parses on demand. Equality and
 * hashing rest on trackUri alone. It has the same columns as TrackFav plus like1, trackapple and
 * apple, but maps to a different table.
 */
package com.kr.parkinsounds.model.domain;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.kr.parkinsounds.log.WrapperLog;

@DatabaseTable(tableName = "track")
public class Track extends AbstractEntity {

	/**
	 * Query filters must use the column name playlist_tracks, not the field name
	 * playListTracksURI.
	 */
	@SerializedName(value = "playlist_tracks")
	@DatabaseField(columnName = "playlist_tracks")
	private String playListTracksURI;

	@SerializedName(value = "albumId")
	@DatabaseField(columnName = "albumId")
	private String albumId;

	@DatabaseField(columnName = "albumName")
	private String albumName;

	@DatabaseField(columnName = "like")
	private boolean like;

	/**
	 * The like1 column is read and written only through isLikeSpotify and setLikeSpotify.
	 */
	@DatabaseField(columnName = "like1")
	private boolean like1;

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
	 * A primitive int, so a row or JSON object without a duration reads as 0, never null.
	 */
	@SerializedName(value = "durationMs")
	@DatabaseField(columnName = "durationMs")
	private int durationMs;

	@SerializedName(value = "trackHref")
	@DatabaseField(columnName = "trackHref")
	private String trackHref;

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
	 * Kept as a string in both storage and JSON; the setter takes text and the getter returns a
	 * float, so "120.5" reads as 120.5f.
	 */
	@SerializedName(value = "trackTempo")
	@DatabaseField(columnName = "trackTempo")
	private String trackBPMTempo;

	@SerializedName(value = "trackapple")
	@DatabaseField(columnName = "trackapple")
	private String trackapple;
	/**
	 * Read through isAppleLike and written through setApple.
	 */
	@DatabaseField(columnName = "apple")
	private boolean apple;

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
		// A null tempo returns 0f without logging. Text that Float.parseFloat rejects is logged
		// and also gives 0f, so "abc" and "" both read as 0f. Surrounding whitespace is trimmed by
		// parseFloat, so " 98 " gives 98f.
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

	public boolean isLikeSpotify() {
		return like1;
	}

	public void setLikeSpotify(boolean likeSpotify) {
		this.like1 = likeSpotify;
	}

	public boolean isAppleLike() {
		return apple;
	}

	public void setApple(boolean apple) {
		this.apple = apple;
	}

	public String getTrackapple() {
		return trackapple;
	}

	public void setTrackapple(String trackapple) {
		this.trackapple = trackapple;
	}

	/**
	 * Tracks are compared by trackUri only. A null URI on the other object always gives false, and
	 * a TrackFav with the same URI is never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Track)) {
			return false;
		}
		Track other = (Track) obj;
		if (other.trackUri != null && other.trackUri.equals(trackUri)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Falling back to the inherited hash when trackUri is null stays consistent with equals,
		// because two tracks are only equal when both URIs are non-null and match.
		if (trackUri == null) {
			return super.hashCode();
		}
		return trackUri.hashCode();
	}

}
