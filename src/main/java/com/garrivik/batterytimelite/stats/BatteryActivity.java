/*
 * Main screen showing the battery charge, a battery image and an estimated time for each
 * BatteryTime. onCreate builds one stats row per BatteryTime across two flipper pages and keeps
 * the rows in statsViews. A battery receiver registered here calls updateCapacity with each new
 * level, and onResume redraws from the last persisted BatteryData. updateCapacity needs the user
 * device info from the database and shows nothing without it, so the device list dialog opens when
 * none is stored. The options menu opens other screens and toggles the regression status, which is
 * reported through a custom toast.
 */
package com.garrivik.batterytimelite.stats;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.BatteryDataPersistence;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.dialogue.DevicesListDialog;
import com.garrivik.batterytimelite.objects.BatteryData;
import com.garrivik.batterytimelite.objects.BatteryTime;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsActivity;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.tips.TipsList;
import com.garrivik.batterytimelite.utils.AppConfigurer;
import com.garrivik.batterytimelite.widgets.WidgetList;

import java.util.HashMap;
import java.util.Map;

public class BatteryActivity extends Activity {
	public static final String URL_PUBLISHER = "http://www.publisher.example";

	private DatabaseHelper database;
	private DevicesListDialog devicesDialog;
	private BatteryBroacastReceiver receiver;

	private GestureDetector gestureDetector;
	private View toastLayout;

	/**
	 * displayCapacity finds each row's time view through this map, so createStatsView has to fill
	 * it before any update.
	 */
	private Map<BatteryTime, View> statsViews = new HashMap<BatteryTime, View>();

