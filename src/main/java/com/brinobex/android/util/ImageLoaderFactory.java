/*
 * Gives out either a fresh ImageLoader on each call or one loader shared by the whole process, and
 * reports device traits from the system configuration and the SDK level.
 */
package com.brinobex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Hands out image loaders and answers the device questions the screens ask.
 */
public class ImageLoaderFactory {

    private static ImageLoader shared;

    public static ImageLoader create(Context context) {
        return new ImageLoader();
    }

    /**
     * Synchronized so two first callers cannot build two loaders; every later call returns the
     * same instance.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (shared == null) {
            shared = create(context);
        }
        return shared;
    }

    public static boolean isTablet() {
        // Reads the system resources, so it reports the device screen, with 600dp of smallest
        // width as the cut-off.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Loaders may keep what they decoded in their caches, where another view can still show it, so
     * a fragment must not recycle a loader's bitmap.
     */
    public static boolean managesBitmaps() {
        return true;
    }
}
