/*
 * Replaces Toast.makeText under Robolectric so that each text toast carries a TextView holding its
 * text.
 */
package com.garrivik.batterytimelite;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android below target 30 gives a text toast its view, which BatteryActivity.showToast reads;
 * Robolectric's toast has none. This gives it one, as the device does.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// The parent shadow still builds the toast, so it keeps Robolectric's own behaviour and
		// only the view is added.
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		// After this, getView returns a TextView with the same text.
		toast.setView(view);
		return toast;
	}
}
