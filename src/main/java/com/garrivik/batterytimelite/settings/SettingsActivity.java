/*
 * Lets the user edit the settings on three tabs: a device picker, widget options and status bar
 * options. onCreate loads the stored Settings, or the defaults when none are stored, and wires the
 * device list, the widget text options and the color swatches. The status bar controls are wired
 * only when their tab is selected. Each control writes straight into the shared in-memory settings
 * object. Nothing is persisted until the back key: then the settings and the chosen device are
 * saved, the battery service is started, the widget id is returned as the result and the status
 * bar is refreshed.
 */
package com.garrivik.batterytimelite.settings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.dialogue.CustomDeviceDialogue;
import com.garrivik.batterytimelite.objects.BatteryTime;
import com.garrivik.batterytimelite.objects.DeviceInfo;
import com.garrivik.batterytimelite.objects.StatusBarManager;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.stats.BatteryService;
import com.garrivik.batterytimelite.ui.Tab;
import com.garrivik.batterytimelite.ui.TabListener;
import com.garrivik.batterytimelite.ui.TabManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class is the Activity that manages all the settings for the application.
 * </p>
 *
 */
public class SettingsActivity extends Activity implements TabListener {

    private static final String TAB_ID_PHONE_SELECTOR = "phone_selector";
    private static final String TAB_ID_WIDGET = "widget";
    private static final String TAB_ID_STATUSBAR = "statusbar";

