/*
 * Packs six small numeric sub-fields behind a two-byte prefix that counts digits, at two digits
 * per byte, so 14 digits fill 7 bytes. Unset sub-fields are held as -1. Encoding first runs
 * countFieldLen, which trims trailing unset sub-fields from the length and zero-fills unset ones
 * ahead of the last set one. toBytes then copies those values back, so encoding changes the
 * object's own state. Decoding walks the same order until the digit count is reached.
 */
package com.m8583.message;

import java.util.Arrays;

public class Field60 implements Field {

	// Sub-field lengths in digits, in order.
	private static final int LENBN = 6;
	private static final int LENFC = 2;
	private static final int LENIC = 1;
	private static final int LENLEN = 3;
	private static final int LENNC = 3;
	private static final int LENPRC = 1;
	private static final int LENX = 1;
	private static final int MAXLEN = LENFC + LENBN + LENNC + LENPRC + LENIC + LENX;
	private static final int NUMBER = 60;

	private int length;
	private int funCode;
	private int batchNo;
	private int netCode;
	private int posReadCap;
	private int iccCondition;
	private int xx;
	
	// Sub-field values and lengths prepared by countFieldLen().
	private int[] subFields;
	private int[] subFieldLens;

	public Field60() {
		this.length = -1;
		this.funCode = -1;
		this.batchNo = -1;
		this.netCode = -1;
		this.posReadCap = -1;
		this.iccCondition = -1;
		this.xx = -1;
	}
	
	// Sub-field values in order.
	private int[] paramArray() {
		int[] params = {
			this.funCode,
			this.batchNo,
			this.netCode,
			this.posReadCap,
			this.iccCondition,
			this.xx
		};
		return params;
	}

	// Sub-field lengths in order.
	private int[] paramLens() {
		int[] lens = {
				LENFC,
				LENBN,
				LENNC,
				LENPRC,
				LENIC,
				LENX
		};
		return lens;
	}

	/**
	 * Writes the six values back in the order paramArray reads them, so the array must have six
	 * entries.
	 */
	private void flatParams(int[] params) {
		this.funCode = params[0];
		this.batchNo = params[1];
		this.netCode = params[2];
		this.posReadCap = params[3];
		this.iccCondition = params[4];
		this.xx = params[5];
	}
	
