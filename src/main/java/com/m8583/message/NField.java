package com.m8583.message;

/**
 * Base of the fixed-length numeric fields: the value is sent as right-aligned packed BCD.
 */
public abstract class NField {

    protected long value;

    public void setValue(long value) {
        this.value = value;
    }

    protected byte[] getBytes(int nbytes) {
        byte[] data = new byte[nbytes];
        Utils.long2Bcd(value, data, 0, nbytes);
        return data;
    }

    /**
     * Reads ndigits (ceil(ndigits / 2) bytes) and returns the bytes consumed, or -1 if fewer
     * remain.
     */
    protected int initFixed(byte[] data, int offset, int ndigits) {
        int nbytes = (ndigits + 1) >> 1;
        if (data.length - offset < nbytes) {
            return -1;
        }
        value = Utils.bcd2Long(data, offset, nbytes);
        return nbytes;
    }
}
