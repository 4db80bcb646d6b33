/*
 * Shows the battery state as a persistent status-bar notification, or removes the app's
 * notifications when that display is off. updateStatusBar loads the saved settings and the last
 * saved battery reading. It picks a red or black icon numbered by the charge level and posts one
 * notification under a fixed ID, so each call replaces the one before. Once the level falls to the
 * user's threshold, the red icon set and an optional red LED blink are used. The text line shows
 * voltage, temperature in the chosen unit and the battery technology, and tapping it opens the
 * battery statistics screen.
 */
package com.garrivik.batterytimelite.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.BatteryDataPersistence;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.stats.BatteryActivity;

/**
 * Holds no state of its own; each call rebuilds the whole notification from what the two
 * persistence stores return at that moment.
 */
public class StatusBarManager {

	/**
	 * Rebuilds the notification from scratch rather than patching the previous one; the Context
	 * must be able to reach the notification service and the app's stored data.
	 */
	public static void updateStatusBar(Context context) {
		// A null result is handled like the status-bar option being off and leads to the cancel
		// branch at the end.
		Settings settings = SettingsPersistence.getSettings(context);

		if (settings != null && settings.isStatusbarEnabled()) {
			// When no battery reading is stored, nothing is posted and nothing is cancelled, so
			// any notification already showing stays as it was.
			BatteryData batteryData = BatteryDataPersistence.getBatteryData(context);
			if (batteryData != null) {
				// Any exception while building or posting is only logged, which leaves the
				// previously posted notification, if any, in place.
				try {
					Log.d("BatteryWidget", "Updating Notification Status");
					int resource;
					// The threshold is inclusive: with a threshold of 15, a level of 15 selects
					// the red icons and a level of 16 selects the black ones.
					if (settings.getStatusbarLevel() >= batteryData.getLevel()) {
						// Maps the level one to one onto the red image with the same number, so
						// the red set needs an image for each level from 0 to 100.
						switch (batteryData.getLevel()) {
						case 0:
							resource = R.drawable.statusiconred0;
							break;
						case 1:
							resource = R.drawable.statusiconred1;
							break;
						case 2:
							resource = R.drawable.statusiconred2;
							break;
						case 3:
							resource = R.drawable.statusiconred3;
							break;
						case 4:
							resource = R.drawable.statusiconred4;
							break;
						case 5:
							resource = R.drawable.statusiconred5;
							break;
						case 6:
							resource = R.drawable.statusiconred6;
							break;
						case 7:
							resource = R.drawable.statusiconred7;
							break;
						case 8:
							resource = R.drawable.statusiconred8;
							break;
						case 9:
							resource = R.drawable.statusiconred9;
							break;
						case 10:
							resource = R.drawable.statusiconred10;
							break;
						case 11:
							resource = R.drawable.statusiconred11;
							break;
						case 12:
							resource = R.drawable.statusiconred12;
							break;
						case 13:
							resource = R.drawable.statusiconred13;
							break;
						case 14:
							resource = R.drawable.statusiconred14;
							break;
						case 15:
							resource = R.drawable.statusiconred15;
							break;
						case 16:
							resource = R.drawable.statusiconred16;
							break;
						case 17:
							resource = R.drawable.statusiconred17;
							break;
						case 18:
							resource = R.drawable.statusiconred18;
							break;
						case 19:
							resource = R.drawable.statusiconred19;
							break;
						case 20:
							resource = R.drawable.statusiconred20;
							break;
						case 21:
							resource = R.drawable.statusiconred21;
							break;
						case 22:
							resource = R.drawable.statusiconred22;
							break;
						case 23:
							resource = R.drawable.statusiconred23;
							break;
						case 24:
							resource = R.drawable.statusiconred24;
							break;
						case 25:
							resource = R.drawable.statusiconred25;
							break;
						case 26:
							resource = R.drawable.statusiconred26;
							break;
						case 27:
							resource = R.drawable.statusiconred27;
							break;
						case 28:
							resource = R.drawable.statusiconred28;
							break;
						case 29:
							resource = R.drawable.statusiconred29;
							break;
						case 30:
							resource = R.drawable.statusiconred30;
							break;
						case 31:
							resource = R.drawable.statusiconred31;
							break;
						case 32:
							resource = R.drawable.statusiconred32;
							break;
						case 33:
							resource = R.drawable.statusiconred33;
							break;
						case 34:
							resource = R.drawable.statusiconred34;
							break;
						case 35:
							resource = R.drawable.statusiconred35;
							break;
						case 36:
							resource = R.drawable.statusiconred36;
							break;
						case 37:
							resource = R.drawable.statusiconred37;
							break;
						case 38:
							resource = R.drawable.statusiconred38;
							break;
						case 39:
							resource = R.drawable.statusiconred39;
							break;
						case 40:
							resource = R.drawable.statusiconred40;
							break;
						case 41:
							resource = R.drawable.statusiconred41;
							break;
						case 42:
							resource = R.drawable.statusiconred42;
							break;
						case 43:
							resource = R.drawable.statusiconred43;
							break;
						case 44:
							resource = R.drawable.statusiconred44;
							break;
						case 45:
							resource = R.drawable.statusiconred45;
							break;
						case 46:
							resource = R.drawable.statusiconred46;
							break;
						case 47:
							resource = R.drawable.statusiconred47;
							break;
						case 48:
							resource = R.drawable.statusiconred48;
							break;
						case 49:
							resource = R.drawable.statusiconred49;
							break;
						case 50:
							resource = R.drawable.statusiconred50;
							break;
						case 51:
							resource = R.drawable.statusiconred51;
							break;
						case 52:
							resource = R.drawable.statusiconred52;
							break;
						case 53:
							resource = R.drawable.statusiconred53;
							break;
						case 54:
							resource = R.drawable.statusiconred54;
							break;
						case 55:
							resource = R.drawable.statusiconred55;
							break;
						case 56:
							resource = R.drawable.statusiconred56;
							break;
						case 57:
							resource = R.drawable.statusiconred57;
							break;
						case 58:
							resource = R.drawable.statusiconred58;
							break;
						case 59:
							resource = R.drawable.statusiconred59;
							break;
						case 60:
							resource = R.drawable.statusiconred60;
							break;
						case 61:
							resource = R.drawable.statusiconred61;
							break;
						case 62:
							resource = R.drawable.statusiconred62;
							break;
						case 63:
							resource = R.drawable.statusiconred63;
							break;
						case 64:
							resource = R.drawable.statusiconred64;
							break;
						case 65:
							resource = R.drawable.statusiconred65;
							break;
						case 66:
							resource = R.drawable.statusiconred66;
							break;
						case 67:
							resource = R.drawable.statusiconred67;
							break;
						case 68:
							resource = R.drawable.statusiconred68;
							break;
						case 69:
							resource = R.drawable.statusiconred69;
							break;
						case 70:
							resource = R.drawable.statusiconred70;
							break;
						case 71:
							resource = R.drawable.statusiconred71;
							break;
						case 72:
							resource = R.drawable.statusiconred72;
							break;
						case 73:
							resource = R.drawable.statusiconred73;
							break;
						case 74:
							resource = R.drawable.statusiconred74;
							break;
						case 75:
							resource = R.drawable.statusiconred75;
							break;
						case 76:
							resource = R.drawable.statusiconred76;
							break;
						case 77:
							resource = R.drawable.statusiconred77;
							break;
						case 78:
							resource = R.drawable.statusiconred78;
							break;
						case 79:
							resource = R.drawable.statusiconred79;
							break;
						case 80:
							resource = R.drawable.statusiconred80;
							break;
						case 81:
							resource = R.drawable.statusiconred81;
							break;
						case 82:
							resource = R.drawable.statusiconred82;
							break;
						case 83:
							resource = R.drawable.statusiconred83;
							break;
						case 84:
							resource = R.drawable.statusiconred84;
							break;
						case 85:
							resource = R.drawable.statusiconred85;
							break;
						case 86:
							resource = R.drawable.statusiconred86;
							break;
						case 87:
							resource = R.drawable.statusiconred87;
							break;
						case 88:
							resource = R.drawable.statusiconred88;
							break;
						case 89:
							resource = R.drawable.statusiconred89;
							break;
						case 90:
							resource = R.drawable.statusiconred90;
							break;
						case 91:
							resource = R.drawable.statusiconred91;
							break;
						case 92:
							resource = R.drawable.statusiconred92;
							break;
						case 93:
							resource = R.drawable.statusiconred93;
							break;
						case 94:
							resource = R.drawable.statusiconred94;
							break;
						case 95:
							resource = R.drawable.statusiconred95;
							break;
						case 96:
							resource = R.drawable.statusiconred96;
							break;
						case 97:
							resource = R.drawable.statusiconred97;
							break;
						case 98:
							resource = R.drawable.statusiconred98;
							break;
						case 99:
							resource = R.drawable.statusiconred99;
							break;
						case 100:
							resource = R.drawable.statusiconred100;
							break;
						// Levels outside 0 to 100, for example -1 or 101, show the 50 image
						// instead of failing.
						default:
							resource = R.drawable.statusiconred50;
						}
					} else {
						// Uses the same level-to-image mapping as the red branch, but with the
						// black set, for levels above the threshold.
						switch (batteryData.getLevel()) {
						case 0:
							resource = R.drawable.statusiconblack0;
							break;
						case 1:
							resource = R.drawable.statusiconblack1;
							break;
						case 2:
							resource = R.drawable.statusiconblack2;
							break;
						case 3:
							resource = R.drawable.statusiconblack3;
							break;
						case 4:
							resource = R.drawable.statusiconblack4;
							break;
						case 5:
							resource = R.drawable.statusiconblack5;
							break;
						case 6:
							resource = R.drawable.statusiconblack6;
							break;
						case 7:
							resource = R.drawable.statusiconblack7;
							break;
						case 8:
							resource = R.drawable.statusiconblack8;
							break;
						case 9:
							resource = R.drawable.statusiconblack9;
							break;
						case 10:
							resource = R.drawable.statusiconblack10;
							break;
						case 11:
							resource = R.drawable.statusiconblack11;
							break;
						case 12:
							resource = R.drawable.statusiconblack12;
							break;
						case 13:
							resource = R.drawable.statusiconblack13;
							break;
						case 14:
							resource = R.drawable.statusiconblack14;
							break;
						case 15:
							resource = R.drawable.statusiconblack15;
							break;
						case 16:
							resource = R.drawable.statusiconblack16;
							break;
						case 17:
							resource = R.drawable.statusiconblack17;
							break;
						case 18:
							resource = R.drawable.statusiconblack18;
							break;
						case 19:
							resource = R.drawable.statusiconblack19;
							break;
						case 20:
							resource = R.drawable.statusiconblack20;
							break;
						case 21:
							resource = R.drawable.statusiconblack21;
							break;
						case 22:
							resource = R.drawable.statusiconblack22;
							break;
						case 23:
							resource = R.drawable.statusiconblack23;
							break;
						case 24:
							resource = R.drawable.statusiconblack24;
							break;
						case 25:
							resource = R.drawable.statusiconblack25;
							break;
						case 26:
							resource = R.drawable.statusiconblack26;
							break;
						case 27:
							resource = R.drawable.statusiconblack27;
							break;
						case 28:
							resource = R.drawable.statusiconblack28;
							break;
						case 29:
							resource = R.drawable.statusiconblack29;
							break;
						case 30:
							resource = R.drawable.statusiconblack30;
							break;
						case 31:
							resource = R.drawable.statusiconblack31;
							break;
						case 32:
							resource = R.drawable.statusiconblack32;
							break;
						case 33:
							resource = R.drawable.statusiconblack33;
							break;
						case 34:
							resource = R.drawable.statusiconblack34;
							break;
						case 35:
							resource = R.drawable.statusiconblack35;
							break;
						case 36:
							resource = R.drawable.statusiconblack36;
							break;
						case 37:
							resource = R.drawable.statusiconblack37;
							break;
						case 38:
							resource = R.drawable.statusiconblack38;
							break;
						case 39:
							resource = R.drawable.statusiconblack39;
							break;
						case 40:
							resource = R.drawable.statusiconblack40;
							break;
						case 41:
							resource = R.drawable.statusiconblack41;
							break;
						case 42:
							resource = R.drawable.statusiconblack42;
							break;
						case 43:
							resource = R.drawable.statusiconblack43;
							break;
						case 44:
							resource = R.drawable.statusiconblack44;
							break;
						case 45:
							resource = R.drawable.statusiconblack45;
							break;
						case 46:
							resource = R.drawable.statusiconblack46;
							break;
						case 47:
							resource = R.drawable.statusiconblack47;
							break;
						case 48:
							resource = R.drawable.statusiconblack48;
							break;
						case 49:
							resource = R.drawable.statusiconblack49;
							break;
						case 50:
							resource = R.drawable.statusiconblack50;
							break;
						case 51:
							resource = R.drawable.statusiconblack51;
							break;
						case 52:
							resource = R.drawable.statusiconblack52;
							break;
						case 53:
							resource = R.drawable.statusiconblack53;
							break;
						case 54:
							resource = R.drawable.statusiconblack54;
							break;
						case 55:
							resource = R.drawable.statusiconblack55;
							break;
						case 56:
							resource = R.drawable.statusiconblack56;
							break;
						case 57:
							resource = R.drawable.statusiconblack57;
							break;
						case 58:
							resource = R.drawable.statusiconblack58;
							break;
						case 59:
							resource = R.drawable.statusiconblack59;
							break;
						case 60:
							resource = R.drawable.statusiconblack60;
							break;
						case 61:
							resource = R.drawable.statusiconblack61;
							break;
						case 62:
							resource = R.drawable.statusiconblack62;
							break;
						case 63:
							resource = R.drawable.statusiconblack63;
							break;
						case 64:
							resource = R.drawable.statusiconblack64;
							break;
						case 65:
							resource = R.drawable.statusiconblack65;
							break;
						case 66:
							resource = R.drawable.statusiconblack66;
							break;
						case 67:
							resource = R.drawable.statusiconblack67;
							break;
						case 68:
							resource = R.drawable.statusiconblack68;
							break;
						case 69:
							resource = R.drawable.statusiconblack69;
							break;
						case 70:
							resource = R.drawable.statusiconblack70;
							break;
						case 71:
							resource = R.drawable.statusiconblack71;
							break;
						case 72:
							resource = R.drawable.statusiconblack72;
							break;
						case 73:
							resource = R.drawable.statusiconblack73;
							break;
						case 74:
							resource = R.drawable.statusiconblack74;
							break;
						case 75:
							resource = R.drawable.statusiconblack75;
							break;
						case 76:
							resource = R.drawable.statusiconblack76;
							break;
						case 77:
							resource = R.drawable.statusiconblack77;
							break;
						case 78:
							resource = R.drawable.statusiconblack78;
							break;
						case 79:
							resource = R.drawable.statusiconblack79;
							break;
						case 80:
							resource = R.drawable.statusiconblack80;
							break;
						case 81:
							resource = R.drawable.statusiconblack81;
							break;
						case 82:
							resource = R.drawable.statusiconblack82;
							break;
						case 83:
							resource = R.drawable.statusiconblack83;
							break;
						case 84:
							resource = R.drawable.statusiconblack84;
							break;
						case 85:
							resource = R.drawable.statusiconblack85;
							break;
						case 86:
							resource = R.drawable.statusiconblack86;
							break;
						case 87:
							resource = R.drawable.statusiconblack87;
							break;
						case 88:
							resource = R.drawable.statusiconblack88;
							break;
						case 89:
							resource = R.drawable.statusiconblack89;
							break;
						case 90:
							resource = R.drawable.statusiconblack90;
							break;
						case 91:
							resource = R.drawable.statusiconblack91;
							break;
						case 92:
							resource = R.drawable.statusiconblack92;
							break;
						case 93:
							resource = R.drawable.statusiconblack93;
							break;
						case 94:
							resource = R.drawable.statusiconblack94;
							break;
						case 95:
							resource = R.drawable.statusiconblack95;
							break;
						case 96:
							resource = R.drawable.statusiconblack96;
							break;
						case 97:
							resource = R.drawable.statusiconblack97;
							break;
						case 98:
							resource = R.drawable.statusiconblack98;
							break;
						case 99:
							resource = R.drawable.statusiconblack99;
							break;
						case 100:
							resource = R.drawable.statusiconblack100;
							break;
						// As in the red branch, out-of-range levels fall back to the 50 image.
						default:
							resource = R.drawable.statusiconblack50;
						}
					}

					// Fetched only after the icon is chosen; it sits inside the try, so a failure
					// here is logged like any other.
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					// The ticker is a fixed string, the same on every update, so it does not
					// reflect the current level.
					CharSequence tickerText = "BatteryTime Initiated..";
					long when = System.currentTimeMillis();

					// The chosen resource becomes the small status-bar icon; the timestamp is the
					// moment of this update, so it changes on every refresh.
					Notification notification = new Notification(resource, tickerText, when);
					// Plain assignment clears any other flag bits, so it must come before the LED
					// block, which adds FLAG_SHOW_LIGHTS with |= and would otherwise be
					// overwritten. An ongoing notification is not removed by the user's clear-all
					// action.
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					// The LED only blinks when alerts are enabled and the level is at or below the
					// same inclusive threshold used for the icon colour. With alerts off, the icon
					// still turns red but nothing blinks.
					if (settings.getStatusbarNotification() && settings.getStatusbarLevel() >= batteryData.getLevel()) {
						notification.ledARGB = Color.RED;
						// Together with ledOffMS this gives a 300 ms red flash followed by 7000 ms
						// dark, one short blink about every 7.3 seconds.
						notification.ledOnMS = 300;
						notification.ledOffMS = 7000;
						notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					}

					// Create the Notifications
					CharSequence contentTitle = "Battery Information";

					// Integer division drops the fraction, so a stored value of 287 gives 28; the
					// Fahrenheit conversion below starts from this truncated figure.
					int temperature = (batteryData.getTemperature() / 10);
					// The .0 forces floating-point division even if the stored value is an
					// integer, so 4123 becomes 4.123 instead of 4.
					double precisevoltage = (batteryData.getVoltage() / 1000.0);

					CharSequence contentText;
					// Only TEMPERATURE_FAHRENHEIT selects Fahrenheit. Any other value, including
					// unexpected ones, falls through to Celsius.
					if (settings.getStatubarTemperature() == Settings.TEMPERATURE_FAHRENHEIT) {
						// Multiplying before dividing matters in integer arithmetic, where 9 / 5
						// alone would be 1. For 28: 28 * 9 = 252, 252 / 5 = 50, and 50 + 32 = 82.
						int f_temp = ((temperature * 9 / 5) + 32);
						// The voltage is concatenated as a double, so it prints in Java's default
						// form, such as 4.123 or 4.0.
						contentText = "Voltage: " + precisevoltage + " Temp: " + f_temp + "\u00b0F " + batteryData.getTechnology() + " Battery";
					} else {
						contentText = "Voltage: " + precisevoltage + " Temp: " + temperature + "\u00b0C " + batteryData.getTechnology()
								+ " Battery";
					}

					// The explicit intent targets BatteryActivity, the screen opened when the
					// notification is tapped.
					Intent notificationIntent = new Intent(context, BatteryActivity.class);
					// Request code 0 and no flags; this PendingIntent starts the activity when the
					// notification content is tapped.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

					// Sets the title, the text line and the tap action of the expanded
					// notification entry.
					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

					// A fixed ID of 1 makes each call replace the earlier notification instead of
					// adding another one.
					int NOTIFICATION_ID = 1;
					notificationManager.notify(NOTIFICATION_ID, notification);

				} catch (Exception e) {
					Log.e("BatteryWidget","Error Instantiating Notification",e);
				}
			}
		} else {
		    // Reached when the settings are missing or the status-bar option is off.
		    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    // cancelAll removes every notification this app has posted, not only ID 1.
		    notificationManager.cancelAll();
		}
	}

}
