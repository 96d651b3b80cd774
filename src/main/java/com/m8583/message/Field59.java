/*
 * Holds an ASCII string of up to 100 characters behind a two-byte length prefix. toBytes gives
 * null when no value is set, when the value is too long or when encoding fails, so callers must
 * check for null before writing it out.
 */
package com.m8583.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class Field59 implements Field {

	private static final String ENCODING = "US-ASCII";
	private static final int LENLEN = 3;
	private static final int MAXLEN = 100;
	private static final int NUMBER = 59;

	private String value;

	public Field59() {
		value = null;
	}
	
	public byte[] toBytes() {
		
		if (value == null)
			return null;
		
		byte[] buffer;
		// The length written is the character count, and it is checked against 100 before any
		// buffer is made.
		int fieldlen = value.length();
		if (fieldlen > MAXLEN)
			return null;
		buffer = new byte[2 + fieldlen];
		int p = 0;
		
		// Write length of field59 to buffer.
		Utils.int2Bcd(fieldlen, buffer, p, 2);
		p += 2;

		byte[] tmpBytes;
		try {
			tmpBytes = value.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(buffer, p, buffer.length - 2);
		bb.put(tmpBytes);
		
		return buffer;
	}
	
	public int init(byte[] buffer, int offset) {

		value = null;
		// Check length.
		int p = offset;
		if (buffer.length - p < 2) {
			return -1;
		}
		int length = Utils.bcd2Int(buffer[p], buffer[p + 1]);
		p += 2;
		int last = p + length;
		if (buffer.length < last || length > MAXLEN) {
			return -2;
		}
		
		// A zero-length field keeps value null and reports two bytes consumed.
		if (p >= last) {
			return p - offset;
		}
		try {
			value = new String(buffer, p, length, ENCODING);
			p = last;
		} catch (UnsupportedEncodingException e) {
			return -3;
		}
		
		return p - offset;
	}
	
	public int getType() {
		return NUMBER;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
