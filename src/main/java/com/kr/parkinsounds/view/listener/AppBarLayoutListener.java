package com.kr.parkinsounds.view.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Calls onHide once the app bar starts to collapse and onShow once it is fully expanded again.
 */
public class AppBarLayoutListener implements AppBarLayout.OnOffsetChangedListener {

    private final OnScrollViewListener listener;

    private boolean hidden;

    public AppBarLayoutListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0 && hidden) {
            hidden = false;
            listener.onShow();
        } else if (verticalOffset != 0 && !hidden) {
            hidden = true;
            listener.onHide();
        }
    }
}
