package com.kr.parkinsounds.util;

import android.content.Context;
import android.os.Handler;

/**
 * Tests off the UI thread whether the device is online and reports the result through the
 * handler.
 */
public class ConnectionTestThread extends Thread {

    private final Context context;

    private final Handler handler;

    public ConnectionTestThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (context == null || handler == null) {
            return;
        }
        boolean connection = Utils.isConnectedOrConnecting(context);
        handler.sendMessage(handler.obtainMessage(0, connection));
    }
}
