/*
 * Binds and unbinds a bank card through the card screens, withdraws normally and quickly from two
 * cards, and checks that a login elsewhere ends the app's session. The card tests first clear the
 * user's cards through the backend. They check the screens against backend queries made with ask:
 * the card list, the available balance and the withdrawal list. Screens opened with next are
 * awaited with returned in reverse order, so each helper leaves the app on the screen it started
 * from.
 */
package com.oblario.mpos;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblario.mpos.activity.BankBranchSearch;
import com.oblario.mpos.activity.CardDetailActivity;
import com.oblario.mpos.activity.CardDetailConfirmActivity;
import com.oblario.mpos.activity.CardManagerActivity;
import com.oblario.mpos.activity.CardNumberEdit;
import com.oblario.mpos.activity.CommonNotice;
import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.PopDeleteMsgActivity;
import com.oblario.mpos.activity.SimpleListActivity;
import com.oblario.mpos.activity.WithDrawPayActivity;
import com.oblario.mpos.activity.WithdrawConfirm;
import com.oblario.mpos.activity.WithdrawFillIn;
import com.oblario.mpos.util.MD5;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bank cards and withdrawals (user 13800000006). */
public class CardsTest extends AccountTabTest {

    /**
     * The account whose cards and balance every test here reads and changes.
     */
    private static final String ME = "13800000006";

    /** Logs in, the user's cards unbound through the backend, so each test starts with none. */
    private MainActivity loginWithoutCards() {
        MainActivity main = login(ME, "123456");
        dropCards();
        return main;
    }

    private static JsonArray cards() {
        // The REC array of the user's card list; the test reads it as JSON text and by its size.
        return ask("querycardlist", "").getAsJsonArray("REC");
    }

    /** Picks row `position` of a province, city or bank list and hands it back. */
    private void choose(CardDetailActivity detail, int position) {
        SimpleListActivity list = next(detail, SimpleListActivity.class);
        pick(list, R.id.list, position);
        returned(list);
    }

    /** Keys digits in one by one, as the card-number field takes them. */
    private static void keyIn(EditText field, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit goes in at the cursor on its own, so anything watching the field sees one
            // insert per key rather than a single setText.
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
        idle();
    }

    @Test
    public void bindACardThenUnbindIt() {
        MainActivity main = loginWithoutCards();
        CardManagerActivity manager = accountEntry(main, R.id.account_cash_card, CardManagerActivity.class);
        // The title shows the add-card text while the user has no card, and changes to the
        // card-info title once one is bound.
        waitFor("the empty card list", () -> text(manager, R.id.title_title).equals("添加银行卡"));
        click(manager, R.id.add_card);
        CardDetailActivity detail = next(manager, CardDetailActivity.class);
        assertEquals("周八", text(detail, R.id.username_tv));

        click(detail, R.id.ll_card_num);
        CardNumberEdit number = next(detail, CardNumberEdit.class);
        // Twelve digits are refused as a card number; the seven keyed next are appended to them,
        // giving the 19-digit number the confirm screen shows.
        keyIn(number.findViewById(R.id.num_edit), "622202100199");
        click(number, R.id.confirm);
        press(dialogWith("请输入正确的银行卡号"), "确定");
        keyIn(number.findViewById(R.id.num_edit), "8877665");
        click(number, R.id.confirm);
        returned(number);
        click(detail, R.id.ll_province);
        choose(detail, 0);          // 广东省, then the city list opens by itself
        choose(detail, 0);          // 广州市
        click(detail, R.id.ll_card_name);
        choose(detail, 0);          // 中国工商银行
        click(detail, R.id.ll_card_branch);
        BankBranchSearch branch = next(detail, BankBranchSearch.class);
        // Row 1 of the branch search list is the branch named on the confirm screen.
        pick(branch, R.id.brank_list, 1);
        returned(branch);
        click(detail, R.id.btn_next);
        CardDetailConfirmActivity confirm = next(detail, CardDetailConfirmActivity.class);
        // The confirm screen's six fields are joined with " | " for one comparison; the line break
        // in the branch name is removed first.
        assertEquals("周八 | 6222021001998877665 | 中国工商银行 | 广东省 | 广州市 | 中国工商银行广州越秀支行",
                String.join(" | ", text(confirm, R.id.username_tv), text(confirm, R.id.bank_code_tv),
                        text(confirm, R.id.bank_name), text(confirm, R.id.province), text(confirm, R.id.city),
                        text(confirm, R.id.subbranch).replace("\n", "")));
        click(confirm, R.id.btn_next);
        press(dialogWith("恭喜您，添加银行卡成功！"), "返回");
        returned(confirm);
        returned(detail);

        waitFor("the card list", () -> text(manager, R.id.title_title).equals("银行卡信息"));
        View card0 = manager.findViewById(R.id.card0);
        assertTrue(texts(card0), texts(card0).contains("周八"));
        // card1 hidden shows that the one bound card is not listed twice.
        assertEquals("the card shows once", View.GONE, manager.findViewById(R.id.card1).getVisibility());
        assertEquals("[{\"BNKID\":\"ICBC\",\"BNKCD\":\"102\",\"BNKUSERNM\":\"周八\",\"CARDNO\":\"6222021001998877665\","
                + "\"RECNUM\":\"1\"}]", cards().toString());

        // A long press opens the delete popup; confirming there removes the card on the backend
        // too, as the empty list after shows.
        card0.performLongClick();
        PopDeleteMsgActivity pop = next(manager, PopDeleteMsgActivity.class);
        click(pop, R.id.confirm_delete);
        returned(pop);
        press(dialogWith("删除银行卡成功"), "确定");
        assertEquals("添加银行卡", text(manager, R.id.title_title));
        assertEquals(0, cards().size());
    }

