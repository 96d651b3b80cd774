package standin.host8583;

import com.m8583.message.Field;
import com.m8583.message.Field2;
import com.m8583.message.Field28;
import com.m8583.message.Field12;
import com.m8583.message.Field13;
import com.m8583.message.Field32;
import com.m8583.message.Field35;
import com.m8583.message.Field37;
import com.m8583.message.Field39;
import com.m8583.message.Field54;
import com.m8583.message.Field60;
import com.m8583.message.Message8583;
import com.m8583.message.MessageHeader;
import com.m8583.message.MessageType;
import com.m8583.message.Tpdu;
import com.m8583.message.Utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Settings;
import standin.backend.Bank;

/**
 * Stand-in for the ISO 8583 payment host that protocol/stream/SendMessage talks to (port 6665):
 * a TCP server on 127.0.0.1:6665. Each request is a 2-byte big-endian length, then
 * TPDU, header, MTI, bitmap and fields, parsed with the library's own Message8583. The host
 * answers 0210 built with Message8583, echoing 2, 3, 4, 11, 25, 42, 49, 60, adding 12, 13, 32, 37,
 * 39 and, for a balance inquiry, 54. Field 39: "00" for a good request; "12" not an 0200 or an
 * unknown processing code; "30" unparseable or a required field missing; "14" not the card of
 * standin.properties (card.pan, also at the head of track 2); "13" amount not positive; "51"
 * amount and fee above the balance. The balance is the backend's (standin.backend.Bank, card.balance
 * in cents at the start); purchases (processing code 000000) draw on it, with the fee of field 28
 * ("D" and 8 digits, as Remit and CreditRepay send it). Not checked: field 64 (nothing in the code
 * computes a MAC, so the host verifies none and sends none) and field 52 (the PIN key is not known).
 */
public class Host8583 {

    /** Acquiring institution id this host reports in field 32. */
    private static final String ACQUIRER = "48020000";

    private static boolean started;
    private static int reference;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            final ServerSocket server = new ServerSocket(6665, 50,
                    InetAddress.getByName("127.0.0.1"));
            started = true;
            daemon(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            daemon(new Runnable() {
                                public void run() {
                                    serve(socket);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("host8583: cannot listen", e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "host8583");
        t.setDaemon(true);
        t.start();
    }

    /** Answers framed requests until the client closes the connection. */
    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                out.write(answer(body).toBytes());
                out.flush();
            }
        } catch (EOFException e) {
            // client done
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    static Message8583 answer(byte[] body) {
        Message8583 req = new Message8583();
        int parsed = req.init(body, 0);
        Message8583 rsp = new Message8583();
        rsp.setField(replyTpdu((Tpdu) req.getField(Tpdu.NUMBER)));
        MessageHeader header = (MessageHeader) req.getField(MessageHeader.NUMBER);
        if (header == null) {
            header = new MessageHeader();
            header.init();
        }
        rsp.setField(header);
        MessageType mt = new MessageType();
        mt.setValue(210);
        rsp.setField(mt);
        for (int type : new int[] {2, 3, 4, 11, 25, 42, 49, 60}) {
            if (parsed >= 0 && req.getField(type) != null) {
                rsp.setField(req.getField(type));
            }
        }
        Date now = new Date();
        Field12 f12 = new Field12();
        f12.setValue(Long.parseLong(new SimpleDateFormat("HHmmss").format(now)));
        rsp.setField(f12);
        Field13 f13 = new Field13();
        f13.setValue(Long.parseLong(new SimpleDateFormat("MMdd").format(now)));
        rsp.setField(f13);
        Field32 f32 = new Field32();
        f32.setValue(ACQUIRER);
        rsp.setField(f32);

        String code = parsed < 0 ? "30" : check(req, rsp);
        System.out.println("host8583: request " + (parsed < 0 ? req.getErrMsg() : "parsed") + ", answer " + code);
        Field37 f37 = new Field37();
        f37.setValue(new SimpleDateFormat("MMdd").format(now) + String.format("%08d", nextReference()));
        rsp.setField(f37);
        Field39 f39 = new Field39();
        f39.setValue(code);
        rsp.setField(f39);
        return rsp;
    }

    /** Checks a parsed request, moves the balance and adds field 54 to an inquiry reply. */
    private static synchronized String check(Message8583 req, Message8583 rsp) {
        if (number(req, MessageType.NUMBER) != 200) {
            return "12";
        }
        long processing = number(req, 3);
        int[] required;
        if (processing == 310000) {
            required = new int[] {2, 11, 22, 25, 26, 35, 42, 49, 53, 60, 63, 64};
        } else if (processing == 0) {
            required = new int[] {2, 4, 11, 22, 25, 26, 35, 42, 49, 53, 60, 63, 64};
        } else {
            return "12";
        }
        for (int type : required) {
            if (req.getField(type) == null) {
                return "30";
            }
        }
        Field60 f60 = (Field60) req.getField(60);
        if (f60.getPosReadCap() == 6 && (req.getField(14) == null || req.getField(23) == null || req.getField(55) == null)) {
            return "30";
        }
        String pan = Settings.get("card.pan");
        String track2 = Utils.bytes2Hex(((Field35) req.getField(35)).getValue());
        if (!pan.equals(((Field2) req.getField(2)).getValue()) || !track2.startsWith(pan + "D")) {
            return "14";
        }
        if (processing == 0) {
            long amount = number(req, 4);
            if (amount <= 0) {
                return "13";
            }
            Field28 f28 = (Field28) req.getField(28);
            if (f28 != null && f28.getStringValue().matches("D\\d{8}.*")) {
                amount += Long.parseLong(f28.getStringValue().substring(1, 9));
            }
            try {
                Bank.charge(amount);
            } catch (Exception e) {
                return "51";
            }
        } else {
            Field54 f54 = new Field54();
            f54.setAccountType("10");
            f54.setAmountType("02");
            f54.setCurrencyCode("156");
            f54.setAmountSign("C");
            f54.setAmount(String.format("%012d", Bank.balance()));
            rsp.setField(f54);
        }
        return "00";
    }

    /** Value of a packed-BCD numeric field (MTI, 3, 4), -1 if absent. */
    private static long number(Message8583 msg, int type) {
        Field f = msg.getField(type);
        if (f == null) {
            return -1;
        }
        byte[] b = f.toBytes();
        return Utils.bcd2Long(b, 0, b.length);
    }

    /** The request's TPDU with source and destination swapped. */
    private static Tpdu replyTpdu(Tpdu req) {
        Tpdu tpdu = new Tpdu();
        tpdu.init();
        if (req != null) {
            byte[] in = req.getValue();
            tpdu.setValue(new byte[] {in[0], in[3], in[4], in[1], in[2]});
        }
        return tpdu;
    }

    private static synchronized int nextReference() {
        return ++reference;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("host8583: listening on 127.0.0.1:6665");
        Thread.currentThread().join();
    }
}
