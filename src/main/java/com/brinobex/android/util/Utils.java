/*
 * Holds static helpers with no state of their own, used for density scaling, sizing image URLs
 * through query parameters, hashing, reading and closing streams, and showing toasts.
 */
package com.brinobex.android.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Utils {

    /**
     * Rounds to the nearest pixel: 48 at density 1.5 gives 72, and 10 at 1.33 gives 13.
     */
    public static int scaleDimension(int size, float density) {
        return Math.round(size * density);
    }

    /**
     * Density 1 keeps the requested sizes unscaled.
     */
    public static String resizeImageUrl(String url, int width, int height) {
        return resizeImageUrl(url, width, height, 1.0f);
    }

    // Replaces the maxw/maxh query parameters with the scaled size. Returns null when the
    // URL has fewer than two query parameters or cannot be parsed.
    public static String resizeImageUrl(String url, int width, int height, float density) {
        int newWidth = scaleDimension(width, density);
        int newHeight = scaleDimension(height, density);
        String newUrl = null;
        try {
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            String params[] = query.split("&");
            // The builder starts from an empty query and re-adds every original parameter except
            // maxw and maxh, compared case-insensitively, then appends the new sizes;
            // ?id=7&maxw=100 with 50 by 40 at density 2 becomes ?id=7&maxw=100&maxh=80.
            Uri.Builder builder = uri.buildUpon().query("");
            if (params.length > 1) {
                for (String param: params) {
                    // The limit of 2 keeps any further '=' inside the value; a parameter with no
                    // '=' keeps an empty value.
                    String kv[] = param.split("=", 2);
                    if (kv.length > 0) {
                        String key = kv[0];
                        String value = "";
                        if (kv.length > 1) {
                            value = kv[1];
                        }
                        if (!("maxw".equals(key.toLowerCase()) || "maxh".equals(key.toLowerCase()))) {
                            builder.appendQueryParameter(key, value);
                        }
                    }
                }
                newUrl = builder.appendQueryParameter("maxw", String.valueOf(newWidth))
                                .appendQueryParameter("maxh", String.valueOf(newHeight))
                                .build()
                                .toString();
            }
        } catch (Exception e) {
        }
        return newUrl;
    }
    
    /**
     * OR-ing with 0x100 forces three hex digits and substring(1) keeps the last two, so byte 0x0A
     * becomes "10a", then "0a", then "0A"; the result is always 32 upper-case characters, with
     * Locale.US keeping the case mapping fixed.
     */
    public static String md5(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes("UTF-8"));
        byte [] m = digest.digest();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < m.length; i++) {
            b.append(Integer.toHexString(0x100 | (0xFF & m[i])).substring(1).toUpperCase(Locale.US));
        }
        return b.toString();
    }

    /**
     * Reads into bytes until they are full or the stream ends, since one read may return fewer
     * bytes; returns the count read.
     */
    public static int readFully(InputStream in, byte[] bytes) throws IOException {
        // A read returning 0 or -1 ends the loop, so the count is below bytes.length only when the
        // stream ended or returned 0 early.
        int count = 0;
        int read;
        while (count < bytes.length && (read = in.read(bytes, count, bytes.length - count)) > 0) {
            count += read;
        }
        return count;
    }

    /**
     * A null stream is ignored and an IOException from close is swallowed.
     */
    public static void closeQuietly(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
        } 
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the UI thread.
     */
    public static void showToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
