package com.garrivik.batterytimelite.dialogue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;
import com.garrivik.batterytimelite.objects.DeviceInfo;
import com.garrivik.batterytimelite.objects.UserDeviceInfo;
import com.garrivik.batterytimelite.stats.BatteryActivity;

import java.util.List;

/**
 * Single-choice list of the stored devices plus a trailing "Other" entry, which is marked by a
 * null id. Choosing "Other" hands off to CustomDeviceDialogue.
 */
public class DevicesListDialog {

    private BatteryActivity activity;
    private DatabaseHelper database;
    private List<DeviceInfo> devices;
    private AlertDialog alert;
    /**
     * Index into devices of the checked entry; -1 when no user device info is stored.
     */
    private int selection;

    public DevicesListDialog(BatteryActivity activity,
                             DatabaseHelper database) {
        this.activity = activity;
        this.database = database;
    }

    public void openDevicesList() {

        // Must run before addDevicesList: building the adapter sets selection, which becomes the
        // initially checked item.
        ArrayAdapter adapter = this.getArrayAdapter();

        AlertDialog.Builder devicesListAlert = new AlertDialog.Builder(this.activity);
        devicesListAlert.setTitle(R.string.device_list_title);

        this.addDevicesList(devicesListAlert, adapter);
        this.setCancelListener(devicesListAlert);

        // A button click dismisses rather than cancels, so Cancel does not reach the cancel
        // listener and nothing is saved.
        devicesListAlert.setNegativeButton(R.string.button_cancel, null);
        devicesListAlert.setPositiveButton(R.string.button_select, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int whichButton) {

                saveSelectedDevice();
            }
        });

        this.alert = devicesListAlert.create();
        this.alert.show();
    }

    /**
     * Tapping a row only records it in memory; it is persisted on Select or when the dialog is
     * cancelled.
     */
    public void deviceSelected(int selectedDevice) {

        // If "others" was selected, open the custom devices dialogue.
        DeviceInfo device = this.devices.get(selectedDevice);
        if (device.getId() == null) {
            CustomDeviceDialogue customDeviceDialogue =
                    new CustomDeviceDialogue(this.activity, this.database, this.activity);

            customDeviceDialogue.openCustomDeviceDialogue();
            // dismiss() does not fire the cancel listener, so the earlier selection is not saved
            // when switching to the custom dialogue.
            this.alert.dismiss();

        } else if (this.selection != selectedDevice) {
            this.selection = selectedDevice;
        }

    }

    public void saveSelectedDevice() {
        // -1 means nothing was ever selected: no insert and no capacity refresh.
        if (this.selection >= 0) {
            DeviceInfo device = this.devices.get(this.selection);

            // The selection can point at "Other" when the stored info matches no listed device;
            // then nothing is inserted, but the capacity is still refreshed.
            if (device.getId() != null) {
                this.database.insertUserDeviceInfo(new UserDeviceInfo(device));
            }

            this.activity.updateCapacity();
        }
    }


    /**
     * Get the array adapter to be used by devices list dialog.
     * @return The array adapter.
     */
    private ArrayAdapter getArrayAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<DeviceInfo>(
                this.activity, android.R.layout.select_dialog_singlechoice);

        // ToDo: Move to thread or move to the list or object so it gets cached in memory.
        if (this.devices == null) {
            // Loaded once per dialog instance, with "Other" appended once. The returned list must
            // therefore accept add().
            this.devices = this.database.getDevicesInfo();

            this.devices.add(this.getCustomDevice());
        }

        UserDeviceInfo userDeviceInfo = this.database.getUserDeviceInfo();

        // With stored info, the default is the last entry ("Other"). A matching device id in the
        // loop below overrides it, and a null stored id stays on "Other".
        if (userDeviceInfo == null) {
            this.selection = -1;
        } else {
            // Set the selection to custom.
            this.selection = this.devices.size()-1;
        }

        for (int i=0; i<this.devices.size(); i++) {
            adapter.add(this.devices.get(i));

            // Long.equals compares values, so ids match even when they are separate boxed
            // instances.
            if (userDeviceInfo != null && userDeviceInfo.getDeviceId() != null
                    && userDeviceInfo.getDeviceId().equals(this.devices.get(i).getId())) {
                this.selection = i;
            }
        }

        return adapter;
    }


    /**
     * Retrieves a custom device, this allows the user to type his own phone's specifications.
     */
    private DeviceInfo getCustomDevice() {
        DeviceInfo customDevice = new DeviceInfo();
        // No id is set; deviceSelected and saveSelectedDevice recognise this entry by its null id.
        customDevice.setModel("Other");
        return customDevice;
    }


    /**
     * Feed our list with battery info.
     * @param alert The main alert dialogue to show the devices in.
     */
    private void addDevicesList(AlertDialog.Builder alert,
                                 ListAdapter adapter) {

        // A selection of -1 shows the list with no item checked.
        alert.setSingleChoiceItems(adapter, this.selection, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                 int selectedDevice) {

                deviceSelected(selectedDevice);
            }
        });
    }


    /**
     * Adds a wrapper to the listener of cancel. Cancel listeners are invoked when no button
     * is acknowledged.
     * @param alert The dialogue.
     */
    private void setCancelListener(AlertDialog.Builder alert) {
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or an outside touch saves whatever row is currently checked, unlike the
                // Cancel button.
                saveSelectedDevice();
            }
        });
    }
}
