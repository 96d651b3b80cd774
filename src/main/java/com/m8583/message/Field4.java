/*
 * Field 4 via NField: init passes FIELDLEN 12 to initFixed and returns its result, and toBytes
 * requests 6 bytes from getBytes, half of those 12.
 */
package com.m8583.message;

public class Field4 extends NField implements Field {
    private static final int NUMBER = 4;
    private static final int FIELDLEN = 12;

    public Field4() {
    }

    @Override
    public byte[] toBytes() {
        byte[] data = super.getBytes(6);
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
