package com.kr.parkinsounds.controller.task;

import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Track;

import java.util.List;

/**
 * Clears the favourite flag on every track found through the like1 column, in one batch. Errors
 * are only logged.
 */
public class RemoveFavoriteTracksThread extends Thread  {

	
	public RemoveFavoriteTracksThread() {

	}

	@Override
	public void run() {

		try {
			final TrackDAO trackDAO1 = new TrackDAO();
            final List<Track> tracksFavorite1 = trackDAO1.getTracksFromLike1(true);

            if (tracksFavorite1 != null && !tracksFavorite1.isEmpty()){
                // persist1 writes false through setLikeSpotify on each track before saving it.
                trackDAO1.persist1(tracksFavorite1,false);
            }
		} catch (Exception e) {

			WrapperLog.error("Error: "+e.getMessage(), getClass(), "run");
		}

	}
}
