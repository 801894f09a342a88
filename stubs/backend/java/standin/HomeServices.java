/*
 * Backend stand-in (see Backend): the farmer's home and My tab: the home banner (App.Sysset.GetAdvs,
 * rows of "advs" from seed-home.json), looking a member up by member code, and the member's pay
 * password ("paypassword" of the member row), set by SMS code, changed, and checked before paying.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Backend.Fail;

final class HomeServices {
    private HomeServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Sysset.GetAdvs", r -> Backend.ok("items", s.table("advs")));
        b.on("App.Member.GetMember", r -> {
            Map<String, Object> m = s.first("members", "membersn", r.need("membersn", "请输入编码"));
            if (m == null) throw new Fail("未找到该编码的用户");
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[] {"realname", "province", "city", "area"}) info.put(k, Store.str(m.get(k)));
            return Backend.ok("info", info);
        });
        b.on("App.Member.AddPayPassWord", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            Map<String, Object> m = s.first("members", "mobile", mobile);
            if (m == null) throw new Fail("该手机号未注册");
            String code = r.s("code");
            if (code.isEmpty() || !code.equals(s.smsCodes.get(mobile))) throw new Fail("验证码错误");
            m.put("paypassword", r.need("password", "请输入支付密码"));
            s.smsCodes.remove(mobile);
            return Backend.ok("msg", "支付密码已设置");
        });
        b.on("App.Member.ChangePayPassWord", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            checkPayPassword(m, r.s("oldpassword"), "原支付密码错误");
            String password = r.need("newpassword", "请输入新支付密码");
            if (!password.equals(r.s("newpassword2"))) throw new Fail("两次密码不一致");
            m.put("paypassword", password);
            return Backend.ok("msg", "支付密码已修改");
        });
        b.on("App.Member.CheckPayPassWord2", r -> {
            checkPayPassword(MemberServices.member(s, r), r.s("password"), "支付密码错误");
            return Backend.ok();
        });
    }

    private static void checkPayPassword(Map<String, Object> m, String password, String wrong) {
        String paypassword = Store.str(m.get("paypassword"));
        if (paypassword.isEmpty()) throw new Fail("请先设置支付密码");
        if (!paypassword.equals(password)) throw new Fail(wrong);
    }
}
