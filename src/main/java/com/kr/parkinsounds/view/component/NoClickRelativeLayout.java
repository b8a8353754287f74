package com.kr.parkinsounds.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Children still receive each touch; while visible, this layout also consumes it so views beneath
 * get nothing.
 */
public class NoClickRelativeLayout extends RelativeLayout {

	public NoClickRelativeLayout(Context context) {
		super(context);
	}

	public NoClickRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While visible, the event is consumed so it is not passed to the views behind.
		super.dispatchTouchEvent(ev);
		if (this.getVisibility() == VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

}
