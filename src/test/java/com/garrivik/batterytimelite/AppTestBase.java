package com.garrivik.batterytimelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.garrivik.batterytimelite.database.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts on a freshly installed app: the database helper, kept in a static field, is
 * dropped with the previous test's files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void freshInstall() {
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "_instance", null);
		app = RuntimeEnvironment.getApplication();
	}

	/** The battery reading a device broadcasts, sticky as ACTION_BATTERY_CHANGED is. */
	protected static Intent battery(int level, int status, int voltage, int temperature) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	protected void sendBattery(int level, int status, int voltage, int temperature) {
		app.sendStickyBroadcast(battery(level, status, voltage, temperature));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
