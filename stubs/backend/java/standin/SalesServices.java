/*
 * Backend stand-in (see Backend), sales assistant area (P, mid = a salesman's id): each salesman's
 * customers, their coops, follow-up visits and check-ins, the image upload of the sales forms, and the
 * App.Base.* lookups those forms pick from (reference data in seed-sales.json).
 *
 * Tables (ids strings; ts = seconds; "" when not given):
 *  salesclients  id, mmid (owning salesman), company, faren, dmobile, realname, mobile, city, town, address,
 *                lat, lng, thumbs [urls], infocomplete, createtime ts
 *  salescoops    id, cid, mid, coopname, the VALUES below (outtime as ts, "0" = none), their is* flags
 *                ("1"/"0"), thumbs [urls], createtime ts
 *  saleslogs     id, mid, cid, coopid, intention (star grade), remark, createtime ts
 *  salessigns    id, mid, cid, lat, lng, createtime ts
 * Reference: chickbrands id, brandname; chickcompanies id, brandid, companyname; feedcompanies id,
 *  companyname; feeds id, fcompanyid, foddername, percent; packspecs id, total; techs id, realname,
 *  mobile; merchs id, mid ("" = everyone's), type egg|corn|bean|shifen|fupi|vaccine, realname, mobile.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.Backend.Fail;
import standin.Backend.Req;

final class SalesServices {
    static final String CLIENTS = "salesclients", COOPS = "salescoops", LOGS = "saleslogs", SIGNS = "salessigns";
    /** Customers this close (metres) to the salesman count as near. */
    static final double NEARBY_M = 5000;
    /** The coop values of App.Member.AddClientCoop besides coopname and outtime. */
    static final List<String> VALUES = Arrays.asList(("cbrandid ccompanyid upxamount upqamount amount bodyweight "
            + "shinbone feed maose faeces packtype packoption weight packnum eggrate badnum isred packquality packbottom "
            + "eggmerchid fcompanyid fodderid cornmerchid beanmerchid shifenmerchid fupimerchid vaccinemerchid techid").split(" "));
    /** The values that carry an is* flag ("is" + name). */
    static final List<String> FLAGGED = Arrays.asList(("cbrandid outtime upxamount upqamount amount bodyweight shinbone "
            + "feed maose faeces packtype packoption weight packnum eggrate badnum isred packquality packbottom eggmerchid "
            + "fodderid cornmerchid beanmerchid shifenmerchid fupimerchid vaccinemerchid techid").split(" "));

    private SalesServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Member.UploadImage", r -> {
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                urls.add(s.putFile(r.host, r.fileNames.get(f.getKey()), f.getValue()));
            }
            if (urls.isEmpty()) throw new Fail("请选择图片");
            return Backend.ok("url", String.join("|", urls));
        });
        b.onSales("App.Member.AddClient", r -> addClient(s, r));
        b.on("App.Member.GetLocationClients", r -> Backend.ok("items", views(s, mine(s, r))));
        b.on("App.Member.GetNearByClients", r -> {
            double lat = Double.parseDouble(r.need("lat", "定位失败")), lng = Double.parseDouble(r.need("lng", "定位失败"));
            List<Map<String, Object>> near = mine(s, r).stream().filter(c -> !Store.str(c.get("lat")).isEmpty()
                    && metres(lat, lng, num(c.get("lat")), num(c.get("lng"))) <= NEARBY_M).collect(Collectors.toList());
            if (near.isEmpty()) {
                Map<String, Object> none = Backend.ok("msg", "附近" + (int) (NEARBY_M / 1000) + "公里内没有客户");
                none.put("code", -1);
                return none;
            }
            return Backend.ok("items", views(s, near));
        });
        b.on("App.Member.AddSignLog", r -> {
            Map<String, Object> c = client(s, r.s("cid"));
            s.insert(SIGNS, Map.of("mid", r.s("mid"), "cid", c.get("id"), "lat", r.s("lat"), "lng", r.s("lng"),
                    "createtime", Store.now()));
            return Backend.ok("msg", "签到成功");
        });
        b.on("App.Member.GetALLClients", r -> {
            String kw = r.s("keywords").trim();
            List<Map<String, String>> citys = filter(r.s("citys")), chickens = filter(r.s("chickens")),
                    fodders = filter(r.s("fodders"));
            List<Map<String, Object>> found = mine(s, r).stream()
                    .filter(c -> kw.isEmpty() || Arrays.asList("company", "realname", "mobile", "faren", "dmobile", "address")
                            .stream().anyMatch(k -> Store.str(c.get(k)).contains(kw)))
                    .filter(c -> citys == null || citys.stream().anyMatch(f -> eq(f.get("city"), c.get("city"))
                            && ("全部".equals(f.get("town")) || eq(f.get("town"), c.get("town")))))
                    .filter(c -> chickens == null || coops(s, c).stream().anyMatch(p -> chickens.stream()
                            .anyMatch(f -> eq(f.get("cbrandid"), p.get("cbrandid")) && eq(f.get("ccompanyid"), p.get("ccompanyid")))))
                    .filter(c -> fodders == null || coops(s, c).stream().anyMatch(p -> fodders.stream()
                            .anyMatch(f -> eq(f.get("fcompanyid"), p.get("fcompanyid")) && eq(f.get("fodderid"), p.get("fodderid")))))
                    .collect(Collectors.toList());
            List<Map<String, Object>> coops = found.stream().flatMap(c -> coops(s, c).stream()).collect(Collectors.toList());
            return Backend.ok("items", views(s, found), "total", found.size(), "coopnum", coops.size(),
                    "amount", coops.stream().mapToInt(p -> (int) num(p.get("amount"))).sum());
        });
        b.on("App.Member.AddClientCoop", r -> {
            Map<String, Object> c = client(s, r.s("cid"));
            String coopid = r.s("coopid");
            Map<String, Object> coop = coopid.isEmpty()
                    ? s.insert(COOPS, Map.of("cid", c.get("id"), "mid", r.s("mid"), "createtime", Store.now()))
                    : s.byId(COOPS, coopid);
            if (coop == null) throw new Fail("禽舍不存在");
            coop.put("coopname", r.need("coopname", "请输入禽舍名称"));
            for (String k : VALUES) coop.put(k, r.s(k));
            for (String k : FLAGGED) coop.put("is" + k, "1".equals(r.s("is" + k)) ? "1" : "0");
            String out = r.s("outtime");
            coop.put("outtime", out.isEmpty() ? "0"
                    : String.valueOf(LocalDate.parse(out).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            coop.put("thumbs", urls(r.s("thumbs")));
            return Backend.ok("coopid", coop.get("id"));
        });
        b.on("App.Member.AddClientLog", r -> {
            Map<String, Object> c = client(s, r.s("cid"));
            s.insert(LOGS, Map.of("mid", r.s("mid"), "cid", c.get("id"), "coopid", r.s("coopid"),
                    "intention", r.s("intention"), "remark", r.need("remark", "请输入跟进内容"), "createtime", Store.now()));
            return Backend.ok("msg", "添加成功");
        });
        b.on("App.Member.GetClientCoopsByCid", r -> Backend.ok("items", coops(s, client(s, r.s("cid"))).stream()
                .map(p -> Map.of("id", p.get("id"), "coopname", p.get("coopname"))).collect(Collectors.toList())));
        b.on("App.Member.GetClientInfo", r -> {
            Map<String, Object> c = client(s, r.s("cid"));
            List<Map<String, Object>> logs = s.where(LOGS, l -> same(c.get("id"), l.get("cid")));
            Collections.reverse(logs);
            List<Object> remarks = new ArrayList<>();
            for (Map<String, Object> l : logs) {
                Map<String, Object> coop = s.byId(COOPS, l.get("coopid"));
                remarks.add(Map.of("createtime", l.get("createtime"), "coopid", l.get("coopid"), "remark", l.get("remark"),
                        "coopname", coop == null ? "" : coop.get("coopname")));
            }
            Map<String, Object> last = logs.isEmpty() ? Map.of("intention", "0", "createtime", "0") : logs.get(0);
            return Backend.ok("info", view(s, c), "coops", coops(s, c).stream().map(p -> coopView(s, p)).collect(Collectors.toList()),
                    "logs", Map.of("intention", last.get("intention"), "createtime", last.get("createtime"), "remarks", remarks));
        });

        b.on("App.Base.GetChickenBrand", r -> Backend.ok("items", s.table("chickbrands").stream().map(br -> Map.of(
                "id", br.get("id"), "brandname", br.get("brandname"), "companys", s.where("chickcompanies",
                        co -> same(br.get("id"), co.get("brandid"))).stream().map(co -> Map.of("ccompanyid", co.get("id"),
                        "companyname", co.get("companyname"))).collect(Collectors.toList()))).collect(Collectors.toList())));
        b.on("App.Base.GetFodderBrand", r -> Backend.ok("items", s.table("feedcompanies").stream().map(co -> Map.of(
                "fcompanyid", co.get("id"), "companyname", co.get("companyname"), "fodders", s.where("feeds",
                        f -> same(co.get("id"), f.get("fcompanyid"))).stream().map(f -> Map.of("fodderid", f.get("id"),
                        "foddername", f.get("foddername"), "percent", f.get("percent"))).collect(Collectors.toList())))
                .collect(Collectors.toList())));
        b.on("App.Base.GetPackOption", r -> Backend.ok("items", s.table("packspecs")));
        b.on("App.Base.GetTech", r -> Backend.ok("items", s.table("techs")));
        b.on("App.Base.GetMerchList", r -> Backend.ok("items", s.where("merchs", m -> same(r.s("type"), m.get("type"))
                && (Store.str(m.get("mid")).isEmpty() || same(r.s("mid"), m.get("mid"))))));
    }

    /** The salesman's App.Member.AddClient: a new customer without cid, else an edit of his own one. */
    static Object addClient(Store s, Req r) {
        String cid = r.s("cid");
        Map<String, Object> c = cid.isEmpty()
                ? s.insert(CLIENTS, Map.of("mmid", r.s("mid"), "faren", "", "dmobile", "", "createtime", Store.now()))
                : s.byId(CLIENTS, cid);
        if (c == null || !same(r.s("mid"), c.get("mmid"))) throw new Fail("客户不存在");
        c.put("realname", r.need("realname", "请输入客户姓名"));
        for (String k : new String[] {"company", "mobile", "city", "town", "address", "lat", "lng", "infocomplete"}) c.put(k, r.s(k));
        c.put("thumbs", urls(r.s("thumbs")));
        return Backend.ok("cid", c.get("id"));
    }

    static Map<String, Object> client(Store s, String cid) {
        Map<String, Object> c = s.byId(CLIENTS, cid);
        if (c == null) throw new Fail("客户不存在");
        return c;
    }

    /** The requesting salesman's customers. */
    static List<Map<String, Object>> mine(Store s, Req r) {
        return s.where(CLIENTS, c -> same(r.s("mid"), c.get("mmid")));
    }

    static List<Map<String, Object>> coops(Store s, Map<String, Object> client) {
        return s.where(COOPS, p -> same(client.get("id"), p.get("cid")));
    }

    static List<Object> views(Store s, List<Map<String, Object>> clients) {
        return clients.stream().map(c -> view(s, c)).collect(Collectors.toList());
    }

    /** A customer as the app reads it, with the grade of the latest follow-up. */
    static Map<String, Object> view(Store s, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.putIfAbsent("thumbs", new ArrayList<>());
        List<Map<String, Object>> logs = s.where(LOGS, l -> same(c.get("id"), l.get("cid")));
        v.put("intention", logs.isEmpty() ? "" : logs.get(logs.size() - 1).get("intention"));
        return v;
    }

    /** A coop with the names of what its ids point at and its age in days from the hatch date. */
    static Map<String, Object> coopView(Store s, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        v.put("chicken_brand", name(s, "chickbrands", p.get("cbrandid"), "brandname"));
        v.put("ccompanyname", name(s, "chickcompanies", p.get("ccompanyid"), "companyname"));
        v.put("fcompanyname", name(s, "feedcompanies", p.get("fcompanyid"), "companyname"));
        v.put("fodder_brand", v.get("fcompanyname"));
        v.put("seriescode", name(s, "feeds", p.get("fodderid"), "foddername"));
        v.put("fodderpercent", name(s, "feeds", p.get("fodderid"), "percent"));
        v.put("packoptionname", name(s, "packspecs", p.get("packoption"), "total"));
        v.put("techname", name(s, "techs", p.get("techid"), "realname"));
        for (String m : new String[] {"egg", "corn", "bean", "shifen", "fupi", "vaccine"}) {
            v.put(m + "merchname", name(s, "merchs", p.get(m + "merchid"), "realname"));
        }
        long out = (long) num(p.get("outtime"));
        v.put("days", out == 0 ? "" : String.valueOf((System.currentTimeMillis() / 1000 - out) / 86400));
        return v;
    }

    static String name(Store s, String table, Object id, String field) {
        Map<String, Object> row = Store.str(id).isEmpty() ? null : s.byId(table, id);
        return row == null ? "" : Store.str(row.get(field));
    }

    static List<String> urls(String joined) {
        return joined.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split("\\|")));
    }

    /** A filter field: a JSON array of objects (TiaoJianUtils), or null when absent or unreadable. */
    static List<Map<String, String>> filter(String json) {
        try {
            List<Map<String, String>> f = Backend.GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() { }.getType());
            return f == null || f.isEmpty() ? null : f;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A filter value matches when it is empty (any) or equal. */
    static boolean eq(Object want, Object have) {
        return Store.str(want).isEmpty() || Store.str(want).equals(Store.str(have));
    }

    static boolean same(Object a, Object b) {
        return Store.str(a).equals(Store.str(b));
    }

    static double num(Object o) {
        try {
            return Double.parseDouble(Store.str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
