package com.kr.parkinsounds.view.component.listener;

/**
 * Receives the current playback time of a sound.
 */
public interface OnTimeMediaListener {

	/**
	 * Method of update time when toggle audio in adapter.
	 * 
	 * @param time : current time from audio, as text
	 * @param position : current position from audio, in milliseconds
	 */
	void updateTimeAudio(String time, int position);
}
