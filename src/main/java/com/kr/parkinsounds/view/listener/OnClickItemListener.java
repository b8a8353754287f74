package com.kr.parkinsounds.view.listener;

import com.kr.parkinsounds.model.domain.AbstractEntity;

/**
 * Told which entity of a list was tapped.
 */
public interface OnClickItemListener {

    void onItemClicked(AbstractEntity entity);
}
