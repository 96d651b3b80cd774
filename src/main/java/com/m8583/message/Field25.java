/*
 * Field 25 via NField: init passes FIELDLEN 2 to initFixed and returns its result, and toBytes
 * requests 1 byte from getBytes, half of those 2.
 */
package com.m8583.message;

public class Field25 extends NField implements Field {
    private static final int NUMBER = 25;
    private static final int FIELDLEN = 2;

    public Field25() {
    }

    @Override
    public byte[] toBytes() {
        byte[] data = super.getBytes(1);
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
