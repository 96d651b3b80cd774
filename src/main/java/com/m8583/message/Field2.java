/*
 * Variable-length digit field 2, up to 19 digits, held as a String in the inherited AnsField
 * value. toBytes writes one length byte followed by the digits packed two per byte, and init
 * reverses this. A successful init returns the number of bytes consumed, not the digit count.
 */
package com.m8583.message;

public class Field2 extends AnsField implements Field {
    private static final int NUMBER = 2;
    private static final int MAXLEN = 19;
    private static final int LENLEN = 2;

    protected String value = null;

    public Field2() {
    }

    @Override
    public byte[] toBytes() {
        byte[] data = null;

        byte[] str = super.getBytes();

        if (null != str) {
            int fieldlen = str.length;

            if (fieldlen <= MAXLEN) {
                // + binds tighter than >>, so this is (fieldlen + 1) / 2 plus the length byte: 19
                // digits give 10 + 1 = 11 bytes.
                int byteslen = (fieldlen + 1 >> 1) + 1;
                data = new byte[byteslen];
                int pos = 0;
                data[pos++] = Utils.int2d2Bcd(fieldlen);
                int ret = Utils.numstr2Bcd(str, data, pos, (fieldlen + 1) >> 1);
                if (ret < 0) {
                    data = null;
                }
            }
        }

        return data;
    }

    @Override
    public int init(byte[] data, int offset) {
        int ret;

        int pos = offset;
        int byteslen = 1;
        if (data.length - pos < byteslen) {
            ret = -1; // Incomplete data
        } else {
            int length = Utils.bcd2Int(data[pos++]);
            byteslen = (length + 1) >> 1;
            if (data.length < pos + byteslen || length > MAXLEN) {
                ret = -2; // Invalid data
            } else {
                // True only when byteslen is 0 or less, as with a declared length of 0. In that
                // case one byte is consumed and value is left as it was.
                if (pos >= pos + byteslen) {
                    ret = pos - offset;
                } else {
                    byte[] str = new byte[length];
                    int numlen = Utils.bcd2Numstr(data, pos, byteslen, str, length);
                    pos += byteslen;
                    ret = super.consume(str, 0, numlen);
                    if (ret >= 0) {
                        ret = pos - offset;
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public int getType() {
        return NUMBER;
    }
}
