/*
 * Backend stand-in (see Backend): the production reports and analysis tables of a coop, computed from
 * FarmServices' logs and the breed standards (norms of seed-farm.json), for the days of starttime..endtime
 * (dates) from the day the coop's flock entered up to today.
 * A day: birds = the coop's stock at its end (FarmServices.stock), eggs, egg weight (jin), feed (kg) and its
 * cost (the log's price a kg, else its recipe's money / weight), culls; the standard is the norm of the
 * flock's week of age ((age + 6) / 7, as GetCoopDatas): eggs = birds x lays %, feed = birds x feed g,
 * deaths = birds housed x the week's fall in survival % / 7, egg weight.
 * Periods: type 1 day, 2 week of age, 3 month (the analysis tables: day, or week for type 2). Rates are
 * per bird-day; cumulative figures run from the first day shown; averages are per period.
 */
package standin;

import static standin.FarmServices.dec;
import static standin.FarmServices.fmt;
import static standin.FarmServices.row;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import standin.Backend.Req;

final class ReportServices {
    /** One day of a coop: what was recorded and its standard. */
    private static final class Day {
        String date;
        long age;
        int week;
        double birds, eggs, weight, feed, cost, outs, normEggs, feedG, normFeed, normOuts, eggWeight;
    }

    /** The days of a coop within the dates, by period. */
    private static final class Report {
        final Map<String, List<Day>> periods = new LinkedHashMap<>();
        Map<String, Object> coop;
        double housed;
    }

    private ReportServices() {
    }

    static void register(Backend b, Store s) {
        b.on("App.Forms.GetList", r -> {
            String type = r.s("type");
            List<Map<String, Object>> eggs = new ArrayList<>();
            List<Map<String, Object>> rates = new ArrayList<>();
            List<Map<String, Object>> feeds = new ArrayList<>();
            List<Map<String, Object>> outs = new ArrayList<>();
            double e = 0;
            double ne = 0;
            double f = 0;
            double o = 0;
            Report rep = report(s, r, type);
            for (List<Day> ds : rep.periods.values()) {
                double bd = sum(ds, d -> d.birds);
                double pe = sum(ds, d -> d.eggs);
                double pne = sum(ds, d -> d.normEggs);
                e += pe;
                ne += pne;
                f += sum(ds, d -> d.feed);
                o += sum(ds, d -> d.outs);
                eggs.add(period(ds, type, "total", fmt(pe), "norm", fmt(pne), "eggdaynums", fmt(e), "normeggnums", fmt(ne)));
                rates.add(period(ds, type, "rate", per(100 * pe, bd), "norm", per(100 * pne, bd)));
                feeds.add(period(ds, type, "total", fmt(sum(ds, d -> d.feed)), "norm", fmt(sum(ds, d -> d.normFeed))));
                outs.add(period(ds, type, "total", fmt(sum(ds, d -> d.outs)), "norm", fmt(sum(ds, d -> d.normOuts))));
            }
            int n = Math.max(1, rep.periods.size());
            return Backend.ok("items", row("eggs", row("eggnums", fmt(e), "average", fmt(e / n), "datas", eggs),
                    "feeds", row("feedsnums", fmt(f), "average", fmt(f / n), "datas", feeds),
                    "outs", row("outsnums", fmt(o), "average", fmt(o / n), "datas", outs),
                    "eggrates", row("datas", rates)));
        });
        b.on("App.Forms.GetFeedList", r -> {
            String type = r.s("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            double f = 0;
            for (List<Day> ds : report(s, r, type).periods.values()) {
                double bd = sum(ds, d -> d.birds);
                double pf = sum(ds, d -> d.feed);
                f += pf;
                rows.add(period(ds, type, "feedstotal", per(1000 * pf, bd), "norm", per(1000 * sum(ds, d -> d.normFeed), bd),
                        "chickentotal", fmt(ds.get(ds.size() - 1).birds), "total", fmt(pf)));
            }
            return Backend.ok("items", row("feedsnums", fmt(f), "average", fmt(f / Math.max(1, rows.size())), "datas", rows));
        });

        b.on("App.Forms.GetEggPerfor", r -> {
            boolean week = "2".equals(r.s("type"));
            double unit = week ? 0.5 : 1; // jin by day, kg by week, as the table's titles say
            Report rep = report(s, r, week ? "2" : "1");
            List<Map<String, Object>> rows = new ArrayList<>();
            double o = 0;
            double e = 0;
            double w = 0;
            for (List<Day> ds : rep.periods.values()) {
                double bd = sum(ds, d -> d.birds);
                double pe = sum(ds, d -> d.eggs);
                double pne = sum(ds, d -> d.normEggs);
                o += sum(ds, d -> d.outs);
                e += pe;
                w += sum(ds, d -> d.weight);
                rows.add(row("days", days(ds, week), "chickentotal", fmt(ds.get(ds.size() - 1).birds),
                        "dayoutnum", fmt(sum(ds, d -> d.outs)), "normoutnum", fmt(sum(ds, d -> d.normOuts)), "outnum", fmt(o),
                        "eggnum", fmt(pe), "normeggnum", fmt(pne), "eggrate", per(100 * pe, bd), "normeggrate", per(100 * pne, bd),
                        "weight", fmt(w * unit), "eggnums", fmt(e), "averageegg", per(e, rep.housed),
                        "averageweight", per(500 * sum(ds, d -> d.weight), pe), "normweight", fmt(ds.get(0).eggWeight),
                        "chickenegg_weight", per(w * unit, rep.housed)));
            }
            return Backend.ok("brandname", rep.coop.get("brandname"), "starttotal", fmt(rep.housed), "items", rows);
        });
        b.on("App.Forms.GetFeedPerfor", r -> {
            boolean week = "2".equals(r.s("type"));
            Report rep = report(s, r, week ? "2" : "1");
            List<Map<String, Object>> rows = new ArrayList<>();
            double f = 0;
            double nf = 0;
            double c = 0;
            double e = 0;
            for (List<Day> ds : rep.periods.values()) {
                f += sum(ds, d -> d.feed);
                nf += sum(ds, d -> d.normFeed);
                c += sum(ds, d -> d.cost);
                e += sum(ds, d -> d.eggs);
                rows.add(row("days", days(ds, week), "chickentotal", fmt(ds.get(ds.size() - 1).birds),
                        "dayfeed", fmt(sum(ds, d -> d.birds == 0 ? 0 : 1000 * d.feed / d.birds)),
                        "normdayfeed", fmt(sum(ds, d -> d.feedG)), "daycost", fmt(sum(ds, d -> d.cost)),
                        "dayfoddertotal", fmt(sum(ds, d -> d.feed)), "totalcost", fmt(c), "foddertotal", fmt(f),
                        "normfoddertotal", fmt(nf), "chicken_cost", per(c, rep.housed), "chicken_fodder", per(f, rep.housed),
                        "egg_cost", per(c, e)));
            }
            return Backend.ok("brandname", rep.coop.get("brandname"), "starttotal", fmt(rep.housed), "items", rows);
        });
    }

    private static Report report(Store s, Req r, String type) {
        Report rep = new Report();
        rep.coop = FarmServices.coop(s, r.s("coopid"));
        String id = Store.str(rep.coop.get("id"));
        String brand = Store.str(rep.coop.get("brandid"));
        LocalDate in = Instant.ofEpochSecond((long) dec(rep.coop.get("intotime"))).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate from = LocalDate.parse(r.need("starttime", "请选择开始时间"));
        LocalDate to = LocalDate.parse(r.need("endtime", "请选择终止时间"));
        if (from.isBefore(in)) from = in;
        if (to.isAfter(LocalDate.now())) to = LocalDate.now();
        String entry = in.toString();
        String end = to.toString();
        rep.housed = FarmServices.sum(s, "flocks", "coopid", id, d -> d.compareTo(entry) >= 0 && d.compareTo(end) <= 0, "total");
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            Day d = new Day();
            d.date = day.toString();
            Predicate<String> on = d.date::equals;
            d.age = FarmServices.age(rep.coop, day);
            d.week = (int) Math.max(1, (d.age + 6) / 7);
            d.birds = FarmServices.stock(s, id, d.date);
            d.eggs = FarmServices.sum(s, "egglogs", "coopid", id, on, "total");
            d.weight = FarmServices.sum(s, "egglogs", "coopid", id, on, "weight");
            d.outs = FarmServices.sum(s, "outlogs", "coopid", id, on, "outnum");
            for (Map<String, Object> f : s.where("feedlogs", f -> id.equals(f.get("coopid")) && d.date.equals(f.get("date")))) {
                d.feed += dec(f.get("total"));
                d.cost += dec(f.get("total")) * price(s, f);
            }
            Map<String, Object> n = norm(s, brand, d.week);
            Map<String, Object> before = norm(s, brand, d.week - 1);
            d.normEggs = d.birds * dec(n.get("lays")) / 100;
            d.feedG = dec(n.get("feed"));
            d.normFeed = d.birds * d.feedG / 1000;
            if (!n.isEmpty()) {
                d.normOuts = rep.housed * ((before.isEmpty() ? 100 : dec(before.get("survival"))) - dec(n.get("survival"))) / 700;
            }
            d.eggWeight = dec(n.get("eggweight"));
            String key = "1".equals(type) ? d.date : "2".equals(type) ? "w" + d.week : d.date.substring(0, 7);
            rep.periods.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
        }
        return rep;
    }

