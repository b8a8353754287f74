package br.com.zalranor.util;

import android.content.Context;

import br.com.zalranor.ProportionalLayout;

/**
 * Reads the screen size for ProportionalLayout off the UI thread, so the first layouts scale
 * without waiting for it.
 */
public class InitAutoFitThread extends Thread {

    private final Context context;

    public InitAutoFitThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ProportionalLayout.initLayoutProp(context);
    }
}
