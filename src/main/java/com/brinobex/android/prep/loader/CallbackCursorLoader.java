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
    public static final String TAG = Logger.tag("CallbackCursorLoader");

    private Handler handler = null;

    public CallbackCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public void setHandler(Handler handler) {

        this.handler = handler;
    }

    @Override
    public Cursor f() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(7, k(), 0));
        }
        return super.f();
    }

    @Override
    public void a() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4, k(), 0));
        }
        super.a();
    }

    @Override
    public void a(Cursor data) {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(6, k(), 0));
        }
        super.a(data);
    }

    @Override
    protected void g() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, k(), 0));
        }
        super.g();
    }

    @Override
    protected void h() {

        super.h();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, k(), 0));
        }
    }

    @Override
    public boolean b() {

        boolean wasCanceled = super.b();

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3, k(), 0));
        }

        return wasCanceled;
    }

    @Override
    protected void i() {

        super.i();

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(5, k(), 0));
        }
    }

}
