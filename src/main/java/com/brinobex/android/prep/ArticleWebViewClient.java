/*
 * Routes every link tapped inside an article's WebView to an Android activity instead of letting
 * the WebView navigate itself. shouldOverrideUrlLoading parses the URL and picks one of three
 * intents by host and query parameters, then starts it through the article activity. The host
 * activity serves only as the context for the error toast. Load errors appear as a short toast,
 * and visited-history updates are only logged.
 */
package com.brinobex.android.prep;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinobex.android.util.Logger;

// ==========================================================================
// ArticleWebViewClient
// ==========================================================================
class ArticleWebViewClient extends WebViewClient {

    // ======================================================================
    // Data
    // ======================================================================

    final ArticleViewActivity articleActivity;

    /**
     * Used only as the context for the error toast; every outgoing intent is started through
     * articleActivity instead.
     */
    private final SherlockFragmentActivity hostActivity;

    // ======================================================================
    // Constructors
    // ======================================================================

    ArticleWebViewClient ( ArticleViewActivity articleActivity, SherlockFragmentActivity hostActivity ) {
        super( );

        this.articleActivity = articleActivity;
        this.hostActivity    = hostActivity;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public void onReceivedError ( WebView view, int errorCode, String description, String failingUrl ) {

        // The toast text is "Oh no! " followed by whatever error description the WebView reports.
        Toast.makeText( hostActivity, "Oh no! " + description, Toast.LENGTH_SHORT ).show( );
    }

    /**
     * Always returns true, so the WebView never loads a tapped URL itself; the article page stays
     * on screen and the link goes out as an intent.
     */
    @Override
    public boolean shouldOverrideUrlLoading ( WebView view, String url ) {

        // -------------------------------------------------------------
        // Slideshow links open in SlideshowActivity, other links are
        // handed to an external viewer.
        // -------------------------------------------------------------
        Uri uri = Uri.parse( url );

        // All three stay null for opaque URIs such as a mailto: link, which have no authority or
        // query, so such links fall through to the generic ACTION_VIEW branch.
        String authority = null;
        String u_page    = null;
        String slideshow_id = null;

        if ( uri.isHierarchical( )) {
            authority   = uri.getAuthority( );
            u_page      = uri.getQueryParameter( "u_page" );
            slideshow_id = uri.getQueryParameter( "p" );
            Logger.debug( ArticleViewActivity.TAG, "authority was: "      + authority );
            Logger.debug( ArticleViewActivity.TAG, "u_page was: "         + u_page );
            Logger.debug( ArticleViewActivity.TAG, "p was: "              + slideshow_id );
        }

        // A link counts as a slideshow only with this host, u_page exactly "5002", and a non-empty
        // p. Calling equals on the literal keeps null values from throwing.
        // A link that no installed app handles, such as a phone link without a dialer, leaves the
        // article as it is.
        try {
            if ( "slideshows.example".equals( authority ) && "5002".equals( u_page ) && !TextUtils.isEmpty( slideshow_id )) {

                Intent slideshowIntent = new Intent( articleActivity, SlideshowActivity.class );
                slideshowIntent.putExtra( "_intent_from", 7 );
                // Reads p from the URI again; the condition above guarantees it is non-empty here.
                slideshowIntent.putExtra( "_slideshow_id", uri.getQueryParameter( "p" ));
                // Without a title the extra is left out, so SlideshowActivity never receives "From
                // article: " with nothing after it.
                if ( !TextUtils.isEmpty( articleActivity.title )) {
                    slideshowIntent.putExtra( "_slideshow_name", "From article: " + articleActivity.title );
                }
                articleActivity.startActivity( slideshowIntent );

            } else if ( "serve.castfire.com".equals( authority )) {

                Logger.debug( ArticleViewActivity.TAG, "Attempting to play URL: " + uri );
                Intent intent = new Intent( Intent.ACTION_VIEW );
                // Typing the data as video/mp4 makes Android offer apps that handle that media
                // type for this stream link.
                intent.setDataAndType( uri, "video/mp4" );
                articleActivity.startActivity( intent );

            } else {

                // Otherwise, hand the URL to an external viewer.
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( uri );
                // Every other link lands here, ordinary http pages included, so even plain web
                // links leave the WebView for another app.
                articleActivity.startActivity( intent );
            }
        } catch ( ActivityNotFoundException e ) {
            // Only logged; the user sees no message and the article stays as it was.
            Logger.debug( ArticleViewActivity.TAG, "No activity for URL: " + uri );
        }

        return true;
    }

    @Override
    public void doUpdateVisitedHistory( WebView view, String url, boolean isReload ) {

        // Visited-history updates are logged and nothing else is recorded.
        Logger.debug( ArticleViewActivity.TAG, "doUpdateVisitedHistory -- " + url );
    }
    // ----------------------------------------------------------------------
}
