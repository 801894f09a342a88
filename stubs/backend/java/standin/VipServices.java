/*
 * Backend stand-in (see Backend): the farmer's profile (avatar upload, Changeinfo), own customers,
 * feedback, the system settings (App.Sysset.GetSysset: the row of "syssets" of the asked type, from
 * seed-vip.json), buying VIP membership and the VIP reports (App.Vips.*).
 *
 * Tables: clients   id, mid, realname, mobile, province, city, area, address, createtime ts
 *         comments  id, mid, content, createtime ts
 *         viplogs   id, mid, logno, money, days, status "0" unpaid|"1" paid, paytype, createtime ts
 *         creditrecords id, mid, num (signed), remark, createtime ts (the wallet statement)
 * Reference (seed-vip.json): syssets (type + the settings), makerquotes (cateid of market_cates, maker,
 * province, city, area, date, price: the dealers' quote history of App.Vips.GetMarkets).
 *
 * The reports are computed from the member's logs (FarmServices' tables), for the dates asked:
 * eggs come in by the egg logs' weight (jin) and go out by egg sales (income entries "鸡蛋": packnum cases
 * of `weight` jin on average); a raw feed comes in by expense entries with its fodderid (total kg, money)
 * and goes out as the member's mixings use it (recipes). Egg prices are the sales' money per jin, feed
 * prices the purchases' money per kg. Balances (credit1..5 = paytype 11 other/cash, 23 bank card,
 * 21 WeChat, 22 Alipay, 1 butler coins) are the paid entries, receivables/payables the unpaid ones.
 * App.Member.Changeinfo, GetClientList and AddClient here are the farmer's; the sales assistant's forms of
 * them (a salesman's mid) are registered with Backend.onSales in its own area.
 */
package standin;

import static standin.FarmServices.dec;
import static standin.FarmServices.row;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import standin.Backend.Fail;
import standin.Backend.Req;

