/*
 * Builds request IDs from four parts: a source ID, this node's ID, a three-digit start sequence
 * and a per-source counter. The static initializer runs once and reads the start sequence from a
 * file under the work directory, then writes back the value for the next start. getRequestId
 * combines the stored values with counters kept in a shared map.
 */
package com.brinofen.message;

import com.brinofen.util.HiICSProperty;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

class HiMsgIdManager
{
    private static final String START_SEQ_FILE = "/dump/instance.seq";
    private static Map requestIdMap = new HashMap(100);
    private static String instID;
    private static String startSeq;

    // Reads this instance's start sequence from the dump file and stores the next one for the following start
    static
    {
        instID = HiICSProperty.getProperty("ics.sys.nodeid");
        // These defaults stay if the file is missing or its first three characters don't parse;
        // "002" is then written back.
        startSeq = "001";
        String nstartSeq = "002";
        File f = null;
        FileReader fr = null;
        try {
            f = new File(HiICSProperty.getWorkDir() + "/dump/" + "instance.seq");
            fr = new FileReader(f);
            char[] cbuf = new char[3];
            fr.read(cbuf);
            String tmpSeq = new String(cbuf);
            int iTmpSeq = Integer.parseInt(tmpSeq);
            // The value written back wraps: 998 writes "999", 999 or above writes "001", and zero
            // or below writes "002".
            if (iTmpSeq <= 0)
                nstartSeq = "002";
            else if (iTmpSeq >= 999)
                nstartSeq = "001";
            else
                nstartSeq = StringUtils.leftPad(
                        String.valueOf(iTmpSeq + 1), 3, '0');
            startSeq = tmpSeq;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fr != null)
                    fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FileWriter fw = new FileWriter(f);
                fw.write(nstartSeq);
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each source's counter starts at 1, so the first call for "AB" ends in "000000000001";
     * synchronized guards the shared HashMap.
     */
    public static synchronized String getRequestId(String sourceID) {
        int reqID = 0;
        if (requestIdMap.containsKey(sourceID))
            reqID = ((Integer)requestIdMap.get(sourceID)).intValue();
        requestIdMap.put(sourceID, new Integer(++reqID));
        return sourceID + instID + startSeq
                + StringUtils.leftPad(String.valueOf(reqID), 12, '0');
    }
}
