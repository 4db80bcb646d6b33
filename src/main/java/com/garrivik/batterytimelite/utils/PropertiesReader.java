/*
 * Loads the raw config resource as Java properties on first use and keeps the app.type value in
 * one shared instance, which AppConfigurer reads.
 */
package com.garrivik.batterytimelite.utils;

import android.content.Context;
import android.util.Log;

import com.garrivik.batterytimelite.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A class that responsible to return properties from the dedicated properties file.
 */
public class PropertiesReader
{
	
	private static PropertiesReader instance;
	
	private String appType;
	
	private PropertiesReader(Context context)
	{
		InputStream rawResource = context.getResources().openRawResource(R.raw.config);

		Properties properties = new Properties();
		try
		{
			properties.load(rawResource);

			appType = properties.getProperty("app.type");
		}
		catch (IOException e)
		{
			// On a read failure the error is logged and appType stays null, which AppConfigurer
			// treats as lite.
			Log.e("battery", e.getMessage());
		}
		finally
		{
			try
			{
				rawResource.close();
			}
			catch (IOException ignore)
			{
			}
		}
	}
	
	/**
	 * Built once, with the first caller's context.
	 */
	public static PropertiesReader getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PropertiesReader(context);
		}
		return instance;
	}
	
	public String getAppType()
	{
		return appType;
	}

}
