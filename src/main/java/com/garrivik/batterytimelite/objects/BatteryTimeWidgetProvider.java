package com.garrivik.batterytimelite.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.widget.RemoteViews;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.BatteryDataPersistence;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.regression.RegressionCalculator;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.stats.BatteryService;
import com.garrivik.batterytimelite.stats.BatteryStatsUtility;
import com.garrivik.batterytimelite.widgets.BatteryState;
import com.garrivik.batterytimelite.widgets.WidgetPersistence;
import com.garrivik.batterytimelite.widgets.WidgetSize;

import java.io.File;
import java.text.ParseException;

/**
 * Abstract widget provider.
 *
 */
public abstract class BatteryTimeWidgetProvider extends AppWidgetProvider {

    /**
     * No views are pushed here. Every update call issues another start command, which reaches the
     * service even if it is already running.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Start the service that will handle the updating of the notification bar and the widget,
        // when the device's battery will change state.
        Intent startBatteryService = new Intent(context, BatteryService.class);
        context.startService(startBatteryService);
    }

    public static void updateAppWidget(final Context context,
                                AppWidgetManager appWidgetManager,
                                int appWidgetId, String widgetType) {

    }


    /**
     * When you click on the widget, a nice activity will be shown.
     *
     * @param context
     * @param updateViews
     *            The updated view.
     */
    protected void setOnClickActivity(Context context, RemoteViews updateViews) {

        // MAIN plus LAUNCHER with an explicit class makes a widget tap behave like opening the app
        // from the launcher.
        Intent defineIntent = new Intent(Intent.ACTION_MAIN);
        defineIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        defineIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        defineIntent.setClassName(context, "com.garrivik.batterytimelite.stats.BatteryActivity");

        // Request code 0 and equal intents mean every widget shares one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, defineIntent, 0);

        updateViews.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);
    }


    protected void setWidgetText(Context context, RemoteViews updateViews) {
        BatteryData batteryData = BatteryDataPersistence.getBatteryData(context);
        if (batteryData != null) {
            int level = batteryData.getLevel();
            // Only BATTERY_STATUS_CHARGING counts as plugged; a full battery still on power shows
            // the level icons.
            boolean plugged = batteryData.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;

            // Bands: above 75, 51–75, 26–50, 1–25. Level 75 shows the 75 icon, and level 0 shows
            // none of them.
            updateViews.setViewVisibility(this.getWidgetFull(), level > 75 ? View.VISIBLE : View.GONE);
            updateViews.setViewVisibility(this.getWidget75(), level > 50 && level <= 75 ? View.VISIBLE : View.GONE);
            updateViews.setViewVisibility(this.getWidget50(), level > 25 && level <= 50 ? View.VISIBLE : View.GONE);
            updateViews.setViewVisibility(this.getWidget25(), level > 0 && level <= 25 ? View.VISIBLE : View.GONE);
            updateViews.setViewVisibility(this.getCharging(), plugged ? View.VISIBLE : View.GONE);

            // If charging, never show the other icons.
            if (plugged) {
                updateViews.setViewVisibility(this.getWidgetFull(), View.GONE);
                updateViews.setViewVisibility(this.getWidget75(), View.GONE);
                updateViews.setViewVisibility(this.getWidget50(), View.GONE);
                updateViews.setViewVisibility(this.getWidget25(), View.GONE);
            }

            // Settings must be non-null here, and the color string must be accepted by
            // Color.parseColor, which throws otherwise.
            Settings settings = SettingsPersistence.getSettings(context);
            updateViews.setTextColor(R.id.widget_textview, Color.parseColor(settings.getWidgetTextColor()));
            // Unknown widgetText values, and TEXT_TIME with no battery time, leave the text empty.
            String text = "";

            switch (settings.getWidgetText()) {
            case Settings.TEXT_PERCANTAGE:
                // 100 shows "MAX" instead of "100%"; 0 is written with a leading space.
                if (level == 100) {
                    text = "MAX";
                } else if (level == 0) {
                    text = " 0%";
                } else {
                    text = level + "%";
                }

                break;

            case Settings.TEXT_VOLTAGE:
                // The sign of the voltage delta is dropped, so a rise and a fall of the same size
                // give the same estimate. A null estimate shows "n/a".
                Long regressionTimeMins = RegressionCalculator.estimateTimeMins(context,
                        Math.abs(batteryData.getDeltaVoltage()), batteryData.getLevel());

                if (regressionTimeMins != null) {
                    text = BatteryStatsUtility.formatTime(regressionTimeMins);
                } else {
                    text = "n/a";
                }

                break;

            case Settings.TEXT_TIME:

                BatteryTime batteryTime = settings.getBatteryTime();

                if (batteryTime != null) {
                    DatabaseHelper database = DatabaseHelper.getInstance(context);
                    UserDeviceInfo userDeviceInfo = database.getUserDeviceInfo();
                    // The time is computed from the current level with 100 as the second argument.
                    Long timeMins = BatteryStatsUtility.calculateTimeInMins(
                            userDeviceInfo, level, 100, batteryTime);
                    text = BatteryStatsUtility.formatTime(timeMins);
                }
                break;
            }

            updateViews.setTextViewText(R.id.widget_textview, text);
        }
    }


    /**
     * Updates the widget's image to the last state which was saved to the file system.
     */
    protected void updateWidgetImage(Context context,
                                      RemoteViews updateViews,
                                      String widgetSizeStr) {
        Settings settings = SettingsPersistence.getSettings(context);
        WidgetSize widgetSize = null;
        String widgetName = null;
        // Without settings, both name and size stay null and the default images are used.
        if (settings != null) {
            // Load the widget properties from the preferences.
            widgetName = settings.getWidgetName();
            try {
                // An unparseable size leaves widgetSize null, which also selects the default
                // images.
                widgetSize = new WidgetSize(settings.getWidgetSize());
            } catch (ParseException e) {}
        }

        // If the user's widget properties are valid and match the view's calling widget size.
        if (widgetName != null && widgetName.length() > 0 && widgetSize != null && widgetSize.toString().equals(widgetSizeStr)) {

            // Set the images paths from the file system.
            WidgetPersistence widgetPersistence = new WidgetPersistence();

            // Iterate the different states of the widget for its existence.
            for (BatteryState batteryState : BatteryState.values()) {
                // Every BatteryState must have a file. If any is missing, return without setting
                // any image, leaving the views as they were rather than switching to defaults.
                File file = new File(widgetPersistence.getWidgetPath(widgetName, widgetSize, batteryState));
                if (!file.exists()) {
                    // If we don't have all the different states in the file system store return.
                    return;
                }
            }

            // Update the user's widget.
            String widgetPath = widgetPersistence.getWidgetPath(widgetName, widgetSize, BatteryState.STATE_FULL);
            // Paths from WidgetPersistence are passed to Uri.parse as they are.
            updateViews.setImageViewUri(this.getWidgetFull(), Uri.parse(widgetPath));

            widgetPath = widgetPersistence.getWidgetPath(widgetName, widgetSize, BatteryState.STATE_25);
            updateViews.setImageViewUri(this.getWidget25(), Uri.parse(widgetPath));

            widgetPath = widgetPersistence.getWidgetPath(widgetName, widgetSize, BatteryState.STATE_50);
            updateViews.setImageViewUri(this.getWidget50(), Uri.parse(widgetPath));

            widgetPath = widgetPersistence.getWidgetPath(widgetName, widgetSize, BatteryState.STATE_75);
            updateViews.setImageViewUri(this.getWidget75(), Uri.parse(widgetPath));

            widgetPath = widgetPersistence.getWidgetPath(widgetName, widgetSize, BatteryState.STATE_CHARGING);
            updateViews.setImageViewUri(this.getCharging(), Uri.parse(widgetPath));

        } else {
            // We are a default widget so retrieve some default images.
            updateViews.setImageViewResource(this.getWidgetFull(), R.drawable.battery10086);
            // Used when no custom widget is set or its size differs from the calling widget's
            // size.
            updateViews.setImageViewResource(this.getWidget75(), R.drawable.battery7586);
            updateViews.setImageViewResource(this.getWidget50(), R.drawable.battery5086);
            updateViews.setImageViewResource(this.getWidget25(), R.drawable.battery2586);
            updateViews.setImageViewResource(this.getCharging(), R.drawable.charging);
        }
    }


    /**
     * Get the main Full image icon id.
     * @return The main Full image icon id.
     */
    protected abstract int getWidgetFull();


    /**
     * Get the main 75% image icon id.
     * @return The main 75% image icon id.
     */
    protected abstract int getWidget75();


    /**
     * Get the main 50% image icon id.
     * @return The main 50% image icon id.
     */
    protected abstract int getWidget50();


    /**
     * Get the main 25% image icon id.
     * @return The main 25% image icon id.
     */
    protected abstract int getWidget25();


    /**
     * Get the main charging image icon id.
     * @return The main charging image icon id.
     */
    protected abstract int getCharging();


    /**
     * Each subclass builds the complete RemoteViews for its own layout and icon ids.
     */
    public abstract RemoteViews buildUpdate(Context context);
}
