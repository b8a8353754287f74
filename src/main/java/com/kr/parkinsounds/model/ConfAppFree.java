package com.kr.parkinsounds.model;

import com.google.gson.annotations.SerializedName;

/**
 * Version of the bundled free-player data (assets json/app_free_player.json). A higher jsonVersion
 * than the stored one makes GetLocalPlaylistThread import the bundled playlists again.
 */
public class ConfAppFree {

	@SerializedName(value = "json_version")
	private int jsonVersion;

	@SerializedName(value = "date")
	private String date;

	@SerializedName(value = "text")
	private String text;

	public int getJsonVersion() {
		return jsonVersion;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}
}
