/*
 * Passes an activity result's request code, result code and Intent data onward.
 */
package com.kr.parkinsounds.controller.listener;

import android.content.Intent;

public interface OnSpotifyListener {
    void callbackLoginActivity(int requestCode, int resultCode, Intent data);
}
