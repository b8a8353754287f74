package com.kr.parkinsounds.view.listener;

import com.kr.parkinsounds.model.domain.Track;

/**
 * Told whether a track is liked once the stored state is known.
 */
public interface OnLikeListener {

    void resultLike(Track track, boolean like);
}
