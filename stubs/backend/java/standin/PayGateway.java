/*
 * Stand-in for the bank-card payment gateway (Allinpay "qpay" quick payment at
 * https://vsp.allinpay.com/apiweb/qpay/..., which cannot be had here). The hosts file sends that host to
 * the backend stand-in's server, whose exchange hands the POSTs to /apiweb/qpay/<op> here. Each request
 * is checked as the gateway checks it: the merchant (cusid and appid of the "payset" settings row, whose
 * unionpay_sign is the merchant key) and the sign of k.utils.QpayUtil (upper-case MD5 of the non-empty
 * fields and the key as "key", sorted by name, joined k=v&...). Binding a card works: agreeapply sends an
 * SMS code (printed on the console, kept in "qpay_sms" under its thpinfo), agreeconfirm checks it and
 * makes the agreement ("qpay_agreements"); unbind ends it. Payments (payapplyagree, payagreeconfirm) are
 * billing, which stays outside: they are answered unpaid (trxstatus not "0000") unless test code sets
 * `pays`; a paid one is kept in "qpay_trades", where the backend looks it up (paid()).
 * Card number prefixes name the bank ("qpay_banks" of seed-pay.json).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import standin.Backend.Fail;

public final class PayGateway {
    /** Whether payments go through; false (every payment refused) unless a test switches it on. */
    public static volatile boolean pays;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PayGateway() {
    }

    /** The JSON reply to a POST to /apiweb/qpay/<op>. */
    static String answer(Store s, String path, Backend.Req r) {
        Map<String, Object> reply;
        synchronized (s) {
            try {
                reply = handle(s, path.substring(path.lastIndexOf('/') + 1), r.fields);
            } catch (Fail f) {
                reply = ShopServices.row("retcode", "FAIL", "retmsg", f.getMessage());
            } catch (Exception e) {
                reply = ShopServices.row("retcode", "FAIL", "retmsg", String.valueOf(e));
            }
        }
        return Backend.GSON.toJson(reply);
    }

    /** Whether the gateway holds a paid trade of the order for the amount (in fen). */
    static boolean paid(Store s, String orderid, String amount) {
        return !s.where("qpay_trades", t -> orderid.equals(t.get("orderid")) && amount.equals(t.get("amount"))).isEmpty();
    }

    private static Map<String, Object> handle(Store s, String op, Map<String, String> f) throws Exception {
        Map<String, Object> merchant = s.first("syssets", "type", "payset");
        if (!Store.str(merchant.get("unionpay_merchid")).equals(f.get("cusid"))
                || !Store.str(merchant.get("unionpay_appid")).equals(f.get("appid"))) throw new Fail("商户号或appid错误");
        if (!sign(f, Store.str(merchant.get("unionpay_sign"))).equals(f.get("sign"))) throw new Fail("签名验证失败");
        switch (op) {
            case "agreeapply":
                for (String k : new String[] {"acctno", "acctname", "idno", "mobile", "accttype"}) need(f, k);
                if ("02".equals(f.get("accttype"))) {
                    need(f, "validdate");
                    need(f, "cvv2");
                }
                bank(s, f.get("acctno"));
                return sms(s, f, f.get("mobile"));
            case "agreeconfirm": {
                Map<String, Object> p = pending(s, f);
                if (p == null) return refused("短信验证码错误");
                Map<String, Object> bank = bank(s, Store.str(p.get("acctno")));
                Map<String, Object> a = s.insert("qpay_agreements", ShopServices.row("cusid", p.get("cusid"),
                        "acctno", p.get("acctno"), "accttype", p.get("accttype"), "acctname", p.get("acctname"), "idno", p.get("idno"),
                        "mobile", p.get("mobile"), "bankcode", bank.get("bankcode"), "bankname", bank.get("bankname")));
                a.put("agreeid", "AG" + Store.now() + a.get("id"));
                return ShopServices.row("retcode", "SUCCESS", "trxstatus", "0000", "agreeid", a.get("agreeid"),
                        "bankcode", a.get("bankcode"), "bankname", a.get("bankname"));
            }
            case "unbind":
                if (!s.table("qpay_agreements").removeIf(a -> a.get("agreeid").equals(f.get("agreeid")))) throw new Fail("协议不存在");
                return ShopServices.row("retcode", "SUCCESS");
            case "payapplyagree": {
                Map<String, Object> a = s.first("qpay_agreements", "agreeid", need(f, "agreeid"));
                if (a == null) throw new Fail("协议不存在");
                need(f, "orderid");
                if (FarmServices.dec(f.get("amount")) <= 0) throw new Fail("交易金额错误");
                return sms(s, f, Store.str(a.get("mobile")));
            }
            case "payagreeconfirm": {
                Map<String, Object> p = pending(s, f);
                if (p == null) return refused("短信验证码错误");
                if (!pays) return refused("交易失败：银行卡扣款未成功");
                s.insert("qpay_trades", ShopServices.row("cusid", p.get("cusid"), "orderid", p.get("orderid"),
                        "amount", p.get("amount"), "agreeid", p.get("agreeid"), "fintime", Store.now()));
                return ShopServices.row("retcode", "SUCCESS", "trxstatus", "0000", "orderid", p.get("orderid"));
            }
            default:
                throw new Fail("不支持的交易类型 " + op);
        }
    }

    /** Sends a code for the request to the card holder's phone; confirming needs it and the thpinfo. */
    private static Map<String, Object> sms(Store s, Map<String, String> f, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Map<String, Object> p = s.insert("qpay_sms", new TreeMap<>(f));
        p.put("smscode", code);
        p.put("thpinfo", "TH" + p.get("id") + RANDOM.nextInt(1000000));
        System.out.println("[sms stand-in] bank-card code for " + mobile + ": " + code);
        return ShopServices.row("retcode", "SUCCESS", "trxstatus", "1999", "errmsg", "短信验证码已发送", "thpinfo", p.get("thpinfo"));
    }

    /** The request whose code this confirms (used up), or null when code or order do not match. */
    private static Map<String, Object> pending(Store s, Map<String, String> f) {
        Map<String, Object> p = s.first("qpay_sms", "thpinfo", Store.str(f.get("thpinfo")));
        if (p == null || !p.get("smscode").equals(f.get("smscode")) || !Store.str(p.get("orderid")).equals(Store.str(f.get("orderid")))) return null;
        s.table("qpay_sms").remove(p);
        return p;
    }

    private static Map<String, Object> refused(String msg) {
        return ShopServices.row("retcode", "SUCCESS", "trxstatus", "3999", "errmsg", msg);
    }

    private static Map<String, Object> bank(Store s, String acctno) {
        for (Map<String, Object> b : s.table("qpay_banks")) {
            if (acctno.startsWith(Store.str(b.get("bin")))) return b;
        }
        throw new Fail("不支持该银行卡");
    }

    private static String need(Map<String, String> f, String k) {
        String v = f.get(k);
        if (v == null || v.isEmpty()) throw new Fail("缺少参数 " + k);
        return v;
    }

    /** The gateway's MD5 sign of the fields (sign itself left out) with the key. */
    static String sign(Map<String, ?> fields, String key) throws Exception {
        TreeMap<String, Object> sorted = new TreeMap<>(fields);
        sorted.remove("sign");
        sorted.put("key", key);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            String v = Store.str(e.getValue());
            if (!v.isEmpty()) text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(v);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
