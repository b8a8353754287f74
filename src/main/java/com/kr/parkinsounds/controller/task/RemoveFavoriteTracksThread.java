/*
 * Clears the Spotify like flag on every stored track that has it set, on a background thread, and
 * only logs any failure.
 */
package com.kr.parkinsounds.controller.task;

import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Track;

import java.util.List;

public class RemoveFavoriteTracksThread extends Thread  {

	
	public RemoveFavoriteTracksThread() {

	}

	@Override
	public void run() {

		try {
			final TrackDAO trackDAO = new TrackDAO();
            final List<Track> favoriteTracks = trackDAO.getTracksFromLikeSpotify(true);

            // A null or empty result means nothing is marked, so no batch write is started.
            if (favoriteTracks != null && !favoriteTracks.isEmpty()){
                // persistLikeSpotify writes false through setLikeSpotify on each track before saving it.
                trackDAO.persistLikeSpotify(favoriteTracks,false);
            }
		} catch (Exception e) {

			WrapperLog.error("Error: "+e.getMessage(), getClass(), "run");
		}

	}
}
