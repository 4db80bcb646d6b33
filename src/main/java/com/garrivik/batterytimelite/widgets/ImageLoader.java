/*
 * Downloads a drawable from a URL off the UI thread. Unless the task is cancelled, it then sets
 * the drawable on the given ImageView and stores it in the shared cache under that URL.
 * OutOfMemoryError is rethrown; other failures are printed and give null, which is still set and
 * cached.
 */
package com.garrivik.batterytimelite.widgets;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * AsyncTask that provide ability to download images async.
 */
public class ImageLoader extends AsyncTask
{

	private ImageView imageView;
	
	private String imageURL;
	
	/**
	 * Map supplied by the caller; AvailableWidgetsAdapter passes WidgetList's available-image
	 * cache. It is written only in onPostExecute, on the UI thread.
	 */
	private LinkedHashMap<String, Drawable> widgetImages;
	
	/**
	 * Create an ImageLoader with parameters.
	 * 
	 * @param imageURL the url of the image
	 * @param imageView the imageView where the image has to be set
	 * @param widgetImages for store the one that already loaded
	 */
	public ImageLoader(String imageURL, ImageView imageView, LinkedHashMap<String, Drawable> widgetImages)
	{
		this.imageURL = imageURL; 
		this.imageView = imageView;
		this.widgetImages = widgetImages;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return downloadDrawable();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if (!isCancelled())
		{
			if (imageView != null)
			{
				imageView.setImageDrawable((Drawable) result);
			}
			if (widgetImages != null)
			{
				// A null result is stored too, so a later lookup for this URL returns null, just
				// as on a miss.
				widgetImages.put(imageURL, (Drawable) result);
			}
		}
	}
	
	private Drawable downloadDrawable()
	{
		Drawable draw = null;
		try
		{
			URL url = new URL(imageURL);
			
			InputStream is = url.openStream();
			try
			{
				draw = Drawable.createFromStream(is, "src");
			}
			finally
			{
				is.close();
			}
		}
		catch (OutOfMemoryError e)
		{
			throw e;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return draw;
	}

}
