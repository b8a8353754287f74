/*
 * Callbacks a player screen gets for track changes, play/pause toggles, errors and loading,
 * besides those inherited from OnTimeMediaListener.
 */
package com.kr.parkinsounds.controller.player.observer;

import com.kr.parkinsounds.view.component.listener.OnTimeMediaListener;

public interface OnPlayerObserver extends OnTimeMediaListener {

    void onTrackChanged();

    void onPlayOrPauseSong();

    void onErrorPlayer();

    void showLoad();

    void hideLoad();
}
