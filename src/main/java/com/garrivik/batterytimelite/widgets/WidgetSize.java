/*
 * Holds a width and height read from and written as text of the form WxH, such as 4x1. That text
 * names the size directories on disk and decides equality and hashing.
 */
package com.garrivik.batterytimelite.widgets;

import java.text.ParseException;
import java.util.StringTokenizer;

public class WidgetSize {
	private int width;
	private int height;
	
	public static final String LARGE = "4x1";
	public static final String MEDIUM = "2x2";
	public static final String SMALL = "1x1";
	private static final String DELIMETER = "x";
	
	public WidgetSize() {
	}
	
	public WidgetSize(String widgetSize) throws ParseException {
		parseSize(widgetSize);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public String getSizeAsString() {
		return width + "x" + height;
	}
	
	public void parseSize(String widgetSize) throws ParseException {
		if (widgetSize == null) {
			throw new ParseException("Wrong size format. Expected [width]x[height] (1x1), found: " + widgetSize, 0);
		}
		StringTokenizer stringTokenizer = new StringTokenizer(widgetSize, DELIMETER);
		// StringTokenizer skips empty tokens. So "4x1" gives 4 and 1, "4x" gives one token and
		// fails, and "x4x1" still parses as 4 by 1.
		if (stringTokenizer.countTokens() != 2) {
			throw new ParseException("Wrong size format. Expected [width]x[height] (1x1), found: " + widgetSize, 0);
		}
		
		try{
			width = Integer.parseInt(stringTokenizer.nextToken());
			height = Integer.parseInt(stringTokenizer.nextToken());
		} catch (NumberFormatException e) {
			throw new ParseException("Wrong size format. Expected: [width]x[height], found: " + widgetSize, 0);
		}
	}
	
	@Override
	public String toString() {
		return String.valueOf(width) + DELIMETER + String.valueOf(height);
	} 
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WidgetSize)) {
			return false;
		}
		WidgetSize w = (WidgetSize) o;
		// Two sizes are equal when their WxH strings match, so 2x2 parsed twice compares equal.
		return this.toString().equals(w.toString());
	}

	@Override
	public int hashCode() {
		// Equal sizes have equal strings, so they hash alike.
		return toString().hashCode();
	}
}
