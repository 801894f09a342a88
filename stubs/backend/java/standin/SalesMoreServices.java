/*
 * Backend stand-in (see Backend), sales assistant area, part two (P, mid = a salesman's id): the
 * statistics of a salesman's customers (App.Member.GetClientList and its filters), his check-in
 * footprints, memos, documents and profile, and the archive: health and immunization programs,
 * breed norms, feed composition, feed photos, chick-breed agents, suppliers and their ratings.
 * Customers, coops, follow-ups and check-ins are SalesServices' tables; reference data (programs,
 * materials and each feed's composition, norms, a subordinate salesman) is in seed-salesmore.json.
 *
 * Tables (ids strings; ts = seconds):
 *  salesmemos     id, mid, cid, type (饲料|动保|疫苗|其它), remark, date yyyy-MM-dd, createtime ts (of date)
 *  salesdocs      id, mid, type "1" images|"2" video, thumbs [urls], video url, remark, createtime ts
 *  feedphotos     id, mid, fcompanyid, fodderid, thumbs [urls], createtime ts
 *  merchcomments  id, merchid, mid, content, createtime ts
 *  (added to SalesServices' chickcompanies: mid, mobile; merchs: the salesman's own rows)
 * Reference: salesmen pid (the manager's id); baojian mindays, maxdays, main, method, result; immunes
 *  days, vaccinename, dosage, method; materials id, materialname, unit; feedmaterials fodderid,
 *  materialid, values, purity; norms brandid, week, weight, eggweight, shinbone, feed, lays, survival.
 *
 * Filters of GetClientList (TiaoJianUtils): citys/chickens/fodders are JSON arrays of objects (an
 * empty value matches any), dmids/percent/packoption JSON arrays of strings, outtime/weight/visittime/
 * novisittime "a~b". A customer matches when one of its coops passes every coop filter (all coops count
 * when none is given); visited means checked in (within visittime when given).
 */
package standin;

import static standin.FarmServices.row;
import static standin.SalesServices.num;
import static standin.SalesServices.same;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import standin.Backend.Fail;
import standin.Backend.Req;

final class SalesMoreServices {
    static final String MEMOS = "salesmemos", DOCS = "salesdocs", PHOTOS = "feedphotos", COMMENTS = "merchcomments";

    private SalesMoreServices() {
    }

    static void register(Backend b, Store s) {
        b.onSales("App.Member.GetClientList", r -> clientList(s, r));
        b.onSales("App.Member.Changeinfo", r -> {
            Map<String, Object> m = s.byId("salesmen", r.s("mid"));
            m.put("sign", r.need("sign", "请输入个性签名"));
            m.put("avatar", r.s("avatar"));
            return Backend.ok();
        });
        b.on("App.Member.GetSubordinates", r -> Backend.ok("items", s.where("salesmen", m -> same(r.s("mid"), m.get("pid")))
                .stream().map(m -> Map.of("id", m.get("id"), "realname", m.get("realname"))).collect(Collectors.toList())));
        b.on("App.Member.GetSignLogs", r -> {
            long[] span = range(r.need("starttime", "请选择开始时间") + "~" + r.need("endtime", "请选择结束时间"));
            List<Object> items = new ArrayList<>();
            Set<Map<String, Object>> clients = new LinkedHashSet<>();
            for (Map<String, Object> g : s.where(SalesServices.SIGNS, g -> same(r.s("mid"), g.get("mid")) && in(span, g.get("createtime")))) {
                Map<String, Object> c = SalesServices.client(s, Store.str(g.get("cid")));
                clients.add(c);
                items.add(row("id", g.get("id"), "cid", c.get("id"), "realname", c.get("realname"), "lat", g.get("lat"),
                        "lng", g.get("lng"), "createtime", g.get("createtime")));
            }
            List<Map<String, Object>> coops = clients.stream().flatMap(c -> SalesServices.coops(s, c).stream()).collect(Collectors.toList());
            return Backend.ok("items", items, "total", clients.size(), "coopnum", coops.size(), "amount", amount(coops));
        });

        b.on("App.Member.AddClientMemo", r -> {
            String date = r.need("createtime", "请选择日期");
            List<Map<String, String>> rows = SalesServices.filter(r.s("datas"));
            if (rows == null) throw new Fail("请选择客户");
            for (Map<String, String> m : rows) {
                if (Store.str(m.get("type")).isEmpty() || Store.str(m.get("remark")).isEmpty()) throw new Fail("请输入备忘录内容");
                SalesServices.client(s, m.get("cid"));
            }
            for (Map<String, String> m : rows) {
                s.insert(MEMOS, Map.of("mid", r.s("mid"), "cid", m.get("cid"), "type", m.get("type"), "remark", m.get("remark"),
                        "date", date, "createtime", FarmServices.ts(date)));
            }
            return Backend.ok("msg", "添加成功");
        });
        b.on("App.Member.GetClientMemos", r -> {
            YearMonth ym = YearMonth.of(r.i("year", 0), r.i("month", 0));
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                String date = ym.atDay(d).toString();
                days.add(Map.of("date", date, "types", memos(s, r, date).stream().map(m -> m.get("type")).distinct()
                        .collect(Collectors.toList())));
            }
            return Backend.ok("items", days);
        });
        b.on("App.Member.GetClientMemoList", r -> Backend.ok("items", memos(s, r, r.s("createtime")).stream().map(m -> {
            Map<String, Object> c = SalesServices.client(s, Store.str(m.get("cid")));
            return row("id", m.get("id"), "type", m.get("type"), "cid", c.get("id"), "realname", c.get("realname"),
                    "mobile", c.get("mobile"), "remark", m.get("remark"), "createtime", m.get("createtime"));
        }).collect(Collectors.toList())));

