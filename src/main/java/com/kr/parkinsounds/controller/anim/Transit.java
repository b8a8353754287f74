/*
 * Pairs each slide direction with a Visibility transition and a duration resource id, and maps an
 * AnimRes value to the matching entry.
 */
package com.kr.parkinsounds.controller.anim;

import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;

import com.kr.parkinsounds.R;

public enum Transit {

    SLIDE_RIGHT(new Slide(Gravity.RIGHT), R.integer.anim_duration_medium),
    SLIDE_LEFT(new Slide(Gravity.LEFT), R.integer.anim_duration_medium);

    private final Visibility transition;

    private final int durationRes;

    Transit(Visibility transition, int durationRes){
        this.transition = transition;
        this.durationRes = durationRes;
    }

    public Visibility getTransition() {
        return transition;
    }

    public int getDurationRes() {
        return durationRes;
    }

    /**
     * Any AnimRes other than SLIDE_LEFT, including null, falls back to SLIDE_RIGHT, because equals
     * is called on the constant rather than on the argument.
     */
    public static Transit getTransitByAnim(AnimRes animRes){

        Transit transit = Transit.SLIDE_RIGHT;

        if(AnimRes.SLIDE_LEFT.equals(animRes)) {
            transit = Transit.SLIDE_LEFT;
        }

        return transit;
    }
}
