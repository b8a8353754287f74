/*
 * Saves a track's apple-like flag on a background thread. If the DAO already holds a matching
 * track, only that stored track's flag is replaced with the given one and it is persisted again;
 * otherwise the given track is persisted as it is. A null track or any exception is logged, never
 * thrown.
 */
package com.kr.parkinsounds.controller.task;

import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.AppleTrackDAO;
import com.kr.parkinsounds.model.domain.Track;

public class AppleTrackThread extends Thread {



  private final Track track;

  public AppleTrackThread(final Track track) {
    this.track = track;
  }

  @Override
  public void run() {


    if (track == null) {
      WrapperLog.error("Error: Track is null", this.getClass(), "run");
      return;
    }
    try {
      AppleTrackDAO dao = new AppleTrackDAO();
      Track storedTrack = dao.getLikeTrack(track);
      if (storedTrack != null) {
        storedTrack.setApple(track.isAppleLike());
        dao.persist(storedTrack);
      }
      else
        dao.persist(track);
    } catch (Exception e) {
      WrapperLog.error("Error: " + e, this.getClass(), "run");
    }
  }
}
