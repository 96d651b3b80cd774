/*
 * Field 13 via NField: init passes FIELDLEN 4 to initFixed and returns its result, and toBytes
 * requests 2 bytes from getBytes, half of those 4.
 */
package com.m8583.message;

public class Field13 extends NField implements Field {
    private static final int NUMBER = 13;
    private static final int FIELDLEN = 4;

    public Field13() {
    }

    @Override
    public byte[] toBytes() {
        byte[] data = super.getBytes(2);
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
