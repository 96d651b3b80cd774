/*
 * Sets, clears, tests and scans bits in a caller-supplied byte array, numbering bits from 1 at the
 * top bit of byte 0. The array is held by reference, so turnon and turnoff change the caller's
 * bytes.
 */
package com.m8583.message;

public class Bitmap {
    private byte[] bm;

    public Bitmap(byte[] bitmap) {
        this.bm = bitmap;
    }

    public boolean turnon(int ibit) {
        boolean result = false;

        // Bit numbers below 1, or past the array's end, change nothing and return false.
        if (ibit < 1) {
            return result;
        }

        // Converts to a 0-based position: bit 10 becomes 9, so byte 9 >> 3 = 1 and mask 0x80 >> 1
        // = 0x40.
        ibit--;
        int byteIndex = ibit >> 3;
        if (byteIndex < bm.length) {
            bm[byteIndex] |= 0x80 >> (ibit & 7);
            return true;
        }
        return result;
    }

    public boolean turnoff(int ibit) {
        boolean result = false;

        if (ibit < 1) {
            return result;
        }

        ibit--;
        int byteIndex = ibit >> 3;
        if (byteIndex < bm.length) {
            bm[byteIndex] &= ~(0x80 >> (ibit & 7));
            return true;
        }
        return result;
    }

    /**
     * Starts at 0-based position ibit, which is 1-based bit ibit + 1, so nexton(n) returns the
     * next set bit after bit n and nexton(0) starts at bit 1. If no bit is set, ibit comes back
     * unchanged.
     */
    public int nexton(int ibit) {
        int byteIndex = ibit >> 3;
        if (byteIndex < bm.length) {
            byte current = bm[byteIndex];
            for (int index = ibit & 7; index < 8; index++) {
                if ((current & (0x80 >> index)) > 0) {
                    ibit = ((byteIndex) << 3) + index + 1;
                    return ibit;
                }
            }
            byteIndex++;
            for (; byteIndex < bm.length; byteIndex++) {
                current = bm[byteIndex];
                for (int index = 0; index < 8; index++) {
                    if ((current & (0x80 >> index)) > 0) {
                        ibit = ((byteIndex) << 3) + index + 1;
                        return ibit;
                    }
                }
            }
        }
        return ibit;
    }

    public boolean ison(int ibit) {
        boolean result = false;

        if (ibit < 1) {
            return result;
        }

        ibit--;
        int byteIndex = ibit >> 3;
        if (byteIndex < bm.length) {
            return (bm[byteIndex] & (0x80 >> (ibit & 7))) > 0;
        }
        return result;
    }
}
