/*
 * Lists widgets already downloaded, showing their sizes, a preview loaded from WidgetPersistence
 * and an install checkbox. A checkbox is ticked when its widget's name equals the widget name in
 * the saved Settings, and that box is remembered as cheched. Every row's checkbox is also kept by
 * position in checkboxes. Both are exposed so that the WidgetInstaller on each box, which receives
 * this adapter, can reach them. Long-pressing a row opens the widget through WidgetLoader.
 */
package com.garrivik.batterytimelite.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for store the downloaded Widgets in the list.
 * 
 * @see Widget
 */
public class DownloadedWidgetsAdapter extends ArrayAdapter<Widget>
{
	private List<Widget> widgets;
	
	private WidgetList widgetList;
	
	/**
	 * The last checkbox getView ticked because it matched the saved widget; it changes only on
	 * such a match or through setCheched.
	 */
	private CheckBox cheched; 
	
	private List<CheckBox> checkboxes = new ArrayList<CheckBox>();

	public DownloadedWidgetsAdapter(Context context, int textViewResourceId,
			List<Widget> items, WidgetList widgetList)
	{
		super(context, textViewResourceId, items);
		this.widgets = items;
		this.widgetList = widgetList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.downloadedwidgetrow, null);
		Settings settings = SettingsPersistence.getSettings(getContext());
		Widget widget = widgets.get(position);
		if (widget != null)
		{
			TextView widgetSize = (TextView) row.findViewById(R.id.widgetlist_downloaded_size);
			ImageView image = (ImageView) row.findViewById(R.id.widgetlist_downloaded);
			
			if (widgetSize != null)
			{
				widgetSize.setText(formatWidgetSizes(widget));
			}
			
			if (image != null)
			{
				image.setImageDrawable(getWidgetImage(widget));
			}
			
			CheckBox checkBox = (CheckBox) row.findViewById(R.id.check_installed);
			
			// Appends when no slot exists yet for this position, otherwise replaces the stored
			// box, so a re-inflated row's new checkbox takes over its slot.
			if (checkboxes.size() <= position)
			{
				checkboxes.add(checkBox);
			}
			else
			{
				checkboxes.set(position, checkBox);
			}
			
			if (checkBox != null)
			{
				// Without saved settings or a saved widget name, no box is ticked here.
				if (settings != null && settings.getWidgetName() != null && settings.getWidgetName().equals(widget.getName()))
				{
					checkBox.setChecked(true);
					cheched = checkBox;
				}
				
				checkBox.setOnClickListener(new WidgetInstaller(this, widget));
			}

		}
		
		row.setOnLongClickListener(new WidgetLoader(getContext(), widget, widgetList));
		
		return row;
	}
	
	public List<CheckBox> getCheckboxes()
	{
		return checkboxes;
	}
	
	public CheckBox getCheched()
	{
		return cheched;
	}

	public void setCheched(CheckBox cheched)
	{
		this.cheched = cheched;
	}

	private String formatWidgetSizes(Widget widget)
	{
		String result = "";
		for (int i = 0; i < widget.getSizes().size(); i++)
		{
			WidgetSize widgetSize = widget.getSizes().get(i);
			if (i > 0)
			{
				result += ", ";
			}
			result += widgetSize.toString();
		}
		return result;
	}

	private Drawable getWidgetImage(Widget widget)
	{
		// The cache is keyed by widget name; on a miss the preview is read synchronously through
		// WidgetPersistence and then stored.
		Drawable image = widgetList.getDownloadedWidgetImages().get(widget.getName());
		if (image == null)
		{
			try
			{
				image = new WidgetPersistence().getPreviewImage(widget);
				widgetList.getDownloadedWidgetImages().put(widget.getName(), image);
			}
			catch (OutOfMemoryError e)
			{
				// Clears the image caches through widgetList and retries once; a second
				// OutOfMemoryError returns null and leaves the preview empty.
				widgetList.clearWidgetImages();
				image = null;
				try
				{
					image = new WidgetPersistence().getPreviewImage(widget);
					widgetList.getDownloadedWidgetImages().put(widget.getName(), image);
				}
				catch (OutOfMemoryError ignore) {}
			}
		}
		return image;
	}

}
