/*
 * Downloads an image from a URL on a background thread. Back on the UI thread it sets the image on
 * an ImageView, but only if the task was not cancelled and the view still exists.
 */
package com.garrivik.batterytimelite.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * AsynTask that provide ability to downdload the image asychronously.
 */
public class ImageDonloaderTask extends AsyncTask 
{

	private Drawable drawable;

	private String imageURL;
	
	/**
	 * Holds the imageView in a weak reference instead of direct access.
	 */
	private WeakReference<ImageView> imageViewReference;

	/**
	 * Create a ImageDonloaderTask with parameter.
	 * 
	 * @param imageView has to be filled with the image
	 * @param imageURL url of the image to fill with
	 */
	public ImageDonloaderTask(ImageView imageView, String imageURL)
	{
		// A weak reference does not keep the view from being collected, so the view may be gone by
		// the time onPostExecute runs.
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.imageURL = imageURL;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		Drawable drawable = null;
		try
		{
			URL url = new URL(imageURL);
			InputStream is = url.openStream();
			try
			{
				drawable = Drawable.createFromStream(is, "src");
			}
			finally
			{
				is.close();
			}
		}
		catch (Exception e)
		{
		}
		// An Exception while opening or decoding is swallowed and null is returned, so
		// onPostExecute leaves the view unchanged.
		return drawable;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		drawable = (Drawable) result;
		// A cancelled task throws its result away.
		if (isCancelled())
		{
			drawable = null;
		}

		if (imageViewReference != null)
		{
			if (drawable != null)
			{
				ImageView imageView = imageViewReference.get();
				if (imageView != null)
				{
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}

}
