/*
 * Builds and parses a variable-length ASCII field of five fixed-width sub-fields (2, 2, 3, 1 and
 * 12 bytes) behind a two-byte length prefix. The sub-fields form a chain: encoding stops at the
 * first null one, so any later sub-fields are dropped even if set. Decoding reads the sub-fields
 * in order until the declared length is used up. countFieldLen supplies the length that toBytes
 * writes, and init stores the parsed length in the same field.
 */
package com.m8583.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class Field54 implements Field {

	private static final String ENCODING = "US-ASCII";
	private static final int LEN1 = 2;
	private static final int LEN2 = 2;
	private static final int LEN3 = 3;
	private static final int LEN4 = 1;
	private static final int LEN5 = 12;
	private static final int LENLEN = 3;
	/**
	 * The largest content the field can carry is 20 bytes, and init rejects any declared length
	 * above that.
	 */
	private static final int MAXLEN = LEN1 + LEN2 + LEN3 + LEN4 + LEN5;
	private static final int NUMBER = 54;
	
	private int length;
	private String accountType;
	private String amountType;
	private String currencyCode;
	private String amountSign;
	private String amount;

	public Field54() {
		this.length = -1;
		this.accountType = null;
		this.amountType = null;
		this.currencyCode = null;
		this.amountSign = null;
		this.amount = null;
	}
	
	// Calculate length of content.
	private int countFieldLen() {
		// Adds slot widths up to the first null sub-field. For example, with accountType and
		// amountType set and currencyCode null the result is 4, whatever amountSign and amount
		// hold.
		int len = 0;
		if (accountType == null) {
			return len;
		}
		len += LEN1;
		if (amountType == null) {
			return len;
		}
		len += LEN2;
		if (currencyCode == null) {
			return len;
		}
		len += LEN3;
		if (amountSign == null) {
			return len;
		}
		len += LEN4;
		if (amount == null) {
			return len;
		}
		len += LEN5;
		return len;
	}

	public byte[] toBytes() {
		
		// Stores the computed content length, so length reflects the last encoding.
		length = countFieldLen();
		int fieldLen = length;
		byte[] buffer = new byte[2 + fieldLen];
		int p = 0;
		
		// Write length of field54 to buffer.
		Utils.int2Bcd(length, buffer, p, 2);
		p += 2;
		
		if (accountType == null)
			return buffer;
		byte[] tmpBytes;
		try {
			tmpBytes = accountType.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return buffer;
		}
		// The wrapped view is limited to the slot width. A string longer than its slot throws
		// BufferOverflowException, and a shorter one leaves trailing zero bytes.
		ByteBuffer bb = ByteBuffer.wrap(buffer, p, LEN1);
		if (tmpBytes != null) {
			bb.put(tmpBytes);
		}
		p += LEN1;
		if (amountType == null)
			return buffer;
		try {
			tmpBytes = amountType.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return buffer;
		}
		bb = ByteBuffer.wrap(buffer, p, LEN2);
		if (tmpBytes != null) {
			bb.put(tmpBytes);
		}
		p += LEN2;
		if (currencyCode == null)
			return buffer;
		try {
			tmpBytes = currencyCode.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return buffer;
		}
		bb = ByteBuffer.wrap(buffer, p, LEN3);
		if (tmpBytes != null) {
			bb.put(tmpBytes);
		}
		p += LEN3;
		if (amountSign == null)
			return buffer;
		try {
			tmpBytes = amountSign.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return buffer;
		}
		bb = ByteBuffer.wrap(buffer, p, LEN4);
		if (tmpBytes != null) {
			bb.put(tmpBytes);
		}
		p += LEN4;
		if (amount == null)
			return buffer;
		try {
			tmpBytes = amount.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			return buffer;
		}
		bb = ByteBuffer.wrap(buffer, p, LEN5);
		if (tmpBytes != null) {
			bb.put(tmpBytes);
		}
		p += LEN5;

		return buffer;
	}
	
	public int init(byte[] data, int offset) {
		
		// Check length.
		int p = offset;
		if (data.length - p < 2) {
			return -1;
		}
		length = Utils.bcd2Int(data[p], data[p + 1]);
		p += 2;
		int last = p + length;
		// Rejects a declared length that runs past the end of data or exceeds 20 bytes, before any
		// sub-field is touched.
		if (data.length < last || length > MAXLEN) {
			return -2;
		}
		// Clears all sub-fields first, so a shorter field keeps no values from an earlier parse.
		accountType = null;
		amountType = null;
		currencyCode = null;
		amountSign = null;
		amount = null;
		int len = 0;
		
		// Each step returns the bytes consumed, prefix included, once the declared length is
		// reached. A zero length returns 2 with every sub-field null.
		if (len >= length) return p - offset;
		if (last - p < LEN1) {
			return -3;
		}
		try {
			accountType = new String(data, p, LEN1, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return -3;
		}	
		p += LEN1;
		len += LEN1;
		
		if (len >= length) return p - offset;
		// A declared length that ends inside a slot fails here. For example, length 3 reads
		// accountType, then finds one byte left for the two-byte amountType and returns -4.
		if (last - p < LEN2) {
			return -4;
		}
		try {
			amountType = new String(data, p, LEN2, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return -4;
		}
		p += LEN2;
		len += LEN2;
		
		if (len >= length)  return p - offset;
		if (last - p < LEN3) {
			return -5;
		}
		try {
			currencyCode = new String(data, p, LEN3, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return -5;
		}
		p += LEN3;
		len += LEN3;
		
		if (len >= length) return p - offset;
		if (last - p < LEN4) {
			return -6;
		}
		try {
			amountSign = new String(data, p, LEN4, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return -6;
		}
		p += LEN4;
		len += LEN4;
		
		if (len >= length) return p - offset;
		if (last - p < LEN5) {
			return -7;
		}
		try {
			amount = new String(data, p, LEN5, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return -7;
		}
		p += LEN5;
		len += LEN5;
		
		if (len >= length) return p - offset;
		return -8;
	}
	
	public int getType() {
		return NUMBER;
	}

	public final String getAccountType() {
		return accountType;
	}

	public final void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public final String getAmountType() {
		return amountType;
	}

	public final void setAmountType(String amountType) {
		this.amountType = amountType;
	}

	public final String getCurrencyCode() {
		return currencyCode;
	}

	public final void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public final String getAmountSign() {
		return amountSign;
	}

	public final void setAmountSign(String amountSign) {
		this.amountSign = amountSign;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}
}
