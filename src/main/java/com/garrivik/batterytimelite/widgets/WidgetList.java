/*
 * Screen with two tabs, available and downloaded widgets, backed by two adapters swapped into the
 * list. Each tab's data is loaded once on a worker thread (ListAvailableWidgetsThread or
 * ListDownloadedWidgetsThread) into lists owned here, and the thread reports back through a
 * handler that copies the lists into the adapter. The available catalog is shown only after two
 * messages have both arrived, the load-finished one and a short delayed one, whatever their order.
 * Image maps are kept in insertion order so that clearCache can drop the oldest entries first.
 */
package com.garrivik.batterytimelite.widgets;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.utils.AppConfigurer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WidgetList extends ListActivity {

    /**
     * clearCache trims a map to this many of its most recent entries.
     */
    public static final int IMAGE_CACHE_MIN = 5;
    public static final int IMAGE_CACHE_MAX = 15;
    /**
     * Delay in milliseconds before showWidgetsHandler fires.
     */
    private static final long LOAD_DELAY = 2;

    private LinkedHashMap<String, Drawable> downloadedWidgetImages = new LinkedHashMap<String, Drawable>();
    /**
     * Created on the first visit to the available tab, together with the lists below.
     */
    private LinkedHashMap<String, Drawable> availableWidgetImages;
    private List<Widget> availableWidgets;
    private List<String> availableWidgetNames;
    private List<Widget> downloadedWidgets;
    private ProgressDialog loadingDialog;
    private AvailableWidgetsAdapter availableWidgetsAdapter;
    private DownloadedWidgetsAdapter downloadedWidgetsAdapter;

    private boolean showWidgets;
    private boolean widgetsLoaded;

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and may
     * touch views. It does nothing until showWidgets is set, and showWidgetsHandler sends the
     * message again once it is.
     */
    private Handler availableWidgetsHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            widgetsLoaded=true;
            if(showWidgets){
                setListAdapter(availableWidgetsAdapter);
                if ( availableWidgets != null ){
                	// The adapter is refilled from the list the worker filled, so a second message
                	// does not duplicate rows.
                	availableWidgetsAdapter.clear();
	                for ( Widget widget: availableWidgets){
	                	availableWidgetsAdapter.add(widget);
	                }
	                availableWidgetsAdapter.notifyDataSetChanged();
	                loadingDialog.dismiss();
                }
            }
        }
    };


    private Handler downloadedWidgetsHandler = new Handler(){

        @Override
        public void handleMessage(Message message) {
            // Switches the list to this tab's adapter each time the load completes.
            setListAdapter(downloadedWidgetsAdapter);
            if ( downloadedWidgets != null ){
                downloadedWidgetsAdapter.clear();
                for ( Widget widget: downloadedWidgets){
                	downloadedWidgetsAdapter.add(widget);
                }
                downloadedWidgetsAdapter.notifyDataSetChanged();
            }
        }
    };

    private Handler showWidgetsHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
                showWidgets=true;
                if(widgetsLoaded){
                    availableWidgetsHandler.sendEmptyMessage(0);
                }
        }
    };



    public List<Widget> getAvailableWidgetList() {
        return availableWidgets;
    }

    public LinkedHashMap<String, Drawable> getAvailableWidgetImages() {
        return availableWidgetImages;
    }

    public List<String> getAvailableWidgetNames() {
        return availableWidgetNames;
    }

    public List<Widget> getDownloadedWidgetList() {
        return downloadedWidgets;
    }

    public LinkedHashMap<String, Drawable> getDownloadedWidgetImages() {
        return downloadedWidgetImages;
    }

    public ArrayAdapter<Widget> getAvailableWidgetsAdapter() {
        return availableWidgetsAdapter;
    }

    public ArrayAdapter<Widget> getDownloadedWidgetsAdapter() {
        return downloadedWidgetsAdapter;
    }

    /**
     * Trims both image maps down to their newest IMAGE_CACHE_MIN entries.
     */
    public void clearWidgetImages() {
        clearCache(downloadedWidgetImages);
        clearCache(availableWidgetImages);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        super.setContentView(AppConfigurer.getInstance(this).getWidgetlistId());
        availableWidgetsAdapter = new AvailableWidgetsAdapter(this,R.layout.availablewidgetrow,new ArrayList<Widget>(),this);
        downloadedWidgetsAdapter = new DownloadedWidgetsAdapter(this,R.layout.downloadedwidgetrow, new ArrayList<Widget>(), this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage(getString(R.string.widget_loading));
        // Backing out of the loading dialog closes the whole screen.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        final TextView available = (TextView)findViewById(R.id.tab_available);
        final TextView downloaded = (TextView)findViewById(R.id.tab_downloaded);

        available.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                available.setBackgroundResource(R.drawable.tab_selected);
                downloaded.setBackgroundResource(R.drawable.tab_normal);
                getAvailableWidgets();
            }
        });

        downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloaded.setBackgroundResource(R.drawable.tab_selected);
                available.setBackgroundResource(R.drawable.tab_normal);
                getDownloadedWidgets();
            }
        });

        // Both flags start cleared on every create, so the delayed show message and the load
        // message must both arrive again.
        showWidgets=false;
        widgetsLoaded=false;

        // The available tab is loaded on entry. The downloaded tab loads only when it is first
        // tapped.
        getAvailableWidgets();

    }

    /**
     * Clear the caches on destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        availableWidgetImages.clear();
        downloadedWidgetImages.clear();
    }


    /**
         * Gets the available widget catalog.
         */
        private void getAvailableWidgets() {

            // The null list marks a first visit: a new load starts only then, and later visits
            // just show the existing adapter.
            if ( availableWidgets == null ) {
                availableWidgets = new ArrayList<Widget>();
                availableWidgetImages = new LinkedHashMap<String, Drawable>();
                availableWidgetNames = new ArrayList<String>();
                Runnable loadWidgetCatalogRunnable = new ListAvailableWidgetsThread(availableWidgetsHandler,availableWidgets,
                        availableWidgetImages,availableWidgetNames);
                new Thread(loadWidgetCatalogRunnable).start();
                loadingDialog.show();
                // The load thread and this delayed message race, and the two flags let whichever
                // arrives second trigger the display.
                showWidgetsHandler.sendEmptyMessageDelayed(0, LOAD_DELAY);
            } else {
                setListAdapter(availableWidgetsAdapter);
            }
        }

    /**
     * Gets the downloaded widgets.
     */
    private void getDownloadedWidgets() {
        // Loaded once, like the catalog, but without a progress dialog.
        if ( downloadedWidgets == null ) {
            downloadedWidgets = new ArrayList<Widget>();
            Runnable listDownloadedWidgetsRunnable = new ListDownloadedWidgetsThread(downloadedWidgetsHandler,downloadedWidgets);
            new Thread(listDownloadedWidgetsRunnable).start();
        } else {
            setListAdapter(downloadedWidgetsAdapter);
        }
    }

    private void clearCache(Map cache) {
            // Example: 12 entries give 7 to clear, so the first 7 keys in insertion order are
            // removed and the 5 newest stay.
            int elementsToClear = cache.size()-IMAGE_CACHE_MIN;
            if(elementsToClear>0){
                final Iterator<String> keys = cache.keySet().iterator();
                // Keys are copied first, because removing from the map while iterating its key set
                // would break the iterator.
                List<String> tmpKeys = new ArrayList<String>(cache.size());
                while (keys.hasNext()){
                    tmpKeys.add(keys.next());
                }

                for(int i=0;i<elementsToClear && i<tmpKeys.size();i++){
                    cache.remove(tmpKeys.get(i));
                }
            }else{
                cache.clear();
            }
    }

}
