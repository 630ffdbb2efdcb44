/*
 * Downloads and decodes a station image with AsyncTask and reports through AlbumArtCallback:
 * onLoadStarted on the main thread before the work, then onAlbumArtLoaded with the bitmap or null
 * on the main thread after it. Only the first URL passed to execute is used.
 */
package org.galvovel.fmradioon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Loads a station's image off the main thread; null where there is no URL or no image. */
public class AlbumArtLoader extends AsyncTask<String, Void, Bitmap> {

    public interface AlbumArtCallback {
        void onLoadStarted();

        void onAlbumArtLoaded(Bitmap bitmap);
    }

    private final AlbumArtCallback callback;

    public AlbumArtLoader(AlbumArtCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStarted();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // A null URL skips the network and reports null, the same as a failed download.
        if (urls[0] == null) {
            return null;
        }
        // try-with-resources closes the stream on every path. Any IOException from connecting or
        // reading gives null, and decodeStream itself gives null for bytes it cannot decode.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onAlbumArtLoaded(bitmap);
    }
}
