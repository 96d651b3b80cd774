/*
 * Tests of the bank utilities. One round-trips GB2312 text through the triple-DES streams. One
 * checks which log levels reach the file and what the log calls return. One runs the XML
 * formatting step against a message context that carries a batch format. Tests that run a
 * utility's main check its fixed output and restore or delete what it touched.
 */
package com.brinofen.bank.util;

import com.brinofen.atc.bat.HiBatchProcess;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The bank utilities, called as the middleware engine and their mains call them. */
public class BankUtilTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds the log file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void des3StreamsDecryptWhatTheyEncrypted() throws Exception {
        // 24 characters, the only key length the streams accept, as the refused 16-byte key below
        // shows.
        String key = "0123456789abcdefghijklmn";
        byte[] plain = "账号6222021234567890123,金额100.00".getBytes("GB2312");
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        try (OutputStream out = Des3Tool.encryptMode(key, sealed)) {
            out.write(plain);
        }
        // The sealed output fills whole 8-byte blocks.
        assertEquals(0, sealed.size() % 8);
        byte[] opened = Des3Tool.decryptMode(key, new ByteArrayInputStream(sealed.toByteArray())).readAllBytes();
        assertEquals(new String(plain, "GB2312"), new String(opened, "GB2312"));
        // a key that is not 24 bytes is refused
        try {
            Des3Tool.encryptMode("0123456789abcdef", sealed);
            fail("a 16-byte key was taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void logLinesAreWrittenFromTheSetLevelUp() throws Exception {
        File file = new File(tmp.getRoot(), "log/msg.log");
        try {
            // At level 3, debug and info return 0 yet write nothing; only warn and fatal reach the
            // file.
            MsgLogUtil.setLevel(3);
            assertEquals(0, MsgLogUtil.debug(file.getPath(), "调试"));
            assertEquals(0, MsgLogUtil.info(file.getPath(), "信息"));
            assertEquals(0, MsgLogUtil.warn(file.getPath(), "余额不足"));
            // The padded path still reaches the same file, as the two lines read back show.
            assertEquals(0, MsgLogUtil.fatal(" " + file.getPath() + " ", "连接中断"));
            // A blank path is refused with 99, and no line is written.
            assertEquals(99, MsgLogUtil.error("  ", "没有文件"));
            MsgLogUtil.setLevel(6);
            // At level 6, fatal is held back too, so the file keeps only two lines.
            assertEquals(0, MsgLogUtil.fatal(file.getPath(), "关闭"));
            List<String> lines = Files.readAllLines(file.toPath(), Charset.forName("GB2312"));
            assertEquals(2, lines.size());
            assertTrue(lines.get(0), lines.get(0).endsWith(" [MSG WARN] --- 余额不足"));
            assertTrue(lines.get(1), lines.get(1).endsWith(" [MSG FATAL] --- 连接中断"));
        } finally {
            // The level is static, so it is reset to keep it from leaking into other tests.
            MsgLogUtil.setLevel(0);
        }
        // its main logs one debug line to d:/aa/msg.txt (a relative path here)
        File demo = new File("d:/aa/msg.txt");
        try {
            MsgLogUtil.main(null);
            assertTrue(Files.readAllLines(demo.toPath()).get(0).endsWith(" [MSG DEBUG] --- abcjlf"));
        } finally {
            demo.delete();
            // Deletes the file, then the two directories its main created, innermost first.
            demo.getParentFile().delete();
            demo.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void formatXmlMsgPutsTheFormattedItemsIntoTheMessage() throws Exception {
        HiMessage msg = new HiMessage();
        msg.getETFBody().setChildValue("ACCNO", "6222021234567890123");
        msg.getETFBody().setChildValue("AMT", "100.00");
        HiMessageContext ctx = new HiMessageContext();
        ctx.setCurrentMsg(msg);
        HiDelegate formats = new HiDelegate();
        // The format lists ACCNO, NAME and AMT. The message has no NAME, so that element comes out
        // empty.
        formats.getChildsMap().put("PayFmt", new HiBatchProcess("ACCNO", "NAME", "AMT"));
        ctx.setProperty("CONFIGDECLARE", "BatFormat", formats);

        HiATLParam args = new HiATLParam();
        args.put("fmtName", "PayFmt");
        // By default the formatted XML goes into FMTMSG; whitespace is stripped before comparing.
        assertEquals(0, new FormatXMLMsg().execute(args, ctx));
        assertEquals("<ACCNO>6222021234567890123</ACCNO><NAME></NAME><AMT>100.00</AMT>",
                msg.getETFBody().getChildValue("FMTMSG").replaceAll("\\s", ""));
        // The step leaves the same message as the current one.
        assertEquals(msg, ctx.getCurrentMsg());

        // with the XML head, into another item
        args.put("needHead", "Y");
        args.put("fmtMsgName", "PAYXML");
        new FormatXMLMsg().execute(args, ctx);
        assertTrue(msg.getETFBody().getChildValue("PAYXML").startsWith("<?xml version=\"1.0\" encoding=\"GB2312\"?>"));

        args.put("fmtName", "NoFmt");
        // An unknown format name and a missing fmtName each fail with exactly these messages.
        failsWith("220204: NoFmt", args, ctx);
        args.remove("fmtName");
        failsWith("215110: fmtName", args, ctx);

        // its main prints a substring example
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, which is swapped for a buffer here and restored in finally.
        System.setOut(new PrintStream(printed));
        try {
            FormatXMLMsg.main(null);
        } finally {
            System.setOut(out);
        }
        assertEquals("afajf", printed.toString().trim());
    }

    /**
     * Expects execute to throw HiException with exactly this message.
     */
    private static void failsWith(String message, HiATLParam args, HiMessageContext ctx) {
        try {
            new FormatXMLMsg().execute(args, ctx);
            fail("no HiException " + message);
        } catch (HiException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
