/*
 * Imports schools from a JSON response into the school provider. handle routes on the original
 * request URI, and for match code 1 parseSchools reads the framed body through FeedStreamReader.
 * It builds a row per school and bulk-inserts only those whose id is not yet stored, leaving
 * existing schools unchanged. Failures are logged rather than rethrown, except IOExceptions, which
 * handle swallows.
 */
package com.brinobex.android.atom;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.brinobex.android.provider.SchoolProvider;
import com.brinobex.android.provider.SportsUriMatcher;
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

public class PrepSportsHandler implements ResponseHandler {

	private SchoolProvider schoolProvider;
	private SportsUriMatcher router;
	private String name;

	public PrepSportsHandler(SchoolProvider provider, String name) {
		this.schoolProvider = provider;
		this.name = name;
		// The matcher comes from the provider at construction and supplies both the routing and
		// the schools content URI.
		this.router = schoolProvider.getUriMatcher();
		Logger.log("PrepSportsHandler", "Created handler");
	}
	
	@Override
	public void handle(HttpResponse resp, Uri uri, Uri original) {
		Logger.log("PrepSportsHandler", "Called upon to handle response for uri: " + original.toString());
		
		
		try {
			final int match = router.match(original);

			switch (match) {
			case 1:
				parseSchools(resp.getEntity());
				break;
			}
		} catch (IOException e) {
			// An unreadable response is ignored
		}
	}

	/**
	 * Returns a SportsResult whose count is what the provider reports for the bulk insert, or 0
	 * when parsing fails before it.
	 */
	private SportsResult parseSchools(HttpEntity entity) throws IOException {
		int updateCount = 0;
		final FeedStreamReader frd = new FeedStreamReader(entity.getContent());
		BufferedReader in;
		
		// ZDAT marks a gzip body; any other tag is read as plain text, and an AOK stream yields no
		// bytes, so the empty text fails JSON parsing and the count stays 0.
		if ("ZDAT".equals(frd.getFormat())) {
			in = new BufferedReader(new InputStreamReader(new GZIPInputStream(frd)));
			Logger.log("PrepSportsHandler", "Using GZIPInputStream");
		} else {
			in = new BufferedReader(new InputStreamReader(frd));
			Logger.log("PrepSportsHandler", "Using normal InputStream");
		}
		
		JSONArray schools = null;

		ContentValues values = null;
		
		ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
		
		
		try {
			final StringBuilder builder = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
			schools = new JSONArray(builder.toString());
			
			JSONObject schoolObject = null;
			JSONObject locationObject = null;
			Uri schoolUri = null;
			int schoolId = 0;
			
			for(int i = 0; i < schools.length(); i++) { 
				try {
					values = new ContentValues();
					schoolObject = schools.getJSONObject(i);
					
					// id and name are required, since getInt and getString throw for a missing or
					// mistyped value, which skips the school; saxoprofileid falls back to 0.
					schoolId = schoolObject.getInt("id");
					
					values.put("_id", schoolId);
					values.put("name", schoolObject.getString("name"));
					values.put("saxoprofileid", schoolObject.optInt("saxoprofileid"));
					
					locationObject = schoolObject.optJSONObject("address");
					
					if (locationObject != null) {
						values.put("city", locationObject.optString("city"));
						values.put("state", locationObject.optString("state"));
					}
					
					schoolUri = ContentUris.withAppendedId(router.getSchools().getContentUri(), schoolId);
					// Only schools not yet stored are inserted
					if (!schoolProvider.schoolExists(schoolProvider.getDatabase(), values.getAsInteger("_id").intValue())) {
						valueList.add(values);
					}
				} catch (JSONException e) {
					// values holds what was put before the failure, e.g. only _id when name is
					// missing.
					Logger.logError("PrepSportsHandler", "Could not parse school for entry: " + values.toString(), e);
				}
			}
			
			ContentValues[] valueArray = new ContentValues[valueList.size()]; // Must be instatiated as one.. but will be propagated later based on list size
			
			valueList.toArray(valueArray);
			
			Logger.log("PrepSportsHandler", "Preparing for bulk insert of " + valueArray.length + " items.");
			
			// All new schools go in one bulk insert, which runs even when the list is empty.
			updateCount += schoolProvider.bulkInsert(router.getSchools().getContentUri(), valueArray);

		} catch (Exception e) {
			// Malformed top-level JSON or a provider failure ends up here, leaving updateCount at
			// whatever it had reached.
			Logger.logError("PrepSportsHandler", "Caught exception while handling schools json feed.", e);
		} finally {
			in.close();
		}
		
		return new SportsResult(this, updateCount, name, null);
	}

}
