package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Settings;

import standin.backend.Backend.Refusal;

/**
 * The backend stand-in's state, kept in memory while it runs: users (passwords, certification,
 * readers, cards, shops, balance, records), orders, verification codes, the reader registry and
 * the reference data, seeded from Settings "backend.data" (stubs/backend-data.json).
 * Callers hold the Store.class lock.
 */
final class Store {

    static final class User {
        final String phone;
        final String id;
        String loginPwd;
        String payPwd;
        String token;
        String name = "";
        String idno = "";
        String busino = "";
        /** Certification: 00 none, 01/02 person/company under review, 03/04 certified, AA/BB rejected. */
        String cert = "00";
        String remark = "";
        String level = "1";
        /** The active reader's EQUIPID ("" for none). */
        String active = "";
        boolean company;
        /** Certification data sent (personcard/companycard) and its photos still to come. */
        boolean pending;
        /** Identity checked by certverify: the pay password may be set anew. */
        boolean payReset;
        long balance;
        final Map<Integer, String> images = new HashMap<>();
        /** Bound readers: EQUIPID to Bluetooth address. */
        final Map<String, String> readers = new LinkedHashMap<>();
        final List<Map<String, String>> cards = new ArrayList<>();
        final List<Map<String, String>> shops = new ArrayList<>();
        /** Records, newest first: card sales, withdrawals, paid orders, wealth purchases. */
        final List<Map<String, String>> sales = new ArrayList<>();
        final List<Map<String, String>> draws = new ArrayList<>();
        final List<Map<String, String>> handy = new ArrayList<>();
        final List<Map<String, Object>> wealth = new ArrayList<>();

        User(String phone, String id) {
            this.phone = phone;
            this.id = id;
        }

        boolean certified() {
            return cert.equals("03") || cert.equals("04");
        }

        /** USERTYPE as the app reads it: CC is certified without a reader. */
        String type() {
            return certified() && readers.isEmpty() ? "CC" : cert;
        }
    }

    /** An order to pay: its record (PeopleDetail) and what paying it does. */
    static final class Order {
        final User user;
        final Map<String, String> row;
        final long pay;
        User payee;
        JsonObject bill;
        JsonObject arrears;
        boolean paid;

        Order(User user, Map<String, String> row, long pay) {
            this.user = user;
            this.row = row;
            this.pay = pay;
        }
    }

    private static Store store;
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> readers = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    /** Verification codes by phone + "/" + smstyp, the last one per phone, and those checked. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Set<String> checked = new HashSet<>();
    /** Sales slips by UUID: the signature (JBIG bytes) and user id, terminal, order no., amount. */
    final Map<String, byte[]> signs = new HashMap<>();
    final Map<String, String[]> slips = new HashMap<>();
    private int seq;

    private Store(JsonObject data) {
        this.data = data;
        for (JsonObject r : list(data, "readers")) {
            readers.put(r.get("EQUIPID").getAsString(), r);
        }
        for (JsonObject o : list(data, "users")) {
            User u = addUser(s(o, "phonenum"), s(o, "loginpwd"));
            u.payPwd = o.has("paypwd") ? s(o, "paypwd") : null;
            u.name = s(o, "username");
            u.idno = s(o, "idno");
            u.busino = s(o, "busino");
            u.cert = o.has("usertype") ? s(o, "usertype") : "00";
            u.company = u.cert.equals("02") || u.cert.equals("04") || u.cert.equals("BB");
            u.remark = s(o, "reviewrmk");
            u.level = o.has("userlevel") ? s(o, "userlevel") : "1";
            u.balance = o.has("balance") ? new BigDecimal(s(o, "balance")).movePointRight(2).longValueExact() : 0;
            for (JsonObject r : list(o, "readers")) {
                u.readers.put(s(r, "EQUIPID"), s(r, "BLADDRESS"));
                u.active = s(r, "EQUIPID");
            }
            for (JsonObject c : list(o, "cards")) {
                u.cards.add(Backend.pick(c, "BNKID", "BNKCD", "BNKUSERNM", "CARDNO"));
            }
            for (JsonObject c : list(o, "shops")) {
                u.shops.add(Backend.pick(c, "STORENM", "BUSTYP"));
            }
        }
    }

