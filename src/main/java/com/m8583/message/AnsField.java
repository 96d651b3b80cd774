/*
 * Base for text fields kept as a String in value: subclasses decode message bytes as US-ASCII
 * through initFixed or consume, and encode value back through getBytes. Parsing returns a
 * character count on success and a negative code on failure.
 */
package com.m8583.message;

import java.io.UnsupportedEncodingException;

public abstract class AnsField {
    private static final String ENCODING = "US-ASCII";
    protected String value = null;

    protected byte[] getBytes() {
        byte[] data = null;
        try {
            data = this.value.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
        }
        return data;
    }

    protected int consume(byte[] data, int offset, int length) {
        // Stays -100 only if the charset lookup throws. With US-ASCII one byte decodes to one
        // character, so success returns length.
        int ret = -100;
        try {
            this.value = new String(data, offset, length, ENCODING);
            ret = this.value.length();
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

    /*
     Consume fixed length
    */
    protected int initFixed(byte[] data, int offset, int fieldlen) {
        int ret;
        // -1 when fewer than fieldlen bytes remain; -2 when the decoded length differs from
        // fieldlen; otherwise fieldlen.
        if (data.length - offset < fieldlen) {
            ret = -1; // Incomplete data
        } else {
            ret = consume(data, offset, fieldlen);
            if (ret >= 0) {
                if (ret != fieldlen) {
                    ret = -2; // Invalid data
                }
            }
        }
        return ret;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
