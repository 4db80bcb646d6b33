/*
 * Lets the user download one size of a widget, or delete a downloaded widget, while keeping the
 * available and downloaded lists of WidgetList in step. A download goes from the size dialog to
 * run() on a new thread. run() saves the preview and one image per battery state through
 * WidgetPersistence, then messages the handler. The handler moves the size between the lists on
 * the UI thread and dismisses the progress dialog. A long click asks for confirmation and then
 * deletes the widget.
 */
package com.garrivik.batterytimelite.widgets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.database.DatabaseHelper;

import java.io.InputStream;
import java.net.URL;

public class WidgetLoader implements View.OnClickListener, Runnable, View.OnLongClickListener{
	
	private Context context;
	private Widget widget;
	private ProgressDialog dialog;
	private WidgetList widgetList;
	/**
	 * Index into widget.getSizes(). The size dialog writes it, then run() reads it on the download
	 * thread and the handler reads it afterwards. It starts at 0, the only choice for a single
	 * size.
	 */
	private int widgetSizeSelected = 0;
	private DatabaseHelper databaseHelper;
	
	// Runs on the UI thread after the download thread finishes: after a download that succeeded
	// (what 0), moves the selected size from the available widgets to the downloaded widgets.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// When the available list is absent, nothing is moved and only the progress dialog is
			// dismissed below.
			if (msg.what == 0 && widgetList.getAvailableWidgetList() != null) {
				// Removes the downloaded size by index. For example, with sizes [4x1, 2x2] and
				// index 1, 2x2 is taken and 4x1 stays on offer.
				WidgetSize widgetSize = widget.getSizes().remove(widgetSizeSelected);
				if (widget.getSizes().size() == 0) {
					widgetList.getAvailableWidgetList().remove(widget);
					widgetList.getAvailableWidgetsAdapter().remove(widget);
				}

				widgetList.getAvailableWidgetsAdapter().notifyDataSetChanged();

				Widget tmpWidget = null;
				// Without a downloaded list there is nothing to add to. The dialog is dismissed
				// here because the return skips the dismiss at the end.
				if (widgetList.getDownloadedWidgetList() == null) {
					dialog.dismiss();
					return;
				}
				// If the widget is already among the downloaded ones, the new size joins that
				// entry instead of creating a second one.
				for (Widget downloadedWidget : widgetList.getDownloadedWidgetList()) {
					if (downloadedWidget.equals(widget)) {
						downloadedWidget.addSize(widgetSize); 
						tmpWidget = downloadedWidget;
					}
				}

				if (tmpWidget == null) {
					// A copy with its sizes cleared is used, so the downloaded entry holds only
					// the sizes actually fetched.
					tmpWidget = widget.copy();
					tmpWidget.getSizes().clear();
					tmpWidget.addSize(widgetSize);
					widgetList.getDownloadedWidgetsAdapter().add(tmpWidget);
					if (widgetList.getDownloadedWidgetList() != null) {
						widgetList.getDownloadedWidgetList().add(tmpWidget);				
					}
				}
				widgetList.getDownloadedWidgetsAdapter().notifyDataSetChanged();			
			}
			dialog.dismiss();
		}
	};

	public WidgetLoader(Context context, Widget widget, WidgetList widgetList) {
		this.widget = widget;
		this.widgetList = widgetList;
		this.context = context;
		dialog = new ProgressDialog(context);
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	@Override
	public void onClick(View view) {
		// Images are written under external storage, so without it mounted the size dialog is not
		// offered at all.
		if (sdCardInstalled()) {
			showWidgetSizesList();
		} else {
			Toast toast=Toast.makeText(context, "Insert SD Card", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void showWidgetSizesList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The size list appears only with two or more sizes. Otherwise the dialog just asks to
		// confirm, and index 0 is downloaded.
		if (widget.getSizes().size() > 1) {
			ArrayAdapter sizes = getArrayAdapter();
			builder.setTitle(R.string.widget_sizes_title);
			builder.setSingleChoiceItems(sizes, widgetSizeSelected, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					widgetSizeSelected = which;
				}
			});
		} else {
			builder.setTitle(R.string.dialog_download_widget);
		}
		builder.setPositiveButton(R.string.button_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadWidget();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private ArrayAdapter getArrayAdapter() {
		ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.select_dialog_singlechoice);
		for (WidgetSize widgetSize : widget.getSizes()) {
			arrayAdapter.add(widgetSize);
		}
		return arrayAdapter;
	}

	private void downloadWidget() {
		// Not cancelable, so the dialog stays up until the handler dismisses it after run() ends.
		dialog.setCancelable(false);
		dialog.setMessage(context.getString(R.string.widget_downloading));
		dialog.show();
		new Thread(this).start();
	}

	private Bitmap downloadImage(String loc) throws Exception {
		URL url = new URL(loc);
		InputStream is = url.openStream();
		Bitmap image;
		try {
			image = BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
		return image;
	}

	@Override
	public void run() {
		boolean downloaded = false;
		try {
			// Any failure here or in the loop stops the download at that point. Files already
			// saved stay, but getWidgets ignores a size that is missing any battery-state image.
			Bitmap preview = downloadImage(widget.getPreviewURL());
			new WidgetPersistence().savePreviewImage(widget, preview);
			WidgetSize widgetSize = widget.getSizes().get(widgetSizeSelected);

			for (BatteryState batteryState: BatteryState.values()) {
				Bitmap image = downloadImage(widget.getFullImageURL(batteryState, widgetSize));
				new WidgetPersistence().saveWidgetImage(widget, widgetSize, batteryState, image);
			}
			downloaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even after an exception, as what 1, so the progress dialog is always dismissed.
		handler.sendEmptyMessage(downloaded ? 0 : 1);	
	}

	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(context)
		.setMessage(R.string.dialog_delete_widget)
		.setPositiveButton(R.string.dialog_yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteWidget();
			}
		})
		.setNegativeButton(R.string.dialog_no, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
		return true;
	}

	private void deleteWidget() {
		// Files are removed first, then the widget leaves the downloaded list and its adapter.
		new WidgetPersistence().deleteWidget(widget);
		widgetList.getDownloadedWidgetsAdapter().remove(widget);
		widgetList.getDownloadedWidgetsAdapter().notifyDataSetChanged();
		widgetList.getDownloadedWidgetList().remove(widget);
		// The widget goes back on offer only if its name is still among the available widget
		// names.
		if (widgetList.getAvailableWidgetNames().contains(widget.getName())) {
			widgetList.getAvailableWidgetsAdapter().add(widget);	
			widgetList.getAvailableWidgetsAdapter().notifyDataSetChanged();
			widgetList.getAvailableWidgetList().add(widget);						
		}
		
	}

	private boolean sdCardInstalled() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