    static void load() {
        String file = Settings.get("backend.data", "stubs/backend-data.json");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject data = Backend.GSON.fromJson(in, JsonObject.class);
            synchronized (Store.class) {
                store = new Store(data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("backend: cannot read " + file, e);
        }
    }

    static Store get() {
        return store;
    }

    User addUser(String phone, String loginPwd) {
        User u = new User(phone, String.format("8981000%08d", users.size() + 1));
        u.loginPwd = loginPwd.toLowerCase();
        users.put(phone, u);
        return u;
    }

    /** The records of a list in the data file (or in one of its records). */
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    List<JsonObject> list(String key) {
        return list(data, key);
    }

    /** The first record of a data list whose fields hold the given values (null if none). */
    JsonObject find(String key, String... kv) {
        for (JsonObject o : list(key)) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) {
                match &= kv[i + 1] != null && kv[i + 1].equals(s(o, kv[i]));
            }
            if (match) {
                return o;
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Issues a 4-digit verification code. */
    String newCode(String phone, String type) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code);
        checked.remove(phone + "/" + type);
        Backend.log("verify code for " + phone + ": " + code);
        return code;
    }

    void checkCode(String phone, String type, String code) throws Refusal {
        String expected = codes.get(phone + "/" + type);
        if (expected == null) {
            throw new Refusal("11", "请先获取短信验证码");
        }
        if (!expected.equals(code)) {
            throw new Refusal("12", "验证码错误,请重新输入");
        }
        checked.add(phone + "/" + type);
    }

    String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** A new order number: the time and a sequence. */
    String orderNo() {
        return now("yyyyMMddHHmmss") + String.format("%06d", ++seq);
    }

    static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Yuan ("12.34") to cents; a malformed amount is refused. */
    static long cents(String yuan) throws Refusal {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Refusal("13", "金额格式不正确");
        }
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String maskCard(String no) {
        return no.length() < 10 ? no : no.substring(0, 6) + "******" + no.substring(no.length() - 4);
    }

    static void payPwd(User u, String paypwd) throws Refusal {
        if (u.payPwd == null) {
            throw new Refusal("21", "您尚未设置支付密码");
        }
        if (!u.payPwd.equalsIgnoreCase(String.valueOf(paypwd))) {
            throw new Refusal("22", "密码错误,请重新输入");
        }
    }

    static void debit(User u, long cents) throws Refusal {
        if (cents > u.balance) {
            throw new Refusal("23", "账户余额不足");
        }
        u.balance -= cents;
    }

    /** One page of records (pageno from 1, prepage rows) and the counts under the bean's names. */
    static <T> List<T> page(Map<String, Object> reply, List<T> all, Map<String, String> p,
                            String recnum, String pagecnt, String totrecnum) {
        int size = Math.max(1, parseInt(p.get("prepage"), 10));
        int no = Math.max(1, parseInt(p.get("pageno"), 1));
        List<T> rows = new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size),
                Math.min(all.size(), no * size)));
        reply.put(recnum, String.valueOf(rows.size()));
        reply.put(pagecnt, String.valueOf((all.size() + size - 1) / size));
        if (totrecnum != null) {
            reply.put(totrecnum, String.valueOf(all.size()));
        }
        return rows;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A notice page (title, HTML body) by PROT_ID, or a wealth product's by pdtid and type. */
    String[] notice(Map<String, String> p) {
        JsonObject notices = data.getAsJsonObject("notices");
        if (p.containsKey("PROT_ID")) {
            JsonObject n = notices.getAsJsonObject(p.get("PROT_ID"));
            return n == null ? null : new String[]{s(n, "title"), s(n, "body")};
        }
        JsonObject pd = find("products", "pdtid", p.get("pdtid"));
        if (pd == null) {
            return null;
        }
        if ("1".equals(p.get("type"))) {
            JsonObject n = notices.getAsJsonObject("finance");
            return new String[]{s(n, "title"), "<p>产品:" + s(pd, "pdtnm") + "</p>" + s(n, "body")};
        }
        String[] risk = {"低", "中低", "中", "中高", "高"};
        return new String[]{"理财产品介绍", "<p><b>" + s(pd, "pdtnm") + "</b></p><p>" + s(pd, "pdtrmk") + "</p>"
                + "<p>产品类型:" + s(pd, "pdttyp") + "<br>预期年化收益率:" + s(pd, "yearrt")
                + "%<br>投资期限:"
                + s(pd, "incdays") + "天<br>起购金额:" + s(pd, "begbuyamt") + "元,每" + s(pd, "invunit")
                + "元递增<br>风险等级:" + risk[Math.min(4, parseInt(s(pd, "rsklevel"), 0))] + "<br>收益方式:"
                + s(pd, "repayway") + "</p>"};
    }
}
