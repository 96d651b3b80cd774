package com.m8583.message;

import java.util.Arrays;

/**
 * Holds raw bytes of fixed length FIELDLEN (2); text access goes through hex strings.
 */
public class Field22 implements Field {
    private static final int NUMBER = 22;
    private static final int FIELDLEN = 2;

    private byte[] content = null;

    @Override
    public byte[] toBytes() {
        // Returns null when content is longer than 2 bytes; shorter or null content is returned as
        // is.
        return (countFieldLen() > FIELDLEN) ? null : content;
    }

    @Override
    public int init(byte[] data, int offset) {
        int ret;

        content = null;
        int pos = offset;

        if (data.length < pos + FIELDLEN) {
            ret = -1; // Incomplete data
        } else {
            // Copies the bytes, so later changes to data do not affect the field.
            this.content = Arrays.copyOfRange(data, pos, pos + FIELDLEN);
            pos += FIELDLEN;
            ret = pos - offset;
        }

        return ret;
    }

    @Override
    public int getType() {
        return NUMBER;
    }

    public byte[] getValue() {
        return content;
    }

    public String getStringValue() {
        return QPOSUtil.byteArray2Hex(content);
    }

    public void setValue(byte[] value) {
        this.content = value;
    }

    public void setValue(String value) {
        this.content = QPOSUtil.HexStringToByteArray(value);
    }

    private int countFieldLen() {
        return (this.content == null ? 0 : this.content.length);
    }
}
