/*
 * Builds the ad's slide-in and slide-out animations once the WebView has been laid out and its
 * height is known. On the first global layout it picks translationY ranges from the loader's
 * direction and parks the view at the start position. It then fills the loader's show and hide
 * AnimatorSets, which the bridge also holds, and unregisters itself so this happens only once.
 */
package com.brinobex.android.ad;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.brinobex.android.util.ImageLoaderFactory;

class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AdLoader loader;

    AdLayoutListener(AdLoader adLoader) {
        loader = adLoader;
    }

    @Override
    public void onGlobalLayout() {
        ObjectAnimator bouncer = new ObjectAnimator();
        ObjectAnimator sink = new ObjectAnimator();
        switch (loader.animation) {
            // For a view 300 pixels tall, show goes from 300 to 0, sliding up from below, and hide
            // goes from 0 to 300.
            case UP:
                bouncer.setTarget(loader.webView);
                bouncer.setPropertyName("translationY");
                bouncer.setFloatValues(new float[]{loader.webView.getHeight(), 0f});
                bouncer.setDuration(900L);
                sink.setTarget(loader.webView);
                sink.setPropertyName("translationY");
                sink.setFloatValues(new float[]{0f, loader.webView.getHeight()});
                sink.setDuration(900L);
                // Parks the view at the show animation's starting point so it does not flash in
                // place before sliding in.
                ViewHelper.setTranslationY(loader.webView, loader.webView.getHeight());
                animate(bouncer, sink);
                break;
            // The mirror of UP: for 300 pixels, show goes from -300 to 0, coming in from above,
            // and hide goes from 0 to -300.
            case DOWN:
                bouncer.setTarget(loader.webView);
                bouncer.setPropertyName("translationY");
                bouncer.setFloatValues(new float[]{-loader.webView.getHeight(), 0f});
                bouncer.setDuration(900L);
                bouncer.setStartDelay(0L);
                sink.setTarget(loader.webView);
                sink.setPropertyName("translationY");
                sink.setFloatValues(new float[]{0f, -loader.webView.getHeight()});
                sink.setDuration(900L);
                ViewHelper.setTranslationY(loader.webView, -loader.webView.getHeight());
                animate(bouncer, sink);
                break;
            default:
                // no animation: same translation with zero duration
                bouncer.setTarget(loader.webView);
                bouncer.setPropertyName("translationY");
                bouncer.setFloatValues(new float[]{-loader.webView.getHeight(), 0f});
                bouncer.setDuration(0L);
                sink.setTarget(loader.webView);
                sink.setPropertyName("translationY");
                sink.setFloatValues(new float[]{0f, -loader.webView.getHeight()});
                sink.setDuration(0L);
                ViewHelper.setTranslationY(loader.webView, -loader.webView.getHeight());
                animate(bouncer, sink);
                break;
        }
        // Removed after one pass, so later layouts neither rebuild the sets nor reset the
        // translation.
        removeLayoutListener();
    }

    /**
     * With a close button, its 150 ms fade runs beside the slide, fading in on show and out on
     * hide.
     */
    private void animate(Animator bounce, Animator sink) {
        if (loader.closeButton != null) {
            loader.showAnimator.playTogether(bounce, ObjectAnimator.ofFloat(loader.closeButton, "alpha", new float[]{0f, 1f}).setDuration(150L));
            loader.hideAnimator.playTogether(ObjectAnimator.ofFloat(loader.closeButton, "alpha", new float[]{1f, 0f}).setDuration(150L), sink);
        } else {
            loader.showAnimator.playTogether(bounce);
            loader.hideAnimator.playTogether(sink);
        }
    }

    @TargetApi(value = 16)
    private void removeLayoutListener() {
        // Picks the API 16 removal method or its older, deprecated equivalent.
        if (ImageLoaderFactory.isJellyBean()) {
            loader.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            loader.webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
