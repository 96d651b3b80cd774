/*
 * Contract for each field: parse at an offset, serialise, report its number.
 */
package com.m8583.message;

public interface Field {

    int init(byte[] data, int offset);

    byte[] toBytes();

    int getType();
}
