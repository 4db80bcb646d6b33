/*
 * Walks through the widget gallery opened from the stats menu. It lists the catalog's designs with
 * their sizes, downloads one size through the size dialog, then installs, uninstalls and deletes
 * that design from the downloaded tab, checking the files under Widget.ROOTDIR and the saved
 * settings at each step. Sizes already on disk are left out of the offered list, and a download
 * that fails, or that has no external storage, changes nothing.
 */
package com.garrivik.batterytimelite.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.stats.BatteryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WidgetGalleryTest extends AppTestBase {

	@BeforeClass
	public static void servers() throws Exception {
		serveStubHosts();
	}

	/**
	 * Set by open and read by row and rows, so open must run first in every test.
	 */
	private WidgetList gallery;

	private WidgetList open() throws Exception {
		BatteryActivity stats = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		shadowOf(stats).clickMenuItem(R.id.menu_widgets);
		Intent intent = shadowOf(stats).getNextStartedActivity();
		gallery = Robolectric.buildActivity(WidgetList.class, intent).setup().get();
		// open returns only once the available-designs adapter exists, so rows reads a filled
		// list.
		waitFor(gallery, gallery.getAvailableWidgetsAdapter());
		return gallery;
	}

	/**
	 * Builds a new view on every call, with no recycled view passed in.
	 */
	private View row(int position) {
		return gallery.getListAdapter().getView(position, null, gallery.getListView());
	}

	/**
	 * Joins each row's description and size text with a space, so the first row gives "Plain bars
	 * 1x1, 2x2". A description id of 0 skips the description, which is how the downloaded tab's
	 * rows are read, by size only.
	 */
	private List<String> rows(int description, int sizes) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < gallery.getListAdapter().getCount(); i++) {
			View row = row(i);
			rows.add((description == 0 ? "" : ((TextView) row.findViewById(description)).getText() + " ")
					+ ((TextView) row.findViewById(sizes)).getText());
		}
		return rows;
	}

	@Test
	public void downloadInstallUninstallAndDeleteADesign() throws Exception {
		open();
		assertEquals("[Plain bars 1x1, 2x2, Wide blocks 2x2, 4x1]",
				rows(R.id.widgetlist_description, R.id.widgetlist_size).toString());

		row(0).findViewById(R.id.widgetlist_image).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.widget_sizes_title), shadowOf(sizes).getTitle().toString());
		// Going by the rows before and after, item 1 of the first design's sizes is 2x2.
		shadowOf(sizes).clickOnItem(1);
		yes();
		// Waits for the download's dialog to close before any files are checked.
		waitUntilClosed(ShadowDialog.getLatestDialog());

		WidgetPersistence persistence = new WidgetPersistence();
		for (BatteryState state : BatteryState.values()) {
			assertTrue(new File(persistence.getWidgetPath("bars", new WidgetSize("2x2"), state)).exists());
		}
		assertTrue(new File(Widget.ROOTDIR + "/bars/preview.png").exists());
		// Once it has been downloaded, 2x2 is no longer offered for bars.
		assertEquals("[Plain bars 1x1, Wide blocks 2x2, 4x1]",
				rows(R.id.widgetlist_description, R.id.widgetlist_size).toString());

		gallery.findViewById(R.id.tab_downloaded).performClick();
		waitFor(gallery, gallery.getDownloadedWidgetsAdapter());
		assertEquals("[2x2]", rows(0, R.id.widgetlist_downloaded_size).toString());

		View downloaded = row(0);
		// The checkbox view is kept because row() would build a new one on each call, so its
		// checked state is read from this same view.
		CheckBox installed = (CheckBox) downloaded.findViewById(R.id.check_installed);
		installed.performClick();
		assertEquals(app.getString(R.string.dialog_install_widget),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		yes();
		assertTrue(installed.isChecked());
		assertEquals("bars", SettingsPersistence.getSettings(app).getWidgetName());
		assertEquals("2x2", SettingsPersistence.getSettings(app).getWidgetSize());

		// A second click on the ticked box uninstalls the design, which leaves the saved widget
		// name empty.
		installed.performClick();
		yes();
		assertEquals("", SettingsPersistence.getSettings(app).getWidgetName());

		downloaded.performLongClick();
		yes();
		// A long press on the row, once confirmed, removes the design's whole folder.
		assertFalse(new File(Widget.ROOTDIR + "/bars").exists());
		assertEquals(0, gallery.getDownloadedWidgetsAdapter().getCount());
		assertEquals(3, gallery.getAvailableWidgetsAdapter().getCount());
	}

	@Test
	public void aDownloadedSizeIsNotOfferedAgain() throws Exception {
		// Images for bars at 1x1 are put on disk, one for every BatteryState, before the gallery
		// opens, so the catalog's 1x1 is left out of the offered sizes. bars stays among the
		// available names because its 2x2 size is still offered.
		Widget bars = new Widget();
		bars.setName("bars");
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (BatteryState state : BatteryState.values()) {
			new WidgetPersistence().saveWidgetImage(bars, new WidgetSize("1x1"), state, image);
		}
		open();
		assertEquals("[Plain bars 2x2, Wide blocks 2x2, 4x1]",
				rows(R.id.widgetlist_description, R.id.widgetlist_size).toString());
		assertEquals("[bars, blocks]", gallery.getAvailableWidgetNames().toString());
	}

	@Test
	public void withoutTheServerOrAnSdCardNothingIsDownloaded() throws Exception {
		open();
		// The hosts are withdrawn only after open, so the catalog has already loaded and only the
		// download fails.
		serveNothing();
		try {
			row(0).findViewById(R.id.widgetlist_image).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			yes();
			waitUntilClosed(ShadowDialog.getLatestDialog());
			// A failed download moves no size to the downloaded designs.
			assertEquals("[Plain bars 1x1, 2x2, Wide blocks 2x2, 4x1]",
					rows(R.id.widgetlist_description, R.id.widgetlist_size).toString());
			assertEquals(0, gallery.getDownloadedWidgetsAdapter().getCount());
		} finally {
			serveStubHosts();
		}

		// With the hosts back, removed external storage alone stops the second design's download,
		// and the click gives only the toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		row(1).findViewById(R.id.widgetlist_image).performClick();
		assertEquals("Insert SD Card", ShadowToast.getTextOfLatestToast());
	}
}