    private static BigDecimal balance() {
        // ALLOWBLANCE is read as a BigDecimal, so amounts compare exactly, scale included.
        return new BigDecimal(ask("myproperty", "").get("ALLOWBLANCE").getAsString());
    }

    /** Taps a card in the card manager and withdraws from it; T0 when quick, with the fee the backend names. */
    private void withdraw(MainActivity main, int cardId, String amount, boolean quick, String fee) {
        CardManagerActivity manager = accountEntry(main, R.id.account_cash_card, CardManagerActivity.class);
        // Both cards come from the backend, so the list is waited for until card1 shows.
        waitFor("the two cards", () -> manager.findViewById(R.id.card1).getVisibility() == View.VISIBLE);
        click(manager, cardId);
        WithdrawFillIn fill = next(manager, WithdrawFillIn.class);
        if (quick) {
            click(fill, R.id.rb_withdraw_realtime);
            // The quick-limit line shows once the limit has loaded; 99999 is then refused as more
            // than the withdrawable balance.
            waitFor("the quick limit", () -> text(fill, R.id.iv_limitamt).startsWith("您的当日剩余快速提款额度为"));
            type(fill, R.id.amount, "99999");
            click(fill, R.id.btn_next);
            press(dialogWith("输入金额不能超过可提款余额"), "确定");
        } else {
            click(fill, R.id.tv_fee_rules);
            assertEquals("手续费规则", text(next(fill, CommonNotice.class), R.id.title_title));
            // Both 9.99 and a lone point fail the 10.0 minimum with the same dialog.
            for (String tooLittle : new String[]{"9.99", "."}) {
                type(fill, R.id.amount, tooLittle);
                click(fill, R.id.btn_next);
                press(dialogWith("提款金额不小于10.0元"), "确定");
            }
        }
        type(fill, R.id.amount, amount);
        click(fill, R.id.btn_next);
        WithdrawConfirm confirm = next(fill, WithdrawConfirm.class);
        // Amount and fee are checked together, e.g. "100.00元 | 2.00" for the quick withdrawal.
        assertEquals(amount + "元 | " + fee, text(confirm, R.id.amount) + " | " + text(confirm, R.id.withdraw_charge));
        click(confirm, R.id.btn_next);
        WithDrawPayActivity pay = next(confirm, WithDrawPayActivity.class);
        // Only the normal withdrawal first tries a wrong password, and it waits for the retry
        // status before the right one.
        if (!quick) {
            payPassword(pay, "654321");
            waitFor("the refusal", () -> text(pay, R.id.title_status).equals("密码错误,请重新输入"));
        }
        payPassword(pay, "123456");
        waitFor("the withdrawal", () -> text(pay, R.id.title_status).equals("支付成功"));
        returned(pay);
        returned(confirm);
        returned(fill);
        returned(manager);
    }

    @Test
    public void withdrawNormallyAndQuickly() {
        MainActivity main = loginWithoutCards();
        // Both cards are added straight through the backend; the first added shows as card0, as
        // the withdrawal records below bear out.
        ask("addcard", "crdno=6222021001998877665&provcd=440000&citycd=5810&bnkcd=102&lbnkno=102581000013&bnkusernm=周八");
        ask("addcard", "crdno=6217001234567890123&provcd=440000&citycd=5810&bnkcd=105&lbnkno=105581000017&bnkusernm=周八");
        BigDecimal before = balance();

        withdraw(main, R.id.card1, "50.00", false, "0.00");
        withdraw(main, R.id.card0, "100.00", true, "2.00");

        // Total taken: 50.00 with no fee, plus 100.00 with a 2.00 fee, is 152.00.
        BigDecimal after = before.subtract(new BigDecimal("152.00"));
        assertEquals(after, balance());
        // The home screen's total must show the new balance in plain form, with no exponent.
        waitFor("the new total", () -> text(main, R.id.today_collection_monty_tv).equals(after.toPlainString()));
        // The two newest withdrawals come quick one first: T0 with its fee and a done status, then
        // the normal T1 still in progress.
        JsonArray draws = ask("querydrawlist", "pageno=1&prepage=2").getAsJsonArray("REC");
        assertEquals("T0 100.00 2.00 622202******7665 已到账", draw(draws, 0));
        assertEquals("T1 50.00 0.00 621700******0123 处理中", draw(draws, 1));
    }

    private static String draw(JsonArray draws, int i) {
        JsonObject d = draws.get(i).getAsJsonObject();
        // Joins type, amount, fee, masked card and status with spaces into one comparable line.
        return String.join(" ", d.get("BUSTYP").getAsString(), d.get("TRANAMT").getAsString(),
                d.get("FEEAMT").getAsString(), d.get("CRDNO").getAsString(), d.get("TRANMSG").getAsString());
    }

    @Test
    public void aLoginElsewhereEndsTheSession() {
        MainActivity main = login(ME, "123456");
        accountTab(main);
        settled();
        // A second login, made directly on the backend with the MD5 of the password, is expected
        // to end the app's session, so its next request meets the login-expired dialog.
        post("login", "phonenum=" + ME + "&brand=7756&loginpwd=" + MD5.md5("123456"));
        CardManagerActivity manager = accountEntry(main, R.id.account_cash_card, CardManagerActivity.class);
        press(dialogWith("登录过期,请重新登录"), "确定");
        next(manager, LoginActivity.class);
        // Confirming the dialog opens the login screen and finishes the card manager.
        assertTrue(manager.isFinishing());
    }
}
