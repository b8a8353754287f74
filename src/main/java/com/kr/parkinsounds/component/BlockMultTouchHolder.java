package com.kr.parkinsounds.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of every clickable view: while one view is touched, a second touch on another
 * view is swallowed and the full-screen block view is shown over the screen.
 */
public class BlockMultTouchHolder implements View.OnTouchListener {

    private static BlockMultTouchHolder instance;

    private View blockView;

    private View touchedView;

    private BlockMultTouchHolder() {
    }

    public static synchronized BlockMultTouchHolder getInstance() {
        if (instance == null) {
            instance = new BlockMultTouchHolder();
        }
        return instance;
    }

    /**
     * Binds the activity's block_multi_touch_view; it stays hidden while nothing is touched.
     */
    public void initViewBlockHolder(View blockView) {
        this.blockView = blockView;
        this.touchedView = null;
        setBlocked(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchedView != null && touchedView != view) {
                    return true;
                }
                touchedView = view;
                setBlocked(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedView == view) {
                    touchedView = null;
                    setBlocked(false);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setBlocked(boolean blocked) {
        if (blockView != null) {
            blockView.setVisibility(blocked ? View.VISIBLE : View.GONE);
        }
    }
}
