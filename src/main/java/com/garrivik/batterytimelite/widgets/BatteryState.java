/*
 * Battery states, each with a short label that toString returns instead of the constant name; for
 * example, STATE_CHARGING prints as "charging".
 */
package com.garrivik.batterytimelite.widgets;

/**
 * Enum that indicates the curent battery state.
 */
public enum BatteryState
{
	
	STATE_FULL("full"),
	STATE_25("25"),
	STATE_50("50"),
	STATE_75("75"),
	STATE_CHARGING("charging");
	
	private String name;
	
	BatteryState(String name)
	{
		this.name = name;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
}
