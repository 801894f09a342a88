/*
 * Backend stand-in (see Backend): market quotes (App.Market.*), news articles (App.Article.*) and the
 * supply-and-demand posts (App.Fabu.*). Quotes, their categories, articles and post categories come
 * from seed-news.json; posts ("fabu") are kept as farmers publish them.
 */
package standin;

import static standin.FarmServices.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.TreeSet;

import standin.Backend.Fail;

final class NewsServices {
    private NewsServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Market.GetCateList", r -> Backend.ok("items", s.table("market_cates")));
        b.on("App.Market.GetList", r -> {
            // The latest quotes on or before the date, for the city or averaged over all cities;
            // the trend compares them with the quote day before.
            String city = r.s("city");
            List<Map<String, Object>> rows = s.where("quotes", q -> (city.isEmpty() || city.equals(q.get("city")))
                    && Store.str(q.get("date")).compareTo(r.s("date")) <= 0);
            TreeSet<String> dates = new TreeSet<>();
            for (Map<String, Object> q : rows) dates.add(Store.str(q.get("date")));
            String day = dates.pollLast();
            String before = dates.pollLast();
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> cate : s.table("market_cates")) {
                Double price = average(rows, cate.get("id"), day);
                if (price == null) continue;
                Double prev = average(rows, cate.get("id"), before);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cateid", cate.get("id"));
                item.put("catename", cate.get("catename"));
                item.put("unit", cate.get("unit"));
                item.put("city", city);
                item.put("createtime", day);
                item.put("price", String.format(Locale.ROOT, "%.2f", price));
                item.put("trend", String.valueOf(prev == null ? 0 : (int) Math.signum(price - prev)));
                items.add(item);
            }
            return Backend.ok("city", city.isEmpty() ? "全国" : city, "items", items);
        });

        b.on("App.Article.GetRecommandList", r ->
                Backend.ok("items", newest(s.where("articles", a -> "1".equals(a.get("isrecommand"))))));
        b.on("App.Article.GetArticleList", r -> page(r, newest(s.table("articles"))));
        b.on("App.Article.Info", r -> {
            Map<String, Object> a = s.byId("articles", r.s("id"));
            if (a == null) throw new Fail("文章不存在");
            return Backend.ok("info", a);
        });

        b.on("App.Fabu.GetCateList", r -> Backend.ok("items", s.table("fabu_cates")));
        b.on("App.Fabu.GetFabuList", r -> page(r, posts(s, p -> p.get("cateid").equals(r.s("cateid"))
                && p.get("type").equals(r.s("type")))));
        b.on("App.Fabu.GetMyFabuList", r -> page(r, posts(s, p -> p.get("mid").equals(r.s("mid"))
                && p.get("type").equals(r.s("type")))));
        b.on("App.Fabu.Post", r -> {
            MemberServices.member(s, r);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("mid", r.s("mid"));
            p.put("type", r.need("type", "请选择供求类别"));
            p.put("realname", r.need("realname", "请输入昵称"));
            p.put("mobile", r.need("mobile", "请输入联系电话"));
            p.put("cateid", r.need("cateid", "请选择分类"));
            if (s.byId("fabu_cates", p.get("cateid")) == null) throw new Fail("分类不存在");
            p.put("content", r.need("content", "请输入发布详情"));
            if (r.s("fid").isEmpty()) {
                p.put("createtime", Store.now());
                s.insert("fabu", p);
            } else {
                own(s, r, "fid").putAll(p);
            }
            return Backend.ok("msg", "发布成功");
        });
        b.on("App.Fabu.Remove", r -> {
            s.table("fabu").remove(own(s, r, "id"));
            return Backend.ok("msg", "删除成功");
        });
    }

    private static Double average(List<Map<String, Object>> quotes, Object cateid, String date) {
        OptionalDouble a = quotes.stream().filter(q -> q.get("cateid").equals(cateid) && q.get("date").equals(date))
                .mapToDouble(q -> Double.parseDouble(Store.str(q.get("price")))).average();
        return a.isPresent() ? a.getAsDouble() : null;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> a) -> Long.valueOf(Store.str(a.get("createtime"))))
                .reversed());
        return rows;
    }

    /** Posts matching the filter, newest first, each with its category's name. */
    private static List<Map<String, Object>> posts(Store s, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : newest(s.where("fabu", p))) {
            Map<String, Object> post = new LinkedHashMap<>(row);
            post.put("catename", s.byId("fabu_cates", row.get("cateid")).get("catename"));
            out.add(post);
        }
        return out;
    }

    /** The post the field names, if it is the asking farmer's own. */
    private static Map<String, Object> own(Store s, Backend.Req r, String field) {
        Map<String, Object> p = s.byId("fabu", r.s(field));
        if (p == null || !p.get("mid").equals(r.s("mid"))) throw new Fail("发布信息不存在");
        return p;
    }
}
