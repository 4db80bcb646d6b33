/*
 * Keeps a battery receiver registered while the service runs and pushes fresh views to the small,
 * medium and large widgets each time the service is started. Because the receiver starts this
 * service on every battery broadcast, each battery change leads to a widget refresh.
 */
package com.garrivik.batterytimelite.stats;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.garrivik.batterytimelite.widgets.LargeWidgetProvider;
import com.garrivik.batterytimelite.widgets.MediumWidgetProvider;
import com.garrivik.batterytimelite.widgets.SmallWidgetProvider;

public class BatteryService extends Service {
	private BatteryBroacastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		registerReceiver();
		buildUpdate(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerReceiver();
		buildUpdate(this);
		// The system does not recreate the service after killing it; it runs again only on the
		// next startService call.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		receiver = null;
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		registerReceiver();
		return null;
	}

	private void registerReceiver() {
		// The null check stops repeated starts from registering a second receiver; onDestroy
		// resets the field, so a later start registers again.
		if (receiver == null) {
			receiver = new BatteryBroacastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Each provider's views go to every instance of that provider through its ComponentName; a
	 * provider that returns null views leaves its widgets unchanged.
	 */
	public void buildUpdate(Context context) {
		RemoteViews updateViews = new SmallWidgetProvider().buildUpdate(context);
		ComponentName thisWidget = new ComponentName(this, SmallWidgetProvider.class);
		if (thisWidget != null) {
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			if (manager != null && updateViews != null) {
				manager.updateAppWidget(thisWidget, updateViews);
			}
		}

		updateViews = new MediumWidgetProvider().buildUpdate(context);
		thisWidget = new ComponentName(this, MediumWidgetProvider.class);
		if (thisWidget != null) {
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			if (manager != null && updateViews != null) {
				manager.updateAppWidget(thisWidget, updateViews);
			}
		}

		updateViews = new LargeWidgetProvider().buildUpdate(context);
		thisWidget = new ComponentName(this, LargeWidgetProvider.class);
		if (thisWidget != null) {
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			if (manager != null && updateViews != null) {
				manager.updateAppWidget(thisWidget, updateViews);
			}
		}
	}
}
