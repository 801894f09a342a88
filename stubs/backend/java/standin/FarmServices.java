/*
 * Backend stand-in, farm area: coops, flocks, production logs (eggs, feed, vaccines, culls), finance
 * ledger, feed mixing, and their reference data (seed-farm.json).
 *
 * Tables (all ids strings; "mid" = the owning member's id; date = yyyy-MM-dd text; createtime = ts seconds
 * of that date's midnight, local time; addtime = ts seconds of the write):
 *  coops       id, mid, name, status "0" idle|"1" in use, deleted "0"|"1" (removed: hidden, logs kept),
 *              groupid (flock in it, "" when idle), brandid, brandname, days (age in days at intotime),
 *              intotime ts ("0" until a flock enters), total (birds now), outnum (culled or dead since
 *              entry), createtime ts of creation. Age on a day = days + whole days since intotime (age()).
 *  flocks      id, mid, coopid, brandid, brandname, date, createtime, days (age at entry), total (count at
 *              entry), addtime. A move adds a flock row to the target coop (date = move date), so the
 *              birds of a coop at the end of a day = flocks in - moves out - culls up to it (stock()).
 *  moves       id, mid, oldcoopid, coopid, date, createtime, days, total, addtime (App.Chicken.GroupChange)
 *  egglogs     id, mid, coopid, brandid, date, createtime, packoption (spec id), packoption_total (eggs a
 *              case), optiontype, packnum, nopacknum, total (eggs), badnum, weight, remark, operator, addtime
 *  feedlogs    id, mid, coopid, date, createtime, cateid (feedcates id), catename, recipeid (recipe in
 *              use, "0" none), total (kg), price (feedsPrice, may be ""), remark, operator, addtime
 *  vaccinelogs id, mid, coopid, date, createtime, vaccine [{vid, vaccinename, total}], remark, operator, addtime
 *  outlogs     id, mid, coopid, date, createtime, outnum, reason, remark, operator, addtime (coop total falls)
 *  financelogs id, mid, logtype "1" income|"2" expense, cateid, catetype, catename, date, createtime,
 *              clientid, coopid, fodderid, vaccineid, cbrandid, money, total, packnum, weight,
 *              status "0" unpaid|"1" paid, paytype, operator, remark, addtime
 *  recipes     id, mid, cateid, catename, date, createtime, fodders [{fid, foddername, total, price, money}],
 *              weight (sum total), money (sum money), addtime (App.Recipe.AddRecipe)
 * Reference (seed-farm.json; mid "" = everyone's, else that member's own):
 *  fincates    id, mid, type "1" income|"2" expense, catename, catetype ("1" common|"2" diy: added by
 *              App.Finance.AddCategory with the member's mid), relatetype
 *  feedcates   id, mid, catename, type "1" self-mix|"2" bought; replies add recipeid (the member's latest
 *              recipe of it, "0" = never mixed)
 *  breeds      id, brandname
 *  vaccines    id, vaccinename
 *  fodders     id, foddername (raw materials)
 *  packoptions id, mid, type, total (eggs per case)
 *  norms       id, brandid, type "1" growth|"2" laying, weeks (week of age, 1..), weight (g), feed (g a bird
 *              a day), survival %, shinbone (mm), lays (laying rate %), eggweight (g); replies add week = weeks
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.Backend.Fail;
import standin.Backend.Req;

final class FarmServices {
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() { }.getType();

    private FarmServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Chicken.AddCoop", r -> {
            s.insert("coops", row("mid", mid(s, r), "name", r.need("name", "请输入鸡舍名称"), "status", "0",
                    "deleted", "0", "groupid", "", "brandid", "", "brandname", "", "days", "0", "intotime", "0",
                    "total", "0", "outnum", "0", "createtime", Store.now()));
            return Backend.ok();
        });
        b.on("App.Chicken.GetCoopList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : s.where("coops", c -> r.s("mid").equals(c.get("mid")) && "0".equals(c.get("deleted"))
                    && (!r.fields.containsKey("status") || r.s("status").equals(c.get("status"))))) {
                rows.add(withAge(c));
            }
            return page(r, rows);
        });
        b.on("App.Chicken.CoopInfo", r -> Backend.ok("info", withAge(coop(s, r.s("id")))));
        b.on("App.Chicken.RemoveCoop", r -> {
            coop(s, r.s("id")).put("deleted", "1");
            return Backend.ok();
        });
        b.on("App.Chicken.GetChickenBrandList", r -> Backend.ok("items", s.table("breeds")));
        b.on("App.Chicken.AddGorup", r -> {
            String mid = mid(s, r);
            Map<String, Object> coop = coop(s, r.s("coopid"));
            if ("1".equals(coop.get("status"))) throw new Fail("该鸡舍正在使用中");
            Map<String, Object> brand = s.byId("breeds", r.s("brandid"));
            if (brand == null) throw new Fail("请选择鸡苗品种");
            String date = r.need("createtime", "请选择进舍日期");
            putIn(coop, s.insert("flocks", row("mid", mid, "coopid", coop.get("id"), "brandid", brand.get("id"),
                    "brandname", brand.get("brandname"), "date", date, "createtime", ts(date),
                    "days", r.need("days", "请输入当前日龄"), "total", r.need("total", "请输入进鸡数量"),
                    "addtime", Store.now())));
            return Backend.ok();
        });
        b.on("App.Chicken.GroupChange", r -> {
            Map<String, Object> from = coop(s, r.s("oldcoopid"));
            Map<String, Object> to = coop(s, r.s("coopid"));
            int n = (int) dec(r.need("total", "请输入转出数量"));
            if (from == to || n <= 0 || n > dec(from.get("total"))) throw new Fail("转出数量有误");
            String date = r.need("createtime", "请选择转舍日期");
            String days = r.need("days", "请输入当前日龄");
            s.insert("moves", row("mid", from.get("mid"), "oldcoopid", from.get("id"), "coopid", to.get("id"), "date", date,
                    "createtime", ts(date), "days", days, "total", String.valueOf(n), "addtime", Store.now()));
            Map<String, Object> flock = s.insert("flocks", row("mid", from.get("mid"), "coopid", to.get("id"),
                    "brandid", from.get("brandid"), "brandname", from.get("brandname"), "date", date, "createtime", ts(date),
                    "days", days, "total", String.valueOf(n), "addtime", Store.now()));
            take(from, n);
            putIn(to, flock);
            return Backend.ok();
        });

        b.on("App.Production.GetPackOptionList", r -> page(r, s.where("packoptions",
                p -> mine(p, r.s("mid")) && (r.s("type").isEmpty() || r.s("type").equals(p.get("type"))))));
        b.on("App.Production.GetVaccinesList", r -> Backend.ok("items", s.table("vaccines")));
        b.on("App.Production.GetFoddersList", r -> Backend.ok("items", s.table("fodders")));
        b.on("App.Production.GetNormList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : s.where("norms",
                    n -> r.s("brandid").equals(n.get("brandid")) && r.s("type").equals(n.get("type")))) {
                Map<String, Object> m = new LinkedHashMap<>(n);
                m.put("week", n.get("weeks"));
                rows.add(m);
            }
            return page(r, rows);
        });
        b.on("App.Logs.GetCoopDatas", r -> {
            Map<String, Object> c = coop(s, r.s("coopid"));
            String id = Store.str(c.get("id"));
            String date = r.need("endtime", "请选择日期");
            Predicate<String> day = date::equals;
            long days = age(c, LocalDate.parse(date));
            List<String> vaccines = new ArrayList<>();
            for (Map<String, Object> v : s.where("vaccinelogs", v -> id.equals(v.get("coopid")) && date.equals(v.get("date")))) {
                for (Object e : (List<?>) v.get("vaccine")) vaccines.add(Store.str(((Map<?, ?>) e).get("vaccinename")));
            }
            return List.of(row("coopid", id, "fbrandname", c.get("brandname"), "date", date, "days", String.valueOf(days),
                    "week", String.valueOf(Math.max(1, (days + 6) / 7)), "chickentotal", String.valueOf(stock(s, id, date)),
                    "layerOut", fmt(sum(s, "outlogs", "coopid", id, day, "outnum")),
                    "vaccineNum", String.valueOf(vaccines.size()), "vaccines", String.join(",", vaccines),
                    "eggnum", fmt(sum(s, "egglogs", "coopid", id, day, "total")),
                    "eggweight", fmt(sum(s, "egglogs", "coopid", id, day, "weight")),
                    "foddertotal", fmt(sum(s, "feedlogs", "coopid", id, day, "total"))));
        });

        b.on("App.Production.AddEggLog", r -> {
            Map<String, Object> coop = coop(s, r.s("coopid"));
            Map<String, Object> spec = s.byId("packoptions", r.s("packoption"));
            if (spec == null) throw new Fail("请选择包装规格");
            save(s, "egglogs", r, row("mid", mid(s, r), "coopid", coop.get("id"), "brandid", coop.get("brandid"),
                    "packoption", spec.get("id"), "packoption_total", spec.get("total"), "optiontype", r.s("optiontype"),
                    "packnum", r.need("packnum", "请输入件数"), "nopacknum", r.s("nopacknum"), "total", r.s("total"),
                    "badnum", r.s("badnum"), "weight", r.need("weight", "请输入净重")));
            return Backend.ok();
        });
        b.on("App.Production.AddFodderLog3", r -> {
            String mid = mid(s, r);
            Map<String, Object> coop = coop(s, r.s("coopid"));
            Map<String, Object> cate = s.byId("feedcates", r.s("cateid"));
            if (cate == null) throw new Fail("请选择饲料种类");
            save(s, "feedlogs", r, row("mid", mid, "coopid", coop.get("id"), "cateid", cate.get("id"),
                    "catename", cate.get("catename"), "recipeid", recipeId(s, mid, cate.get("id")),
                    "total", r.need("total", "请输入饲料重量"), "price", r.s("feedsPrice")));
            return Backend.ok();
        });
        b.on("App.Production.AddVaccineLog", r -> {
            Map<String, Object> coop = coop(s, r.s("coopid"));
            List<Map<String, Object>> vaccine = new ArrayList<>();
            for (Map<String, String> d : rows(r.need("datas", "请选择疫苗"))) {
                Map<String, Object> v = s.byId("vaccines", d.get("vid"));
                if (v == null) throw new Fail("请选择疫苗");
                vaccine.add(row("vid", v.get("id"), "vaccinename", v.get("vaccinename"), "total", d.get("total")));
            }
            save(s, "vaccinelogs", r, row("mid", mid(s, r), "coopid", coop.get("id"), "vaccine", vaccine));
            return Backend.ok();
        });
        b.on("App.Production.AddChickenOutLog", r -> {
            Map<String, Object> coop = coop(s, r.s("coopid"));
            Map<String, Object> old = s.byId("outlogs", r.s("logid"));
            if (old != null) { // an edit: the old record's birds go back to its coop first
                Map<String, Object> was = s.byId("coops", old.get("coopid"));
                int back = (int) dec(old.get("outnum"));
                take(was, -back);
                was.put("outnum", String.valueOf((int) dec(was.get("outnum")) - back));
            }
            int n = (int) dec(r.need("outnum", "请输入淘汰数量"));
            if (n > dec(coop.get("total"))) throw new Fail("淘汰数量超过存栏数量");
            save(s, "outlogs", r, row("mid", mid(s, r), "coopid", coop.get("id"), "outnum", r.s("outnum"),
                    "reason", r.s("reason")));
            take(coop, n);
            coop.put("outnum", String.valueOf((int) dec(coop.get("outnum")) + n));
            return Backend.ok();
        });

        Backend.Handler feedCates = r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> c : s.where("feedcates", c -> mine(c, r.s("mid")))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("recipeid", recipeId(s, r.s("mid"), c.get("id")));
                items.add(m);
            }
            return Backend.ok("items", items);
        };
        b.on("App.Recipe.GetCateList", feedCates);
        b.on("App.Recipe.GetCateList2", feedCates);
        b.on("App.Recipe.AddRecipe", r -> {
            String mid = mid(s, r);
            Map<String, Object> cate = s.byId("feedcates", r.s("cateid"));
            if (cate == null) throw new Fail("请选择自配料名称");
            String date = r.need("createtime", "请选择配方时间");
            List<Map<String, Object>> fodders = new ArrayList<>();
            double weight = 0;
            double money = 0;
            for (Map<String, String> d : rows(r.need("datas", "请输入原料重量"))) {
                Map<String, Object> f = s.byId("fodders", d.get("fid"));
                if (f == null) throw new Fail("原料不存在");
                double m = dec(d.get("total")) * dec(d.get("price"));
                fodders.add(row("fid", f.get("id"), "foddername", f.get("foddername"), "total", d.get("total"),
                        "price", d.get("price"), "money", fmt(m)));
                weight += dec(d.get("total"));
                money += m;
            }
            s.insert("recipes", row("mid", mid, "cateid", cate.get("id"), "catename", cate.get("catename"), "date", date,
                    "createtime", ts(date), "fodders", fodders, "weight", fmt(weight), "money", fmt(money),
                    "addtime", Store.now()));
            return Backend.ok();
        });

        b.on("App.Finance.GetCategoryList", r -> {
            List<Map<String, Object>> common = new ArrayList<>();
            List<Map<String, Object>> diy = new ArrayList<>();
            for (Map<String, Object> c : s.where("fincates", c -> mine(c, r.s("mid")) && r.s("type").equals(c.get("type")))) {
                (Store.str(c.get("mid")).isEmpty() ? common : diy).add(row("id", c.get("id"), "catename", c.get("catename"),
                        "catetype", (int) dec(c.get("catetype")), "relatetype", c.get("relatetype")));
            }
            int n = common.size() + diy.size();
            return Backend.ok("items", row("common", common, "diy", diy), "total", n, "page", 1, "pagesize", n);
        });
        b.on("App.Finance.AddCategory", r -> {
            String mid = mid(s, r);
            String name = r.need("catename", "请输入分类名称");
            if (!s.where("fincates", c -> mine(c, mid) && r.s("type").equals(c.get("type"))
                    && name.equals(c.get("catename"))).isEmpty()) {
                throw new Fail("该分类已存在");
            }
            s.insert("fincates", row("mid", mid, "type", r.s("type"), "catename", name, "catetype", "2", "relatetype", "0"));
            return Backend.ok();
        });
        b.on("App.Finance.AddLog", r -> {
            Map<String, Object> cate = s.byId("fincates", r.s("cateid"));
            if (cate == null) throw new Fail("请选择分类");
            Map<String, Object> log = row("mid", mid(s, r), "logtype", r.s("logtype"), "cateid", cate.get("id"),
                    "catetype", r.s("catetype"), "catename", cate.get("catename"), "money", r.need("money", "请输入金额"));
            for (String k : new String[] {"clientid", "coopid", "fodderid", "vaccineid", "cbrandid", "total", "packnum",
                    "weight", "status", "paytype"}) {
                log.put(k, r.s(k));
            }
            save(s, "financelogs", r, log);
            return Backend.ok();
        });
    }

    /** The rows of a JSON array of objects the app sends as one field (datas). */
    static List<Map<String, String>> rows(String json) {
        return Backend.GSON.fromJson(json, ROWS);
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page (page, pagesize of the request) of a list, with the list's total. */
    static Map<String, Object> page(Req r, List<?> rows) {
        int size = Math.max(1, r.i("pagesize", 10));
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        return Backend.ok("items", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))),
                "total", rows.size(), "page", page, "pagesize", size);
    }

    /** The asking farmer's id (refused when the mid names nobody). */
    static String mid(Store s, Req r) {
        return Store.str(MemberServices.member(s, r).get("id"));
    }

    /** Reference rows for everyone (mid "") and the member's own. */
    static boolean mine(Map<String, Object> row, String mid) {
        String owner = Store.str(row.get("mid"));
        return owner.isEmpty() || owner.equals(mid);
    }

    static Map<String, Object> coop(Store s, String id) {
        Map<String, Object> c = s.byId("coops", id);
        if (c == null || "1".equals(c.get("deleted"))) throw new Fail("请选择鸡舍");
        return c;
    }

    /** A coop row with nowdays, its age today ("0" when idle). */
    static Map<String, Object> withAge(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.put("nowdays", "1".equals(c.get("status")) ? String.valueOf(age(c, LocalDate.now())) : "0");
        return m;
    }

    /** A coop's age in days on a day: its age at entry plus the days since. */
    static long age(Map<String, Object> c, LocalDate day) {
        LocalDate in = Instant.ofEpochSecond((long) dec(c.get("intotime"))).atZone(ZoneId.systemDefault()).toLocalDate();
        return Math.max(0, (long) dec(c.get("days")) + ChronoUnit.DAYS.between(in, day));
    }

    /** Puts a flock (a new one or a moved part) into a coop; an idle coop takes its breed and age. */
    static void putIn(Map<String, Object> coop, Map<String, Object> flock) {
        if (!"1".equals(coop.get("status"))) {
            for (String k : new String[] {"brandid", "brandname", "days"}) coop.put(k, flock.get(k));
            coop.put("status", "1");
            coop.put("groupid", flock.get("id"));
            coop.put("intotime", flock.get("createtime"));
            coop.put("outnum", "0");
            coop.put("total", "0");
        }
        coop.put("total", String.valueOf((int) (dec(coop.get("total")) + dec(flock.get("total")))));
    }

    /** Takes birds out of a coop; an emptied coop becomes idle. */
    static void take(Map<String, Object> coop, int n) {
        int left = (int) dec(coop.get("total")) - n;
        coop.put("total", String.valueOf(left));
        if (left <= 0) {
            coop.put("status", "0");
            coop.put("groupid", "");
        }
    }

    /** Birds in a coop at the end of a day: flocks put in, less moves out and culls, up to that day. */
    static int stock(Store s, String coopid, String date) {
        Predicate<String> upTo = d -> d.compareTo(date) <= 0;
        return (int) (sum(s, "flocks", "coopid", coopid, upTo, "total") - sum(s, "moves", "oldcoopid", coopid, upTo, "total")
                - sum(s, "outlogs", "coopid", coopid, upTo, "outnum"));
    }

    static double sum(Store s, String table, String key, String coopid, Predicate<String> day, String field) {
        double t = 0;
        for (Map<String, Object> row : s.table(table)) {
            if (coopid.equals(Store.str(row.get(key))) && day.test(Store.str(row.get("date")))) t += dec(row.get(field));
        }
        return t;
    }

    /** The member's latest mixing of a feed category, "0" when never mixed. */
    static String recipeId(Store s, String mid, Object cateid) {
        String id = "0";
        for (Map<String, Object> m : s.where("recipes", m -> mid.equals(m.get("mid")) && m.get("cateid").equals(cateid))) {
            id = Store.str(m.get("id"));
        }
        return id;
    }

    /** Adds a log row dated by createtime, or with a logid updates that row of the same member. */
    static Map<String, Object> save(Store s, String table, Req r, Map<String, Object> row) {
        String date = r.need("createtime", "请选择日期");
        row.put("date", date);
        row.put("createtime", ts(date));
        row.put("remark", r.s("remark"));
        row.put("operator", r.s("operator"));
        if (r.s("logid").isEmpty()) {
            row.put("addtime", Store.now());
            return s.insert(table, row);
        }
        Map<String, Object> old = s.byId(table, r.s("logid"));
        if (old == null || !old.get("mid").equals(row.get("mid"))) throw new Fail("记录不存在");
        old.putAll(row);
        return old;
    }

    /** ts seconds of a yyyy-MM-dd day's start. */
    static String ts(String date) {
        return String.valueOf(LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    static double dec(Object o) {
        try {
            return Double.parseDouble(Store.str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }
}
