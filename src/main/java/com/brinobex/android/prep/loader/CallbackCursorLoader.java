/*
 * A CursorLoader whose lifecycle steps each post a Message to an optional Handler, with what set
 * to a step code and arg1 set to the loader id. The codes are 1 start, 2 stop, 3 cancel, 4 content
 * changed, 5 reset, 6 deliver, 7 background load.
 */
package com.brinobex.android.prep.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.CursorLoader;

import com.brinobex.android.util.Logger;

/**
 * Provides a {@link Handler} hook into the AsyncTaskLoader API.
 */
public class CallbackCursorLoader extends CursorLoader {
    public static final String TAG = Logger.makeTag("CallbackCursorLoader");

    /**
     * While this is null no messages are sent; set it before loading starts to see every step.
     */
    private Handler handler = null;

    public CallbackCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public void setHandler(Handler handler) {

        this.handler = handler;
    }

    @Override
    public Cursor loadInBackground() {

        if (handler != null) {
            // Posted from the loader's worker thread; the Handler hands the message to its own
            // looper's thread.
            handler.sendMessage(handler.obtainMessage(7, getId(), 0));
        }
        return super.loadInBackground();
    }

    @Override
    public void onContentChanged() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4, getId(), 0));
        }
        super.onContentChanged();
    }

    @Override
    public void deliverResult(Cursor data) {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(6, getId(), 0));
        }
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, getId(), 0));
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {

        // Stop, cancel and reset post only after super returns, so their message reports a
        // finished step; start, deliver and content changed post before super runs.
        super.onStopLoading();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, getId(), 0));
        }
    }

    @Override
    public boolean cancelLoad() {

        // The result of super is returned unchanged, so callers still learn whether a load was
        // actually cancelled.
        boolean wasCanceled = super.cancelLoad();

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3, getId(), 0));
        }

        return wasCanceled;
    }

    @Override
    protected void onReset() {

        super.onReset();

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(5, getId(), 0));
        }
    }

}
