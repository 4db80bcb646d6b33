/*
 * Gives every Robolectric test the same start: a new database helper, an emptied SD card directory
 * reported as mounted, and the application object. The static helpers post battery readings, drain
 * the main looper, wait on background work by polling, and answer dialogs. They also steer the
 * app's http traffic, through proxy system properties, either to stub hosts or to a dead port.
 */
package com.garrivik.batterytimelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import com.garrivik.batterytimelite.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import hosts.StubHosts;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts on a freshly installed app: the database helper, kept in a static field, is
 * dropped with the previous test's files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	/** The SD card: one path for the whole run, as the app keeps it in static fields. */
	private static final File SD_CARD = new File("target/sdcard").getAbsoluteFile();

	@Before
	public void freshInstall() {
		// Clearing the static singleton makes the next DatabaseHelper.getInstance build a new
		// helper for this test's application instead of handing back the previous test's.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "_instance", null);
		app = RuntimeEnvironment.getApplication();
		// Deleting and then recreating the directory empties it of anything the previous test
		// wrote.
		delete(SD_CARD);
		SD_CARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SD_CARD.toPath());
		// Reported as mounted so that storage checks in the app find the card usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Works depth first: children go before their directory because File.delete does not remove a
	 * directory that still has entries. listFiles returns null for a plain file or a missing path,
	 * which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static StubHosts stubHosts;

	/** Points the app's http URLs at the stand-in for the tips and widget servers. */
	protected static void serveStubHosts() throws IOException {
		// Built once per run and kept in a static field, so later calls reuse the same server;
		// port 0 lets the system choose a free port.
		if (stubHosts == null) {
			stubHosts = new StubHosts(new File("stubs"), 0);
		}
		// The standard http.proxyHost and http.proxyPort properties send the JVM's http
		// connections through this host and port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stubHosts.getPort()));
	}

	/** Points the app's http URLs at a port where no server listens, as with no network. */
	protected static void serveNothing() throws IOException {
		// Binding to port 0 and closing at once yields a port that was free a moment ago and now
		// has no listener, so connections to it are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	/** The battery reading a device broadcasts, sticky as ACTION_BATTERY_CHANGED is. */
	protected static Intent battery(int level, int status, int voltage, int temperature) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	protected void sendBattery(int level, int status, int voltage, int temperature) {
		// The broadcast is sticky, so a receiver registered later still gets the last reading; the
		// idle call then runs the receivers now due.
		app.sendStickyBroadcast(battery(level, status, voltage, temperature));
		idle();
	}

	protected static void idle() {
		// Runs every task queued on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's background threads finish and their messages reach the screen. */
	protected static void waitFor(ListActivity list, ListAdapter adapter) throws InterruptedException {
		// Runs up to 200 rounds, about four seconds of real sleep, and stops once the list shows
		// the expected adapter with items in it. The sleep gives background threads real time, and
		// idleFor moves the looper's clock 10 ms so that their posted messages are delivered. On
		// timeout it returns quietly, and the caller's assertions then fail.
		for (int i = 0; i < 200 && (list.getListAdapter() != adapter || adapter.isEmpty()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Lets a background job finish until it closes its progress dialog. */
	protected static void waitUntilClosed(Dialog dialog) throws InterruptedException {
		// Uses the same 200-round limit; idle delivers the message that dismisses the dialog.
		for (int i = 0; i < 200 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Answers Yes in the latest dialog. */
	protected static void yes() {
		// Throws a NullPointerException if no alert dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
