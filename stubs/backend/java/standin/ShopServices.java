/*
 * Backend stand-in (see Backend): the farmer's shop. The catalogue (categories "goods_cates", brands
 * "companies", goods "goods", coupons "coupons") comes from seed-shop.json. Kept per member: cart lines
 * "carts", shipping addresses "addresses" (one default), orders "orders" and special orders
 * "special_orders". The coupons a member owns are rows of "member_coupons" {mid, couponid,
 * status "0" unused | "1" used, gettime}. An order starts unpaid: status "0" ("1" paid, "2" shipped,
 * "3" done, "-1" closed), paytype "0" until a payment sets it (1 balance, 21 WeChat, 23 bank card) with
 * paytime; price is the amount to pay (goods + dispatch - coupons). Also here: the coupon list the
 * shop's coupon grid shows (App.Coupon.GetCouponList) and the member lookup by phone of special orders.
 */
package standin;

import static standin.FarmServices.page;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Fail;

final class ShopServices {
    private ShopServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Goods.GetCateList", r -> Backend.ok("items", s.table("goods_cates")));
        b.on("App.Goods.GetCompanyList", r -> {
            // the brands that have goods in the category
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> c : s.table("companies")) {
                if (s.where("goods", g -> g.get("cateid").equals(r.s("cateid")) && g.get("companyid").equals(c.get("id"))).isEmpty()) continue;
                items.add(row("companyid", c.get("id"), "companyname", c.get("companyname"), "icon", c.get("icon")));
            }
            return Backend.ok("items", items);
        });
        b.on("App.Goods.GetGoodsList", r -> page(r, s.where("goods", g -> g.get("cateid").equals(r.s("cateid")))));
        b.on("App.Goods.GetGoodsByCompanyId", r -> page(r, s.where("goods",
                g -> g.get("cateid").equals(r.s("cateid")) && g.get("companyid").equals(r.s("companyid")))));
        b.on("App.Goods.SearchGoods", r -> {
            String key = r.need("keyword", "请输入搜索内容");
            return Backend.ok("items", s.where("goods", g -> Store.str(g.get("title")).contains(key)));
        });
        b.on("App.Goods.GoodsInfo", r -> {
            Map<String, Object> g = goods(s, r.s("id"));
            Map<String, Object> info = new LinkedHashMap<>(g);
            List<?> pictures = (List<?>) info.remove("pictures");
            for (String k : new String[] {"unit", "description", "content", "usemethod", "attention", "dispatchprice", "couponid"}) {
                info.putIfAbsent(k, "");
            }
            info.putIfAbsent("sales", "0");
            info.putIfAbsent("stock", "0");
            List<Map<String, Object>> thumbs = new ArrayList<>();
            for (Object p : pictures == null ? Arrays.asList(g.get("thumb")) : pictures) thumbs.add(row("picture", p));
            return Backend.ok("info", info, "thumbs", thumbs);
        });

        b.on("App.Cart.Add", r -> {
            String mid = Store.str(MemberServices.member(s, r).get("id"));
            String goodsid = Store.str(goods(s, r.s("goodsid")).get("id"));
            int total = Math.max(1, r.i("total", 1));
            Map<String, Object> line = cartLine(s, mid, goodsid);
            if (line == null) {
                s.insert("carts", row("mid", mid, "goodsid", goodsid, "total", total));
            } else {
                line.put("total", String.valueOf(Integer.parseInt(Store.str(line.get("total"))) + total));
            }
            return Backend.ok("msg", "已加入购物车");
        });
        b.on("App.Cart.GetList", r -> {
            // the member's lines grouped by the goods' company, paged by company
            Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
            for (Map<String, Object> c : s.where("carts", c -> c.get("mid").equals(r.s("mid")))) {
                Map<String, Object> g = s.byId("goods", c.get("goodsid"));
                String companyid = Store.str(g.get("companyid"));
                Map<String, Object> shop = shops.computeIfAbsent(companyid, k -> {
                    Map<String, Object> company = s.byId("companies", k);
                    return row("companyid", k, "companyname", company == null ? "看鸡会商城" : company.get("companyname"),
                            "goods", new ArrayList<>());
                });
                ((List<Object>) shop.get("goods")).add(row("id", c.get("id"), "goodsid", g.get("id"), "title", g.get("title"),
                        "thumb", g.get("thumb"), "marketprice", g.get("marketprice"), "dispatchprice", g.get("dispatchprice"),
                        "total", c.get("total")));
            }
            return page(r, new ArrayList<>(shops.values()));
        });
        b.on("App.Cart.UpdateNum", r -> {
            Map<String, Object> line = s.byId("carts", r.s("cartid"));
            if (line == null) throw new Fail("购物车中没有该商品");
            int total = r.i("total", 0);
            if (total < 1) throw new Fail("商品数量至少为1");
            line.put("total", String.valueOf(total));
            return Backend.ok();
        });
        b.on("App.Cart.Remove", r -> {
            List<String> ids = Backend.GSON.fromJson(r.need("ids", "请选择要删除的商品"), new TypeToken<List<String>>() { }.getType());
            s.table("carts").removeIf(c -> ids.contains(Store.str(c.get("id"))));
            return Backend.ok();
        });

        b.on("App.Address.GetList", r -> Backend.ok("items", s.where("addresses", a -> a.get("mid").equals(r.s("mid")))));
        b.on("App.Address.GetDefault", r -> {
            List<Map<String, Object>> found = s.where("addresses", a -> a.get("mid").equals(r.s("mid")) && "1".equals(a.get("isdefault")));
            return Backend.ok("info", found.isEmpty() ? row() : found.get(0));
        });
        b.on("App.Address.Post", r -> {
            String mid = Store.str(MemberServices.member(s, r).get("id"));
            Map<String, Object> fields = row("mid", mid, "realname", r.need("realname", "请输入收货人姓名"),
                    "mobile", r.need("mobile", "请输入收货人电话"), "province", r.need("province", "请选择所在地区"),
                    "city", r.s("city"), "area", r.s("area"), "address", r.need("address", "请输入详细地址"),
                    "isdefault", r.i("isdefault", 0) == 1 ? "1" : "0");
            Map<String, Object> a = r.s("aid").isEmpty() ? s.insert("addresses", fields) : s.byId("addresses", r.s("aid"));
            if (a == null || !mid.equals(a.get("mid"))) throw new Fail("地址不存在");
            a.putAll(fields);
            if ("1".equals(a.get("isdefault"))) {
                for (Map<String, Object> o : s.where("addresses", o -> o != a && mid.equals(o.get("mid")))) o.put("isdefault", "0");
            }
            return Backend.ok("id", a.get("id"));
        });
        b.on("App.Address.Delete", r -> {
            if (!s.table("addresses").removeIf(a -> a.get("id").equals(r.s("id")))) throw new Fail("地址不存在");
            return Backend.ok();
        });

        b.on("App.Coupon.GetCouponList", r -> page(r, s.where("coupons", c -> r.s("isvip").equals(c.get("isvip")))));
        b.on("App.Coupon.GetListByGoodsid", r -> {
            // the member's unused coupons for the goods; isvip tells the app to use the VIP deduction
            String isvip = "1".equals(Store.str(MemberServices.member(s, r).get("isvip"))) ? "1" : "0";
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> mc : s.where("member_coupons", mc -> mc.get("mid").equals(r.s("mid")) && "0".equals(mc.get("status")))) {
                Map<String, Object> c = s.byId("coupons", mc.get("couponid"));
                if (c == null || !r.s("goodsid").equals(c.get("goodsid"))) continue;
                Map<String, Object> item = new LinkedHashMap<>(c);
                item.putAll(row("id", mc.get("id"), "couponid", c.get("id"), "isvip", isvip, "gettime", mc.get("gettime")));
                items.add(item);
            }
            return Backend.ok("items", items, "total", items.size());
        });

        b.on("App.Order.Create", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            String mid = Store.str(m.get("id"));
            Map<String, Object> a = s.byId("addresses", r.s("addressid"));
            if (a == null || !mid.equals(a.get("mid"))) throw new Fail("请选择收货地址");
            List<Map<String, Object>> lines = Backend.GSON.fromJson(r.need("goods", "没有可提交的商品"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            double goodsprice = 0, dispatchprice = 0, couponprice = 0;
            List<Map<String, Object>> used = new ArrayList<>();
            List<Map<String, Object>> orderGoods = new ArrayList<>();
            List<String> remarks = new ArrayList<>();
            for (Map<String, Object> line : lines) {
                Map<String, Object> g = goods(s, line.get("goodsid"));
                int total = Integer.parseInt(Store.str(line.get("total")));
                if (total < 1) throw new Fail("商品数量至少为1");
                String couponids = Store.str(line.get("couponid"));
                List<String> ids = couponids.isEmpty() ? new ArrayList<>() : Arrays.asList(couponids.split(","));
                if (ids.size() > total) throw new Fail("优惠券数量超过商品数量");
                for (String id : ids) {
                    Map<String, Object> mc = s.byId("member_coupons", id);
                    Map<String, Object> c = mc == null ? null : s.byId("coupons", mc.get("couponid"));
                    if (c == null || !mid.equals(mc.get("mid")) || !"0".equals(mc.get("status")) || used.contains(mc)
                            || !g.get("id").equals(c.get("goodsid"))) throw new Fail("优惠券不可用");
                    couponprice += money(c.get("1".equals(Store.str(m.get("isvip"))) ? "vipdeduct" : "deduct"));
                    used.add(mc);
                }
                goodsprice += money(g.get("marketprice")) * total;
                dispatchprice += money(g.get("dispatchprice"));
                orderGoods.add(row("goodsid", g.get("id"), "title", g.get("title"), "thumb", g.get("thumb"),
                        "price", g.get("marketprice"), "total", total));
                if (!Store.str(line.get("remark")).isEmpty()) remarks.add(Store.str(line.get("remark")));
            }
            if (orderGoods.isEmpty()) throw new Fail("没有可提交的商品");
            List<String> couponids = new ArrayList<>();
            for (Map<String, Object> mc : used) {
                mc.put("status", "1");
                mc.put("usetime", Store.now());
                couponids.add(Store.str(mc.get("id")));
            }
            Map<String, Object> o = s.insert("orders", row("mid", mid, "price", money2(goodsprice + dispatchprice - couponprice),
                    "goodsprice", money2(goodsprice), "dispatchprice", money2(dispatchprice), "couponprice", money2(couponprice),
                    "couponid", String.join(",", couponids), "remark", String.join(" ", remarks), "addressid", a.get("id"),
                    "realname", a.get("realname"), "mobile", a.get("mobile"),
                    "address", row("realname", a.get("realname"), "mobile", a.get("mobile"), "province", a.get("province"),
                            "city", a.get("city"), "area", a.get("area"), "address", a.get("address")),
                    "goods", orderGoods.get(0), "lines", orderGoods, "status", "0", "paytype", "0", "createtime", Store.now(),
                    "paytime", "0", "sendtime", "0", "finishtime", "0"));
            o.put("ordersn", "SH" + o.get("id") + o.get("createtime"));
            // the ordered goods leave the cart
            for (Map<String, Object> g : orderGoods) s.table("carts").remove(cartLine(s, mid, Store.str(g.get("goodsid"))));
            return Backend.ok("orderid", o.get("id"), "ordersn", o.get("ordersn"));
        });
        b.on("App.Order.GetList", r -> {
            List<Map<String, Object>> orders = s.where("orders", o -> o.get("mid").equals(r.s("mid")) && o.get("status").equals(r.s("status")));
            orders.sort((x, y) -> Integer.parseInt(Store.str(y.get("id"))) - Integer.parseInt(Store.str(x.get("id"))));
            return page(r, orders);
        });
        b.on("App.Order.Info", r -> Backend.ok("info", order(s, r.s("id"))));
        b.on("App.Order.Op", r -> {
            Map<String, Object> o = order(s, r.s("orderid"));
            String type = r.s("type");
            if (type.equals("close") && o.get("status").equals("0")) {
                o.put("status", "-1");
                o.put("canceltime", Store.now());
            } else if (type.equals("finish") && o.get("status").equals("2")) {
                o.put("status", "3");
                o.put("finishtime", Store.now());
            } else {
                throw new Fail("订单当前状态不能进行此操作");
            }
            return Backend.ok();
        });
        b.on("App.Order.SpecialCreate", r -> {
            // bought at the market price from another member: paid from the buyer's balance to the seller's
            Map<String, Object> buyer = MemberServices.member(s, r);
            Map<String, Object> seller = s.byId("members", r.s("cmid"));
            if (seller == null) throw new Fail("客户不存在");
            Map<String, Object> g = goods(s, r.s("goodsid"));
            int total = r.i("total", 0);
            double price = money(r.s("price"));
            if (total < 1 || price <= 0) throw new Fail("请输入购买数量和单价");
            double amount = total * price;
            double balance = money(buyer.get("credit1"));
            if (balance < amount) throw new Fail("余额不足");
            PayServices.change(s, buyer, -amount, "购买" + g.get("title"));
            PayServices.change(s, seller, amount, "出售" + g.get("title"));
            Map<String, Object> o = s.insert("special_orders", row("mid", buyer.get("id"), "cmid", seller.get("id"),
                    "goodsid", g.get("id"), "title", g.get("title"), "total", total, "price", money2(price),
                    "totalprice", money2(amount), "paytype", "1", "createtime", Store.now()));
            return Backend.ok("orderid", o.get("id"));
        });
        b.on("App.Member.GetMemberByMobile", r -> {
            Map<String, Object> m = s.first("members", "mobile", r.need("mobile", "请输入客户电话"));
            if (m == null) throw new Fail("未找到该手机号的用户");
            return Backend.ok("info", row("id", m.get("id"), "realname", m.get("realname"), "mobile", m.get("mobile")));
        });
    }

    /** A map of the given keys and values, numbers as strings (the app's beans read strings). */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put((String) kv[i], v instanceof Number || v == null ? Store.str(v) : v);
        }
        return m;
    }

    private static Map<String, Object> goods(Store s, Object id) {
        Map<String, Object> g = s.byId("goods", id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private static Map<String, Object> order(Store s, String id) {
        Map<String, Object> o = s.byId("orders", id);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private static Map<String, Object> cartLine(Store s, String mid, String goodsid) {
        List<Map<String, Object>> found = s.where("carts", c -> mid.equals(c.get("mid")) && goodsid.equals(c.get("goodsid")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static double money(Object v) {
        String t = Store.str(v);
        return t.isEmpty() ? 0 : Double.parseDouble(t);
    }

    static String money2(double v) {
        return String.format("%.2f", v);
    }
}
