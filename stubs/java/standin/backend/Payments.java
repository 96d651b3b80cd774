package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.Refusal;
import standin.backend.Backend.Service;
import standin.backend.Store.Order;
import standin.backend.Store.User;

import static standin.backend.Accounts.ok;
import static standin.backend.Accounts.store;
import static standin.backend.Backend.reply;
import static standin.backend.Store.cents;
import static standin.backend.Store.s;
import static standin.backend.Store.yuan;

/**
 * Part of the backend stand-in (see Backend): the money services: card sales and balance inquiries from the readers, the wallet
 * (totals, withdrawals, records, sales slips), top-up and bill orders paid from the wallet,
 * payments to other users and wealth products. Fees: sales 0.6%; quick (T0) withdrawals 0.5%, at
 * least 2 yuan, up to 20000 yuan a day; normal (T1) withdrawals free.
 */
final class Payments {

    private static final long T0_LIMIT = 2000000;

    static void register(Map<String, Service> s) {
        s.put("consume", Payments::consume);
        s.put("balanceinquiry", Payments::balanceInquiry);
        s.put("querytotalpay", (p, u) -> property(u, "查询成功"));
        s.put("myproperty", (p, u) -> property(u, "查询成功"));
        s.put("limitamt", (p, u) -> ok("查询成功", "LIMITAMT", yuan(t0Left(u))));
        s.put("qrydrawfeeamt", Payments::drawFee);
        s.put("withdraw", Payments::withdraw);
        s.put("querypaylist", (p, u) -> records(p, u.sales, true));
        s.put("querydrawlist", (p, u) -> records(p, u.draws, false));
        s.put("queryhandylist", (p, u) -> records(p, u.handy, true));
        s.put("salesslip", Payments::salesSlip);
        s.put("handygoodsquery", Payments::goodsList);
        s.put("facilita", (p, u) -> goodsOrder(p, u, "RECHARGE", "rmk", "1\\d{10}", "充值手机号码不正确"));
        s.put("rechargeq", (p, u) -> goodsOrder(p, u, "QBRECHARGE", "gameuserid", "[1-9]\\d{4,10}",
                "QQ号码不正确"));
        s.put("fuelcard", (p, u) -> goodsOrder(p, u, "FUELCARD", "gameuserid", "\\d{16,19}", "加油卡号不正确"));
        s.put("querylifeprovlist", (p, u) -> lifeList(store().list("lifeprovinces")));
        s.put("querylifecitylist", (p, u) -> lifeList(filter(store().list("lifecities"), "provcd", p)));
        s.put("querylifepayprojectlist", Payments::projects);
        s.put("querylifepayunitlist", Payments::units);
        s.put("querylifepaymodelist", Payments::payModes);
        s.put("querylifebalanceinfo", Payments::arrears);
        s.put("lifepayment", Payments::lifeOrder);
        s.put("directcharge", Payments::directCharge);
        s.put("userquery", (p, u) -> ok("查询成功", "USERNAME", payee(u, p.get("querymbl")).name));
        s.put("transferord", Payments::transferOrder);
        s.put("transfer", Payments::transfer);
        s.put("financingproduct", Payments::products);
        s.put("financingbuy", Payments::financingBuy);
        s.put("financingrecord", Payments::financingRecord);
    }

    /** The model of the request's reader (trmno), which must be bound to the user. */
    private static String terminal(Map<String, String> p, User u) throws Refusal {
        JsonObject reader = store().readers.get(p.get("trmno"));
        if (reader == null) {
            throw new Refusal("97", "终端未登记");
        }
        if (!u.readers.containsKey(p.get("trmno"))) {
            throw new Refusal("A8", "终端与使用者不一致");
        }
        return s(reader, "EQUIPMODEL");
    }

