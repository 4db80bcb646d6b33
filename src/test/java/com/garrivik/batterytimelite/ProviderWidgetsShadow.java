/*
 * Replaces the provider-wide updateAppWidget of Robolectric's widget manager by forwarding it to
 * the overload that takes widget ids.
 */
package com.garrivik.batterytimelite;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Android's widget host applies an update for a provider to every widget of that provider;
 * Robolectric's widget manager leaves that call out. This does it as the host does.
 */
@Implements(AppWidgetManager.class)
public class ProviderWidgetsShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// The ids bound to the provider are looked up and updated together; with none bound the
		// array is empty and nothing changes.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
