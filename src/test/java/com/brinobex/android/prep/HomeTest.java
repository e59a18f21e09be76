package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinobex.android.ad.AdLoader;
import com.brinobex.android.prep.handler.AdDataHandler;
import com.brinobex.android.prep.help.DialogUtils;
import com.brinobex.android.prep.loader.HttpMethod;
import com.brinobex.android.prep.loader.Request;
import com.brinobex.android.prep.loader.Response;
import com.brinobex.android.prep.loader.ResponseData;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherFromManifestStartsAndItsButtonsOpenEachScreen() throws Exception {
        FeedServer.ensureStarted();
        // Resolving a MAIN and LAUNCHER intent, limited to the app's package, through the package
        // manager checks the manifest declaration itself, not only that the class can be built.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brinobex.android.prep");
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(OWHPrepActivity.class.getName(), launcher);
        OWHPrepActivity activity = Robolectric.buildActivity(OWHPrepActivity.class).setup().get();

        int[] buttons = { R.id.button_news, R.id.button_schools, R.id.button_media, R.id.button_favorites };
        Class[] screens = { NewsListActivity.class, SchoolsListActivity.class, MediaActivity.class, FavoritesActivity.class };
        // Buttons and expected screens are paired by index, so the two arrays must keep the same
        // length and order; every click must start its screen with an _intent_from of 6.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(6, started.getIntExtra("_intent_from", 0));
        }
        // The ad-cache loader started with the home screen writes the cache file that AdLoader shows.
        File cache = AdLoader.getCacheFile(activity);
        Wait.until(() -> cache.exists());
        assertTrue(new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8").contains("BHMAndroid"));
        // Once the file exists, AdLoader returns a file URI for it instead of a remote address.
        assertEquals(Uri.fromFile(cache).toString(), AdLoader.getCacheUrl(activity, OWHPrepApplication.getAdConfig()));
    }

    @Test
    public void aboutShowsTheVersionAndItsLinkOpensTheCopyright() {
        OWHPrepActivity activity = Robolectric.buildActivity(OWHPrepActivity.class).setup().get();
        activity.findViewById(R.id.button_about).performClick();
        // The about dialog is added through the fragment manager, so the main looper must run
        // before findFragmentByTag can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog about = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogUtils.TAG_ABOUT)).getDialog();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        TextView links = (TextView) about.findViewById(android.R.id.text1);
        Spanned text = (Spanned) links.getText();
        text.getSpans(0, "Copyright".length(), ClickableSpan.class)[0].onClick(links);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog copyright = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogUtils.TAG_COPYRIGHT)).getDialog();
        assertTrue(copyright.isShowing());
        assertEquals(DialogUtils.readAssetText(activity, "copyright.txt"),
            firstTextView(copyright.getWindow().getDecorView()).getText().toString());
    }

    /**
     * Searches the view tree depth-first for the first TextView with more than 40 characters,
     * skipping short titles and buttons to reach body text; returns null when no view qualifies.
     */
    static TextView firstTextView(android.view.View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 40) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = firstTextView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Encodes the text frame as UTF-8 and passes the bytes to the byte overload.
     */
    ResponseData handle(String frame, String millis) throws Exception {
        return handle(frame.getBytes("UTF-8"), millis);
    }

    /**
     * Runs AdDataHandler on a 200 response whose body is the given bytes, with millis in the
     * request's query string; when no cache file is written, the result's uri is the request's
     * default value, the advert.html address.
     */
    ResponseData handle(byte[] frame, String millis) {
        Context context = RuntimeEnvironment.getApplication();
        Request request = new Request(HttpMethod.GET, Uri.parse("http://feeds.example/mobiapp.php?action=advert&millis=" + millis), null);
        request.setDefaultValue("http://feeds.example/advert.html");
        return new AdDataHandler(context, null).handle(new Response(new ByteArrayEntity(frame), 200), request);
    }

    @Test
    public void adDataHandlerBranches() throws Exception {
        File cache = AdLoader.getCacheFile(RuntimeEnvironment.getApplication());
        String hash = "0123456789ABCDEF0123456789ABCDEF";

        // Each frame opens with an eight-character status padded with spaces, reported trimmed; an
        // AOK frame writes no cache and keeps the default address as its uri.
        ResponseData aok = handle("AOK     ", "1000");
        assertEquals("AOK", aok.status);
        assertFalse(cache.exists());
        assertEquals("http://feeds.example/advert.html", aok.uri);

        // An ERR frame also leaves no cache file behind.
        ResponseData err = handle("ERR     003bad" + hash, "1000");
        assertEquals("ERR", err.status);
        assertFalse(cache.exists());

        // A ZDAT frame puts gzip data after the header and the 32-character token; the handler
        // inflates it into the cache file, returns the token and points uri at the file.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write("<p>zipped ad</p>".getBytes("UTF-8"));
        gzip.close();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(("ZDAT    000" + hash).getBytes("UTF-8"));
        frame.write(zipped.toByteArray());
        ResponseData zdat = handle(frame.toByteArray(), "100000");
        assertEquals("ZDAT", zdat.status);
        assertEquals(hash, zdat.token);
        assertEquals(Uri.fromFile(cache).toString(), zdat.uri);
        assertEquals("<p>zipped ad</p>", new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8"));

        // A body cut short leaves no cache file, and the default stands in.
        cache.delete();
        // Dropping the last 10 bytes cuts the gzip stream short, and the handler reports that as
        // an ERR status.
        ResponseData cut = handle(java.util.Arrays.copyOf(frame.toByteArray(), frame.size() - 10), "100000");
        assertEquals("ERR", cut.status);
        assertFalse(cache.exists());
        assertEquals("http://feeds.example/advert.html", cut.uri);
        // Writes the cache file again, so the next step starts with a file in place.
        handle(frame.toByteArray(), "100000");

        // A cache file within its TTL is kept, whatever the response.
        ResponseData fresh = handle("DAT     000" + hash + "<p>new ad</p>", "100000");
        // Because the file is already there, the DAT frame yields no status and the file still
        // holds the zipped ad text.
        assertNull(fresh.status);
        assertEquals("<p>zipped ad</p>", new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8"));
    }
}
