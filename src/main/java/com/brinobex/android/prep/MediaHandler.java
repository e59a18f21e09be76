/*
 * Counts the fetches in flight and turns the activity's spinner on whenever that count is above
 * zero.
 */
package com.brinobex.android.prep;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the media screen's spinner: the pages' feed tasks send 1 when a fetch starts and 6 when it
 * delivers, the codes CallbackCursorLoader uses, and the spinner shows while any fetch runs.
 */
class MediaHandler extends Handler {

    private final MediaActivity activity;
    private int running = 0;

    MediaHandler(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            running++;
            break;
        case 6:
            running--;
            break;
        default:
            // Any other code returns early and leaves the spinner as it is.
            return;
        }
        // Two fetches started and one finished leave a count of 1, so the spinner stays on.
        activity.setLoading(running > 0);
    }
}
