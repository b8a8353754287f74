package com.kr.parkinsounds.view.component.listener;

/**
 * Receives the current playback time of a sound, identified by its code.
 */
public interface OnTimeMediaListener {

	/**
	 * Method of update time when toggle audio in adapter.
	 * 
	 * @param codeSound : code of sound present in the time
	 * @param time : value current time from audio
	 */
	void updateTimeAudio(String codeSound, int time);
}
