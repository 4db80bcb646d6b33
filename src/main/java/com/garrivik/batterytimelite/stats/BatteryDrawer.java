/*
 * Picks a battery image for a level in steps of ten, each step starting just above a value ending
 * in 5.
 */
package com.garrivik.batterytimelite.stats;

import android.widget.ImageView;

import com.garrivik.batterytimelite.R;

public class BatteryDrawer {

	public BatteryDrawer() {

	}

	public void drawBattery(ImageView image, Integer batteryCurrent) {
		// For example, 96 or more shows battery100, 50 first passes the >45 test and shows
		// battery50, and 5 or less shows battery0. BatteryActivity passes the raw level here, not
		// the computed percentage.
		if (batteryCurrent > 95) {
			image.setImageResource(R.drawable.battery100);
		} else if (batteryCurrent > 85) {
			image.setImageResource(R.drawable.battery90);
		} else if (batteryCurrent > 75) {
			image.setImageResource(R.drawable.battery80);
		} else if (batteryCurrent > 65) {
			image.setImageResource(R.drawable.battery70);
		} else if (batteryCurrent > 55) {
			image.setImageResource(R.drawable.battery60);
		} else if (batteryCurrent > 45) {
			image.setImageResource(R.drawable.battery50);
		} else if (batteryCurrent > 35) {
			image.setImageResource(R.drawable.battery40);
		} else if (batteryCurrent > 25) {
			image.setImageResource(R.drawable.battery30);
		} else if (batteryCurrent > 15) {
			image.setImageResource(R.drawable.battery20);
		} else if (batteryCurrent > 5) {
			image.setImageResource(R.drawable.battery10);
		} else {
			image.setImageResource(R.drawable.battery0);
		}
	}
}
