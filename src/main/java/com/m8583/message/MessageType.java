/*
 * The message type, with key -2, is read with initFixed(…, 4) and written with getBytes(2) of
 * NField.
 */
package com.m8583.message;

public class MessageType extends NField implements Field {

    private static final int FIELDLEN = 4;

    public static final int NUMBER = -2;

    public MessageType() {
    }

    public byte[] toBytes() {
        byte[] bytes = getBytes(2);
        return bytes;
    }

    public int init(byte[] data, int offset) {
        int result = initFixed(data, offset, 4);
        return result;
    }

    public int getType() {
        return -2;
    }

}
