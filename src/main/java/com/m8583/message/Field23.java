/*
 * Field 23 via NField: init passes FIELDLEN 3 to initFixed and returns its result; toBytes
 * requests 2 bytes, half of 3 rounded up.
 */
package com.m8583.message;

public class Field23 extends NField implements Field {
    private static final int NUMBER = 23;
    private static final int FIELDLEN = 3;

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
