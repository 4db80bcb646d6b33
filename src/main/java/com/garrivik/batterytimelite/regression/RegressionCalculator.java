package com.garrivik.batterytimelite.regression;

import android.content.Context;
import android.os.BatteryManager;

import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.BatteryData;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.utils.LinearRegressionCalculator;

import java.util.Date;
import java.util.List;

/**
 * This class provides the calculation of the time estimation. <br><br>
 * While discharging, every drop of one battery level is recorded as regression data,
 * thus this class keeps the previous:
 * - battery level
 * - time of measurement
 * - battery voltage
 */
public class RegressionCalculator {
    /**
     * A sample is stored only when the level falls by exactly this many steps, and the estimate
     * scales the per-step time by currentLevel divided by it.
     */
    private static final int BATTERY_LEVEL_DIFFERENCE = 1;
    /**
     * Once the stored sample count reaches this, the status is saved as DONE and no more samples
     * are added.
     */
    private static final int MAX_MEASUREMENTS = 1000;

    /**
     * Zero means no baseline yet, and the next discharging reading only becomes the baseline.
     * These fields carry state between calls, and the recording method is synchronized so
     * concurrent calls cannot interleave updates.
     */
    private int lastBatteryLevel = 0;
    private long timeOfMeasurement = 0;
    private int lastVoltage = 0;

    /**
     * Estimate the remaining time from the stored regression data
     *
     * @param currentVoltage -> current one
     * @param currentLevel   -> current battery level
     * @return -> time in mins, or null if no estimation is possible
     */
    public static Long estimateTimeMins(Context context, int currentVoltage, int currentLevel) {
        // Get the DB
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        // Get the REG_DATA from there
        List<RegressionData> regressionDataList = database.getRegressionData();
        // Check it has at least 2 elements
        if (regressionDataList.size() < 2)
            return null;

        // Create a vector for the REG_DATA to consider
        long[] x = new long[regressionDataList.size()];
        // x and y are filled in list order from the DB: x from each row's voltage field, y from
        // its time in seconds.
        long[] y = new long[regressionDataList.size()];

        /**
         * Set the data to each one of the elements stored in the DB
         */
        for (int i = 0; i < regressionDataList.size(); i++) {
            RegressionData regressionData = regressionDataList.get(i);
            // Voltage
            x[i] = regressionData.getVoltage();
            // Time in seconds
            y[i] = regressionData.getTime();
        }

        // get the current voltage -> voltageThreshold
        long voltageThreshold = currentVoltage;

        // Any exception from the regression is caught and yields null instead of an estimate.
        try {
            // Time in seconds for one level drop at the current voltage
            double time = LinearRegressionCalculator.calculateDependency(x, y, voltageThreshold);
            // A non-positive per-step time gives null. Otherwise, e.g. 360 s per level at 50%: 360
            // * 50 / 1 / 60 = 300 minutes, truncated by the cast.
            if (time <= 0)
                return null;
            /*
             * The remaining time depends on the
             * current battery level, sec -> mins
             */
            return (long) ((time * (currentLevel / (double) BATTERY_LEVEL_DIFFERENCE)) / 60);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Register a new charge level!
     */
    public synchronized void calculateAndSaveRegressionData(Context context, BatteryData currentBatteryData) {
        /**
         * Get the respective setting from SharedPrefs, 1 -> started
         */
        boolean enabled = SettingsPersistence.getRegressionSettings(context) == Settings.REGRESSION_STATUS_STARTED;
        // You can't calculate this
        if (!enabled) {
            // Clearing the baseline while sampling is off keeps a later start from pairing with a
            // stale reading.
            lastBatteryLevel = 0;
            timeOfMeasurement = 0;
            lastVoltage = 0;
        } else {

            /*
             * Only discharging is measured
             */
            boolean isDischarging = currentBatteryData.getStatus() != BatteryManager.BATTERY_STATUS_CHARGING
                    && currentBatteryData.getStatus() != BatteryManager.BATTERY_STATUS_FULL;
            /*
             * If the battery is charging
             */
            if (!isDischarging) {
                // Every other status, unknown included, counts as discharging. Charging and full on
                // the charger drop the baseline so time on the charger never enters a sample.
                lastBatteryLevel = 0;
                timeOfMeasurement = 0;
                lastVoltage = 0;
            }
            /*
             * If it is
             * The battery is discharging
             */
            else {
                /*
                 * Get the db
                 */
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
                /*
                 * Let's consider we need 1000 measurements
                 * If we have reach our limit, set the
                 * status DONE -> means the database is saved
                 * and can be considered
                 */
                if (databaseHelper.getRegressionDataCount() >= MAX_MEASUREMENTS)
                    SettingsPersistence.saveRegressionSettings(context, Settings.REGRESSION_STATUS_DONE);
                else {
                    // Reached only while fewer than MAX_MEASUREMENTS rows exist.
                    int batteryLevel = currentBatteryData.getLevel();
                    int voltage = currentBatteryData.getVoltage();

                    // obtain time of measurement
                    long currentTime = (new Date()).getTime();

                    /*
                     * Control first time
                     */
                    if (lastBatteryLevel == 0) {
                        lastBatteryLevel = batteryLevel;
                        timeOfMeasurement = currentTime;
                        lastVoltage = voltage;
                    } else {
                        // if battery level dropped by exactly one
                        if ((lastBatteryLevel - batteryLevel) == BATTERY_LEVEL_DIFFERENCE) {
                            // E.g. a reading 390500 ms after the baseline gives 390 s, since
                            // integer division truncates; voltage 3900 then 3890 stores 10.
                            long timeDiffMs = (currentTime - timeOfMeasurement);
                            // Time sec
                            long time = timeDiffMs / 1000;
                            // Voltage decrease
                            int voltageDecrease = lastVoltage - voltage;

                            // Insert into DB the REG_DATA corresponding
                            databaseHelper.addRegressionData(new RegressionData(0, batteryLevel, time, voltageDecrease));

                            /*
                             * Repeat the process once again, and thus
                             * set the new 'old' values as well as the
                             * current time
                             */
                            lastBatteryLevel = batteryLevel;
                            lastVoltage = voltage;
                            timeOfMeasurement = currentTime;
                        } else if (lastBatteryLevel != batteryLevel) {
                            // A jump of two or more levels, or a rise, stores nothing and becomes
                            // the new baseline.
                            lastBatteryLevel = batteryLevel;
                            lastVoltage = voltage;
                            timeOfMeasurement = currentTime;
                        }
                    }
                }
            }
        }
    }
}
