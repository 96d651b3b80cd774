/*
 * Encodes a field as tag-length-value entries behind a two-byte length prefix. A tag takes two
 * bytes when the low five bits of its first byte are all set, and one byte otherwise. toBytes
 * serialises the insertion-ordered map through a 512-byte scratch buffer and trims the result, and
 * init clears the map and refills it from the input. Subclasses such as FieldReceipt only override
 * getType, since this class reports 0.
 */
package com.m8583.message;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class FieldTag implements Field {
    private static final int LENLEN = 3;		// length len
    private static final int NUMBER = 0;		// field number
    private static final int MAXLEN = 512;

    /**
     * Tags are stored as ints; a two-byte tag keeps its first byte in the high eight bits, as in
     * 0x9F02.
     */
    private Map<Integer, byte[]> content;

    public FieldTag() {
        content = new LinkedHashMap<Integer, byte[]>();
    }

    @Override
    public byte[] toBytes() {
        int fieldlen;
        byte[] data = new byte[MAXLEN];
        int p = 0, len = LENLEN - 1;
        int pos = p + len;
        Iterator<Map.Entry<Integer, byte[]>> iter = content.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, byte[]> entry = iter.next();
            int tag = entry.getKey();
            byte[] value = entry.getValue();
            // Sizes each entry before writing it. Tag 0x9F02 has 0x1F in the low five bits of its
            // high byte, so it takes two tag bytes, and with a 6-byte value need is 2 + 1 + 6 = 9.
            // Any entry that would pass 512 bytes returns null.
            int need = (((tag >> 8) & 0x1F) == 31 ? 2 : 1)
                    + (value.length > 255 ? 3 : (value.length > 127 ? 2 : 1)) + value.length;
            if (pos + need > MAXLEN) {
                return null;
            }

            if (((tag >> 8) & 0x1F) == 31) {  // 双字节tag
                data[pos++] = (byte) ((tag >> 8) & 0xFF);
                data[pos++] = (byte) (tag & 0xFF);
            } else {  // 单字节tag
                data[pos++] = (byte) (tag & 0xFF);
            }

            int vallen = value.length;
            // Lengths 1 to 127 take one byte, 128 to 255 take 0x81 plus one byte, and 256 to 511
            // take 0x82 plus two bytes; an empty value fails the field.
            if ((vallen > 0) && (vallen <= 127)) {  // 长度用单字节表示
                data[pos++] = (byte) (vallen & 0xFF);
            } else if ((vallen > 127) && (vallen <= 255)) { // 长度用双字节表示
                data[pos++] = (byte) 0x81;
                data[pos++] = (byte) vallen;
            } else if ((vallen > 255) && (vallen < MAXLEN)) {    // 长度用三字节表示
                data[pos++] = (byte) 0x82;
                data[pos++] = (byte) ((vallen >> 8) & 0xFF);
                data[pos++] = (byte) (vallen & 0xFF);
            } else {  // 长度错误
                return null;
            }

            System.arraycopy(value, 0, data, pos, vallen);
            pos += vallen;
        }

        // The stored length excludes the two prefix bytes that pos includes.
        fieldlen = pos - len;
        // save length
        Utils.int2Bcd(fieldlen, data, 0, len);

        // Trims the scratch buffer to the bytes actually written.
        byte[] dataOut = new byte[pos];
        System.arraycopy(data, 0, dataOut, 0, pos);

        return dataOut;
    }

    @Override
    public int init(byte[] data, int offset) {
        int p = offset;
        // The header checks return before the map is touched, so earlier entries survive a -1 or
        // -2.
        if (data.length - p < LENLEN - 1) {
            return -1;	// LengthError
        }
        int length = Utils.bcd2Int(data[p], data[p + 1]);

        p += 2;
        int last = p + length;
        if (data.length < last || length > MAXLEN) {
            return -2;	// value error
        }

        if (p < last) {
            int tag;
            int flen;
            int vlen;
            int lenlen;
            // Only a non-empty body clears the map; a zero length returns 2 and keeps the old
            // entries.
            content.clear();
            byte[] v;
            int index = 0;
            int taglen = 1;

            while (p < last) {
                flen = 1;
                taglen = 1;
                index++;

                // There must be room for at least a tag byte and a length byte. index is 1-based,
                // so a short second entry gives -102.
                if ((p + taglen + flen) > last) {
                    return (-100 - index);
                }

                if ((data[p] & 0x1F) == 31) {// 低5位为0x1F表示占用双字节
                    taglen = 2;
                    tag = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF);
                } else {
                    taglen = 1;
                    tag = data[p] & 0xFF;
                }
                p += taglen;
                // A two-byte tag can still use up the body and leave no room for a length byte.
                if (p >= last) {
                    return (-100 - index);
                }

                if ((data[p] & 0x80) == 0) { // 判断首位，如果为0，则该字节表示长度
                    flen = 1;
                    vlen = (data[p] & 0xFF);
                } else { // 判断首位，如果为1，则该字节的低7位表示长度
                    lenlen = data[p] & 0x7F;
                    if (lenlen == 1) { // 低7位数字1表示长度占用2个字节
                        flen = 2;
                        if (p + flen > last) {
                            return (-100 - index);
                        }
                        vlen = (data[p + 1] & 0xFF);
                    } else if (lenlen == 2) { // 低7位数字2表示长度占用3个字节
                        flen = 3;
                        if (p + flen > last) {
                            return (-100 - index);
                        }
                        vlen = ((data[p + 1] & 0xFF) << 8) | (data[p + 2] & 0xFF);
                    } else {
                        // Long forms other than 0x81 and 0x82 return -100 minus the entry index,
                        // keeping the entries read so far.
                        return (-100 - index);
                    }
                }
                p += flen;

                // A value running past the end of the body gives -200 minus the index, for example
                // -201 for the first entry.
                if (p + vlen > last) {
                    return (-200 - index);
                }

                v = Arrays.copyOfRange(data, p, p + vlen);
                p += vlen;
                // A repeated tag replaces the earlier value but keeps its original map position.
                content.put(tag, v);
            }
            p = p - offset;
        } else {
            p = p - offset;
        }

        return p;
    }

    @Override
    public int getType() {
        return NUMBER;
    }

    public void setTagValue(Integer tag, byte[] value) {
        content.put(tag, value);
    }

    public byte[] getValueByTag(Integer tag) {
        return content.get(tag);
    }

    /**
     * Returns the live map, so changes made through it show up in the next toBytes.
     */
    public Map<Integer, byte[]> getContent() {
        return content;
    }

    /**
     * Prints entries in ascending tag order through a sorted copy, leaving the map's own order
     * alone.
     */
    public void printContent() {
        int tag;
        byte[] value;
        Map<Integer, byte[]> treeMap = new TreeMap<Integer, byte[]>(content);
        for (Map.Entry<Integer, byte[]> entry: treeMap.entrySet()) {
            tag = entry.getKey();
            value = entry.getValue();
            System.out.println(String.format("tag %02X, len %d, value %s", tag, value.length, Utils.bytes2Hex(value)));
        }
    }

}