    /** A card sale: the bank checks and charges the card, the user's wallet gets it less the fee. */
    private static Map<String, Object> consume(Map<String, String> p, User u) throws Refusal {
        String model = terminal(p, u);
        if (!u.certified()) {
            throw new Refusal("03", "商户未通过实名认证,暂不能收款");
        }
        long amount = cents(String.valueOf(p.get("tranamt")));
        if (amount <= 0) {
            throw new Refusal("13", "无效金额");
        }
        String pan = Bank.check(p, model);
        Bank.charge(amount);
        long fee = (amount * 6 + 500) / 1000;
        u.balance += amount - fee;
        String ordno = store().orderNo();
        String uuid = Store.hex(store().random(16));
        String bustyp = String.valueOf(p.get("merctyp"));
        String shop = "";
        for (Map<String, String> sh : u.shops) {
            shop = sh.get("BUSTYP").equals(bustyp) ? sh.get("STORENM") : shop;
        }
        Map<String, String> row = record(uuid, ordno, Store.maskCard(pan), amount, fee, bustyp, "成功");
        row.put("STORENM", shop);
        u.sales.add(0, row);
        String sign = String.valueOf(p.get("signdata"));
        byte[] jbig = new byte[sign.matches("([0-9A-Fa-f]{2})+") ? sign.length() / 2 : 0];
        for (int i = 0; i < jbig.length; i++) {
            jbig[i] = (byte) Integer.parseInt(sign.substring(2 * i, 2 * i + 2), 16);
        }
        store().signs.put(uuid, jbig);
        store().slips.put(uuid, new String[]{u.id, p.get("trmno"), ordno, yuan(amount)});
        return ok("交易成功", "MERCCD", u.id, "ORDNO", ordno, "RSPICDATA", Bank.issuerData(p, store()),
                "SIGNATURE", "");
    }

    private static Map<String, Object> balanceInquiry(Map<String, String> p, User u) throws Refusal {
        Bank.check(p, terminal(p, u));
        return ok("查询成功", "RSPICDATA", Bank.issuerData(p, store()), "BALAMT", String.valueOf(Bank.balance()));
    }

