/*
 * Turns a compound news feed response into content-provider rows. handle matches the original
 * request URI and puts the third path segment into the feedId field. parseFeed then reads the
 * framed body through FeedStreamReader, parses it as a JSON array, and writes one feed row, the
 * nugget rows and the image rows. parseFeed reads feedId, so handle must set it first on the same
 * instance. Parse failures are logged and the result carries the counts the provider reported;
 * IOExceptions from reading the response are swallowed in handle.
 */
package com.brinobex.android.atom;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.brinobex.android.provider.CompoundContentProvider;
import com.brinobex.android.provider.NuggetUriMatcher;
import com.brinobex.android.proxy.FeedStreamReader;
import com.brinobex.android.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompoundHandler implements ResponseHandler {

	private CompoundContentProvider provider;
	/**
	 * Set by handle from the request path and read throughout parseFeed for row values and URIs;
	 * it keeps the value of the last handled request.
	 */
	private String feedId;
	private String feedName;
	/**
	 * Taken from the provider once at construction and used both to route requests and to build
	 * the feed, nugget and image URIs.
	 */
	private NuggetUriMatcher router;

	public CompoundHandler(CompoundContentProvider contentProvider, String name) {
		this.provider = contentProvider;
		this.feedName = name;
		this.router = provider.getUriMatcher();
		
		Logger.log("CompoundHandler", "Created handler");
	}
	
	@Override
	public void handle(HttpResponse resp, Uri uri, Uri original) {
		Logger.log("CompoundHandler", "Called upon to handle response for uri: " + original.toString());
		
		
		try {
			// Only match code 7 is acted on; any other code leaves the response unread.
			final int match = router.match(original);

			switch (match) {
			case 7:
				Uri queryUri = original.buildUpon().query("").build();
				
				// Path segments are zero-based, so for a path such as /feed/id/42 the segments are
				// feed, id, 42 and the id is 42.
				feedId = original.getPathSegments().get(2);
				
				Logger.log("CompoundHandler", "Feed ID was detected as: " + feedId);
				
				parseFeed(resp.getEntity());
				break;
			}
		} catch (IOException e) {
			// An unreadable response is ignored
		}
	}

	/**
	 * Reads the whole body, builds ContentValues per array element, upserts the feed row, then
	 * bulk-inserts nuggets and, if any were reported inserted, their images; returns the summed
	 * insert counts.
	 */
	private CompoundResult parseFeed(HttpEntity entity) throws IOException {
		final FeedStreamReader frd = new FeedStreamReader(entity.getContent());
		BufferedReader in;
		int updateCount = 0;

		// An AOK tag carries no body, so the stream is closed and a zero-count result is returned
		// without touching the provider; ZDAT marks a gzip body, and every other tag is read as
		// plain text.
		if ("AOK".equals(frd.getFormat())) {
			frd.close();
			return new CompoundResult(this, updateCount, feedName, null);
		}		
		else if ("ZDAT".equals(frd.getFormat())) {
			in = new BufferedReader(new InputStreamReader(new GZIPInputStream(frd)));
			Logger.log("CompoundHandler", "Using GZIPInputStream");
		} else {
			in = new BufferedReader(new InputStreamReader(frd));
			Logger.log("CompoundHandler", "Using normal InputStream");
		}
		
		JSONArray compoundArray = null;
		JSONObject nuggetObject = null;

		ContentValues nuggetValues = null;
		ContentValues nuggetFeedValues = new ContentValues();
		
		ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
		ArrayList<ContentValues> imageValueList = new ArrayList<ContentValues>();
		
		Uri nuggetFeedUri = null;
		
		
		try {
			// The feed row keys on feedId and records the frame's hash as last_hash; it is written
			// only once the body has parsed as an array.
			nuggetFeedValues.put("_id", feedId);
			
			nuggetFeedValues.put("last_hash", frd.getHash());
			nuggetFeedUri = router.getFeeds().getContentUri().buildUpon().appendPath("id").appendPath(feedId).build();
			
			final StringBuilder builder = new StringBuilder();
			String line;
			// Lines are joined without separators; valid JSON cannot hold a raw newline inside a
			// string, so dropping them leaves the array's meaning unchanged.
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
			compoundArray = new JSONArray(builder.toString());
			
			// A JSONException inside one element drops only that element; other exceptions reach
			// the outer catch and stop the whole parse.
			for(int i = 0; i < compoundArray.length(); i++) {
				
				try {
					nuggetValues = new ContentValues();
				
					nuggetValues.put("feed_id", feedId);
					
					final JSONObject compoundObject = compoundArray.getJSONObject(i);
					// Each element must wrap its fields in a news_nugget object; a missing one
					// throws, and the element is logged and skipped.
					nuggetObject  = compoundObject.getJSONObject("news_nugget");
					
					final String nuggetId = nuggetObject.optString("id");
					
					
					// optString yields an empty string for a missing id, so elements without an id
					// are skipped without logging.
					if (TextUtils.isEmpty(nuggetId)) {
						continue;
					}

					nuggetValues.put("_id", nuggetId);
					
					// optString gives an empty string for absent fields, so every nugget row gets
					// all six of these columns.
					nuggetValues.put("summary", nuggetObject.optString("summary"));
					nuggetValues.put("title", nuggetObject.optString("title"));
					nuggetValues.put("published", nuggetObject.optString("published"));
					nuggetValues.put("content", nuggetObject.optString("content"));
					nuggetValues.put("link", nuggetObject.optString("link"));
					nuggetValues.put("updated", nuggetObject.optString("updated"));
					
					final JSONObject newsFeedObject = nuggetObject.optJSONObject("feed");
					final JSONObject authorObject = nuggetObject.optJSONObject("author");

					// Absent feed or author objects leave their columns unset rather than empty.
					if (newsFeedObject != null) {
						nuggetValues.put("nfeed_id", newsFeedObject.optString("id"));
						nuggetValues.put("nfeed_title", newsFeedObject.optString("title"));
						
						// Skip the literal "null" icon value
						String nfeedIcon = newsFeedObject.optString("icon");
						if (!"null".equals(nfeedIcon)) {
							nuggetValues.put("nfeed_icon", nfeedIcon);
						}
						
						nuggetValues.put("nfeed_link", newsFeedObject.optString("link"));
					}

					if (authorObject != null) {
						nuggetValues.put("author_name", authorObject.optString("name"));
						nuggetValues.put("author_photo", authorObject.optString("photo"));
					}
					
					
					// Image rows reference the nugget by id and are collected separately so they
					// can be inserted after the nuggets.
					final String nuggetImageUrl = nuggetObject.optString("image_url");
					if (!TextUtils.isEmpty(nuggetImageUrl)) {
						ContentValues imageValues = new ContentValues();
						imageValues.put("nugget_id", nuggetId);
						imageValues.put("url", nuggetImageUrl);
						
						imageValueList.add(imageValues);
					}
				
					valueList.add(nuggetValues);
				} catch (JSONException e) {
					// nuggetValues holds only the columns put before the failure, e.g. just
					// feed_id when news_nugget is missing.
					Logger.logError("CompoundHandler", "Could not parse nugget for entry: " + nuggetValues.toString(), e);
				}
			}
			
			ContentValues[] valueArray = new ContentValues[valueList.size()]; // Must be instatiated as one.. but will be propagated later based on list size
			ContentValues[] imageValueArray = new ContentValues[imageValueList.size()]; 
			
			// The feed row is inserted or updated before any nuggets, even when the array is
			// empty.
			if (!provider.feedExists(provider.getDatabase(), nuggetFeedValues.getAsString("_id"))) {
				provider.insert(nuggetFeedUri, nuggetFeedValues);
			} else {
				provider.update(nuggetFeedUri, nuggetFeedValues, "_id = ? ", new String[] { feedId });
			}
							
			// The array has exactly the list's size, so toArray fills it in place.
			valueList.toArray(valueArray);
			
			Logger.log("CompoundHandler", "Preparing for bulk insert of " + valueArray.length + " items.");
			
			Uri nuggetListUri = Uri.parse("//" + router.getNuggets().getAuthority() + "/feed/id/" + feedId + "/bulk");
			// updateCount takes the count the provider returns for the nugget bulk insert.
			updateCount += provider.bulkInsert(nuggetListUri, valueArray);
			
			// Images are inserted only when the nugget insert reported at least one row; e.g.
			// counts of 5 nuggets and 3 images return 8.
			if (updateCount > 0) {
				imageValueList.toArray(imageValueArray);
				
				Logger.log("CompoundHandler", "Preparing for bulk insert of " + imageValueArray.length + " item images");
				
				Uri nuggetImageUri = Uri.parse("//" + router.getNuggetImages().getAuthority() + "/feed/id/" + feedId + "/bulk");
				updateCount += provider.bulkInsert(nuggetImageUri, imageValueArray);
				
			}
		} catch (Exception e) {
			// Any failure here, including malformed top-level JSON, is logged, and the count
			// reached so far is returned.
			Logger.logError("CompoundHandler", "Caught exception while handling CompoundNuggets json feed.", e);
		} finally {
			// Closing the reader closes the wrapped streams down to the response content.
			in.close();
		}

		return new CompoundResult(this, updateCount, feedName, null);
	}
	
}
