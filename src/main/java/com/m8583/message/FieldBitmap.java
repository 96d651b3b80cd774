/*
 * Reads and writes the eight-byte bitmap, reported as type -1, with no length prefix. init copies
 * eight bytes from offset, or returns -1 with content cleared when fewer remain. toBytes returns
 * the stored array itself, or null when it is longer than eight bytes.
 */
package com.m8583.message;

import java.util.Arrays;

public class FieldBitmap implements Field {
	private static final int FIELDLEN = 8;
	public static final int NUMBER = -1;
	
	private byte[] content;
	
	public FieldBitmap() {
		content = null;
	}

	@Override
	public byte[] toBytes() {
		int fieldlen = countFieldLen();
		if (fieldlen > FIELDLEN) {
			return null;
		}
		return content;
	}

	@Override
	public int init(byte[] data, int offset) {
		content = null;
		int p = offset;
		int last = p + FIELDLEN;
		if (data.length < last) {
			return -1;
		}
		content = Arrays.copyOfRange(data, p, last);
		p = last;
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
		content = value;
	}
	
	private int countFieldLen() {
		return content == null ? 0 : content.length;
	}
}
