/*
 * Runs BatteryActivity under Robolectric from the launch intent and reads its screens back as
 * text. It covers the device picker on a first start, the two stats pages as title=time rows, the
 * charge and estimate lines, the seek bar, swipes between pages, the splash, the options menu and
 * the learning toggle. Tests post a battery reading before starting, since the screen shows the
 * sticky reading. They drain the main looper after each action so that dialogs and redraws are in
 * place before asserting.
 */
package com.garrivik.batterytimelite.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.settings.SettingsActivity;
import com.garrivik.batterytimelite.tips.TipsList;
import com.garrivik.batterytimelite.widgets.WidgetList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class StatsScreenTest extends AppTestBase {

	private BatteryActivity start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the launcher entry is not BatteryActivity.
		assertEquals(BatteryActivity.class.getName(), launch.getComponent().getClassName());
		BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	private static List<String> rows(BatteryActivity activity, int page) {
		// Each page is its own container; any page number other than 1 reads page 2.
		LinearLayout content = (LinearLayout) activity.findViewById(
				page == 1 ? R.id.stats_content_page1 : R.id.stats_content_page2);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			View row = content.getChildAt(i);
			// Each row becomes title=time; an empty time gives, for example, Idle=.
			rows.add(((TextView) row.findViewById(R.id.stats_title)).getText() + "="
					+ ((TextView) row.findViewById(R.id.stats_time)).getText());
		}
		return rows;
	}

	private static String text(BatteryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private BatteryActivity startAndPickFirstDevice() {
		sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900, 287);
		BatteryActivity activity = start();
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the first entry and confirms with the positive button, leaving the screen with a
		// chosen device.
		shadowOf(devices).clickOnItem(0);
		devices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return activity;
	}

	@Test
	public void firstStartAsksForTheDeviceThenShowsTheTimes() {
		sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900, 287);
		BatteryActivity activity = start();

		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select your device", shadowOf(devices).getTitle().toString());
		// There are 54 entries, with Motorola Atrix first and Other last at position 53.
		assertEquals(54, devices.getListView().getAdapter().getCount());
		assertEquals("Motorola Atrix", devices.getListView().getAdapter().getItem(0).toString());
		assertEquals("Other", devices.getListView().getAdapter().getItem(53).toString());
		// Before a device is chosen, each row has a title but no time.
		assertEquals("[Idle=, Talk=, Video playback=, Audio playback=, Web surfing=]", rows(activity, 1).toString());

		shadowOf(devices).clickOnItem(0);
		devices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Times read as hours:minutes; 168:45 is 10125 minutes at 45 %.
		assertEquals("[Idle=168:45, Talk=3:42, Video playback=2:07, Audio playback=3:54, Web surfing=2:23]",
				rows(activity, 1).toString());
		assertEquals("[GPS=1:10, Internet radio=2:11, Gaming=1:46, 3D gaming=1:00, Screen on=1:19]",
				rows(activity, 2).toString());
		assertEquals("45 %", text(activity, R.id.charge));
		assertEquals("Estimated time for charge level 45%", text(activity, R.id.textETA));
		// A reading of 45 % shows the battery40 image.
		assertEquals(R.drawable.battery40, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.batteryImage))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aNewReadingRedrawsTheScreen() {
		BatteryActivity activity = startAndPickFirstDevice();
		sendBattery(20, BatteryManager.BATTERY_STATUS_DISCHARGING, 3700, 250);
		assertEquals("20 %", text(activity, R.id.charge));
		// Idle time scales with the level: 10125 minutes / 45 = 225 a level, and 225 × 20 = 4500
		// minutes, which is 75:00.
		assertEquals("Idle=75:00", rows(activity, 1).get(0));
	}

	@Test
	public void backOnTheDeviceListSavesTheTickedDevice() {
		sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900, 287);
		start();
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(devices).clickOnItem(2);
		// Cancel stands in for back; the ticked position 2 is still saved, as device id 3.
		devices.cancel();
		idle();
		assertEquals(Long.valueOf(3), DatabaseHelper.getInstance(app).getUserDeviceInfo().getDeviceId());
	}

	@Test
	public void otherAsksForTheCapacityAndAnEmptyFieldSavesNothing() {
		sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900, 287);
		BatteryActivity activity = start();
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		// Other opens a second dialog for the capacity instead of ticking an entry.
		shadowOf(devices).clickOnItem(53);

		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(devices, custom);
		assertEquals("Other device", shadowOf(custom).getTitle().toString());
		// Pressing the positive button on an empty field stores no device at all.
		custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(DatabaseHelper.getInstance(app).getUserDeviceInfo());

		// The device list is still open underneath, so Other can be picked again.
		shadowOf(devices).clickOnItem(53);
		custom = ShadowAlertDialog.getLatestAlertDialog();
		EditText capacity = (EditText) shadowOf(custom).getView();
		capacity.setText("1500");
		custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		UserDeviceInfo stored = DatabaseHelper.getInstance(app).getUserDeviceInfo();
		assertEquals(Integer.valueOf(1500), stored.getCharge());
		assertEquals(Long.valueOf(UserDeviceInfo.CUSTOM_DEVICE_ID), stored.getDeviceId());
		// The custom capacity of 1500 is used for the rows at once.
		assertEquals("Idle=192:06", rows(activity, 1).get(0));
	}

	@Test
	public void capacityFieldTakesDigitsOnly() {
		sendBattery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 3900, 287);
		start();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(53);
		EditText capacity = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// A text with any non-digit is refused whole, leaving the field empty rather than holding
		// 150.
		capacity.setText("15a0");
		assertEquals("", capacity.getText().toString());
		capacity.setText("1500");
		assertEquals("1500", capacity.getText().toString());
		capacity.getText().clear();
		// When digits are typed one at a time, input stops after four of them.
		for (char digit : "123456".toCharArray()) {
			capacity.append(String.valueOf(digit));
		}
		assertEquals("1234", capacity.getText().toString());
	}

	@Test
	public void draggingTheSeekBarShowsThatLevelsTimes() {
		BatteryActivity activity = startAndPickFirstDevice();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		// setProgress alone reports fromUser false, which the listener ignores, so the test then
		// calls the listener itself with true.
		seekBar.setProgress(20);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20, true);

		// The rows show the same 75:00 as a real reading of 20, while the charge line keeps the
		// actual 45 %.
		assertEquals("Idle=75:00", rows(activity, 1).get(0));
		assertEquals("Estimated time for charge level 20%", text(activity, R.id.textETA));
		assertEquals("45 %", text(activity, R.id.charge));
	}

	@Test
	public void swipingFlipsBetweenTheTwoPages() {
		BatteryActivity activity = start();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
		View container = activity.findViewById(R.id.flipperContainer);

		// 400 to 50 is a leftward drag of 350, over the 100 needed, so the next page shows.
		swipe(container, 400, 50);
		assertEquals(1, flipper.getDisplayedChild());
		// right_in: the next page slides in from the right.
		assertEquals(1f, (Float) ReflectionHelpers.getField(flipper.getInAnimation(), "mFromXValue"), 0);
		// 50 to 400 drags to the right and goes back to page 0.
		swipe(container, 50, 400);
		assertEquals(0, flipper.getDisplayedChild());
		// right_out: the page leaves to the right.
		assertEquals(1f, (Float) ReflectionHelpers.getField(flipper.getOutAnimation(), "mToXValue"), 0);
	}

	private static void swipe(View view, float fromX, float toX) {
		// Sends one down event, four moves 10 ms apart, then up at 50 ms: 350 px in 50 ms is quick
		// enough for a fling. A fixed y of 100 keeps the vertical speed at zero.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void splashShowsItsLinesUntilTicked() {
		start();
		// On a first start the latest dialog is the splash.
		Dialog splash = ShadowDialog.getLatestDialog();
		LinearLayout lines = (LinearLayout) splash.findViewById(R.id.splash_text);
		// Its three lines come from the splash_text array, in order.
		assertEquals(3, lines.getChildCount());
		assertEquals(app.getResources().getStringArray(R.array.splash_text)[0],
				((TextView) lines.getChildAt(0)).getText().toString());

		((CheckBox) splash.findViewById(R.id.splash_check)).performClick();
		// After the box is ticked, a new start shows no splash and the latest dialog is an
		// AlertDialog instead.
		start();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void menuOpensEachScreen() {
		BatteryActivity activity = start();
		Class<?>[] screens = { WidgetList.class, SettingsActivity.class, TipsList.class, InfoActivity.class };
		int[] items = { R.id.menu_widgets, R.id.menu_settings, R.id.menu_tips, R.id.menu_info };
		for (int i = 0; i < items.length; i++) {
			// Each menu item records the screen it starts, and getNextStartedActivity takes them
			// one at a time.
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The publishers item opens a view intent on BatteryActivity.URL_PUBLISHER rather than one
		// of the app's screens.
		shadowOf(activity).clickMenuItem(R.id.menu_publishers);
		Intent publisher = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, publisher.getAction());
		assertEquals(BatteryActivity.URL_PUBLISHER, publisher.getDataString());
	}

	@Test
	public void learningToggleShowsItsStateAndAccuracy() {
		BatteryActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		// A RoboMenu filled through onCreateOptionsMenu lets item 5, the learning toggle, be read
		// and clicked without a real menu.
		activity.onCreateOptionsMenu(menu);
		assertEquals("Start learning", menu.getItem(5).getTitle().toString());
		// Samples are stored before the toggle so that its toast has an accuracy to report; 250 of
		// them give 30%.
		for (int i = 0; i < 250; i++) {
			DatabaseHelper.getInstance(app).addRegressionData(
					new com.garrivik.batterytimelite.regression.RegressionData(0, 50, 300, 10));
		}

		activity.onOptionsItemSelected(menu.getItem(5));
		assertEquals("Stop learning", menu.getItem(5).getTitle().toString());
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("Regression is ON", ((TextView) toast.findViewById(R.id.toast_regression_status)).getText());
		assertEquals("30% accurate", ((TextView) toast.findViewById(R.id.toast_regression_accuracy)).getText());

		activity.onOptionsItemSelected(menu.getItem(5));
		assertEquals("Start learning", menu.getItem(5).getTitle().toString());
		// This reads the view taken from the first toast, so the second toggle is expected to
		// rewrite that same view.
		assertEquals("Regression is OFF", ((TextView) toast.findViewById(R.id.toast_regression_status)).getText());
	}

	@Test
	public void infoScreenShowsTheInfoLayout() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		ViewGroup content = (ViewGroup) info.findViewById(android.R.id.content);
		// The info text is the first child of the content frame.
		assertEquals(app.getString(R.string.info_text), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
