/*
 * Builds the RemoteViews for the small home-screen widget. buildUpdate inflates the default widget
 * layout, applies the click action, text and image from BatteryTimeWidgetProvider, and asks for
 * the SMALL size. The id overrides give the base class the view ids that exist in that layout.
 */
package com.garrivik.batterytimelite.widgets;

import android.content.Context;
import android.widget.RemoteViews;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.objects.BatteryTimeWidgetProvider;

public class SmallWidgetProvider extends BatteryTimeWidgetProvider {



    @Override
    public RemoteViews buildUpdate(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        setOnClickActivity(context,updateViews);
        setWidgetText(context,updateViews);
        // The size passed here has to match the layout above, or the image for another size would
        // be drawn into these views.
        updateWidgetImage(context, updateViews,WidgetSize.SMALL);
        return updateViews;

    }

    @Override
	protected int getWidgetFull() {
		return R.id.widgetfull;
	}

    @Override
	protected int getWidget25() {
		return R.id.widget25;
	}

    @Override
	protected int getWidget50() {
		return R.id.widget50;
	}

    @Override
	protected int getWidget75() {
		return R.id.widget75;
	}

    @Override
	protected int getCharging() {
		return R.id.charging;
	}

    
}
