/*
 * Builds one Measurement per cursor row from an int count in column 0 and a double slope in column
 * 1. An empty cursor gives an empty list, and the cursor stays open for the caller.
 */
package com.garrivik.batterytimelite.database;

import android.database.Cursor;

import com.garrivik.batterytimelite.regression.Measurement;

import java.util.ArrayList;
import java.util.List;

public class MeasurementRowMapper {

	public List<Measurement> getResult(Cursor cursor){
		List<Measurement> measurements = new ArrayList<Measurement>();
		while(cursor.moveToNext()){
			Measurement measurement = new Measurement();
			measurement.setCount(cursor.getInt(0));
			measurement.setSlope(cursor.getDouble(1));
			measurements.add(measurement);
		}
		return measurements;
	}
	
}
