package com.garrivik.batterytimelite.ui;

/**
 * A listener notified when a tab is selected.
 */
public interface TabListener
{
	
	/**
	 * Invoked when a tab has been selected.
	 * @param tab the tab selected.
	 */
	void onTabSelected(Tab tab);
	
}
