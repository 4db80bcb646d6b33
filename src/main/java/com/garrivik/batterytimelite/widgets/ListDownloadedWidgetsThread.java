/*
 * Reads the widgets saved through WidgetPersistence on a worker thread, appends them to the
 * caller's list, and then sends empty message 0 to the handler, even when nothing was saved.
 */
package com.garrivik.batterytimelite.widgets;

import android.os.Handler;

import java.util.List;

public class ListDownloadedWidgetsThread implements Runnable{

    private Handler handler;
    private List<Widget> downloadedWidgets;

    public ListDownloadedWidgetsThread (Handler handler, List<Widget> downloadedWidgets) {
        this.handler = handler;
        this.downloadedWidgets = downloadedWidgets;
    }

    public void run() {
        WidgetPersistence widgetPersistence = new WidgetPersistence();
        List<Widget> widgets = widgetPersistence.getWidgets();
        // A null result leaves the caller's list untouched and empty.
        if(widgets!=null){
            downloadedWidgets.addAll(widgets);
        }
        handler.sendEmptyMessage(0);
    }

}