    /** A collection / withdrawal record (CollectionDetail, DrawingDetail). */
    private static Map<String, String> record(String uuid, String ordno, String card, long amount, long fee,
                                              String bustyp, String msg) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("UUID", uuid);
        row.put("ORDNO", ordno);
        row.put("TRANDT", Store.now("yyyyMMdd"));
        row.put("TRANTM", Store.now("HHmmss"));
        row.put("CRDNO", card);
        row.put("TRANAMT", yuan(amount));
        row.put("FEEAMT", yuan(fee));
        row.put("BUSTYP", bustyp);
        row.put("STORENM", "");
        row.put("SIGNATURE", "");
        row.put("TRANMSG", msg);
        return row;
    }

    /** MyProperData: total assets (wallet and wealth held), the wallet balance. */
    private static Map<String, Object> property(User u, String message) {
        long held = 0;
        for (Map<String, Object> w : u.wealth) {
            held += (Long) w.get("cents");
        }
        return ok(message, "SIGNATURE", "", "MYPROPERTY", yuan(u.balance), "ALLOWBLANCE", yuan(u.balance),
                "TOTALAMT", yuan(u.balance + held), "TRANDT", Store.now("yyyyMMdd"));
    }

    /** What is left of today's quick-withdrawal limit. */
    private static long t0Left(User u) {
        long used = 0;
        for (Map<String, String> d : u.draws) {
            if (d.get("BUSTYP").equals("T0") && d.get("TRANDT").equals(Store.now("yyyyMMdd"))) {
                used += centsOr(d.get("TRANAMT"));
            }
        }
        return Math.max(0, T0_LIMIT - used);
    }

    private static long centsOr(String yuan) {
        try {
            return cents(yuan);
        } catch (Refusal e) {
            return 0;
        }
    }

    private static long t0Fee(long amount) {
        return Math.max(200, (amount * 5 + 500) / 1000);
    }

    /** The quick-withdrawal fee; code "-1" when the amount is over what is left of today's limit. */
    private static Map<String, Object> drawFee(Map<String, String> p, User u) throws Refusal {
        long amount = cents(String.valueOf(p.get("drawamt")));
        if (amount > t0Left(u)) {
            throw new Refusal("-1", "超过当日快速提款额度,剩余额度" + yuan(t0Left(u)) + "元");
        }
        return ok("查询成功", "FEEAMT", yuan(t0Fee(amount)));
    }

    private static Map<String, Object> withdraw(Map<String, String> p, User u) throws Refusal {
        String type = String.valueOf(p.get("bustyp"));
        if (!type.equals("T0") && !type.equals("T1")) {
            throw new Refusal("30", "提款方式不正确");
        }
        long amount = cents(String.valueOf(p.get("drawamt")));
        if (amount < 1000) {
            throw new Refusal("30", "提款金额不小于10.0元");
        }
        String card = null;
        for (Map<String, String> c : u.cards) {
            card = c.get("CARDNO").equals(p.get("cardno")) ? c.get("CARDNO") : card;
        }
        if (card == null) {
            throw new Refusal("30", "提款银行卡不存在");
        }
        if (type.equals("T0") && amount > t0Left(u)) {
            throw new Refusal("30", "超过当日快速提款额度,剩余额度" + yuan(t0Left(u)) + "元");
        }
        long fee = type.equals("T0") ? t0Fee(amount) : 0;
        Store.payPwd(u, p.get("paypwd"));
        Store.debit(u, amount + fee);
        Map<String, String> row = record(Store.hex(store().random(16)), store().orderNo(), Store.maskCard(card),
                amount, fee, type, type.equals("T0") ? "已到账" : "处理中");
        row.put("USERNM", u.name);
        u.draws.add(0, row);
        return ok(type.equals("T0") ? "提款成功" : "提款申请已受理,下一工作日到账");
    }

    /** One page of a user's records between begindate and enddate (yyyyMMdd), if given. */
    private static Map<String, Object> records(Map<String, String> p, List<Map<String, String>> all, boolean total) {
        List<Map<String, String>> rows = new ArrayList<>();
        String from = p.getOrDefault("begindate", "");
        String to = p.getOrDefault("enddate", "99999999");
        for (Map<String, String> r : all) {
            if (r.get("TRANDT").compareTo(from) >= 0 && r.get("TRANDT").compareTo(to) <= 0) {
                rows.add(r);
            }
        }
        Map<String, Object> r = ok("查询成功");
        r.put("REC", Store.page(r, rows, p, "RECNUM", "PAGCNT", total ? "TOTRECNUM" : null));
        return r;
    }

    private static Map<String, Object> salesSlip(Map<String, String> p, User u) throws Refusal {
        String[] slip = store().slips.get(p.get("uuid"));
        if (slip == null || !slip[0].equals(u.id)) {
            throw new Refusal("31", "签购单不存在");
        }
        return reply("code", "00", "message", "查询成功", "userid", slip[0], "equipid", slip[1], "ordno", slip[2],
                "tranamt", slip[3], "url", "http://" + p.get("@host") + "/oblario/user/signimg?uuid=" + p.get("uuid"));
    }

    private static Map<String, Object> goodsList(Map<String, String> p, User u) {
        List<JsonObject> goods = Store.list(store().data.getAsJsonObject("goods"), String.valueOf(p.get("attribute")));
        return ok("查询成功", "RECNUM", String.valueOf(goods.size()), "REC", goods);
    }

    /** A new unpaid order of the user (its PeopleDetail record without the time yet). */
    private static Order order(User u, String bustyp, long ordamt, long pay, String target, String note,
                               String chargeType) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ORDNO", store().orderNo());
        row.put("BUSTYP", bustyp);
        row.put("ORDAMT", yuan(ordamt));
        row.put("TRANAMT", yuan(pay));
        row.put("FEEAMT", "0.00");
        row.put("PAYTYP", "账户支付");
        row.put("RMK", target);
        row.put("ADDITION", note);
        row.put("CHARGETYPE", chargeType);
        row.put("TRANMSG", "成功");
        Order o = new Order(u, row, pay);
        store().orders.put(row.get("ORDNO"), o);
        return o;
    }

    /** A top-up order (phone, Q coins, fuel card) for goods of the attribute at their price. */
    private static Map<String, Object> goodsOrder(Map<String, String> p, User u, String attribute, String targetKey,
                                                  String targetForm, String badTarget) throws Refusal {
        JsonObject goods = null;
        for (JsonObject g : Store.list(store().data.getAsJsonObject("goods"), attribute)) {
            goods = s(g, "GOODSCD").equals(p.get("goodscd")) ? g : goods;
        }
        if (goods == null) {
            throw new Refusal("32", "商品不存在,请重新选择");
        }
        String target = String.valueOf(p.get(targetKey)).trim();
        if (!target.matches(targetForm)) {
            throw new Refusal("32", badTarget);
        }
        if (attribute.equals("FUELCARD") && !s(goods, "GOODSTYPE").equals(p.get("chargetype"))) {
            throw new Refusal("32", "充值面额与加油卡类型不符");
        }
        int n = Store.parseInt(p.get("goodsnum"), 1); // the fuel-card screen sends none: one
        long ordamt = cents(String.valueOf(p.get("ordamt")));
        long pay = cents(String.valueOf(p.get("payamt")));
        if (n < 1 || ordamt != n * cents(s(goods, "GOODSBILLS")) || pay != n * cents(s(goods, "GOODSPRICE"))) {
            throw new Refusal("32", "商品价格已变动,请重新选择");
        }
        Order o = order(u, attribute, ordamt, pay, target, "", "");
        return ok("下单成功", "ORDNO", o.row.get("ORDNO"));
    }

    private static List<JsonObject> filter(List<JsonObject> list, String key, Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, key).equals(p.get(key))) {
                l.add(o);
            }
        }
        return l;
    }

    private static Map<String, Object> lifeList(List<JsonObject> rec) {
        return ok("查询成功", "RECNUM", String.valueOf(rec.size()), "REC", rec);
    }

    /** The pay units of a city for a project (water c2670, electricity c2680, gas c2681). */
    private static List<JsonObject> unitsOf(Map<String, String> p) {
        return filter(filter(filter(store().list("units"), "provcd", p), "citycd", p), "payprojectcd", p);
    }

    private static Map<String, Object> projects(Map<String, String> p, User u) throws Refusal {
        if (unitsOf(p).isEmpty()) {
            throw new Refusal("33", "该城市暂未开通此缴费项目");
        }
        String code = p.get("payprojectcd");
        return ok("查询成功", "REC", List.of(reply("provcd", p.get("provcd"), "citycd", p.get("citycd"),
                "payprojectcd", code, "payprojectnm", s(store().data.getAsJsonObject("projects"), code))));
    }

    private static Map<String, Object> units(Map<String, String> p, User u) {
        List<Map<String, String>> rec = new ArrayList<>();
        for (JsonObject o : unitsOf(p)) {
            rec.add(Backend.pick(o, "provcd", "citycd", "payprojectcd", "payunitcd", "payunitnm"));
        }
        return ok("查询成功", "RECNUM", String.valueOf(rec.size()), "REC", rec);
    }

    private static JsonObject unit(String code) throws Refusal {
        JsonObject unit = store().find("units", "payunitcd", code);
        if (unit == null) {
            throw new Refusal("33", "缴费单位不存在");
        }
        return unit;
    }

    private static Map<String, Object> payModes(Map<String, String> p, User u) throws Refusal {
        JsonObject unit = unit(p.get("payunitcd"));
        List<JsonObject> goods = Store.list(unit, "goods");
        return ok("查询成功", "RECNUM", String.valueOf(goods.size()), "PAYMODENM", s(unit, "paymodenm"),
                "PAYMODECD", s(unit, "paymodecd"), "REC", goods);
    }

    /** The bill of a customer number at a pay unit, with its arrears (refused when none). */
    private static JsonObject bill(String unitCode, String account) throws Refusal {
        JsonObject bill = store().find("bills", "payunitcd", unitCode, "account", String.valueOf(account).trim());
        if (bill == null) {
            throw new Refusal("34", "未查询到该客户编号,请核对后重新输入");
        }
        if (bill.getAsJsonArray("rec").size() == 0) {
            throw new Refusal("34", "该客户编号暂无欠费");
        }
        return bill;
    }

    private static Map<String, Object> arrears(Map<String, String> p, User u) throws Refusal {
        JsonObject unit = unit(p.get("payunitcd"));
        boolean product = false;
        for (JsonObject g : Store.list(unit, "goods")) {
            product |= s(g, "productcd").equals(p.get("productcd"));
        }
        if (!product) {
            throw new Refusal("33", "缴费产品不存在");
        }
        JsonObject bill = bill(s(unit, "payunitcd"), p.get("account"));
        List<Map<String, String>> rec = new ArrayList<>();
        for (JsonObject a : Store.list(bill, "rec")) {
            Map<String, String> row = Backend.pick(bill, "accountnm", "address");
            row.putAll(Backend.pick(a, "balance", "contractno", "paymentday"));
            rec.add(row);
        }
        return ok("查询成功", "RECNUM", String.valueOf(rec.size()), "ACCOUNT", s(bill, "account"),
                "USERCODE", s(bill, "usercode"), "REC", rec);
    }

    /** A bill order: one arrears of the customer number (named by contract no. or month if several). */
    private static Map<String, Object> lifeOrder(Map<String, String> p, User u) throws Refusal {
        JsonObject unit = unit(p.get("chargecompanycode"));
        if (!s(unit, "payprojectcd").equals(p.get("chargetype"))) {
            throw new Refusal("33", "缴费单位与缴费项目不符");
        }
        JsonObject bill = bill(s(unit, "payunitcd"), p.get("gameuserid"));
        List<JsonObject> due = Store.list(bill, "rec");
        JsonObject arrears = due.size() == 1 ? due.get(0) : null;
        for (JsonObject a : due) {
            if (p.containsKey("contractno") ? s(a, "contractno").equals(p.get("contractno"))
                    : p.containsKey("paymentday") && s(a, "paymentday").equals(p.get("paymentday"))) {
                arrears = a;
            }
        }
        if (arrears == null) {
            throw new Refusal("34", "请选择要缴纳的欠费");
        }
        long pay = cents(String.valueOf(p.get("payamt")));
        if (pay != cents(s(arrears, "balance"))) {
            throw new Refusal("34", "缴费金额须与欠费金额一致");
        }
        Order o = order(u, "LIFEPAYMENT", pay, pay, s(bill, "account"), "", s(unit, "payprojectcd"));
        o.bill = bill;
        o.arrears = arrears;
        return ok("下单成功", "ORDNO", o.row.get("ORDNO"));
    }

    private static Order unpaid(User u, String ordno, boolean transfer) throws Refusal {
        Order o = store().orders.get(ordno);
        if (o == null || o.user != u || transfer != o.row.get("BUSTYP").equals("TRANSFER")) {
            throw new Refusal("35", "订单不存在");
        }
        if (o.paid) {
            throw new Refusal("35", "订单已支付,请勿重复支付");
        }
        return o;
    }

    /** Pays an order from the wallet and records it; a bill's arrears is settled, a payee credited. */
    private static Map<String, Object> pay(Order o, String paypwd) throws Refusal {
        Store.payPwd(o.user, paypwd);
        Store.debit(o.user, o.pay);
        o.paid = true;
        o.row.put("TRANDT", Store.now("yyyyMMdd"));
        o.row.put("TRANTM", Store.now("HHmmss"));
        o.user.handy.add(0, o.row);
        if (o.arrears != null) {
            o.bill.getAsJsonArray("rec").remove(o.arrears);
        }
        if (o.payee != null) {
            o.payee.balance += o.pay;
        }
        return ok("支付成功", "ORDNO", o.row.get("ORDNO"));
    }

    private static Map<String, Object> directCharge(Map<String, String> p, User u) throws Refusal {
        return pay(unpaid(u, p.get("ordno"), false), p.get("paypwd"));
    }

    /** A registered, certified user other than the payer. */
    private static User payee(User u, String phone) throws Refusal {
        User payee = store().users.get(phone == null ? "" : phone.trim());
        if (payee == null) {
            throw new Refusal("36", "该手机号尚未注册");
        }
        if (payee == u) {
            throw new Refusal("36", "不能向本人付款");
        }
        if (!payee.certified()) {
            throw new Refusal("36", "对方尚未通过实名认证,暂不能付款");
        }
        return payee;
    }

    private static Map<String, Object> transferOrder(Map<String, String> p, User u) throws Refusal {
        User payee = payee(u, p.get("transfermbl"));
        if (!payee.name.equals(String.valueOf(p.get("transfernm")).trim())) {
            throw new Refusal("36", "收款人姓名与手机号不符");
        }
        long amount = cents(String.valueOf(p.get("ordamt")));
        if (amount <= 0) {
            throw new Refusal("36", "付款金额须大于0");
        }
        String note = p.get("rmk") == null ? "" : p.get("rmk");
        Order o = order(u, "TRANSFER", amount, amount, payee.phone, note, "");
        o.payee = payee;
        return ok("下单成功", "ORDNO", o.row.get("ORDNO"));
    }

    private static Map<String, Object> transfer(Map<String, String> p, User u) throws Refusal {
        return pay(unpaid(u, p.get("ordno"), true), p.get("paypwd"));
    }

    private static Map<String, Object> products(Map<String, String> p, User u) {
        Map<String, Object> r = reply("code", "00", "message", "查询成功");
        r.put("rec", Store.page(r, store().list("products"), p, "recnum", "pagecnt", null));
        return r;
    }

    private static Map<String, Object> financingBuy(Map<String, String> p, User u) throws Refusal {
        JsonObject pd = store().find("products", "pdtid", p.get("pdtid"));
        if (pd == null || !s(pd, "pdtsts").equals("00")) {
            throw new Refusal("40", "该产品当前不可购买");
        }
        long amount = cents(String.valueOf(p.get("ordamt")));
        long begin = cents(s(pd, "begbuyamt"));
        long unit = cents(s(pd, "invunit"));
        long mine = amount;
        for (Map<String, Object> w : u.wealth) {
            mine += w.get("pdtid").equals(s(pd, "pdtid")) ? (Long) w.get("cents") : 0;
        }
        if (amount < begin || (amount - begin) % unit != 0) {
            throw new Refusal("40", "购买金额应不小于" + s(pd, "begbuyamt") + "元,并按" + s(pd, "invunit")
                    + "元递增");
        }
        if (!s(pd, "splimit").isEmpty() && amount > cents(s(pd, "splimit"))) {
            throw new Refusal("40", "单笔购买金额不能超过" + s(pd, "splimit") + "元");
        }
        if (!s(pd, "sulimit").isEmpty() && mine > cents(s(pd, "sulimit"))) {
            throw new Refusal("40", "单用户购买金额不能超过" + s(pd, "sulimit") + "元");
        }
        if (s(pd, "fnlusertyp").equals("2") && !u.wealth.isEmpty()) {
            throw new Refusal("40", "该产品仅限新用户购买一次");
        }
        long left = cents(s(pd, "rminvamt"));
        if (amount > left) {
            throw new Refusal("40", "产品剩余可投金额不足");
        }
        Store.payPwd(u, p.get("paypwd"));
        Store.debit(u, amount);
        pd.addProperty("rminvamt", yuan(left - amount));
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("pdtid", s(pd, "pdtid"));
        w.put("cents", amount);
        w.put("row", reply("pdtnm", s(pd, "pdtnm"), "effbgdt", s(pd, "effbegdt"), "effenddt", s(pd, "effenddt"),
                "ordsts", "持有中", "ordamt", yuan(amount), "yearrt", s(pd, "yearrt"), "invdays", s(pd, "incdays"),
                "ordno", store().orderNo(), "rminvamt", yuan(left - amount),
                "expectprofit", String.format("%.2f", Double.parseDouble(s(pd, "yearrt")) / 100 * amount / 100
                        * Double.parseDouble(s(pd, "incdays")) / 365),
                "pdttyp", s(pd, "pdttyp"), "buydt", Store.now("yyyyMMdd"), "buytm", Store.now("HHmmss"),
                "pdttrait", s(pd, "pdttrait")));
        u.wealth.add(0, w);
        return property(u, "购买成功");
    }

    private static Map<String, Object> financingRecord(Map<String, String> p, User u) {
        List<Object> rows = new ArrayList<>();
        long held = 0;
        for (Map<String, Object> w : u.wealth) {
            rows.add(w.get("row"));
            held += (Long) w.get("cents");
        }
        Map<String, Object> r = reply("signature", "", "code", "00", "message", "查询成功",
                "finbalance", yuan(held), "payoffamt", "0.00");
        r.put("rec", Store.page(r, rows, p, "recnum", "pagecnt", "totrecnum"));
        return r;
    }
}
