/*
 * Holds the fixed 5-byte TPDU. Its key -4 puts it first when Message8583 sorts fields by key. Byte
 * 0 holds an id in BCD, bytes 1 and 2 the destination address, and bytes 3 and 4 the source
 * address. The setters write into content without allocating it, so init() or setValue must run
 * first.
 */
package com.m8583.message;

import java.util.Arrays;

public class Tpdu implements Field
{
  private static final int FIELDLEN = 5;
  public static final int NUMBER = -4;
  private byte[] content = null;
  
  /**
   * Returns the internal array itself, or null if it holds more than 5 bytes.
   */
  public byte[] toBytes()
  {
	  byte[] toBytesBytes;
	  toBytesBytes = null;
    if (countFieldLen() > 5) {
      return toBytesBytes;
    }
    return content;
  }
  
  public void init()
  {
    if (content == null) {
      content = new byte[5];
    } else {
      Arrays.fill(content, 0, content.length, (byte)0);
    }
  }
  
  /**
   * Returns 5 on success or -1 if fewer than 5 bytes remain. On failure content becomes null.
   */
  public int init(byte[] data, int offset)
  {
    byte[] tmpb = null;
    int position = offset;
    tmpb = null;
    
    int last = position + 5;
    int result;
    if (data.length < last)
    {
      result = -1;
    }
    else
    {
      tmpb = Arrays.copyOfRange(data, position, last);
      position = last;
      position -= offset;
      result = position;
    }
    content = tmpb;
    return result;
  }
  
  public int getType()
  {
    return -4;
  }
  
  public byte[] getValue()
  {
    return content;
  }
  
  public void setValue(byte[] value)
  {
    content = value;
  }
  
  public void setTpdnId(int id)
  {
    content[0] = Utils.int2d2Bcd(id);
  }
  
  /**
   * A positive address is written as BCD into bytes 1 and 2, zero clears them, and a negative
   * address changes nothing; setSrcAddr does the same for bytes 3 and 4.
   */
  public void setDestAddr(int addr)
  {
    if (addr > 0) {
      Utils.int2Bcd(addr, content, 1, 2);
    } else if (addr == 0) {
      Arrays.fill(content, 1, 3, (byte)0);
    }
  }
  
  public void setSrcAddr(int addr)
  {
    if (addr > 0) {
      Utils.int2Bcd(addr, content, 3, 2);
    } else if (addr == 0) {
      Arrays.fill(content, 3, 5, (byte)0);
    }
  }
  
  private int countFieldLen()
  {
    return content != null ? content.length : 0;
  }
}
