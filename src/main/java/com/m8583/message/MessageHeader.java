/*
 * Holds the fixed 6-byte header and its key -3. Byte 0 carries the app type in BCD and byte 1 the
 * software version. Byte 2 is split into terminal status (left half) and process code (right
 * half). Bytes 3 to 5 are reserved. The setters write into content without allocating it, so
 * init() or setValue must run first.
 */
package com.m8583.message;

import java.util.Arrays;

public class MessageHeader implements Field {

    private static final int FIELDLEN = 6;

    public static final int NUMBER = -3;

    private byte content[] = null;

    /**
     * The first call allocates 6 bytes; later calls zero the same array in place.
     */
    public void init() {
        if(content == null)
            content = new byte[6];
        else
            Arrays.fill(content, 0, content.length, (byte)0);
    }

    /**
     * Returns the internal array itself, or null if it holds more than 6 bytes.
     */
    public byte[] toBytes() {
        byte[] bytes = null;

        if(countFieldLen() > 6)
            return bytes;

        bytes = content;

        return bytes;
    }

    /**
     * Returns 6 on success or -1 if fewer than 6 bytes remain. On failure content becomes null.
     */
    public int init(byte[] data, int offset) {
        byte temp[] = null;
        int position = offset;
        temp = null;

        int last = position + 6;
        if(data.length < last) {
            position = -1;
        }
        else {
            temp = Arrays.copyOfRange(data, position, last);
            position = last;  
            position -= offset;
        }
        content = temp;
        return position;
    }

    public int getType() {
        return -3;
    }

    public byte[] getValue() {
        return content;
    }

    public void setValue(byte[] value) {
        content = value;
    }

    public void setAppType(int type) {
        content[0] = Utils.int2d2Bcd(type);
    }

    public void setSoftwareVersion(int version) {
        content[1] = Utils.int2d2Bcd(version);
    }

    public void setTermStatus(int state) {
        content[2] = Utils.int1d2leftbyte(content[2], state);
    }

    public void setProcessCode(int code) {
        content[2] = Utils.int1d2rightbyte(content[2], code);
    }

    /**
     * Positive values are written as BCD into bytes 3 to 5, zero clears them, and negative values
     * change nothing.
     */
    public void setReserved(int value){
        if(value > 0)
            Utils.int2Bcd(value, content, 3, 3);
        else
        if(value == 0)
            Arrays.fill(content, 3, 6, (byte)0);
    }
    
    public int getProcessCode() {
        return Utils.byteright2int(content[2]);
    }
    
    private int countFieldLen() {
        return content != null ? content.length : 0;
    }

}
