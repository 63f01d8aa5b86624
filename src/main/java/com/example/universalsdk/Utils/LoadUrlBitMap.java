/*
 * Fetches an image over HTTP and decodes it into a Bitmap, with connect and read timeouts of ten
 * seconds each.
 */
package com.example.universalsdk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadUrlBitMap {

    /**
     * Downloads and decodes the image; null when it cannot.
     */
    public Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, so a non-image reply also ends
            // as null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
