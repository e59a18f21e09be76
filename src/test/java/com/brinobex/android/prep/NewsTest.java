/*
 * Exercises the news list and the article screen. The list test waits for FeedServer's two news
 * items and checks the extras a tapped row sends to ArticleViewActivity. The article tests build
 * that activity straight from an Intent made by article, then check the rewritten web content and
 * the favorite toggle backed by PZCompoundFavoriteFeed. They also cover the menu items hidden
 * without a link and the way ArticleWebViewClient routes each kind of URL.
 */
package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.actionbarsherlock.view.MenuItem;
import com.brinobex.android.prep.provider.PZCompoundFavoriteFeed;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        FeedServer.ensureStarted();
        Wait.forgetFetches();
    }

    @Test
    public void listShowsFetchedNuggetsAndARowOpensTheArticle() throws Exception {
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Millard North swimmers set a state record", title.getText().toString());
        // The subtitle shows the published value as given in the feed, without reformatting.
        assertEquals("2026-12-12T18:00:00-0600", ((TextView) list.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Central edges Lincoln High 21-17", article.getStringExtra("title"));
        assertEquals("<p>Central held on late to win the season opener.</p>", article.getStringExtra("content"));
        assertEquals("http://photos.example/news/n1001.png?maxw=300&maxh=200", article.getStringExtra("nuggetimage"));
        assertEquals("n1001", article.getStringExtra("_id"));
        // Rows opened from the news list send favorites as false, unlike those opened from the
        // favorites screen.
        assertFalse(article.getBooleanExtra("favorites", true));
    }

    /**
     * Builds the intent ArticleViewActivity starts from; link may be null to test the menu without
     * a link, and content is the HTML meant for the web view.
     */
    static Intent article(String link, String content) {
        return new Intent().putExtra("_id", "n1002").putExtra("title", "Swim record").putExtra("content", content)
            .putExtra("link", link).putExtra("nuggetimage", "http://photos.example/n.png").putExtra("_intent_from", 1);
    }

    /**
     * Counts every row behind the compound favorite URI and closes the cursor, so repeated queries
     * do not leave cursors open.
     */
    int favoriteRows(ArticleViewActivity activity) {
        Cursor c = activity.getContentResolver().query(PZCompoundFavoriteFeed.getInstance().getUri(), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void articleShowsItsContentAndTogglesFavourite() throws Exception {
        String content = "<p>Record</p><iframe width=\"300\" src=\"http://serve.castfire.com/video/4411/swim.mp4\"></iframe>";
        ArticleViewActivity activity = Robolectric.buildActivity(ArticleViewActivity.class,
            article("http://news.example/n1002", content)).setup().get();
        assertEquals("Swim record", activity.getSupportActionBar().getSubtitle().toString());
        // The activity places its WebView as the first child of the placeholder frame; the last
        // loadDataWithBaseURL call holds the HTML after rewriting.
        WebView webView = (WebView) ((FrameLayout) activity.findViewById(R.id.webviewplaceholder)).getChildAt(0);
        String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // An iframe whose src is a video address is replaced by a plain link to that address.
        assertTrue(shown.contains("<a href=\"http://serve.castfire.com/video/4411/swim.mp4\">"));
        assertFalse(shown.contains("<iframe"));

        MenuItem favorite = activity.favoriteItem;
        // Each toggle completes asynchronously, so the test waits on isFavorite before counting
        // rows; the menu item fetched earlier must be the one whose title flips between the
        // favorite and unfavorite strings.
        activity.toggleFavorite(!activity.isFavorite, true);
        Wait.until(() -> activity.isFavorite);
        assertEquals(1, favoriteRows(activity));
        assertEquals(activity.getString(R.string.unfavorite), favorite.getTitle().toString());
        activity.toggleFavorite(!activity.isFavorite, true);
        Wait.until(() -> !activity.isFavorite);
        assertEquals(0, favoriteRows(activity));
        assertEquals(activity.getString(R.string.favorite), favorite.getTitle().toString());
    }

    @Test
    public void withoutALinkShareAndBrowserAreHidden() {
        ArticleViewActivity activity = Robolectric.buildActivity(ArticleViewActivity.class, article(null, "<p>x</p>")).setup().get();
        // A standalone MenuBuilder lets the items' visibility be read without a real action bar.
        com.actionbarsherlock.internal.view.menu.MenuBuilder menu = new com.actionbarsherlock.internal.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_share).isVisible());
        assertFalse(menu.findItem(R.id.menu_web).isVisible());
        assertTrue(menu.findItem(R.id.menu_favorite).isVisible());
    }

    @Test
    public void articleLinksRouteBySite() {
        ArticleViewActivity activity = Robolectric.buildActivity(ArticleViewActivity.class,
            article("http://news.example/n1002", "<p>x</p>")).setup().get();
        ArticleWebViewClient client = new ArticleWebViewClient(activity, activity);

        // A slideshow page address with p=2001 opens SlideshowActivity with that id and a name
        // built from the article title, and the client returns true.
        assertTrue(client.shouldOverrideUrlLoading(null, "http://slideshows.example/page?u_page=5002&p=2001"));
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals("2001", slideshow.getStringExtra("_slideshow_id"));
        assertEquals("From article: Swim record", slideshow.getStringExtra("_slideshow_name"));

        // Video addresses start a VIEW intent typed video/mp4.
        client.shouldOverrideUrlLoading(null, "http://serve.castfire.com/video/4411/swim.mp4");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());

        // Any other scheme gets a plain VIEW of the address with no type.
        client.shouldOverrideUrlLoading(null, "mailto:desk@news.example");
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:desk@news.example"), other.getData());
        assertEquals(null, other.getType());

        // With no app for a phone link, the article stays open.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(null, "tel:5551234"));
        assertFalse(activity.isFinishing());
    }
}
