/*
 * An Animation that grows a view's layout height from 0 to a target, or shrinks it from the target
 * to 0. On each frame it writes the scaled height into the view's layout params and asks for a new
 * layout.
 */
package com.brinobex.android.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    View view;
    int targetHeight;
    boolean expanding;

    public HeightAnimation(View view, int targetHeight, boolean expanding) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.expanding = expanding;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;
        if (this.expanding) {
            // With a target of 200 and an interpolated time of 0.25, the height is 50 when
            // expanding and 150 when collapsing.
            newHeight = (int) (this.targetHeight * interpolatedTime);
        } else {
            newHeight = (int) (this.targetHeight * (1 - interpolatedTime));
        }
        
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returning true tells the framework that the animation changes the view's bounds and not just
     * how it is drawn.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
    
}
