/*
 * Fixed-length text field 49: init reads exactly 3 US-ASCII characters through initFixed and
 * returns 3 or a negative code. toBytes returns value's bytes without checking their length.
 */
package com.m8583.message;

public class Field49 extends AnsField implements Field {
    private static final int NUMBER = 49;
    private static final int FIELDLEN = 3;

    public Field49() {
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
