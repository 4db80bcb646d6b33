/*
 * Drives the settings screen, opened from the stats screen's menu the way a user reaches it, and
 * checks what a back press stores: the device picked from the list, the widget text and colour,
 * and the status-bar options. Back is the save action, so the tests press it before reading
 * SettingsPersistence or the database. The file also covers the status-bar level counter's limits,
 * the widget-configuration result and the Other entry's capacity dialog.
 */
package com.garrivik.batterytimelite.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.BatteryTime;
import com.garrivik.batterytimelite.stats.BatteryActivity;
import com.garrivik.batterytimelite.stats.BatteryService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsScreenTest extends AppTestBase {

	private SettingsActivity open() {
		BatteryActivity stats = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		// The menu click only records the intent; getNextStartedActivity takes it, so the settings
		// screen is built from exactly what the stats screen sent.
		shadowOf(stats).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(stats).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private static void back(SettingsActivity settings) {
		// Calls onKeyDown directly with a back key, since the saving is triggered there.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String level(SettingsActivity settings) {
		return ((TextView) settings.findViewById(R.id.statusbar_level)).getText().toString();
	}

	@Test
	public void backSavesTheChosenOptionsAndDevice() {
		// A reading of 20 is posted first so that the notification checked at the end is built
		// from it.
		sendBattery(20, BatteryManager.BATTERY_STATUS_DISCHARGING, 3700, 300);
		SettingsActivity settings = open();
		// The phone tab is the one shown first; the status-bar section stays gone until its tab is
		// clicked.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_phone_selector).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_statusbar).getVisibility());

		ListView devices = (ListView) settings.findViewById(R.id.devices_list);
		assertEquals("Other", devices.getAdapter().getItem(53).toString());
		// Position 4 is stored as device id 5, one more than the list position, as checked below.
		shadowOf(devices).performItemClick(4);

		settings.findViewById(R.id.tab_widget).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_widget).getVisibility());
		// The spinner only appears after the time option is chosen.
		settings.findViewById(R.id.option_time).performClick();
		Spinner spinner = (Spinner) settings.findViewById(R.id.spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Position 5 is saved as BatteryTime.GPS, the sixth entry, in the same order as the stats
		// rows Idle, Talk, Video playback, Audio playback, Web surfing, GPS.
		spinner.setSelection(5);
		// The spinner's selection reaches its listener through the main looper, so the looper is
		// drained before the next click.
		idle();
		settings.findViewById(R.id.color_pink).performClick();

		settings.findViewById(R.id.tab_statusbar).performClick();
		settings.findViewById(R.id.statusbar_check).performClick();
		settings.findViewById(R.id.option_celsius).performClick();
		// An unset level shows 25; one plus press makes it the 30 saved below, a step of 5.
		assertEquals("25", level(settings));
		settings.findViewById(R.id.button_plus).performClick();
		back(settings);

		Settings saved = SettingsPersistence.getSettings(app);
		assertEquals(Integer.valueOf(Settings.TEXT_TIME), saved.getWidgetText());
		assertEquals(BatteryTime.GPS, saved.getBatteryTime());
		assertEquals("#FF6699", saved.getWidgetTextColor());
		assertTrue(saved.isStatusbarEnabled());
		assertEquals(Integer.valueOf(Settings.TEMPERATURE_CELSIUS), saved.getStatubarTemperature());
		assertEquals(Integer.valueOf(30), saved.getStatusbarLevel());
		assertEquals(Long.valueOf(5), DatabaseHelper.getInstance(app).getUserDeviceInfo().getDeviceId());
		// Saving with the status bar on starts BatteryService.
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved level of 30 is above the reading of 20, so the icon is the red one for 20.
		assertEquals(R.drawable.statusiconred20, shadowOf(notifications).getNotification(1).icon);
	}

	@Test
	public void theStoredLevelIsShownAndKeptBetween0And100() {
		Settings stored = new Settings();
		stored.setStatusbarLevel(95);
		SettingsPersistence.saveSettings(app, stored);

		SettingsActivity settings = open();
		// The stored value shows before the status-bar tab is opened, so the field is filled when
		// the screen is created.
		assertEquals("95", level(settings));
		settings.findViewById(R.id.tab_statusbar).performClick();
		settings.findViewById(R.id.button_plus).performClick();
		// At 95 a plus press changes nothing, so the counter tops out at 95.
		assertEquals("95", level(settings));
		for (int i = 0; i < 19; i++) {
			settings.findViewById(R.id.button_minus).performClick();
		}
		// Nineteen steps of 5 from 95 would reach 0, yet the counter stops at 5.
		assertEquals("5", level(settings));
		back(settings);
		assertEquals(Integer.valueOf(5), SettingsPersistence.getSettings(app).getStatusbarLevel());
	}

	@Test
	public void asAWidgetsConfigurationBackReturnsThatWidgetsId() {
		// The widget id extra starts the screen as a widget's configuration screen.
		Intent configure = new Intent(app, SettingsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, configure).setup().get();
		back(settings);
		// The result carries the same id back; the default of -1 tells a missing extra apart.
		assertEquals(7, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void otherOpensTheCustomCapacityDialog() {
		SettingsActivity settings = open();
		ListView devices = (ListView) settings.findViewById(R.id.devices_list);
		// Position 53 is the last entry, Other.
		shadowOf(devices).performItemClick(53);
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.custom_device_title), shadowOf(custom).getTitle().toString());
	}
}
