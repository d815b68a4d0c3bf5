/*
 * Full-screen base activity that builds a gesture detector backed by ActivityGestureListener,
 * which can inspect touch events before normal dispatch.
 */
package com.brinedor.locker.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.locker.wallpaper.model.ActivityGestureListener;

public class BaseGestureActivity extends FullscreenActivity {

	GestureDetector gestureDetector;

	private boolean gestureEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initGestureDetector();
	}

	private void initGestureDetector() {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getApplicationContext(),
					new ActivityGestureListener(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// While gestureEnabled is false, its starting value, the detector is bypassed and touches
		// follow normal dispatch.
		if (!gestureEnabled) {
			return super.dispatchTouchEvent(ev);
		}

		// A gesture the detector consumes never reaches the views.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void doBack(View v) {
		this.onBackPressed();
	}

}
