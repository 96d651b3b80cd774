package standin.backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Refusal;
import standin.backend.Backend.Service;
import standin.backend.Store.User;

import static standin.backend.Backend.reply;
import static standin.backend.Store.s;

/**
 * Part of the backend stand-in (see Backend): the user services: registration and SMS codes, login, passwords, real-name
 * certification, shops, card readers, settlement bank cards with their reference lists, and the
 * user's messages.
 */
final class Accounts {

    static void register(Map<String, Service> s) {
        s.put("getverifycode", Accounts::getVerifyCode);
        s.put("checkverifycode", Accounts::checkVerifyCode);
        s.put("register", Accounts::registerUser);
        s.put("login", Accounts::login);
        s.put("exitlogin", (p, u) -> {
            u.token = null;
            return ok("退出成功");
        });
        s.put("findpassword", Accounts::findPassword);
        s.put("changepassword", Accounts::changePassword);
        s.put("setpaypwd", Accounts::setPayPwd);
        s.put("certverify", Accounts::certVerify);
        s.put("queryrealname", Accounts::queryRealName);
        s.put("personcard", (p, u) -> certify(p, u, false));
        s.put("companycard", (p, u) -> certify(p, u, true));
        s.put("uploadimg", Accounts::uploadImg);
        s.put("storelist", (p, u) -> ok("查询成功", "REC", u.shops));
        s.put("suptrantyp", Accounts::supTranTyp);
        s.put("newstore", Accounts::newStore);
        s.put("editstore", Accounts::editStore);
        s.put("equiplist", Accounts::equipList);
        s.put("bindequip", Accounts::bindEquip);
        s.put("openquip", Accounts::openEquip);
        s.put("addcard", Accounts::addCard);
        s.put("querycardlist", Accounts::queryCardList);
        s.put("deletecard", Accounts::deleteCard);
        s.put("queryprovlist", (p, u) -> ok("查询成功", "REC", store().list("provinces")));
        s.put("querycitylist", (p, u) -> ok("查询成功", "REC",
                Store.list(store().data.getAsJsonObject("cities"), String.valueOf(p.get("provcd")))));
        s.put("querybnklist", (p, u) -> ok("查询成功", "REC", store().list("banks")));
        s.put("querylbnklist", Accounts::queryBranches);
        s.put("querymessagelist", Accounts::queryMessages);
    }

    static Store store() {
        return Store.get();
    }

