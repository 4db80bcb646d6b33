/*
 * Lists widgets that can be downloaded, showing each one's description, its comma-joined sizes and
 * a preview image. Previews come from the WidgetList cache keyed by preview URL. On a cache miss
 * an ImageLoader downloads the picture in the background, sets it on the view and adds it to that
 * cache. If an OutOfMemoryError occurs while starting the loader, the caches are cleared and the
 * loader is started once more. Tapping the preview hands the widget to a WidgetLoader.
 */
package com.garrivik.batterytimelite.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivik.batterytimelite.R;

import java.util.List;

/**
 * Adapter for store the Widgets in the list.
 * 
 * @see Widget
 * @see WidgetLoader
 */
public class AvailableWidgetsAdapter extends ArrayAdapter<Widget>
{
	private List<Widget> widgets;
	
	private WidgetList widgetList;

	public AvailableWidgetsAdapter(Context context, int textViewResourceId,
			List<Widget> items, WidgetList widgetList)
	{
		super(context, textViewResourceId, items);
		// This is the same list the base class holds, and getView reads it directly by position.
		this.widgets = items;
		this.widgetList = widgetList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.availablewidgetrow, null);
		Widget widget = widgets.get(position);
		if (widget != null)
		{
			TextView widgetdesc = (TextView) row.findViewById(R.id.widgetlist_description);
			TextView widgetSize = (TextView) row.findViewById(R.id.widgetlist_size);
			ImageView widgetimage = (ImageView) row.findViewById(R.id.widgetlist_image);

			if (widgetdesc != null)
			{
				widgetdesc.setText(widget.getDescription());
			}
			
			if (widgetSize != null)
			{
				widgetSize.setText(formatWidgetSizes(widget));
			}

			if (widgetimage != null)
			{
				// On a cache miss the view gets null for now and is filled when its loader
				// finishes.
				widgetimage.setImageDrawable(getImageHandleException(widget.getPreviewURL(), widgetimage));
				widgetimage.setOnClickListener(new WidgetLoader(getContext(), widget, widgetList));
			}
		}
		return row;
	}

	/**
	 * To handle the memory exception temporaly, the image will be recreated 
	 * but if another exception occure, it goes blank.
	 * 
	 * @param imageURL 
	 * @param imageView 
	 * @return Drawable
	 */
	private Drawable getImageHandleException(String imageURL, ImageView imageView)
	{
		// Keyed by URL, so widgets that share a preview URL share one drawable.
		Drawable image = widgetList.getAvailableWidgetImages().get(imageURL);
		if (image == null)
		{
			try
			{
				image = getImage(imageURL, imageView);
			}
			catch (OutOfMemoryError e)
			{
				// Clears the image caches through widgetList, then tries once more; a second
				// OutOfMemoryError leaves the image blank.
				widgetList.clearWidgetImages();
				image = null;
				try
				{
					image = getImage(imageURL, imageView);
				}
				catch (OutOfMemoryError ignore)
				{
				}
			}
		}
		return image;
	}

	/**
	 * Asynchronously download the image; the loader sets it on the view when done.
	 * 
	 * @param imageURL 
	 * @param imageView 
	 * @return always null
	 * @throws OutOfMemoryError
	 */
	private Drawable getImage(String imageURL, ImageView imageView) throws OutOfMemoryError
	{
		System.out.println("imageURL = " + imageURL);
		
		// Passing the cache map lets the loader store the drawable under imageURL when it
		// completes.
		ImageLoader imageLoader = new ImageLoader(imageURL, imageView, widgetList.getAvailableWidgetImages());
		imageLoader.execute();
		
		return null;
	}

	private String formatWidgetSizes(Widget widget)
	{
		String result = "";
		// Joins the toString of each WidgetSize with ", ": sizes a and b give "a, b", and no sizes
		// give "".
		for (int i = 0; i < widget.getSizes().size(); i++)
		{
			WidgetSize widgetSize = widget.getSizes().get(i);
			if (i > 0)
			{
				result += ", ";
			}
			result+=widgetSize.toString();
		}
		return result;
	}
}
