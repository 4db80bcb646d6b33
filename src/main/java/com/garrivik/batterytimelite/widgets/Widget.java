/*
 * Holds one widget skin: its name, catalog URLs, description and the sizes it comes in. Local
 * image paths are built under a hidden folder on external storage, named after the widget, and
 * remote image URLs are built from the image URL base. Two widgets are equal when their names are
 * equal, and the catalog and install lists depend on this for matching.
 */
package com.garrivik.batterytimelite.widgets;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class Widget {

    private static final String EXTENTION = "png";

    /**
     * Evaluated once when the class loads, so a later change of the storage location is not picked
     * up.
     */
    public static final String ROOTDIR = Environment.getExternalStorageDirectory()+"/.BatteryTime";

    private List<WidgetSize> sizes = new ArrayList<WidgetSize>();
    private String name;
    private String previewURL;
    private String description;
    private String imageURL;

    public String getName() {
        return name;
    }

    public String getFullPath(BatteryState type){
        // Example: name "Blue" gives ROOTDIR/Blue/ followed by the state's string form and ".png".
        return ROOTDIR+"/"+name+"/"+type+"."+EXTENTION;
    }

    public String getPreviewPath(){
        // The full-battery image doubles as the local preview.
        return getFullPath(BatteryState.STATE_FULL);
    }



    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getFullImageURL(BatteryState type, WidgetSize widgetSize){
        // The remote file name is the image URL base, then the size, then the state, separated by
        // underscores and ending in ".png".
        return getImageURL()+"_"+widgetSize.toString()+"_"+type+"."+EXTENTION;
    }


    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addSize(WidgetSize size){
        this.sizes.add(size);
    }

    public List<WidgetSize> getSizes() {
        return sizes;
    }

    public void setSizes(List<WidgetSize> sizes) {
        // Replaces the list reference rather than copying, so later changes to the passed list
        // show through.
        this.sizes = sizes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Widget widget = (Widget) o;

        // Only the name counts, which is why contains and indexOf in ListAvailableWidgetsThread
        // match widgets across catalog and storage.
        if (name != null ? !name.equals(widget.name) : widget.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }


    protected Widget copy() {
        Widget widget = new Widget();
        widget.setName(name);
        widget.setImageURL(imageURL);
        widget.setDescription(description);
        widget.setPreviewURL(previewURL);
        // The copy gets its own list, but the WidgetSize objects in it are shared with this
        // widget.
        widget.getSizes().addAll(sizes);
        return widget;
    }

    @Override
    public String toString() {
        return "Widget{" +
                "sizes=" + sizes +
                ", previewURL='" + previewURL + '\'' +
                ", description='" + description + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
