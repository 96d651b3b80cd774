/*
 * Carries a byte string of up to 50 bytes behind a two-byte length prefix. toBytes returns null
 * for longer content, and init copies the bytes it reads into a new array, leaving content null
 * for an empty field.
 */
package com.m8583.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Field57 implements Field {

	private static final int LENLEN = 3;
	private static final int MAXLEN = 50;
	private static final int NUMBER = 57;

	private byte[] content;
	
	public Field57() {
		this.content = null;
	}
	
	private int countFieldLen() {
		return content == null ? 0 : content.length;
	}
	
	public byte[] toBytes() {
		
		int fieldlen = countFieldLen();
		if (fieldlen > MAXLEN)
			return null;
		byte[] buffer = new byte[2 + fieldlen];
		int p = 0;
		
		// Write length of field57 to buffer.
		Utils.int2Bcd(fieldlen, buffer, p, 2);
		p += 2;

		// Skipped for null or empty content, which encodes as the two prefix bytes alone.
		if (buffer.length - 2 != 0) {
			ByteBuffer bb = ByteBuffer.wrap(buffer, p, buffer.length - 2);
			bb.put(content);
		}
		
		return buffer;
	}
	
	public int init(byte[] buffer, int offset) {

		content = null;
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
		
		if (p >= last) {
			return p - offset;
		}
		content = Arrays.copyOfRange(buffer, p, last);
		p = last;
		
		return p - offset;
	}
	
	public int getType() {
		return NUMBER;
	}
	
	public byte[] getValue() {
		return content;
	}
	
	public void setValue(byte[] data) {
		this.content = data;
	}
	
	public String getStringValue() {
		return  QPOSUtil.byteArray2Hex(this.content);
	}

	public void setValue(String value) {
		// Stores the string's bytes in the platform default charset instead of decoding hex. As a
		// result, getStringValue returns a hex rendering of the text, not the string given here.
		this.content = value.getBytes();
	}
	
	public void printContent() {
		System.out.println(Utils.bytes2Hex(this.content));
	}
}
