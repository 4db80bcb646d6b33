/*
 * Stores and reads the app settings and a separate regression status in one private preferences
 * file. saveSettings writes only the non-null fields of a Settings object, and getSettings builds
 * a complete Settings, taking the Settings defaults for any key that is absent. The battery time
 * is stored as the int from getDisplayName and mapped back by searching the BatteryTime values.
 * The regression status sits in the same file but has its own pair of methods.
 */
package com.garrivik.batterytimelite.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrivik.batterytimelite.objects.BatteryTime;

public class SettingsPersistence {
	/**
	 * Name of the preferences file; every method here opens this same file, so the settings and
	 * the regression status live side by side.
	 */
	private static final String SETTINDS_NAME = "WIDGETLAYOUT_PREFS";

	private static final String REGRESSION_STATUS = "regressionEnabled";

	private static final String WIDGET_NAME = "BAT_WIDGET_NAME";
	private static final String WIDGET_SIZE = "BAT_WIDGET_SIZE";
	private static final String WIDGET_TEXT = "BAT_WIDGET_TEXT";
	private static final String WIDGET_TIME = "BAT_WIDGET_TIME";

	private static final String WIDGET_TEXT_COLOR = "BAT_TEXT_COLOR";

	private static final String STATUSBAR_ENABLED = "BAT_SB_ENABLED";
	private static final String STATUSBAR_NOTIFICATION = "BAT_SB_NOTIFICATION";
	private static final String STATUSBAR_BATTERY_LEVEL = "BAT_SB_LEVEL";
	private static final String STATUSBAR_TEMPERATURE = "BAT_TEMPERATURE";

	public static void saveSettings(Context context, Settings settings) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINDS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// A null field means "leave unchanged": its key is not touched, so an earlier stored value
		// or the default used by getSettings stays in effect.
		if (settings.getWidgetName() != null) {
			editor.putString(WIDGET_NAME, settings.getWidgetName());
		}
		if (settings.getWidgetSize() != null) {
			editor.putString(WIDGET_SIZE, settings.getWidgetSize());
		}
		if (settings.getWidgetTextColor() != null) {
			editor.putString(WIDGET_TEXT_COLOR, settings.getWidgetTextColor());
		}
		if (settings.getWidgetText() != null) {
			editor.putInt(WIDGET_TEXT, settings.getWidgetText());
		}
		if (settings.getBatteryTime() != null) {
			// The enum is stored through its display name int, not its ordinal or name; the lookup
			// loop in getSettings depends on this.
			editor.putInt(WIDGET_TIME, settings.getBatteryTime().getDisplayName());
		}
		if (settings.isStatusbarEnabled() != null) {
			editor.putBoolean(STATUSBAR_ENABLED, settings.isStatusbarEnabled());
		}
		if (settings.getStatusbarNotification() != null) {
			editor.putBoolean(STATUSBAR_NOTIFICATION, settings.getStatusbarNotification());
		}
		if (settings.getStatusbarLevel() != null) {
			editor.putInt(STATUSBAR_BATTERY_LEVEL, settings.getStatusbarLevel());
		}
		if (settings.getStatubarTemperature() != null) {
			editor.putInt(STATUSBAR_TEMPERATURE, settings.getStatubarTemperature());
		}

		// commit writes synchronously before it returns, so a getSettings call made right after
		// this sees the new values.
		editor.commit();
	}

	/**
	 * Keys never saved fall back to the defaults in Settings, e.g. size "1x1" and status bar level
	 * 25.
	 */
	public static Settings getSettings(Context context) {
		Settings settings = new Settings();

		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINDS_NAME, Context.MODE_PRIVATE);

		// Callers have to handle a null Settings coming from this branch.
		if (sharedPreferences == null) {
			return null;
		}

		settings.setWidgetName(sharedPreferences.getString(WIDGET_NAME, Settings.DEFAULT_WIDGET_NAME));
		settings.setWidgetSize(sharedPreferences.getString(WIDGET_SIZE, Settings.DEFAULT_WIDGET_SIZE));
		settings.setWidgetTextColor(sharedPreferences.getString(WIDGET_TEXT_COLOR, Settings.DEFAULT_WIDGET_TEXT_COLOR));
		settings.setWidgetText(sharedPreferences.getInt(WIDGET_TEXT, Settings.DEFAULT_WIDGET_TEXT));

		// The stored int is compared with each value's getDisplayName; if nothing matches,
		// setBatteryTime is never called. The loop does not stop at a match, so if two values
		// share a display name, the last one in values() order wins.
		int batteryTimeDisplayName = sharedPreferences.getInt(WIDGET_TIME, Settings.DEFAULT_BATTERY_TIME.getDisplayName());
		for (BatteryTime batteryTime : BatteryTime.values()) {
			if (batteryTime.getDisplayName() == batteryTimeDisplayName) {
				settings.setBatteryTime(batteryTime);
			}
		}
		
		settings.setStatusbarEnabled(sharedPreferences.getBoolean(STATUSBAR_ENABLED, Settings.DEFAULT_STATUSBAR_ENABLED_VALUE));
		settings.setStatusbarNotification(sharedPreferences.getBoolean(STATUSBAR_NOTIFICATION, Settings.DEFAULT_STATUSBAR_NOTIFICATION));
		settings.setStatusbarLevel(sharedPreferences.getInt(STATUSBAR_BATTERY_LEVEL, Settings.DEFAULT_STATUSBAR_BATTERY_LEVEL));
		settings.setStatusbarTemperature(sharedPreferences.getInt(STATUSBAR_TEMPERATURE, Settings.DEFAULT_STATUSBAR_TEMPERATURE));

		return settings;
	}

	/**
	 * Once the stored value is DONE, this method writes nothing, so DONE can only be replaced by
	 * code writing the key directly.
	 */
	public static void saveRegressionSettings(Context context, int regression) {
		// The current status is read first; for example, with DONE stored, a request to store
		// STOPPED writes nothing.
		if (getRegressionSettings(context) != Settings.REGRESSION_STATUS_DONE) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINDS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(REGRESSION_STATUS, regression);
			editor.commit();
		}
	}

	/**
	 * Returns STOPPED when nothing has been stored yet.
	 */
	public static int getRegressionSettings(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINDS_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(REGRESSION_STATUS, Settings.REGRESSION_STATUS_STOPPED);
	}
}
