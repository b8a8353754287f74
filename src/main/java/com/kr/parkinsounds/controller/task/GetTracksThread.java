/*
 * Loads one playlist's tracks on a background thread and delivers them through an Android Handler.
 * run picks the source from the premium flag of the user held by ParkinsonSoundsBO: premium users
 * get the rows stored under the playlist URI, which are deleted once read, and other users get
 * rows whose albumId matches the playlist id. Success goes only to the listener given to the
 * constructor, while failure goes to every observer registered in ParkinsonSoundsBO, and both are
 * posted to the handler's thread.
 */
package com.kr.parkinsounds.controller.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.listener.OnGetTracksListener;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.Track;

import java.util.ArrayList;
import java.util.List;

public class GetTracksThread extends Thread {

	private final transient Playlist playlistSelected ;
	private transient Context context = ParkinSoundsApplication.getContext();
	/**
	 * Must be non-null for any result to arrive; with a null handler, success and failure are only
	 * logged.
	 */
	private final transient Handler handler;
	private OnGetTracksListener listener ;

	public GetTracksThread(final Playlist playlistSelected,final Activity context,final Handler handler,final OnGetTracksListener listener ) {
		this.playlistSelected = playlistSelected;
		this.context = context;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {

		if (playlistSelected!=null){

			TrackDAO dao = new TrackDAO();

			// A null user counts as not premium, so it takes the albumId branch below.
			if (ParkinsonSoundsBO.getInstance().getUser()!=null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()){

				WrapperLog.error("USER PREMIUM", getClass(), "run");
				final List<Track> trackList = getTracksPlaylistFromDB(playlistSelected.getUri(), dao);

				if (trackList == null || trackList.isEmpty()){
					WrapperLog.error("There are no tracks to playlist in DB", getClass(), "run");
				}
				// Success is reported even when the list is null or empty, so the listener has to
				// handle both.
				resultSuccess(trackList);

				
			}else{


				WrapperLog.error("USER NOT PREMIUM", getClass(), "run");


				// FREE ACCOUNT
				
				try {
					final List<Track> trackList = dao.getTracksFromPlaylistId(playlistSelected.getPlaylistId());
					WrapperLog.error("Tracksid: "+playlistSelected.getPlaylistId(), getClass(), "run");
					resultSuccess(trackList);

				} catch (Exception e) {
					WrapperLog.error("Error: "+e, getClass(), "run");
					// Only this branch and a null playlist report failure; premium-path errors are
					// absorbed inside getTracksPlaylistFromDB.
					resultOnFailure();
				}

			}

		}else {
			WrapperLog.info("Error: playlist is null", getClass(), "run");
			resultOnFailure();

		}

	}
	private void resultSuccess(final List<Track>  trackList){

		if (handler != null){
			handler.post(new Runnable() {

				@Override
				public void run() {

					if (listener != null) {
						listener.setTrackList(trackList,"GetTracksThread.resultSuccess");	
					}

				}
			});

		}else{
			WrapperLog.error("Error: Handler is null", getClass(), "resultSuccess");
		}

	}

	private void resultOnFailure(){

		if (handler != null){
			handler.post(new Runnable() {

				@Override
				public void run() {

					for (OnGetTracksListener listener : ParkinsonSoundsBO.getInstance().getObserverTracks()){

						if (listener != null) {
							listener.onErrorTrackList();	
						}
					}

				}
			});

		}else{
			WrapperLog.error("Error: Handler is null", getClass(), "resultOnFailure");
		}

	}

	// GET ALL TRACKS ADDED TO DB FROM PLAYLIST SELECTED
	private List<Track> getTracksPlaylistFromDB(final String playlistUri,final TrackDAO dao){

		// Starts as an empty list so that a failed read returns an empty list; if the read
		// succeeds but the delete throws, the tracks already read are still returned.
		List<Track> trackList = new ArrayList<Track>();

		try {

			trackList = dao.getTracksFromPlaylistURI(playlistUri);
			// REMOVE ALL TRACKS ADDEDS TO THIS PLAYLIST FROM DB
			if (trackList != null && !trackList.isEmpty()){
				dao.deleteTracksFromPlaylistURI(playlistUri);
			}

		} catch (Exception e) {

			WrapperLog.error("Error: "+e.getMessage(), getClass(), "getTracksPlaylistFromDB");
		}

		return trackList;

	}

}
