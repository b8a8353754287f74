package com.kr.parkinsounds.controller.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackFavDAO;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.TrackFav;
import com.kr.parkinsounds.view.listener.IFavoriteSounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs TrackFavDAO.getTracksFromLike off the main thread and hands the liked tracks to the
 * listener, or an empty list when that fails.
 */
public class TrackFavSongsThread extends Thread {

  private final Handler handler;

  private final IFavoriteSounds listener;

  public TrackFavSongsThread(final IFavoriteSounds listener, final Handler handler) {
    this.listener = listener;
    this.handler = handler;
  }

  @Override
  public void run() {

    // Returns silently when either the listener or the handler is null.
    if (listener == null || handler == null) {
      return;
    }
    try {
      TrackFavDAO dao = new TrackFavDAO();

      final List<TrackFav> likes = dao.getTracksFromLike(true);
      // Track holds every field of TrackFav under the same names, so each row is copied through
      // its JSON form.
      final List<Track> tracks = new Gson().fromJson(new Gson().toJson(likes), new TypeToken<List<Track>>() {}.getType());

      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.updateSounds(tracks);
        }
      });
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e.getMessage(), this.getClass(), "run");
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.updateSounds(new ArrayList<Track>());
        }
      });

    }

  }
}