        b.on("App.Member.UploadVideo", r -> {
            byte[] file = r.files.get("file");
            if (file == null) throw new Fail("请选择视频");
            return Backend.ok("url", s.putFile(r.host, r.fileNames.get("file"), file));
        });
        b.on("App.Member.AddDocument", r -> {
            String type = r.s("type"), url = r.need("fileurl", "请先上传文件");
            if (!type.equals("1") && !type.equals("2")) throw new Fail("文档类型错误");
            Map<String, Object> d = s.insert(DOCS, row("mid", r.s("mid"), "type", type, "thumbs",
                    type.equals("1") ? SalesServices.urls(url) : new ArrayList<>(), "video", type.equals("2") ? url : "",
                    "remark", r.s("remark"), "createtime", Store.now()));
            return Backend.ok("id", d.get("id"));
        });
        b.on("App.Member.GetDocuments", r -> {
            List<Map<String, Object>> docs = s.where(DOCS, d -> same(r.s("mid"), d.get("mid")) && same(r.s("type"), d.get("type")));
            Collections.reverse(docs);
            return FarmServices.page(r, docs);
        });

        b.on("App.Base.GetBaojian", r -> Backend.ok("items", sorted(s.where("baojian", p -> r.s("days").isEmpty()
                || num(p.get("maxdays")) >= num(r.s("days"))), "mindays")));
        b.on("App.Base.GetImmune", r -> Backend.ok("items", sorted(s.table("immunes"), "days")));
        b.on("App.Base.GetNorms", r -> {
            List<Map<String, Object>> norms = sorted(s.where("norms", n -> same(r.s("brandid"), n.get("brandid"))), "week");
            return Backend.ok("items", norms, "info", norms.stream().filter(n -> same(r.s("week"), n.get("week"))).findFirst().orElse(null));
        });
        b.on("App.Base.GetChickenBrands", r -> Backend.ok("items", s.table("chickbrands").stream()
                .map(br -> Map.of("id", br.get("id"), "brandname", br.get("brandname"))).collect(Collectors.toList())));
        b.on("App.Base.AddChickenCompany", r -> {
            if (s.byId("chickbrands", r.s("brandid")) == null) throw new Fail("请选择鸡苗品种");
            Map<String, Object> co = s.insert("chickcompanies", Map.of("brandid", r.s("brandid"), "mid", r.s("mid"),
                    "companyname", r.need("companyname", "请输入代理商"), "mobile", r.need("mobile", "请输入代理商电话")));
            return Backend.ok("id", co.get("id"));
        });
        b.on("App.Base.GetPercent", r -> Backend.ok("items", s.table("feeds").stream().map(f -> Store.str(f.get("percent")))
                .filter(p -> !p.isEmpty()).distinct().map(p -> Map.of("percent", p)).collect(Collectors.toList())));
        b.on("App.Base.AddFodder", r -> {
            Map<String, Object> f = s.byId("feeds", r.s("fodderid"));
            if (f == null || !same(r.s("companyid"), f.get("fcompanyid"))) throw new Fail("请选择饲料品牌");
            Map<String, Object> p = s.insert(PHOTOS, Map.of("mid", r.s("mid"), "fcompanyid", f.get("fcompanyid"), "fodderid",
                    f.get("id"), "thumbs", SalesServices.urls(r.need("thumbs", "请选择图片")), "createtime", Store.now()));
            return Backend.ok("id", p.get("id"));
        });
        b.on("App.Base.GetFodderInfo", r -> {
            Map<String, Object> f = feed(s, r.s("id"));
            List<Object> thumbs = s.where(PHOTOS, p -> same(f.get("id"), p.get("fodderid"))).stream()
                    .flatMap(p -> ((List<?>) p.get("thumbs")).stream()).collect(Collectors.toList());
            return Backend.ok("info", Map.of("id", f.get("id"), "foddername", f.get("foddername"), "thumbs", thumbs));
        });
        b.on("App.Base.GetFodderMaterial", r -> {
            List<Object> items = new ArrayList<>();
            for (String id : r.need("fodderid", "请选择饲料").split(",")) {
                Map<String, Object> f = feed(s, id);
                List<Object> material = new ArrayList<>();
                for (Map<String, Object> m : s.table("materials")) {
                    Map<String, Object> v = s.where("feedmaterials", x -> same(id, x.get("fodderid"))
                            && same(m.get("id"), x.get("materialid"))).stream().findFirst().orElse(Map.of());
                    material.add(row("materialid", m.get("id"), "materialname", m.get("materialname"), "unit", m.get("unit"),
                            "value", Store.str(v.get("value")), "purity", Store.str(v.get("purity"))));
                }
                items.add(row("fodderid", f.get("id"), "foddername", f.get("foddername"), "material", material));
            }
            return Backend.ok("items", items);
        });

