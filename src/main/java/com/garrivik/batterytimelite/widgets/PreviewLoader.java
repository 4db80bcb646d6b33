/*
 * Fetches one preview image on a worker thread into a map shared with the caller, keyed by its
 * URL. After the attempt it always posts a message whose data bundle holds the URL under
 * "imageURL", so the receiver knows which entry to refresh.
 */
package com.garrivik.batterytimelite.widgets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class PreviewLoader implements Runnable{

    private String imageURL;
    private Map<String, Drawable> images;
    private Handler handler;

    public PreviewLoader(String imageURL, Map<String, Drawable> images, Handler handler) {
        this.imageURL = imageURL;
        this.images = images;
        this.handler = handler;
    }

    public void run() {
        // The message is sent even if the fetch failed, and in that case the map has no entry for
        // this URL.
        getImage();
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("imageURL",imageURL);
        m.setData(b);
        handler.sendMessage(m);
    }

    private void getImage() {
        // Skips the download when the image is already cached. The check and the later put are
        // separate steps, so two loaders for the same URL can both download it.
        if (images.get(imageURL) == null) {
            try {
                URL imgURL = new URL(imageURL);
                InputStream is = imgURL.openStream();
                Drawable img;
                try {
                    img = Drawable.createFromStream(is, "src");
                } finally {
                    // Closing in finally releases the stream even if decoding throws.
                    is.close();
                }
                images.put(imageURL, img);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }

}
