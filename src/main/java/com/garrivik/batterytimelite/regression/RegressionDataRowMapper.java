package com.garrivik.batterytimelite.regression;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the regression rows of the DB to regression data objects.
 *
 */
public class RegressionDataRowMapper {
    /**
     * Here we read the information stored in the DB per regression entry
     * @param cursor -> DB cursor over the regression rows
     * @return the mapped regression data
     */
    public static List<RegressionData> mapData(Cursor cursor) {
        /**
         * List with the RD
         */
        List<RegressionData> regressionData = new ArrayList<RegressionData>();
        /**
         * Go throughout the cursor
         */
        while (cursor.moveToNext()) {
            /**
             * We set each one of the values
             */
            RegressionData data = new RegressionData();

            // Columns are read by position in the order measurement, level, time, voltage, so the
            // query must select them in this order.
            data.setMeasurement(cursor.getInt(0));
            data.setLevel(cursor.getInt(1));
            data.setTime(cursor.getLong(2));
            data.setVoltage(cursor.getInt(3));

            regressionData.add(data);
        }

        // An empty cursor yields an empty list, never null; the cursor is left open for the
        // caller.
        return regressionData;
    }
}
