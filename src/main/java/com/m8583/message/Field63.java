/*
 * Builds and parses field 63 as a two-byte length, then a fixed three-byte operator subfield, then
 * an optional remainder kept as a hex string. countFieldLen sizes the body from whichever parts
 * are set, and toBytes lays them out at fixed offsets. init fills sf1 first and turns any leftover
 * bytes into sf2.
 */
package com.m8583.message;

import java.nio.ByteBuffer;

public class Field63 implements Field {
	private static final int LENLEN = 3;		// length len
	private static final int NUMBER = 63;		// field number
	private static final int MAXLEN = 163;
	
	private SubField1 sf1 = null;
	/**
	 * Hex text; each two characters become one byte in the output.
	 */
	private String sf2 = null;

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
	
	public Field63() {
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
		// Moves past the three bytes reserved for sf1, so sf2 starts at offset 5. For example, an
		// operator plus hex "ABCD" gives a 5-byte body in a 7-byte array.
		p += LENLEN;
		if (sf2 != null) {
			bb = ByteBuffer.wrap(data, p, data.length - 2 * LENLEN + 1);
			bb.put(QPOSUtil.HexStringToByteArray(sf2));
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

		// An empty body keeps whatever sf1 and sf2 held before.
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
			// A body of exactly 3 bytes returns here, with no remainder.
			if (p >= last) {
				sf2 = null;
				return p - offset;
			}
			
			byte[] tail = new byte[last - p];
			System.arraycopy(data, p, tail, 0, last - p);
			sf2 = QPOSUtil.byteArray2Hex(tail);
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
	
	/**
	 * Shows only the operator value, not sf2.
	 */
	@Override
	public String toString() {
		return "Field63 [sf1=" + (sf1 == null ? null : sf1.getValue()) + "]";
	}

	/**
	 * Replaces sf1 with a fresh subfield and leaves sf2 unchanged.
	 */
	public void setOperator(String operator) {
		this.sf1 = new SubField1();
		sf1.setValue(operator);
	}

	private int countFieldLen() {
		int len = 0;
		if (sf1 != null) {
			len += sf1.getFixedLen();
		}
		if (sf2 != null) {
			len += sf2.length() / 2;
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
