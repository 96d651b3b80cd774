/*
 * Handles field 64 as a fixed eight-byte value with no length prefix. init copies exactly eight
 * bytes, or returns -1 when fewer remain. toBytes hands back the stored array itself as long as it
 * holds at most eight bytes.
 */
package com.m8583.message;

import java.util.Arrays;

public class Field64 implements Field {
	private static final int FIELDLEN = 8;
	private static final int NUMBER = 64;		// field number
	
	private byte[] content = null;
	
	public Field64() {
		super();
	}

	@Override
	public byte[] toBytes() {
		int fieldlen = countFieldLen();
		if (fieldlen > FIELDLEN) {
			return null;
		}
		
		// Shorter content is returned as is, not padded, and null content yields null.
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
	public void setValue(String value) {
		content = QPOSUtil.HexStringToByteArray(value);
	}
	
	public String getStringValue() {
		return QPOSUtil.byteArray2Hex(content);
	}


	private int countFieldLen() {
		return content == null ? 0 : content.length;
	}
}
