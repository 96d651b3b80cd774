/*
 * Builds and parses a message held as a map from field number to Field object, where each Field
 * knows its own key (getType) and byte form. Parsing goes in a fixed order: TPDU, header, message
 * type and bitmap, then one Field per bit set in that bitmap. Each Field.init returns the bytes it
 * used, and parseField turns that into an absolute position. Serialising sorts by key, so the
 * negative keys (TPDU -4, header -3, type -2, bitmap -1) come before fields 2 to 64. Every public
 * entry point clears errCode and errMsg first, so they describe only the latest call.
 */
package com.m8583.message;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Message8583 implements Serializable {

    private static final long serialVersionUID = -9118707293661567383L;

	/**
	 * Zero after success; otherwise -1 (no fields), -2 (a field gave null bytes), -3 (no Field
	 * class for a bitmap bit), or whatever negative code a Field.init returned.
	 */
	private int errCode;
    private String errMsg;
    /**
     * Keyed by each field's getType(), so setting a field replaces any earlier one with the same
     * number.
     */
    private Map<Integer, Field> content = new HashMap<Integer, Field>();

    public void clear() {
        clearErr();
        content.clear();
    }

    /**
     * Returns null with errCode -1 when no field has been set, rather than emitting only a bitmap.
     */
    public byte[] toBytes() {
        byte result[];
        clearErr();
        if(content.isEmpty())
        {
            errCode = -1;
            errMsg = "no fields";
            result = null;
        } else
        {
            result = generateBytes();
        }
        return result;
    }

    /**
     * Gives the hex form of the bytes used for MAC calculation, or null with errCode -1 when the
     * message is empty.
     */
    public String toCalMACString() {
        String result;
        clearErr();
        if(content.isEmpty())
        {
            errCode = -1;
            errMsg = "no fields";
            result = null;
        } else {
            result = generateCalMACString();
        }
        return result;
    }

    /**
     * offset must point at the TPDU, because no length prefix is read here. To parse toBytes
     * output, pass the index just after its two prefix bytes. Returns the absolute index after the
     * last field, or a negative code.
     */
    public int init(byte data[], int offset) {
        int position;
        clear();
        position = parseMandatoryFields(data, offset);
        if(position < 0) {
            position = errCode;
        }
        else {
        	// parseMandatoryFields stored the bitmap under its type, which this lookup expects to
        	// be -1.
        	FieldBitmap tField = (FieldBitmap) content.get(-1);
            Bitmap mbitmap = new Bitmap(tField.getValue());
            position = parseFieldByBitmap(mbitmap, data, position);
        } 
        return position;
    }

    /**
     * Any positive type turns on its bitmap bit when serialised. Only the numbers listed in
     * createField can be parsed back.
     */
    public void setField(Field mFiled) {
        content.put(new Integer(mFiled.getType()), mFiled);
    }

    public Field getField(int fType) {
        return (Field)content.get(new Integer(fType));
    }

    private byte[] generateBytes() {
        // A fresh zeroed array for each call, so bits left from an earlier call never leak into
        // this one.
        byte bytes[] = new byte[8];
        Bitmap mbitmap = new Bitmap(bytes);
        FieldBitmap tField = new FieldBitmap();
        tField.setValue(bytes);
        // The TreeMap copy orders output by ascending key, negatives first. Putting the new bitmap
        // into the copy leaves content untouched and overrides any bitmap set by the caller.
        Map<Integer, Field> map = new TreeMap<Integer, Field>(content);
        map.put(tField.getType(), tField);
        List<byte[]> list = new ArrayList<byte[]>(map.size());
        int totalLength = 0;
        int err = 0;
        String msg = null;
        for(Iterator<Field> iterator = map.values().iterator(); iterator.hasNext();)
        {
            Field  mFiled = iterator.next();
            byte fbyte[] = mFiled.toBytes();
            int tFieldType = mFiled.getType();
            if(fbyte == null)
            {
                err = -2;
                msg = String.format("Failed converting Field%d to bytes", new Object[] {
                    Integer.valueOf(tFieldType)
                });
                // The first field that cannot be converted ends the build. The whole message is
                // then discarded and null is returned.
                break;
            }
            totalLength += fbyte.length;
            list.add(fbyte);
            // The bitmap itself (-1) and the TPDU, header and type have no bits. The bitmap's
            // bytes are taken at key -1, before any bit is turned on in this loop.
            if(tFieldType > 0) 
            {
                mbitmap.turnon(mFiled.getType());
            }
        }

        map.clear();
        if(err < 0)
        {
            errCode = err;
            errMsg = msg;
            list.clear();
            bytes = null;
        } else {
            // two-byte big-endian length prefix, then the fields in order
            bytes = new byte[totalLength + 2];
            // The prefix counts only the field bytes, not itself. For example, totalLength 300 is
            // written as 0x01, 0x2C. Bits above 16 are dropped.
            bytes[0] = (byte)(0xff & totalLength >> 8);
            bytes[1] = (byte) (totalLength & 0xff);
            ByteBuffer bytebuffer = ByteBuffer.wrap(bytes, 2, totalLength);
            byte fieldData[];
            // The put runs in the update clause, after the body has fetched the next array.
            for(Iterator<byte[]> iterator1 = list.iterator(); iterator1.hasNext(); bytebuffer.put(fieldData))
            {
                fieldData = (byte[])iterator1.next();
            }

            list.clear();
        }
        return bytes;
    }

    /**
     * Each step runs only if the previous one returned a non-negative position, so the first
     * failure is returned as is.
     */
    private int parseMandatoryFields(byte data[], int offset) {
        int position = offset;
        Field  mFiled = new Tpdu();
        position = parseField(mFiled, data, position);
        if(position >= 0)
        {
            mFiled = new MessageHeader();
            position = parseField(mFiled, data, position);
            if(position >= 0)
            {
                mFiled = new MessageType();
                position = parseField(mFiled, data, position);
                if(position >= 0)
                {
                	FieldBitmap tField = new FieldBitmap();
                    position = parseField(tField, data, position);
                }
            }
        } 
        return position;
    }

    private int parseFieldByBitmap(Bitmap mbitmap, byte data[], int offset) {
        int tbMove = 0;int next;int position;
        // Starts from 0 and asks for the next set bit each time. The loop ends when nexton returns
        // the same value it was given.
        for(position = offset; (next = mbitmap.nexton(tbMove)) != tbMove; tbMove = next) {
            Field  mFiled = createField(next);
            if(mFiled == null) {
                // Returns -1 while errCode stays at -3, the value set by createField.
                position = -1;
                break;
            }
            position = parseField(mFiled, data, position);
            if(position < 0) 
                break;
        }

        return position;
    }

    /**
     * The field is stored only when it parses. For example, offset 10 with 5 bytes used returns
     * 15.
     */
    private int parseField(Field  mFiled, byte data[], int offset) {
        int result = mFiled.init(data, offset);
        if(result < 0) {
            errCode = result;
            errMsg = String.format("Failed parsing %s beginning with %d", new Object[] {
                mFiled.getClass().getName(), Integer.valueOf(offset)
            });
        }
        else {
            content.put(new Integer(mFiled.getType()), mFiled);
            result = offset + result;
        }
        return result;
    }

    /**
     * Returns null with errCode -3 for any number not listed. The four labels for the mandatory
     * parts fall into the default case, so a bitmap can never rebuild them.
     */
    private Field createField(int fieldType) {
    	Field mf;
    	mf = null;
        switch(fieldType)
        {
        case 2:
            mf = new Field2();
            break;

        case 3:
            mf = new Field3();
            break;

        case 4:
            mf = new Field4();
            break;

        case 11:
            mf = new Field11();
            break;

        case 12:
            mf = new Field12();
            break;

        case 13:
            mf = new Field13();
            break;

        case 14:
            mf = new Field14();
            break;

        case 15:
            mf = new Field15();
            break;

        case 18:
            mf = new Field18();
            break;

        case 22:
            mf = new Field22();
            break;

        case 23:
            mf = new Field23();
            break;

        case 25:
            mf = new Field25();
            break;

        case 26:
            mf = new Field26();
            break;

        case 28:
            mf = new Field28();
            break;

        case 32:
            mf = new Field32();
            break;

        case 35:
            mf = new Field35();
            break;

        case 36:
            mf = new Field36();
            break;

        case 37:
            mf = new Field37();
            break;

        case 38:
            mf = new Field38();
            break;

        case 39:
            mf = new Field39();
            break;

        case 41:
            mf = new Field41();
            break;

        case 42:
            mf = new Field42();
            break;

        case 44:
            mf = new Field44();
            break;

        case 49:
            mf = new Field49();
            break;

        case 52:
            mf = new Field52();
            break;

        case 53:
            mf = new Field53();
            break;

        case 54:
            mf = new Field54();
            break;

        case 55:
            mf = new Field55();
            break;

        case 57:
            mf = new Field57();
            break;

        case 59:
            mf = new Field59();
            break;

        case 60:
            mf = new Field60();
            break;

        case 62:
            mf = new Field62();
            break;

        case 63:
            mf = new Field63();
            break;

        case 64:
            mf = new Field64();
            break;

        case -1:
        case MessageType.NUMBER:
        case MessageHeader.NUMBER:
        case Tpdu.NUMBER:
        default:
            errCode = -3;
            errMsg = String.format("no method for building Field%d", new Object[] {
                Integer.valueOf(fieldType)
            });
            break;
        }
        return mf;
    }

    private void clearErr() {
        errCode = 0;
        errMsg = null;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void showContent() {
        // Sorted copy so the printout follows wire order, one line per field.
        Map<Integer, Field> map = new TreeMap<Integer, Field>(content);
        Field  meetField;
        for(Iterator<Field> iterator = map.values().iterator(); iterator.hasNext();)
        {
            meetField = iterator.next();
            System.out.println(String.format("%s, %s", new Object[] {
                meetField.getClass().getName(), Utils.bytes2Hex(meetField.toBytes())
            }));
        }

    }

    private String generateCalMACString() {
        byte bytes[] = new byte[8];
        // The bitmap is rebuilt from scratch, as in generateBytes.
        Bitmap mbitmap = new Bitmap(bytes);
        FieldBitmap tField = new FieldBitmap();
        tField.setValue(bytes);
        Map<Integer, Field> map = new TreeMap<Integer, Field>(content);
        map.put(tField.getType(), tField);
        List<byte[]> list = new ArrayList<byte[]>(map.size());
        int totalLength = 0;
        int err = 0;
        String msg = null;
        for(Iterator<Field> iterator = map.values().iterator(); iterator.hasNext();)
        {
            Field  mFiled = iterator.next();
            byte fbyte[] = mFiled.toBytes();
            int tFieldType = mFiled.getType();
            // The bit is set before the range filter, so field 64 still marks the bitmap although
            // its bytes are left out.
            if(tFieldType > 0) 
            {
                mbitmap.turnon(mFiled.getType());
            }
            // only the message type, bitmap and fields up to 63 go into the MAC data
            if (tFieldType >= -2 && tFieldType <= 63) {
            	// Null bytes cause an error only inside the MAC range; a field outside it, such as
            	// the TPDU at -4, is skipped either way.
            	if (fbyte == null) {
            		err = -2;
            		msg = String.format("Failed converting Field%d to bytes", tFieldType);
            		break;
            	}
            	totalLength += fbyte.length;
            	list.add(fbyte);
            }
        }
        map.clear();
        String result;
        if(err < 0)
        {
            errCode = err;
            errMsg = msg;
            list.clear();
            result = null;
        } else {
            // No length prefix here, unlike generateBytes; the result is the plain concatenation
            // in key order.
            bytes = new byte[totalLength];
            ByteBuffer bytebuffer = ByteBuffer.wrap(bytes, 0, totalLength);
            byte fieldData[];
            for(Iterator<byte[]> iterator1 = list.iterator(); iterator1.hasNext(); bytebuffer.put(fieldData))
            {
                fieldData = (byte[])iterator1.next();
            }
            list.clear();
            result = QPOSUtil.byteArray2Hex(bytes);
        }
        return result;
    }
}
