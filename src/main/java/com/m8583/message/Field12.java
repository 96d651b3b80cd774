/*
 * Field 12 via NField: init passes FIELDLEN 6 to initFixed and returns its result, and toBytes
 * requests 3 bytes from getBytes, half of those 6.
 */
package com.m8583.message;

public class Field12 extends NField implements Field {
    private static final int NUMBER = 12;
    private static final int FIELDLEN = 6;

    public Field12() {
    }

    @Override
    public byte[] toBytes() {
        byte[] data = super.getBytes(3);
        return data;
    }

    @Override
    public int init(byte[] data, int offset) {
        int ret;

        ret = super.initFixed(data, offset, FIELDLEN);

        return ret;
    }

    @Override
    public int getType() {
        return NUMBER;
    }
}
