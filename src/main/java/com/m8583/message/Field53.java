/*
 * Encodes and decodes a fixed eight-byte field with no length prefix, whose first byte holds two
 * nibbles: a PIN format and an encryption method. A hex string given to setStringValue is stored
 * separately in content and is read back only by getStringValue.
 */
package com.m8583.message;

public class Field53 implements Field {

	private static final int FIELDLEN = 8;
	private static final int NUMBER = 53;
	
	private byte pinFormat;
	private byte encryptionMethod;
	private byte[] content;

	public Field53() {
	}

	public byte[] toBytes() {
		byte[] data = new byte[FIELDLEN];
		// Keeps the low four bits of each value, with pinFormat in the high nibble. For example, 1
		// and 6 give 0x16, and bytes 1 to 7 stay zero.
		data[0] = (byte) (((this.pinFormat & 0xF) << 4) | (this.encryptionMethod & 0xF));
		return data;
	}
	
	public int init(byte[] data, int offset) {
		
		// Check length.
		int p = offset;
		int last = p + FIELDLEN;
		if (data.length < last) {
			return -1;
		}

		pinFormat = (byte) ((data[p] >>> 4) & 0xF);
		encryptionMethod = (byte) (data[p] & 0xF);
		p = last;
		
		return p - offset;
	}
	
	public int getType() {
		return NUMBER;
	}

	public byte getPinFormat() {
		return pinFormat;
	}

	public byte getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setPinFormat(byte pinFormat) {
		this.pinFormat = pinFormat;
	}

	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public void setStringValue(String value) {
		content = QPOSUtil.HexStringToByteArray(value);
	}

	public String getStringValue() {
		String contentStr;
		if (content == null) {
			byte[] result = toBytes();
			contentStr = QPOSUtil.byteArray2Hex(result);
		} else {
			contentStr = QPOSUtil.byteArray2Hex(content);
		}
		return contentStr;
	}
}
