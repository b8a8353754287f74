/*
 * Loads the user's liked tracks from TrackDAO on a background thread and posts them to
 * IFavoriteSounds.updateSounds on the Handler's thread. If the listener or the handler is missing,
 * nothing runs. Any exception during the lookup is logged and answered with an empty list, so past
 * the null check the listener always gets exactly one answer.
 */
package com.kr.parkinsounds.controller.task;

import android.os.Handler;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.view.listener.IFavoriteSounds;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSongsThread extends Thread {

  private final Handler handler;

  private final IFavoriteSounds listener;

  public FavoriteSongsThread(final IFavoriteSounds listener, final Handler handler) {
    this.listener = listener;
    this.handler = handler;
  }

  @Override
  public void run() {

    // Without a handler there is no way back to the listener's thread, so the thread returns
    // silently.
    if (listener == null || handler == null) {
      return;
    }
    try {
      // Non-premium users read through getTracksFromLike, premium users through
      // getTracksFromLikeSpotify.
      if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
        TrackDAO dao = new TrackDAO();

        // The list is final so that the posted Runnable can capture it.
        final List<Track> tracks = dao.getTracksFromLike(true);
        handler.post(new Runnable() {
        	 @Override
        	        public void run() {
        	  listener.updateSounds(tracks);
        	 }
        });
        
      }
      else{
        TrackDAO dao = new TrackDAO();
        final List<Track> tracks = dao.getTracksFromLikeSpotify(true);
        handler.post(new Runnable() {
          @Override
          public void run() {
           listener.updateSounds(tracks);
         }
        });
      }
      
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e.getMessage(), this.getClass(), "run");
      handler.post(new Runnable() {
        @Override
        public void run() {
          // An empty list rather than null, so updateSounds receives a list on failure as well.
          listener.updateSounds(new ArrayList<Track>());
        }
      });

    }

  }
}
