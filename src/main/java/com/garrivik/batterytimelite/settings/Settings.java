/*
 * Holds the user's widget, battery-time and status bar choices as a mutable bean of boxed fields,
 * plus the integer codes and default values those fields take. createDefaultSettings fills all
 * nine fields, while a bare new Settings() leaves them null. SettingsActivity falls back to the
 * defaults when nothing is stored, then edits that same instance through the setters until it is
 * saved on back.
 */
package com.garrivik.batterytimelite.settings;

import com.garrivik.batterytimelite.objects.BatteryTime;

/**
 * <p>This class holds the current settings.</p>
 *
 */
public class Settings {

    public static final BatteryTime DEFAULT_BATTERY_TIME = BatteryTime.IDLE;

    public static final int TEMPERATURE_CELSIUS = 0;
    public static final int TEMPERATURE_FAHRENHEIT = 1;

    /**
     * Regression status codes: RegressionCalculator records samples only while the stored status
     * equals STARTED, and switches it to DONE once the database holds 1000 rows.
     */
    public static final int REGRESSION_STATUS_STOPPED = 0;
    public static final int REGRESSION_STATUS_STARTED = 1;
    public static final int REGRESSION_STATUS_DONE = 2;

    /**
     * Values for widgetText, picked by the widget text radio group in SettingsActivity; TEXT_TIME
     * is the only one that makes the battery time spinner visible.
     */
    public static final int TEXT_PERCANTAGE = 0;
    public static final int TEXT_VOLTAGE = 1;
    public static final int TEXT_TIME = 2;

    public static final String DEFAULT_WIDGET_NAME = "";
    public static final String DEFAULT_WIDGET_SIZE = "1x1";
    /**
     * Equals the hex string of the white swatch in SettingsActivity, so that swatch is the one
     * highlighted when the defaults are in use.
     */
    public static final String DEFAULT_WIDGET_TEXT_COLOR = "#FFFFFF";
    public static final int DEFAULT_WIDGET_TEXT = TEXT_PERCANTAGE;

    public static final boolean DEFAULT_STATUSBAR_ENABLED_VALUE = false;
    public static final boolean DEFAULT_STATUSBAR_NOTIFICATION = true;
    /**
     * Default status bar level. The plus and minus buttons move it in steps of 5 and refuse 0 and
     * 100, so starting from 25 it can reach 5 through 95.
     */
    public static final int DEFAULT_STATUSBAR_BATTERY_LEVEL = 25;
    public static final int DEFAULT_STATUSBAR_TEMPERATURE = TEMPERATURE_FAHRENHEIT;

    /**
     * Widget name
     */
    private String widgetName;
    /**
     * Widget Size
     */
    private String widgetSize;
    /**
     * Widget Text color
     */
    private String widgetTextColor;
    /**
     * Widget View Settings
     */
    private Integer widgetText;
    /**
     * Battery time
     */
    private BatteryTime batteryTime;
    /**
     * Statusbar settings
     */
    private Boolean statusbarEnabled;
    private Boolean statusbarNotification;
    /**
     * Written back from the level text field when the settings screen is left with the back key.
     */
    private Integer statusbarLevel;
    private Integer statusbarTemperature;

    /**
     * Builds a new instance with every field taken from the DEFAULT_ constants above; each call
     * returns a separate object.
     */
    public static Settings createDefaultSettings() {
        Settings settings = new Settings();

        settings.setWidgetName(DEFAULT_WIDGET_NAME);
        settings.setWidgetSize(DEFAULT_WIDGET_SIZE);
        settings.setWidgetTextColor(DEFAULT_WIDGET_TEXT_COLOR);
        settings.setWidgetText(DEFAULT_WIDGET_TEXT);
        settings.setBatteryTime(DEFAULT_BATTERY_TIME);

        settings.setStatusbarEnabled(DEFAULT_STATUSBAR_ENABLED_VALUE);
        settings.setStatusbarNotification(DEFAULT_STATUSBAR_NOTIFICATION);
        settings.setStatusbarLevel(DEFAULT_STATUSBAR_BATTERY_LEVEL);
        settings.setStatusbarTemperature(DEFAULT_STATUSBAR_TEMPERATURE);

        return settings;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getWidgetSize() {
        return widgetSize;
    }

    public void setWidgetSize(String widgetSize) {
        this.widgetSize = widgetSize;
    }

    public String getWidgetTextColor() {
        return widgetTextColor;
    }

    public void setWidgetTextColor(String widgetTextColor) {
        this.widgetTextColor = widgetTextColor;
    }

    public Integer getWidgetText() {
        return widgetText;
    }

    public void setWidgetText(Integer widgetText) {
        this.widgetText = widgetText;
    }

    public BatteryTime getBatteryTime() {
        return batteryTime;
    }

    public void setBatteryTime(BatteryTime batteryTime) {
        this.batteryTime = batteryTime;
    }

    public Boolean isStatusbarEnabled() {
        return statusbarEnabled;
    }

    public void setStatusbarEnabled(Boolean statusbarEnabled) {
        this.statusbarEnabled = statusbarEnabled;
    }

    public Boolean getStatusbarNotification() {
        return statusbarNotification;
    }

    public void setStatusbarNotification(Boolean statusbarNotification) {
        this.statusbarNotification = statusbarNotification;
    }

    public Integer getStatusbarLevel() {
        return statusbarLevel;
    }

    public void setStatusbarLevel(Integer statusbarLevel) {
        this.statusbarLevel = statusbarLevel;
    }

    /**
     * Parses the level field's text. On text that is not an integer, such as an empty field, the
     * exception is swallowed and the previous value stays.
     */
    public void setStatusbarLevel(String statusbarLevel) {
        try {
            this.statusbarLevel = Integer.parseInt(statusbarLevel);
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Returns TEMPERATURE_CELSIUS or TEMPERATURE_FAHRENHEIT as set by the status bar radio group;
     * the settings screen treats any other value as Fahrenheit.
     */
    public Integer getStatubarTemperature() {
        return statusbarTemperature;
    }

    public void setStatusbarTemperature(Integer statusbarTemperature) {
        this.statusbarTemperature = statusbarTemperature;
    }

    @Override
    public String toString() {
        // Lists all nine instance fields; the static constants are left out.
        return "Settings{" +
                "widgetName='" + widgetName + '\'' +
                ", widgetSize='" + widgetSize + '\'' +
                ", widgetTextColor='" + widgetTextColor + '\'' +
                ", widgetText=" + widgetText +
                ", batteryTime=" + batteryTime +
                ", statusbarEnabled=" + statusbarEnabled +
                ", statusbarNotification=" + statusbarNotification +
                ", statusbarLevel=" + statusbarLevel +
                ", statusbarTemperature=" + statusbarTemperature +
                '}';
    }
}
