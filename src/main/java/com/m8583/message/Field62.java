/*
 * Carries field 62 as an opaque byte block behind a two-byte length prefix. toBytes writes the
 * prefix from the content size, then the content. init reads the prefix, checks it against the
 * input and the 4096-byte limit, and copies the body. The hex string accessors pass the whole
 * prefixed form through these same two methods.
 */
package com.m8583.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Field62 implements Field {
	private static final int LENLEN = 3;		// length len
	private static final int NUMBER = 62;		// field number
	private static final int MAXLEN = 4096;
	
	private byte[] content = null;

	@Override
	public byte[] toBytes() {
		int fieldlen = countFieldLen();
		if (fieldlen > MAXLEN) {
			return null;
		}
		// The array holds the prefix plus the body, so 5 content bytes give a 7-byte array. With
		// null content the result is just the two prefix bytes.
		byte[] data = new byte[fieldlen + LENLEN - 1];
		
		// save length
		int p = 0, len = LENLEN - 1;
		Utils.int2Bcd(fieldlen, data, p, len);
		p += len;
		if (data.length - LENLEN + 1 != 0) {
			ByteBuffer bb = ByteBuffer.wrap(data, p, data.length - LENLEN + 1);
			bb.put(content);
		}
		return data;
	}

	@Override
	public int init(byte[] data, int offset) {
		content = null;
		int p = offset;
		if (data.length - p < LENLEN - 1) {
			return -1;	// LengthError
		}
		int length = Utils.bcd2Int(data[p], data[p + 1]);
		p += 2;
		int last = p + length;
		if (data.length < last || length > MAXLEN) {
			return -2;	// value error
		}
		if (p < last) {
			content = Arrays.copyOfRange(data, p, last);
			p = last;
		} else {
			p = last;
		}
		return p - offset;
	}

	@Override
	public int getType() {
		return NUMBER;
	}
	
	public byte[] getValue() {
		return content;
	}
	
	public void setValue(byte[] value) {
		this.content = value;
	}
	
	public void printContent() {
		System.out.println(Utils.bytes2Hex(content));
	}

	private int countFieldLen() {
		return content == null ? 0 : content.length;
	}

	public String getStringValue() {

		return QPOSUtil.byteArray2Hex(toBytes());
	}
	public void setStringValue(String value) {
		init(QPOSUtil.HexStringToByteArray(value), 0);
	}
}