	private BatteryDrawer drawer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfigurer.getInstance(this).getMainId());

		receiver = new BatteryBroacastReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
		// battery state after registering, not only the next change. Setting the listener routes
		// its calls into updateCapacity.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		receiver.setListener(this);

		createStatsView();

		database = DatabaseHelper.getInstance(this);

		UserDeviceInfo userDeviceInfo = database.getUserDeviceInfo();
		devicesDialog = new DevicesListDialog(this, database);
		// No times can be computed without stored device info, so the user is asked to pick a
		// device first.
		if (userDeviceInfo == null) {
			devicesDialog.openDevicesList();
		}

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekbarChangeListener(this));

		drawer = new BatteryDrawer();

		if (!database.hideSplash()) {
			showSplashScreen();
		}

		View flipperContainer = findViewById(R.id.flipperContainer);
		// The listener reads the gestureDetector field only when a touch arrives, which is why the
		// detector can be created further down. Returning true consumes every touch, so the
		// detector receives whole gestures.
		flipperContainer.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		gestureDetector = new GestureDetector(this, new FlipDetector(this,viewFlipper));
		LayoutInflater inflater = getLayoutInflater();
		// Inflated once and reused by every showToast call; the parent argument is looked up in
		// the current layout.
		toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout));
	}

	/**
	 * Redraws from the last BatteryData saved by the receiver; nothing happens if none has been
	 * saved yet.
	 */
	public void updateCapacity() {
		BatteryData batteryData = BatteryDataPersistence.getBatteryData(this);
		if (batteryData != null) {
			updateCapacity(batteryData.getLevel(), batteryData.getMaxLevel(), true);
		}
	}

	/**
	 * Nothing is shown until device info exists. When updateBattery is true, it also draws the
	 * battery image from the raw level and shows the charge; for example, level 45 of scale 100
	 * gives "45 %".
	 */
	public void updateCapacity(Integer batteryCurrent, Integer batteryMax, boolean updateBattery) {
		UserDeviceInfo userDeviceInfo = database.getUserDeviceInfo();
		if (userDeviceInfo != null) {
			displayCapacity(userDeviceInfo, batteryCurrent, batteryMax);
			if (updateBattery) {
				drawer.drawBattery((ImageView) findViewById(R.id.batteryImage), batteryCurrent);
				TextView chargeTextView = (TextView) findViewById(R.id.charge);
				Integer charge = BatteryStatsUtility.calculateCharge(batteryCurrent, batteryMax);
				chargeTextView.setText(charge + " %");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateCapacity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu);

		int regressionSettings = SettingsPersistence.getRegressionSettings(this);
		// The item is looked up by position, so the regression entry has to stay the sixth item
		// (index 5) of main_menu.
		MenuItem regressionItem = menu.getItem(5);
		// Only STARTED shows the stop title; STOPPED and DONE both show start.
		if (regressionSettings == Settings.REGRESSION_STATUS_STARTED) {
			regressionItem.setTitle(R.string.menu_regression_stop);
		} else {
			regressionItem.setTitle(R.string.menu_regression_start);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_widgets:
			Intent widgetsIntent = new Intent(BatteryActivity.this, WidgetList.class);
			startActivity(widgetsIntent);
			break;
		case R.id.menu_publishers:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_PUBLISHER));
			startActivity(intent);
			break;
		case R.id.menu_settings:
			Intent settingsIntent = new Intent(BatteryActivity.this, SettingsActivity.class);
			startActivity(settingsIntent);
			break;
		case R.id.menu_tips:
			Intent instructionsIntent = new Intent(BatteryActivity.this, TipsList.class);
			startActivity(instructionsIntent);
			break;
		case R.id.menu_info:
			Intent infoIntent = new Intent(BatteryActivity.this, InfoActivity.class);
			startActivity(infoIntent);
			break;
		case R.id.menu_regression:
			int regressionSettings = SettingsPersistence.getRegressionSettings(this);
			// STARTED and DONE both count as running here, so selecting the item asks to store
			// STOPPED. Any other value asks to store STARTED.
			if (regressionSettings == Settings.REGRESSION_STATUS_STARTED || regressionSettings == Settings.REGRESSION_STATUS_DONE) {
				item.setTitle(R.string.menu_regression_start);
				// saveRegressionSettings skips the write while DONE is stored, so from DONE this
				// branch changes only the title.
				SettingsPersistence.saveRegressionSettings(this, Settings.REGRESSION_STATUS_STOPPED);
			} else {
				item.setTitle(R.string.menu_regression_stop);
				SettingsPersistence.saveRegressionSettings(this, Settings.REGRESSION_STATUS_STARTED);
			}
			// The toast reports the status as read back after the save.
			showToast();
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	private void createStatsView() {
		LinearLayout statsContentPage1 = (LinearLayout) findViewById(R.id.stats_content_page1);
		LinearLayout statsContentPage2 = (LinearLayout) findViewById(R.id.stats_content_page2);

		// Only the first page is emptied here; rows are added to the second page without clearing
		// it first.
		statsContentPage1.removeAllViews();
		statsViews.clear();

		for (BatteryTime batteryTime : BatteryTime.values()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View statsRow = inflater.inflate(AppConfigurer.getInstance(this).getStatsRowId(), null);
			TextView title = (TextView) statsRow.findViewById(R.id.stats_title);
			title.setText(batteryTime.getDisplayName());

			// Any page value other than 1 sends the row to the second page.
			if (batteryTime.getPage() == 1) {
				statsContentPage1.addView(statsRow);
			} else {
				statsContentPage2.addView(statsRow);
			}

			statsViews.put(batteryTime, statsRow);
		}
	}

	private void displayCapacity(UserDeviceInfo userDeviceInfo, Integer currentBatteryLevel, Integer maxBatteryLevel) {

		for (BatteryTime batteryTime : BatteryTime.values()) {
			View view = statsViews.get(batteryTime);
			// A BatteryTime without a row in the map is skipped.
			if (view != null) {
				TextView statsTime = (TextView) view.findViewById(R.id.stats_time);
				Long batteryTimeMins = BatteryStatsUtility.calculateTimeInMins(userDeviceInfo, currentBatteryLevel, maxBatteryLevel, batteryTime);
				String formatedTime = BatteryStatsUtility.formatTime(batteryTimeMins);
				statsTime.setText(formatedTime);
			}
		}

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
		Integer charge = BatteryStatsUtility.calculateCharge(currentBatteryLevel, maxBatteryLevel);
		// The progress is set to the charge and then read back into the label, so both show the
		// same number, e.g. "Estimated time for charge level 45%".
		seekBar.setProgress(charge);

		TextView estimationTextView = (TextView) findViewById(R.id.textETA);
		estimationTextView.setText("Estimated time for charge level " + seekBar.getProgress() + "%");
	}

	private void showSplashScreen() {
		final Dialog splashScreen = new Dialog(this);
		splashScreen.setTitle(R.string.splash_title);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View splashView = inflater.inflate(R.layout.splashscreen, null);

		LinearLayout layout = (LinearLayout) splashView.findViewById(R.id.splash_text);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 10, 20, 20);

		String[] texts = getResources().getStringArray(R.array.splash_text);

		for (String text : texts) {
			TextView textView = new TextView(this);
			textView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			textView.setText(text);
			layout.addView(textView);
		}

		splashScreen.setContentView(splashView);
		CheckBox checkbox = (CheckBox) splashScreen.findViewById(R.id.splash_check);
        
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change of the box is stored at once; onCreate skips the splash while
				// database.hideSplash() is true.
				database.setSplash(isChecked);
			}
		});
		
		// Tapping anywhere on the splash content closes the dialog.
		splashView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				splashScreen.dismiss();
			}
		});

		splashScreen.show();
	}

	private void showToast() {
		TextView toastRegressionStatus = (TextView) toastLayout.findViewById(R.id.toast_regression_status);
		if (SettingsPersistence.getRegressionSettings(this) == Settings.REGRESSION_STATUS_STARTED) {
			toastRegressionStatus.setText("Regression is ON");
		} else {
			toastRegressionStatus.setText("Regression is OFF");
		}

		TextView toastRegressionAccuracy = (TextView) toastLayout.findViewById(R.id.toast_regression_accuracy);
		long regressionCount = database.getRegressionDataCount();
		// Integer division raises accuracy by 10 for each full hundred samples, starting from a
		// base of 10. So 0 samples give 10, 250 give 2*10+10 = 30, and 900 or more reach the cap
		// of 100.
		long accuracy = (regressionCount / 100) * 10 + 10;
		if (accuracy > 100) {
			accuracy = 100;
		}
		toastRegressionAccuracy.setText(accuracy + "% accurate");

		Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		// The default toast background is copied onto the custom layout before the custom layout
		// replaces the toast view.
		toastLayout.setBackgroundDrawable(toast.getView().getBackground());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(toastLayout);
		toast.show();
	}
}
