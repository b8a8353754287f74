package com.kr.parkinsounds.controller.listener;

import android.content.Intent;

public interface OnSotifyListener {
    /**
     * Forwards an activity result (request code, result code, intent) after login.
     */
    void callbackLoginActivity(int requestCode, int resultCode, Intent data);
}
