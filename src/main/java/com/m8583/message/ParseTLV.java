/*
 * Encodes and decodes a list of tag-length-value items held in an insertion-ordered map from tag
 * to value. A tag takes two bytes when the low five bits of its first byte are all set, and one
 * byte otherwise. Lengths use one byte up to 127, or a 0x81 or 0x82 marker followed by one or two
 * length bytes. Decoding replaces the map, and encoding writes items in map order.
 */
package com.m8583.message;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ParseTLV
{
  private Map<Integer, byte[]> content = new LinkedHashMap();
  private static final int MAXLEN = 512;
  
  /**
   * Returns null if any value is empty or has 512 or more bytes, or if the output would pass
   * MAXLEN.
   */
  public byte[] toBytes()
  {
    int tag = 0;
    byte[] result = null;
    // The 5 spare bytes hold a maximal item header (2 tag plus 3 length) written at pos 512 before
    // the size check. Its last byte lands at index 516, inside the 517-byte buffer.
    byte[] buffer = new byte[MAXLEN + 5];
    int pos = 0;
    Iterator<Map.Entry<Integer, byte[]>> iterator = content.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<Integer, byte[]> entry = (Map.Entry)iterator.next();
      tag = ((Integer)entry.getKey()).intValue();
      byte[] value = (byte[])entry.getValue();
      // two-byte tag when the low five bits of the first byte are all set
      if (((tag >> 8) & 0x1F) == 31)
      {
        buffer[(pos++)] = ((byte)((tag >> 8) & 0xFF));
        buffer[(pos++)] = ((byte)(tag & 0xFF));
      }
      else
      {
        buffer[(pos++)] = ((byte)(tag & 0xFF));
      }
      int valueLen = value.length;
      if ((valueLen > 0) && (valueLen <= 127))
      {
        buffer[(pos++)] = ((byte)(valueLen & 0xFF));
      }
      else if ((valueLen > 127) && (valueLen <= 255))
      {
        // As bytes, -127 is 0x81 and -126 is 0x82, the one-byte and two-byte length markers.
        buffer[(pos++)] = -127;
        buffer[(pos++)] = ((byte)valueLen);
      }
      else if ((valueLen > 255) && (valueLen < 512))
      {
        buffer[(pos++)] = -126;
        buffer[(pos++)] = ((byte)((valueLen >> 8) & 0xFF));
        buffer[(pos++)] = ((byte)(valueLen & 0xFF));
      }
      else
      {
        result = null;
        return result;
      }
      if (pos + valueLen > MAXLEN)
      {
        return null;
      }
      System.arraycopy(value, 0, buffer, pos, valueLen);
      pos += valueLen;
    }
    byte[] output = new byte[pos];
    System.arraycopy(buffer, 0, output, 0, pos);
    buffer = output;
    result = buffer;
    return result;
  }
  
  /**
   * Returns the bytes used, or -100 minus the 1-based item number when a tag or length is cut
   * short or unsupported, or -200 minus it when the value is cut short. An offset at or past the
   * end returns 0 and keeps the old map.
   */
  public int init(byte[] data, int offset)
  {
    int pos = offset;
    int last = data.length;
    int result = 0;
    if (pos < last)
    {
      content.clear();
      int tagLen = 1;
      result = 0;
      int count = 0;
      while (pos < last)
      {
        int lenLen = 1;
        tagLen = 1;
        count++;
        // Checks that at least a one-byte tag and one length byte fit before anything is read.
        if (pos + tagLen + lenLen > last)
        {
          return -100 - count;
        }
        int tag;
        if ((data[pos] & 0x1F) == 31)
        {
          tagLen = 2;
          if (pos + tagLen + lenLen > last)
          {
            return -100 - count;
          }
          tag = (data[pos] & 0xFF) << 8 | data[(pos + 1)] & 0xFF;
        }
        else
        {
          tagLen = 1;
          tag = data[pos] & 0xFF;
        }
        pos += tagLen;
        int valueLen;
        // Short form: a first length byte below 0x80 is the length itself.
        if ((data[pos] & 0x80) == 0)
        {
          lenLen = 1;
          valueLen = data[pos] & 0xFF;
        }
        else if ((data[pos] & 0x7F) == 1)
        {
          lenLen = 2;
          if (pos + lenLen > last)
          {
            return -100 - count;
          }
          valueLen = data[(pos + 1)] & 0xFF;
        }
        else if ((data[pos] & 0x7F) == 2)
        {
          lenLen = 3;
          if (pos + lenLen > last)
          {
            return -100 - count;
          }
          valueLen = (data[(pos + 1)] & 0xFF) << 8 | data[(pos + 2)] & 0xFF;
        }
        else
        {
          // unsupported length encoding
          return -100 - count;
        }
        pos += lenLen;
        if (pos + valueLen > last)
        {
          return -200 - count;
        }
        byte[] value = Arrays.copyOfRange(data, pos, pos + valueLen);
        pos += valueLen;
        
        // A repeated tag replaces the earlier value, but LinkedHashMap keeps that tag at its first
        // position.
        content.put(Integer.valueOf(tag), value);
      }
      result = pos - offset;
    }
    else
    {
      result = pos - offset;
    }
    return result;
  }
  
  public void setTagValue(Integer iTag, byte[] value)
  {
    content.put(iTag, value);
  }
  
  public byte[] getValueByTag(Integer iTag)
  {
    return (byte[])content.get(iTag);
  }
  
  public Map<Integer, byte[]> getContent()
  {
    return content;
  }
  
  public void printContent()
  {
    // Sorted by tag for printing. Two-byte tags print as four hex digits.
    TreeMap treeMap = new TreeMap(content);
    Iterator iter = treeMap.entrySet().iterator();
    while (iter.hasNext())
    {
      Map.Entry entry = (Map.Entry)iter.next();
      int key = ((Integer)entry.getKey()).intValue();
      byte[] val = (byte[])entry.getValue();
      System.out.println(String.format("tag %02X, len %d, value %s", new Object[] { Integer.valueOf(key), Integer.valueOf(val.length), Utils.bytes2Hex(val) }));
    }
  }
}
