/*
 * Checks the status-bar notification that BatteryService posts as id 1 on each reading: its icon
 * for each level, its text of voltage, temperature and technology, and its LED. Each test saves
 * settings first and then broadcasts a reading, since the notification follows the settings stored
 * at the time of the reading.
 */
package com.garrivik.batterytimelite.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.stats.BatteryService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StatusBarNotificationTest extends AppTestBase {

	@Before
	public void batteryServiceListens() {
		// Creating and starting the service lets it register for battery broadcasts before any
		// reading is sent.
		Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
	}

	/**
	 * Saves a whole Settings object, so any option not set here takes its Settings default.
	 */
	private void statusBar(boolean enabled, boolean alert, int level, int temperatureUnit) {
		Settings settings = new Settings();
		settings.setStatusbarEnabled(enabled);
		settings.setStatusbarNotification(alert);
		settings.setStatusbarLevel(level);
		settings.setStatusbarTemperature(temperatureUnit);
		SettingsPersistence.saveSettings(app, settings);
	}

	private Notification posted() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing is posted under id 1.
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void aBatteryChangePostsTheNotificationAndOffClearsIt() {
		statusBar(true, true, 15, Settings.TEMPERATURE_CELSIUS);
		sendBattery(64, BatteryManager.BATTERY_STATUS_DISCHARGING, 4123, 287);

		Notification notification = posted();
		// A level above the threshold of 15 gets the black icon for that exact level, here 64.
		assertEquals(R.drawable.statusiconblack64, notification.icon);
		assertEquals("Battery Information", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// 4123 mV prints as 4.123, and a temperature of 287 tenths prints as 28 with the fraction
		// dropped.
		assertEquals("Voltage: 4.123 Temp: 28\u00b0C Li-ion Battery",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Above the threshold there is no LED, even with alerts on.
		assertEquals(0, notification.flags & Notification.FLAG_SHOW_LIGHTS);

		statusBar(false, true, 15, Settings.TEMPERATURE_CELSIUS);
		sendBattery(63, BatteryManager.BATTERY_STATUS_DISCHARGING, 4100, 287);
		// With the status bar off, the next reading removes id 1 instead of posting it.
		assertNull(posted());
	}

	@Test
	public void atTheThresholdTheIconIsRedAndTheLedBlinks() {
		statusBar(true, true, 15, Settings.TEMPERATURE_FAHRENHEIT);
		// A level equal to the threshold counts as low, giving a red icon and a red blinking LED.
		sendBattery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 3600, 287);

		Notification notification = posted();
		assertEquals(R.drawable.statusiconred15, notification.icon);
		assertEquals(Color.RED, notification.ledARGB);
		assertEquals(Notification.FLAG_SHOW_LIGHTS, notification.flags & Notification.FLAG_SHOW_LIGHTS);
		// 82 °F is the whole 28 converted (28 × 9 / 5 + 32 = 82.4), not 28.7, which would give
		// 83.66. 3600 mV prints as 3.6.
		assertEquals("Voltage: 3.6 Temp: 82\u00b0F Li-ion Battery",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		sendBattery(16, BatteryManager.BATTERY_STATUS_DISCHARGING, 3600, 287);
		// One level above the threshold turns the icon black again.
		assertEquals(R.drawable.statusiconblack16, posted().icon);
	}

	@Test
	public void withAlertsOffALowLevelIsRedWithoutTheLed() {
		statusBar(true, false, 25, Settings.TEMPERATURE_CELSIUS);
		// The icon turns red from the level alone (10 is at or below 25), while the LED follows
		// the alert option.
		sendBattery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, 3500, 287);
		assertEquals(R.drawable.statusiconred10, posted().icon);
		assertEquals(0, posted().flags & Notification.FLAG_SHOW_LIGHTS);
	}
}
