/*
 * Chooses, once per process, the lite or pro set of layout resource ids from the app.type value
 * that PropertiesReader reads. It hands the same instance to every caller, and screens such as
 * TipsList ask it which layout to inflate.
 */
package com.garrivik.batterytimelite.utils;

import android.content.Context;

import com.garrivik.batterytimelite.R;

/**
 * A class to store in a dedicated place the versions support in the application.
 */
public class AppConfigurer
{
	
	public static final String TYPE_LITE = "lite";
	
	public static final String TYPE_PRO = "pro";
	
	private static AppConfigurer instance;
	
	private String appType;
	
	private int mainId;
	
	private int statsRowId;
	
	private int widgetlistId;
	
	private int tipslistId;
	
	private int infoId;
	
	private AppConfigurer(Context context)
	{
		appType = PropertiesReader.getInstance(context).getAppType();
		// A missing value or "lite" selects lite; any other string, such as "pro" or a mistyped
		// value, selects pro, and appType is set to TYPE_PRO.
		if (appType == null || appType.equals(TYPE_LITE))
		{
			appType = TYPE_LITE;
			mainId = R.layout.main_lite;
			statsRowId = R.layout.statsrow_lite;
			widgetlistId = R.layout.widgetlist_lite;
			infoId = R.layout.info_lite;
			tipslistId = R.layout.tipslist_lite;
		}
		else
		{
			appType = TYPE_PRO;
			mainId = R.layout.main_pro;
			statsRowId = R.layout.statsrow_pro;
			widgetlistId = R.layout.widgetlist_pro;
			infoId = R.layout.info_pro;
			tipslistId = R.layout.tipslist_pro;
		}
		
	}
	
	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored.
	 */
	public static AppConfigurer getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppConfigurer(context);
		}
		return instance;
	}

	public int getMainId()
	{
		return mainId;
	}
	
	public int getStatsRowId()
	{
		return statsRowId;
	}
	
	public int getWidgetlistId()
	{
		return widgetlistId;
	}
	
	public int getInfoId()
	{
		return infoId;
	}
	
	public int getTipslistId()
	{
		return tipslistId;
	}
	
	public String getAppType()
	{
		return appType;
	}

}
