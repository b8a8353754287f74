/*
 * Turns hardware media-button presses into commands for MusicService. The key event inside a
 * media-button broadcast is mapped to one of the service's action strings, and the service is
 * started with it, as a foreground service on Android O and later.
 */
package com.kr.parkinsounds.controller.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.kr.parkinsounds.controller.player.service.MusicService;

public class RemoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
            return;

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null)
            return;

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Only key-down is forwarded, so a press, which sends both a down and an up event, gives
        // one command rather than two.
        if (action != KeyEvent.ACTION_DOWN) {
            return;
        }

        Intent service = new Intent(context, MusicService.class);
        // Any other key code leaves the intent without an action, so the service still starts and
        // creates its player, but handleIntent does nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                service.setAction("com.tevapharm.parkinsounds.play_pause");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                service.setAction("com.tevapharm.parkinsounds.next");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                service.setAction("com.tevapharm.parkinsounds.prev");
                break;

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
