/*
 * Static helpers that turn the battery level and device info into estimated minutes, an "h:mm"
 * string and a whole percentage.
 */
package com.garrivik.batterytimelite.stats;

import com.garrivik.batterytimelite.objects.ActivitiesInfo;
import com.garrivik.batterytimelite.objects.BatteryTime;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;

import java.text.DecimalFormat;

public class BatteryStatsUtility {

	public static Long calculateTimeInMins(UserDeviceInfo userDeviceInfo, Integer currentBatteryLevel, Integer maxBatteryLevel,
			BatteryTime batteryTime) {
		Long result;

		if (userDeviceInfo == null) {
			result = 0L;
		} else {
			ActivitiesInfo activitiesInfo = new ActivitiesInfo(userDeviceInfo);
			Double consumption = activitiesInfo.getConsumption(batteryTime);

			// A consumption of zero returns 0 instead of dividing by it.
			if (consumption == 0) {
				result = 0L;
			} else {
				// Capacity is scaled by the level fraction and then divided by the consumption;
				// for example, capacity 1500 at 50 of 100 gives 750, and a consumption of 250
				// gives 3. longValue drops any fraction.
				double currentCapacity = userDeviceInfo.getCapacity() * ((double) currentBatteryLevel / (double) maxBatteryLevel);
				Double time = currentCapacity / consumption;
				result = time.longValue();
			}
		}

		return result;
	}

	public static String formatTime(Long longTime) {
		long hours = longTime / 60;
		long mins = longTime % 60;

		String hoursFormatted = new DecimalFormat("##").format(hours);
		// Minutes always get two digits: 125 gives "2:05".
		String minsFormatted = new DecimalFormat("00").format(mins);
		String time = hoursFormatted + ":" + minsFormatted;
		return time;
	}

	public static Integer calculateCharge(Integer currentBatteryLevel, Integer maxBatteryLevel) {
		// The result is truncated: 3 of 7 gives 42.857, returned as 42.
		return new Double(((double) currentBatteryLevel / (double) maxBatteryLevel) * 100).intValue();
	}
}
