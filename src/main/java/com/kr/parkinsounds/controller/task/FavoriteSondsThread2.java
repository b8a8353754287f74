package com.kr.parkinsounds.controller.task;

import android.os.Handler;

import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackFavDAO;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.view.listener.IFavoriteSounds;

import java.util.ArrayList;

/**
 * Runs TrackFavDAO.getTracksFromLike off the main thread; the listener is called, with an empty
 * list, only when that fails.
 */
public class FavoriteSondsThread2 extends Thread {

  private final Handler handler;

  private final IFavoriteSounds listener;

  public FavoriteSondsThread2(final IFavoriteSounds listener, final Handler handler) {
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

      dao.getTracksFromLike(true);

      handler.post(new Runnable() {
        @Override
        public void run() {
        }
      });
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e.getMessage(), this.getClass(), "run");
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.updateSounds(new ArrayList<Track>() {});
        }
      });

    }

  }
}
