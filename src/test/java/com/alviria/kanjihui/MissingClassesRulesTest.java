/*
 * Exercises the rules of the cart adapter, the date and content picker dialogs, the bottom bar,
 * the countdown button, the swipe-locked pager, date formatting, the application's region lists,
 * the request-string builders and the letter comparator, each inside a real layout, activity or
 * dialog under Robolectric. Each test builds its own objects, then drives them with clicks, wheel
 * turns, synthetic touch events or looper time. It then checks shown text, drawable resource ids,
 * listener calls or started intents. The private helpers at the end parse typed lists, collect
 * views from a tree, click dialog buttons by label, turn wheels and fake a swipe.
 */
package com.alviria.kanjihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alviria.kanjihui.adapter.ShoppingCarAdapter;
import com.alviria.kanjihui.databean.GoodsBean;
import com.alviria.kanjihui.databean.ShoppingCarData;
import com.alviria.kanjihui.view.BottomBar;
import com.alviria.kanjihui.view.BottomBarTab;
import com.alviria.kanjihui.view.NoScrollViewPager;
import com.alviria.kanjihui.view.TimeButton;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.pelrilia.zhushou.azlist.AZItemEntity;
import com.pelrilia.zhushou.azlist.LettersComparator;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.PelriLiaData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
import com.pelrilia.zhushou.utils.TiaoJianUtils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the once-missing own classes carry, through the screens and contexts that use them. */
@RunWith(RobolectricTestRunner.class)
public class MissingClassesRulesTest {

