/*
 * Works out on a background thread whether a track is liked and posts the answer to
 * OnLikeListener.resultLike through the Handler. A flag already set on the track answers true at
 * once, with no DAO read. Otherwise the stored copy, if one is found, overwrites the track's flag
 * before it is reported. Any exception reports false.
 */
package com.kr.parkinsounds.controller.task;

import android.os.Handler;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.view.listener.OnLikeListener;

/**
 * Like GetFavLikeSongThread, but the account decides the flag: isLike with getLikeTrack for
 * non-premium users, isLikeSpotify with getLikeSpotifyTrack for premium.
 */
public class GetLikeSongThread extends Thread {

  private final Track track;
  private final Handler handler;
  private final OnLikeListener listener;

  public GetLikeSongThread(final Track track, final OnLikeListener listener, final Handler handler) {
    this.track = track;
    this.listener = listener;
    this.handler = handler;
  }

  @Override
  public void run() {
    // With any argument missing the thread returns without calling the listener, so the caller
    // gets no answer at all.
    if (track == null || handler==null || listener==null) {
      return;
    }

    try {
      
      if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
      if (this.track.isLike()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.resultLike(track, true);
          }
        });
        return;
      }
      // When no stored row matches, the track keeps its false flag and false is reported.
      final Track like = new TrackDAO().getLikeTrack(track);
      if (like != null) {
        // This changes the passed Track in place, so the caller's instance also holds the stored
        // value afterwards.
        track.setLike(like.isLike());
      }
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Runs later on the Handler's thread and reads the flag from the track at that moment.
          listener.resultLike(track, track.isLike());
        }
      });}
      
      else{
       
        if (this.track.isLikeSpotify()) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              listener.resultLike(track, true);
            }
          });
          return;
        }
        final Track like = new TrackDAO().getLikeSpotifyTrack(track);
        if (like != null) {
          // Same in-place update as the non-premium branch, but on the Spotify flag.
          track.setLikeSpotify(like.isLikeSpotify());
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.resultLike(track, track.isLikeSpotify());
          }
        });
      }
    } catch (final Exception e) {
      WrapperLog.error("Error: " + e.getMessage(), this.getClass(), "run");
      handler.post(new Runnable() {
        @Override
        public void run() {
          // On failure false is reported even if the track is stored as liked.
          listener.resultLike(track, false);
        }
      });
    }
  }
  
}
