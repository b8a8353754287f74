/*
 * Holds one artist as plain strings that the setters fill; only the name and image can be read
 * back through getters.
 */
package com.kr.parkinsounds.model.domain;

/**
 * An artist found by a search, filled by ArtistParse.
 */
public class Artist extends AbstractEntity {

	private String artistId;
	private String artistName;
	private String artistImage;
	private String artistHref;
	/**
	 * Popularity is kept as text rather than a number, so a caller must turn a numeric value into
	 * a string before storing it.
	 */
	private String artistPopularity;
	private String artistType;
	private String artistUri;

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getArtistImage() {
		return artistImage;
	}

	public void setArtistImage(String artistImage) {
		this.artistImage = artistImage;
	}

	/**
	 * No getter in this class returns this value or the href, popularity, type and URI set below.
	 */
	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setArtistHref(String artistHref) {
		this.artistHref = artistHref;
	}

	public void setArtistPopularity(String artistPopularity) {
		this.artistPopularity = artistPopularity;
	}

	public void setArtistType(String artistType) {
		this.artistType = artistType;
	}

	public void setArtistUri(String artistUri) {
		this.artistUri = artistUri;
	}
}
