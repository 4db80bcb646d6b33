/*
 * Turns each row of a device query into a DeviceInfo in a list, reading the columns by position in
 * the order id, model, voltage, charge, idle time, talk time.
 */
package com.garrivik.batterytimelite.database;

import android.database.Cursor;

import com.garrivik.batterytimelite.objects.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoRowMapper {

	public List<DeviceInfo> mapDevices(Cursor cursor) {
		List<DeviceInfo> devicesInfo = new ArrayList<DeviceInfo>();
		// Stepping with moveToNext reads from the cursor's current position onward, and an empty
		// cursor gives an empty list.
		while (cursor.moveToNext()) {
			DeviceInfo deviceInfo = mapDevice(cursor);
			devicesInfo.add(deviceInfo);
		}
		return devicesInfo;
	}
	
	private DeviceInfo mapDevice(Cursor cursor){
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setId(cursor.getLong(0));
		deviceInfo.setModel(cursor.getString(1));
		deviceInfo.setVoltage(cursor.getDouble(2));
		deviceInfo.setCharge(cursor.getInt(3));
		deviceInfo.setIdleTime(cursor.getDouble(4));
		deviceInfo.setTalkTime(cursor.getDouble(5));
		return deviceInfo;
	}

}
