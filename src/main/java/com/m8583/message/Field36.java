/*
 * Field 36 stores packed bytes in content and the declared digit count, up to 104, in contentlen.
 * init reads a two-byte length and then (length + 1) / 2 bytes, and toBytes writes the same layout
 * from contentlen through Utils.int2Bcd. Setting content leaves contentlen unchanged, so setLength
 * must go with setValue before toBytes.
 */
package com.m8583.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Field36 implements Field {
    private static final int NUMBER = 36;
    private static final int MAXLEN = 104;
    private static final int LENLEN = 3;

    private byte[] content = null;
    private int contentlen = 0;

    @Override
    public byte[] toBytes() {

        int fieldlen = countFieldLen();

        byte[] data = null;

        if (fieldlen > MAXLEN) {
            data = null;
        } else {
            // 104 digits need 52 data bytes plus 2 length bytes, 54 in all.
            data = new byte[(fieldlen + 1 >> 1) + 2];
            int pos = 0;

            int len = 2;
            Utils.int2Bcd(fieldlen, data, pos, len);
            pos += len;

            // Position 2 with length data.length - 2 puts the limit at data.length. Content longer
            // than (contentlen + 1) / 2 bytes throws BufferOverflowException, and shorter content
            // leaves trailing zeros.
            ByteBuffer bb = ByteBuffer.wrap(data, pos, data.length - 2);
            bb.put(this.content);
        }

        return data;
    }

    @Override
    public int init(byte[] data, int offset) {
        int ret;

        this.content = null;
        this.contentlen = 0;
        int pos = offset;

        int byteslen = 2;
        // Both length bytes must be present before data[pos + 1] is read.
        if (data.length - pos < byteslen) {
            ret = -1; // Incomplete data
        } else {
            int length = Utils.bcd2Int(data[pos], data[pos + 1]);
            pos += 2;
            byteslen = (length + 1) >> 1;

            // Kept even when the check below fails with -2, while content stays null.
            this.contentlen = length;

            if (data.length < pos + byteslen || length > MAXLEN) {
                ret = -2; // Invalid data
            } else {
                if (pos >= pos + byteslen) {
                    this.content = new byte[0];
                    ret = pos - offset;
                } else {
                    this.content = Arrays.copyOfRange(data, pos, pos + byteslen);
                    pos += byteslen;
                    ret = pos - offset;
                }
            }

        }

        return ret;
    }

    @Override
    public int getType() {
        return NUMBER;
    }

    public byte[] getValue() {
        return this.content;
    }

    public String getStringValue() {
        return QPOSUtil.byteArray2Hex(this.content);
    }

    public void setValue(byte[] value) {
        this.content = value;
    }

    public void setValue(String value) {
        if (value.length() % 2 == 1) {
            value += "0";
        }

        this.content = QPOSUtil.HexStringToByteArray(value);
    }

    public int getLength() {
        return this.contentlen;
    }

    public void setLength(int length) {
        this.contentlen = length;
    }

    public void printContent() {
        System.out.println(Utils.bytes2Hex(this.content));
    }

    private int countFieldLen() {
        return this.contentlen;
    }
}
