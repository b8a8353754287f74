package com.kr.parkinsounds.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity and Wi-Fi state changes and tells the listener whether the device is
 * online.
 */
public class InternetBroadcast extends BroadcastReceiver {

    private final IConnectionTestListener listener;

    public InternetBroadcast(IConnectionTestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.endConnectionTest(Utils.isConnectedOrConnecting(context));
        }
    }
}