    private TabManager tabManager;
    private Settings settings;
    private DatabaseHelper database;
    private DeviceInfo selectedDevice;
    private TextView levelText;
    /**
     * Sent back as EXTRA_APPWIDGET_ID in the result on back: the id that a widget configuration
     * launch carries, else INVALID_APPWIDGET_ID.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        // Falls back to the field's INVALID_APPWIDGET_ID when the intent carries no widget id, for
        // instance when the screen is opened outside widget configuration.
        mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

        tabManager = new TabManager();
        tabManager.addTab(new Tab(TAB_ID_PHONE_SELECTOR,
                findViewById(R.id.tab_phone_selector),
                findViewById(R.id.settings_phone_selector)));

        tabManager.addTab(new Tab(TAB_ID_WIDGET,
                findViewById(R.id.tab_widget),
                findViewById(R.id.settings_widget)));

        tabManager.addTab(new Tab(TAB_ID_STATUSBAR,
                findViewById(R.id.tab_statusbar),
                findViewById(R.id.settings_statusbar)));

        tabManager.setTabListener(this);

        database = DatabaseHelper.getInstance(this);

        // A null result means nothing is stored yet, so the defaults are used; the rest of
        // onCreate relies on settings being non-null.
        settings = SettingsPersistence.getSettings(this);
        if (settings == null) {
            settings = Settings.createDefaultSettings();
        }

        levelText = (TextView) findViewById(R.id.statusbar_level);
        // The text field, not the settings object, holds the level while the screen is open; the
        // plus and minus buttons only change this text.
        levelText.setText(String.valueOf(settings.getStatusbarLevel()));

        setDevicesList();
        setSpinnerAndRadioListener();
        setColorViewsListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All saving happens here, on the back key only, so edits made on screen are lost if the
        // activity ends some other way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Save the statusbar percentage level
            settings.setStatusbarLevel(levelText.getText().toString());

            // Save this settings
            SettingsPersistence.saveSettings(this, settings);

            // If the user selected any device, insert the information
            if (selectedDevice != null && selectedDevice.getId() != null)
                database.insertUserDeviceInfo(new UserDeviceInfo(selectedDevice));

            // Start the service
            Intent intent = new Intent(SettingsActivity.this, BatteryService.class);
            startService(intent);

            // Set the result of the activity
            Intent resultValue = new Intent();
            // Put the id of the widget on it
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // The result is set here, before the super call below lets back finish the activity,
            // so the caller receives the widget id.
            setResult(RESULT_OK, resultValue);
            // update the statusbar, sent it in this context
            StatusBarManager.updateStatusBar(this);
        }

        // Returning the super result keeps the platform's default back handling, which closes the
        // screen.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabSelected(Tab tab) {
        // The status bar controls are wired lazily, each time this tab is selected, so their
        // listeners are replaced rather than added twice.
        if (tab.getId().equals(TAB_ID_STATUSBAR)) {
            setStatusbarSettings();
        }
    }

    private void setDevicesList() {

        ListView devicesList = (ListView) findViewById(R.id.devices_list);
        // create a list adapter for the devices list (an ArrayAdapter just because
        // it's simpler)
        ArrayAdapter<DeviceInfo> adapter = new ArrayAdapter<DeviceInfo>(this,
                android.R.layout.simple_list_item_single_choice);

        // get devices from database
        List<DeviceInfo> deviceInfos = database.getDevicesInfo();

        // create a special "Other" device
        DeviceInfo otherDevice = new DeviceInfo();
        // The "Other" entry is appended last, so its index is always deviceInfos.size() - 1.
        otherDevice.setModel("Other");
        // add custom device to list
        deviceInfos.add(otherDevice);

        // read the user selected device and select it if needed
        UserDeviceInfo userDeviceInfo = database.getUserDeviceInfo();
        int selectedIndex;
        // With no saved choice nothing is checked. With a saved choice the default is "Other", and
        // the loop below overrides it when a listed device's id matches. For example, with 3
        // stored devices plus "Other" and no matching id, index 3 is checked.
        if (userDeviceInfo == null) {
            selectedIndex = -1;
        } else {
            // assume custom device
            selectedIndex = deviceInfos.size() - 1;
        }

        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfo deviceInfo = deviceInfos.get(i);
            adapter.add(deviceInfo);

            if (userDeviceInfo != null) {
                // The null check on the saved device id keeps a custom device from matching any
                // stored device.
                if (userDeviceInfo.getDeviceId() != null
                        && userDeviceInfo.getDeviceId().equals(deviceInfo.getId())) {
                    selectedIndex = i;
                }
            }
        }
        devicesList.setAdapter(adapter);
        // if no item has been selected, the selectedIndex will be -1
        devicesList.setItemChecked(selectedIndex, true);
        final Activity activity = this;
        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ArrayAdapter<DeviceInfo> adapter = (ArrayAdapter<DeviceInfo>) adapterView.getAdapter();
                selectedDevice = adapter.getItem(position);
                // A null id marks the custom entry, so instead of only recording the pick, a
                // dialogue lets the user describe the device.
                if (selectedDevice.getId() == null) {
                    // show the custom dialogue
                    CustomDeviceDialogue customDeviceDialogue = new CustomDeviceDialogue(activity, database);
                    customDeviceDialogue.openCustomDeviceDialogue();
                }
            }
        });
    }

    private void setColorViewsListener() {
        List<View> colorViews = new ArrayList<View>();
        View white = findViewById(R.id.color_white);
        View pink = findViewById(R.id.color_pink);
        View blue = findViewById(R.id.color_blue);
        View black = findViewById(R.id.color_black);

        colorViews.add(white);
        colorViews.add(pink);
        colorViews.add(blue);
        colorViews.add(black);

        white.setOnClickListener(new ColorListener(colorViews, "#FFFFFF"));
        pink.setOnClickListener(new ColorListener(colorViews, "#FF6699"));
        blue.setOnClickListener(new ColorListener(colorViews, "#1B3F8B"));
        black.setOnClickListener(new ColorListener(colorViews, "#000000"));

        // Only these four hex strings highlight a swatch; any other stored color leaves all four
        // gray.
        if (settings.getWidgetTextColor().equals("#FFFFFF")) {
            setWidgetColorSelected(colorViews, white);
        } else if (settings.getWidgetTextColor().equals("#FF6699")) {
            setWidgetColorSelected(colorViews, pink);
        } else if (settings.getWidgetTextColor().equals("#1B3F8B")) {
            setWidgetColorSelected(colorViews, blue);
        } else if (settings.getWidgetTextColor().equals("#000000")) {
            setWidgetColorSelected(colorViews, black);
        }
    }

    private void setSpinnerAndRadioListener() {
        final Spinner spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<BatteryTimeAdapter> adapter = new ArrayAdapter<BatteryTimeAdapter>(this, android.R.layout.simple_spinner_item);
        int i = 0;
        int selectedIndex = -1;
        for (BatteryTime batteryTime : BatteryTime.values()) {
            adapter.add(new BatteryTimeAdapter(batteryTime));
            // Matches by display name, which is an int resource id (see
            // BatteryTimeAdapter.toString), so == compares numbers. If no value matches, the index
            // stays -1.
            if (settings.getBatteryTime().getDisplayName() == batteryTime.getDisplayName()) {
                selectedIndex = i;
            }
            i++;
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ArrayAdapter<BatteryTimeAdapter> adapter = (ArrayAdapter<BatteryTimeAdapter>) adapterView.getAdapter();
                BatteryTimeAdapter batteryTimeAdapter = adapter.getItem(position);
                // Only the in-memory settings change; they are saved on back.
                settings.setBatteryTime(batteryTimeAdapter.getBatteryTime());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.widget_text_options);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The battery time spinner applies only to the time option, so it is hidden for
                // percentage and voltage.
                switch (checkedId) {
                    case R.id.option_percentage:
                        spinner.setVisibility(View.GONE);
                        settings.setWidgetText(Settings.TEXT_PERCANTAGE);
                        break;
                    case R.id.option_voltage:
                        spinner.setVisibility(View.GONE);
                        settings.setWidgetText(Settings.TEXT_VOLTAGE);
                        break;
                    case R.id.option_time:
                        spinner.setVisibility(View.VISIBLE);
                        settings.setWidgetText(Settings.TEXT_TIME);
                        break;
                }
            }
        });

        // The radio listener is attached before these calls, so checking a button here also sets
        // the spinner's visibility to match. A widgetText outside the three codes checks nothing.
        if (settings.getWidgetText() == Settings.TEXT_PERCANTAGE) {
            RadioButton percentage = (RadioButton) findViewById(R.id.option_percentage);
            percentage.setChecked(true);
        } else if (settings.getWidgetText() == Settings.TEXT_VOLTAGE) {
            RadioButton voltage = (RadioButton) findViewById(R.id.option_voltage);
            voltage.setChecked(true);
        }
        if (settings.getWidgetText() == Settings.TEXT_TIME) {
            RadioButton time = (RadioButton) findViewById(R.id.option_time);
            time.setChecked(true);
        }
    }

    private void setStatusbarSettings() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.statusbar_check);
        // The state is set before the listener below is attached, so both branches update
        // visibility directly.
        if (settings.isStatusbarEnabled()) {
            checkBox.setChecked(true);
            // onStatusbarEnabled also refreshes the level controls, which depend on both status
            // bar flags.
            onStatusbarEnabled(true);
        } else {
            // This will trigger setting of statusbar disabled
            onStatusbarEnabled(false);
        }
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is written before the visibility update, because
                // onStatusbarNotificationChanges reads it from settings.
                settings.setStatusbarEnabled(isChecked);
                onStatusbarEnabled(isChecked);
            }
        });

        RadioGroup statusbarTemperature = (RadioGroup) findViewById(R.id.statusbar_temperature);
        statusbarTemperature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.option_farenheit:
                        settings.setStatusbarTemperature(Settings.TEMPERATURE_FAHRENHEIT);
                        break;
                    case R.id.option_celsius:
                        settings.setStatusbarTemperature(Settings.TEMPERATURE_CELSIUS);
                        break;
                }
            }
        });

        CheckBox statusbarNotification = (CheckBox) findViewById(R.id.statusbar_notification);
        // Sets the box before its listener is attached below, so this does not write back into
        // settings.
        if (settings.getStatusbarNotification()) {
            statusbarNotification.setChecked(true);
        } else {
            statusbarNotification.setChecked(false);
        }
        statusbarNotification.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    settings.setStatusbarNotification(true);
                } else {
                    settings.setStatusbarNotification(false);
                }
                // The level controls depend on both this flag and the enabled flag, so their
                // visibility is recomputed here.
                onStatusbarNotificationChanges();
            }
        });

        // The temperature listener is already attached, so checking a button here writes the same
        // unit back into settings. Any value other than Celsius selects Fahrenheit.
        if (settings.getStatubarTemperature() == Settings.TEMPERATURE_CELSIUS) {
            RadioButton celsiusButton = (RadioButton) findViewById(R.id.option_celsius);
            celsiusButton.setChecked(true);
        } else {
            RadioButton farenheitButton = (RadioButton) findViewById(R.id.option_farenheit);
            farenheitButton.setChecked(true);
        }

        Button minus = (Button) findViewById(R.id.button_minus);
        // Both buttons share one listener class, which picks its step from the clicked view's id.
        minus.setOnClickListener(new ChangeLevelListener());
        Button plus = (Button) findViewById(R.id.button_plus);
        plus.setOnClickListener(new ChangeLevelListener());
    }

    private void onStatusbarEnabled(boolean enabled) {
        // INVISIBLE rather than GONE keeps the hidden controls' space, so the layout does not
        // shift when toggled.
        int visibility = enabled ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.statusbar_temperature_msg).setVisibility(visibility);
        findViewById(R.id.statusbar_temperature).setVisibility(visibility);
        findViewById(R.id.statusbar_notification).setVisibility(visibility);

        onStatusbarNotificationChanges();
    }

    private void onStatusbarNotificationChanges() {
        // Level controls show only when both flags are true. For example, enabled with
        // notification off hides them, and so does disabled with notification on.
        int visibility = settings.getStatusbarNotification() && settings.isStatusbarEnabled() ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.statusbar_level_msg).setVisibility(visibility);
        findViewById(R.id.statusbar_level).setVisibility(visibility);
        findViewById(R.id.button_minus).setVisibility(visibility);
        findViewById(R.id.button_plus).setVisibility(visibility);
    }

    /**
     * Resets every swatch to gray first, so exactly one, the selected view, ends up highlighted.
     */
    private void setWidgetColorSelected(List<View> colorViews, View selectedView) {
        for (View view : colorViews) {
            view.setBackgroundColor(Color.parseColor("#555555"));
        }
        selectedView.setBackgroundColor(Color.parseColor("#73C300"));
    }

