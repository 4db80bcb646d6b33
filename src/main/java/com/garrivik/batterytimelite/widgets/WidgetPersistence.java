/*
 * Stores downloaded widget images on external storage as one directory per widget name. Each holds
 * preview.png and one subdirectory per size, with a PNG for each battery state. getWidgets
 * rebuilds the widget list from that tree. Save, preview-load and delete first check the name with
 * checkWidgetName so the path stays below the root. Failures are printed and swallowed, giving
 * null or no file rather than an exception.
 */
package com.garrivik.batterytimelite.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WidgetPersistence {
	private static final String EXTENTION = "png";
	public static final String ROOTDIR = Environment.getExternalStorageDirectory() + "/.BatteryTime";
	
	public void saveWidgetImage(Widget widget, WidgetSize widgetSize, BatteryState batteryState, Bitmap bitmap) {
		try {
			checkWidgetName(Widget.ROOTDIR, widget.getName());
			File dir = new File(Widget.ROOTDIR + "/" + widget.getName() + "/" + widgetSize.toString());
			// If the directory can neither be found nor created, nothing is written and no error
			// is reported.
			if (dir.exists() || dir.mkdirs()){
				FileOutputStream fout = new FileOutputStream(getWidgetPath(widget.getName(), widgetSize, batteryState));
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
				} finally {
					fout.close();
				}
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public List<Widget> getWidgets() {
		File dir = new File(Widget.ROOTDIR);
		// Returns null when the root directory is absent, but an empty list when it exists and
		// holds no complete widget.
		if (dir.exists()) {
			List<Widget> widgets = new ArrayList<Widget>();	
			File[] widgetDirs = dir.listFiles();
			for (File widgetDir : widgetDirs) {
				Widget widget = new Widget();
				widget.setName(widgetDir.getName());
				List<WidgetSize> sizes = getWidgetSizes(widgetDir.listFiles());
				for (WidgetSize size : sizes) {
					// A size only counts when the images for every battery state are present
					boolean isAllFilesPresent = true;
					for (BatteryState battery : BatteryState.values()) {
						String widgetPath = getWidgetPath(widget.getName(), size, battery);
						if (!(new File(widgetPath)).exists()) {
							isAllFilesPresent = false;
						}
					}
					if (isAllFilesPresent)  {
						widget.addSize(size);
					}
				}
				// Widget directories with no complete size are left out.
				if (widget.getSizes().size() > 0 ) {
					widgets.add(widget);
				}
			}
			return widgets;
		}
		return null;
	}
	
	public void savePreviewImage(Widget widget, Bitmap bitmap) {
		try {
			checkWidgetName(Widget.ROOTDIR, widget.getName());
			File dir = new File(Widget.ROOTDIR + "/" + widget.getName());
			if (dir.exists() || dir.mkdirs()){
				String previewPath = Widget.ROOTDIR + "/" + widget.getName() + "/preview.png";
				FileOutputStream fout = new FileOutputStream(previewPath);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
				} finally {
					fout.close();
				}
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public Drawable getPreviewImage(Widget widget) {
		String filename = ROOTDIR + "/" + widget.getName() + "/preview.png";
		Drawable image;
		try {
			checkWidgetName(ROOTDIR, widget.getName());
			InputStream is = new FileInputStream(filename);
			try {
				image = Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A bad name, a missing file or a read error all yield null.
			image = null;
		}
		return image; 
	}

	public void deleteWidget(Widget widget) {
		try {
			checkWidgetName(Widget.ROOTDIR, widget.getName());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		File widgetDir = new File(Widget.ROOTDIR + "/" + widget.getName());
		deletDir(widgetDir);
	}

	private void checkWidgetName(String root, String widgetName) throws IOException {
		File base = new File(root).getCanonicalFile();
		File dir = new File(base, String.valueOf(widgetName)).getCanonicalFile();
		// Canonical paths resolve ".." and links, so a name like ".." ends up outside the root and
		// is rejected. A name that resolves to the root itself is rejected too.
		if (dir.equals(base) || !dir.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid widget name: " + widgetName);
		}
	}
	
	private List<WidgetSize> getWidgetSizes(File[] dirs) {
		List<WidgetSize> sizes = new ArrayList<WidgetSize>();
		for(File file: dirs) {
			// Plain files such as preview.png are skipped. Directories whose names do not parse as
			// a size are logged and skipped.
			if (file.isDirectory()) {
				try {
					WidgetSize size = new WidgetSize(file.getName());
					sizes.add(size);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return sizes;
	}
	
	public String getWidgetPath(String widgetName, WidgetSize widgetSize, BatteryState batteryState) {
		// For example, widget "Blue" with size 2x2 gives ROOTDIR/Blue/2x2/ followed by the state's
		// string form and .png.
		String path = ROOTDIR + "/" + widgetName + "/" + widgetSize.toString() +  "/" + batteryState + "." + EXTENTION;
		return path;
	}
	
	private void deletDir(File dir) {
		File[] listFiles = dir.listFiles();
		for(File file : listFiles) {
			// Contents go first, because File.delete does not remove a non-empty directory.
			if(file.isDirectory()) {
				deletDir(file);
			} 
			file.delete();					
		}			
		dir.delete();
	}
}
