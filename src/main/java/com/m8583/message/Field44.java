/*
 * Field 44 carries two 11-byte parts, issuers then acquirer, after one length byte. init splits a
 * received value into the two arrays, and toBytes, getValue and getStringValue rebuild 23 bytes
 * from them with the length byte fixed at 22. Both arrays stay null until an init gets far enough,
 * so init, setValue or setStringValue must fill them before any serialising call.
 */
package com.m8583.message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Field44 implements Field {
    private static final int NUMBER = 44;
    private static final int MAXLEN = 25;
    private static final int LENLEN = 2;
    private static final int LENACQURIE = 11;
    private static final int LENRECEIVE = 11;

    private int length = 0;
    private byte[] issuers;
    private byte[] acquirer;

    public Field44() {
    }

    @Override
    public byte[] toBytes() {
        int fieldlen = 11 + 11;
        byte[] data = null;

        if (fieldlen > MAXLEN) {
            data = null;
        } else {
            // 1 length byte + 11 + 11 = 23 bytes, with each part written into its own 11-byte
            // window starting at 1 and at 12.
            data = new byte[1 + LENACQURIE + LENRECEIVE];
            int pos = 0;
            data[pos++] = Utils.int2d2Bcd(fieldlen);

            ByteBuffer bb = ByteBuffer.wrap(data, pos, LENACQURIE);
            bb.put(this.issuers);
            pos += LENACQURIE;

            bb = ByteBuffer.wrap(data, pos, LENRECEIVE);
            bb.put(this.acquirer);
        }

        return data;
    }

    @Override
    public int init(byte[] data, int offset) {
        int ret;

        int pos = offset;
        if (data.length - pos < 1) {
            // Incomplete data
            ret = -1;
        } else {
            // this.length is kept even if a later check fails.
            this.length = Utils.bcd2Int(data[pos++]);
            int last = pos + this.length;

            // The declared length may exceed 22; bytes past the two parts are skipped but counted as
            // consumed, so success returns 1 + the declared length.
            if (data.length < last || this.length > MAXLEN) {
                // Invalid data
                ret = -2;
            } else {
                if (last - pos < LENACQURIE) {
                    // Incomplete issuer
                    ret = -3;
                } else {
                    issuers = Arrays.copyOfRange(data, pos, pos + LENACQURIE);
                    pos += LENACQURIE;
                    // On -4 issuers has already been replaced while acquirer keeps its earlier
                    // value.
                    if (last - pos < LENRECEIVE) {
                        // Incomplete acquirer
                        ret = -4;
                    } else {
                        acquirer = Arrays.copyOfRange(data, pos, pos + LENRECEIVE);
                        pos += LENRECEIVE;

                        ret = last - offset;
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

    public byte[] getValue() {
        // Re-construct
        byte[] bFull = toBytes();
        return bFull;
    }

    public String getStringValue() {
        byte[] bFull = toBytes();
        return QPOSUtil.byteArray2Hex(bFull);
    }

    public void setValue(byte[] value) {
        // init's return code is dropped, so invalid input gives no error and can leave the parts
        // partly updated.
        init(value, 0);
    }

    public void setStringValue(String value) {
        byte[] bData = QPOSUtil.HexStringToByteArray(value);
        init(bData, 0);
    }

    public byte[] getIssuers() {
        return this.issuers;
    }

    public byte[] getAcquirer() {
        return this.acquirer;
    }
}
