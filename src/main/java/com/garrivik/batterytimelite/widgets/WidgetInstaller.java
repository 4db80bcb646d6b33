/*
 * Handles taps on a downloaded widget's checkbox. A tap on the box that is already checked offers
 * to uninstall, and any other tap offers to install, asking for a size when the widget has more
 * than one. Both paths save Settings and then start BatteryService so the home-screen widget
 * redraws. The adapter tracks which checkbox is checked, and the dialogs keep that record in step
 * with the boxes.
 */
package com.garrivik.batterytimelite.widgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.settings.Settings;
import com.garrivik.batterytimelite.settings.SettingsPersistence;
import com.garrivik.batterytimelite.stats.BatteryService;

public class WidgetInstaller implements View.OnClickListener{

    private Widget widget;
    DownloadedWidgetsAdapter adapter;
    /**
     * Index into widget.getSizes() and the preselected row of the size picker. It is kept across
     * dialogs, so a second install dialog opens on the last choice.
     */
    private int widgetSizeSelected = 0;

    public WidgetInstaller(DownloadedWidgetsAdapter adapter, Widget widget) {
        this.adapter = adapter;
        this.widget = widget;
    }

    public void  onClick(View v) {

        final CheckBox currentlyChecked = (CheckBox)v;
        // Every box is cleared first, so at most one box ends up checked. The dialog buttons below
        // re-check the right one.
        uncheckButtons();

        // Compares the tapped box with the one the adapter last recorded as installed.
        if(currentlyChecked.equals(adapter.getCheched())){

            new AlertDialog.Builder(adapter.getContext())
            .setMessage(R.string.dialog_uninstall_widget)
            .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    unistallWidget();
                    // After an uninstall no box is re-checked, and the adapter's record is cleared
                    // to match.
                    adapter.setCheched(null);
                }
            })
            .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining puts the check back on the installed widget's box, undoing the
                    // clear above.
                    if(adapter.getCheched()!=null){
                        adapter.getCheched().setChecked(true);
                    }
                }
            })
            .show();

        }else{

            AlertDialog.Builder installer = new AlertDialog.Builder(adapter.getContext());
            // With a single size no picker is shown and that size, at index 0, is installed.
            if(widget.getSizes().size()>1){
                final ArrayAdapter availableWidgetSizes = getArrayAdapter();
                installer.setTitle(R.string.widget_sizes_title);

                installer.setSingleChoiceItems(availableWidgetSizes, widgetSizeSelected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        widgetSizeSelected = which;
                    }
                });

            }else{
                installer.setTitle(R.string.dialog_install_widget);

            }

            installer.setPositiveButton(R.string.button_install, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Guards against an index left over from a size list that has since become
                    // shorter.
                    if(widgetSizeSelected <widget.getSizes().size()){
                        installWidget(widget.getSizes().get(widgetSizeSelected));
                        currentlyChecked.setChecked(true);
                        // Records the new box, so the next tap on it offers to uninstall.
                        adapter.setCheched(currentlyChecked);
                    }
                }
            });
            installer.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling restores the previously installed widget's check, if any.
                    if(adapter.getCheched()!=null){
                        adapter.getCheched().setChecked(true);
                    }
                }
            });
            AlertDialog alert = installer.create();
            alert.show();
        }


    }

    private void uncheckButtons(){
        for (CheckBox checkBox:adapter.getCheckboxes()){
            checkBox.setChecked(false);
        }
    }

    private void installWidget(WidgetSize widgetSize) {
        Settings settings = new Settings();
        settings.setWidgetName(widget.getName());
        settings.setWidgetSize(widgetSize.toString());
        // Only the name and size are set on a new Settings before it is saved.
        SettingsPersistence.saveSettings(adapter.getContext(),settings);
        updateWidget();
    }

    private void unistallWidget() {
        Settings settings = new Settings();
        settings.setWidgetName("");
        SettingsPersistence.saveSettings(adapter.getContext(),settings);
        updateWidget();
    }

    private void updateWidget() {
        // Starting the service is what makes the home-screen widget pick up the saved settings.
        Intent forceUpIntent = new Intent(adapter.getContext(), BatteryService.class);
        adapter.getContext().startService(forceUpIntent);
    }

    private ArrayAdapter getArrayAdapter(){

        // Items are WidgetSize objects, which ArrayAdapter shows through toString.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(adapter.getContext(), android.R.layout.select_dialog_singlechoice);
        for(WidgetSize size:widget.getSizes()){
            arrayAdapter.add(size);
        }
        return arrayAdapter;
    }

}
