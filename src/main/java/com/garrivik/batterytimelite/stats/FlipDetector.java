/*
 * Receives fling callbacks from a gesture detector and moves a ViewFlipper one page, first loading
 * the slide animations that match the direction. Flings that are short, or more vertical than
 * horizontal, are returned as unhandled.
 */
package com.garrivik.batterytimelite.stats;

import android.content.Context;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.garrivik.batterytimelite.R;

/**
 * Turns a horizontal fling into a page change of the stats flipper: a fling to the left shows the
 * next page, one to the right the previous.
 */
public class FlipDetector extends SimpleOnGestureListener {

	/**
	 * Least horizontal travel for a fling to count, in the pixel units of MotionEvent.getX.
	 */
	private static final int MIN_DISTANCE = 100;

	private Context context;
	private ViewFlipper viewFlipper;

	public FlipDetector(Context context, ViewFlipper viewFlipper) {
		this.context = context;
		this.viewFlipper = viewFlipper;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float distance = e2.getX() - e1.getX();
		// Example: a fling from x 400 to x 50 travels -350, which is long enough. A fling whose
		// vertical speed is above its horizontal speed is left to other handlers by returning
		// false.
		if (Math.abs(distance) < MIN_DISTANCE || Math.abs(velocityX) < Math.abs(velocityY)) {
			return false;
		}
		if (distance < 0) {
			// The animations are set before each show call because the flipper plays whichever
			// pair was set last.
			viewFlipper.setInAnimation(context, R.anim.right_in);
			viewFlipper.setOutAnimation(context, R.anim.left_out);
			viewFlipper.showNext();
		} else {
			viewFlipper.setInAnimation(context, R.anim.left_in);
			viewFlipper.setOutAnimation(context, R.anim.right_out);
			viewFlipper.showPrevious();
		}
		return true;
	}
}
