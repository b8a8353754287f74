/*
 * A Handler bound to the main looper that unwraps a Boolean message object and hands it to the
 * connection-test listener, whichever thread sent it.
 */
package com.kr.parkinsounds.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a ConnectionTestThread result to the listener on the UI thread.
 */
public class ConnectionTestHandler extends Handler {

    private final IConnectionTestListener listener;

    public ConnectionTestHandler(IConnectionTestListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without a Boolean payload, or arriving with no listener, are dropped without
        // notice.
        if (listener != null && msg.obj instanceof Boolean) {
            listener.endConnectionTest((Boolean) msg.obj);
        }
    }
}
