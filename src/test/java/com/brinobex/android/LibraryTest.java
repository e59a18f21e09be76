/*
 * Runs the library's pieces under Robolectric against fixed inputs: Atom parsing, FeedStreamReader
 * framing, section indexing, URL helpers, a pressed-state selector, a height animation, the cursor
 * loader's messages, slideshow URLs, request signing, and one full feed load against FeedServer.
 * Each test traces a worked input to exact outputs, so the expected strings and numbers here
 * record formats the code must keep.
 */
package com.brinobex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.brinobex.android.ad.AdLoader;
import com.brinobex.android.adapter.SlideshowAdapter;
import com.brinobex.android.animation.HeightAnimation;
import com.brinobex.android.atom.AtomParseResult;
import com.brinobex.android.atom.AtomParser;
import com.brinobex.android.drawable.ButtonDrawables;
import com.brinobex.android.prep.Wait;
import com.brinobex.android.prep.handler.AdDataHandler;
import com.brinobex.android.prep.loader.CallbackCursorLoader;
import com.brinobex.android.prep.loader.HttpMethod;
import com.brinobex.android.prep.loader.ODCFeedLoader;
import com.brinobex.android.prep.loader.RequestSigner;
import com.brinobex.android.prep.loader.ResponseData;
import com.brinobex.android.prep.loader.SignedRequest;
import com.brinobex.android.prep.provider.FavoriteFeed;
import com.brinobex.android.proxy.FeedStreamReader;
import com.brinobex.android.util.Utils;
import com.brinobex.android.widget.CursorSectionIndexer;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Thirty-two characters, the width of the hash the FeedStreamReader frames below carry after
     * their header.
     */
    static final String HASH = "0123456789ABCDEF0123456789ABCDEF";

    /**
     * Left without its closing </feed> so one test can append it and also parse the cut-off text,
     * which must report updated as false.
     */
    static final String FEED = "<?xml version=\"1.0\"?><feed><title>Prep</title><link href=\"http://news.example/feed\"/>"
        + "<entry><title>One</title><link rel=\"alternate\" href=\"http://news.example/1\"/>"
        + "<link rel=\"enclosure\" type=\"image/jpeg\" href=\"http://photos.example/1.jpg\"/></entry>"
        + "<entry><title>Two</title><link type=\"text/html\" href=\"http://news.example/2\"/></entry>";

    @Test
    public void atomParserReadsFeedArticlesAndEnclosures() throws Exception {
        AtomParseResult result = AtomParser.parse(new ByteArrayInputStream((FEED + "</feed>").getBytes("UTF-8")));
        assertTrue(result.updated);
        // Feed and article ids are the md5 of their link hrefs, and each article carries its
        // feed's id as feed_id.
        String feedId = Utils.md5("http://news.example/feed");
        assertEquals(feedId, result.feedValues.getAsString("_id"));
        assertEquals("Prep", result.feedValues.getAsString("title"));
        assertEquals(2, result.articles.size());
        ContentValues first = (ContentValues) result.articles.get(0);
        assertEquals(feedId, first.getAsString("feed_id"));
        assertEquals("One", first.getAsString("title"));
        assertEquals(feedId, ((ContentValues) result.articles.get(1)).getAsString("feed_id"));
        // A typed link without rel is the article's own link too.
        assertEquals(Utils.md5("http://news.example/2"), ((ContentValues) result.articles.get(1)).getAsString("_id"));
        // Enclosures are grouped under the id of the article that holds them.
        List enclosures = (List) result.enclosures.get(Utils.md5("http://news.example/1"));
        assertEquals("http://photos.example/1.jpg", ((ContentValues) enclosures.get(0)).getAsString("url"));
        assertEquals(first.getAsString("_id"), ((ContentValues) enclosures.get(0)).getAsString("article_id"));

        assertFalse(AtomParser.parse(new ByteArrayInputStream(FEED.getBytes("UTF-8"))).updated);
    }

    static FeedStreamReader frame(String text) throws Exception {
        return new FeedStreamReader(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    static String rest(FeedStreamReader reader) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int b; (b = reader.read()) != -1; ) {
            body.append((char) b);
        }
        return body.toString();
    }

    @Test
    public void feedStreamReaderFrames() throws Exception {
        // The frame is an eight-character format field, a three-digit payload length, that many
        // payload bytes (here 5, for oops!), the 32-character hash, and then the body, of which 4
        // bytes remain.
        FeedStreamReader withPayload = frame("ERR     005oops!" + HASH + "body");
        assertEquals("ERR", withPayload.getFormat());
        assertEquals(HASH, withPayload.getHash());
        assertEquals(4, withPayload.available());
        assertEquals("body", rest(withPayload));

        // A network stream may hand the header over a few bytes a read.
        FeedStreamReader chunked = new FeedStreamReader(new ByteArrayInputStream(("ERR     005oops!" + HASH + "body").getBytes("UTF-8")) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // At most three bytes come back per call, so the header is read right only if the
                // reader keeps reading until each field is full.
                return super.read(b, off, Math.min(len, 3));
            }
        });
        assertEquals("ERR", chunked.getFormat());
        assertEquals(HASH, chunked.getHash());
        assertEquals("body", rest(chunked));

        // A 000 length means no payload, and the hash follows at once.
        FeedStreamReader plain = frame("DAT     000" + HASH + "[1,2]");
        assertEquals("DAT", plain.getFormat());
        assertEquals("[1,2]", rest(plain));

        // With only the format field and nothing after it, there is no hash and the body is empty.
        FeedStreamReader unchanged = frame("AOK     " + HASH);
        assertEquals("AOK", unchanged.getFormat());
        assertNull(unchanged.getHash());
        assertEquals(-1, unchanged.read());

        // A length that is not three digits leaves both format and hash null.
        FeedStreamReader badLength = frame("DAT     x1z" + HASH);
        assertNull(badLength.getFormat());
        assertNull(badLength.getHash());
    }

    @Test
    public void sectionIndexerPutsANullRowInTheFirstSection() {
        android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { "_id", "letter" });
        cursor.addRow(new Object[] { 1, null });
        cursor.addRow(new Object[] { 2, "C" });
        // Column 1 holds the letter: a null letter falls into section 0, and C into section 2, its
        // index in the sections array.
        CursorSectionIndexer indexer = new CursorSectionIndexer(cursor, 1, new String[] { "A", "B", "C" });
        assertEquals(0, indexer.getSectionForPosition(0));
        assertEquals(2, indexer.getSectionForPosition(1));
    }

    @Test
    public void utilsResizeAndMd5() throws Exception {
        // The existing maxw and MaxH are dropped whatever their case and id is kept, then the
        // sizes scaled by 1.5 are added, so 60 becomes 90 and 40 becomes 60.
        assertEquals("http://photos.example/p.png?id=3&maxw=90&maxh=60",
            Utils.resizeImageUrl("http://photos.example/p.png?maxw=10&MaxH=10&id=3", 60, 40, 1.5f));
        // A URL with neither size parameter gives null.
        assertNull(Utils.resizeImageUrl("http://photos.example/p.png?id=3", 60, 40, 1.5f));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.md5("abc"));
        // 25 times 1.5 is 37.5, which comes out as 38.
        assertEquals(38, Utils.scaleDimension(25, 1.5f));
    }

    /**
     * Native graphics mode makes the bitmap's pixels real, so they can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectorDimsThePressedState() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitmapDrawable plain = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        StateListDrawable selector = ButtonDrawables.createSelector(plain);
        selector.setState(new int[] { android.R.attr.state_pressed });
        int pressed = ((BitmapDrawable) selector.getCurrent()).getBitmap().getPixel(1, 1);
        // The pressed image is a darker copy: white's red drops below 200 while alpha stays full.
        assertTrue(Color.red(pressed) < 200);
        assertEquals(255, Color.alpha(pressed));
        selector.setState(new int[] { });
        // In any other state the selector shows the very drawable it was given.
        assertSame(plain, selector.getCurrent());
    }

    @Test
    public void heightAnimationAtAQuarterOfItsTime() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 0));
        for (boolean expanding : new boolean[] { true, false }) {
            HeightAnimation animation = new HeightAnimation(view, 200, expanding);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            // Width 100, height 0, parent 100 by 400.
            animation.initialize(100, 0, 100, 400);
            animation.setStartTime(0);
            animation.getTransformation(250, new Transformation());
            // A quarter of 1000 ms on a linear curve is 250 ms, so expanding from 0 toward 200
            // gives 50 and collapsing from 200 gives 150.
            assertEquals(expanding ? 50 : 150, view.getLayoutParams().height);
        }
    }

    @Test
    public void callbackCursorLoaderSendsItsCodesWithTheLoaderId() throws Exception {
        final List<String> sent = new ArrayList<String>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message is recorded as what:arg1, so every code is checked together with
                // the listener id 5 that must arrive in arg1.
                sent.add(msg.what + ":" + msg.arg1);
            }
        };
        CallbackCursorLoader loader = new CallbackCursorLoader(RuntimeEnvironment.getApplication(),
            FavoriteFeed.getInstance().getUri(), null, null, null, null);
        loader.setHandler(handler);
        loader.registerListener(5, (l, data) -> { });
        loader.startLoading();
        Wait.until(() -> sent.contains("6:5"));
        loader.stopLoading();
        loader.reset();
        Wait.settle();
        // The first message must be code 1; after waiting for 6, stopping and resetting must leave
        // 7, 2 and 5 among those sent.
        assertEquals("1:5", sent.get(0));
        assertTrue(sent.toString(), sent.contains("7:5") && sent.contains("2:5") && sent.contains("5:5"));
    }

    @Test
    public void buildUrlClampsTheCountAndJoinsCategories() {
        // Type 11 picks the top-slideshows address, a count of 250 is cut to 100, and the
        // categories are joined with commas.
        String top = SlideshowAdapter.buildUrl("u", "s", 11, 250, new int[] { 3, 7, 12 });
        assertEquals("http://feeds.example/topslideshowsmod.php?uid=u&suid=s&count=100&layout=json&format=json&categories=3,7,12", top);
        // Type 2 picks the recent address, -5 is raised to 1, and null categories leave the
        // parameter empty.
        String recent = SlideshowAdapter.buildUrl("u", "s", 2, -5, null);
        assertTrue(recent.startsWith("http://feeds.example/recentslideshowsmod.php?"));
        assertTrue(recent.contains("&count=1&"));
        assertTrue(recent.endsWith("&categories="));
    }

    static final RequestSigner SIGNER = new RequestSigner() {
        @Override
        public String sign(Uri query) {
            // The path of //compoundfeed/feed/id/1 is /feed/id/1, ten characters, so the signature
            // is S10; //advert/home has the path /home and gives S5.
            return "S" + query.getPath().length();
        }

        @Override
        public boolean verify(Uri query, String token) {
            return sign(query).equals(token);
        }
    };

    @Test
    public void signedRequestAddsTheSignatureAndVerifiesTheToken() throws Exception {
        SignedRequest request = new SignedRequest(HttpMethod.GET, Uri.parse("http://feeds.example/mobiapp.php?action=uri&u="),
            Uri.parse("//compoundfeed/feed/id/1?v=2"), null, true, "sig", SIGNER);
        String full = URLDecoder.decode(request.getUri().toString(), "UTF-8");
        // The signature is appended to the inner query, with & because it already has ?v=2, and
        // the whole inner query is encoded into the u parameter.
        assertEquals("http://feeds.example/mobiapp.php?action=uri&u=//compoundfeed/feed/id/1?v=2&sig=S10", full);
        assertTrue(request.matchesSignature("S10"));
        assertFalse(request.matchesSignature("S11"));
    }

    @Test
    public void odcFeedLoaderRunsASignedRequestThroughItsHandlerOnce() throws Exception {
        FeedServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        SignedRequest request = new SignedRequest(HttpMethod.GET,
            Uri.parse("http://feeds.example/mobiapp.php?action=advert&millis=1000&q="), Uri.parse("//advert/home"), null,
            true, "sig", SIGNER);
        ResponseData data = (ResponseData) new ODCFeedLoader(context, request, new AdDataHandler(context, "home")).loadInBackground();
        assertEquals("DAT", data.status);
        assertEquals(32, data.token.length());
        // The handler writes the ad body to the cache file for home and reports that file's URI.
        File cached = AdLoader.getCacheFile(context, "home");
        assertEquals(Uri.fromFile(cached).toString(), data.uri);
        assertTrue(new String(Files.readAllBytes(cached.toPath()), "UTF-8").contains("BHMAndroid"));
        // The request's URI now holds its signature, and because //advert/home has no query, the
        // signature opens one with ?.
        assertEquals("http://feeds.example/mobiapp.php?action=advert&millis=1000&q=//advert/home?sig=S5",
            URLDecoder.decode(request.getUri().toString(), "UTF-8"));
    }
}
