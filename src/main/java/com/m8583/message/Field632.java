/*
 * Builds and parses field 63 as a two-byte length, a fixed three-byte operator subfield and a raw
 * byte tail. init copies the tail straight from input; otherwise setSubfiled23 builds it and
 * setSubfiled24 then appends to it. toBytes writes the operator at offset 2 and the tail from
 * offset 5.
 */
package com.m8583.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class Field632 implements Field {
	private static final int LENLEN = 3;		// length len
	private static final int NUMBER = 63;		// field number
	private static final int MAXLEN = 163;

	private static final int LEN6323 = 2;
	private static final int LEN6324 = 2;
	/**
	 * Forty bytes of space padding placed ahead of the subfield 23 text.
	 */
	private static final int FIXPADDING = 20 * LEN6323;

	private SubField1 sf1 = null;
	/**
	 * Raw bytes after the operator; the whole array counts toward the body size.
	 */
	private byte[] byteField2 = null;

	public class SubField1 extends AnsField implements Field {
		public static final int FIELDLEN = 3;

		@Override
		public byte[] toBytes() {
			byte[] data = getBytes();
			return data;
		}

		@Override
		public int init(byte[] data, int offset) {
			int ret = initFixed(data, offset, FIELDLEN);
			return ret;
		}

		@Override
		public int getType() {
			return 0;
		}

		public int getFixedLen() {
			return FIELDLEN;
		}
	}

	public Field632() {
		super();
	}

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
		ByteBuffer bb = ByteBuffer.wrap(data, p, data.length - LENLEN + 1);
		if (sf1 != null) {
			bb.put(sf1.toBytes());
		}
		p += LENLEN;
		if (byteField2 != null) {
			bb = ByteBuffer.wrap(data, p, data.length - 2 * LENLEN + 1);
			bb.put(byteField2);
		}
		return data;
	}

	@Override
	public int init(byte[] data, int offset) {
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

		// An empty body leaves the previous operator and tail untouched.
		if (p < last) {
			this.sf1 = new SubField1();
			if (sf1.getFixedLen() + p > last) {
				sf1 = null;
				return -3;	// bad subfield
			}
			int ret = sf1.init(data, p);
			p += ret;
			if (ret < 0) {
				sf1 = null;
				return -4;
			}
			// A body of exactly 3 bytes returns here with no remainder.
			if (p >= last) {
				byteField2 = null;
				return p - offset;
			}

			byteField2 = new byte[last - p];
			System.arraycopy(data, p, byteField2, 0, last - p);

			p += (last - p);
		} else {
			p = last;
		}
		return p - offset;
	}

	@Override
	public int getType() {
		return NUMBER;
	}

	@Override
	public String toString() {
		return "Field63 [sf1=" + (sf1 == null ? null : sf1.getValue()) + "]";
	}

	public void setOperator(String operator) {
		this.sf1 = new SubField1();
		sf1.setValue(operator);
	}

	/**
	 * Replaces the tail with 40 spaces, a one-byte length written by Utils.int2Bcd, and then the
	 * ASCII text, so "12345" gives 41 + 5 = 46 bytes. Sizing by character count matches the byte
	 * count because US-ASCII encodes each character as one byte.
	 */
	public void setSubfiled23(String subfield23) {
		final int len6323 = 1;
		int totalLen = len6323 + FIXPADDING;

		byte[] padding = { (byte) ' ', (byte) ' ', (byte) ' ', (byte) ' ',
				(byte) ' ', (byte) ' ', (byte) ' ', (byte) ' ',
				(byte) ' ', (byte) ' ', (byte) ' ', (byte) ' ',
				(byte) ' ', (byte) ' ', (byte) ' ', (byte) ' ',
				(byte) ' ', (byte) ' ', (byte) ' ', (byte) ' '
		};

		int paddingLen = padding.length;
		byteField2 = new byte[totalLen + subfield23.length()];
		int p = 0;
		// Two copies of the 20-space array fill the 40 padding bytes.
		ByteBuffer bb = ByteBuffer.wrap(byteField2, p, paddingLen);
		bb.put(padding);
		p += paddingLen;
		bb = ByteBuffer.wrap(byteField2, p, paddingLen);
		bb.put(padding);
		p += paddingLen;

		byte[] bytes6323;
		try {
			bytes6323 = subfield23.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			byteField2 = null;
			return;
		}

		Utils.int2Bcd(bytes6323.length, byteField2, p, len6323);
		p += len6323;
		bb = ByteBuffer.wrap(byteField2, p, byteField2.length - p);
		if (bytes6323 != null) {
			bb.put(bytes6323);
		}
	}

	/**
	 * Appends a one-byte length and the GB2312 bytes to the existing tail, so byteField2 must
	 * already be set, normally by setSubfiled23. A null argument appends only a zero length, while
	 * "AB" adds 3 bytes and takes the 46-byte tail above to 49.
	 */
	public void setSubfiled24(String subfield24) {
		final int lenlen = 1;

		if (subfield24 == null) {
			subfield24 = "";
		}
		byte[] bytes6324;
		try {
			bytes6324 = subfield24.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			// If the encoding fails, the tail stays as it was.
			return;
		}
		int len6324 = bytes6324.length;
		byte[] newData = new byte[byteField2.length + lenlen + len6324];
		int p = 0;
		ByteBuffer bb = ByteBuffer.wrap(newData, p, byteField2.length);
		bb.put(byteField2);
		p += byteField2.length;

		Utils.int2Bcd(len6324, newData, p, lenlen);
		p += lenlen;

		bb = ByteBuffer.wrap(newData, p, len6324);
		if (bytes6324 != null) {
			bb.put(bytes6324);
		}
		// The new array replaces the tail only after it is fully filled.
		byteField2 = newData;
	}

	private int countFieldLen() {
		int len = 0;
		if (sf1 != null) {
			len += sf1.getFixedLen();
		}
		if (byteField2 != null) {
			len += byteField2.length;
		}
		return len;
	}

	public String getStringValue() {

		return QPOSUtil.byteArray2Hex(toBytes());
	}
	public void setStringValue(String value) {
		init(QPOSUtil.HexStringToByteArray(value), 0);
	}
}
