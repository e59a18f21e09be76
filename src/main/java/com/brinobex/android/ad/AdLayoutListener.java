package com.brinobex.android.ad;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.a.a.q;
import com.brinobex.android.util.ImageLoaderFactory;

/**
 * Builds the show and hide animations once the WebView has a measured height, then removes itself
 * so this runs only once.
 */
class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AdLoader loader;

    AdLayoutListener(AdLoader adLoader) {
        loader = adLoader;
    }

    @Override
    public void onGlobalLayout() {
        q bouncer = new q();
        q sink = new q();
        // UP offsets the view by +height, while DOWN and the default case offset it by -height.
        // With a height of 250 the show values are 250→0 or -250→0, and the hide values are the
        // reverse.
        switch (loader.animation) {
            case UP:
                bouncer.a(loader.webView);
                bouncer.a("translationY");
                bouncer.a(new float[]{(float) loader.webView.getHeight(), 0f});
                bouncer.a(900L);
                sink.a(loader.webView);
                sink.a("translationY");
                sink.a(new float[]{0f, (float) loader.webView.getHeight()});
                sink.a(900L);
                com.a.c.a_2.b(loader.webView, (float) loader.webView.getHeight());
                AdLayoutListener.this.animate(bouncer, sink);
                break;
            case DOWN:
                bouncer.a(loader.webView);
                bouncer.a("translationY");
                bouncer.a(new float[]{(float) (-loader.webView.getHeight()), 0f});
                bouncer.a(900L);
                bouncer.c(0L);
                sink.a(loader.webView);
                sink.a("translationY");
                sink.a(new float[]{0f, (float) (-loader.webView.getHeight())});
                sink.a(900L);
                com.a.c.a_2.b(loader.webView, (float) (-loader.webView.getHeight()));
                AdLayoutListener.this.animate(bouncer, sink);
                break;
            default:
                // no animation: same translation with zero duration
                bouncer.a(loader.webView);
                bouncer.a("translationY");
                bouncer.a(new float[]{(float) (-loader.webView.getHeight()), 0f});
                bouncer.a(0L);
                sink.a(loader.webView);
                sink.a("translationY");
                sink.a(new float[]{0f, (float) (-loader.webView.getHeight())});
                sink.a(0L);
                com.a.c.a_2.b(loader.webView, (float) (-loader.webView.getHeight()));
                AdLayoutListener.this.animate(bouncer, sink);
                break;
        }
        AdLayoutListener.this.removeLayoutListener();
    }

    /**
     * With a close button, its alpha goes 0→1 alongside the show animation and 1→0 alongside the
     * hide one. Without a button only the WebView's animations are used.
     */
    private void animate(com.a.a.a_2 bounce, com.a.a.a_2 sink) {
        if (AdLayoutListener.this.loader.closeButton != null) {
            loader.showAnimator.a(bounce, q.a(loader.closeButton, "alpha", new float[]{0f, 1f}).a(150L));
            loader.hideAnimator.a(q.a(loader.closeButton, "alpha", new float[]{1f, 0f}).a(150L), sink);
        } else {
            loader.showAnimator.a(new com.a.a.a_2[]{bounce});
            loader.hideAnimator.a(new com.a.a.a_2[]{sink});
        }
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16; earlier releases need the deprecated
     * name.
     */
    @TargetApi(value = 16)
    private void removeLayoutListener() {
        if (ImageLoaderFactory.isJellyBean()) {
            loader.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            loader.webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