    /**
     * Every instance shares the same list of the four swatches; each one carries the hex string it
     * stores when clicked.
     */
    private class ColorListener implements View.OnClickListener {

        private String color;
        List<View> colorViews;

        public ColorListener(List<View> colorViews, String color) {
            this.colorViews = colorViews;
            this.color = color;
        }

        @Override
        public void onClick(View view) {
            setWidgetColorSelected(colorViews, view);
            settings.setWidgetTextColor(color);
        }
    }

    /**
     * Wraps a BatteryTime for the spinner, since ArrayAdapter shows each item's toString; this one
     * resolves the display name resource to text.
     */
    private class BatteryTimeAdapter {

        private BatteryTime time;

        public BatteryTimeAdapter(BatteryTime time) {
            this.time = time;
        }

        public BatteryTime getBatteryTime() {
            return time;
        }

        @Override
        public String toString() {
            return getString(time.getDisplayName());
        }
    }

    private class ChangeLevelListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The step stays 0 for any other view id, which leaves the level unchanged.
            int step = 0;
            if (view.getId() == R.id.button_minus) {
                step = -5;
            } else if (view.getId() == R.id.button_plus) {
                step = 5;
            }

            if (levelText != null) {
                try {
                    int level = Integer.parseInt(levelText.getText().toString());
                    level += step;
                    // Changes that would reach 0 or 100 are refused. From 5, minus would give 0
                    // and is ignored; from 95, plus would give 100 and is ignored. Text that does
                    // not parse is left as is.
                    if (level > 0 && level < 100) {
                        levelText.setText(Integer.toString(level));
                    }
                } catch (NumberFormatException nfe) {

                }
            }

        }
    }
}
