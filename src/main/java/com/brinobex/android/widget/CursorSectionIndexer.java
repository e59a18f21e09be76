/*
 * Maps list sections to cursor rows for fast scrolling, assuming the cursor is sorted on one
 * string column in the same order as the sections array. Comparisons use a primary-strength
 * Collator, so differences of case and accent are ignored. Rows found for sections are cached in a
 * SparseIntArray, and since the indexer registers itself as an observer of the cursor, any change
 * or invalidation of the cursor clears that cache.
 */
package com.brinobex.android.widget;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.text.Collator;

public class CursorSectionIndexer extends DataSetObserver implements SectionIndexer {
	private SparseIntArray sectionCache;
	protected Cursor cursor;
	protected int column;
	protected String[] sections;
	private int sectionCount;
	private Collator collator;

	public CursorSectionIndexer(Cursor cursor, int column, String[] sections) {
		this.cursor = cursor;
		this.column = column;
		this.sections = sections;
		sectionCount = sections.length;
		// Sized to the section count; an entry is written for each section looked up.
		sectionCache = new SparseIntArray(sectionCount);
		if (cursor != null) {
			cursor.registerDataSetObserver(this);
		}
		collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	protected int compare(String a, String b) {
		return collator.compare(a, b);
	}

	@Override
    public int getPositionForSection(int section) {
        int start = 0;
        SparseIntArray cache = sectionCache;
        Cursor cursorObj = cursor;
        // A null cursor or sections array, or section 0 or below, maps to row 0.
        if (cursorObj == null || sections == null || section <= 0) {
        	return start;
        }

        // Sections past the end clamp to the last one.
        if (section >= sectionCount) section = sectionCount - 1;
        int position = cursorObj.getPosition();
        int end = cursorObj.getCount();
        final String sectionText = sections[section];
        // A non-negative cache entry is a resolved position, a negative one an upper bound
        int endCache = cache.get(section, Integer.MIN_VALUE);
        if (Integer.MIN_VALUE != endCache) {
            if (endCache >=0) {
                return endCache;
            } else {
                end = -endCache;
            }
        }

        // The previous section's entry, resolved or bound, is taken as an absolute value and used
        // as the lower limit of the search.
        if (section > 0) {
            String prev = sections[section - 1];
            int startCache = cache.get(section - 1, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != startCache) start = Math.abs(startCache);
        }
        // Search between the previous section's position and the upper bound
        int pivot = (end + start) / 2;
        // Rows sorting before the section text step pivot forward by one; a matching or later row
        // becomes the new end and pivot restarts halfway between start and that end. With rows 0
        // to 3 before "C", rows 4 and up at "C", start 0 and end 10, pivot visits 5, 2, 4 and 3,
        // then stops at 4.
        while (pivot < end) {
            cursorObj.moveToPosition(pivot);
            String value = cursorObj.getString(column);
            if (value != null) {
	            final int compare = compare(value, sectionText);
	            if (compare != 0) {
	                if (compare < 0) {
	                    pivot++;
	                    if (pivot >= cursorObj.getCount()) {
	                        pivot = cursorObj.getCount();
	                        break;
	                    }
	                } else {
	                    end = pivot;
	                    pivot = start;
	                }
	            } else {
	                if (start == pivot) {
	                    break;
	                }
	                end = pivot;
	                pivot = start;
	            }
	
	            int next = (pivot + end) / 2;
	            start = pivot;
	            pivot = next;
            } else {
            	// A null value steps back one row, stopping at row 0.
            	if (pivot == 0) break;
            	--pivot;
            }
        }

        // Caches the found row as resolved and returns the cursor to the position the caller left
        // it at.
        cache.put(section, pivot);
        cursorObj.moveToPosition(position);
        return pivot;
    }

	@Override
	public int getSectionForPosition(int position) {
		// cursor is dereferenced without a check here, and is moved only long enough to read one
		// value.
		Cursor cursorObj = cursor;
		int savedPosition = cursorObj.getPosition();
        cursorObj.moveToPosition(position);
		String value = cursorObj.getString(column);
		cursorObj.moveToPosition(savedPosition);
		// Only an exact collator match counts. A null value, or one matching no section, falls back
		// to section 0.
		for (int i = 0; value != null && i < sectionCount; i++) {
			if (compare(value, sections[i]) == 0) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onChanged() {
		// Rows may have moved, so every cached section position is dropped.
		super.onChanged();
		sectionCache.clear();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		sectionCache.clear();
	}

}
