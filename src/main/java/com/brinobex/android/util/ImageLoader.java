/*
 * Loads images from URLs on a shared two-thread pool and posts each decoded bitmap to the main
 * thread, where it is set on its ImageView. Before applying a result, the posted step checks that
 * the loader's generation has not changed since the load began and that the view's entry in wanted
 * still names this url. Bitmaps enter this loader's cache only while useCache is on, and a cached
 * hit is shown at once without using the pool.
 */
package com.brinobex.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches and decodes images off the UI thread and shows them on their views. Each view shows only
 * the last url it was handed; an older result, or one for a cancelled view, is dropped.
 */
public class ImageLoader {
    public static final String TAG = Logger.makeTag("ImageLoader");

    /** The url each view waits for, across all loaders, so that cancelDisplay can reach it. */
    private static final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Static, so every loader shares these two threads, and a third load waits in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so results reach views on the UI thread whichever thread called
     * displayImage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean useCache = false;
    private boolean listMode = false;
    private int generation = 0;

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** In list mode a recycled row's view is blanked while its new image loads. */
    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    /** Drops the cached bitmaps and the results of loads still pending. */
    public void clear() {
        generation++;
        cache.clear();
    }

    public static void cancelDisplay(ImageView imageView) {
        wanted.remove(imageView);
    }

    public void displayImage(final String url, final ImageView imageView, final View progressView) {
        // Recorded before the cache check, so even a cache hit replaces the url an earlier call
        // left for this view, and that earlier load is dropped when it finishes.
        wanted.put(imageView, url);
        Bitmap cached = useCache ? cache.get(url) : null;
        if (cached != null) {
            show(imageView, progressView, cached);
            return;
        }
        if (listMode) {
            imageView.setImageDrawable(null);
        }
        final int startGeneration = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view handed url A and then url B keeps only B: when A finishes it
                        // finds B in wanted and returns without touching the view.
                        if (startGeneration != generation || !url.equals(wanted.get(imageView))) {
                            return;
                        }
                        // With the entry gone, a second finish for the same url and view, from a
                        // repeated call, finds nothing and is skipped.
                        wanted.remove(imageView);
                        if (bitmap != null && useCache) {
                            cache.put(url, bitmap);
                        }
                        // A failed fetch still reaches show with null, which hides the progress
                        // view but keeps the old image.
                        show(imageView, progressView, bitmap);
                    }
                });
            }
        });
    }

    /** Sets a decoded bitmap, or leaves what the view had when there is none. */
    private static void show(ImageView imageView, View progressView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setVisibility(View.VISIBLE);
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any failure to open or decode is logged and becomes null; BitmapFactory.decodeStream also
     * returns null for data it cannot decode.
     */
    private static Bitmap fetch(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.logError(TAG, "Could not load " + url, e);
            return null;
        } finally {
            Utils.closeQuietly(in);
        }
    }
}
