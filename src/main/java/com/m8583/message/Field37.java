/*
 * Fixed-length text field 37: init reads exactly 12 US-ASCII characters through initFixed and
 * returns 12 or a negative code. toBytes returns value's bytes without checking their length.
 */
package com.m8583.message;

public class Field37 extends AnsField implements Field {
    private static final int NUMBER = 37;
    private static final int FIELDLEN = 12;

    public Field37() {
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
