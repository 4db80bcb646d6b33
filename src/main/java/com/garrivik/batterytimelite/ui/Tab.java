/*
 * Pairs a tab id with its button view and the content view that TabManager shows or hides when
 * that button is clicked.
 */
package com.garrivik.batterytimelite.ui;

import android.view.View;

public class Tab
{
	
	private String id;
	
	private View button;
	
	private View layout;
	
	public Tab(String id, View button, View layout)
	{
		this.id = id;
		this.button = button;
		this.layout = layout;
	}
	
	public String getId()
	{
		return id;
	}

	public View getButton()
	{
		return button;
	}

	/**
	 * TabManager attaches its click listener in addTab, so a button set after that has no
	 * listener.
	 */
	public void setButton(View button)
	{
		this.button = button;
	}
	
	public View getLayout()
	{
		return layout;
	}
	
	public void setLayout(View layout)
	{
		this.layout = layout;
	}

}
