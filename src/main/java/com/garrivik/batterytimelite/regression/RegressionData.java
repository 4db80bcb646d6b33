/*
 * A plain holder for one sample row. The four-argument constructor fills every field at once,
 * while the empty one leaves them all zero for setters to fill.
 */
package com.garrivik.batterytimelite.regression;

/**
 * One stored learning sample: the seconds a one-level drop took, and the voltage change over it.
 */
public class RegressionData {

	private int measurement;
	private int level;
	private long time;
	private int voltage;

	public RegressionData() {
	}

	/**
	 * Arguments run measurement, level, time, voltage; the tests build new RegressionData(0, 50,
	 * 300, 10) as 300 s for a 10 mV change at level 50.
	 */
	public RegressionData(int measurement, int level, long time, int voltage) {
		this.measurement = measurement;
		this.level = level;
		this.time = time;
		this.voltage = voltage;
	}

	public int getMeasurement() {
		return measurement;
	}

	public void setMeasurement(int measurement) {
		this.measurement = measurement;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
}
