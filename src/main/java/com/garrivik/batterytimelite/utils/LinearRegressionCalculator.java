/*
 * Fits a least-squares line, y = offset + slope times x, to the paired samples and evaluates it at
 * xValue.
 */
package com.garrivik.batterytimelite.utils;

/**
 * A calculator that calculate the statistical linear regression.
 */
public class LinearRegressionCalculator
{
	
	/**
	 * Calculate the linear regression. 
	 * 
	 * @param xValues array of x values
	 * @param yValues array of y values
	 * @param xValue value of x to calculate y
	 * @return y value using linear regression
	 */
	public static double calculateDependency(long[] xValues, long[] yValues, long xValue) throws Exception
	{
		// The arrays must be non-null and of equal length; empty arrays pass this check, and their
		// 0/0 means make the result NaN.
		if (xValues == null || yValues == null || xValues.length != yValues.length)
		{
			throw new Exception("incorrect arguments");
		}
		
		long xValuesTotal = 0;
		long yValuesTotal = 0;
		for (int i = 0 ; i < xValues.length ; i++)
		{
			xValuesTotal += xValues[i];
			yValuesTotal += yValues[i];
		}
		double xValuesAverage = (double)xValuesTotal / xValues.length;
		double yValuesAverage = (double)yValuesTotal / yValues.length;
		
		double xValuesDifference = 0;
		double xyValuesDifference = 0;
		for (int i = 0 ; i < xValues.length ; i++)
		{
			xValuesDifference += (xValues[i] - xValuesAverage) * (xValues[i] - xValuesAverage);
			xyValuesDifference += (xValues[i] - xValuesAverage) * (yValues[i] - yValuesAverage); 
		}
		
		double slope = 0;
		// When every x is equal both sums are zero, so slope stays 0 and the result is the mean of
		// y.
		if (xyValuesDifference != 0)
		{
			slope = xyValuesDifference / xValuesDifference;
		}
		double offset = yValuesAverage - slope * xValuesAverage;
		
		// Example: x {0,10,20}, y {100,80,60} give means 10 and 80, sums 200 and -400, slope -2
		// and offset 100, so xValue 30 returns 40.
		double result = offset + (xValue * slope);		
		
		return result;
	}

}
