/*
 * Fixed-length text field 39: init reads exactly 2 US-ASCII characters through initFixed and
 * returns 2 or a negative code. toBytes returns value's bytes without checking their length.
 */
package com.m8583.message;

public class Field39 extends AnsField implements Field {
    private static final int NUMBER = 39;
    private static final int FIELDLEN = 2;

    public Field39() {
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