    @Test
    public void shoppingCar_selectionTotalDeleteAndCheckout() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.activity_gouwuche);
        ImageView all = a.findViewById(R.id.iv_select_all);
        TextView total = a.findViewById(R.id.tv_total_price);
        // The adapter gets the select-all row and icon, the order and delete buttons, the total
        // row and the total text it rewrites on every selection change.
        ShoppingCarAdapter adapter = new ShoppingCarAdapter(a, a.findViewById(R.id.ll_select_all), all,
                a.findViewById(R.id.btn_order), a.findViewById(R.id.btn_delete), a.findViewById(R.id.rl_total_price), total);
        ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.elv_shopping_car)).getRefreshableView();
        list.setAdapter(adapter);
        // Gson reads this unquoted, single-quoted JSON leniently; the goods are worth 12.50×2 +
        // 3×1 = 28 in the first shop and 100 in the second, 128 in all.
        List<ShoppingCarData> shops = new Gson().fromJson("[{companyname:'甲',goods:[{id:'1',marketprice:'12.50',total:'2'},"
                + "{id:'2',marketprice:'3',total:'1'}]},{companyname:'乙',goods:[{id:'3',marketprice:'100',total:'1'}]}]",
                new TypeToken<List<ShoppingCarData>>() { }.getType());
        adapter.setData(shops);
        // Freshly set data starts with nothing selected, so the total is zero.
        assertEquals("￥0.00", total.getText().toString());

        // Selecting only the first good gives 12.50 × 2 = 25.00, and the shop stays unselected
        // because its second good is not.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.iv_select_goods).performClick();
        assertFalse(shops.get(0).isSelect_shop);
        assertEquals("￥25.00", total.getText().toString());
        // With both goods chosen the first shop counts as selected, but the select-all icon stays
        // off while the second shop is unselected.
        adapter.getChildView(0, 1, true, null, list).findViewById(R.id.iv_select_goods).performClick();
        assertTrue(shops.get(0).isSelect_shop);
        assertEquals(android.R.drawable.checkbox_off_background, shadowOf(all.getDrawable()).getCreatedFromResId());
        // A group click selects the shop's only good; the total becomes 25 + 3 + 100 = 128.00 and,
        // every shop now being selected, the select-all icon turns on.
        adapter.getGroupView(1, true, null, list).findViewById(R.id.iv_select_shop).performClick();
        assertTrue(shops.get(1).goods.get(0).isSelect);
        assertEquals("￥128.00", total.getText().toString());
        assertEquals(android.R.drawable.checkbox_on_background, shadowOf(all.getDrawable()).getCreatedFromResId());

        // Select-all when everything is already selected clears every shop and good.
        a.findViewById(R.id.ll_select_all).performClick();
        assertFalse(shops.get(0).isSelect_shop || shops.get(0).goods.get(1).isSelect || shops.get(1).goods.get(0).isSelect);
        assertEquals("￥0.00", total.getText().toString());
        // The second click selects everything again, then dropping the second shop's only good
        // also clears that shop and the select-all icon.
        a.findViewById(R.id.ll_select_all).performClick();
        adapter.getChildView(1, 0, true, null, list).findViewById(R.id.iv_select_goods).performClick();
        assertFalse(shops.get(1).isSelect_shop);
        assertEquals(android.R.drawable.checkbox_off_background, shadowOf(all.getDrawable()).getCreatedFromResId());

        // Checkout starts ActivityCommitOrder with the selected goods under "data", in shop order;
        // only ids 1 and 2 remain selected.
        a.findViewById(R.id.btn_order).performClick();
        Intent checkout = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityCommitOrder.class.getName(), checkout.getComponent().getClassName());
        ArrayList<GoodsBean> data = checkout.getParcelableArrayListExtra("data");
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(data.get(0).id, data.get(1).id));
        // A one-element array lets the lambda record the call.
        boolean[] deleted = {false};
        adapter.setOnDeleteListener(() -> deleted[0] = true);
        a.findViewById(R.id.btn_delete).performClick();
        assertTrue(deleted[0]);
    }

    @Test
    public void customDatePicker_staysWithinBounds() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        long[] got = {0};
        // The callback receives the confirmed date as milliseconds; the bounds come from date-only
        // strings.
        CustomDatePicker picker = new CustomDatePicker(a, t -> got[0] = t,
                DateFormatUtils.str2Long("2020-03-15", false), DateFormatUtils.str2Long("2021-02-10", false));
        // A start date before the lower bound is clamped up to that bound, and in the bound's year
        // the month wheel cannot go below its month.
        picker.show("2019-01-01");
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> w = views(d.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(Arrays.asList(2020, 3, 15), Arrays.asList(w.get(0).getValue(), w.get(1).getValue(), w.get(2).getValue()));
        assertEquals(3, w.get(1).getMinValue());
        assertEquals(2021, w.get(0).getMaxValue());

        turn(w.get(0), 2021); // 2021-03-15 is past the end: back to 2021-02-10
        // In the end year the month wheel stops at the end's month and, in that month, the day
        // wheel at the end's day, which clamps the chosen month and day to 2 and 10.
        assertEquals(Arrays.asList(2, 2, 10), Arrays.asList(w.get(1).getValue(), w.get(1).getMaxValue(), w.get(2).getMaxValue()));
        turn(w.get(2), 5);
        // Confirming reports the wheels' date through the callback and closes the dialog.
        click(d, a.getString(R.string.queding));
        assertEquals("2021-02-05", DateFormatUtils.long2Str(got[0], false));
        assertFalse(d.isShowing());

        // A start date after the upper bound is clamped down to it, so confirming untouched
        // reports the end bound.
        picker.show("2030-06-01");
        click(ShadowDialog.getLatestDialog(), a.getString(R.string.queding));
        assertEquals(DateFormatUtils.str2Long("2021-02-10", false), got[0]);
    }

    @Test
    public void bottomBar_selectReselectUnselect() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is built in code with no attribute set.
        BottomBar bar = new BottomBar(a, null);
        BottomBarTab t0 = new BottomBarTab(a, R.drawable.tab_yangji, R.string.tab_yangji);
        BottomBarTab t1 = new BottomBarTab(a, R.drawable.tab_jiaoyi, R.string.tab_jiaoyi);
        // addItem returns the bar, which allows the chained calls.
        bar.addItem(t0).addItem(t1);
        // The first tab is selected before the listener is set, so that selection records no call.
        bar.setCurrentItem(0);
        List<String> calls = new ArrayList<>();
        bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            public void onTabSelected(int position, int prePosition) {
                calls.add("selected " + position + " from " + prePosition);
            }

            public void onTabUnselected(int position) {
                calls.add("unselected " + position);
            }

            public void onTabReselected(int position) {
                calls.add("reselected " + position);
            }
        });
        assertTrue(t0.isSelected());
        t1.performClick();
        // Selecting a new tab reports the selection first, with the previous position, and then
        // unselects the old tab.
        assertEquals(Arrays.asList("selected 1 from 0", "unselected 0"), calls);
        assertTrue(t1.isSelected() && !t0.isSelected());
        // Clicking the tab already selected only reports a reselect; the count of three proves
        // nothing else fired.
        t1.performClick();
        assertEquals("reselected 1", calls.get(2));
        assertEquals(3, calls.size());
    }

    @Test
    public void dateFormatUtils_conversions() {
        long t = DateFormatUtils.str2Long("2021-03-31", false);
        assertEquals("2021-03-31", DateFormatUtils.long2Str(t, false));
        // With the time flag, a date parsed without a time is formatted at midnight.
        assertEquals("2021-03-31 00:00", DateFormatUtils.long2Str(t, true));
        // The date-with-time form parses in the same zone: 8 h 5 min equals 8 × 3 600 000 + 5 × 60
        // 000 ms after the day's start.
        assertEquals(t + 8 * 3600000 + 5 * 60000, DateFormatUtils.str2Long("2021-03-31 08:05", true));
        // An unparseable string yields 0 instead of throwing.
        assertEquals(0, DateFormatUtils.str2Long("请选择日期", false));
        // Going back a month from day 31 lands on the last day of the shorter month, 28.
        assertEquals("2021-02-28", DateFormatUtils.preMonth(t, -1));
        // Going back a month from January crosses into December of the previous year.
        assertEquals("2020-12-15", DateFormatUtils.preMonth(DateFormatUtils.str2Long("2021-01-15", false), -1));
    }

    @Test
    public void timeButton_countsDownSixtySeconds() {
        // The backend is prepared before the register screen starts, and a phone number is entered
        // before the button is clicked.
        StandIn.backend();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.user_phonenum_edit)).setText("13904000001");
        TimeButton b = r.findViewById(R.id.register_send_phone_identifying_code_btn);
        String label = b.getText().toString();
        // A click disables the button and replaces its label with the seconds left, starting at
        // 60.
        b.performClick();
        assertFalse(b.isEnabled());
        assertEquals("60秒后重发", b.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", b.getText().toString());
        // After 58 of the 60 seconds the button is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertFalse(b.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // Robolectric adds 15 ms a looper step: the ticks end a little after 60 s
        assertTrue(b.isEnabled());
        // When the count ends the original label comes back.
        assertEquals(label, b.getText().toString());
    }

    @Test
    public void noScrollViewPager_swipeOnlyWhenScanScroll() {
        // The report screen is started with a farmer logged in.
        StandIn.loginFarmer("13904000002");
        ActivityShengChanBaoBiao3 s = Robolectric.buildActivity(ActivityShengChanBaoBiao3.class).setup().get();
        NoScrollViewPager pager = s.findViewById(R.id.viewPager);
        // By default a swipe does not change the page.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        // With scan scroll enabled the same swipe moves to page 1.
        pager.setScanScroll(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        ((TabLayout) s.findViewById(R.id.tab)).getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void contentPicker_reportsTheTappedIndex() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] picked = {-1};
        // The callback receives the index of the tapped row within the given list.
        ContentPicker picker = new ContentPicker(a, index -> picked[0] = index, new ArrayList<>(Arrays.asList("海兰褐", "罗曼粉", "京红1号")));
        picker.setCancelable(true);
        picker.show();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.content_listview);
        // populateItems lays out the rows so the shadow can find one by its text.
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText("罗曼粉");
        // The second string is at index 1, and picking a row closes the dialog.
        assertEquals(1, picked[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void mainApplication_regionListsFollowProvinceJson() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The region lists load in the background; this polls every 10 ms for up to 10 s until the
        // state reaches 2.
        long deadline = System.currentTimeMillis() + 10000;
        while (app.load_address_state != 2 && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertEquals(2, app.load_address_state);
        JSONArray provinces = new JSONArray(new String(app.getAssets().open("province.json").readAllBytes(), StandardCharsets.UTF_8));
        int i = 0;
        // options1Items holds one entry per city across all provinces, in file order; i counts
        // cities overall and indexes both lists.
        for (int p = 0; p < provinces.length(); p++) {
            JSONArray cities = provinces.getJSONObject(p).getJSONArray("city");
            for (int c = 0; c < cities.length(); c++, i++) {
                JSONObject city = cities.getJSONObject(c);
                assertEquals(city.getString("name"), app.options1Items.get(i).getPickerViewText());
                JSONArray county = city.getJSONArray("county");
                assertEquals(county.length(), app.options2Items.get(i).size());
                for (int k = 0; k < county.length(); k++) {
                    assertEquals(county.getJSONObject(k).getString("name"), app.options2Items.get(i).get(k));
                }
            }
        }
        // Checking that i is positive makes sure the loop compared something; the size checks rule
        // out extra entries past the cities read.
        assertTrue(i > 0);
        assertEquals(i, app.options1Items.size());
        assertEquals(i, app.options2Items.size());
    }

    @Test
    public void tiaoJianUtils_requestStrings() {
        // Only the request fields survive: area keeps city and town, seedlings map id to cbrandid
        // and drop brandname, an empty ccompanyid stays "" and feed drops companyname.
        assertEquals("[{\"city\":\"北京市\",\"town\":\"全部\"}]",
                TiaoJianUtils.getQuYuTiaoJian(beans(ShaiXuanQuYuData.class, "[{city:'北京市',town:'全部'}]")));
        assertEquals("[{\"ccompanyid\":\"5\",\"cbrandid\":\"7\"},{\"ccompanyid\":\"\",\"cbrandid\":\"8\"}]",
                TiaoJianUtils.getJiMiaoTiaoJian(beans(ShaiXuanJiMiaoData.class,
                        "[{id:'7',brandname:'海兰褐',ccompanyid:'5'},{id:'8',ccompanyid:''}]")));
        assertEquals("[{\"fcompanyid\":\"3\",\"fodderid\":\"\"}]",
                TiaoJianUtils.getSiLiaoTiaoJian(beans(ShaiXuanSiLiaoData.class, "[{fcompanyid:'3',fodderid:'',companyname:'大北农'}]")));
        // The last three builders yield plain string arrays of one field each, the id, the percent
        // and, for specifications, the id without the total.
        assertEquals("[\"11\",\"12\"]", TiaoJianUtils.getPelriLiaTiaoJian(beans(PelriLiaData.class, "[{id:'11'},{id:'12'}]")));
        assertEquals("[\"5%\"]", TiaoJianUtils.getPercentTiaoJian(beans(SiLiaoBaiFenBiData.class, "[{percent:'5%'}]")));
        assertEquals("[\"2\"]", TiaoJianUtils.getGuiGeTiaoJian(beans(GuiGeData.class, "[{id:'2',total:'30斤'}]")));
    }

    @Test
    public void lettersComparator_putsHashLast() {
        List<AZItemEntity<String>> items = new ArrayList<>();
        // Input order #, W, A, #, L must sort to A, L, W and then both "#" entries, so duplicates
        // are kept.
        for (String letter : new String[]{"#", "W", "A", "#", "L"}) {
            AZItemEntity<String> e = new AZItemEntity<>();
            e.setSortLetters(letter);
            items.add(e);
        }
        items.sort(new LettersComparator());
        List<String> letters = new ArrayList<>();
        for (AZItemEntity<String> e : items) letters.add(e.getSortLetters());
        assertEquals(Arrays.asList("A", "L", "W", "#", "#"), letters);
    }

    private static <T> ArrayList<T> beans(Class<T> type, String json) {
        // getParameterized builds the runtime type ArrayList<type>, so Gson creates instances of
        // the given class and not maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Depth-first, pre-order collection of the view and every descendant that is an instance of
     * the type.
     */
    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Clicks every TextView, buttons included, whose text equals the label; contentEquals also
     * matches styled text, and several matches are all clicked.
     */
    private static void click(Dialog d, String text) {
        for (TextView v : views(d.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(v.getText())) v.performClick();
        }
    }

    /** Turns a wheel to the value as a user's scroll does: the value changes, then its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not notify the listener, so the listener the shadow holds is
        // called with the old and new value.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** A finger drag from the right to the left third of the view, over 100 ms. */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        // The drag starts at 90 % of the width, 100 px down; ten moves 10 ms apart take 6 % of the
        // width each, so the tenth is at 30 %, where the finger lifts at 100 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.06f * i), 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.3f, 100, 0));
    }
}
