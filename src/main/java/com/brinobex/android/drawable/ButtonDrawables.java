/*
 * Builds button drawables with a pressed look from one bitmap drawable. createSelector pairs the
 * original with a darkened copy that createDimmed makes, and shows the copy for the pressed states
 * and the original otherwise.
 */
package com.brinobex.android.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonDrawables {

    public static StateListDrawable createSelector(BitmapDrawable d) {

        BitmapDrawable darkDrawable = createDimmed(d);
        
        StateListDrawable sld = new StateListDrawable();
        // The first entry that matches wins, so focused and pressed comes before focused alone.
        sld.addState(new int[] {android.R.attr.state_focused, android.R.attr.state_pressed}, darkDrawable);
        sld.addState(new int[] {android.R.attr.state_focused}, d);
        sld.addState(new int[] {android.R.attr.state_pressed}, darkDrawable);        
        // The empty state set matches any state, so it acts as the default and must come last.
        sld.addState(new int[] { }, d);

        return sld;
    }

    public static BitmapDrawable createDimmed(BitmapDrawable d) {

        Bitmap origBitmap = d.getBitmap();
        // The copy is mutable and ARGB_8888, so the tint can be drawn onto it while the original
        // bitmap stays unchanged.
        Bitmap darkBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true); 
        Canvas mutableBitmapCanvas = new Canvas(darkBitmap);
        // SRC_ATOP tints only the pixels that are already drawn, so the transparent areas stay
        // transparent, with an alpha of 136 out of 255.
        mutableBitmapCanvas.drawColor(Color.argb(136, 13, 13, 15), PorterDuff.Mode.SRC_ATOP);
        return new BitmapDrawable(darkBitmap);
    }
}
