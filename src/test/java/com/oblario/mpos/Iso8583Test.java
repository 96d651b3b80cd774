/*
 * Checks the ISO 8583 side of the card-reader trades at two levels. The first test drives the
 * balance inquiry, mobile top-up and transfer protocol classes against the host, and collects each
 * reply that the class posts to a shared main-looper Handler. The other two tests build and parse
 * messages, single fields and TLV blocks in memory, and compare the bytes after a round trip. The
 * `@Before` method stores a login and a terminal ID before every test, because the protocol
 * classes need them to build a message.
 */
package com.oblario.mpos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.m8583.message.Field11;
import com.m8583.message.Field2;
import com.m8583.message.Field3;
import com.m8583.message.Field35;
import com.m8583.message.Field4;
import com.m8583.message.Field44;
import com.m8583.message.Field54;
import com.m8583.message.Field55;
import com.m8583.message.Field60;
import com.m8583.message.FieldTag;
import com.m8583.message.Message8583;
import com.m8583.message.MessageHeader;
import com.m8583.message.MessageType;
import com.m8583.message.ParseTLV;
import com.m8583.message.Tpdu;
import com.m8583.message.Utils;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.protocol.ChargeMobile;
import com.oblario.mpos.protocol.InquiryBalance;
import com.oblario.mpos.protocol.Remit;
import com.smoothframe.util.SharePreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The protocol classes send ISO 8583 messages to the host and hand the reply to their Handler. */
public class Iso8583Test extends AppTest {

    private static final String PAN = "6222021234567890123";
    private static final String POS = "12345678";

    private MposApplication app;
    /**
     * Filled by the handler and read through `reply()`; it holds copies of the Messages the
     * protocol classes posted.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message once `handleMessage` returns, so a copy is kept and
            // read later.
            replies.add(Message.obtain(msg));
        }
    };

    /** What the card-reader services have before a trade: a login and the signed-in terminal's counters. */
    @Before
    public void signedIn() {
        app = (MposApplication) RuntimeEnvironment.getApplication();
        LoginResponseData login = new LoginResponseData();
        login.setUSERID("100000000000009");
        // This is the same preference entity, under "app"/"LoginResponse", that `LoginTest` reads
        // back after a real login.
        new SharePreference(app).setEntity("app", "LoginResponse", login);
        app.setPosID(POS);
        app.UpdateWorkKeyData(POS, "20261217", 1);
    }

    @Test
    public void anInquiryGivesTheBalanceAndAnUnknownCardIsRefused() {
        Message good = inquire(PAN);
        assertEquals(112, good.what);
        assertEquals(0, good.arg1);
        assertEquals(1, audit(good));
        // The balance before any spending; the later checks subtract from this value.
        long balance = Long.parseLong(((Field54) received(good).getField(54)).getAmount());
        // The amount in field 54 is 12 digits long.
        assertEquals(12, ((Field54) received(good).getField(54)).getAmount().length());

        Message bad = inquire("6222020000000000000");
        assertEquals(-1, bad.arg1);
        assertEquals("无效卡号，请联系发卡行", bad.getData().getString("reason"));
        // The refused inquiry was sent with trace number 2, one more than the first inquiry, so a
        // refusal still uses up a trace number.
        assertEquals(2, audit(bad));

        // a top-up draws on the card; one above what is left is refused
        assertEquals(0, charge(100).arg1);
        // The card now holds 100 less.
        assertEquals(balance - 100, Long.parseLong(((Field54) received(inquire(PAN)).getField(54)).getAmount()));
        // a transfer draws its fee (field 28) with the amount
        TradeData td = trade(200);
        td.setShouxufei_l("150");
        td.setCard_bankCode("102");
        Remit remit = new Remit();
        remit.setInit(app, handler);
        remit.doBuildRemitMCRMsg(td);
        remit.doMCRStart("0000000000000000");
        assertEquals(0, reply().arg1);
        // In total, 450 has left the card: the earlier top-up of 100, then the transfer amount of
        // 200 and its fee of 150.
        assertEquals(balance - 450, Long.parseLong(((Field54) received(inquire(PAN)).getField(54)).getAmount()));
        // Asks for the whole starting balance, and 450 of it is already spent.
        Message refused = charge(balance);
        assertEquals(108, refused.what);
        assertEquals(-1, refused.arg1);
        assertEquals("可用余额不足", refused.getData().getString("reason"));
    }

