/*
 * Places one home-screen widget for each provider size with Robolectric's app-widget shadow, then
 * feeds battery broadcasts to the widget service and reads back the rendered remote views. Setup
 * has to run first: it checks that placing the widgets started BatteryService and keeps that
 * service's controller, so every battery change can replay the starts the receiver asks for.
 * Settings saved before a change choose the text mode, the colour and the design, and rows written
 * to the database supply the learnt and time estimates. The last test checks that a tap launches
 * the stats activity.
 */
package com.garrivik.batterytimelite.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.BatteryTime;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.regression.RegressionData;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.stats.BatteryActivity;
import com.garrivik.batterytimelite.stats.BatteryService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class HomeScreenWidgetsTest extends AppTestBase {

	/**
	 * Controller for the single service instance created in setup; every later start command goes
	 * to this same instance, so it is not rebuilt between changes within a test.
	 */
	private ServiceController<BatteryService> service;
	/**
	 * Shadow of the app's widget manager, which renders each placed widget's remote views so that
	 * views can be looked up by id.
	 */
	private ShadowAppWidgetManager widgets;
	/**
	 * Widget ids returned by createWidget, one for each provider size.
	 */
	private int small;
	private int medium;
	private int large;

	@Before
	public void placeOneWidgetOfEachSize() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		small = widgets.createWidget(SmallWidgetProvider.class, R.layout.widget_layout);
		medium = widgets.createWidget(MediumWidgetProvider.class, R.layout.widget_layout_2x2);
		large = widgets.createWidget(LargeWidgetProvider.class, R.layout.widget_layout_4x1);
		// Placing a widget starts the service, which keeps a battery receiver.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
		// The start intent is delivered with start id 1, and the replays in batteryChange use id
		// 2.
		service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
	}

	/** A battery change, then the service start that the receiver asks for. */
	private void batteryChange(int level, int status, int voltage) {
		sendBattery(level, status, voltage, 290);
		// All queued starts are drained, not just one, so no pending request is left over for the
		// next assertion; the loop ends when the shadow reports no further started service.
		while (shadowOf(app).getNextStartedService() != null) {
			service.startCommand(0, 2);
		}
	}

	/**
	 * Saves a fresh Settings with only the text mode, the text colour and the TALK battery time
	 * set, so every other field keeps its default; the tests save settings before calling
	 * batteryChange, so the next render uses them.
	 */
	private void widgetSettings(int text, String color) {
		Settings settings = new Settings();
		settings.setWidgetText(text);
		settings.setWidgetTextColor(color);
		settings.setBatteryTime(BatteryTime.TALK);
		SettingsPersistence.saveSettings(app, settings);
	}

	private String text(int widget) {
		return ((TextView) widgets.getViewFor(widget).findViewById(R.id.widget_textview)).getText().toString();
	}

	/**
	 * Returns the id of the last listed view that is VISIBLE, or 0 when none is; for example, at
	 * 0% none of the small widget's icons is shown, so this returns 0.
	 */
	private int visible(int widget, int... ids) {
		int shown = 0;
		for (int id : ids) {
			if (widgets.getViewFor(widget).findViewById(id).getVisibility() == View.VISIBLE) {
				shown = id;
			}
		}
		return shown;
	}

	private int smallIcon() {
		return visible(small, R.id.widgetfull, R.id.widget75, R.id.widget50, R.id.widget25, R.id.charging);
	}

	@Test
	public void percentageModeShowsTheLevelBandAndTextInTheChosenColour() {
		widgetSettings(Settings.TEXT_PERCANTAGE, "#FF6699");
		batteryChange(64, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900);

		// The small and large widgets share the same icon ids, so one loop checks both, while the
		// medium widget uses the _2x2 ids.
		for (int widget : new int[] { small, large }) {
			assertEquals("64%", text(widget));
			assertEquals(R.id.widget75, visible(widget, R.id.widgetfull, R.id.widget75, R.id.widget50, R.id.widget25));
		}
		assertEquals("64%", text(medium));
		assertEquals(R.id.widget75_2x2, visible(medium, R.id.widgetfull_2x2, R.id.widget75_2x2, R.id.widget50_2x2,
				R.id.widget25_2x2, R.id.charging_2x2));
		TextView text = (TextView) widgets.getViewFor(small).findViewById(R.id.widget_textview);
		assertEquals(Color.parseColor("#FF6699"), text.getCurrentTextColor());

		// Edge levels: 100 shows MAX with the full icon, and 0 shows a padded " 0%" with no icon.
		// At exactly 25 the widget25 icon is still shown, and charging at 50 shows the charging
		// icon in place of a level icon.
		batteryChange(100, BatteryManager.BATTERY_STATUS_DISCHARGING, 4200);
		assertEquals("MAX", text(small));
		assertEquals(R.id.widgetfull, smallIcon());
		batteryChange(0, BatteryManager.BATTERY_STATUS_DISCHARGING, 3300);
		assertEquals(" 0%", text(small));
		assertEquals(0, smallIcon());
		batteryChange(25, BatteryManager.BATTERY_STATUS_DISCHARGING, 3600);
		assertEquals(R.id.widget25, smallIcon());
		batteryChange(50, BatteryManager.BATTERY_STATUS_CHARGING, 3800);
		assertEquals(R.id.charging, smallIcon());
	}

	@Test
	public void learntModeShowsTheEstimateOrNotAvailable() {
		// With no regression rows stored yet, this mode has nothing to estimate from, so the first
		// reading shows n/a.
		widgetSettings(Settings.TEXT_VOLTAGE, "#FFFFFF");
		batteryChange(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900);
		assertEquals("n/a", text(small));

		DatabaseHelper database = DatabaseHelper.getInstance(app);
		database.addRegressionData(new RegressionData(0, 49, 540, 10));
		database.addRegressionData(new RegressionData(0, 48, 180, 30));
		// The earlier 3900 mV reading and this 3880 mV one make the drop. With 50 levels left, 50
		// × 360 s = 18000 s, which is five hours, shown as hours and minutes.
		batteryChange(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 3880);
		// The line through the samples gives 360 s a level at the reading's 20 mV drop; 50 levels left.
		assertEquals("5:00", text(small));
	}

	@Test
	public void timeModeShowsTheChosenActivitysTime() {
		// Only the medium widget is checked; its text comes from the stored device info and the
		// TALK time chosen in widgetSettings, with the level at 45%.
		widgetSettings(Settings.TEXT_TIME, "#FFFFFF");
		DatabaseHelper.getInstance(app).insertUserDeviceInfo(new UserDeviceInfo(1500));
		batteryChange(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900);
		assertEquals("3:48", text(medium));
	}

	/**
	 * Only the name is set, and both saveWidgetImage and getWidgetPath below are keyed by that
	 * name.
	 */
	private static Widget design() {
		Widget widget = new Widget();
		widget.setName("plain");
		return widget;
	}

	@Test
	public void anInstalledDesignShowsItsImagesOnItsSizeOnlyUntilUnticked() throws Exception {
		WidgetSize size = new WidgetSize(WidgetSize.MEDIUM);
		WidgetPersistence persistence = new WidgetPersistence();
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// One 8×8 image is saved for every BatteryState, so whichever state the medium widget is
		// drawn in has a file.
		for (BatteryState state : BatteryState.values()) {
			persistence.saveWidgetImage(design(), size, state, image);
		}
		// The design is chosen for the medium size only, so the small widget has to keep its stock
		// drawable.
		Settings settings = new Settings();
		settings.setWidgetName("plain");
		settings.setWidgetSize(WidgetSize.MEDIUM);
		SettingsPersistence.saveSettings(app, settings);
		batteryChange(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 4000);

		ImageView full = (ImageView) widgets.getViewFor(medium).findViewById(R.id.widgetfull_2x2);
		assertEquals(persistence.getWidgetPath("plain", size, BatteryState.STATE_FULL),
				ReflectionHelpers.getField(full, "mUri").toString());
		ImageView smallFull = (ImageView) widgets.getViewFor(small).findViewById(R.id.widgetfull);
		assertEquals(R.drawable.battery10086, shadowOf(smallFull.getDrawable()).getCreatedFromResId());
		assertEquals(true, new File(persistence.getWidgetPath("plain", size, BatteryState.STATE_CHARGING)).exists());

		// Unticking the design in the gallery brings the stock images back.
		serveStubHosts();
		// The gallery's available list needs the hosts, and the downloaded tab is waited on
		// separately before its first row is used.
		WidgetList gallery = Robolectric.buildActivity(WidgetList.class).setup().get();
		waitFor(gallery, gallery.getAvailableWidgetsAdapter());
		gallery.findViewById(R.id.tab_downloaded).performClick();
		waitFor(gallery, gallery.getDownloadedWidgetsAdapter());
		// Clicking the ticked box of the only downloaded design brings up a dialog, which yes()
		// answers.
		gallery.getListAdapter().getView(0, null, gallery.getListView()).findViewById(R.id.check_installed).performClick();
		yes();
		// The stock drawable is checked only after a fresh battery change, which is what redraws
		// the widgets in these tests.
		batteryChange(62, BatteryManager.BATTERY_STATUS_DISCHARGING, 3880);
		full = (ImageView) widgets.getViewFor(medium).findViewById(R.id.widgetfull_2x2);
		assertEquals(R.drawable.battery10086, shadowOf(full.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTapOpensTheStatsScreen() {
		batteryChange(64, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900);
		widgets.getViewFor(large).findViewById(R.id.widgetlayout).performClick();
		// Queued work is run before the started activity is read, so the tap's start has been
		// recorded.
		idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BatteryActivity.class.getName(), opened.getComponent().getClassName());
	}
}
