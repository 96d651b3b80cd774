/*
 * Fixed-length text field 42: init reads exactly 15 US-ASCII characters through initFixed and
 * returns 15 or a negative code. toBytes returns value's bytes without checking their length.
 */
package com.m8583.message;

public class Field42 extends AnsField implements Field {
    private static final int NUMBER = 42;
    private static final int FIELDLEN = 15;

    public Field42() {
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
