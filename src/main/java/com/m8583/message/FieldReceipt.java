/*
 * Reuses the tag-length-value coding of FieldTag but reports field number 55.
 */
package com.m8583.message;

public class FieldReceipt extends FieldTag {
    private static final int NUMBER = 55;		// field number

    public FieldReceipt() {
        super();
    }

    @Override
    public int getType() {
        return NUMBER;
    }
}
