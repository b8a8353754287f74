package com.kr.parkinsounds.view.listener;

/**
 * Told when a scroll should hide the mini player and when it should show it again.
 */
public interface OnScrollViewListener {

    void onHide();

    void onShow();
}
