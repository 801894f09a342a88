/*
 * Drives the shop screens of the app end to end under Robolectric and checks both what they show
 * and the rows they leave in the store behind `StandIn`. Each test logs in its own farmer with a
 * distinct mobile number, because every test shares one backend and store per JVM, and rows from
 * earlier tests stay. Screens are opened as Android would open them: `StandIn.next` builds the
 * activity that was started last. `StandIn.idleUntil` runs the main looper until replies arrive,
 * and the private helpers at the end seed addresses, orders and cart lines by direct service calls
 * before the screen under test loads.
 */
package com.alviria.kanjihui;

import static com.alviria.kanjihui.StandIn.call;
import static com.alviria.kanjihui.StandIn.count;
import static com.alviria.kanjihui.StandIn.row;
import static com.alviria.kanjihui.StandIn.set;
import static com.alviria.kanjihui.StandIn.store;
import static com.alviria.kanjihui.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alviria.kanjihui.transaction.TransactionFragment;
import com.alviria.kanjihui.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** The shop's goods, search, cart, orders and shipping addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Covers category browsing, brand lists, paging in two lists, coupons, and a shop tab with no
     * categories. The goods list first holds 11 rows, and scrolling to the end raises it to 12,
     * which shows that scrolling triggered a second fetch.
     */
    @Test
    public void browseGoodsByCategory() {
        MainActivity main = shop("13911000501");
        View tab = main.findFragment(TransactionFragment.class).getView();
        RecyclerView menu = tab.findViewById(R.id.recy);
        RecyclerView goods = tab.findViewById(R.id.shangpin_listview);
        StandIn.idleUntil(() -> count(goods) == 11);
        assertEquals("￥35.00", text(row(goods, "新城疫活疫苗"), R.id.jiage_txt));
        // The large scroll followed by a small smooth scroll and a stop makes the list report a
        // scroll that has settled at its end, and the paging check waits for that.
        goods.scrollBy(0, 5000);
        goods.smoothScrollBy(0, 1);
        goods.stopScroll();
        StandIn.idleUntil(() -> count(goods) == 12);

        RecyclerView brands = tab.findViewById(R.id.pinpai_listview);
        row(menu, "饲料品牌").performClick();
        StandIn.idleUntil(() -> count(brands) == 2);
        row(brands, "正大饲料").performClick();
        ActivityShangPinList list = StandIn.next(main, ActivityShangPinList.class);
        RecyclerView listed = list.findViewById(R.id.shangpin_listview);
        StandIn.idleUntil(() -> count(listed) == 2);
        // Only checks that the brand's list shows this goods; `row` throws when no laid-out row
        // shows the text.
        row(listed, "正大蛋鸡料");
        // Inserts 11 goods under cateid 99 and companyid 99, which no seeded goods use, so the
        // paged list below holds exactly these. Each goes in as a HashMap, so the row stays
        // mutable.
        for (int i = 1; i <= 11; i++) {
            store().insert("goods", new HashMap<>(Map.of("cateid", "99", "companyid", "99", "title", "分页料" + i,
                    "thumb", "/attachment/goods/g1.jpg", "marketprice", "1.00", "unit", "袋", "type", "1")));
        }
        Intent brand = new Intent(main, ActivityShangPinList.class).putExtra("shangpinid", "99")
                .putExtra("companyid", "99").putExtra("companyname", "分页");
        // Built from a hand-made intent with the same extras the brand click passes, so the list
        // loads category 99 directly.
        RecyclerView paged = Robolectric.buildActivity(ActivityShangPinList.class, brand).setup().get()
                .findViewById(R.id.shangpin_listview);
        StandIn.idleUntil(() -> count(paged) == 11);
        paged.scrollBy(0, 5000);
        paged.smoothScrollBy(0, 1);
        paged.stopScroll();
        StandIn.idleUntil(() -> count(paged) == 12);
        // Checks that the first inserted goods appears in the paged list.
        row(paged, "分页料1");

        RecyclerView coupons = tab.findViewById(R.id.youhuiquan_listview);
        row(menu, "优惠券").performClick();
        StandIn.idleUntil(() -> count(coupons) == 2);
        assertEquals(View.VISIBLE, coupons.getVisibility());
        row(coupons, "蛋鸡料立减券");

        // no goods categories at all: the shop tab stays up with an empty menu
        List<Map<String, Object>> cates = store().table("goods_cates");
        // `cates` is the list the store returns, so clearing it empties the table. The copy lets
        // the finally block restore the categories for later tests that share the same store.
        List<Map<String, Object>> saved = new ArrayList<>(cates);
        cates.clear();
        try {
            View emptyTab = shop("13911000502").findFragment(TransactionFragment.class).getView();
            RecyclerView none = emptyTab.findViewById(R.id.recy);
            // The menu adapter must exist with zero rows; `count` gives -1 while there is no
            // adapter, so this waits for the load to finish.
            StandIn.idleUntil(() -> count(none) == 0);
        } finally {
            cates.addAll(saved);
        }
    }

    /**
     * An empty search is refused with the hint as a toast. After typing, the same button runs the
     * search, and 5 goods match the text.
     */
    @Test
    public void searchGoods() {
        MainActivity main = shop("13911000511");
        main.findFragment(TransactionFragment.class).getView().findViewById(R.id.search_layout).performClick();
        SearchActivity search = StandIn.next(main, SearchActivity.class);
        search.findViewById(R.id.search_txt).performClick();
        assertEquals(search.getString(R.string.search_hint), StandIn.toast());
        ((EditText) search.findViewById(R.id.search_edit)).setText("疫苗");
        search.findViewById(R.id.search_txt).performClick();
        RecyclerView found = search.findViewById(R.id.shangpin_listview);
        StandIn.idleUntil(() -> count(found) == 5);
        row(found, "马立克疫苗");
    }

    /**
     * Opens a goods from the list and checks the detail fields, the two banner pictures, and that
     * the radio button switches the HTML text to a different section.
     */
    @Test
    public void goodsDetail() {
        MainActivity main = shop("13911000521");
        View tab = main.findFragment(TransactionFragment.class).getView();
        RecyclerView goods = tab.findViewById(R.id.shangpin_listview);
        StandIn.idleUntil(() -> count(goods) > 1);
        row(goods, "新城疫活疫苗").performClick();
        ActivityShangPinDetail detail = StandIn.next(main, ActivityShangPinDetail.class);
        // Waits for the detail request, because name_txt stays empty until the reply fills it.
        StandIn.idleUntil(() -> !text(detail, R.id.name_txt).isEmpty());
        assertEquals("新城疫活疫苗（瓶）", text(detail, R.id.name_txt));
        assertEquals("￥35.00", text(detail, R.id.jiage_txt));
        assertEquals("销量：128 库存：500", text(detail, R.id.xiaoliang_kucun_txt));
        // The banner view keeps its ViewPager as its first child, and the adapter count is the
        // number of pictures.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        assertTrue(text(detail, R.id.html_text).contains("预防鸡新城疫"));
        detail.findViewById(R.id.shiyongfangfa_radiobtn).performClick();
        assertTrue(text(detail, R.id.html_text).contains("饮水"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lingyouhuiquan_btn).getVisibility());
    }

    /**
     * Adding the same goods twice must raise the existing cart line to total 2 rather than add a
     * second line. `cartTotal` reads only the first matching line, so with a duplicate line it
     * would still return 1.
     */
    @Test
    public void addToCart() {
        String mid = StandIn.loginFarmer("13911000531");
        ActivityShangPinDetail detail = detail("12");
        detail.findViewById(R.id.jiaru_gouwuche_btn).performClick();
        StandIn.idleUntil(() -> detail.getString(R.string.jiarugouwuche_success).equals(StandIn.toast()));
        detail.findViewById(R.id.jiaru_gouwuche_btn).performClick();
        StandIn.idleUntil(() -> "2".equals(cartTotal(mid, "12")));
    }

    /**
     * Seeds three cart lines through the service (goods 1 ×1, 12 ×2, 13 ×1), then checks
     * selection, totals, checkout and delete in the cart screen.
     */
    @Test
    public void cart() {
        String mid = StandIn.loginFarmer("13911000541");
        call("service", "App.Cart.Add", "mid", mid, "goodsid", "1", "total", "1");
        call("service", "App.Cart.Add", "mid", mid, "goodsid", "12", "total", "2");
        call("service", "App.Cart.Add", "mid", mid, "goodsid", "13", "total", "1");
        MainActivity main = main();
        main.findFragment(TransactionFragment.class).getView().findViewById(R.id.gouwuche_img).performClick();
        ActivityGouWuChe cart = StandIn.next(main, ActivityGouWuChe.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) cart.findViewById(R.id.elv_shopping_car)).getRefreshableView();
        // Three groups appear before any checks, so every seeded line has been loaded.
        StandIn.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);

        // With nothing selected, both ordering and deleting are refused with a toast. The title
        // bar's right text switches into delete mode, and clicking it again switches back.
        cart.findViewById(R.id.btn_order).performClick();
        assertEquals("请选择要结算的商品", StandIn.toast());
        cart.findViewById(R.id.tv_titlebar_right).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选择要删除的商品", StandIn.toast());
        cart.findViewById(R.id.tv_titlebar_right).performClick();

        cart.findViewById(R.id.ll_select_all).performClick();
        assertEquals("￥423.00", text(cart, R.id.tv_total_price));
        // One more unit of 新城疫活疫苗 adds its ￥35.00 price: 423 + 35 = 458. The store line for goods
        // 1 then holds total 2.
        row(list, "新城疫活疫苗").findViewById(R.id.tv_jia).performClick();
        StandIn.idleUntil(() -> "￥458.00".equals(text(cart, R.id.tv_total_price)));
        assertEquals("2", cartTotal(mid, "1"));
        // Deselecting the 大北农 group takes its 138.00 out: 458 − 138 = 320.
        row(list, "大北农").findViewById(R.id.iv_select_shop).performClick();
        assertEquals("￥320.00", text(cart, R.id.tv_total_price));
        cart.findViewById(R.id.btn_order).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(ActivityCommitOrder.class.getName(), checkout.getComponent().getClassName());
        // Checkout passes the selected goods to ActivityCommitOrder in the "data" extra, which
        // holds two entries here.
        assertEquals(2, checkout.getParcelableArrayListExtra("data").size());

        // Deletes what is still selected. Only the 大北农 group is left, and its one store line is
        // goods 13 with total 1.
        cart.findViewById(R.id.tv_titlebar_right).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        confirm();
        StandIn.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, store().where("carts", c -> mid.equals(c.get("mid"))).size());
        assertEquals("1", cartTotal(mid, "13"));
    }

    /**
     * Seeds a default address and a second one, plus two unused coupons (status "0"). It then buys
     * goods 1 straight from its detail page.
     */
    @Test
    public void commitOrder() {
        String mid = StandIn.loginFarmer("13911000551");
        address(mid, "张默认", "1");
        String picked = address(mid, "李收货", "0");
        for (int i = 0; i < 2; i++) store().insert("member_coupons", Map.of("mid", mid, "couponid", "1", "status", "0"));
        ActivityShangPinDetail detail = detail("1");
        detail.findViewById(R.id.goumai_btn).performClick();
        ActivityCommitOrder commit = StandIn.next(detail, ActivityCommitOrder.class);
        // The confirm page first shows the default address and a total of 35.0 for one unit.
        StandIn.idleUntil(() -> text(commit, R.id.shouhuoren_xinxi).contains("张默认")
                && "35.0".equals(text(commit, R.id.tv_total_price)));
        // Quantity cannot go below one, so subtracting is refused with a toast. Adding one unit
        // moves the shown total to 65.0.
        commit.findViewById(R.id.iv_edit_subtract).performClick();
        assertEquals("商品不能再减少了", StandIn.toast());
        commit.findViewById(R.id.iv_edit_add).performClick();
        StandIn.idleUntil(() -> "65.0".equals(text(commit, R.id.tv_total_price)));
        assertEquals("可用优惠券2张", text(commit, R.id.keyong_youhuiquan));

        // Picking an address runs through startActivityForResult. The test builds the address list
        // from that request and hands its result back to the confirm page.
        commit.findViewById(R.id.dizhi_layout).performClick();
        Intent pick = shadowOf(commit).getNextStartedActivityForResult().intent;
        ActivityShouHuoDiZhi addresses = Robolectric.buildActivity(ActivityShouHuoDiZhi.class, pick).setup().get();
        RecyclerView rows = addresses.findViewById(R.id.dizhi_listview);
        StandIn.idleUntil(() -> count(rows) == 2);
        row(rows, "李收货").performClick();
        shadowOf(commit).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(text(commit, R.id.shouhuoren_xinxi).contains("李收货"));

        ((EditText) commit.findViewById(R.id.maijialiuyan_edit)).setText("请尽快发货");
        commit.findViewById(R.id.btn_order).performClick();
        // Wait until the order row exists. The stored order must carry price 65.00, couponprice
        // 10.00, the picked address and the remark, and both seeded coupons end with status "1".
        StandIn.idleUntil(() -> !orders(mid).isEmpty());
        Map<String, Object> order = orders(mid).get(0);
        assertEquals("0", order.get("status"));
        assertEquals("65.00", order.get("price"));
        assertEquals("10.00", order.get("couponprice"));
        assertEquals(picked, order.get("addressid"));
        assertEquals("请尽快发货", order.get("remark"));
        assertEquals(2, store().where("member_coupons", c -> mid.equals(c.get("mid")) && "1".equals(c.get("status"))).size());
    }

    /**
     * Without any address, the confirm page shows the no_default_address text, and ordering toasts
     * the same text. Once the saved preferences say the user has no name, ordering instead opens a
     * dialog whose message asks for the profile to be completed.
     */
    @Test
    public void commitOrderNeedsAddressAndProfile() {
        StandIn.loginFarmer("13911000552");
        ActivityShangPinDetail detail = detail("13");
        detail.findViewById(R.id.goumai_btn).performClick();
        ActivityCommitOrder commit = StandIn.next(detail, ActivityCommitOrder.class);
        String none = commit.getString(R.string.no_default_address);
        StandIn.idleUntil(() -> none.equals(text(commit, R.id.shouhuoren_xinxi)));
        commit.findViewById(R.id.btn_order).performClick();
        assertEquals(none, StandIn.toast());
        CommonUtils.saveUserHasName(commit.getSharedPreferences(CommonUtils.USER_INFO, 0), false);
        commit.findViewById(R.id.btn_order).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString().contains("完善个人信息"));
    }

    /**
     * One unpaid order (status "0") and one shipped order (status "2") start in the list.
     * Cancelling the unpaid one sets its status to "-1", and confirming receipt of the shipped one
     * sets it to "3".
     */
    @Test
    public void myOrders() {
        String mid = StandIn.loginFarmer("13911000571");
        String aid = address(mid, "王五", "1");
        String unpaid = order(mid, aid, "1", "0");
        String shipped = order(mid, aid, "12", "2");
        ActivityMyDingDan mine = Robolectric.buildActivity(ActivityMyDingDan.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.dingdan_listview);
        StandIn.idleUntil(() -> count(rows) == 2);
        row(rows, "新城疫活疫苗").findViewById(R.id.quxiao_txt).performClick();
        confirm();
        StandIn.idleUntil(() -> count(rows) == 1);
        assertEquals("-1", store().byId("orders", unpaid).get("status"));

        mine.findViewById(R.id.daishouhuo_radiobtn).performClick();
        StandIn.idleUntil(() -> count(rows) == 2);
        row(rows, "正大蛋鸡料").findViewById(R.id.daishouhuo_txt).performClick();
        confirm();
        StandIn.idleUntil(() -> count(rows) == 1);
        assertEquals("3", store().byId("orders", shipped).get("status"));
        mine.findViewById(R.id.yiwancheng_radiobtn).performClick();
        // The finished tab now shows the same count of 2 that orderDetail sees for a single
        // finished order.
        StandIn.idleUntil(() -> count(rows) == 2);
    }

    /**
     * A finished order for goods 12 opens from the finished tab. Its detail shows the status text,
     * payment by paytype "1" and the address name.
     */
    @Test
    public void orderDetail() {
        String mid = StandIn.loginFarmer("13911000581");
        order(mid, address(mid, "赵六", "1"), "12", "3");
        ActivityMyDingDan mine = Robolectric.buildActivity(ActivityMyDingDan.class).setup().get();
        mine.findViewById(R.id.yiwancheng_radiobtn).performClick();
        RecyclerView rows = mine.findViewById(R.id.dingdan_listview);
        StandIn.idleUntil(() -> count(rows) == 2);
        row(rows, "正大蛋鸡料").performClick();
        ActivityOrderDetail detail = StandIn.next(mine, ActivityOrderDetail.class);
        StandIn.idleUntil(() -> !text(detail, R.id.order_sn_txt).isEmpty());
        assertEquals("订单状态：已完成", text(detail, R.id.order_status_txt));
        assertEquals("支付方式：管家币", text(detail, R.id.zhifu_fangshi_txt));
        assertTrue(text(detail, R.id.shouhuoren_xinxi).contains("赵六"));
        assertEquals("￥135.00", text(detail, R.id.zongjia_txt));
    }

    /**
     * Amount is quantity × unit price, recomputed on every edit. It starts at 4.2 and goes blank
     * for a lone ".", then 3 × 1.1 gives 3.3 and 10 × 4.2 gives 42.0.
     */
    @Test
    public void buyAtMarketPrice() {
        // The seller must exist before the search by mobile can find it. The buyer gets a pay
        // password and credit1 of 100.00 so that payment can go through.
        String seller = StandIn.farmer("13911000592", "pw", "李四");
        String mid = StandIn.loginFarmer("13911000591");
        Map<String, Object> buyer = store().byId("members", mid);
        buyer.put("paypassword", "123456");
        buyer.put("credit1", "100.00");
        ActivityMaiJiDanYuanLiao buy = marketGoods(main());
        assertEquals("4.2", text(buy, R.id.jine_edit));
        View form = buy.getWindow().getDecorView();
        set(form, R.id.danjia_edit, ".");
        assertEquals("", text(buy, R.id.jine_edit));
        set(form, R.id.shuliang_edit, "3");
        set(form, R.id.danjia_edit, "1.1");
        assertEquals("3.3", text(buy, R.id.jine_edit));
        set(form, R.id.danjia_edit, "4.2");
        ((EditText) buy.findViewById(R.id.shuliang_edit)).setText("10");
        assertEquals("42.0", text(buy, R.id.jine_edit));
        // Committing before a seller has been found is refused with the kehuname_hint toast.
        buy.findViewById(R.id.commit).performClick();
        assertEquals(buy.getString(R.string.kehuname_hint), StandIn.toast());
        findSeller(buy, "13911000592");
        StandIn.idleUntil(() -> "李四".equals(text(buy, R.id.user_name_txt)));

        // After the correct pay password, a confirm dialog with tv_message appears, and confirming
        // it pays. Buyer credit drops 100 − 42 = 58.00, the seller ends with 42.00, and a
        // special_orders row records totalprice 42.00.
        buy.findViewById(R.id.commit).performClick();
        payPassword("123456");
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        confirm();
        StandIn.idleUntil(buy::isFinishing);
        assertEquals(buy.getString(R.string.commit_success), StandIn.toast());
        assertEquals("58.00", buyer.get("credit1"));
        assertEquals("42.00", store().byId("members", seller).get("credit1"));
        assertEquals("42.00", store().where("special_orders", o -> mid.equals(o.get("mid"))).get(0).get("totalprice"));
    }

    /**
     * Walks the refusals in order: search with an empty phone, an unknown mobile, a wrong pay
     * password, and finally the missing balance. The buyer has no credit1 set, so the last step
     * ends with 余额不足.
     */
    @Test
    public void marketPriceBuyRefusals() {
        StandIn.farmer("13911000594", "pw", "钱七");
        String mid = StandIn.loginFarmer("13911000593");
        store().byId("members", mid).put("paypassword", "654321");
        ActivityMaiJiDanYuanLiao buy = marketGoods(main());
        buy.findViewById(R.id.search_kehu_txt).performClick();
        assertEquals(buy.getString(R.string.kehudianhua_hint), StandIn.toast());
        findSeller(buy, "13911000599");
        StandIn.idleUntil(() -> "未找到该手机号的用户".equals(StandIn.toast()));
        findSeller(buy, "13911000594");
        StandIn.idleUntil(() -> "钱七".equals(text(buy, R.id.user_name_txt)));
        buy.findViewById(R.id.commit).performClick();
        payPassword("000000");
        StandIn.idleUntil(() -> "支付密码错误".equals(StandIn.toast()));
        buy.findViewById(R.id.commit).performClick();
        payPassword("654321");
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        confirm();
        StandIn.idleUntil(() -> "余额不足".equals(StandIn.toast()));
    }

    /**
     * Adds an address through the edit form and checks one refusal per missing field, then edits
     * one address and deletes another.
     */
    @Test
    public void shippingAddresses() {
        String mid = StandIn.loginFarmer("13911000601");
        ActivityController<ActivityShouHuoDiZhi> controller = Robolectric.buildActivity(ActivityShouHuoDiZhi.class).setup();
        ActivityShouHuoDiZhi list = controller.get();
        list.findViewById(R.id.right_txt).performClick();
        ActivityShouHuoDizhiEdit add = StandIn.next(list, ActivityShouHuoDizhiEdit.class);
        int[] hints = {R.string.shouhuoren_name_hint, R.string.shouhuoren_phone_hint, R.string.shouhuoren_diqu_hint,
                R.string.shouhuoren_address_hint};
        // A field id of 0 marks the region, which has no text field. It is filled through a picker
        // dialog instead.
        int[] fields = {R.id.xingming_edit, R.id.phone_edit, 0, R.id.xiangxidizhi_edit};
        String[] values = {"孙八", "13700000000", null, "幸福路8号"};
        for (int i = 0; i < hints.length; i++) {
            add.findViewById(R.id.commit).performClick();
            assertEquals(add.getString(hints[i]), StandIn.toast());
            if (fields[i] != 0) {
                ((EditText) add.findViewById(fields[i])).setText(values[i]);
                continue;
            }
            // Clicks the region field again on each pass until the picker dialog shows a view
            // tagged "submit". The picker may need a looper pass or a reply before it appears.
            StandIn.idleUntil(() -> {
                add.findViewById(R.id.diqu_edit).performClick();
                return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit") != null;
            });
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        }
        add.findViewById(R.id.morendizhi_checkbox).performClick();
        add.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(add::isFinishing);
        assertEquals(add.getString(R.string.add_shouhuodizhi_success), StandIn.toast());
        // Adding a second default address through the service leaves the first one with isdefault
        // "0", so only one address stays default.
        String second = address(mid, "周九", "1");
        assertEquals("0", store().where("addresses", a -> "孙八".equals(a.get("realname"))).get(0).get("isdefault"));

        // Cycles the list through pause and resume before waiting for both addresses to show.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.dizhi_listview);
        StandIn.idleUntil(() -> count(rows) == 2);
        assertEquals(View.VISIBLE, row(rows, "周九").findViewById(R.id.moren_txt).getVisibility());
        row(rows, "周九").findViewById(R.id.edit).performClick();
        ActivityShouHuoDizhiEdit edit = StandIn.next(list, ActivityShouHuoDizhiEdit.class);
        ((EditText) edit.findViewById(R.id.xingming_edit)).setText("周久");
        edit.findViewById(R.id.commit).performClick();
        StandIn.idleUntil(edit::isFinishing);
        assertEquals("周久", store().byId("addresses", second).get("realname"));

        // Deleting runs from the edit screen's right text and needs the dialog confirmation.
        // Afterwards the farmer keeps only one address.
        row(rows, "孙八").findViewById(R.id.edit).performClick();
        ActivityShouHuoDizhiEdit delete = StandIn.next(list, ActivityShouHuoDizhiEdit.class);
        delete.findViewById(R.id.right_txt).performClick();
        confirm();
        StandIn.idleUntil(delete::isFinishing);
        assertEquals(1, store().where("addresses", a -> mid.equals(a.get("mid"))).size());
    }

    /**
     * Posts an address through the service with fixed contact and region fields, and returns the
     * new id from the reply's data. isdefault is passed through as given.
     */
    private static String address(String mid, String name, String isdefault) {
        return call("service", "App.Address.Post", "mid", mid, "realname", name, "mobile", "13800000000",
                "province", "河北省", "city", "石家庄市", "area", "长安区", "address", "建设路1号", "isdefault", isdefault)
                .get("id").getAsString();
    }

    /** An order of one piece of the goods, moved on to the status as payment and shipping would. */
    private static String order(String mid, String aid, String goodsid, String status) {
        // Creates the order through the service, so its price and lines are computed as the app's
        // own order would be. Only the status fields are then changed directly on the stored row.
        String id = call("service", "App.Order.Create", "mid", mid, "addressid", aid,
                "goods", "[{\"goodsid\":\"" + goodsid + "\",\"total\":\"1\"}]").get("orderid").getAsString();
        Map<String, Object> o = store().byId("orders", id);
        // Status "0" stays as created. Any other status gets pay, send and finish times, paytype
        // "1" and the given status, whichever stage that status names.
        if (!status.equals("0")) {
            for (String k : new String[] {"paytime", "sendtime", "finishtime"}) o.put(k, Store.now());
            o.put("paytype", "1");
            o.put("status", status);
        }
        return id;
    }

    private static List<Map<String, Object>> orders(String mid) {
        // Returns every order of the member, in the order the store's `where` gives them.
        return store().where("orders", o -> mid.equals(o.get("mid")));
    }

    /**
     * Returns the total of the first cart line for this member and goods as stored, or null when
     * the cart has no such line.
     */
    private static String cartTotal(String mid, String goodsid) {
        List<Map<String, Object>> lines = store().where("carts", c -> mid.equals(c.get("mid")) && goodsid.equals(c.get("goodsid")));
        return lines.isEmpty() ? null : (String) lines.get(0).get("total");
    }

    /** MainActivity of the logged-in farmer with its shop tab shown. */
    private static MainActivity main() {
        // Clicking the bottom bar child at MainActivity.SECOND switches to the shop tab, which
        // holds the TransactionFragment the tests read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(MainActivity.SECOND).performClick();
        return main;
    }

    /**
     * Logs the farmer in first, so the session preferences are in place before MainActivity is
     * built.
     */
    private static MainActivity shop(String mobile) {
        StandIn.loginFarmer(mobile);
        return main();
    }

    /**
     * Opens the detail page by goods id and returns only once name_txt is filled, so callers can
     * click its buttons at once.
     */
    private static ActivityShangPinDetail detail(String id) {
        ActivityShangPinDetail detail = Robolectric.buildActivity(ActivityShangPinDetail.class,
                new Intent().putExtra("id", id)).setup().get();
        StandIn.idleUntil(() -> !text(detail, R.id.name_txt).isEmpty());
        return detail;
    }

    /** The egg / raw-material category's first goods, opened from the shop. */
    private static ActivityMaiJiDanYuanLiao marketGoods(MainActivity main) {
        // Waits for four menu categories and a loaded goods list before clicking. After the
        // category click, the goods list must show exactly three rows.
        View tab = main.findFragment(TransactionFragment.class).getView();
        RecyclerView menu = tab.findViewById(R.id.recy);
        RecyclerView goods = tab.findViewById(R.id.shangpin_listview);
        StandIn.idleUntil(() -> count(menu) == 4 && count(goods) > 1);
        row(menu, "鸡蛋原料").performClick();
        StandIn.idleUntil(() -> count(goods) == 3);
        row(goods, "鲜鸡蛋").performClick();
        return StandIn.next(main, ActivityMaiJiDanYuanLiao.class);
    }

    /**
     * Fills the seller's phone and runs the search. The result shows later in user_name_txt or as
     * a toast.
     */
    private static void findSeller(Activity buy, String mobile) {
        ((EditText) buy.findViewById(R.id.kehudianhua_edit)).setText(mobile);
        buy.findViewById(R.id.search_kehu_txt).performClick();
    }

    /**
     * Types into the pay-password dialog that is showing and confirms it. The result comes as a
     * later toast or dialog.
     */
    private static void payPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.shuru_mima)).setText(password);
        confirm();
    }

    /**
     * tv_logout_confirm is the confirm button in each of the app's confirm dialogs used here:
     * delete, cancel, receipt, password and payment.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
    }
}
