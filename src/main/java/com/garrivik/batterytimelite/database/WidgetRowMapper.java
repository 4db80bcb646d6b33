/*
 * Builds a Widget from the first cursor row only: column 0 is the name, and columns 1 and 2 give
 * the width and height of the single size it adds. Returns null when there is no row or the name
 * is null.
 */
package com.garrivik.batterytimelite.database;

import android.database.Cursor;

import com.garrivik.batterytimelite.widgets.Widget;
import com.garrivik.batterytimelite.widgets.WidgetSize;

public class WidgetRowMapper {

	public Widget mapResult(Cursor cursor){
		Widget widget;
		if (cursor.moveToNext()){
			if(cursor.getString(0) == null)
				widget = null;
			else{
				widget = new Widget();
				widget.setName(cursor.getString(0));
				WidgetSize widgetSize = new WidgetSize();
				widgetSize.setWidth(cursor.getInt(1));
				widgetSize.setHeight(cursor.getInt(2));
				widget.addSize(widgetSize);
			}
		}else{
			widget = null;
		}	
		return widget;
	}
	
}
