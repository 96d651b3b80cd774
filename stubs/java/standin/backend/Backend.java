package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import standin.Settings;

/**
 * Stand-in for the app's backend server: the user, shop, reader, bank-card, card-payment, wallet
 * and notice services the screens and reader services call, on 127.0.0.1:8280 (the app's URLs fix the port).
 * Requests are form POSTs (GET for the notice pages, the crash report and the slip image); replies
 * are the JSON of the screen's bean, CODE "00" on success, else a code and a Chinese MESSAGE.
 * A path is known by its last segment, whatever its prefix (/oblario/user, /mpos/user, .../posp).
 * Every call that carries a token is checked against the user's login. The state lives in memory
 * (Store), seeded from stubs/backend-data.json. Run alone with main, or started by tests.
 */
public final class Backend {

    /** A service: the request's params and the user its token names (null for open services). */
    interface Service {
        Map<String, Object> handle(Map<String, String> p, Store.User u) throws Refusal;
    }

    /** A refused request: its code and message become the reply. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String EXPIRED = "登录过期,请重新登录";

    private static final Map<String, Service> SERVICES = new HashMap<>();
    /** Services called before login (findpassword only for the login password). */
    private static final Set<String> OPEN = Set.of("login", "getverifycode", "checkverifycode", "register");
    /** Services whose beans name their fields in lower case. */
    private static final Set<String> LOWER = Set.of("queryrealname", "personcard", "companycard", "uploadimg",
            "salesslip", "financingrecord", "financingproduct");
    private static final List<Map<String, String>> CRASHES = new ArrayList<>();
    private static HttpServer server;

    static {
        Accounts.register(SERVICES);
        Payments.register(SERVICES);
    }

    /** Starts the server once per JVM (daemon threads). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Store.load();
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8280), 0);
            s.createContext("/", Backend::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // the server's dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.out.println("backend: listening on 127.0.0.1:8280");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The last verification code sent to a phone number (null if none). */
    public static String lastVerifyCode(String phone) {
        synchronized (Store.class) {
            return Store.get().lastCodes.get(phone);
        }
    }

    /** The crash reports received, each the report's params. */
    public static List<Map<String, String>> crashReports() {
        synchronized (CRASHES) {
            return new ArrayList<>(CRASHES);
        }
    }

    static void log(String line) {
        System.out.println("backend: " + line);
    }

    /** An ordered reply from key, value pairs. */
    static Map<String, Object> reply(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String tail = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (tail.equals("RETURNPAGE.dow")) {
                String[] page;
                synchronized (Store.class) {
                    page = Store.get().notice(p);
                }
                log(ex.getRequestMethod() + " " + path + " -> " + (page == null ? "404" : "page"));
                String title = page == null ? "页面不存在" : page[0];
                String body = page == null ? "<p>没有找到该页面。</p>" : page[1];
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (tail.equals("CTCLIENTRCD.dow")) {
                synchronized (CRASHES) {
                    CRASHES.add(p);
                }
                String info = p.getOrDefault("ERRINFO", "");
                log("crash report from " + p.get("PHONENUM") + " (" + p.get("PHONEMDL") + ", app " + p.get("APPVER")
                        + "): " + info);
                json(ex, reply("CODE", "00", "MESSAGE", "错误日志已记录"));
                return;
            }
            if (tail.equals("signimg")) {
                byte[] sign;
                synchronized (Store.class) {
                    sign = Store.get().signs.get(p.get("uuid"));
                }
                log(ex.getRequestMethod() + " " + path + " -> " + (sign == null ? "404" : "image"));
                if (sign == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such slip".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", signImage(sign));
                }
                return;
            }
            p.put("@host", String.valueOf(ex.getRequestHeaders().getFirst("Host")));
            Service service = SERVICES.get(tail);
            Map<String, Object> r;
            if (service == null) {
                r = reply("CODE", "404", "MESSAGE", "服务不存在");
            } else {
                r = call(tail, service, p);
            }
            log(ex.getRequestMethod() + " " + path + " -> " + (r.containsKey("CODE") ? r.get("CODE") : r.get("code")));
            json(ex, r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> call(String tail, Service service, Map<String, String> p) {
        boolean lower = LOWER.contains(tail);
        synchronized (Store.class) {
            try {
                Store.User u = null;
                if (!OPEN.contains(tail) && !(tail.equals("findpassword") && "00".equals(p.get("pwdtyp")))) {
                    u = Store.get().users.get(p.get("phonenum"));
                    if (u == null || u.token == null || !u.token.equals(p.get("token"))) {
                        throw new Refusal("99", EXPIRED);
                    }
                }
                return service.handle(p, u);
            } catch (Refusal e) {
                return lower ? reply("code", e.code, "message", e.getMessage())
                        : reply("CODE", e.code, "MESSAGE", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return lower ? reply("code", "96", "message", "系统异常,请稍后重试")
                        : reply("CODE", "96", "MESSAGE", "系统异常,请稍后重试");
            }
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The slip's signature picture as PNG: the pad's JBIG picture decoded by Debian's jbgtopbm
     * (package jbigkit-bin), which writes PBM: "P4", width, height, then rows of bits, 1 = ink.
     */
    private static byte[] signImage(byte[] jbig) throws IOException {
        Process decoder = new ProcessBuilder("jbgtopbm").start();
        try (OutputStream in = decoder.getOutputStream()) {
            in.write(jbig);
        }
        byte[] pbm = decoder.getInputStream().readAllBytes();
        Matcher head = Pattern.compile("P4\\s+(\\d+)\\s+(\\d+)\\s").matcher(new String(pbm, StandardCharsets.ISO_8859_1));
        if (!head.lookingAt()) {
            throw new IOException("jbgtopbm: " + new String(decoder.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        BufferedImage img = new BufferedImage(Integer.parseInt(head.group(1)), Integer.parseInt(head.group(2)),
                BufferedImage.TYPE_BYTE_BINARY);
        byte[] pixels = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) ~pbm[head.end() + i];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The field names of a JSON record, for copying only some of them. */
    static Map<String, String> pick(JsonObject o, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, o.has(k) ? o.get(k).getAsString() : "");
        }
        return m;
    }
}
