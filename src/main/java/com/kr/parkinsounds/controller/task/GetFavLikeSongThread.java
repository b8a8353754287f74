/*
 * Finds on a background thread whether a track is liked and reports it to the listener through the
 * handler's thread. A track already marked liked is reported at once; otherwise the stored like
 * state, when found, is copied onto the track first, and any exception reports it as not liked.
 */
package com.kr.parkinsounds.controller.task;

import android.os.Handler;

import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.view.listener.OnLikeListener;

public class GetFavLikeSongThread extends Thread {

  private final Track track;
  private final Handler handler;
  private final OnLikeListener listener;

  public GetFavLikeSongThread(final Track track, final OnLikeListener listener, final Handler handler) {
    this.track = track;
    this.listener = listener;
    this.handler = handler;
  }

  @Override
  public void run() {
    // With any of these missing, the listener is never called.
    if (track == null || handler==null || listener==null) {
      return;
    }

    try {
      
     if (this.track.isLike()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.resultLike(track, true);
          }
        });
        return;
      }

      final Track like = new TrackDAO().getLikeTrack(track);
      // With no stored like row, the track keeps its own flag, which is false here, so it is
      // reported as not liked.
      if (like != null) {
        track.setLike(like.isLike());
      }
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.resultLike(track, track.isLike());
        }
      });
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e.getMessage(), this.getClass(), "run");
      handler.post(new Runnable() {
        @Override
        public void run() {
          listener.resultLike(track, false);
        }
      });
    }
  }
  
}
