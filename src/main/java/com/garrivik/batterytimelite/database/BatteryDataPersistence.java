/*
 * Keeps a single battery snapshot under fixed keys in a private preferences file and rebuilds a
 * snapshot from those keys. Each save overwrites the values of the last one, so only the latest
 * snapshot survives. The two static methods share nothing but the file name and the key constants,
 * so changing a key changes both the write and the read.
 */
package com.garrivik.batterytimelite.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.garrivik.batterytimelite.objects.BatteryData;

import java.util.Date;

/**
 * 
 * Class to save and retrieve battery data from SharedPreferences.
 *
 */
public class BatteryDataPersistence {

	/**
	 * The file name and the key strings make up the stored format, so renaming any of them leaves
	 * earlier values unreadable and the read falls back to its defaults.
	 */
	private static final String PREFS_NAME = "BATWIDG_PREFS";
	
	public static String LEVEL 						= "BATWIDG_LEVEL";
	public static String MAX_LEVEL 				= "BATWIG_MAX_LEVEL";
	public static String STATUS 						= "BATWIDG_STATUS";
	public static String TEMPERATURE 			= "BATWIDG_TEMP";
	public static String VOLTAGE						= "BATWIDG_VOLTAGE";
	public static final String DELTA_VOLTAGE	= "BATWIG_DELTA_VOLTAGE";
	public static String TECHNOLOGY 			= "BATWIDG_TECH";
	public static String TIME 							= "BATWIG_TIME";
	
	/**
	 * All eight fields go through one editor and are written by a single commit, which writes
	 * synchronously and blocks the caller until the file is stored.
	 */
	public static void saveBatteryData(Context context, BatteryData batteryData){

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(LEVEL, batteryData.getLevel());
		editor.putInt(MAX_LEVEL, batteryData.getMaxLevel());
		editor.putInt(STATUS, batteryData.getStatus());
		editor.putInt(TEMPERATURE, batteryData.getTemperature());
		editor.putInt(VOLTAGE, batteryData.getVoltage());
		editor.putInt(DELTA_VOLTAGE, batteryData.getDeltaVoltage());
		editor.putString(TECHNOLOGY, batteryData.getTechnology());
		editor.putLong(TIME, batteryData.getTime());
		editor.commit();
		
	}
	
	/**
	 * Defaults apply when nothing has been saved yet: level 0, max level 100, unknown status,
	 * temperature, voltage and its delta 0, empty technology, and the current time.
	 */
	public static BatteryData getBatteryData(Context context){

		BatteryData batteryData = null;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null){
			batteryData = new BatteryData();
			batteryData.setLevel(settings.getInt(LEVEL, 0));
			batteryData.setMaxLevel(settings.getInt(MAX_LEVEL, 100));
			batteryData.setStatus(settings.getInt(STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
			batteryData.setTemperature(settings.getInt(TEMPERATURE, 0));
			batteryData.setVoltage(settings.getInt(VOLTAGE, 0));
			batteryData.setDeltaVoltage(settings.getInt(DELTA_VOLTAGE, 0));
			batteryData.setTechnology(settings.getString(TECHNOLOGY, ""));
			// The time default is taken when the read happens, so while nothing is saved each call
			// returns a different, current timestamp.
			batteryData.setTime(settings.getLong(TIME, new Date().getTime()));
		}
		return batteryData;

	}
	
}
