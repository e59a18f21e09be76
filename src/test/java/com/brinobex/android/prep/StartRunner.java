/*
 * Builds the home screen with FeedServer running and measures and lays out its decor view at
 * exactly 480 by 800. It then walks the view tree to print text and draws the tree into a bitmap
 * saved as a PNG. Native graphics mode is what makes the drawn pixels real. The finally block
 * stops the server even when rendering or writing fails.
 */
package com.brinobex.android.prep;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import feedserver.FeedServer;

/**
 * The README's start: runs the launcher activity with the feed stand-in, prints the home screen's
 * visible texts and writes target/home.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        FeedServer.ensureStarted();
        try {
            OWHPrepActivity activity = Robolectric.buildActivity(OWHPrepActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            printTexts(root);
            Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // FileOutputStream does not create directories, so target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/home.png");
        } finally {
            FeedServer.stop();
        }
    }

    /**
     * Prints non-empty TextView text depth-first in child order; a view that is not VISIBLE is
     * skipped together with all of its children.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
