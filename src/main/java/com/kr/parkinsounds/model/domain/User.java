package com.kr.parkinsounds.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The app's user, kept as JSON by UserDAO. Free users have isPremium false; the app never sets it.
 */
public class User extends AbstractEntity {

	@SerializedName(value = "id")
	private String spotifyId;

	@SerializedName(value = "display_name")
	private String name;

	private String image;

	private boolean isPremium;

	/**
	 * Walking pace in steps a minute; 0 means not chosen yet.
	 */
	private int pace;

	public boolean getIsPremium() {
		return isPremium;
	}

	public int getPace() {
		return pace;
	}

	public void setPace(int pace) {
		this.pace = pace;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSpotifyId() {
		return spotifyId;
	}
}