    @Test
    public void aMessageWithBcdAndTlvFieldsParsesBackAsBuilt() {
        ParseTLV tlv = new ParseTLV();
        tlv.setTagValue(0x9F26, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        tlv.setTagValue(0x82, new byte[]{0x7C, 0x00});
        tlv.setTagValue(0x9F10, new byte[200]);
        Message8583 m = new Message8583();
        Tpdu tpdu = new Tpdu();
        tpdu.init();
        tpdu.setTpdnId(60);
        m.setField(tpdu);
        MessageHeader header = new MessageHeader();
        header.init();
        m.setField(header);
        MessageType mt = new MessageType();
        mt.setValue(200);
        m.setField(mt);
        Field2 f2 = new Field2();
        f2.setValue(PAN);
        m.setField(f2);
        Field3 f3 = new Field3();
        f3.setValue(310000);
        m.setField(f3);
        Field4 f4 = new Field4();
        f4.setValue(123456789012L);
        m.setField(f4);
        Field11 f11 = new Field11();
        f11.setValue(42);
        m.setField(f11);
        Field35 f35 = new Field35();
        f35.setValue(PAN + "D2812101");
        // The declared length is the 19-digit PAN plus the 8 characters after it, which gives 27.
        f35.setLength(27);
        m.setField(f35);
        Field55 f55 = new Field55();
        f55.setValue(tlv.toBytes());
        m.setField(f55);

        byte[] bytes = m.toBytes();
        // The first two bytes are a big-endian count of the bytes that follow them.
        assertEquals(bytes.length - 2, (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF));
        Message8583 back = new Message8583();
        // `init` returns the number of bytes it used, and here that is the whole buffer, so
        // parsing stops at the end of field 55.
        assertEquals(bytes.length, back.init(bytes, 2));
        // The three negative type numbers are compared with the numbered fields that were set,
        // byte for byte.
        for (int type : new int[]{-4, -3, -2, 2, 3, 4, 11, 35, 55}) {
            assertArrayEquals("field " + type, m.getField(type).toBytes(), back.getField(type).toBytes());
        }
        assertEquals(PAN, ((Field2) back.getField(2)).getValue());
        Field35 track = (Field35) back.getField(35);
        // The read-back string can be longer than the 27 declared characters, so it is cut to the
        // declared length before it is compared.
        assertEquals(PAN + "D2812101", track.getStringValue().substring(0, track.getLength()));
        ParseTLV parsed = new ParseTLV();
        byte[] ic = ((Field55) back.getField(55)).getValue();
        // The IC data is parsed from offset 0; the parse must use all of its bytes and give the
        // same tags.
        assertEquals(ic.length, parsed.init(ic, 0));
        assertEquals(tlv.getContent().keySet(), parsed.getContent().keySet());
        // A 200-byte value of zeros comes back whole, so a length above 127 survives the round
        // trip.
        assertArrayEquals(new byte[200], parsed.getValueByTag(0x9F10));

        // the field form of TLV, with a value long enough for the three-byte length
        FieldTag tags = new FieldTag();
        // 300 is more than one length byte can hold, so the encoder has to use its long length
        // form.
        tags.setTagValue(0xDF01, new byte[300]);
        tags.setTagValue(0x9F26, new byte[]{9});
        FieldTag tagsBack = new FieldTag();
        byte[] tagBytes = tags.toBytes();
        // The parse must use exactly the bytes that were written.
        assertEquals(tagBytes.length, tagsBack.init(tagBytes, 0));
        assertEquals(300, tagsBack.getValueByTag(0xDF01).length);
        assertArrayEquals(new byte[]{9}, tagsBack.getValueByTag(0x9F26));
    }

    @Test
    public void fieldsReadTheirWholeDeclaredLengthAndKeepTheSubfieldsSet() {
        // field 60 with the chip condition code but no last digit still sends the code
        Field60 f60 = new Field60();
        f60.setFunCode(22);
        f60.setBatchNo(1);
        f60.setNetCode(0);
        f60.setPosReadCap(5);
        f60.setIccCondition(5);
        Field60 f60Back = new Field60();
        byte[] f60Bytes = f60.toBytes();
        // The parser must use all the bytes of field 60, and the condition code set above must be
        // read back as 5.
        assertEquals(f60Bytes.length, f60Back.init(f60Bytes, 0));
        assertEquals(5, f60Back.getIccCondition());

        // field 44 declared 24 bytes long is read to its end, so the next field starts right
        byte[] f44 = new byte[1 + 24];
        // One BCD length byte, followed by the 24 bytes it declares.
        f44[0] = Utils.int2d2Bcd(24);
        // 1 length byte and 24 data bytes make 25, so the next field starts right after them.
        assertEquals(25, new Field44().init(f44, 0));

        // a TLV length in a long form other than 81 or 82 is an error, not an empty success
        assertTrue(new FieldTag().init(new byte[]{0x00, 0x03, (byte) 0x9F, 0x26, (byte) 0x83}, 0) < 0);
    }

    /**
     * Runs one balance inquiry for the given PAN, with a track-2 string made the same way as in
     * `trade`, and returns the host's reply.
     */
    private Message inquire(String pan) {
        TradeData td = new TradeData();
        td.setStr2(pan);
        td.setStr35(pan + "D2812101");
        InquiryBalance ib = new InquiryBalance();
        ib.setInit(app, handler);
        ib.doBuildInquiryMCRMsg(td);
        ib.doInquiryMCRStart("0000000000000000");
        return reply();
    }

    /**
     * Builds a trade on the test card for the given amount in cents, for the signed-in terminal,
     * with a phone number in the note.
     */
    private static TradeData trade(long cents) {
        TradeData td = new TradeData();
        td.setStr2(PAN);
        td.setStr35(PAN + "D2812101");
        td.setL4(cents);
        td.setPayway_int(1);
        td.setTerminalID(POS);
        td.setNote("13800000009");
        return td;
    }

    /**
     * Runs one mobile top-up of the given amount and returns the host's reply.
     */
    private Message charge(long cents) {
        ChargeMobile cm = new ChargeMobile();
        cm.setInit(app, handler);
        cm.doBuildChargeMobileMCRMsg(trade(cents));
        cm.doMCRStart("0000000000000000");
        return reply();
    }

    /**
     * Empties the reply list first, then waits for the first reply to arrive and returns it.
     */
    private Message reply() {
        replies.clear();
        waitFor("the host's reply", () -> !replies.isEmpty());
        return replies.get(0);
    }

    private static Message8583 received(Message msg) {
        // The reply's parsed message is carried as a Serializable under "msg_receive".
        return (Message8583) msg.getData().getSerializable("msg_receive");
    }

    /** The sent trace number (field 11, 6 BCD digits). */
    private static long audit(Message msg) {
        // Reads 3 bytes of field 11 from the sent message ("msg_send") as BCD, which gives 6
        // digits.
        return Utils.bcd2Long(((Message8583) msg.getData().getSerializable("msg_send")).getField(11).toBytes(), 0, 3);
    }
}
