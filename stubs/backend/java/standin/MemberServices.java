/*
 * Backend stand-in (see Backend): the App.Member.* account services. Farmers ("members") register
 * themselves; salesmen ("salesmen") come from seed.json, as the back office makes them. Both share
 * one id space, so a `mid` tells which one asks.
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;

import standin.Backend.Fail;

final class MemberServices {
    private static final SecureRandom RANDOM = new SecureRandom();

    private MemberServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Member.Sendsms", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            System.out.println("[sms stand-in] code for " + mobile + ": " + code);
            return Backend.ok("msg", "验证码已发送");
        });
        b.on("App.Member.Register", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            checkCode(s, mobile, r.s("code"));
            String password = checkPasswords(r);
            if (s.first("members", "mobile", mobile) != null) throw new Fail("该手机号已注册");
            Map<String, Object> m = s.insert("members", Map.of("mobile", mobile, "password", password,
                    "province", r.s("province"), "city", r.s("city"), "area", r.s("area"),
                    "invitesn", r.s("membersn"), "createtime", Store.now()));
            m.put("membersn", "KJH" + m.get("id"));
            s.smsCodes.remove(mobile);
            return Backend.ok("msg", "注册成功");
        });
        b.on("App.Member.FindPassWord", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            Map<String, Object> m = s.first("members", "mobile", mobile);
            if (m == null) throw new Fail("该手机号未注册");
            checkCode(s, mobile, r.s("code"));
            m.put("password", checkPasswords(r));
            s.smsCodes.remove(mobile);
            return Backend.ok("msg", "密码已重置");
        });
        b.on("App.Member.Login", r -> {
            boolean salesman = r.fields.containsKey("username");
            String name = r.need(salesman ? "username" : "mobile", "请输入账号");
            Map<String, Object> m = s.first(salesman ? "salesmen" : "members", salesman ? "username" : "mobile", name);
            if (m == null || !Store.str(m.get("password")).equals(r.s("password"))) throw new Fail("账号或密码错误");
            return Backend.ok("mid", m.get("id"), "hasname", hasName(m));
        });
        b.on("App.Member.Firstinfo", r -> {
            Map<String, Object> m = member(s, r);
            m.put("realname", r.need("realname", "请输入姓名"));
            for (String k : new String[] {"type", "province", "city", "area", "address"}) m.put(k, r.s(k));
            return Backend.ok("hasname", hasName(m));
        });
        b.on("App.Member.Info", r -> {
            Map<String, Object> sales = s.byId("salesmen", r.s("mid"));
            Map<String, Object> m = sales != null ? sales : member(s, r);
            Map<String, Object> info = new java.util.LinkedHashMap<>(m);
            info.remove("password");
            if (sales != null) return Backend.ok("info", info);
            info.remove("paypassword");
            info.putIfAbsent("avatar", "");
            info.putIfAbsent("realname", "");
            info.putIfAbsent("type", "0");
            info.putIfAbsent("credit1", "0.00");
            info.putIfAbsent("isvip", 0);
            info.putIfAbsent("vipendtime", "0");
            info.put("hasname", hasName(m));
            return Backend.ok("info", info);
        });
        b.on("App.Member.CheckMobile", r -> {
            Map<String, Object> sales = s.first("salesmen", "mobile", r.need("mobile", "请输入手机号"));
            if (sales == null) throw new Fail("不是业务员");
            Map<String, Object> info = new java.util.LinkedHashMap<>(sales);
            info.remove("password");
            return Backend.ok("info", info);
        });
    }

    /** The farmer a request's mid names. */
    static Map<String, Object> member(Store s, Backend.Req r) {
        Map<String, Object> m = s.byId("members", r.s("mid"));
        if (m == null) throw new Fail("用户不存在");
        return m;
    }

    static boolean hasName(Map<String, Object> m) {
        return !Store.str(m.get("realname")).isEmpty();
    }

    private static void checkCode(Store s, String mobile, String code) {
        if (code.isEmpty() || !code.equals(s.smsCodes.get(mobile))) throw new Fail("验证码错误");
    }

    private static String checkPasswords(Backend.Req r) {
        String password = r.need("password", "请输入密码");
        if (!password.equals(r.s("password2"))) throw new Fail("两次密码不一致");
        return password;
    }
}
