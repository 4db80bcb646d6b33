/*
 * A plain mutable pair of a sample count and a fitted slope; it does no fitting itself and checks
 * neither value.
 */
package com.garrivik.batterytimelite.regression;

/**
 * A count of samples and the slope fitted over them.
 */
public class Measurement {

	private int count;
	private double slope;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getSlope() {
		return slope;
	}

	public void setSlope(double slope) {
		this.slope = slope;
	}
}
