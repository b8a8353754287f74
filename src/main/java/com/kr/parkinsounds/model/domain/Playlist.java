/*
 * Holds playlist data that Gson fills by its SerializedName keys. image, tracksHref and
 * typePlaylist have no such annotation, so Gson matches them by their Java field names. Equality
 * and hashing use only playlistId, so playlists that share an id collapse into one entry in
 * hash-based collections. clone returns a shallow copy typed as Playlist.
 */
package com.kr.parkinsounds.model.domain;

import com.google.gson.annotations.SerializedName;

public class Playlist extends AbstractEntity implements Cloneable {
	
	@SerializedName(value = "collaborative")
	private String collaborative;
	
	@SerializedName(value = "id")
	private String playlistId;
	
	@SerializedName(value = "name")
	private String name;
	
	private String image;
	
	@SerializedName(value = "snapshot_id")
	private String snapshotId;
	
	private String tracksHref;
	
	@SerializedName(value = "type")
	private String type;
	
	@SerializedName(value = "uri")
	private String uri;
	
	/**
	 * Kept as a string, as read from the JSON "total" key; getNumberMusics turns null into "0".
	 */
	@SerializedName(value = "total")
	private String numberMusics;

	/**
	 * Every playlist is tagged SPOTIFY unless setTypePlaylist gives it another PlaylistType.
	 */
	private PlaylistType typePlaylist = PlaylistType.SPOTIFY;

	public String getCollaborative() {
		return collaborative;
	}

	public void setCollaborative(String collaborative) {
		this.collaborative = collaborative;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public String getTracksHref() {
		return tracksHref;
	}

	public void setTracksHref(String tracksHref) {
		this.tracksHref = tracksHref;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getNumberMusics() {
		// A missing total reads as "0". An empty or non-numeric string is returned unchanged, so
		// callers that parse the result still have to handle it.
		if(numberMusics == null) {
			return "0";
		}
		return numberMusics;
	}

	public void setNumberMusics(String numberMusics) {
		this.numberMusics = numberMusics;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Playlist)) {
			return false;
		}
		Playlist other = (Playlist) obj;
		// Two playlists whose ids are both null are never equal, because only a non-null id on the
		// other object can match.
		if(other.playlistId != null && other.playlistId.equals(playlistId)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Falling back to the superclass hash when the id is null stays consistent with equals,
		// since playlists without an id never compare equal.
		if(playlistId == null) {
			return super.hashCode();
		} 
		return playlistId.hashCode();
	}

	@Override
	public Playlist clone() throws CloneNotSupportedException {
		// super.clone copies field references, which works because the class implements Cloneable.
		// The shared values are Strings and an enum constant, so changing a setter on the copy
		// does not affect the original.
		return (Playlist) super.clone();
	}

	public PlaylistType getTypePlaylist() {
		return typePlaylist;
	}

	public void setTypePlaylist(PlaylistType typePlaylist) {
		this.typePlaylist = typePlaylist;
	}
	
	

}
