/*
 * Holds app-wide flags and a metronome volume as plain fields with defaults, exposed through
 * getters and setters that do no validation. Only showDialogPlaylist starts true; the other flags
 * start false and the volume starts at 100.
 */
package com.kr.parkinsounds.model.domain;

public class SettingsApp extends AbstractEntity {

	private boolean showTutorialPace = false;
	private boolean showDialogPlaylist = true;
	private boolean acceptTermsApp = false;
	private boolean initApp = false;
	private boolean showTutorialPlayer = false;
	/**
	 * The setter accepts any int, and nothing in this class clamps it to a range.
	 */
	private int volumeMetronome = 100;
	private boolean isMediaBeat = false;

	public boolean isMediaBeat() {
		return isMediaBeat;
	}

	public void setMediaBeat(boolean switched) {
		this.isMediaBeat = switched;
	}

	public boolean isAcceptTermsApp() {
		return acceptTermsApp;
	}

	public void setAcceptTermsApp(boolean acceptTermsApp) {
		this.acceptTermsApp = acceptTermsApp;
	}

	public boolean isShowDialogPlaylist() {
		return showDialogPlaylist;
	}

	public void setShowDialogPlaylist(boolean showDialogPlaylist) {
		this.showDialogPlaylist = showDialogPlaylist;
	}

	public int getVolumeMetronome() {
		return volumeMetronome;
	}

	public void setVolumeMetronome(int volumeMetronome) {
		this.volumeMetronome = volumeMetronome;
	}

	public boolean isShowTutorialPace() {
		return showTutorialPace;
	}

	public void setShowTutorialPace(boolean showTutorialPace) {
		this.showTutorialPace = showTutorialPace;
	}

	public boolean isShowTutorialPlayer() {
		return showTutorialPlayer;
	}

	public void setShowTutorialPlayer(boolean showTutorialPlayer) {
		this.showTutorialPlayer = showTutorialPlayer;
	}

	public boolean isInitApp() {
		return initApp;
	}

	public void setInitApp(boolean initApp) {
		this.initApp = initApp;
	}

}
