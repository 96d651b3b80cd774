/*
 * Checks request ids built under a work directory named by ics.workdir, whose dump/instance.seq
 * holds 005.
 */
package com.brinofen.message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** Request ids: source, node id, this start's sequence from dump/instance.seq, and a count per source. */
public class HiMsgIdManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void idsCountPerSourceUnderThisStartsSequence() throws Exception {
        File work = tmp.getRoot();
        File seq = new File(work, "dump/instance.seq");
        seq.getParentFile().mkdirs();
        Files.write(seq.toPath(), "005".getBytes());
        System.setProperty("ics.workdir", work.getPath());
        try {
            // SRC + 01 + 005 + a 12-digit count: the first SRC id ends in 1, the second in 2, and
            // ATM starts its own count at 1.
            assertEquals("SRC01005000000000001", HiMsgIdManager.getRequestId("SRC"));
            assertEquals("SRC01005000000000002", HiMsgIdManager.getRequestId("SRC"));
            assertEquals("ATM01005000000000001", HiMsgIdManager.getRequestId("ATM"));
            // the next start takes the following sequence
            assertEquals("006", new String(Files.readAllBytes(seq.toPath())));
        } finally {
            // Cleared so later tests do not see this work directory.
            System.clearProperty("ics.workdir");
        }
    }
}