    /** A success reply (CODE "00") with the given message and fields. */
    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> r = reply("CODE", "00", "MESSAGE", message);
        r.putAll(reply(kv));
        return r;
    }

    private static String phone(Map<String, String> p) throws Refusal {
        String phone = String.valueOf(p.get("phonenum"));
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("01", "请输入正确的手机号码");
        }
        return phone;
    }

    private static String md5(Map<String, String> p, String key) throws Refusal {
        String pwd = String.valueOf(p.get(key));
        if (!pwd.matches("[0-9A-Fa-f]{32}")) {
            throw new Refusal("02", "密码格式不正确");
        }
        return pwd.toLowerCase();
    }

    private static Map<String, Object> getVerifyCode(Map<String, String> p, User none) throws Refusal {
        String phone = phone(p);
        String type = String.valueOf(p.get("smstyp"));
        boolean known = store().users.containsKey(phone);
        if (type.equals("01") && known) {
            throw new Refusal("03", "该手机号已注册,请直接登录");
        } else if (type.equals("04") && !known) {
            throw new Refusal("04", "该手机号尚未注册");
        } else if (!type.equals("01") && !type.equals("04")) {
            throw new Refusal("05", "短信类型不正确");
        }
        store().newCode(phone, type);
        return ok("验证码已发送,请注意查收短信");
    }

    private static Map<String, Object> checkVerifyCode(Map<String, String> p, User none) throws Refusal {
        store().checkCode(phone(p), String.valueOf(p.get("smstyp")), p.get("captcha"));
        return ok("验证成功");
    }

    /** Registers a phone number whose code (type 01) was checked; the pay password is optional. */
    private static Map<String, Object> registerUser(Map<String, String> p, User none) throws Refusal {
        String phone = phone(p);
        if (store().users.containsKey(phone)) {
            throw new Refusal("03", "该手机号已注册,请直接登录");
        }
        String loginPwd = md5(p, "loginpwd");
        String payPwd = p.containsKey("paypwd") ? md5(p, "paypwd") : null;
        if (!store().checked.remove(phone + "/01")) {
            throw new Refusal("11", "请先完成短信验证");
        }
        store().codes.remove(phone + "/01");
        store().addUser(phone, loginPwd).payPwd = payPwd;
        return ok("注册成功");
    }

    private static Map<String, Object> login(Map<String, String> p, User none) throws Refusal {
        User u = store().users.get(phone(p));
        if (u == null) {
            throw new Refusal("04", "该手机号尚未注册");
        }
        if (!u.loginPwd.equalsIgnoreCase(String.valueOf(p.get("loginpwd")))) {
            throw new Refusal("06", "手机号或密码错误");
        }
        u.token = store().token();
        return ok("登录成功", "USERID", u.id, "PHONENUM", u.phone, "USERNAME", u.name, "USERLEVEL", u.level,
                "USERTYPE", u.type(), "USERSTS", "0", "TOKEN", u.token, "SIGNATURE", "",
                "EQUIPMODEL", u.active.isEmpty() ? "" : s(store().readers.get(u.active), "EQUIPMODEL"),
                "EQUIPID", u.active, "BLADDRESS", u.active.isEmpty() ? "" : u.readers.get(u.active),
                "PAYPWDFLG", u.payPwd == null ? "1" : "0", "ISBINGBANKCARD", !u.cards.isEmpty());
    }

    /** pwdtyp 00: login password by SMS code (type 04); 01: pay password after certverify. */
    private static Map<String, Object> findPassword(Map<String, String> p, User u) throws Refusal {
        if ("00".equals(p.get("pwdtyp"))) {
            String phone = phone(p);
            User user = store().users.get(phone);
            if (user == null) {
                throw new Refusal("04", "该手机号尚未注册");
            }
            store().checkCode(phone, "04", p.get("captcha"));
            user.loginPwd = md5(p, "newpwd");
            store().codes.remove(phone + "/04");
            store().checked.remove(phone + "/04");
            return ok("重置登录密码成功");
        }
        if (!u.payReset) {
            throw new Refusal("07", "请先验证您的身份信息");
        }
        u.payPwd = md5(p, "newpwd");
        u.payReset = false;
        return ok("重置支付密码成功");
    }

    private static Map<String, Object> changePassword(Map<String, String> p, User u) throws Refusal {
        String old = md5(p, "oldpwd");
        if ("00".equals(p.get("pwdtyp"))) {
            if (!u.loginPwd.equals(old)) {
                throw new Refusal("08", "原登录密码错误");
            }
            u.loginPwd = md5(p, "newpwd");
        } else {
            if (u.payPwd == null) {
                throw new Refusal("21", "您尚未设置支付密码");
            }
            if (!u.payPwd.equals(old)) {
                throw new Refusal("08", "原支付密码错误");
            }
            u.payPwd = md5(p, "newpwd");
        }
        return ok("修改密码成功");
    }

    private static Map<String, Object> setPayPwd(Map<String, String> p, User u) throws Refusal {
        if (u.payPwd != null) {
            throw new Refusal("09", "您已设置过支付密码,请在密码管理中修改");
        }
        u.payPwd = md5(p, "paypwd");
        return ok("设置支付密码成功");
    }

    /** Checks name and ID number against the certification data, allowing a new pay password. */
    private static Map<String, Object> certVerify(Map<String, String> p, User u) throws Refusal {
        if (u.idno.isEmpty()) {
            throw new Refusal("10", "您尚未提交实名认证资料,无法找回支付密码");
        }
        if (!u.name.equals(p.get("username")) || !u.idno.equalsIgnoreCase(String.valueOf(p.get("idno")))) {
            throw new Refusal("10", "姓名或身份证号码与实名认证信息不符");
        }
        u.payReset = true;
        return ok("身份验证成功");
    }

    /** reviewsts: 00 none sent, 01 under review, 02 rejected, 03 passed. */
    private static Map<String, Object> queryRealName(Map<String, String> p, User u) {
        String c = u.cert;
        String review = c.equals("00") ? "00" : c.equals("01") || c.equals("02") ? "01"
                : c.equals("AA") || c.equals("BB") ? "02" : "03";
        return reply("code", "00", "message", "查询成功", "username", u.name, "idno", u.idno, "busino", u.busino,
                "usertype", c, "reviewsts", review, "reviewrmk", u.remark);
    }

    /** personcard / companycard: the certification data is checked and kept (not the signature); the photos follow. */
    private static Map<String, Object> certify(Map<String, String> p, User u, boolean company) throws Refusal {
        if (u.cert.equals("01") || u.cert.equals("02")) {
            throw new Refusal("15", "您的实名认证资料正在审核中,请耐心等待");
        }
        if (u.certified()) {
            throw new Refusal("15", "您已通过实名认证");
        }
        String name = String.valueOf(p.get("username")).trim();
        String idno = String.valueOf(p.get("idno")).trim();
        if (name.length() < 2) {
            throw new Refusal("16", "请输入正确的真实姓名");
        }
        if (!idno.matches("\\d{17}[\\dXx]")) {
            throw new Refusal("16", "身份证号码不正确");
        }
        if (String.valueOf(p.get("crdno")).matches("|null")) {
            throw new Refusal("16", "请先读取本人的信用卡");
        }
        if (company && String.valueOf(p.get("businm")).matches("|null")) {
            throw new Refusal("16", "请输入营业执照名称");
        }
        if (company && String.valueOf(p.get("busino")).length() < 15) {
            throw new Refusal("16", "营业执照注册号不正确");
        }
        u.name = name;
        u.idno = idno.toUpperCase();
        u.company = company;
        u.busino = company ? p.get("busino") : "";
        u.pending = true;
        u.images.clear();
        return reply("code", "00", "message", "认证资料已提交,请上传证件照片");
    }

    /** One photo of the certification; endflg "1" while more are due, "0" when all arrived. */
    private static Map<String, Object> uploadImg(Map<String, String> p, User u) throws Refusal {
        if (!u.pending) {
            throw new Refusal("17", "请先提交实名认证资料");
        }
        int total = Store.parseInt(p.get("imgtotnum"), 0);
        int no = Store.parseInt(p.get("imgnum"), 0);
        if (total != (u.company ? 4 : 3) || no < 1 || no > total) {
            throw new Refusal("17", "照片数量不正确");
        }
        if (String.valueOf(p.get("img")).matches("|null")) {
            throw new Refusal("17", "照片数据为空,请重新拍照");
        }
        u.images.put(no, p.get("img"));
        if (no < total) {
            return reply("code", "00", "message", "第" + no + "张照片上传成功", "endflg", "1");
        }
        if (u.images.size() < total) {
            throw new Refusal("17", "照片未上传完整,请重新上传");
        }
        u.pending = false;
        u.cert = u.company ? "02" : "01";
        u.remark = "";
        return reply("code", "00", "message", "认证资料已提交,请耐心等待审核", "endflg", "0");
    }

    private static Map<String, Object> supTranTyp(Map<String, String> p, User u) {
        List<Map<String, String>> rec = new ArrayList<>();
        for (JsonObject t : store().list("bustypes")) {
            rec.add(Backend.pick(t, "BUSTYP"));
        }
        return ok("查询成功", "REC", rec);
    }

    private static String storeName(String name) throws Refusal {
        name = String.valueOf(name).trim();
        if (name.isEmpty() || name.equals("null")) {
            throw new Refusal("18", "请输入小店名称");
        }
        if (name.length() > 10) {
            throw new Refusal("18", "小店名称不能超过10个字");
        }
        return name;
    }

    private static Map<String, String> shop(User u, String bustyp) {
        for (Map<String, String> shop : u.shops) {
            if (shop.get("BUSTYP").equals(bustyp)) {
                return shop;
            }
        }
        return null;
    }

    /** A shop per business type (editstore names the shop by its type). */
    private static Map<String, Object> newStore(Map<String, String> p, User u) throws Refusal {
        String name = storeName(p.get("storenm"));
        String bustyp = String.valueOf(p.get("bustyp"));
        if (store().find("bustypes", "BUSTYP", bustyp) == null) {
            throw new Refusal("19", "不支持该经营范围");
        }
        if (shop(u, bustyp) != null) {
            throw new Refusal("19", "该经营范围的小店已存在");
        }
        Map<String, String> shop = new LinkedHashMap<>();
        shop.put("STORENM", name);
        shop.put("BUSTYP", bustyp);
        u.shops.add(shop);
        return ok("创建小店成功", "REC", List.of(reply("BUSTYP", bustyp)));
    }

    private static Map<String, Object> editStore(Map<String, String> p, User u) throws Refusal {
        String name = storeName(p.get("newstorenm"));
        Map<String, String> shop = shop(u, p.get("bustyp"));
        if (shop == null) {
            throw new Refusal("19", "小店不存在");
        }
        shop.put("STORENM", name);
        return ok("修改小店成功", "REC", List.of(reply("BUSTYP", shop.get("BUSTYP"))));
    }

    private static Map<String, Object> equipList(Map<String, String> p, User u) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map.Entry<String, String> e : u.readers.entrySet()) {
            JsonObject r = store().readers.get(e.getKey());
            Map<String, String> row = Backend.pick(r, "EQUIPID", "EQUIPFAC", "EQUIPMODEL");
            row.put("EQUIPSTS", e.getKey().equals(u.active) ? "Y" : "N");
            row.put("BLADDRESS", e.getValue());
            all.add(row);
        }
        Map<String, Object> r = ok("查询成功");
        r.put("REC", Store.page(r, all, p, "RECNUM", "PAGECNT", null));
        r.put("USERTYPE", u.type());
        return r;
    }

    /** Binds a registered reader to the user and makes it the active one. */
    private static Map<String, Object> bindEquip(Map<String, String> p, User u) throws Refusal {
        String id = String.valueOf(p.get("equipid"));
        if (!store().readers.containsKey(id)) {
            throw new Refusal("20", "设备未登记,请确认设备编号");
        }
        for (User other : store().users.values()) {
            if (other != u && other.readers.containsKey(id)) {
                throw new Refusal("20", "该设备已被其他用户绑定");
            }
        }
        u.readers.put(id, p.containsKey("bladdress") ? p.get("bladdress") : u.readers.getOrDefault(id, ""));
        u.active = id;
        return ok("绑定设备成功", "USERTYPE", u.type());
    }

    private static Map<String, Object> openEquip(Map<String, String> p, User u) throws Refusal {
        String id = String.valueOf(p.get("equipid"));
        if (!u.readers.containsKey(id)) {
            throw new Refusal("20", "您未绑定该设备");
        }
        if (p.containsKey("bladdress")) {
            u.readers.put(id, p.get("bladdress"));
        }
        u.active = id;
        return ok("开启设备成功", "USERTYPE", u.type());
    }

    private static Map<String, Object> addCard(Map<String, String> p, User u) throws Refusal {
        String no = String.valueOf(p.get("crdno"));
        if (!no.matches("\\d{15,19}")) {
            throw new Refusal("24", "银行卡号不正确");
        }
        if (u.cards.size() >= 2) {
            throw new Refusal("24", "最多只能绑定2张银行卡");
        }
        for (Map<String, String> c : u.cards) {
            if (c.get("CARDNO").equals(no)) {
                throw new Refusal("24", "该银行卡已绑定");
            }
        }
        JsonObject bank = store().find("banks", "BNKCD", p.get("bnkcd"));
        if (bank == null) {
            throw new Refusal("24", "开户银行不存在");
        }
        if (store().find("branches", "LBNKNO", p.get("lbnkno"), "BNKCD", p.get("bnkcd"),
                "PROVCD", p.get("provcd"), "CITYCD", p.get("citycd")) == null) {
            throw new Refusal("24", "开户支行不存在,请重新选择");
        }
        String holder = String.valueOf(p.get("bnkusernm"));
        if (!u.name.isEmpty() && !u.name.equals(holder)) {
            throw new Refusal("24", "开户名须与实名认证姓名一致");
        }
        Map<String, String> card = Backend.pick(bank, "BNKID", "BNKCD");
        card.put("BNKUSERNM", holder);
        card.put("CARDNO", no);
        u.cards.add(card);
        return ok("添加银行卡成功");
    }

    private static Map<String, Object> queryCardList(Map<String, String> p, User u) {
        List<Map<String, String>> rec = new ArrayList<>();
        for (Map<String, String> c : u.cards) {
            Map<String, String> row = new LinkedHashMap<>(c);
            row.put("RECNUM", String.valueOf(rec.size() + 1));
            rec.add(row);
        }
        return ok("查询成功", "RECNUM", String.valueOf(rec.size()), "REC", rec);
    }

    private static Map<String, Object> deleteCard(Map<String, String> p, User u) throws Refusal {
        if (!u.cards.removeIf(c -> c.get("CARDNO").equals(p.get("cardno")))) {
            throw new Refusal("24", "银行卡不存在");
        }
        return ok("删除银行卡成功");
    }

    private static Map<String, Object> queryBranches(Map<String, String> p, User u) {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        List<Map<String, String>> rec = new ArrayList<>();
        for (JsonObject b : store().list("branches")) {
            if (s(b, "PROVCD").equals(p.get("provcd")) && s(b, "CITYCD").equals(p.get("citycd"))
                    && s(b, "BNKCD").equals(p.get("bnkcd")) && s(b, "LBNKNM").contains(keyword)) {
                rec.add(Backend.pick(b, "LBNKNO", "LBNKNM"));
            }
        }
        return ok("查询成功", "REC", rec);
    }

    /** The messages for every user ("*") and those for this user, newest first; each was sent DAYS days ago. */
    private static Map<String, Object> queryMessages(Map<String, String> p, User u) {
        JsonObject all = store().data.getAsJsonObject("messages");
        List<JsonObject> sent = new ArrayList<>(Store.list(all, "*"));
        sent.addAll(Store.list(all, u.phone));
        sent.sort((a, b) -> a.get("DAYS").getAsInt() - b.get("DAYS").getAsInt());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : sent) {
            JsonObject msg = m.deepCopy();
            msg.addProperty("MESSDATE", LocalDateTime.now().minusDays(msg.remove("DAYS").getAsInt())
                    .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            list.add(msg);
        }
        Map<String, Object> r = ok("查询成功");
        r.put("REC", Store.page(r, list, p, "RECNUM", "PAGECNT", null));
        return r;
    }
}
