/*
 * Checks what the app does with each ACTION_BATTERY_CHANGED reading: the stored BatteryData with
 * its voltage change, the start of BatteryService, and the learning samples kept in the database
 * while learning is on. The last test feeds stored samples to RegressionCalculator and checks when
 * it gives an estimate at all. Each reading is posted sticky and the main looper drained, so the
 * stored state can be read at once.
 */
package com.garrivik.batterytimelite.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.database.BatteryDataPersistence;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.BatteryData;
import com.garrivik.batterytimelite.regression.RegressionCalculator;
import com.garrivik.batterytimelite.regression.RegressionData;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BatteryChangeTest extends AppTestBase {

	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

	@Before
	public void batteryServiceListens() {
		Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
	}

	private long samples() {
		return DatabaseHelper.getInstance(app).getRegressionDataCount();
	}

	@Test
	public void theReceiverStoresTheReadingAndStartsTheService() {
		// Two readings are needed because the voltage change is taken against the reading before.
		sendBattery(70, DISCHARGING, 4000, 301);
		sendBattery(69, DISCHARGING, 3950, 305);

		BatteryData stored = BatteryDataPersistence.getBatteryData(app);
		assertEquals(69, stored.getLevel());
		assertEquals(100, stored.getMaxLevel());
		assertEquals(3950, stored.getVoltage());
		assertEquals(305, stored.getTemperature());
		assertEquals("Li-ion", stored.getTechnology());
		// 4000 then 3950 gives 50, the previous voltage minus the current one, so a falling
		// voltage counts as positive.
		assertEquals(50, stored.getDeltaVoltage());
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void learningStoresOneSampleForEachOneLevelDropWhileDischarging() {
		SettingsPersistence.saveRegressionSettings(app, Settings.REGRESSION_STATUS_STARTED);
		sendBattery(60, DISCHARGING, 3900, 300);
		// 60 to 59 is one level, giving one sample at level 59 whose voltage is 3900 − 3890 = 10.
		sendBattery(59, DISCHARGING, 3890, 300);
		assertEquals(1, samples());
		RegressionData sample = DatabaseHelper.getInstance(app).getRegressionData().get(0);
		assertEquals(59, sample.getLevel());
		assertEquals(10, sample.getVoltage());

		// A jump of two levels stores nothing but moves the baseline; the next single drop stores.
		sendBattery(57, DISCHARGING, 3870, 300);
		assertEquals(1, samples());
		sendBattery(56, DISCHARGING, 3860, 300);
		assertEquals(2, samples());
	}

	@Test
	public void learningStoresNothingOnTheChargerOrWhenOff() {
		SettingsPersistence.saveRegressionSettings(app, Settings.REGRESSION_STATUS_STARTED);
		// Drops while charging store nothing, whatever the level change.
		sendBattery(60, BatteryManager.BATTERY_STATUS_CHARGING, 3900, 300);
		sendBattery(59, BatteryManager.BATTERY_STATUS_CHARGING, 3890, 300);
		assertEquals(0, samples());
		// Time at full on the charger is no discharge time.
		sendBattery(100, BatteryManager.BATTERY_STATUS_FULL, 4200, 300);
		sendBattery(99, DISCHARGING, 4190, 300);
		assertEquals(0, samples());

		// When stopped, no samples are stored, even for single-level drops while discharging.
		SettingsPersistence.saveRegressionSettings(app, Settings.REGRESSION_STATUS_STOPPED);
		sendBattery(58, DISCHARGING, 3880, 300);
		sendBattery(57, DISCHARGING, 3870, 300);
		assertEquals(0, samples());
	}

	@Test
	public void learningIsDoneAtTheSampleLimit() {
		DatabaseHelper database = DatabaseHelper.getInstance(app);
		// 1000 samples are written straight to the database to reach the limit without broadcasts.
		for (int i = 0; i < 1000; i++) {
			database.addRegressionData(new RegressionData(0, 50, 300, 10));
		}
		SettingsPersistence.saveRegressionSettings(app, Settings.REGRESSION_STATUS_STARTED);
		sendBattery(60, DISCHARGING, 3900, 300);
		sendBattery(59, DISCHARGING, 3890, 300);
		// The new drop is not stored: the count stays at 1000 and learning turns to done.
		assertEquals(1000, samples());
		assertEquals(Settings.REGRESSION_STATUS_DONE, SettingsPersistence.getRegressionSettings(app));
		// Done stays done: the menu's toggle can't store another state.
		SettingsPersistence.saveRegressionSettings(app, Settings.REGRESSION_STATUS_STOPPED);
		assertEquals(Settings.REGRESSION_STATUS_DONE, SettingsPersistence.getRegressionSettings(app));
	}

	@Test
	public void anEstimateNeedsTwoSamplesAndAPositiveTime() {
		DatabaseHelper database = DatabaseHelper.getInstance(app);
		// A single sample gives no estimate.
		database.addRegressionData(new RegressionData(0, 50, 300, 10));
		assertNull(RegressionCalculator.estimateTimeMins(app, 10, 50));
		// The second sample makes an estimate possible: 450 s × 40 levels is 18000 s, the 300
		// minutes checked below.
		database.addRegressionData(new RegressionData(0, 49, 600, 20));
		// time = 30 s per mV: 450 s a level at 15 mV, 40 levels left.
		assertEquals(Long.valueOf(300), RegressionCalculator.estimateTimeMins(app, 15, 40));
		// A voltage change of −10 mV gives −300 s a level, which is not a positive time, so there
		// is no estimate.
		assertNull(RegressionCalculator.estimateTimeMins(app, -10, 40));
	}
}
