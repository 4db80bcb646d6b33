/*
 * Runs the app the way a launcher does. It posts a discharging reading at 80 %, resolves the
 * launcher activity from the package's launch intent and builds it. It then prints the title of
 * any dialog left open, each stats row with its time, the charge and the estimate line. It asserts
 * nothing; its output is for reading.
 */
package com.garrivik.batterytimelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches the app in Robolectric as Android does, from its launcher entry, with the
 * battery reading a device broadcasts, and prints what the stats screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The reading is posted before launch so that the sticky broadcast is already there when
		// the screen registers for it.
		sendBattery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 4012, 295);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the launch intent, so whatever activity the manifest
		// marks as launcher is the one built.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		// Drains posted main-thread work so that dialogs and redraws are in place before printing.
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[" + shadowOf(dialog).getTitle() + "]");
		}
		for (int page : new int[] { R.id.stats_content_page1, R.id.stats_content_page2 }) {
			ViewGroup rows = (ViewGroup) screen.findViewById(page);
			for (int i = 0; i < rows.getChildCount(); i++) {
				View row = rows.getChildAt(i);
				// Titles are padded to 16 columns so that the times line up.
				System.out.printf("%-16s %s%n", ((TextView) row.findViewById(R.id.stats_title)).getText(),
						((TextView) row.findViewById(R.id.stats_time)).getText());
			}
		}
		System.out.println("Charge: " + ((TextView) screen.findViewById(R.id.charge)).getText());
		System.out.println(((TextView) screen.findViewById(R.id.textETA)).getText());
	}
}
