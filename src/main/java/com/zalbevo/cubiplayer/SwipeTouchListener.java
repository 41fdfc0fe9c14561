package com.zalbevo.cubiplayer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipes up, down, left and right, and reports the end of every
 * gesture (finger up or cancel) after the fling of that gesture. Subclasses override the callbacks
 * they need.
 */
public class SwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;

	public SwipeTouchListener(Context context) {
		this.gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onGestureEnd() {
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean handled = this.gestureDetector.onTouchEvent(motionEvent);
		if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			onGestureEnd();
		}
		return handled;
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Taking the down event is what makes the rest of the gesture arrive.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (Math.abs(dx) > Math.abs(dy)) {
				if (Math.abs(dx) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (dx > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					return true;
				}
			} else if (Math.abs(dy) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (dy > 0) {
					onSwipeDown();
				} else {
					onSwipeUp();
				}
				return true;
			}
			return false;
		}
	}
}
