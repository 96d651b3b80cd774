/*
 * Packs five numeric sub-fields of 6, 6, 4, 2 and 11 digits, 29 digits or 15 bytes at most, behind
 * a two-byte prefix that counts digits. Unset sub-fields hold -1: countFieldLen trims trailing
 * unset ones from the length and zero-fills unset ones before the last set one. toBytes copies
 * those values back and writes each sub-field in turn. init reads them in the same order until the
 * declared digit count is covered.
 */
package com.m8583.message;

public class Field61 implements Field {

	// Sub-field lengths in digits, in order.
	private static final int LENAM = 2;
	private static final int LENBN = 6;
	private static final int LENLEN = 3;
	private static final int LENOC = 11;
	private static final int LENSN = 6;
	private static final int LENTD = 4;
	/**
	 * 29 digits in all, and init rejects larger declared lengths.
	 */
	private static final int MAXLEN = LENSN + LENBN + LENTD + LENAM + LENOC;
	private static final int NUMBER = 61;

	private int length;
	private long batchNo;
	private long swiftNo;
	private long TransDate;
	private long authoriseMet;
	private long orgCode;
	
	// Sub-field values and lengths prepared by countFieldLen().
	private long[] subFields;
	private int[] subFieldLens;

	public Field61() {
		this.length = -1;
		this.batchNo = -1l;
		this.swiftNo = -1l;
		this.TransDate = -1l;
		this.authoriseMet = -1l;
		this.orgCode = -1l;
		
	}
	
	// Sub-field values in order.
	private long[] paramArray() {
		long[] params = {
				this.batchNo,
				this.swiftNo,
				this.TransDate,
				this.authoriseMet,
				this.orgCode,
		};
		return params;
	}

	// Sub-field lengths in order.
	private int[] paramLens() {
		int[] lens = {
				LENSN,
				LENBN,
				LENTD,
				LENAM,
				LENOC
		};
		return lens;
	}
	
	// Write the sub-field values back from the array.
	private void flatParams(long[] params) {
		this.batchNo = params[0];
		this.swiftNo = params[1];
		this.TransDate = params[2];
		this.authoriseMet = params[3];
		this.orgCode = params[4];
	}
	
	/**
	 * For example, with batchNo and swiftNo set and the rest at -1, this removes 11, 2 and 4
	 * digits and returns 12. With nothing set it returns -1.
	 */
	private int countFieldLen() {
		
		// Drop trailing unset sub-fields and zero-fill unset ones before the last set one.
		int fieldLen = MAXLEN;
		long[] params = paramArray();
		int[] paramLens = paramLens();
		subFields = params;
		subFieldLens = paramLens;

		int i = params.length - 1;
		while (i > -1) {
			if (params[i] > -1) {
				break;
			}
			fieldLen -= paramLens[i];
			i--;
		}
		if (i < 0)
			return -1;
		for (int j = 0; j < i; j++) {
			if (params[j] < 0) {
				params[j] = 0;
			}
		}
		return fieldLen;
	}

	public byte[] toBytes() {
		
		length = countFieldLen();
		int fieldLen = length;
		// Twelve digits give 6 content bytes and an 8-byte buffer, and the full 29 digits round up
		// to 15 bytes.
		byte[] buffer = new byte[2 + ((fieldLen + 1) >> 1)];

		// Take over the zero-filled values from countFieldLen().
		flatParams(subFields);
		subFields = null;
		subFieldLens = null;
		int p = 0;
		
		// Write length of field61 to buffer.
		Utils.int2Bcd(length, buffer, p, 2);
		p += 2;
		
		// Write field61 content(binary) to buffer.
		if (batchNo < 0) {
			return buffer;
		}
		// Narrowed to int for Utils.int2Bcd; sub-fields of up to six digits stay well within int
		// range.
		Utils.int2Bcd((int) batchNo, buffer, p, 3);
		p += 3;
		
		if (swiftNo < 0) {
			return buffer;
		}
		Utils.int2Bcd((int) swiftNo, buffer, p, 3);
		p += 3;
		
		if (TransDate < 0) {
			return buffer;
		}
		Utils.int2Bcd((int) TransDate, buffer, p, 2);
		p += 2;
		
		if (authoriseMet < 0) {
			return buffer;
		}
		Utils.int2Bcd((int) authoriseMet, buffer, p, 1);
		p += 1;
		
		if (orgCode < 0) {
			return buffer;
		}
		// orgCode's 11 digits take 6 bytes and can exceed the int range, so it is written as a
		// long.
		Utils.long2Bcd(orgCode, buffer, p, 6);
		p += 6;
		
		return buffer;
	}
	
