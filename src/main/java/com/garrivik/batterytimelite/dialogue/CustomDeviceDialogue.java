package com.garrivik.batterytimelite.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.stats.BatteryActivity;

/**
 * Custom device pop-up dialogue class. Shows a dialogue that allows users
 * to input their device's capacity.
 *
 */
public class CustomDeviceDialogue {

    // The parent activity that created this dialog.
    private Activity activity;

    // A reference to the database helper of the activity.
    private DatabaseHelper database;

    // The EditText view holding the user's device capacity.
    private EditText capacityField;

    // The Battery activity.
    private BatteryActivity batteryActivity;

    /**
     * @param activity The parent activity that created the dialogue.
     * @param database The database helper of the parent activity.
     */
    public CustomDeviceDialogue(Activity activity,
                                 DatabaseHelper database) {
        this.activity = activity;
        this.database = database;

        // Create an EditText view for the user's capacity input.
        this.capacityField = new EditText(activity);
    }


    /**
     * @param activity The parent activity that created the dialogue.
     * @param database The database helper of the parent activity.
     * @param batteryActivity A reference to the battery activity so it can be updated
     *                         after a capacity is saved.
     */
    public CustomDeviceDialogue(Activity activity,
                                 DatabaseHelper database,
                                 BatteryActivity batteryActivity) {

        // Chaining creates capacityField. Through the two-argument constructor batteryActivity
        // stays null and nothing is refreshed after a save.
        this(activity, database);
        this.batteryActivity = batteryActivity;
    }


    /**
     * Open the custom devices dialogue.
     */
    public void openCustomDeviceDialogue() {

        // Retrieve the user's device capacity and prefill it.
        UserDeviceInfo userDeviceInfo = this.database.getUserDeviceInfo();

        // Prefill only a stored entry whose device id is 0. The id is unboxed here, so a stored
        // entry must carry a non-null device id.
        if (userDeviceInfo != null &&
            userDeviceInfo.getDeviceId().longValue() == 0L) {

            this.capacityField.setText(userDeviceInfo.getCharge().toString());
        }

        // Filter the user's device capacity so it will be a 4 digit number.
        this.capacityField.setFilters(
                new InputFilter[] {new CapacityInputFilter(this.capacityField)});

        AlertDialog.Builder customDeviceAlert = new AlertDialog.Builder(activity);
        customDeviceAlert.setTitle(R.string.custom_device_title);
        customDeviceAlert.setIcon(R.drawable.alert);
        customDeviceAlert.setMessage(R.string.custom_device_message);

        // Set the capacity's editText view as the main container for the dialogue's content.
        customDeviceAlert.setView(this.capacityField);

        // OK saves through saveCustomDevice. The dialog itself is dismissed by the framework after
        // the click.
        this.setPositiveButtonListener(customDeviceAlert);

        // A null listener means Cancel only dismisses; nothing is saved and no refresh happens.
        customDeviceAlert.setNegativeButton(R.string.button_cancel, null);

        AlertDialog alert = customDeviceAlert.create();
        alert.show();
    }


    /**
     * Save the user's device capacity to the database.
     */
    public void saveCustomDevice() {

        // The filter allows only digits, so parsing mostly fails on an empty field. That failure
        // is caught, and nothing is saved or refreshed. "0" or "0000" parses to 0 and is saved
        // like any other value.
        try {
            // If device's capacity is valid.
            Integer capacity = new Integer(this.capacityField.getText().toString());
            UserDeviceInfo userDeviceInfo = new UserDeviceInfo(capacity);

            // save it in the database.
            this.database.insertUserDeviceInfo(userDeviceInfo);

            // Refresh only when a BatteryActivity was supplied; otherwise the caller must reload
            // the capacity itself.
            if (this.batteryActivity != null) {
                this.batteryActivity.updateCapacity();
            }

        } catch (NumberFormatException e) {
            // The device capacity is invalid so don't save it.
        }
    }

    /**
     * Adds action listener to the OK button.
     * @param alert The main alert dialog shared by the other parts of
     *               the dialogue.
     */
    private void setPositiveButtonListener(AlertDialog.Builder alert) {


        alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                 int whichButton) {

                // Save the user's device capacity.
                saveCustomDevice();
            }
        });
    }

}
