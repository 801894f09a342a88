/*
 * Backend stand-in (see Backend): paying, coupons bought, the wallet and bank cards.
 * A payment starts with the four pay objects the app's ZhiFuPicker reads: credit (the balance credit1,
 * paid at once), wechat (a WeChat Pay prepay order for the real SDK; with no WeChat here no payment ever
 * reports, so it stays unpaid), unionpay (the bank-card gateway's merchant data and the amount in fen;
 * paid once PayGateway holds the paid trade) and alipay (not offered). settle() completes one.
 * Tables: couponlogs    id, mid, couponid, total, money, logno ("" = free), status "0"|"1", paytype
 *         rechargelogs  id, mid, logno, money, paytype, status "0"|"1", createtime ts
 *         withdrawals   id, mid, money, bankname, bankcard, realname, status "0" (to transfer), createtime ts
 *         banks         id, mid, accttype, acctno, idno, acctname, mobile, validdate, agreeid, bankcode, bankname
 *         creditrecords id, mid, num (signed), remark, createtime ts: a row for every change of credit1 (change())
 * Coupons owned are ShopServices' member_coupons; orders are ShopServices' orders (paytype 1 balance, 23 bank card).
 * Settings: syssets "payset" (gateway merchant) and "trade" (withdraw "1" allowed, withdrawmoney minimum
 * balance), wxpay (WeChat Pay merchant), in seed-pay.json.
 */
package standin;

import static standin.FarmServices.dec;
import static standin.ShopServices.money2;
import static standin.ShopServices.row;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Fail;

