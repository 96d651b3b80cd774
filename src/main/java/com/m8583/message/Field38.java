/*
 * Fixed-length text field 38: init reads exactly 6 US-ASCII characters through initFixed and
 * returns 6 or a negative code. toBytes returns value's bytes without checking their length.
 */
package com.m8583.message;

public class Field38 extends AnsField implements Field {
    private static final int NUMBER = 38;
    private static final int FIELDLEN = 6;

    public Field38() {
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
