/*
 * Opens the link carried by an ad-click message. A message with code 100 and a Uri or String
 * becomes an ACTION_VIEW intent, which is started from the stored context. A message is dropped
 * when another code-100 message is still queued, or when no more than a second has passed since
 * the last accepted one.
 */
package com.brinobex.android.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.brinobex.android.util.Logger;

public class AdClickHandler extends Handler {
    protected long lastClickTime = 0;

    protected Context context;



    private AdClickHandler() {
    }

    private AdClickHandler(Context context) {
        this.context = context;
    }



    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // ignore any other message
        if (msg.what != 100)
            return;

        // if it as already been duplicate clicked
        if (this.hasMessages(msg.what))
            return;

        // if it was clicked too frequently
        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= 1000) {
            return;
        }

        // This is set before the url check, so a message with a bad url still starts the
        // one-second window.
        lastClickTime = System.currentTimeMillis();

        // get the url
        Object url = msg.obj;

        // check the uri
        if (null == url || !((url instanceof Uri) || (url instanceof String))) {
            Logger.log("AdHandler", "urlwas null or was not a Uri/String");
            return;
        }

        try {
            final Intent actionView = new Intent(Intent.ACTION_VIEW);
            // An Application context has no task of its own, so an activity started from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Application) {
                actionView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (url instanceof Uri)
                actionView.setData((Uri) url);
            else if (url instanceof String && null != url)
                actionView.setData(Uri.parse((String) url));

            this.getContext().startActivity(actionView);

        } catch (Exception e) {
            Logger.log("AdHandler", "Could not start activity from ad.", e);
        }
    }



    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * This is the only way to build one, since both constructors are private; the handler binds to
     * the calling thread's Looper.
     */
    public static AdClickHandler create(Context context) {
        return new AdClickHandler(context);
    }

}
