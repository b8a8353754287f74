package com.kr.parkinsounds.controller.anim;

import com.kr.parkinsounds.R;

/**
 * Fragment animations: getIn() animates the fragment entering, getOut() the same fragment leaving
 * when the back stack pops it.
 */
public enum AnimRes {

    SLIDE_RIGHT(R.anim.slide_in_right, R.anim.slide_out_right),
    SLIDE_LEFT(R.anim.slide_in_left, R.anim.slide_out_left);

    private final int in;

    private final int out;

    AnimRes(int in, int out) {
        this.in = in;
        this.out = out;
    }

    public int getIn() {
        return in;
    }

    public int getOut() {
        return out;
    }
}
