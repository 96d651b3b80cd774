/*
 * Fixed-length text field 41: init reads exactly 8 US-ASCII characters through initFixed and
 * returns 8 or a negative code. toBytes returns value's bytes without checking their length.
 */
package com.m8583.message;

public class Field41 extends AnsField implements Field {
    private static final int NUMBER = 41;
    private static final int FIELDLEN = 8;

    public Field41() {
    }

    @Override
    public byte[] toBytes() {
        byte[] data = super.getBytes();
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
