/*
 * Field 28 held as 12 raw bytes with no length prefix: init copies them from the buffer and
 * toBytes returns the array itself. Each setter ignores, without error, input that is not exactly
 * 12 bytes. The String forms use the platform default charset.
 */
package com.m8583.message;

public class Field28 implements Field {
    private static final int NUMBER = 28;
    private static final int FIELDLEN = 12;

    public Field28() {

    }

    private byte[] content = null;

    @Override
    public byte[] toBytes() {
        return content;
    }

    @Override
    public int init(byte[] data, int offset) {
        // On -1 content is not reset, so an earlier value survives a short buffer.
        int ret = -1;
        // Takes the 12 bytes at offset, as toBytes writes them with no length prefix.
        if(data.length - offset >= FIELDLEN) {
            this.content = java.util.Arrays.copyOfRange(data, offset, offset + FIELDLEN);
            ret = FIELDLEN;
        }

        return ret;
    }

    @Override
    public int getType() {
        return NUMBER;
    }

    public void setValue(byte[] value) {
        if (value != null && value.length == FIELDLEN) {
            this.content = value;
        }
    }

    public void setValue(String sX, String sN8, String sBankCode) {
        // The parts must encode to 1, 8 and 3 bytes, summing to FIELDLEN 12.
        if (sX.getBytes().length != 1 || sN8.getBytes().length != 8 || sBankCode.getBytes().length != 3)
            return;
        String sData = sX + sN8 + sBankCode;
        setValue(sData);
    }

    public void setValue(String sData) {
        if (sData.getBytes().length != FIELDLEN) {
            return;
        }
        this.content = sData.getBytes();
    }

    public byte[] getValue() {
        return this.content;
    }

    public String getStringValue() {
        String sRet = this.content == null ? null : new String(this.content);
        return sRet;
    }
}
