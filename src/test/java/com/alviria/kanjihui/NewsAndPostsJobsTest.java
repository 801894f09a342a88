/*
 * Drives the farmer's information and publish screens end to end under Robolectric on a 360×800 dp
 * screen, against the StandIn backend, whose store tables for articles, posts and members the
 * tests seed and read. Most tests log a farmer in through home, switch to a bottom tab and wait
 * with StandIn.idleUntil until the background loads show the expected text. shown flattens a
 * view's visible TextViews into newline-joined text for those checks. Other helpers seed posts,
 * open a pager page, pick a category from the dialog list, commit and read the toast, and check an
 * article in H5Activity.
 */
package com.alviria.kanjihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alviria.kanjihui.databean.GongQiuData;
import com.alviria.kanjihui.information.InformationFragment;
import com.alviria.kanjihui.my.MyFragment;
import com.alviria.kanjihui.publish.PublishFragment;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Market quotes, news and the supply-and-demand posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class NewsAndPostsJobsTest {
    @Test
    public void marketQuotes() throws Exception {
        MainActivity main = home("13910047001", 3);
        View info = main.findFragment(InformationFragment.class).getView();
        TextView city = info.findViewById(R.id.loaction_address_txt);
        View quotes = info.findViewById(R.id.hangqing_listview);
        // No city: the latest quotes averaged over all cities, each with its trend.
        StandIn.idleUntil(() -> shown(quotes).contains("红蛋"));
        assertEquals("全国", city.getText().toString());
        // The shown text is the failure message, so a mismatch prints what the list displayed.
        assertTrue(shown(quotes), shown(quotes).startsWith("红蛋\n4.30\n单位：元/斤\n上升\n粉蛋\n4.05\n单位：元/斤\n下降"));

        // The region picker (assets/province.json, loaded in the background): 河北省 / 石家庄市.
        java.lang.reflect.Field loaded = InformationFragment.class.getDeclaredField("load_address_state");
        // The fragment's field is private, so it is read by reflection until the region data has
        // loaded.
        loaded.setAccessible(true);
        StandIn.idleUntil(() -> get(loaded, main.findFragment(InformationFragment.class)) == 2);
        info.findViewById(R.id.location_layout).performClick();
        // The picker's submit button is found by its tag and accepts the wheels' initial picks;
        // the quotes then reload for that city.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        StandIn.idleUntil(() -> shown(quotes).startsWith("红蛋\n4.25"));
        assertEquals("石家庄市", city.getText().toString());
        assertTrue(shown(quotes).startsWith("红蛋\n4.25\n单位：元/斤\n上升\n粉蛋\n4.00\n单位：元/斤\n持平\n淘汰鸡\n5.40"));
    }

    @Test
    public void recommendedNews() {
        MainActivity main = home("13910048001", 3);
        RecyclerView news = main.findFragment(InformationFragment.class).getView().findViewById(R.id.zixun_listview);
        // More than one child means the loaded rows are in place; a row shows title, summary and
        // source, one per line.
        StandIn.idleUntil(() -> news.getChildCount() > 1);
        assertTrue(shown(news).startsWith("五月蛋价小幅上涨\n产区红蛋价格连续三日走高，后市仍有支撑。\n蛋市观察\n"));
        // An article outside the recommended set is not listed.
        assertFalse(shown(news).contains("玉米价格回落"));
        news.getChildAt(0).performClick();
        // StandIn.next returns the H5Activity the click started, which assertArticle then checks.
        assertArticle(StandIn.next(main, H5Activity.class), "五月蛋价小幅上涨");
    }

    @Test
    public void allNews() {
        List<Map<String, Object>> articles = StandIn.backend().store.table("articles");
        // Tops the articles table up to at least 12 rows, each with its own title and createtime,
        // so more than one page of 10 exists.
        while (articles.size() < 12) {
            StandIn.backend().store.insert("articles", Map.of("title", "旧闻" + articles.size(),
                    "createtime", String.valueOf(1600000000 + articles.size())));
        }
        MainActivity main = home("13910049001", 3);
        main.findFragment(InformationFragment.class).getView().findViewById(R.id.more_txt).performClick();
        ActivityReMenZiXun more = StandIn.next(main, ActivityReMenZiXun.class);
        RecyclerView list = more.findViewById(R.id.recycler_listview);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        // The first page holds 10 articles plus one more adapter item.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        // Scrolling to the end loads page 2. The scroll stops at once: an animated one would run on
        // AnimationUtils' clock, which Robolectric leaves at the (later) time an earlier test reached.
        list.scrollBy(0, 5000);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        // Page 2 is loaded once every article in the table is listed, plus the extra item.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == articles.size() + 1);
        // Scrolling back and idling makes child 0 the first article's row again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertArticle(StandIn.next(more, H5Activity.class), "五月蛋价小幅上涨");
    }

    @Test
    public void postsByCategory() {
        String other = StandIn.farmer("13910081901", "pw", "王五");
        // Another farmer's posts: two of type 1 in categories 1 and 3, and one of type 2 in
        // category 1.
        post(other, "1", "1", "出售红蛋五百箱");
        post(other, "2", "1", "求购粉蛋两百箱");
        post(other, "1", "3", "出售海兰褐鸡苗");
        MainActivity main = home("13910081001", 2);
        View publish = main.findFragment(PublishFragment.class).getView();
        View supply = page(publish, 0);
        StandIn.idleUntil(() -> shown(supply).contains("出售红蛋五百箱"));
        // The category grid's names come first on the supply page, above the posts.
        assertTrue(shown(supply).startsWith("鸡蛋\n蛋鸡\n鸡苗\n饲料\n养殖设备\n"));
        // The supply page starts on the first category and shows type 1 only, so neither the type
        // 2 post nor the category 3 post appears.
        assertFalse(shown(supply).contains("求购粉蛋两百箱") || shown(supply).contains("出售海兰褐鸡苗"));
        AbsListView grid = supply.findViewById(R.id.gridview);
        // The third grid item switches the list to category 3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        StandIn.idleUntil(() -> shown(supply).contains("出售海兰褐鸡苗"));
        assertFalse(shown(supply).contains("出售红蛋五百箱"));
        // The second page lists type 2 posts, each followed by the poster's name and mobile, four
        // spaces apart.
        StandIn.idleUntil(() -> shown(page(publish, 1)).contains("求购粉蛋两百箱\n王五    13800001111"));
    }

    @Test
    public void publishPost() {
        MainActivity main = home("13910082001", 2);
        View publish = main.findFragment(PublishFragment.class).getView();
        View supply = page(publish, 0);
        publish.findViewById(R.id.fabu_img).performClick();
        ActivityFaBu fabu = StandIn.next(main, ActivityFaBu.class);
        ((EditText) fabu.findViewById(R.id.xingming_edit)).setText("李四");
        ((EditText) fabu.findViewById(R.id.phone_edit)).setText("13910082001");
        ((EditText) fabu.findViewById(R.id.xiangqing_edit)).setText("新鲜红蛋三百箱，产地直供");
        // Choosing supply and the first category row stores type 1 and cateid 1.
        fabu.findViewById(R.id.gongying).performClick();
        pickCategory(fabu, 0);
        fabu.findViewById(R.id.commit).performClick();
        // A successful post finishes the screen before showing its toast.
        StandIn.idleUntil(fabu::isFinishing);
        assertEquals("信息发布成功", StandIn.toast());
        // Event 12 reloads the list.
        StandIn.idleUntil(() -> shown(supply).contains("新鲜红蛋三百箱，产地直供\n李四    13910082001"));
        Map<String, Object> saved = StandIn.backend().store.first("fabu", "content", "新鲜红蛋三百箱，产地直供");
        assertEquals(List.of("1", "1"), List.of(saved.get("type"), saved.get("cateid")));
        assertFalse(StandIn.backend().plainServices.contains("App.Fabu.Post"));

        // editing the post keeps its shown category without picking it again
        GongQiuData post = new Gson().fromJson(new Gson().toJson(saved), GongQiuData.class);
        ActivityFaBu edit = Robolectric.buildActivity(ActivityFaBu.class,
                new Intent().putExtra("type", 2).putExtra("data", post)).setup().get();
        ((EditText) edit.findViewById(R.id.xiangqing_edit)).setText("新鲜红蛋四百箱");
        edit.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(edit::isFinishing);
        assertEquals("信息修改成功", StandIn.toast());
        // The saved category is still 1 although the edit never reopened the picker.
        assertEquals("1", StandIn.backend().store.first("fabu", "content", "新鲜红蛋四百箱").get("cateid"));
    }

    @Test
    public void publish_everyFieldRequired() {
        StandIn.loginFarmer("13910082002");
        ActivityFaBu fabu = Robolectric.buildActivity(ActivityFaBu.class, new Intent().putExtra("type", 1)).setup().get();
        // Before supply or demand is chosen the category picker does not open.
        fabu.findViewById(R.id.fenlei_edit).performClick();
        assertEquals("暂无供求类别", StandIn.toast());
        // Commit checks, in order, the nickname, the phone, the post kind, the category and the
        // details, each with its own toast.
        assertEquals("请输入昵称", commit(fabu));
        ((EditText) fabu.findViewById(R.id.xingming_edit)).setText("张三");
        assertEquals("请输入联系电话", commit(fabu));
        ((EditText) fabu.findViewById(R.id.phone_edit)).setText("13910082002");
        assertEquals("暂无供求类别", commit(fabu));
        fabu.findViewById(R.id.xuqiu).performClick();
        assertEquals("请选择分类", commit(fabu));
        // The fifth row is the last category, and its name is written into the category field.
        pickCategory(fabu, 4);
        assertEquals("养殖设备", ((TextView) fabu.findViewById(R.id.fenlei_edit)).getText().toString());
        assertEquals("请输入发布详情", commit(fabu));
        // A failed check leaves the screen open.
        assertFalse(fabu.isFinishing());
    }

    @Test
    public void myPostsDelete() {
        String other = StandIn.farmer("13910083901", "pw", "王五");
        post(other, "1", "2", "别人的蛋鸡");
        MainActivity main = home("13910083001", 4);
        // The member row exists once home has logged the farmer in, so its id can own the seeded
        // posts.
        String mid = (String) StandIn.backend().store.first("members", "mobile", "13910083001").get("id");
        post(mid, "1", "2", "我的蛋鸡转让");
        post(mid, "2", "2", "我要收蛋鸡");
        main.findFragment(MyFragment.class).getView().findViewById(R.id.my_fabu_txt).performClick();
        ActivityFaBuList list = StandIn.next(main, ActivityFaBuList.class);
        // The list screen's right text opens the farmer's own posts.
        list.findViewById(R.id.right_txt).performClick();
        ActivityMyFaBu mine = StandIn.next(list, ActivityMyFaBu.class);
        View screen = mine.findViewById(android.R.id.content);
        View supply = page(screen, 0);
        StandIn.idleUntil(() -> shown(supply).contains("我的蛋鸡转让"));
        // Only the farmer's own type 1 post shows on the supply page.
        assertFalse(shown(supply).contains("别人的蛋鸡") || shown(supply).contains("我要收蛋鸡"));
        StandIn.idleUntil(() -> shown(page(screen, 1)).contains("我要收蛋鸡"));

        // Cancelling the delete prompt leaves the row stored.
        page(screen, 0).findViewById(R.id.shanchu_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定要删除这条发布信息吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_logout_cancel).performClick();
        assertTrue(StandIn.backend().store.first("fabu", "content", "我的蛋鸡转让") != null);
        supply.findViewById(R.id.shanchu_btn).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_logout_confirm).performClick();
        StandIn.idleUntil(() -> "删除发布信息成功".equals(StandIn.toast()));
        // Idling once more lets the list drop the deleted row.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(supply).contains("我的蛋鸡转让"));
        assertEquals(null, StandIn.backend().store.first("fabu", "content", "我的蛋鸡转让"));
        // The other farmer's post is untouched and keeps its owner.
        assertEquals(other, StandIn.backend().store.first("fabu", "content", "别人的蛋鸡").get("mid"));
    }

    /** The farmer's MainActivity after the real login, on the given bottom tab. */
    private static MainActivity home(String mobile, int tab) {
        StandIn.loginFarmer(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A post of the farmer as App.Fabu.Post keeps it. */
    private static void post(String mid, String type, String cateid, String content) {
        // createtime is stored in whole seconds.
        StandIn.backend().store.insert("fabu", Map.of("mid", mid, "type", type, "realname", "王五",
                "mobile", "13800001111", "cateid", cateid, "content", content,
                "createtime", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /** Clicks publish and returns the toast it shows. */
    private static String commit(Activity fabu) {
        fabu.findViewById(R.id.commit).performClick();
        return StandIn.toast();
    }

    /** Opens the category picker (App.Fabu.GetCateList) and picks the given row. */
    private static void pickCategory(Activity fabu, int row) {
        fabu.findViewById(R.id.fenlei_edit).performClick();
        // The categories load in the background, so this waits until the dialog is showing with
        // its list.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_listview) != null);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.content_listview);
        // The item click passes no view and uses the row as both position and id.
        rows.performItemClick(null, row, row);
    }

    /** The view of the pager page (a child fragment) at the given position inside the screen. */
    private static View page(View screen, int position) {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewPager);
        // Switching without smooth scroll and idling settles the page at once.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Child order need not match page order, so the shown page is the child whose left
            // edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    /** H5Activity shows the article's title, author, date and HTML, its image on the image host. */
    private static void assertArticle(H5Activity h5, String title) {
        TextView html = h5.findViewById(R.id.html_text);
        // The article loads in the background, so this waits until HTML text is set.
        StandIn.idleUntil(() -> html.getText().length() > 0);
        assertEquals(title, ((TextView) h5.findViewById(R.id.title)).getText().toString());
        assertEquals("蛋市观察", ((TextView) h5.findViewById(R.id.laiyuan)).getText().toString());
        assertEquals("2024-05-05", ((TextView) h5.findViewById(R.id.create_time)).getText().toString());
        assertTrue(html.getText().toString().contains("节前备货"));
        // The first image span's source must be the article image's address on the image host.
        ImageSpan[] images = ((Spanned) html.getText()).getSpans(0, html.length(), ImageSpan.class);
        assertEquals("http://admin.farm-app.example/attachment/news/1.png", images[0].getSource());
    }

    private static int get(java.lang.reflect.Field f, Object o) {
        try {
            return f.getInt(o);
        } catch (IllegalAccessException e) {
            // The checked exception becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** The texts a view shows: its visible TextViews, depth first, one a line. */
    private static String shown(View v) {
        // Invisible and gone views add nothing; a TextView, edit text or button adds its text and
        // a newline.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
