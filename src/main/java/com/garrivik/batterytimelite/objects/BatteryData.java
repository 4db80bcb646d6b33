/*
 * Holds one battery reading in plain fields with matching getters and setters. Nothing converts or
 * checks a value, so units and ranges are whatever the caller stores. The only field with a value
 * of its own is time, which is taken when the object is built.
 */
package com.garrivik.batterytimelite.objects;

import java.util.Date;

/**
 * One battery reading, as delivered by ACTION_BATTERY_CHANGED. Its time is when it was taken.
 */
public class BatteryData {

	private int level;
	private int maxLevel;
	private int status;
	private int temperature;
	private int voltage;
	private int deltaVoltage;
	private String technology;
	/**
	 * Epoch milliseconds from the system clock at construction. setTime replaces it when the
	 * reading should carry some other moment.
	 */
	private long time = new Date().getTime();

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public int getDeltaVoltage() {
		return deltaVoltage;
	}

	public void setDeltaVoltage(int deltaVoltage) {
		this.deltaVoltage = deltaVoltage;
	}

	public String getTechnology() {
		return technology;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
