/*
 * Holds fixed advertising settings as private constants, namely client and channel identifiers,
 * the company and app names and a keyword list, next to a static setup entry point that takes no
 * arguments.
 */
package com.garrivik.batterytimelite.ads;

public class AdsManager {

	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	
	private static final String CHANNEL_ID = "YOUR_CHANNEL_ID";
	
	private static final String COMPANY_NAME = "Sample Studio";
	private static final String APP_NAME = "BatteryTime Lite";
	
	/**
	 * The keywords form one comma-separated string in which the words of a term are joined by '+'
	 * instead of spaces, as in battery+apps.
	 */
	private static final String KEYWORDS = "" +
																					"battery+apps," +
																					"widgets+design," +
																					"power," +
																					"conservation," +
																					"battery+management," +
																					"entertainment," +
																					"google+nexus+one," +
																					"motorola+droid," +
																					"verizon+wireless," +
																					"motorola+droid+x," +
																					"htc+dream," +
																					"telecommunications," +
																					"htc+incredible," +
																					"battery+case," +
																					"samsung+galaxy+s," +
																					"sprint+nextel, " +
																					"android+apps, " +
																					"android+accessories," +
																					"android+phones, " +
																					"android+tablets";
	
	public static void setup(){
	}
	
}
