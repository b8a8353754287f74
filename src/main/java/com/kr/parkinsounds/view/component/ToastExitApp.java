package com.kr.parkinsounds.view.component;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class ToastExitApp {

	private static transient Toast toastFinish;
	private static final Handler handler = new Handler();

	/**
	 * Shows the toast on the first call and finishes the activity when called
	 * again while the toast is still pending.
	 * 
	 * @param activity
	 *            The activity to finish.
	 * @param text
	 *            The text of the toast.
	 */
	public static void exitApp(Activity activity, CharSequence text) {
		if (activity == null) {
			return;
		}
		// A second call within 1800 ms finishes the activity; after the delay clears toastFinish,
		// the next call shows the toast again.
		if (toastFinish == null) {
			toastFinish = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toastFinish.show();
			// The handler was created with the looper of the thread that loaded this class, so the
			// reset runs on that thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toastFinish = null;
				}
			}, 1800);
		} else {
			toastFinish.cancel();
			toastFinish = null;
			activity.finish();
		}
	}
}
