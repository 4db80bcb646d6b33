/*
 * Shows a layout whose resource id AppConfigurer supplies, so which info layout appears is decided
 * there and not here.
 */
package com.garrivik.batterytimelite.stats;

import android.app.Activity;
import android.os.Bundle;

import com.garrivik.batterytimelite.utils.AppConfigurer;

/**
 * The info screen of the options menu.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfigurer.getInstance(this).getInfoId());
	}
}
