/*
 * Consumes the frame header in the constructor so that later reads start after it. It records the
 * format tag, the payload and the hash, and exposes the tag and hash to the handlers. For an AOK
 * tag nothing beyond the tag is read, and every read reports end of stream.
 */
package com.brinobex.android.proxy;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.brinobex.android.util.Utils;

/**
 * Reads a framed feed: an 8-byte format tag, then, unless the tag is "AOK",
 * a 3-digit payload length, the payload and a 32-byte hash.
 */
public class FeedStreamReader extends FilterInputStream {
	
	private byte[] magicBytes = new byte[8];
	private byte[] lengthBytes = new byte[3];
	
	private byte[] payloadBytes = new byte[0];
	private byte[] hashBytes = new byte[32];
	
	private String format = null;
	private String payloadText = null;
	private String hash = null;
	
	private int headerSize = 11;
	private int payloadSize = 0;
	
	private boolean framed = false;
	
	private int dataOffset = headerSize;
	
	public FeedStreamReader(InputStream in) throws IOException {
		super(in);
		
		// trim strips space and NUL padding from the 8-byte tag, so a padded AOK compares equal.
		Utils.readFully(in, magicBytes);
		
        format = new String(magicBytes).trim();
        
        if (!format.equals("AOK")) {
        	
        	framed = true;
        	
        	Utils.readFully(in, lengthBytes);
        	try {
        		// A non-numeric length leaves format null and returns before the payload and hash,
        		// with framed still true; a negative one such as -12 skips the payload just like
        		// 000.
        		payloadSize = Integer.parseInt(new String(lengthBytes, "UTF-8").trim());
        	} catch (NumberFormatException e) {
        		format = null;
        		return;
        	}
        	
        	// For example, a length of 012 reads 12 payload bytes and raises headerSize from 11 to
        	// 23.
        	if (payloadSize > 0) {
	        	headerSize += payloadSize;
	        	payloadBytes = new byte[payloadSize];
	        	Utils.readFully(in, payloadBytes);
	        	
	        	payloadText = new String(payloadBytes);
	        	
	        	dataOffset = headerSize;
        	}
        	
        	Utils.readFully(in, hashBytes);
        	hash = new String(hashBytes).trim();
        }

	}
	
	public String getFormat() {
		return format;
	}
	
	public String getHash() {
		return hash;
	}

	@Override
	public int available() {
		int available = 0;

		// Unframed streams report -1; an IOException from the source counts as 0 available.
		if (!framed) {
			available = -1;
		} else {
			int remaining = 0;
			try {
				remaining = in.available();
			} catch (IOException e) {
				// treated as nothing available
			}
			// The header is already consumed, so all that remains is body.
			available = remaining;
		}

		return available;
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read() throws IOException {
		int value = -1;
		if (framed) {
			value = in.read();
		}
		return value;
	}
	
	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int read = -1;
		if (framed) {
			read = in.read(buffer, offset, count);
		} 
		return read;
	}
}
