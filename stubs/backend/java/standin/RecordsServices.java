/*
 * Backend stand-in (see Backend): the records lists, their details for the edit screens and the stocks,
 * all read from FarmServices' tables (the edits save through FarmServices' entry services with a logid).
 * Lists hold the asking member's rows within starttime..endtime (dates), newest first, one page as asked;
 * finance records are grouped by day and paged by day.
 * Stocks list the days with movements within the dates; a day's stock counts everything up to it:
 *  eggs of a coop    in: its egg logs (eggs; the totals in jin: weight); out: egg sales (income "鸡蛋",
 *                    total eggs; the totals in jin: packnum x weight) - a sale names no coop, so it counts
 *                    against every coop of the member
 *  birds of a coop   in: flocks put in; out: moves out, culls, broiler sales (income "商品鸡" of the coop);
 *                    dayoutnum = culls so far
 *  a raw feed        in: expenses with its fodderid (total); out: the mixings using it (recipes);
 *                    dayoutnum = used so far
 *  a vaccine         in: expenses with its vaccineid (total); out: vaccine logs; dayoutnum = used so far
 */
package standin;

import static standin.FarmServices.dec;
import static standin.FarmServices.fmt;
import static standin.FarmServices.page;
import static standin.FarmServices.row;
import static standin.FarmServices.ts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import standin.Backend.Fail;
import standin.Backend.Req;

final class RecordsServices {
    /** The production logs by GetPlogInfo's type 1..4. */
    private static final String[] PLOGS = {"egglogs", "feedlogs", "vaccinelogs", "outlogs"};

