/*
 * Holds what AtomParser.parse returns: the feed row, the article rows, and the enclosure lists
 * keyed by article ID.
 */
package com.brinobex.android.atom;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public class AtomParseResult {
	public boolean updated = false;
	public ContentValues feedValues = null;
	public List articles = null;
	public Map enclosures = null;
}