	private int countFieldLen() {
		
		// Drop trailing unset sub-fields and zero-fill unset ones before the last set one.
		int fieldLen = MAXLEN;
		int[] params = paramArray();
		int[] paramLens = paramLens();
		subFields = params;
		subFieldLens = paramLens;

		// For example, with only funCode and batchNo set, this drops 1, 1, 1 and 3 digits, giving
		// 8 digits, and stops at i = 1; with nothing set it ends at -1.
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
		// Only entries before i are zero-filled. Afterwards every sub-field up to the last set one
		// is non-negative, so toBytes writes them all.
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
		// Rounds the digit count up to whole bytes. For example, 11 digits need 6 bytes, so the
		// buffer is 8.
		byte[] buffer = new byte[2 + ((fieldLen + 1) >> 1)];

		// Take over the zero-filled values from countFieldLen().
		flatParams(subFields);
		subFields = null;
		subFieldLens = null;
		int p = 0;
		
		// Write length of field60 to buffer.
		Utils.int2Bcd(length, buffer, p, 2);
		p += 2;
		
		// Write field60 content(binary) to buffer.
		if (funCode < 0) {
			return buffer;
		}
		Utils.int2Bcd(funCode, buffer, p, 1);
		p += 1;
		
		if (batchNo < 0) {
			return buffer;
		}
		Utils.int2Bcd(batchNo, buffer, p, 3);
		p += 3;
		
		if (netCode < 0) {
			return buffer;
		}
		// netCode and posReadCap share two bytes as one number. For example, netCode 12 with
		// posReadCap unset writes 120; its last digit stands in for posReadCap and lies past the
		// declared 11 digits.
		int tmpInt = netCode * 10;
		if (posReadCap > -1) {
			tmpInt += posReadCap;
		}
		Utils.int2Bcd(tmpInt, buffer, p, 2);
		p += 2;
		
		if (iccCondition < 0) {
			return buffer;
		}
		tmpInt = iccCondition * 10;
		if (xx > -1) {
			tmpInt += xx;
		}
		Utils.int2Bcd(tmpInt, buffer, p, 1);
		p += 1;
		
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
		// length is in digits, so the content spans (length + 1) / 2 bytes.
		int last = p + ((length + 1) >> 1);
		if ((buffer.length < last) || (length > MAXLEN)) {
			return -2;
		}
		// Sub-fields past the declared length are not assigned here and keep whatever they held
		// before.
		int len = 0;
		
		// Read field60 sub-fields one by one according to their order.
		if (len >= length) return p - offset;
		if (last - p < 1) {
			return -3;
		}
		funCode = Utils.bcd2Int(buffer[p]);
		p++;
		len += LENFC;
		
		if (len >= length) return p - offset;
		if (last - p < 3) {
			return -4;
		}
		batchNo = Utils.bcd2Int(buffer, p, 3);
		p += 3;
		len += LENBN;
		
		if (len >= length) return p - offset;
		if (last - p < 2) {
			return -5;
		}
		// Splits the shared two bytes. For example, 123 gives netCode 12 and, if the length
		// reaches 12 digits, posReadCap 3.
		int tmpInt = Utils.bcd2Int(buffer[p], buffer[p + 1]);
		p += 2;
		netCode = tmpInt / 10;
		len += LENNC;
		
		if (len >= length) return p - offset;
		posReadCap = tmpInt % 10;
		len += LENPRC;
		
		if (len >= length) return p - offset;
		if (last - p < 1) {
			return -6;
		}
		tmpInt = Utils.bcd2Int(buffer[p]);
		p++;
		iccCondition = tmpInt / 10;
		len += LENIC;
		
		if (len >= length) return p - offset;
		xx = tmpInt % 10;
		len += LENX;
		
		if (len >= length) return p - offset;
		return -8;
	}
	
	public int getType() {
		return NUMBER;
	}
	
	public int getLength() {
		return length;
	}

	public int getFunCode() {
		return this.funCode;
	}

	public int getBatchNo() {
		return this.batchNo;
	}

	public int getNetCode() {
		return this.netCode;
	}

	public int getPosReadCap() {
		return this.posReadCap;
	}

	public int getIccCondition() {
		return this.iccCondition;
	}

	public int getXX() {
		return this.xx;
	}
	
	public void setFunCode(int funCode) {
		this.funCode = funCode;
	}

	public void setBatchNo(int batchNo) {
		this.batchNo = batchNo;
	}

	public void setNetCode(int netCode) {
		this.netCode = netCode;
	}

	public void setPosReadCap(int posReadCap) {
		this.posReadCap = posReadCap;
	}

	public void setIccCondition(int iccCondition) {
		this.iccCondition = iccCondition;
	}

	public void setXX(int xx) {
		this.xx = xx;
	}

	@Override
	public String toString() {
		return "Field60 ["
				+ "length=" + length
				+ ", funCode=" + funCode
				+ ", batchNo=" + batchNo
				+ ", netCode=" + netCode
				+ ", posReadCap=" + posReadCap
				+ ", iccCondition=" + iccCondition 
				+ ", XX=" + xx
				+ ", subFields=" + Arrays.toString(subFields)
				+ ", subFieldLens=" + Arrays.toString(subFieldLens)
				+ "]";
	}

	/**
	 * Runs toBytes, so it also stores the computed length and zero-fills unset sub-fields before
	 * the last set one.
	 */
	public String getStringValue() {

		return QPOSUtil.byteArray2Hex(toBytes());
	}

	public void setStringValue(String value) {

		// The init result is not returned. On failure, the fields hold whatever init assigned
		// before it stopped.
		init(QPOSUtil.HexStringToByteArray(value),0);
	}
}
