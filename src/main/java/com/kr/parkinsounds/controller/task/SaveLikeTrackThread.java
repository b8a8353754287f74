/*
 * Stores one track's like state on a background thread, using the like flag for non-premium users
 * and the likeSpotify flag for premium users.
 */
package com.kr.parkinsounds.controller.task;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Track;

public class SaveLikeTrackThread extends Thread{

	private final Track track;

	public SaveLikeTrackThread(final Track track){
		this.track = track;
	}

	@Override
	public void run() {

		if (track != null) {

			try {

				// A null user raises an exception here, which the catch below logs, so nothing is
				// saved.
				if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()){

					final TrackDAO trackDAO = new TrackDAO();
					// If a row already marked liked with the same trackId exists, only its flag is
					// copied from the given track and that row is saved; otherwise the given track
					// is saved as it is.
					final Track likeTrack = trackDAO.getLikeTrack(track);

					if (likeTrack!=null) {

						likeTrack.setLike(track.isLike());
						trackDAO.persist(likeTrack);

					}else {

						trackDAO.persist(track);

					}

				}else{

					final TrackDAO trackDAO = new TrackDAO();
					final Track likeTrack = trackDAO.getLikeSpotifyTrack(track);

					if (likeTrack!=null) {

						likeTrack.setLikeSpotify(track.isLikeSpotify());
						trackDAO.persist(likeTrack);

					}else {

						trackDAO.persist(track);

					}

				}



				
			} catch (Exception e) {

				WrapperLog.error("Error: "+e, getClass(), "run");
			}


		}else WrapperLog.error("Error: Track is null", getClass(), "run");

	}

}
