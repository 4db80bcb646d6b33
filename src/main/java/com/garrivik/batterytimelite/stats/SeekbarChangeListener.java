/*
 * Passes the seek bar's drag position on to BatteryActivity.updateCapacity, together with the
 * bar's maximum as the scale.
 */
package com.garrivik.batterytimelite.stats;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Shows the estimates for the charge level the user drags the seek bar to, leaving the battery
 * image and charge as they are.
 */
public class SeekbarChangeListener implements OnSeekBarChangeListener {

	private BatteryActivity activity;

	public SeekbarChangeListener(BatteryActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags count: setProgress from code reports fromUser false and redraws nothing,
		// which is why a test must call this with true.
		if (fromUser) {
			activity.updateCapacity(progress, seekBar.getMax(), false);
		}
	}

	/**
	 * Touch start and stop need no work, since each change is already handled as it arrives.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
