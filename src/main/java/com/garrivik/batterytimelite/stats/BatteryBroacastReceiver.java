/*
 * Turns each battery-changed broadcast into a BatteryData. It then passes the data to the
 * regression calculator, saves it, refreshes the status bar, starts BatteryService to refresh the
 * widgets and, if a listener is set, updates the attached BatteryActivity. Both BatteryActivity
 * and BatteryService register this class, but only the activity sets a listener.
 */
package com.garrivik.batterytimelite.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.garrivik.batterytimelite.database.BatteryDataPersistence;
import com.garrivik.batterytimelite.objects.BatteryData;
import com.garrivik.batterytimelite.objects.StatusBarManager;
import com.garrivik.batterytimelite.regression.RegressionCalculator;

public class BatteryBroacastReceiver extends BroadcastReceiver {

	private static final String KEY_MAX = BatteryManager.EXTRA_SCALE;
	private static final String KEY_LEVEL = BatteryManager.EXTRA_LEVEL;
	private static final String KEY_STATUS = BatteryManager.EXTRA_STATUS;
	private static final String KEY_TEMPERATURE = BatteryManager.EXTRA_TEMPERATURE;
	private static final String KEY_VOLTAGE = BatteryManager.EXTRA_VOLTAGE;
	private static final String KEY_TECHNOLOGY = BatteryManager.EXTRA_TECHNOLOGY;
	private static final int levelDifference = 10;
	private static final int MAX_MEASUREMENTS = 100;

	private BatteryActivity batteryListener;
	RegressionCalculator regressionCalculator = new RegressionCalculator();

	@Override
	public void onReceive(Context context, Intent intent) {

		// getBatteryData reads the previously saved BatteryData, so it has to run before
		// saveBatteryData overwrites it.
		BatteryData batteryData = getBatteryData(context, intent);
		regressionCalculator.calculateAndSaveRegressionData(context, batteryData);
		BatteryDataPersistence.saveBatteryData(context, batteryData);
		StatusBarManager.updateStatusBar(context);
		
		Intent forceUpIntent = new Intent(context, BatteryService.class);
		// Starting the service on every broadcast makes it rebuild the widgets from the data just
		// saved.
		context.startService(forceUpIntent);
		
		if (batteryListener != null) {
			batteryListener.updateCapacity(batteryData.getLevel(), batteryData.getMaxLevel(), true);
		}
	}

	public void setListener(BatteryActivity listener) {
		this.batteryListener = listener;
	}

	private BatteryData getBatteryData(Context context, Intent intent) {
		// Missing extras default to level 0 of scale 100 and an unknown status.
		int level = intent.getIntExtra(KEY_LEVEL, 0);
		int maxLevel = intent.getIntExtra(KEY_MAX, 100);
		int status = intent.getIntExtra(KEY_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		int temperature = intent.getIntExtra(KEY_TEMPERATURE, 0);
		int voltage = intent.getIntExtra(KEY_VOLTAGE, 0);
		String technology = intent.getStringExtra(KEY_TECHNOLOGY);

		BatteryData batteryData = new BatteryData();
		batteryData.setLevel(level);
		batteryData.setMaxLevel(maxLevel);
		batteryData.setStatus(status);
		batteryData.setTemperature(temperature);
		batteryData.setVoltage(voltage);
		batteryData.setTechnology(technology);

		BatteryData oldBatteryData = BatteryDataPersistence.getBatteryData(context);
		// Nothing is stored before the first broadcast, so no voltage change is set then.
		// Otherwise the change is old minus new: 4100 followed by 4080 gives 20.
		if (oldBatteryData != null) {
			int deltaVoltage = oldBatteryData.getVoltage() - batteryData.getVoltage();
			batteryData.setDeltaVoltage(deltaVoltage);
		}

		return batteryData;
	}
}