    private RecordsServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Recipe.GetList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            double weight = 0;
            double money = 0;
            for (Map<String, Object> m : logs(s, r, "recipes", null)) {
                Map<String, Object> d = new LinkedHashMap<>(m);
                List<String> names = new ArrayList<>();
                List<Map<String, Object>> fodders = new ArrayList<>();
                for (Object o : (List<?>) m.get("fodders")) {
                    Map<?, ?> f = (Map<?, ?>) o;
                    names.add(Store.str(f.get("foddername")));
                    fodders.add(row("fodderid", f.get("fid"), "foddername", f.get("foddername"),
                            "price", f.get("price"), "total", f.get("total"), "money", f.get("money")));
                }
                TreeSet<Object> days = new TreeSet<>();
                for (Map<String, Object> f : s.where("feedlogs", f -> m.get("id").equals(f.get("recipeid")))) {
                    days.add(f.get("date"));
                }
                d.put("peifangname", m.get("catename"));
                d.put("foddername", String.join("、", names));
                d.put("days", String.valueOf(days.size()));
                d.put("fodders", fodders);
                rows.add(d);
                weight += dec(m.get("weight"));
                money += dec(m.get("money"));
            }
            Map<String, Object> p = page(r, rows);
            p.put("weight_total", fmt(weight));
            p.put("money_total", fmt(money));
            return p;
        });

        b.on("App.Logs.GetLogList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : logs(s, r, "1".equals(r.s("type")) ? "egglogs" : "outlogs", r.s("coopid"))) {
                Map<String, Object> d = new LinkedHashMap<>(l);
                d.put("eggnum", l.get("total"));
                rows.add(d);
            }
            return page(r, rows);
        });
        b.on("App.Logs.GetFVLogList", r -> {
            boolean feed = "1".equals(r.s("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : logs(s, r, feed ? "feedlogs" : "vaccinelogs", r.s("coopid"))) {
                rows.add(detail(s, l));
            }
            return page(r, rows);
        });
        b.on("App.Logs.GetPlogInfo", r -> Backend.ok("info", detail(s, own(s, r, PLOGS[r.i("type", 1) - 1]))));

        b.on("App.Logs.GetFinanceList", r -> {
            String cateid = r.s("cateid");
            TreeMap<String, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
            double money = 0;
            for (Map<String, Object> f : logs(s, r, "financelogs", null)) {
                boolean cate = "-1".equals(cateid) || cateid.equals(f.get("cateid"));
                if (!r.s("logtype").equals(f.get("logtype")) || !cate) continue;
                days.computeIfAbsent(Store.str(f.get("date")), k -> new ArrayList<>()).add(finance(s, f));
                money += dec(f.get("money"));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> d : days.entrySet()) {
                rows.add(row("createtime", ts(d.getKey()), "logs", d.getValue()));
            }
            Map<String, Object> p = page(r, rows);
            p.put("totalmoney", fmt(money));
            return p;
        });
        b.on("App.Logs.GetFlogInfo", r -> Backend.ok("info", finance(s, own(s, r, "financelogs"))));

        b.on("App.Production.GetLogList", r -> {
            String mid = FarmServices.mid(s, r);
            String coopid = Store.str(FarmServices.coop(s, r.s("coopid")).get("id"));
            TreeMap<String, double[]> days = new TreeMap<>();
            if ("1".equals(r.s("type"))) {
                for (Map<String, Object> e : s.where("egglogs", e -> coopid.equals(e.get("coopid")))) {
                    add(days, e, dec(e.get("total")), 0);
                    add(days, e, dec(e.get("weight")), 2);
                }
                for (Map<String, Object> f : sales(s, mid, "鸡蛋")) {
                    if (!Store.str(f.get("coopid")).isEmpty() && !coopid.equals(f.get("coopid"))) continue;
                    add(days, f, dec(f.get("total")), 1);
                    add(days, f, dec(f.get("packnum")) * dec(f.get("weight")), 3);
                }
            } else {
                for (Map<String, Object> f : s.where("flocks", f -> coopid.equals(f.get("coopid")))) {
                    add(days, f, dec(f.get("total")), 0, 2);
                }
                for (Map<String, Object> m : s.where("moves", m -> coopid.equals(m.get("oldcoopid")))) {
                    add(days, m, dec(m.get("total")), 1, 3);
                }
                for (Map<String, Object> o : s.where("outlogs", o -> coopid.equals(o.get("coopid")))) {
                    add(days, o, dec(o.get("outnum")), 1, 3, 4);
                }
                for (Map<String, Object> f : sales(s, mid, "商品鸡")) {
                    if (coopid.equals(f.get("coopid"))) add(days, f, dec(f.get("total")), 1, 3);
                }
            }
            return stock(r, days);
        });
        b.on("App.Production.GetFVLogList", r -> {
            String mid = FarmServices.mid(s, r);
            String id = r.need("cateid", "请选择种类");
            boolean feed = "1".equals(r.s("type"));
            TreeMap<String, double[]> days = new TreeMap<>();
            for (Map<String, Object> f : s.where("financelogs", f -> mid.equals(f.get("mid"))
                    && "2".equals(f.get("logtype")) && id.equals(f.get(feed ? "fodderid" : "vaccineid")))) {
                add(days, f, dec(f.get("total")), 0, 2);
            }
            for (Map<String, Object> l : s.where(feed ? "recipes" : "vaccinelogs", l -> mid.equals(l.get("mid")))) {
                for (Object o : (List<?>) l.get(feed ? "fodders" : "vaccine")) {
                    Map<?, ?> e = (Map<?, ?>) o;
                    if (id.equals(Store.str(e.get(feed ? "fid" : "vid")))) add(days, l, dec(e.get("total")), 1, 3, 4);
                }
            }
            return stock(r, days);
        });
    }

    /** The member's rows of a table (of one coop unless null) within the asked dates, newest first. */
    static List<Map<String, Object>> logs(Store s, Req r, String table, String coopid) {
        String mid = FarmServices.mid(s, r);
        String start = r.need("starttime", "请选择开始时间");
        String end = r.need("endtime", "请选择终止时间");
        List<Map<String, Object>> rows = s.where(table, l -> mid.equals(l.get("mid"))
                && (coopid == null || coopid.equals(l.get("coopid")))
                && Store.str(l.get("date")).compareTo(start) >= 0 && Store.str(l.get("date")).compareTo(end) <= 0);
        rows.sort(Comparator.comparing((Map<String, Object> l) -> Store.str(l.get("date")))
                .thenComparing(l -> dec(l.get("id"))).reversed());
        return rows;
    }

    /** The member's row of a table named by logid. */
    static Map<String, Object> own(Store s, Req r, String table) {
        Map<String, Object> l = s.byId(table, r.s("logid"));
        if (l == null || !FarmServices.mid(s, r).equals(l.get("mid"))) throw new Fail("记录不存在");
        return l;
    }

    /** A production log as lists and details show it: with its coop's name; a feed log with its feed as fodders[]. */
    static Map<String, Object> detail(Store s, Map<String, Object> l) {
        Map<String, Object> d = new LinkedHashMap<>(l);
        Map<String, Object> coop = s.byId("coops", l.get("coopid"));
        d.put("coopname", coop == null ? "" : coop.get("name"));
        if (l.containsKey("catename")) {
            d.put("feedprice", l.get("price"));
            d.put("fodders", List.of(row("fid", l.get("cateid"), "foddername", l.get("catename"),
                    "total", l.get("total"), "feedsPrice", l.get("price"))));
        }
        return d;
    }

    /** A finance entry with the names of its customer, coop, raw feed and vaccine. */
    static Map<String, Object> finance(Store s, Map<String, Object> f) {
        Map<String, Object> d = new LinkedHashMap<>(f);
        d.put("clientname", name(s, "clients", f.get("clientid"), "realname"));
        d.put("coopname", name(s, "coops", f.get("coopid"), "name"));
        d.put("foddername", name(s, "fodders", f.get("fodderid"), "foddername"));
        d.put("vaccinename", name(s, "vaccines", f.get("vaccineid"), "vaccinename"));
        return d;
    }

    static Object name(Store s, String table, Object id, String field) {
        Map<String, Object> row = Store.str(id).isEmpty() ? null : s.byId(table, id);
        return row == null ? "" : row.get(field);
    }

    static List<Map<String, Object>> sales(Store s, String mid, String catename) {
        return s.where("financelogs", f -> mid.equals(f.get("mid")) && "1".equals(f.get("logtype"))
                && catename.equals(f.get("catename")));
    }

    /** Adds to a day's {in, out, in of the totals, out of the totals, out counted in dayoutnum}. */
    static void add(TreeMap<String, double[]> days, Map<String, Object> log, double v, int... cols) {
        double[] d = days.computeIfAbsent(Store.str(log.get("date")), k -> new double[5]);
        for (int c : cols) d[c] += v;
    }

    /** The days with movements within the asked dates, newest first, each with its closing stock; the dates' totals. */
    static Map<String, Object> stock(Req r, TreeMap<String, double[]> days) {
        String start = r.need("starttime", "请选择开始时间");
        String end = r.need("endtime", "请选择终止时间");
        List<Map<String, Object>> rows = new ArrayList<>();
        double stock = 0;
        double outs = 0;
        double in = 0;
        double out = 0;
        for (Map.Entry<String, double[]> e : days.headMap(end, true).entrySet()) {
            double[] d = e.getValue();
            stock += d[0] - d[1];
            outs += d[4];
            if (e.getKey().compareTo(start) < 0) continue;
            in += d[2];
            out += d[3];
            rows.add(0, row("createtime", ts(e.getKey()), "intonum", Math.round(d[0]), "outnum", Math.round(d[1]),
                    "daystock", fmt(stock), "dayoutnum", fmt(outs)));
        }
        Map<String, Object> p = page(r, rows);
        p.put("intonum", fmt(in));
        p.put("outnum", fmt(out));
        return p;
    }
}
