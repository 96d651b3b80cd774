/*
 * Holds field 62 as raw bytes framed by a two-byte length. toBytes emits the length and then the
 * content. init checks the length against the remaining input and the 4096-byte cap before copying
 * the body out. getStringValue and setStringValue pass the framed form as hex through these two
 * methods.
 */
package com.m8583.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Field62ES implements Field {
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
		// content is reset first, so a failure or a zero length leaves it null; a successful call
		// returns 2 plus the body length.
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
