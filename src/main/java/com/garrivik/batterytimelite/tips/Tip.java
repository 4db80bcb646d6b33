/*
 * Wraps one tip's text, set once at construction and read through getValue.
 */
package com.garrivik.batterytimelite.tips;

/**
 * One tip of the downloaded tips file.
 */
public class Tip
{
	private String value;

	public Tip(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
