package com.brinobex.android.atom;

import android.content.ContentValues;

import com.brinobex.android.util.Logger;
import com.brinobex.android.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements the Atom 1.0 parser
 *
 */
public class AtomParser {

	/**
	 * Parses an Atom feed in one pass. Feed values, articles and enclosures are grouped by article
	 * _id. Errors are logged rather than thrown, and whatever was collected so far is returned.
	 */
	public static AtomParseResult parse(InputStream stream) {
		// Decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		
        // initialize some values used in processing the xml
		boolean updated = false;
	    ContentValues feed = null;
	    List<ContentValues> items = new ArrayList<ContentValues>();
	    // Enclosures of the entry being parsed; replaced at each entry start.
	    ArrayList<ContentValues> itemEnclosures = new ArrayList<ContentValues>();
	    // Maps article _id to that article's enclosures; articles without enclosures get no key.
	    Map<String,ArrayList<ContentValues>> enclosures = new HashMap<String,ArrayList<ContentValues>>();
        
	    try {
	        boolean inFeed = false;
	        boolean inEntry = false;
	        boolean inAuthor = false;
	        
	        ContentValues item = null;
	        String tag = null;
	        int numItems = 0;
	        
	        // initialize the xml pull parser            
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces off, names keep any prefix as written, so "atom:link" will not match
            // "link".
            factory.setNamespaceAware(false);
	        XmlPullParser parser = factory.newPullParser();
	        parser.setInput(reader);
	
	        // start eating up the xml
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            // got the start of the document
	            if (eventType == XmlPullParser.START_DOCUMENT) {
	                // nothing to do
	            }
	            // got the end of the document
	            else if (eventType == XmlPullParser.END_DOCUMENT) {
	                // nothing to do
	            }
	            // got to the start of a tag: <foo>
	            else if (eventType == XmlPullParser.START_TAG) {
	                // tag stays set after the matching end tag, so text is always matched against
	                // the most recent start tag.
	                tag = parser.getName();
	                
	                // check the tag name and do stuff
	                if (tag != null) {
	                    
	                    // got the start of a feed tag  <feed>
	                    if ("feed".equals(tag)) {
	                        inFeed = true;
	                        feed = new ContentValues();
	                    }
	                    // got the start of a new link tag <link/> and we need to process any attributes of this link
	                    else if ("link".equals(tag) && inFeed && !inEntry) {
	                        int itemAttrCount = parser.getAttributeCount();
	                        for (int i = 0; i < itemAttrCount; i++) {
	                            String name = parser.getAttributeName(i);
	                            String value = parser.getAttributeValue(i);
	                            if ("href".equals(name)) {
	                                feed.put("uri", value);
	                                try {
	                                    feed.put("_id", Utils.md5(value));
                                    } catch (NoSuchAlgorithmException e) {
                                        // Rethrown as a parse error, which ends parsing through
                                        // the catch below.
                                        throw new XmlPullParserException("Could not generate MD5 ID from feed URL", parser, e);
                                    }
	                            }
	                        }
	                    }
	                    // got the start of an article item
	                    else if ("entry".equals(tag) && inFeed && !inEntry) {
	                        inEntry = true;
	                        item = new ContentValues();
	                        // A fresh list per entry keeps enclosures from carrying over to the
	                        // next article.
	                        itemEnclosures = new ArrayList<ContentValues>();
	                    }
	                    // got a <link/> within an article item, so process the attributes of this link
	                    else if ("link".equals(tag) && inEntry) {
	                        int itemAttrCount = parser.getAttributeCount();
                            String linkHref = null;
                            String linkType = null;
                            String linkRel = null;
	                        for (int i = 0; i < itemAttrCount; i++) {
	                            String itemName = parser.getAttributeName(i);
	                            String itemValue = parser.getAttributeValue(i);
	                            if ("href".equals(itemName)) {
	                                linkHref = itemValue;
	                            }
	                            else if ("rel".equals(itemName)) {
	                                linkRel = itemValue;
	                            }
	                            else if ("type".equals(itemName)) {
	                                linkType = itemValue;
	                            }
	                        }
	                        // this link is an enclosure (contains a resource from this article)
	                        if ("image/jpeg".equals(linkType) && "enclosure".equals(linkRel)) {
                                ContentValues enclosure = new ContentValues();
                                enclosure.put("url", linkHref);
	                            itemEnclosures.add(enclosure);
	                        }
                            // in this case, the link is the url of the article itself; a link
                            // without rel is an alternate one
	                        else if (linkRel == null || "alternate".equals(linkRel)) {
                                item.put("link", linkHref);
                                try {
                                    item.put("_id", Utils.md5(linkHref));
                                } catch (NoSuchAlgorithmException e) {
                                    throw new XmlPullParserException("Could not generate MD5 ID from article URL", parser, e);
                                }
	                        }
	                    }
	                    // got the author tag indicating that the next name tag will be linked to an author
	                    else if ("author".equals(tag)) {
	                        inAuthor = true;
	                    }
	                    
	                }
	                
	            }
	            // got to the end of a tag: </foo>
	            else if (eventType == XmlPullParser.END_TAG) {
	                String endTag = parser.getName();
	                
	                if (endTag != null) {
	                    
	                    // end of the author tag
	                    if ("author".equals(endTag)) {
	                        inAuthor = false;
	                    }
	                    // end of an articles entry
	                    else if ("entry".equals(endTag) && inEntry) {
	                        String article = (String) item.get("_id");
	                        items.add(item);
	                        
	                        // add a set of enclosures for this article to the enclosures map
	                        if (itemEnclosures.size() > 0) {
		                        // The clone is shallow, so the listed ContentValues are the same
		                        // objects updated at </feed>.
		                        enclosures.put(
		                                article, 
		                                (ArrayList<ContentValues>) itemEnclosures.clone()
		                        );
	                        }
	                        
	                        inEntry = false;
	                    }
	                    // reached the end of the feed
	                    else if ("feed".equals(endTag) && inFeed && !inEntry) {
	                        // null when no feed-level link carried an href.
	                        String feedId = (String) feed.get("_id");	                        
		                    Logger.log("AtomHandler", "# of article entries: " + items.size());
	                        // feed_id and article_id are filled only here; a stream that stops
	                        // before </feed> returns articles and enclosures without them.
	                        for (ContentValues article : items) {
	                            String articleId = (String) article.get("_id");
	                            
	                            // set the feed ID property
	                            article.put("feed_id", feedId);
	                            
	                            // increment the count of added articles
	                            numItems++;
	                            
	                            // set the article ID property on each of its remaining enclosures
	                            if (enclosures.containsKey(articleId)) {
		                            ArrayList<ContentValues> encl = enclosures.get(articleId);
		                            for (int i=0; i < encl.size(); i++) {
		                                ContentValues rsc = encl.get(i);	                                
		                                rsc.put("article_id", articleId);
		                                rsc.put("url", rsc.getAsString("url"));
		                            }
	                            }
	                        }
	                        
	                        // numItems always equals items.size(), so updated means at least one
	                        // entry was seen.
	                        if (numItems > 0) {
	                        	updated = true;
	                        }
	                    }
	                }
	                
	            }
	            // got text content
	            else if (eventType == XmlPullParser.TEXT) {
	                String s = parser.getText();
	                if (s != null) {
	                	s = s.trim();
	                	                
	                	// Whitespace-only text between tags is ignored.
	                	if (tag != null && !"".equals(s)) {
	                        // adds the author to the feed
	                        if ("name".equals(tag) && inFeed && !inEntry && inAuthor) {
	                            feed.put("author", s);
	                        }
	                        // adds the title to the feed
	                        else if ("title".equals(tag) && inFeed && !inEntry) {
	                            feed.put("title", s);
	                        }
	                        // updated time for the feed itself
	                        else if ("updated".equals(tag) && inFeed && !inEntry) {
	                        	feed.put("last_updated", s);
	                        }
	                        // the unique ID for the feed
	                        else if ("id".equals(tag) && inFeed && !inEntry) {
	                        	feed.put("id_tag", s);
	                        }
	                        // adds the author to article an item
	                        else if ("name".equals(tag) && inEntry && inAuthor) {
	                        	item.put("author", s);
	                        }
	                        // adds the title to article an item
	                        else if ("title".equals(tag) && inEntry) {
	                        	item.put("title", s);
	                        }
	                        // updated time for the article entry
	                        else if ("updated".equals(tag) && inEntry) {
	                        	item.put("last_updated", s);
	                        }
	                        // the unique ID for the entry
	                        else if ("id".equals(tag) && inEntry) {
	                        	item.put("id_tag", s);
	                        }
	                        // publication time for the article entry
	                        else if ("published".equals(tag) && inEntry) {
	                        	item.put("published", s);
	                        }
	                        // summary for the article entry
	                        else if ("summary".equals(tag) && inEntry) {
	                        	item.put("summary", s);
	                        }
	                        // content for the article entry
	                        else if ("content".equals(tag) && inEntry) {
	                        	item.put("content", s);
	                        }
	                	}
	                }
	            }
	            
	            // move the parser through the xml
	            eventType = parser.next();
	        }
	    }
	    catch (XmlPullParserException x) {
            // The partly filled result is still returned; updated stays false unless </feed> was
            // already handled.
            Logger.logError("AtomHandler", "could not parse atom feed", x);
	    } catch (IOException e) {
            Logger.logError("AtomHandler", "could not process atom stream", e);
        }
	
		AtomParseResult result = new AtomParseResult();
		result.updated = updated;
		result.feedValues = feed;
		result.articles = items;
		result.enclosures = enclosures;
		
		return result;
	}

}
