/*
 * Makes a group of tabs act as one selector. Each added tab's button gets a listener that marks
 * the clicked tab selected and shows its layout, marks every other tab normal and hides its
 * layout, then notifies the TabListener if one is set.
 */
package com.garrivik.batterytimelite.ui;

import android.view.View;

import com.garrivik.batterytimelite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab manager.
 */
public class TabManager
{

	private List<Tab> tabs = new ArrayList<Tab>();

	private TabListener listener;

	/**
	 * Add a tab to manage.
	 * 
	 * @param tab to be managed
	 */
	public void addTab(Tab tab)
	{
		tabs.add(tab);
		tab.getButton().setOnClickListener(new TabClickedListener(tab));
	}

	/**
	 * Set the tab listener to be invoked when a tab is clicked.
	 * 
	 * @param listener to be invoked
	 */
	public void setTabListener(TabListener listener)
	{
		this.listener = listener;
	}

	private class TabClickedListener implements View.OnClickListener
	{

		private Tab tab;

		/**
		 * Create a TabClickedListener with parameter.
		 * 
		 * @param tab to be managed
		 */
		public TabClickedListener(Tab tab)
		{
			this.tab = tab;
		}

		public void onClick(View v)
		{

			for (Tab tab : tabs)
			{
				// Tab does not override equals, so this checks identity; a tab added twice matches
				// at both entries.
				if (tab.equals(this.tab))
				{
					tab.getButton().setBackgroundResource(R.drawable.tab_selected);
					tab.getLayout().setVisibility(View.VISIBLE);
				}
				else
				{
					tab.getButton().setBackgroundResource(R.drawable.tab_normal);
					tab.getLayout().setVisibility(View.GONE);
				}
			}

			if (listener != null)
			{
				listener.onTabSelected(this.tab);
			}
		}
	}

}