    /** A period's row of GetList / GetFeedList: its label fields, then the given pairs. */
    private static Map<String, Object> period(List<Day> ds, String type, Object... kv) {
        String first = ds.get(0).date;
        Map<String, Object> m = row("date", "3".equals(type) ? first.substring(0, 7) : first, "week", ds.get(0).week,
                "sdate", first, "edate", ds.get(ds.size() - 1).date);
        m.putAll(row(kv));
        return m;
    }

    /** The age column of the analysis tables: days of age, or the week of age. */
    private static String days(List<Day> ds, boolean week) {
        return String.valueOf(week ? ds.get(0).week : ds.get(0).age);
    }

    /** The breed's standard for a week of age (empty when it has none). */
    private static Map<String, Object> norm(Store s, String brand, int week) {
        for (Map<String, Object> n : s.table("norms")) {
            if (brand.equals(Store.str(n.get("brandid"))) && String.valueOf(week).equals(Store.str(n.get("weeks")))) return n;
        }
        return Map.of();
    }

    /** The price a kg of a feed log: its own, else its recipe's. */
    private static double price(Store s, Map<String, Object> f) {
        if (!Store.str(f.get("price")).trim().isEmpty()) return dec(f.get("price"));
        Map<String, Object> m = s.byId("recipes", f.get("recipeid"));
        return m == null || dec(m.get("weight")) == 0 ? 0 : dec(m.get("money")) / dec(m.get("weight"));
    }

    private static double sum(List<Day> ds, ToDoubleFunction<Day> f) {
        return ds.stream().mapToDouble(f).sum();
    }

    private static String per(double a, double b) {
        return b == 0 ? "0" : fmt(a / b);
    }
}
