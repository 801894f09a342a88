/*
 * Robolectric tests drive the app's payment screens from end to end, then check the rows that the
 * backend calls left in the store reached through StandIn.store(). Each test logs a farmer in
 * through payer or login, which write the pay password and balance straight onto the member row.
 * It then builds the screens it needs, taps through them, and uses StandIn.idleUntil to wait for a
 * toast, dialog or finished screen that marks the end of the asynchronous work. The helpers at the
 * bottom hold the steps several tests share: placing an order up to the pay-method dialog,
 * choosing a method and password, binding a card, paying by card with an SMS code, and reading
 * orders, coupons and statements back from the store. PayGateway.pays is static state that card
 * payments read, and the @After method turns it back off after each test.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.call;
import static com.alviria.kanjihui.StandIn.count;
import static com.alviria.kanjihui.StandIn.find;
import static com.alviria.kanjihui.StandIn.row;
import static com.alviria.kanjihui.StandIn.store;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alviria.kanjihui.my.MyFragment;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.PayGateway;
import standin.Store;

/** Paying orders, coupons, the butler-coin wallet and bank cards. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Toast text shown once an SMS code is sent; bindCard and payCode wait for it before typing a
     * code.
     */
    private static final String SENT = "短信验证码已发送";

    /**
     * Runs after every test, so a test that lets the gateway pay cannot make card payments succeed
     * in later tests run in the same JVM.
     */
    @After
    public void gatewayRefusesAgain() {
        PayGateway.pays = false;
    }

    @Test
    public void payOrder() {
        // The balance is 200.00 and the order is 135.00, so after paying the member keeps 200.00 -
        // 135.00 = 65.00 and the newest statement row records -135.00.
        String mid = payer("13912005601", "200.00");
        ActivityCommitOrder commit = buy(mid, "12");
        Dialog methods = ShadowDialog.getLatestDialog();
        assertEquals("支付金额：￥135.00", text(methods.getWindow().getDecorView(), R.id.zhifu_money_title));
        // One method in the pay-method dialog is hidden for this order, so it cannot be picked.
        assertEquals(View.GONE, methods.findViewById(R.id.zhifufangshi_zhifubao).getVisibility());
        // Confirming before any method is checked is refused with the choose-method toast.
        methods.findViewById(R.id.queding_btn).performClick();
        assertEquals(commit.getString(R.string.xuanze_zhifufangshi), StandIn.toast());
        pick(R.id.zhifufangshi_guanjiabi, "123456");
        // The commit screen finishes only after the payment call has answered.
        StandIn.idleUntil(commit::isFinishing);
        assertEquals(commit.getString(R.string.zhifu_chenggong), StandIn.toast());
        Map<String, Object> order = orders(mid).get(0);
        assertEquals("1", order.get("status"));
        // paytype 1 is what a wallet payment records; compare 23 for a card in payWithBoundCard.
        assertEquals("1", order.get("paytype"));
        assertEquals("65.00", member(mid).get("credit1"));
        assertEquals("-135.00", statement(mid).get(0).get("num"));
    }

    @Test
    public void payOrderRefusals() {
        // A balance of 100.00 is below the 135.00 price; the wrong password is tried first, so the
        // balance check is only reached on the second attempt.
        String mid = payer("13912005602", "100.00");
        ActivityCommitOrder commit = buy(mid, "12");
        pick(R.id.zhifufangshi_guanjiabi, "000000");
        StandIn.idleUntil(commit::isFinishing);
        assertEquals("支付密码错误", StandIn.toast());
        // A refused payment still finishes the commit screen and opens the order's detail, with
        // the order id as the orderid extra.
        Intent detail = shadowOf(commit).getNextStartedActivity();
        assertEquals(ActivityOrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(orders(mid).get(0).get("id"), detail.getStringExtra("orderid"));

        // paid again from my orders: 100.00 does not cover 135.00
        ActivityMyDingDan mine = Robolectric.buildActivity(ActivityMyDingDan.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.dingdan_listview);
        // Waits for both list items before the order's row is looked up by its goods name.
        StandIn.idleUntil(() -> count(rows) == 2);
        row(rows, "正大蛋鸡料").findViewById(R.id.fukuan_txt).performClick();
        StandIn.idleUntil(() -> showing(R.id.zhifufangshi_radiogroup));
        pick(R.id.zhifufangshi_guanjiabi, "123456");
        StandIn.idleUntil(() -> "管家币余额不足".equals(StandIn.toast()));
        // The refused payment leaves the order at status 0 and the balance untouched at 100.00.
        assertEquals("0", orders(mid).get(0).get("status"));
        assertEquals("100.00", member(mid).get("credit1"));
    }

    @Test
    public void payOrderByWeChatStaysUnpaid() {
        // The WeChat pick is still followed by the password dialog, because pick always confirms
        // one.
        String mid = payer("13912005603", "0.00");
        ActivityCommitOrder commit = buy(mid, "12");
        pick(R.id.zhifufangshi_weixin, "123456");
        // the PayReq reaches the SDK, which finds no WeChat app; the screen just stays
        StandIn.idleUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed")));
        // With the SDK's send refused, the screen neither finishes nor starts another activity.
        assertFalse(commit.isFinishing());
        assertNull(shadowOf(commit).getNextStartedActivity());

        // WeChat's answer reaches WXPayEntryActivity: event 24 makes the screen complete the order by
        // WeChat, which the backend has no payment for
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        // An errCode of 0 is the SDK's success code.
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        StandIn.idleUntil(commit::isFinishing);
        // The commit screen finishes, yet the order stays at status 0 because the store holds no
        // payment for it.
        assertEquals("0", orders(mid).get(0).get("status"));
    }

    @Test
    public void payWithBoundCard() {
        // A balance of 0.00 keeps the wallet out of this test; the card bound by card() is the
        // only row in the card list that the payment opens.
        String mid = payer("13912008001", "0.00");
        card(mid, "6222020200008001", "中国工商银行");
        ActivityCommitOrder commit = buy(mid, "12");
        pick(R.id.zhifufangshi_yinhangka, "123456");
        // peek only checks that a screen was started, without taking the intent off the queue.
        StandIn.idleUntil(() -> shadowOf(commit).peekNextStartedActivity() != null);
        ActivityYinHangKaList list = StandIn.next(commit, ActivityYinHangKaList.class);
        YinHangKaZhiFu pay = payByCard(list, "中国工商银行");
        assertEquals("订单号：" + orders(mid).get(0).get("ordersn"), text(pay, R.id.dingdanhaoma));
        // The card screen shows the amount with one decimal, as 135.0, while the store keeps
        // 135.00.
        assertEquals("135.0元", text(pay, R.id.zhifujine_txt));
        // Confirming before any SMS code is typed is refused with the check-code hint.
        pay.findViewById(R.id.querenzhifu).performClick();
        assertEquals(pay.getString(R.string.hint_check_code), StandIn.toast());

        // the gateway stand-in refuses the payment
        payCode(pay);
        StandIn.idleUntil(() -> "交易失败：银行卡扣款未成功".equals(StandIn.toast()));
        assertEquals("0", orders(mid).get(0).get("status"));

        // From here the gateway accepts, so the second code completes the payment.
        PayGateway.pays = true;
        payCode(pay);
        StandIn.idleUntil(commit::isFinishing);
        // A successful card payment finishes both the card list and the commit screen.
        assertTrue(list.isFinishing());
        assertEquals("1", orders(mid).get(0).get("status"));
        // paytype 23 records a card payment, against 1 for the wallet in payOrder.
        assertEquals("23", orders(mid).get(0).get("paytype"));
    }

    @Test
    public void couponCentre() {
        MainActivity main = home("13912006101");
        my(main).findViewById(R.id.youhuiquan_txt).performClick();
        ActivityYouHuiQuanCenter centre = StandIn.next(main, ActivityYouHuiQuanCenter.class);
        RecyclerView rows = centre.findViewById(R.id.youhuiquan_listview);
        StandIn.idleUntil(() -> count(rows) == 2);
        assertEquals("￥1.00", text(row(rows, "新城疫疫苗满减券"), R.id.price_txt));
        // Looked up only to show that the second coupon is listed; its price is not checked.
        row(rows, "蛋鸡料立减券");
        // The title bar's right text opens the user's own coupons.
        centre.findViewById(R.id.right_txt).performClick();
        StandIn.next(centre, ActivityWoDeYouHuiQuan.class);

        // The VIP screen is built directly and lists a single coupon priced 0.00.
        ActivityVIPXinXI menu = Robolectric.buildActivity(ActivityVIPXinXI.class).setup().get();
        menu.findViewById(R.id.vip_youhuiquan_txt).performClick();
        ActivityVIPYouHuiQuan vip = StandIn.next(menu, ActivityVIPYouHuiQuan.class);
        RecyclerView vipRows = vip.findViewById(R.id.youhuiquan_listview);
        StandIn.idleUntil(() -> count(vipRows) == 1);
        assertEquals("￥0.00", text(row(vipRows, "会员饲料券"), R.id.price_txt));
    }

    @Test
    public void buyCoupon() {
        // The balance is 10.00, so two coupons at 1.00 each cost 2.00, which leaves 8.00 and a
        // -2.00 statement row.
        String mid = payer("13912006201", "10.00");
        ActivityYouHuiQuanCenter centre = Robolectric.buildActivity(ActivityYouHuiQuanCenter.class).setup().get();
        RecyclerView rows = centre.findViewById(R.id.youhuiquan_listview);
        StandIn.idleUntil(() -> count(rows) == 2);
        row(rows, "新城疫疫苗满减券").findViewById(R.id.lingqu_btn).performClick();
        ActivityYouHuiQuanXiangQing detail = StandIn.next(centre, ActivityYouHuiQuanXiangQing.class);
        StandIn.idleUntil(() -> "1".equals(text(detail, R.id.count_txt)));
        assertEquals("￥1.00", text(detail, R.id.jiage_txt));
        assertEquals("每人限领10张", text(detail, R.id.lingqu_xianzhi));
        // The count starts at 1, so subtracting is refused with a toast.
        detail.findViewById(R.id.iv_edit_subtract).performClick();
        assertEquals("不能再减少了", StandIn.toast());
        // Adding makes the count 2, which the pay dialog turns into 2 x 1.00 = 2.00.
        detail.findViewById(R.id.iv_edit_add).performClick();
        detail.findViewById(R.id.goumai_btn).performClick();
        StandIn.idleUntil(() -> showing(R.id.zhifufangshi_radiogroup));
        assertEquals("支付金额：￥2.00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.zhifu_money_title));
        pick(R.id.zhifufangshi_guanjiabi, "123456");
        StandIn.idleUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.goumai_chenggong_youhuiquan), StandIn.toast());
        // Both bought coupons land as unused rows with status 0.
        assertEquals(2, owned(mid, "0").size());
        assertEquals("8.00", member(mid).get("credit1"));
        assertEquals("-2.00", statement(mid).get(0).get("num"));
    }

    @Test
    public void couponRules() {
        // Coupon 3 is free, sold only to VIPs, and limited to 2 per member.
        String mid = payer("13912006202", "0.00");
        ActivityYouHuiQuanXiangQing detail = coupon("3");
        detail.findViewById(R.id.goumai_btn).performClick();
        StandIn.idleUntil(() -> "该优惠券仅限VIP会员购买".equals(StandIn.toast()));
        // a VIP gets the free coupon at once, without paying, up to the limit of 2
        member(mid).put("isvip", 1);
        detail.findViewById(R.id.goumai_btn).performClick();
        StandIn.idleUntil(detail::isFinishing);
        assertEquals(1, owned(mid, "0").size());
        ActivityYouHuiQuanXiangQing again = coupon("3");
        // A count of 2 on top of the one already owned would make 3, above the limit of 2, so the
        // purchase is refused.
        again.findViewById(R.id.iv_edit_add).performClick();
        again.findViewById(R.id.goumai_btn).performClick();
        StandIn.idleUntil(() -> "每人限领2张".equals(StandIn.toast()));
        // With the saved user marked as having no name, the next tap asks for the profile in a
        // dialog instead of buying.
        CommonUtils.saveUserHasName(again.getSharedPreferences(CommonUtils.USER_INFO, 0), false);
        again.findViewById(R.id.goumai_btn).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message).contains("完善个人信息"));
    }

    @Test
    public void myCoupons() {
        String mid = login("13912006301");
        // The rows are inserted straight into the store: coupon 1 unused with status 0, coupon 2
        // used with status 1.
        store().insert("member_coupons", Map.of("mid", mid, "couponid", "1", "status", "0", "gettime", Store.now()));
        store().insert("member_coupons", Map.of("mid", mid, "couponid", "2", "status", "1", "gettime", Store.now()));
        ActivityWoDeYouHuiQuan mine = Robolectric.buildActivity(ActivityWoDeYouHuiQuan.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.youhuiquan_listview);
        // Only the unused coupon shows in the default tab.
        StandIn.idleUntil(() -> count(rows) == 1);
        View unused = row(rows, "新城疫疫苗满减券");
        assertEquals("立减5.00元", text(unused, R.id.des_txt));
        // Using the coupon opens the detail page of goods id 1.
        unused.findViewById(R.id.qushiyong_btn).performClick();
        assertEquals("1", StandIn.next(mine, ActivityShangPinDetail.class).getIntent().getStringExtra("id"));
        mine.findViewById(R.id.yishiyong_radiobtn).performClick();
        StandIn.idleUntil(() -> find(rows, "蛋鸡料立减券") != null);
        // In the used tab, the row hides its use button.
        assertEquals(View.GONE, row(rows, "蛋鸡料立减券").findViewById(R.id.qushiyong_btn).getVisibility());
    }

    @Test
    public void rechargeWallet() {
        // Starting from 50.00, a 100 top-up by card ends at 150.00 with a +100.00 statement row.
        String mid = payer("13912006401", "50.00");
        card(mid, "6217000000006401", "中国建设银行");
        MainActivity main = home(null);
        ActivityGuanJiaBi wallet = wallet(main, "50.00");
        // methods and refusals pair up by index: index 0 submits with nothing checked, and each
        // later check is followed by the refusal for that choice. The card choice is refused only
        // because no amount has been typed yet.
        int[] methods = {0, R.id.zhifubao_radiobtn, R.id.yinhangka_radiobtn};
        String[] refusals = {wallet.getString(R.string.xuanze_chongzhifangshi), "此功能暂时还没有开放", wallet.getString(R.string.input_chongzhijine)};
        for (int i = 0; i < methods.length; i++) {
            if (methods[i] != 0) ((RadioGroup) wallet.findViewById(R.id.chongzhifangshi_radiogroup)).check(methods[i]);
            wallet.findViewById(R.id.tijiao_btn).performClick();
            assertEquals(refusals[i], StandIn.toast());
        }
        ((EditText) wallet.findViewById(R.id.chongzhi_jine_edit)).setText("100");
        wallet.findViewById(R.id.tijiao_btn).performClick();
        StandIn.idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        ActivityYinHangKaList list = StandIn.next(wallet, ActivityYinHangKaList.class);
        YinHangKaZhiFu pay = payByCard(list, "中国建设银行");
        // The card screen shows the recharge amount of 100 with one decimal.
        assertEquals("100.0元", text(pay, R.id.zhifujine_txt));
        PayGateway.pays = true;
        payCode(pay);
        StandIn.idleUntil(wallet::isFinishing);
        assertEquals("150.00", member(mid).get("credit1"));
        assertEquals("+100.00", statement(mid).get(0).get("num"));
    }

    @Test
    public void walletStatement() {
        String mid = login("13912006501");
        for (int i = 1; i <= 12; i++) {
            // Records +1.00 to +12.00 are inserted in order, so +12.00 is the newest.
            store().insert("creditrecords", Map.of("mid", mid, "num", "+" + i + ".00", "remark", "充值", "createtime", Store.now()));
        }
        ActivityGuanJiaBi wallet = Robolectric.buildActivity(ActivityGuanJiaBi.class).setup().get();
        wallet.findViewById(R.id.right_txt).performClick();
        ActivityGuanJiaBiMingXi statement = StandIn.next(wallet, ActivityGuanJiaBiMingXi.class);
        RecyclerView list = statement.findViewById(R.id.guanjiabi_mingxi_listview);
        // The first load shows 10 records plus one extra list item; the extra item stays, so after
        // the rest load the count is 12 + 1.
        StandIn.idleUntil(() -> count(list) == 10 + 1);
        assertEquals("充值", text(row(list, "+12.00"), R.id.mingxi_beizhu));
        // The scrolls reach the end of the list so that the page holding the last two records is
        // loaded.
        list.scrollBy(0, 5000);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        StandIn.idleUntil(() -> count(list) == 12 + 1);
    }

    @Test
    public void withdraw() {
        // 150.00 is above the 100.00 minimum, so the whole balance can be withdrawn.
        String mid = payer("13912006601", "150.00");
        ActivityGuanJiaBi wallet = wallet(home(null), "150.00");
        wallet.findViewById(R.id.tixian_btn).performClick();
        ActivityGuanJiaBiTiXian out = StandIn.next(wallet, ActivityGuanJiaBiTiXian.class);
        StandIn.idleUntil(() -> "可提现金额：150.00元".equals(text(out, R.id.ketixian_jine_txt)));
        assertEquals("管家币余额：150.00", text(out, R.id.guanjiabi_yue_txt));
        // hints, fields and values pair up by index: each submit is refused with the hint for the
        // first empty field, which the loop then fills.
        int[] hints = {R.string.kaihu_zhanghao_hint, R.string.kaihu_yinhang_hint, R.string.kaihu_mingcheng_hint, R.string.tixian_jine_hint};
        int[] fields = {R.id.kaihu_zhanghao_edit, R.id.kaihu_yinhang_edit, R.id.kaihu_mingcheng_edit, R.id.tixian_jine_edit};
        String[] values = {"6222020200006601", "工商银行石家庄分行", "测试养殖户", "200"};
        for (int i = 0; i < hints.length; i++) {
            out.findViewById(R.id.commit).performClick();
            assertEquals(out.getString(hints[i]), StandIn.toast());
            ((EditText) out.findViewById(fields[i])).setText(values[i]);
        }
        out.findViewById(R.id.commit).performClick();
        // An amount of 200 exceeds the 150.00 available and is refused.
        assertEquals(out.getString(R.string.tixian_jine_duole), StandIn.toast());
        ((EditText) out.findViewById(R.id.tixian_jine_edit)).setText(".");
        // A lone dot is no number, so the amount hint is shown again.
        out.findViewById(R.id.commit).performClick();
        assertEquals(out.getString(R.string.tixian_jine_hint), StandIn.toast());
        ((EditText) out.findViewById(R.id.tixian_jine_edit)).setText("100");
        out.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(out::isFinishing);
        assertEquals(out.getString(R.string.tixian_shenqing_success), StandIn.toast());
        // The wallet screen underneath refreshes to 150.00 - 100.00 = 50.00.
        StandIn.idleUntil(() -> "50.00".equals(text(wallet, R.id.guanjiabi_yue_txt)));
        assertEquals("-100.00", statement(mid).get(0).get("num"));
        // The withdrawal row records the 100.00 that was asked for.
        assertEquals("100.00", store().where("withdrawals", w -> mid.equals(w.get("mid"))).get(0).get("money"));
    }

    @Test
    public void withdrawNeedsProfileAndMinimum() {
        // 80.00 is below the 100.00 minimum.
        payer("13912006602", "80.00");
        ActivityGuanJiaBi wallet = wallet(home(null), "80.00");
        wallet.findViewById(R.id.tixian_btn).performClick();
        ActivityGuanJiaBiTiXian out = StandIn.next(wallet, ActivityGuanJiaBiTiXian.class);
        // below the minimum of 100.00 nothing can be withdrawn
        StandIn.idleUntil(() -> "可提现金额：0.00元".equals(text(out, R.id.ketixian_jine_txt)));
        // With the name flag cleared, the withdraw button shows the profile dialog and starts no
        // screen.
        CommonUtils.saveUserHasName(wallet.getSharedPreferences(CommonUtils.USER_INFO, 0), false);
        wallet.findViewById(R.id.tixian_btn).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message).contains("完善个人信息"));
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void bindCard() {
        String mid = login("13912007801");
        QianYueYinHangKa bind = bindScreen(cardList(home(null)));
        fill(bind, "6225750000007801", "测试养殖户", "130102199001017801", "13912007801");
        // Choosing the credit card makes the expiry and CVV2 fields required, so they are filled
        // before a code is asked for.
        bind.findViewById(R.id.xinyongka_radiobtn).performClick();
        ((EditText) bind.findViewById(R.id.youxiaoqi_edit)).setText("1230");
        ((EditText) bind.findViewById(R.id.cvv2_edit)).setText("123");
        bind.findViewById(R.id.register_send_phone_identifying_code_btn).performClick();
        StandIn.idleUntil(() -> SENT.equals(StandIn.toast()));
        ((EditText) bind.findViewById(R.id.user_yanzhengma_edit)).setText("wrong");
        // A wrong code is refused before the real one is typed.
        bind.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(() -> "短信验证码错误".equals(StandIn.toast()));
        ((EditText) bind.findViewById(R.id.user_yanzhengma_edit)).setText(smsCode());
        bind.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(bind::isFinishing);
        assertEquals(bind.getString(R.string.bangkachenggong), StandIn.toast());
        Map<String, Object> bank = store().where("banks", k -> mid.equals(k.get("mid"))).get(0);
        // No field on the form names the bank, yet the bank row holds one; accttype 02 follows the
        // credit choice, against the 00 that card() binds.
        assertEquals("招商银行", bank.get("bankname"));
        assertEquals("02", bank.get("accttype"));
        // The bank row's agreeid links it to the gateway agreement that holds the card number.
        assertEquals("6225750000007801", store().first("qpay_agreements", "agreeid", bank.get("agreeid")).get("acctno"));
    }

    @Test
    public void bindCardNeedsEveryField() {
        login("13912007802");
        QianYueYinHangKa bind = bindScreen(cardList(home(null)));
        // There are eight hints but only seven fields: each submit shows the hint for the first
        // missing entry and the loop then fills it, while the last hint, for CVV2, is only checked
        // and never filled.
        int[] hints = {R.string.yinhangkahao_hint, R.string.kaihumingcheng_hint, R.string.zhengjianhaoma_hint,
                R.string.shoujihaoma_hint, R.string.kaleixing_hint, R.string.hint_check_code, R.string.youxiaoqi_hint, R.string.cvv2_hint};
        int[] fields = {R.id.yinhangkahao_edit, R.id.kaihumingcheng_edit, R.id.zhengjianhaoma_edit, R.id.shoujihaoma_edit,
                R.id.xinyongka_radiobtn, R.id.user_yanzhengma_edit, R.id.youxiaoqi_edit};
        for (int i = 0; i < hints.length; i++) {
            bind.findViewById(R.id.commit).performClick();
            assertEquals(bind.getString(hints[i]), StandIn.toast());
            // Text fields get "1" and the credit radio button is clicked; that click is what adds
            // the expiry and CVV2 checks.
            View field = i < fields.length ? bind.findViewById(fields[i]) : null;
            if (field instanceof EditText) ((EditText) field).setText("1");
            else if (field != null) field.performClick();
        }
        // The credit-card block stays shown because the credit choice was made.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.xinyongka_xinxi).getVisibility());
    }

    @Test
    public void listAndUnbindCards() {
        String mid = login("13912007901");
        card(mid, "6228480000007901", "中国农业银行");
        ActivityYinHangKaList list = cardList(home(null));
        RecyclerView cards = list.findViewById(R.id.yinhangka_listview);
        StandIn.idleUntil(() -> count(cards) == 1);
        View row = row(cards, "中国农业银行");
        // card() binds with accttype 00, which the list shows as a savings card.
        assertEquals("储蓄卡", text(row, R.id.yinhangka_leixing_txt));
        assertEquals("6228480000007901", text(row, R.id.yinhang_kahao_name));
        // Opening the bind screen once proves the list has loaded its pay settings; in this list
        // the unbind button is usable, unlike the list opened for paying.
        bindScreen(list);
        row.findViewById(R.id.jiechubangding_btn).performClick();
        StandIn.idleUntil(() -> list.getString(R.string.jiebangchenggong).equals(StandIn.toast())
                && list.findViewById(R.id.rl_no_contant).getVisibility() == View.VISIBLE);
        // Unbinding removes the bank row and also the gateway agreement that card() created under
        // AG plus the card number.
        assertTrue(store().where("banks", k -> mid.equals(k.get("mid"))).isEmpty());
        assertNull(store().first("qpay_agreements", "agreeid", "AG6228480000007901"));
    }

    private static Map<String, Object> member(String mid) {
        // The store's own row for the member; tests change it in place to set the balance, pay
        // password or VIP flag.
        return store().byId("members", mid);
    }

    /** StandIn.loginFarmer, the main screen the login started left unbuilt (tests build what they need). */
    private static String login(String mobile) {
        String mid = StandIn.loginFarmer(mobile);
        // Drains every activity start queued on the application, such as the main screen opened by
        // the login, so later getNextStartedActivity checks only see starts made by the test.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return mid;
    }

    /** A logged-in farmer with pay password 123456 and the balance. */
    private static String payer(String mobile, String credit1) {
        String mid = login(mobile);
        // Writes the pay password and balance straight onto the member row, bypassing any screen.
        member(mid).put("paypassword", "123456");
        member(mid).put("credit1", credit1);
        return mid;
    }

    /** MainActivity of the farmer logged in (a new one if mobile is given). */
    private static MainActivity home(String mobile) {
        // With null, no login happens and the farmer already logged in is used.
        if (mobile != null) login(mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View my(MainActivity main) {
        View my = main.findFragment(MyFragment.class).getView();
        // Waits for the VIP label to become visible, which shows the page has loaded the member,
        // before any of its entries is tapped.
        StandIn.idleUntil(() -> my.findViewById(R.id.is_vip_txt).getVisibility() == View.VISIBLE);
        return my;
    }

    private static ActivityGuanJiaBi wallet(MainActivity main, String balance) {
        my(main).findViewById(R.id.guanjiabi_txt).performClick();
        ActivityGuanJiaBi wallet = StandIn.next(main, ActivityGuanJiaBi.class);
        // Waits until the shown balance matches, so callers know the wallet has loaded.
        StandIn.idleUntil(() -> balance.equals(text(wallet, R.id.guanjiabi_yue_txt)));
        return wallet;
    }

    private static ActivityYinHangKaList cardList(MainActivity main) {
        my(main).findViewById(R.id.my_yinhangka_txt).performClick();
        return StandIn.next(main, ActivityYinHangKaList.class);
    }

    /** The bind screen from the list's title bar, once the list has the pay settings. */
    private static QianYueYinHangKa bindScreen(ActivityYinHangKaList list) {
        // The tap is repeated inside the wait because taps made before the settings arrive start
        // nothing.
        StandIn.idleUntil(() -> {
            list.findViewById(R.id.right_txt).performClick();
            return shadowOf(list).peekNextStartedActivity() != null;
        });
        return StandIn.next(list, QianYueYinHangKa.class);
    }

    private static void fill(Activity a, String... values) {
        int[] fields = {R.id.yinhangkahao_edit, R.id.kaihumingcheng_edit, R.id.zhengjianhaoma_edit, R.id.shoujihaoma_edit};
        // values are matched to the four fields by position; fewer than four values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(values[i]);
    }

    /** A card bound as QianYueYinHangKa binds it: the gateway's agreement, then App.Member.AddMemberBank. */
    private static void card(String mid, String acctno, String bankname) {
        // The agreement id is AG followed by the card number, which listAndUnbindCards looks up
        // after unbinding.
        store().insert("qpay_agreements", Map.of("agreeid", "AG" + acctno, "acctno", acctno, "mobile", "13700000000"));
        call("service", "App.Member.AddMemberBank", "mid", mid, "accttype", "00", "acctno", acctno, "acctname", "测试养殖户",
                "agreeid", "AG" + acctno, "bankname", bankname);
    }

    /** Taps the card in the list (type 1) and returns the card payment screen it opens. */
    private static YinHangKaZhiFu payByCard(ActivityYinHangKaList list, String bankname) {
        RecyclerView cards = list.findViewById(R.id.yinhangka_listview);
        // Expects exactly one bound card in the list.
        StandIn.idleUntil(() -> count(cards) == 1);
        View card = row(cards, bankname);
        // When the list is opened for paying, the unbind button is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.jiechubangding_btn).getVisibility());
        card.performClick();
        return StandIn.next(list, YinHangKaZhiFu.class);
    }

    /** Asks the gateway for the payment's SMS code, types it and confirms. */
    private static void payCode(YinHangKaZhiFu pay) {
        // Counts the SMS rows first so the wait can tell a new code from an earlier one, because
        // payWithBoundCard calls this twice.
        int sent = store().table("qpay_sms").size();
        pay.findViewById(R.id.register_send_phone_identifying_code_btn).performClick();
        StandIn.idleUntil(() -> store().table("qpay_sms").size() > sent && SENT.equals(StandIn.toast()));
        ((EditText) pay.findViewById(R.id.user_yanzhengma_edit)).setText(smsCode());
        pay.findViewById(R.id.querenzhifu).performClick();
    }

    /** The code the gateway stand-in sent last. */
    private static String smsCode() {
        List<Map<String, Object>> sms = store().table("qpay_sms");
        // Takes the newest row; with no code sent yet, get(-1) throws.
        return (String) sms.get(sms.size() - 1).get("smscode");
    }

    /** The goods bought now to the default address: the order placed, its pay methods showing. */
    private static ActivityCommitOrder buy(String mid, String goodsid) {
        // Posts a default address for the member so the commit screen has a receiver; the wait
        // below checks that the receiver name appears.
        call("service", "App.Address.Post", "mid", mid, "realname", "收货人", "mobile", "13800000000", "province", "河北省",
                "city", "石家庄市", "area", "长安区", "address", "建设路1号", "isdefault", "1");
        ActivityShangPinDetail detail = Robolectric.buildActivity(ActivityShangPinDetail.class,
                new Intent().putExtra("id", goodsid)).setup().get();
        // Waits for the goods to load before buying.
        StandIn.idleUntil(() -> !text(detail, R.id.name_txt).isEmpty());
        detail.findViewById(R.id.goumai_btn).performClick();
        ActivityCommitOrder commit = StandIn.next(detail, ActivityCommitOrder.class);
        StandIn.idleUntil(() -> text(commit, R.id.shouhuoren_xinxi).contains("收货人"));
        // Placing the order opens the pay-method dialog, which callers reach through
        // ShadowDialog.getLatestDialog.
        commit.findViewById(R.id.btn_order).performClick();
        StandIn.idleUntil(() -> showing(R.id.zhifufangshi_radiogroup));
        return commit;
    }

    private static ActivityYouHuiQuanXiangQing coupon(String id) {
        ActivityYouHuiQuanXiangQing detail = Robolectric.buildActivity(ActivityYouHuiQuanXiangQing.class,
                new Intent().putExtra("id", id)).setup().get();
        // A count of 1 shows that the detail has loaded.
        StandIn.idleUntil(() -> "1".equals(text(detail, R.id.count_txt)));
        return detail;
    }

    /** Picks the method in the pay-method dialog, then confirms with the pay password. */
    private static void pick(int method, String password) {
        // The method dialog must be fetched before confirming, because confirming opens the
        // password dialog, which then becomes the latest.
        Dialog methods = ShadowDialog.getLatestDialog();
        ((RadioGroup) methods.findViewById(R.id.zhifufangshi_radiogroup)).check(method);
        methods.findViewById(R.id.queding_btn).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.shuru_mima)).setText(password);
        // Confirming the password starts the payment; callers wait for its outcome.
        check.findViewById(R.id.tv_logout_confirm).performClick();
    }

    private static boolean showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only for the latest dialog while it is showing and only if it contains the view, so
        // an earlier closed dialog does not count.
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    private static List<Map<String, Object>> orders(String mid) {
        // The member's orders; each test places one order and reads it as get(0).
        return store().where("orders", o -> mid.equals(o.get("mid")));
    }

    private static List<Map<String, Object>> owned(String mid, String status) {
        return store().where("member_coupons", c -> mid.equals(c.get("mid")) && status.equals(c.get("status")));
    }

    /** The member's statement, newest first. */
    private static List<Map<String, Object>> statement(String mid) {
        List<Map<String, Object>> rows = store().where("creditrecords", c -> mid.equals(c.get("mid")));
        // Reversing the rows from where puts the last inserted first, which is what get(0) in the
        // tests reads as the newest.
        java.util.Collections.reverse(rows);
        return rows;
    }
}
