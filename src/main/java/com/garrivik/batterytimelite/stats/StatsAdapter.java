/*
 * Builds one list row per BatteryTime item, showing only its display name in the stats_title view
 * of a newly inflated statsrow_pro layout, whatever the configured app type.
 */
package com.garrivik.batterytimelite.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.objects.BatteryTime;

public class StatsAdapter extends ArrayAdapter
{
	public StatsAdapter(Context context, int textViewResourceId, Object[] objects)
	{
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The array given to the constructor must hold only BatteryTime objects, because any other
		// element makes this cast throw ClassCastException.
		BatteryTime batteryTime = (BatteryTime) getItem(position);
			
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View statsRow = inflater.inflate(R.layout.statsrow_pro, null);
		
		TextView title = (TextView) statsRow.findViewById(R.id.stats_title);
		title.setText(batteryTime.getDisplayName());
			
		return statsRow;
	}
}
