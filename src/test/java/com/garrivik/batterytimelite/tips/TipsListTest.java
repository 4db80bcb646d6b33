/*
 * Drives the tips screen through Robolectric: one test opens it from the stats screen's menu and
 * checks the list built from the downloaded tips, and the other builds it with nothing served and
 * expects the loading dialog to close on an empty list. The hosts are served once for the whole
 * class, so a test that withdraws them must restore them before it ends.
 */
package com.garrivik.batterytimelite.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivik.batterytimelite.AppTestBase;
import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.stats.BatteryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TipsListTest extends AppTestBase {

	@BeforeClass
	public static void servers() throws Exception {
		serveStubHosts();
	}

	@Test
	public void theTipsListShowsEachDownloadedTip() throws Exception {
		BatteryActivity stats = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		shadowOf(stats).clickMenuItem(R.id.menu_tips);
		// The menu click only records the start intent, and the tips activity is then built from
		// that recorded intent.
		Intent intent = shadowOf(stats).getNextStartedActivity();
		TipsList tips = Robolectric.buildActivity(TipsList.class, intent).setup().get();

		// The list is read only after waitFor has been given the adapter, so the count and texts
		// below are checked against a filled list.
		waitFor(tips, tips.getListAdapter());
		ListView list = tips.getListView();
		assertEquals(4, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tip_value);
		assertEquals("Lower the screen brightness, or let it follow the light.", first.getText().toString());
		assertEquals("Close apps that keep syncing in the background.",
				((Tip) list.getAdapter().getItem(3)).getValue());
	}

	@Test
	public void theLoadingDialogClosesWhenTheTipsCantBeHad() throws Exception {
		serveNothing();
		try {
			TipsList tips = Robolectric.buildActivity(TipsList.class).setup().get();
			Dialog loading = ShadowDialog.getLatestDialog();
			waitUntilClosed(loading);
			assertFalse(loading.isShowing());
			// After the failure an empty adapter is expected, not a null one, since getCount is
			// called on it directly.
			assertEquals(0, tips.getListAdapter().getCount());
		} finally {
			// This runs in finally because @BeforeClass serves the hosts only once, so a failed
			// assertion here would otherwise leave the other test without them.
			serveStubHosts();
		}
	}
}