final class PayServices {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Order.Pay", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> o = unpaid(s, "orders", r.s("orderid"), m);
            Map<String, Object> reply = pay(s, m, dec(o.get("price")), Store.str(o.get("ordersn")), "商城订单");
            reply.put("ordersn", o.get("ordersn"));
            return reply;
        });
        b.on("App.Order.Complete", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> o = unpaid(s, "orders", r.s("orderid"), m);
            o.put("paytype", settle(s, m, r.s("type"), Store.str(o.get("ordersn")), dec(o.get("price")), "商城订单 " + o.get("ordersn")));
            o.put("status", "1");
            o.put("paytime", Store.now());
            return Backend.ok("msg", "支付成功");
        });

        b.on("App.Coupon.CouponInfo", r -> Backend.ok("info", coupon(s, r.s("id"))));
        b.on("App.Coupon.Pay", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> c = coupon(s, r.s("couponid"));
            int total = r.i("total", 0);
            if (total < 1) throw new Fail("购买数量至少为1");
            if (dec(c.get("getendtime")) < dec(Store.now())) throw new Fail("该优惠券已截止领取");
            if ("1".equals(c.get("isvip")) && !"1".equals(Store.str(m.get("isvip")))) throw new Fail("该优惠券仅限VIP会员购买");
            int owned = s.where("member_coupons", mc -> m.get("id").equals(mc.get("mid")) && c.get("id").equals(mc.get("couponid"))).size();
            if (owned + total > dec(c.get("getmax"))) throw new Fail("每人限领" + c.get("getmax") + "张");
            double money = dec(c.get("money")) * total;
            Map<String, Object> log = s.insert("couponlogs", row("mid", m.get("id"), "couponid", c.get("id"), "total", total,
                    "money", money2(money), "status", "0", "paytype", "0", "createtime", Store.now()));
            log.put("logno", money > 0 ? "YH" + log.get("createtime") + log.get("id") : "");
            Map<String, Object> reply = pay(s, m, money, Store.str(log.get("logno")), "优惠券 " + c.get("couponname"));
            reply.put("logid", log.get("id"));
            reply.put("logno", log.get("logno"));
            return reply;
        });
        b.on("App.Coupon.Payresult", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> log = unpaid(s, "couponlogs", r.s("logid"), m);
            Map<String, Object> c = coupon(s, Store.str(log.get("couponid")));
            double money = dec(log.get("money"));
            if (money > 0) log.put("paytype", settle(s, m, r.s("type"), Store.str(log.get("logno")), money, "购买优惠券 " + c.get("couponname")));
            log.put("status", "1");
            for (int i = 0; i < dec(log.get("total")); i++) {
                s.insert("member_coupons", row("mid", m.get("id"), "couponid", c.get("id"), "status", "0", "gettime", Store.now()));
            }
            return Backend.ok();
        });
        b.on("App.Coupon.GetMyList", r -> {
            // cate 1 unused, 2 used; each owned coupon with its catalogue fields
            String status = r.i("cate", 1) == 2 ? "1" : "0";
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> mc : s.where("member_coupons", mc -> r.s("mid").equals(mc.get("mid")) && status.equals(mc.get("status")))) {
                Map<String, Object> item = new LinkedHashMap<>(coupon(s, Store.str(mc.get("couponid"))));
                item.putAll(row("id", mc.get("id"), "couponid", mc.get("couponid"), "gettime", mc.get("gettime")));
                items.add(item);
            }
            return FarmServices.page(r, items);
        });

        b.on("App.Member.Recharge", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            String type = r.s("paytype");
            if (!type.equals("wechat") && !type.equals("unionpay")) throw new Fail("请选择充值方式");
            double money = dec(r.s("money"));
            if (money <= 0) throw new Fail("请输入正确的充值金额");
            Map<String, Object> log = s.insert("rechargelogs", row("mid", m.get("id"), "money", money2(money), "paytype", type,
                    "status", "0", "createtime", Store.now()));
            log.put("logno", "CZ" + log.get("createtime") + log.get("id"));
            Map<String, Object> reply = pay(s, m, money, Store.str(log.get("logno")), "管家币充值");
            reply.putAll(row("logid", log.get("id"), "logno", log.get("logno"), "type", type, "money", log.get("money")));
            return reply;
        });
        b.on("App.Member.Payresult", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> log = unpaid(s, "rechargelogs", r.s("logid"), m);
            if (r.s("type").equals("credit")) throw new Fail("不支持的支付方式");
            double money = dec(log.get("money"));
            log.put("paytype", settle(s, m, r.s("type"), Store.str(log.get("logno")), money, null));
            log.put("status", "1");
            change(s, m, money, "充值");
            return Backend.ok("msg", "充值成功");
        });
        b.on("App.Member.CreditRecord", r -> {
            List<Map<String, Object>> rows = s.where("creditrecords", c -> r.s("mid").equals(c.get("mid")));
            Collections.reverse(rows);
            return FarmServices.page(r, rows);
        });
        b.on("App.Member.Withdraw", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> sets = s.first("syssets", "type", "trade");
            if (!"1".equals(sets.get("withdraw"))) throw new Fail("暂未开放提现");
            String bankcard = r.need("bankcard", "请输入开户账号");
            String bankname = r.need("bankname", "请输入开户银行");
            String realname = r.need("realname", "请输入开户名称");
            double money = dec(r.s("money"));
            double balance = dec(m.get("credit1"));
            if (money <= 0) throw new Fail("请输入提现金额");
            if (balance < dec(sets.get("withdrawmoney")) || money > balance) throw new Fail("提现金额超出可提现金额");
            change(s, m, -money, "提现到" + bankname);
            s.insert("withdrawals", row("mid", m.get("id"), "money", money2(money), "bankname", bankname, "bankcard", bankcard,
                    "realname", realname, "status", "0", "createtime", Store.now()));
            return Backend.ok("msg", "提现申请已提交");
        });

        b.on("App.Member.AddMemberBank", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            String agreeid = r.need("agreeid", "请先签约银行卡");
            if (s.first("banks", "agreeid", agreeid) != null) throw new Fail("该银行卡已绑定");
            Map<String, Object> bank = row("mid", m.get("id"), "createtime", Store.now());
            for (String k : new String[] {"accttype", "acctno", "idno", "acctname", "mobile", "validdate", "agreeid", "bankcode", "bankname"}) {
                bank.put(k, r.s(k));
            }
            s.insert("banks", bank);
            return Backend.ok("msg", "绑卡成功");
        });
        b.on("App.Member.GetBankList", r -> Backend.ok("items", s.where("banks", k -> r.s("mid").equals(k.get("mid")))));
        b.on("App.Member.DelBank", r -> {
            if (!s.table("banks").removeIf(k -> k.get("id").equals(r.s("bankid")) && k.get("mid").equals(r.s("mid")))) {
                throw new Fail("银行卡不存在");
            }
            return Backend.ok();
        });
    }

    /** A payment's start: code 1, the money and the four pay objects for paying it under the number `no`. */
    static Map<String, Object> pay(Store s, Map<String, Object> m, double money, String no, String subject) throws Exception {
        Map<String, Object> set = s.first("syssets", "type", "payset");
        Map<String, Object> wx = s.table("wxpay").get(0);
        Map<String, Object> wechat = row("appid", wx.get("appid"), "noncestr", Long.toHexString(RANDOM.nextLong()),
                "package", "Sign=WXPay", "partnerid", wx.get("mchid"), "prepayid", "wx" + Store.now() + no, "timestamp", Store.now());
        wechat.put("paySign", PayGateway.sign(wechat, Store.str(wx.get("key"))));
        wechat.putAll(row("success", true, "current", "", "message", ""));
        return Backend.ok("money", money2(money),
                "credit", row("success", true, "current", Store.str(m.getOrDefault("credit1", "0.00")), "message", ""),
                "wechat", wechat,
                "alipay", row("success", false, "current", "", "message", "暂未开通"),
                "unionpay", row("success", true, "message", "", "cusid", set.get("unionpay_merchid"), "appid", set.get("unionpay_appid"),
                        "key", set.get("unionpay_sign"), "orderid", no, "amount", fen(money), "subject", subject,
                        "trxreserve", "", "notifyurl", set.get("unionpay_notifyurl")));
    }

    /**
     * Completes a payment by type, returning the paytype: credit pays from the balance now (1); unionpay
     * is complete once the gateway holds the paid trade of `no` (23); WeChat never reports here.
     */
    static String settle(Store s, Map<String, Object> m, String type, String no, double money, String remark) {
        if (type.equals("credit")) {
            if (dec(m.get("credit1")) < money) throw new Fail("管家币余额不足");
            change(s, m, -money, remark);
            return "1";
        }
        if (type.equals("unionpay") && PayGateway.paid(s, no, fen(money))) return "23";
        if (type.equals("unionpay") || type.equals("wechat")) throw new Fail("未收到支付结果，尚未支付");
        throw new Fail("不支持的支付方式");
    }

    /** Changes the member's balance by num and writes the statement row. */
    static void change(Store s, Map<String, Object> m, double num, String remark) {
        m.put("credit1", money2(dec(m.get("credit1")) + num));
        s.insert("creditrecords", row("mid", m.get("id"), "num", (num > 0 ? "+" : "") + money2(num), "remark", remark,
                "createtime", Store.now()));
    }

    private static Map<String, Object> unpaid(Store s, String table, String id, Map<String, Object> m) {
        Map<String, Object> row = s.byId(table, id);
        if (row == null || !m.get("id").equals(row.get("mid"))) throw new Fail("订单不存在");
        if (!"0".equals(row.get("status"))) throw new Fail("订单已支付或已关闭");
        return row;
    }

    private static Map<String, Object> coupon(Store s, String id) {
        Map<String, Object> c = s.byId("coupons", id);
        if (c == null) throw new Fail("优惠券不存在");
        return c;
    }

    private static String fen(double money) {
        return String.valueOf(Math.round(money * 100));
    }
}