	public int init(byte[] buffer, int offset) {
		
		// Check length.
		int p = offset;
		if (buffer.length - p < 2) {
			return -1;
		}
		length = Utils.bcd2Int(buffer[p], buffer[p + 1]);
		p += 2;
		// Converts digits to bytes, rounding up; a declared 29 gives last = p + 15.
		int last = p + ((length + 1) >> 1);
		if ((buffer.length < last) || (length > MAXLEN)) {
			return -2;
		}
		// Sub-fields past the declared length keep their previous values, since init does not
		// reset them.
		int len = 0;
		
		// Read field61 sub-fields one by one according to their order.
		if (len >= length) return p - offset;
		if (last - p < 3) {
			return -3;
		}
		batchNo = Utils.bcd2Int(buffer, p, 3);
		p += 3;
		len += LENSN;
		
		if (len >= length) return p - offset;
		if (last - p < 3) {
			return -4;
		}
		swiftNo = Utils.bcd2Int(buffer, p, 3);
		p += 3;
		len += LENBN;
		
		if (len >= length) return p - offset;
		if (last - p < 2) {
			return -5;
		}
		TransDate = Utils.bcd2Int(buffer, p, 2);
		p += 2;
		len += LENTD;
		
		if (len >= length) return p - offset;
		if (last - p < 1) {
			// The last three sub-fields share error code -5 with TransDate, so the code alone does
			// not say which one failed.
			return -5;
		}
		authoriseMet = Utils.bcd2Int(buffer, p, 1);
		p += 1;
		len += LENAM;
		
		if (len >= length) return p - offset;
		if (last - p < 6) {
			return -5;
		}
		orgCode = Utils.bcd2Long(buffer, p, 6);
		p += 6;
		len += LENOC;
		
		if (len >= length) return p - offset;
		return -5;
	}
	
	public int getType() {
		return NUMBER;
	}
	
	public int getLength() {
		return length;
	}

	public String getStringValue() {

		return QPOSUtil.byteArray2Hex(toBytes());
	}

	public void setStringValue(String value) {

		// Any init failure code is dropped, and fields read before the failure stay assigned.
		init(QPOSUtil.HexStringToByteArray(value),0);
	}

	public long getBatchNo() {
		return batchNo;
	}

	/**
	 * The setters take int although the fields are long, so orgCode values beyond the int range
	 * can only arrive through init.
	 */
	public void setBatchNo(int batchNo) {
		this.batchNo = batchNo;
	}

	public long getSwiftNo() {
		return swiftNo;
	}

	public void setSwiftNo(int swiftNo) {
		this.swiftNo = swiftNo;
	}

	public final long getTransDate() {
		return TransDate;
	}

	public final void setTransDate(int transDate) {
		TransDate = transDate;
	}

	public final long getAuthoriseMet() {
		return authoriseMet;
	}

	public final void setAuthoriseMet(int authoriseMet) {
		this.authoriseMet = authoriseMet;
	}

	public final long getOrgCode() {
		return orgCode;
	}

	public final void setOrgCode(int orgCode) {
		this.orgCode = orgCode;
	}
}
