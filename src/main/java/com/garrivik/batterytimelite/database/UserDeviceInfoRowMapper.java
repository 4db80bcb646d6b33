/*
 * Maps only the first cursor row to a UserDeviceInfo using fixed positions for voltage, charge,
 * idle, talk and device id. With no row it returns null instead of an empty object, so callers
 * must check for null.
 */
package com.garrivik.batterytimelite.database;

import android.database.Cursor;

import com.garrivik.batterytimelite.objects.UserDeviceInfo;

public class UserDeviceInfoRowMapper {

	public UserDeviceInfo mapResult(Cursor cursor){
		UserDeviceInfo userDeviceInfo = new UserDeviceInfo();
		if (cursor.moveToNext()){
			userDeviceInfo.setVoltage(cursor.getDouble(0));
			userDeviceInfo.setCharge(cursor.getInt(1));
			userDeviceInfo.setIdleConsumption(cursor.getDouble(2));
			userDeviceInfo.setTalkConsumption(cursor.getDouble(3));
			userDeviceInfo.setDeviceId(cursor.getLong(4));
		}else{
			userDeviceInfo = null;
		}
		return userDeviceInfo;
	}
	
}