        b.on("App.Base.GetMerchInfo", r -> {
            Map<String, Object> m = merch(s, r);
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> c : s.where(COMMENTS, c -> same(m.get("id"), c.get("merchid")))) {
                comments.add(0, row("id", c.get("id"), "content", c.get("content"), "createtime", c.get("createtime"),
                        "realname", SalesServices.name(s, "salesmen", c.get("mid"), "realname")));
            }
            return Backend.ok("info", row("id", m.get("id"), "realname", m.get("realname"), "mobile", m.get("mobile"), "comments", comments));
        });
        b.on("App.Base.AddMerch", r -> {
            String name = r.need("realname", "请输入供应商名称"), mobile = r.need("mobile", "请输入供应商电话");
            Map<String, Object> m = r.s("merchid").isEmpty()
                    ? s.insert("merchs", Map.of("mid", r.s("mid"), "type", r.need("type", "请选择供应商类型"))) : merch(s, r);
            m.put("realname", name);
            m.put("mobile", mobile);
            if (!r.s("comment").isEmpty()) comment(s, r, m);
            return Backend.ok("merchid", m.get("id"));
        });
        b.on("App.Base.AddMerchComment", r -> {
            comment(s, r, merch(s, r));
            return Backend.ok("msg", "评价成功");
        });
    }

    /** App.Member.GetClientList (P): one page of the matching customers with their matching coops, and the totals. */
    static Object clientList(Store s, Req r) {
        List<String> dmids = strings(r.s("dmids")), packs = strings(r.s("packoption")), percents = strings(r.s("percent"));
        List<Map<String, String>> citys = SalesServices.filter(r.s("citys")), chickens = SalesServices.filter(r.s("chickens")),
                fodders = SalesServices.filter(r.s("fodders"));
        long[] out = range(r.s("outtime")), visit = range(r.s("visittime")), novisit = range(r.s("novisittime"));
        double[] weight = numbers(r.s("weight"));
        String isred = r.s("isred"), quality = r.s("packquality"), intention = r.s("intention");
        boolean coopFilter = chickens != null || fodders != null || packs != null || percents != null || out != null
                || weight != null || !isred.isEmpty() || !quality.isEmpty() || !intention.isEmpty();
        Predicate<Map<String, Object>> coopOk = p -> (chickens == null || chickens.stream().anyMatch(f ->
                SalesServices.eq(f.get("cbrandid"), p.get("cbrandid")) && SalesServices.eq(f.get("ccompanyid"), p.get("ccompanyid"))))
                && (fodders == null || fodders.stream().anyMatch(f -> SalesServices.eq(f.get("fcompanyid"), p.get("fcompanyid"))
                        && SalesServices.eq(f.get("fodderid"), p.get("fodderid"))))
                && (packs == null || packs.contains(Store.str(p.get("packoption"))))
                && (percents == null || percents.contains(SalesServices.name(s, "feeds", p.get("fodderid"), "percent")))
                && (out == null || num(p.get("outtime")) > 0 && in(out, p.get("outtime")))
                && (weight == null || !Store.str(p.get("weight")).isEmpty()
                        && num(p.get("weight")) >= weight[0] && num(p.get("weight")) <= weight[1])
                && (isred.isEmpty() || same(isred, p.get("isred")))
                && (quality.isEmpty() || same(quality, p.get("packquality")))
                && (intention.isEmpty() || grade(s, p).equals(String.valueOf((int) num(intention))));
        List<Map<String, Object>> found = new ArrayList<>(), coops = new ArrayList<>(), visited = new ArrayList<>();
        for (Map<String, Object> c : s.where(SalesServices.CLIENTS, c -> dmids == null ? same(r.s("mid"), c.get("mmid"))
                : dmids.contains(Store.str(c.get("mmid"))))) {
            List<Map<String, Object>> own = SalesServices.coops(s, c).stream().filter(coopOk).collect(Collectors.toList());
            if (citys != null && citys.stream().noneMatch(f -> SalesServices.eq(f.get("city"), c.get("city"))
                    && ("全部".equals(f.get("town")) || SalesServices.eq(f.get("town"), c.get("town"))))
                    || coopFilter && own.isEmpty() || visit != null && !visited(s, c, visit) || novisit != null && visited(s, c, novisit)) {
                continue;
            }
            Map<String, Object> v = SalesServices.view(s, c);
            v.put("coops", own.stream().map(p -> {
                Map<String, Object> w = SalesServices.coopView(s, p);
                w.put("intention", grade(s, p));
                return w;
            }).collect(Collectors.toList()));
            found.add(v);
            coops.addAll(own);
            if (visited(s, c, visit)) visited.addAll(own);
        }
        Map<String, Object> page = FarmServices.page(r, found);
        page.put("coopnum", coops.size());
        page.put("amount", amount(coops));
        page.put("visitclient", found.stream().filter(c -> visited(s, c, visit)).count());
        page.put("visitcoopnum", visited.size());
        page.put("visitamount", amount(visited));
        return page;
    }

    /** Whether customer c was checked in at within span (ever when span is null). */
    static boolean visited(Store s, Map<String, Object> c, long[] span) {
        return s.table(SalesServices.SIGNS).stream().anyMatch(g -> same(c.get("id"), g.get("cid")) && (span == null || in(span, g.get("createtime"))));
    }

    /** The star grade of a coop's latest follow-up ("1".."5"), "" when none. */
    static String grade(Store s, Map<String, Object> coop) {
        List<Map<String, Object>> logs = s.where(SalesServices.LOGS, l -> same(coop.get("id"), l.get("coopid")));
        return logs.isEmpty() ? "" : String.valueOf((int) num(logs.get(logs.size() - 1).get("intention")));
    }

    static int amount(List<Map<String, Object>> coops) {
        return coops.stream().mapToInt(p -> (int) num(p.get("amount"))).sum();
    }

    /** "yyyy-MM-dd~yyyy-MM-dd" as [first second, last second] of those days; null when absent. */
    static long[] range(String text) {
        if (!text.contains("~")) return null;
        String[] d = text.split("~", 2);
        ZoneId z = ZoneId.systemDefault();
        return new long[] {LocalDate.parse(d[0].trim()).atStartOfDay(z).toEpochSecond(),
                LocalDate.parse(d[1].trim()).plusDays(1).atStartOfDay(z).toEpochSecond() - 1};
    }

    static double[] numbers(String text) {
        if (!text.contains("~")) return null;
        String[] d = text.split("~", 2);
        return new double[] {num(d[0].trim()), num(d[1].trim())};
    }

    static boolean in(long[] span, Object ts) {
        return num(ts) >= span[0] && num(ts) <= span[1];
    }

    /** A filter field that is a JSON array of strings, or null when absent or empty. */
    static List<String> strings(String json) {
        try {
            List<String> l = Backend.GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
            return l == null || l.isEmpty() ? null : l;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort(Comparator.comparingDouble(m -> num(m.get(key))));
        return l;
    }

    static List<Map<String, Object>> memos(Store s, Req r, String date) {
        return s.where(MEMOS, m -> same(r.s("mid"), m.get("mid")) && same(date, m.get("date")));
    }

    static Map<String, Object> feed(Store s, String id) {
        Map<String, Object> f = s.byId("feeds", id);
        if (f == null) throw new Fail("饲料不存在");
        return f;
    }

    /** The supplier merchid of the asked type. */
    static Map<String, Object> merch(Store s, Req r) {
        Map<String, Object> m = s.byId("merchs", r.s("merchid"));
        if (m == null || !same(r.s("type"), m.get("type"))) throw new Fail("供应商不存在");
        return m;
    }

    static void comment(Store s, Req r, Map<String, Object> m) {
        s.insert(COMMENTS, Map.of("merchid", m.get("id"), "mid", r.s("mid"), "content", r.need("comment", "请输入评价内容"),
                "createtime", Store.now()));
    }
}
