package com.kr.parkinsounds.view.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide when the list has scrolled down past a small distance and onShow when it scrolls
 * back up past it.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;

    private final OnScrollViewListener listener;

    private int scrolledDistance;

    private boolean visible = true;

    public RecyclerViewScrollListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && visible) {
            visible = false;
            scrolledDistance = 0;
            listener.onHide();
        } else if (scrolledDistance < -HIDE_THRESHOLD && !visible) {
            visible = true;
            scrolledDistance = 0;
            listener.onShow();
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