final class VipServices {
    private VipServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Member.UploadAvatar", r -> {
            byte[] file = r.files.get("file");
            if (file == null) throw new Fail("请选择图片");
            return Backend.ok("url", s.putFile(r.host, r.fileNames.get("file"), file));
        });
        b.on("App.Member.Changeinfo", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            m.put("realname", r.need("realname", "请输入姓名"));
            for (String k : new String[] {"avatar", "type", "idnumber", "province", "city", "area", "address"}) m.put(k, r.s(k));
            return Backend.ok("hasname", MemberServices.hasName(m));
        });
        b.on("App.Member.Comment", r -> {
            s.insert("comments", row("mid", FarmServices.mid(s, r), "content", r.need("content", "请输入反馈内容"),
                    "createtime", Store.now()));
            return Backend.ok();
        });

        b.on("App.Member.GetClientList", r -> {
            String mid = FarmServices.mid(s, r);
            List<Map<String, Object>> all = s.where("clients", c -> mid.equals(c.get("mid")));
            int size = Math.max(1, r.i("pagesize", 10));
            int from = Math.min(all.size(), (Math.max(1, r.i("page", 1)) - 1) * size);
            return Backend.ok("items", all.subList(from, Math.min(all.size(), from + size)), "page", r.i("page", 1),
                    "pagesize", size, "total", all.size());
        });
        b.on("App.Member.AddClient", r -> {
            String mid = FarmServices.mid(s, r);
            Map<String, Object> c = r.s("cid").isEmpty() ? s.insert("clients", row("mid", mid, "createtime", Store.now()))
                    : client(s, mid, r.s("cid"));
            c.put("realname", r.need("realname", "请输入客户姓名"));
            c.put("mobile", r.need("mobile", "请输入客户电话"));
            for (String k : new String[] {"province", "city", "area", "address"}) c.put(k, r.s(k));
            return Backend.ok();
        });
        b.on("App.Member.DelClient", r -> {
            s.table("clients").remove(client(s, FarmServices.mid(s, r), r.s("cid")));
            return Backend.ok();
        });

        b.on("App.Sysset.GetSysset", r -> {
            Map<String, Object> sets = s.first("syssets", "type", r.s("type"));
            if (sets == null) throw new Fail("没有该设置");
            sets = new LinkedHashMap<>(sets);
            sets.remove("id");
            sets.remove("type");
            return Backend.ok("sets", sets);
        });
        b.on("App.Member.RechargeVip", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> sets = s.first("syssets", "type", "member");
            Map<String, Object> log = s.insert("viplogs", row("mid", m.get("id"), "money", sets.get("rechargemoney"),
                    "days", sets.get("rechargedays"), "status", "0", "paytype", "", "createtime", Store.now()));
            log.put("logno", "VIP" + log.get("createtime") + log.get("id"));
            Map<String, Object> reply = PayServices.pay(s, m, dec(log.get("money")), Store.str(log.get("logno")), "购买VIP会员");
            reply.put("logid", log.get("id"));
            reply.put("logno", log.get("logno"));
            return reply;
        });
        b.on("App.Member.PayVipResult", r -> {
            Map<String, Object> m = MemberServices.member(s, r);
            Map<String, Object> log = s.byId("viplogs", r.s("logid"));
            if (log == null || !log.get("mid").equals(m.get("id"))) throw new Fail("订单不存在");
            if ("1".equals(log.get("status"))) throw new Fail("订单已支付");
            String paytype = PayServices.settle(s, m, r.s("type"), Store.str(log.get("logno")), dec(log.get("money")), "购买VIP会员");
            long now = Long.parseLong(Store.now());
            long from = "1".equals(Store.str(m.get("isvip"))) ? Math.max(now, (long) dec(m.get("vipendtime"))) : now;
            m.put("isvip", 1);
            m.put("vipendtime", String.valueOf(from + (long) dec(log.get("days")) * 86400));
            log.put("status", "1");
            log.put("paytype", paytype);
            return Backend.ok("msg", "支付成功");
        });

        b.on("App.Vips.GetMarkets", r -> {
            Map<String, Object> cate = s.byId("market_cates", r.need("cateid", "请选择报价名称"));
            if (cate == null) throw new Fail("请选择报价名称");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> q : s.where("makerquotes", q -> q.get("cateid").equals(cate.get("id")) && within(r, q))) {
                if (!r.s("province").equals(q.get("province")) || !r.s("city").equals(q.get("city"))
                        || !r.s("area").isEmpty() && !r.s("area").equals(q.get("area"))) continue;
                items.add(row("createtime", q.get("date"), "maker", q.get("maker"), "price", q.get("price"),
                        "unit", cate.get("unit"), "catename", cate.get("catename")));
            }
            return Backend.ok("items", items);
        });
        b.on("App.Vips.GetEggsLog", r -> deals(s, r, f -> "1".equals(f.get("logtype")) && "鸡蛋".equals(f.get("catename"))
                && r.s("city").equals(Store.str(clientOf(s, f).get("city")))));
        b.on("App.Vips.GetChickensLog", r -> deals(s, r, f -> "1".equals(f.get("logtype")) && "商品鸡".equals(f.get("catename"))));
        b.on("App.Vips.GetFoddersLog", r -> deals(s, r, f -> "2".equals(f.get("logtype"))
                && r.need("fodderid", "请选择饲料种类").equals(f.get("fodderid"))));

        b.on("App.Vips.GetEggsCost", r -> {
            String mid = FarmServices.mid(s, r);
            TreeMap<String, double[]> days = new TreeMap<>();
            for (Map<String, Object> e : s.where("egglogs", e -> mid.equals(e.get("mid")) && within(r, e))) {
                days.computeIfAbsent(e.get("date") + "|" + e.get("coopid"), k -> new double[2])[0] += dec(e.get("total"));
            }
            for (Map<String, Object> f : s.where("feedlogs", f -> mid.equals(f.get("mid")) && within(r, f))) {
                double[] d = days.get(f.get("date") + "|" + f.get("coopid"));
                if (d != null) d[1] += dec(f.get("total")) * dec(f.get("price"));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            days.forEach((k, d) -> {
                String[] key = k.split("\\|");
                Map<String, Object> coop = s.byId("coops", key[1]);
                items.add(row("createtime", key[0], "brandname", coop.get("brandname"),
                        "days", String.valueOf(FarmServices.age(coop, LocalDate.parse(key[0]))), "eggnum", fmt(d[0]),
                        "cost", d[0] > 0 ? String.format("%.3f", d[1] / d[0]) : "0"));
            });
            return Backend.ok("items", items);
        });
        b.on("App.Vips.GetEggLogList", r -> {
            TreeMap<String, double[]> days = eggs(s, FarmServices.mid(s, r));
            String end = r.need("endtime", "请选择终止时间");
            List<Map<String, Object>> items = new ArrayList<>();
            days.subMap(r.need("starttime", "请选择开始时间"), true, end, true).forEach((date, d) -> {
                double[] at = upTo(days, date);
                items.add(row("createtime", date, "price", fmt(at[1]), "intoweight", fmt(d[0]), "outweight", fmt(d[1]),
                        "dayweight", fmt(at[0])));
            });
            double[] at = upTo(days, end);
            return Backend.ok("items", items, "weight", fmt(at[0]), "money", fmt(at[0] * at[1]));
        });
        b.on("App.Vips.GetFodderLogList", r -> {
            String mid = FarmServices.mid(s, r);
            List<Map<String, Object>> items = new ArrayList<>();
            if ("2".equals(r.s("type"))) {
                TreeMap<String, double[]> days = fodder(s, mid, r.need("fodderid", "请选择饲料种类"));
                days.forEach((date, d) -> {
                    double[] at = upTo(days, date);
                    items.add(row("createtime", date, "intonum", fmt(d[0]), "outnum", fmt(d[1]), "daystock", fmt(at[0]),
                            "price", fmt(at[1]), "money", fmt(at[0] * at[1])));
                });
                return Backend.ok("items", items);
            }
            String date = r.need("createtime", "请选择时间");
            double[] all = new double[4];
            for (Map<String, Object> f : s.table("fodders")) {
                TreeMap<String, double[]> days = fodder(s, mid, Store.str(f.get("id")));
                if (days.headMap(date, true).isEmpty()) continue;
                double[] d = days.getOrDefault(date, new double[4]);
                double[] at = upTo(days, date);
                items.add(row("foddername", f.get("foddername"), "yesterdaystock", fmt(upTo(days, prev(date))[0]),
                        "intonum", fmt(d[0]), "outnum", fmt(d[1]), "daystock", fmt(at[0]), "price", fmt(at[1])));
                all[0] += d[0];
                all[1] += d[3];
                all[2] += d[1];
                all[3] += d[1] * at[1];
            }
            return Backend.ok("items", items, "allinto", fmt(all[0]), "allintomoney", fmt(all[1]), "allout", fmt(all[2]),
                    "alloutmoney", fmt(all[3]));
        });
        b.on("App.Vips.GetFinances", r -> {
            String mid = FarmServices.mid(s, r);
            Map<String, double[]> in = new LinkedHashMap<>();
            Map<String, double[]> out = new LinkedHashMap<>();
            for (Map<String, Object> f : s.where("financelogs", f -> mid.equals(f.get("mid")) && within(r, f))) {
                double[] g = ("1".equals(f.get("logtype")) ? in : out).computeIfAbsent(Store.str(f.get("catename")), k -> new double[3]);
                g[0] += dec(f.get("packnum"));
                g[1] += dec(f.get("total"));
                g[2] += dec(f.get("money"));
            }
            List<Map<String, Object>> incomes = new ArrayList<>();
            List<Map<String, Object>> expends = new ArrayList<>();
            double[] sum = new double[3];
            in.forEach((name, g) -> {
                double n = g[0] > 0 ? g[0] : g[1];
                incomes.add(row("name", name, "packnum", g[0] > 0 ? fmt(g[0]) : "", "price", n > 0 ? fmt(g[2] / n) : "",
                        "money", fmt(g[2])));
                sum[0] += g[2];
            });
            out.forEach((name, g) -> {
                expends.add(row("name", name, "total", fmt(g[1]), "money", fmt(g[2])));
                sum[1] += g[2];
            });
            List<Map<String, Object>> fodders = new ArrayList<>();
            String from = prev(r.need("starttime", "请选择开始时间"));
            String to = r.need("endtime", "请选择终止时间");
            for (Map<String, Object> f : s.table("fodders")) {
                TreeMap<String, double[]> days = fodder(s, mid, Store.str(f.get("id")));
                if (days.headMap(to, true).isEmpty()) continue;
                double[] a = upTo(days, from);
                double[] z = upTo(days, to);
                double profit = z[0] * z[1] - a[0] * a[1];
                fodders.add(row("foddername", f.get("foddername"), "startstock", fmt(a[0]), "startstockmoney", fmt(a[0] * a[1]),
                        "endstock", fmt(z[0]), "endstockmoney", fmt(z[0] * z[1]), "profit", fmt(profit)));
                sum[2] += profit;
            }
            return Backend.ok("incomes", incomes, "expends", expends, "fodders", fodders, "incomemoney", fmt(sum[0]),
                    "expendmoney", fmt(sum[1]), "foddermoney", fmt(sum[2]), "profittotal", fmt(sum[0] - sum[1] + sum[2]));
        });
        b.on("App.Vips.GetCapitals", r -> {
            String mid = FarmServices.mid(s, r);
            String from = prev(r.need("starttime", "请选择开始时间"));
            String to = r.need("endtime", "请选择终止时间");
            Map<String, Object> d = new LinkedHashMap<>();
            String[] ways = {"11", "23", "21", "22", "1"};
            double start = 0;
            double end = 0;
            for (int i = 1; i <= 5; i++) {
                String way = ways[i - 1];
                double a = money(s, mid, f -> paid(f) && way.equals(f.get("paytype")) && until(f, from), true);
                double z = money(s, mid, f -> paid(f) && way.equals(f.get("paytype")) && until(f, to), true);
                put(d, "start_credit" + i, a, "end_credit" + i, z, "credit" + i + "_change", z - a);
                start += a;
                end += z;
            }
            double[] open = new double[4];
            for (int i = 0; i < 4; i++) {
                String type = i % 2 == 0 ? "1" : "2";
                String day = i < 2 ? from : to;
                open[i] = money(s, mid, f -> !paid(f) && type.equals(f.get("logtype")) && until(f, day), false);
            }
            double income = money(s, mid, f -> "1".equals(f.get("logtype")) && within(r, f), false);
            double expend = money(s, mid, f -> "2".equals(f.get("logtype")) && within(r, f), false);
            double[] stock = new double[4];
            for (Map<String, Object> f : s.table("fodders")) {
                TreeMap<String, double[]> days = fodder(s, mid, Store.str(f.get("id")));
                double[] a = upTo(days, from);
                double[] z = upTo(days, to);
                stock[0] += a[0];
                stock[1] += a[0] * a[1];
                stock[2] += z[0];
                stock[3] += z[0] * z[1];
            }
            TreeMap<String, double[]> eggs = eggs(s, mid);
            double[] ea = upTo(eggs, from);
            double[] ez = upTo(eggs, to);
            double eggProfit = ez[0] * ez[1] - ea[0] * ea[1];
            double capital = end - start + (open[2] - open[0]) - (open[3] - open[1]);
            put(d, "end_credit", end, "credit_profit", end - start, "start_yshou", open[0], "start_yfu", open[1],
                    "end_yshou", open[2], "end_yfu", open[3], "yshou_change", open[2] - open[0], "yfu_change", open[3] - open[1],
                    "yshou_yfu_profit", (open[2] - open[0]) - (open[3] - open[1]), "income_money", income, "expend_money", expend,
                    "income_cash", money(s, mid, f -> "1".equals(f.get("logtype")) && paid(f) && within(r, f), false),
                    "expend_cash", money(s, mid, f -> "2".equals(f.get("logtype")) && paid(f) && within(r, f), false),
                    "benqi_profit", income - expend, "capital_profit", capital,
                    "fodder_start_stock", stock[0], "fodder_start_money", stock[1], "fodder_stock", stock[2],
                    "fodder_money", stock[3], "fodder_stock_change", stock[2] - stock[0], "fodder_profit", stock[3] - stock[1],
                    "egg_start_stock", ea[0], "egg_stock", ez[0], "egg_stock_change", ez[0] - ea[0], "egg_start_money", ea[0] * ea[1],
                    "egg_money", ez[0] * ez[1], "egg_profit", eggProfit, "stock_money", stock[3] + ez[0] * ez[1],
                    "stock_profit", stock[3] - stock[1] + eggProfit,
                    "total_money", end + open[2] - open[3] + stock[3] + ez[0] * ez[1]);
            d.put("total", String.valueOf(s.where("financelogs", f -> mid.equals(f.get("mid")) && within(r, f)).size()));
            return d;
        });
    }

    static Map<String, Object> client(Store s, String mid, String cid) {
        Map<String, Object> c = s.byId("clients", cid);
        if (c == null || !mid.equals(c.get("mid"))) throw new Fail("客户不存在");
        return c;
    }

    static Map<String, Object> clientOf(Store s, Map<String, Object> log) {
        Map<String, Object> c = s.byId("clients", log.get("clientid"));
        return c == null ? new LinkedHashMap<>() : c;
    }

    /** The member's finance entries of a kind within the dates, with customer, weight (jin) and price (a jin; a ton of feed). */
    static Object deals(Store s, Req r, Predicate<Map<String, Object>> kind) {
        String mid = FarmServices.mid(s, r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> f : s.where("financelogs", f -> mid.equals(f.get("mid")) && within(r, f) && kind.test(f))) {
            Map<String, Object> d = new LinkedHashMap<>(f);
            Map<String, Object> fodder = s.byId("fodders", f.get("fodderid"));
            boolean egg = "鸡蛋".equals(f.get("catename"));
            double qty = fodder != null ? dec(f.get("total")) / 1000 : egg ? dec(f.get("packnum")) * dec(f.get("weight")) : dec(f.get("weight"));
            d.put("createtime", f.get("date"));
            d.put("weight", fmt(egg ? qty : dec(f.get("weight"))));
            d.put("price", qty > 0 ? fmt(dec(f.get("money")) / qty) : "0");
            d.put("foddername", fodder == null ? "" : fodder.get("foddername"));
            d.put("realname", clientOf(s, f).getOrDefault("realname", ""));
            d.put("mobile", clientOf(s, f).getOrDefault("mobile", ""));
            items.add(d);
        }
        return Backend.ok("items", items);
    }

    /** Per day {eggs in (jin), eggs sold (jin), jin sold, money of the sales}. */
    static TreeMap<String, double[]> eggs(Store s, String mid) {
        TreeMap<String, double[]> days = new TreeMap<>();
        for (Map<String, Object> e : s.where("egglogs", e -> mid.equals(e.get("mid")))) {
            day(days, e)[0] += dec(e.get("weight"));
        }
        for (Map<String, Object> f : s.where("financelogs", f -> mid.equals(f.get("mid")) && "1".equals(f.get("logtype"))
                && "鸡蛋".equals(f.get("catename")))) {
            double[] d = day(days, f);
            double w = dec(f.get("packnum")) * dec(f.get("weight"));
            d[1] += w;
            d[2] += w;
            d[3] += dec(f.get("money"));
        }
        return days;
    }

    /** Per day {kg bought, kg used in mixings, kg bought, money paid} of one raw feed. */
    static TreeMap<String, double[]> fodder(Store s, String mid, String fid) {
        TreeMap<String, double[]> days = new TreeMap<>();
        for (Map<String, Object> f : s.where("financelogs", f -> mid.equals(f.get("mid")) && "2".equals(f.get("logtype"))
                && fid.equals(Store.str(f.get("fodderid"))))) {
            double[] d = day(days, f);
            d[0] += dec(f.get("total"));
            d[2] += dec(f.get("total"));
            d[3] += dec(f.get("money"));
        }
        for (Map<String, Object> m : s.where("recipes", m -> mid.equals(m.get("mid")))) {
            for (Object o : (List<?>) m.get("fodders")) {
                if (fid.equals(Store.str(((Map<?, ?>) o).get("fid")))) day(days, m)[1] += dec(((Map<?, ?>) o).get("total"));
            }
        }
        return days;
    }

    static double[] day(TreeMap<String, double[]> days, Map<String, Object> log) {
        return days.computeIfAbsent(Store.str(log.get("date")), k -> new double[4]);
    }

    /** {stock, latest price} at the end of a day: ins less outs so far, the last day's money per priced unit. */
    static double[] upTo(TreeMap<String, double[]> days, String date) {
        double[] at = new double[2];
        for (double[] d : days.headMap(date, true).values()) {
            at[0] += d[0] - d[1];
            if (d[2] > 0) at[1] = d[3] / d[2];
        }
        return at;
    }

    static boolean until(Map<String, Object> log, String date) {
        return Store.str(log.get("date")).compareTo(date) <= 0;
    }

    static boolean within(Req r, Map<String, Object> log) {
        String date = Store.str(log.get("date"));
        return date.compareTo(r.need("starttime", "请选择开始时间")) >= 0 && date.compareTo(r.need("endtime", "请选择终止时间")) <= 0;
    }

    static String prev(String date) {
        return LocalDate.parse(date).minusDays(1).toString();
    }

    static boolean paid(Map<String, Object> log) {
        return "1".equals(log.get("status"));
    }

    /** Sum of the money of the member's finance entries that match; signed: incomes less expenses. */
    static double money(Store s, String mid, Predicate<Map<String, Object>> p, boolean signed) {
        double t = 0;
        for (Map<String, Object> f : s.where("financelogs", f -> mid.equals(f.get("mid")) && p.test(f))) {
            t += (signed && "2".equals(f.get("logtype")) ? -1 : 1) * dec(f.get("money"));
        }
        return t;
    }

    /** A number as the reports show it: whole, or with two decimals. */
    static String fmt(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format("%.2f", r);
    }

    static void put(Map<String, Object> d, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) d.put((String) kv[i], fmt((Double) kv[i + 1]));
    }
}
