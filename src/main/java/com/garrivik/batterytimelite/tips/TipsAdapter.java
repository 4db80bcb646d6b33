/*
 * Renders each Tip as a newly inflated tipsrow view and sets its tip_value text from the tip's
 * value; a null item, or a layout without that view, gives back the row with no text set.
 */
package com.garrivik.batterytimelite.tips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrivik.batterytimelite.R;

import java.util.List;

public class TipsAdapter extends ArrayAdapter<Tip>
{
	public TipsAdapter(Context context, int textViewResourceId, List<Tip> tips)
	{
		// ArrayAdapter keeps this list itself, so TipsList can append to it and then call
		// notifyDataSetChanged.
		super(context, textViewResourceId, tips);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tipRow = inflater.inflate(R.layout.tipsrow, null);

		Tip tip = getItem(position);
		if (tip != null)
		{
			TextView tipValue = (TextView) tipRow.findViewById(R.id.tip_value);
			if (tipValue != null)
			{
				tipValue.setText(tip.getValue());
			}
		}

		return tipRow;
	}

}
