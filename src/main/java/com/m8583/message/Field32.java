package com.m8583.message;

/**
 * Acquiring institution id, read from replies: one BCD length byte, then the digits packed two
 * per byte (n..11), laid out as Field2.
 */
public class Field32 extends AnsField implements Field {
    private static final int NUMBER = 32;
    private static final int MAXLEN = 11;

    @Override
    public byte[] toBytes() {
        byte[] str = value == null ? null : super.getBytes();
        if (str == null || str.length > MAXLEN) {
            return null;
        }
        byte[] data = new byte[((str.length + 1) >> 1) + 1];
        data[0] = Utils.int2d2Bcd(str.length);
        return Utils.numstr2Bcd(str, data, 1, data.length - 1) < 0 ? null : data;
    }

    @Override
    public int init(byte[] data, int offset) {
        if (data.length - offset < 1) {
            return -1; // Incomplete data
        }
        int length = Utils.bcd2Int(data[offset]);
        int byteslen = (length + 1) >> 1;
        if (data.length < offset + 1 + byteslen || length > MAXLEN) {
            return -2; // Invalid data
        }
        byte[] str = new byte[length];
        int ret = super.consume(str, 0, Utils.bcd2Numstr(data, offset + 1, byteslen, str, length));
        return ret < 0 ? ret : 1 + byteslen;
    }

    @Override
    public int getType() {
        return NUMBER;
    }
}
