/*
 * Builds a screen that collects a set of conditions. It receives an optional ShaiXuanTiaoJianData
 * and an int type through its Intent, shows any conditions the bean already holds, lets the user
 * edit them, and returns the updated bean to the caller. onCreate must run initView first, then
 * the six adapter setups, then initContent, because each step uses views or adapters made by the
 * one before. Six list conditions are chosen on separate screens launched with request codes 100
 * to 105, and their results come back through onActivityResult. Date ranges come from six
 * CustomDatePicker dialogs; the rest come from text inputs, two radio groups and a rating bar.
 * Confirm copies all widget state into the bean, while cancel and back finish without setting a
 * result.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrilia.zhushou.adapter.ShaiXuanBaiFenBiAdapter;
import com.pelrilia.zhushou.adapter.ShaiXuanGuiGeAdapter;
import com.pelrilia.zhushou.adapter.ShaiXuanJiMiaoAdapter;
import com.pelrilia.zhushou.adapter.ShaiXuanQuYuAdapter;
import com.pelrilia.zhushou.adapter.ShaiXuanSiLiaoAdapter;
import com.pelrilia.zhushou.adapter.ShaiXuanPelriLiaAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanTiaoJianData;
import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
import com.pelrilia.zhushou.databean.PelriLiaData;
import com.pelrilia.zhushou.databean.XuanZeJingZhongQuJianData;
import com.pelrilia.zhushou.databean.XuanZeRiQiQuJianData;
import com.pelrilia.zhushou.utils.DateFormatUtils;
import com.pelrilia.zhushou.view.MyGridView;
import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;

import java.util.ArrayList;

// 筛选
public class ActivityShaiXuan extends BaseActivity {

    /**
     * Set to GONE in onCreate when the incoming type is 1; nothing else in this class changes its
     * visibility.
     */
    private LinearLayout qita_tiaojian_layout;  // 其他条件根布局

    private LinearLayout quyu_xuanze_layout;    // 地区选择根布局
    /**
     * Created in initQuYuData over quYuDataArrayList and quyu_gridview. When that field is
     * reassigned, the new list reaches the adapter only through changeData.
     */
    private ShaiXuanQuYuAdapter shaiXuanQuYuAdapter;
    /**
     * Starts GONE in initView and becomes VISIBLE only while the region list holds at least one
     * item; the other five grids follow the same rule for their own lists.
     */
    private MyGridView quyu_gridview;          // 地区gridview

    private LinearLayout jimiao_pinzhong_layout;    // 脊贸品种根布局
    private ShaiXuanJiMiaoAdapter shaiXuanJiMiaoAdapter;
    private MyGridView jimiao_gridview;           // 脊贸gridview

    private LinearLayout siliao_pinpai_layout;      // 饲料品牌根布局
    private ShaiXuanSiLiaoAdapter shaiXuanSiLiaoAdapter;
    private MyGridView siliao_gridview;             // 饲料品牌gridview

    private LinearLayout xiashu_pelrilia_layout;    // 下属业务员根布局
    private ShaiXuanPelriLiaAdapter shaiXuanPelriLiaAdapter;
    private MyGridView pelrilia_gridview;           // 业务员gridview

    private LinearLayout siliao_baifenbi_layout;    // 饲料百分比根布局
    private ShaiXuanBaiFenBiAdapter shaiXuanBaiFenBiAdapter;
    private MyGridView siliao_baifenbi_gridview;    // 饲料百分比gridview

    /**
     * Shows text written by its picker callback, by initContent or by reset. Confirm reads this
     * text back as the start of the range, so the text is the only place the chosen date is kept.
     */
    private TextView chushengriqi_start_time;   // 出生日期开始时间
    private TextView chushengriqi_end_time;     // 出生日期结束时间

    private LinearLayout baozhuang_guige_layout;    // 包装规格根布局
    private ShaiXuanGuiGeAdapter shaiXuanGuiGeAdapter;
    private MyGridView baozhuangguige_gridview;     // 包装规格gridview

    /**
     * Free-text fields; confirm stores their raw strings without parsing them as numbers.
     */
    private EditText start_jingzhong;   // 净重开始输入
    private EditText end_jingzhong;     // 净重结束输入

    /**
     * Checking yes_radiobtn maps to is_red "1" and no_radiobtn to "0"; no check maps to null. The
     * same codes are restored in initContent, so a value survives a round trip through this
     * screen.
     */
    private RadioGroup shifouhongxin_radiogroup;        // 是否哄心是非
    /**
     * Checking jingzhuang_radiobtn maps to baozhuangpinzhi "1" and puzhuang_radiobtn to "2"; with
     * neither checked the value is null.
     */
    private RadioGroup baozhuang_pinzhi_radiogroup;     // 包装品质包装粗制

    /**
     * Stored as a whole-number string from "1" to "5", or as null when the rating is 0.
     */
    private AppCompatRatingBar hezuoyixiang_rate;   // 合作意向

    private TextView baifangguo_start_time;     // 拜访过的开始时间
    private TextView baifangguo_end_time;       // 拜访过的结束时间
    private TextView no_baifangguo_start_time;  // 未拜访过的开始时间
    private TextView no_baifangguo_end_time;    // 未拜访过的结束时间

    private TextView tv_reset;      // 重置筛选
    private TextView tv_confirm;    // 确认筛选
    private ImageView cancel_img;    // 取消

    /**
     * Each of the six pickers writes its chosen date into exactly one TextView. All six are built
     * in initDatePicker during onCreate, before any click can reach the handler that calls show()
     * on them.
     */
    private CustomDatePicker chushengriqi_start_datePicker;  // 自定义日期时间选择器
    private CustomDatePicker chushengriqi_end_datePicker;    // 自定义日期时间选择器

    private CustomDatePicker baifangguo_start_datePicker;  // 自定义日期时间选择器
    private CustomDatePicker baifangguo_end_datePicker;    // 自定义日期时间选择器
    private CustomDatePicker no_baifangguo_start_datePicker;  // 自定义日期时间选择器
    private CustomDatePicker no_baifangguo_end_datePicker;    // 自定义日期时间选择器

    /**
     * These six lists start empty and are handed to the adapters when the adapters are built.
     * initContent and onActivityResult later point each field at a different list object, which is
     * why every reassignment is followed by changeData on the matching adapter.
     */
    private ArrayList<ShaiXuanQuYuData> quYuDataArrayList = new ArrayList<>();      // 已选中的区域数据
    private ArrayList<ShaiXuanJiMiaoData> jiMiaoDataArrayList = new ArrayList<>();  // 已选中的脊貌数据
    private ArrayList<ShaiXuanSiLiaoData> siLiaoDataArrayList = new ArrayList<>();  // 已选中的饲料数据
    private ArrayList<PelriLiaData> pelriLiaDataArrayList = new ArrayList<>();  // 已选中的业务员数据
    private ArrayList<SiLiaoBaiFenBiData> siLiaoBaiFenBiDataArrayList = new ArrayList<>();  // 已选中的饲料百分比数据
    private ArrayList<GuiGeData> guiGeDataArrayList = new ArrayList<>();    // 已选中的包装规格数据

    /**
     * Holds either the bean read from the launching Intent or null. After initContent adopts the
     * bean's non-empty lists, those lists and the six list fields above are the same objects.
     * reset_tiaojian calls clear() on the fields, so it empties the bean's lists as well.
     */
    private ShaiXuanTiaoJianData shaiXuanTiaoJianData;  // 筛选条件Bean

    /**
     * Stays 0 when the Intent has no extras, because the read in onCreate throws and the exception
     * is caught.
     */
    private int type = 0; // 页面类型，为1时隐藏其他条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or every lookup finds
        // nothing.
        setContentView(R.layout.activity_shaixuan);

        // Both extras are optional. With no extras, getExtras() returns null and the first call
        // throws, so type stays 0, the bean stays null, and the screen opens with no restored
        // conditions.
        try {
            type = getIntent().getExtras().getInt("type");
            shaiXuanTiaoJianData = getIntent().getExtras().getParcelable("shaixuantiaojian_data");
        } catch (Exception e) {

        }

        // Views are found first because every step below uses them: the type check needs
        // qita_tiaojian_layout, and each adapter needs its grid view.
        initView();

        // Only type 1 hides that section; any other value, including the default 0, leaves it
        // visible.
        if(type == 1) {
            qita_tiaojian_layout.setVisibility(View.GONE);
        }

        // Pickers are built here so they exist before the click handler can call show() on any of
        // them.
        initDatePicker();

        // Each call builds one adapter over its still-empty list field and attaches it to its
        // grid. They must run before initContent, which calls changeData on every adapter.
        initQuYuData();
        initJiMiaoDateUtil();
        initSiLiaoDataUtil();
        initPelriLiaDataUtil();
        initBaiFenBiDataUtil();
        initGuiGeDateUtil();

        // Runs last so that restored selections are pushed into adapters that already exist.
        initContent();
    }

    // 初始化业务员数据工具类
    private void initPelriLiaDataUtil() {
        // Binds the adapter to the list object the field holds right now. If the field is later
        // reassigned, the adapter sees the new list only through changeData.
        shaiXuanPelriLiaAdapter = new ShaiXuanPelriLiaAdapter(this, pelriLiaDataArrayList, pelrilia_gridview);
        pelrilia_gridview.setAdapter(shaiXuanPelriLiaAdapter);
    }

    // 初始化内容，如果已经有筛选条件信息了，在页面就显示已选择的筛选内容
    private void initContent() {
        // With a null bean nothing is restored, and every grid keeps the GONE state set in
        // initView.
        if(shaiXuanTiaoJianData != null) {
            // Every list condition follows one rule. A non-empty list is adopted by reference as
            // the screen's own list, then shown and passed to its adapter. A null or empty list
            // hides the grid and leaves the screen's own empty list in place.
            if(shaiXuanTiaoJianData.quYuDataArrayList != null && shaiXuanTiaoJianData.quYuDataArrayList.size() > 0) {
                quyu_gridview.setVisibility(View.VISIBLE);
                quYuDataArrayList = shaiXuanTiaoJianData.quYuDataArrayList;
                shaiXuanQuYuAdapter.changeData(quYuDataArrayList);
            } else {
                quyu_gridview.setVisibility(View.GONE);
            }

            if(shaiXuanTiaoJianData.jiMiaoDataArrayList != null && shaiXuanTiaoJianData.jiMiaoDataArrayList.size() > 0) {
                jiMiaoDataArrayList = shaiXuanTiaoJianData.jiMiaoDataArrayList;
                jimiao_gridview.setVisibility(View.VISIBLE);
                shaiXuanJiMiaoAdapter.changeData(jiMiaoDataArrayList);
            } else {
                jimiao_gridview.setVisibility(View.GONE);
            }

            if(shaiXuanTiaoJianData.siLiaoDataArrayList != null && shaiXuanTiaoJianData.siLiaoDataArrayList.size() > 0) {
                siLiaoDataArrayList = shaiXuanTiaoJianData.siLiaoDataArrayList;
                siliao_gridview.setVisibility(View.VISIBLE);
                shaiXuanSiLiaoAdapter.changeData(siLiaoDataArrayList);
            } else {
                siliao_gridview.setVisibility(View.GONE);
            }

            if(shaiXuanTiaoJianData.pelriLiaDataArrayList != null && shaiXuanTiaoJianData.pelriLiaDataArrayList.size() > 0) {
                pelriLiaDataArrayList = shaiXuanTiaoJianData.pelriLiaDataArrayList;
                pelrilia_gridview.setVisibility(View.VISIBLE);
                shaiXuanPelriLiaAdapter.changeData(pelriLiaDataArrayList);
            } else {
                pelrilia_gridview.setVisibility(View.GONE);
            }

            if(shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList != null && shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList.size() > 0) {
                siLiaoBaiFenBiDataArrayList = shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList;
                siliao_baifenbi_gridview.setVisibility(View.VISIBLE);
                shaiXuanBaiFenBiAdapter.changeData(siLiaoBaiFenBiDataArrayList);
            } else {
                siliao_baifenbi_gridview.setVisibility(View.GONE);
            }

            // Date ranges are restored only as a pair. When the range object is null, both
            // TextViews are left exactly as initView found them.
            if(shaiXuanTiaoJianData.chuke_riqi != null) {
                chushengriqi_start_time.setText(shaiXuanTiaoJianData.chuke_riqi.start_time);
                chushengriqi_end_time.setText(shaiXuanTiaoJianData.chuke_riqi.end_time);
            }

            if(shaiXuanTiaoJianData.guiGeDataArrayList != null && shaiXuanTiaoJianData.guiGeDataArrayList.size() > 0) {
                guiGeDataArrayList = shaiXuanTiaoJianData.guiGeDataArrayList;
                baozhuangguige_gridview.setVisibility(View.VISIBLE);
                shaiXuanGuiGeAdapter.changeData(guiGeDataArrayList);
            } else {
                baozhuangguige_gridview.setVisibility(View.GONE);
            }

            // The weight strings go straight back into the inputs, so whatever confirm stored,
            // numeric or not, reappears unchanged.
            if(shaiXuanTiaoJianData.jidan_jingzhong != null) {
                start_jingzhong.setText(shaiXuanTiaoJianData.jidan_jingzhong.start_jingzhong);
                end_jingzhong.setText(shaiXuanTiaoJianData.jidan_jingzhong.end_jingzhong);
            }

            // "1" checks yes_radiobtn and "0" checks no_radiobtn. Any other non-empty value
            // changes nothing, and an empty or null value clears the group.
            if(!TextUtils.isEmpty(shaiXuanTiaoJianData.is_red)) {
                if(shaiXuanTiaoJianData.is_red.equals("1")) {
                    shifouhongxin_radiogroup.check(R.id.yes_radiobtn);
                } else if(shaiXuanTiaoJianData.is_red.equals("0")) {
                    shifouhongxin_radiogroup.check(R.id.no_radiobtn);
                }
            } else {
                shifouhongxin_radiogroup.clearCheck();
            }

            // "1" checks jingzhuang_radiobtn and "2" checks puzhuang_radiobtn. Other non-empty
            // values leave the group untouched, and an empty or null value clears it.
            if(!TextUtils.isEmpty(shaiXuanTiaoJianData.baozhuangpinzhi)) {
                if(shaiXuanTiaoJianData.baozhuangpinzhi.equals("1")) {
                    baozhuang_pinzhi_radiogroup.check(R.id.jingzhuang_radiobtn);
                } else if(shaiXuanTiaoJianData.baozhuangpinzhi.equals("2")) {
                    baozhuang_pinzhi_radiogroup.check(R.id.puzhuang_radiobtn);
                }
            } else {
                baozhuang_pinzhi_radiogroup.clearCheck();
            }

            // Only the strings "1" through "5" set a rating, each to that number of stars; for
            // example, "3" gives 3.0. Any other non-empty string leaves the bar as it is. Empty or
            // null sets 0, which confirm turns back into null.
            if(!TextUtils.isEmpty(shaiXuanTiaoJianData.hezuoyixiang)) {
                if(shaiXuanTiaoJianData.hezuoyixiang.equals("1")) {
                    hezuoyixiang_rate.setRating(1);
                } else if(shaiXuanTiaoJianData.hezuoyixiang.equals("2")) {
                    hezuoyixiang_rate.setRating(2);
                } else if(shaiXuanTiaoJianData.hezuoyixiang.equals("3")) {
                    hezuoyixiang_rate.setRating(3);
                } else if(shaiXuanTiaoJianData.hezuoyixiang.equals("4")) {
                    hezuoyixiang_rate.setRating(4);
                } else if(shaiXuanTiaoJianData.hezuoyixiang.equals("5")) {
                    hezuoyixiang_rate.setRating(5);
                }
            } else {
                hezuoyixiang_rate.setRating(0);
            }

            // The visited and not-visited ranges use the same pair rule as the first date range:
            // both ends are restored together, or neither is.
            if(shaiXuanTiaoJianData.baifangguo_riqi != null) {
                baifangguo_start_time.setText(shaiXuanTiaoJianData.baifangguo_riqi.start_time);
                baifangguo_end_time.setText(shaiXuanTiaoJianData.baifangguo_riqi.end_time);
            }

            if(shaiXuanTiaoJianData.no_baifangguo_riqi != null) {
                no_baifangguo_start_time.setText(shaiXuanTiaoJianData.no_baifangguo_riqi.start_time);
                no_baifangguo_end_time.setText(shaiXuanTiaoJianData.no_baifangguo_riqi.end_time);
            }
        }
    }

    // 初始化地区数据工具类
    private void initQuYuData() {
        // Binds the region adapter to quYuDataArrayList and its grid, so the grid can draw
        // selections as soon as changeData delivers them.
        shaiXuanQuYuAdapter = new ShaiXuanQuYuAdapter(this, quYuDataArrayList, quyu_gridview);
        quyu_gridview.setAdapter(shaiXuanQuYuAdapter);
    }

    // 初始化脊貌数据工具类
    private void initJiMiaoDateUtil() {
        // Same binding for the list handled under request code 101.
        shaiXuanJiMiaoAdapter = new ShaiXuanJiMiaoAdapter(this, jiMiaoDataArrayList, jimiao_gridview);
        jimiao_gridview.setAdapter(shaiXuanJiMiaoAdapter);
    }

    // 初始化view
    private void initView() {
        // 其他条件根布局
        qita_tiaojian_layout = (LinearLayout)findViewById(R.id.qita_tiaojian_layout);

        // 地区选择根布局，gridview
        quyu_xuanze_layout = (LinearLayout)findViewById(R.id.quyu_xuanze_layout);
        // Every grid starts GONE. It is shown only when a non-empty list arrives through
        // initContent or onActivityResult.
        quyu_gridview = (MyGridView)findViewById(R.id.quyu_gridview);
        quyu_gridview.setVisibility(View.GONE);
        // The whole row is the click target. onClickListener is set up by a field initializer, so
        // it already exists when onCreate calls initView.
        quyu_xuanze_layout.setOnClickListener(onClickListener);

        // 脊貌品种根布局，gridview
        jimiao_pinzhong_layout = (LinearLayout)findViewById(R.id.jimiao_pinzhong_layout);
        jimiao_gridview = (MyGridView)findViewById(R.id.jimiao_gridview);
        jimiao_gridview.setVisibility(View.GONE);
        jimiao_pinzhong_layout.setOnClickListener(onClickListener);

        // 饲料品牌根布局，gridview
        siliao_pinpai_layout = (LinearLayout)findViewById(R.id.siliao_pinpai_layout);
        siliao_gridview = (MyGridView)findViewById(R.id.siliao_gridview);
        siliao_gridview.setVisibility(View.GONE);
        siliao_pinpai_layout.setOnClickListener(onClickListener);

        // 下属业务员根布局，gridview
        xiashu_pelrilia_layout = (LinearLayout)findViewById(R.id.xiashu_pelrilia_layout);
        pelrilia_gridview = (MyGridView)findViewById(R.id.pelrilia_gridview);
        pelrilia_gridview.setVisibility(View.GONE);
        xiashu_pelrilia_layout.setOnClickListener(onClickListener);

        // 饲料百分比根布局，gridview
        siliao_baifenbi_layout = (LinearLayout)findViewById(R.id.siliao_baifenbi_layout);
        // The listener is attached before the grid is found. The order does not matter, because
        // the listener is keyed on the row's id and never on the grid.
        siliao_baifenbi_layout.setOnClickListener(onClickListener);
        siliao_baifenbi_gridview = (MyGridView)findViewById(R.id.siliao_baifenbi_gridview);
        siliao_baifenbi_gridview.setVisibility(View.GONE);

        // 出生日期开始时间，结束时间
        chushengriqi_start_time = (TextView)findViewById(R.id.chushengriqi_start_time);
        chushengriqi_end_time = (TextView)findViewById(R.id.chushengriqi_end_time);
        // Each date text opens only its own picker; the routing is done by view id in
        // onClickListener.
        chushengriqi_start_time.setOnClickListener(onClickListener);
        chushengriqi_end_time.setOnClickListener(onClickListener);

        // 包装规格根布局，gridview
        baozhuang_guige_layout = (LinearLayout)findViewById(R.id.baozhuang_guige_layout);
        baozhuang_guige_layout.setOnClickListener(onClickListener);
        baozhuangguige_gridview = (MyGridView)findViewById(R.id.baozhuangguige_gridview);
        baozhuangguige_gridview.setVisibility(View.GONE);

        // 净重的开始和结束数值输入框
        start_jingzhong = (EditText)findViewById(R.id.start_jingzhong);
        // Confirm stores these inputs only when both hold text. A single filled end is dropped and
        // the range becomes null.
        end_jingzhong = (EditText)findViewById(R.id.end_jingzhong);

        // 是否哄心，包装品质
        shifouhongxin_radiogroup = (RadioGroup)findViewById(R.id.shifouhongxin_radiogroup);
        baozhuang_pinzhi_radiogroup = (RadioGroup)findViewById(R.id.baozhuang_pinzhi_radiogroup);

        // 合作意向
        hezuoyixiang_rate = (AppCompatRatingBar)findViewById(R.id.hezuoyixiang_rate);

        // 拜访过的开始时间，结束时间
        baifangguo_start_time = (TextView)findViewById(R.id.baifangguo_start_time);
        baifangguo_end_time = (TextView)findViewById(R.id.baifangguo_end_time);
        baifangguo_start_time.setOnClickListener(onClickListener);
        baifangguo_end_time.setOnClickListener(onClickListener);

        // 未拜访过的开始时间，结束时间
        no_baifangguo_start_time = (TextView)findViewById(R.id.no_baifangguo_start_time);
        no_baifangguo_end_time = (TextView)findViewById(R.id.no_baifangguo_end_time);
        no_baifangguo_start_time.setOnClickListener(onClickListener);
        no_baifangguo_end_time.setOnClickListener(onClickListener);

        // 重置筛选 确认筛选
        tv_reset = (TextView)findViewById(R.id.tv_reset);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);

        // 取消
        cancel_img = (ImageView)findViewById(R.id.cancel_img);

        // Reset, confirm and cancel share the same listener as the rows, and onClick tells them
        // apart by id.
        tv_reset.setOnClickListener(onClickListener);
        tv_confirm.setOnClickListener(onClickListener);
        cancel_img.setOnClickListener(onClickListener);
    }

    // 重置筛选条件
    private void reset_tiaojian() {
        // Lists are cleared in place rather than replaced. Any bean lists adopted in initContent
        // are therefore emptied too, and a later confirm assigns these same empty lists back to
        // the bean.
        quYuDataArrayList.clear();
        // changeData still runs after clear() so each adapter is handed the list in its now-empty
        // state before its grid is hidden.
        shaiXuanQuYuAdapter.changeData(quYuDataArrayList);
        quyu_gridview.setVisibility(View.GONE);

        jiMiaoDataArrayList.clear();
        shaiXuanJiMiaoAdapter.changeData(jiMiaoDataArrayList);
        jimiao_gridview.setVisibility(View.GONE);

        siLiaoDataArrayList.clear();
        shaiXuanSiLiaoAdapter.changeData(siLiaoDataArrayList);
        siliao_gridview.setVisibility(View.GONE);

        pelriLiaDataArrayList.clear();
        shaiXuanPelriLiaAdapter.changeData(pelriLiaDataArrayList);
        pelrilia_gridview.setVisibility(View.GONE);

        siLiaoBaiFenBiDataArrayList.clear();
        shaiXuanBaiFenBiAdapter.changeData(siLiaoBaiFenBiDataArrayList);
        siliao_baifenbi_gridview.setVisibility(View.GONE);

        // Empty date texts make the pair check on confirm fail, so confirm then sets chuke_riqi to
        // null.
        chushengriqi_start_time.setText("");
        chushengriqi_end_time.setText("");

        guiGeDataArrayList.clear();
        shaiXuanGuiGeAdapter.changeData(guiGeDataArrayList);
        baozhuangguige_gridview.setVisibility(View.GONE);

        // Clearing both weight inputs leads confirm to set jidan_jingzhong to null.
        start_jingzhong.setText("");
        end_jingzhong.setText("");

        shifouhongxin_radiogroup.clearCheck();
        baozhuang_pinzhi_radiogroup.clearCheck();

        // A rating of 0 is the value that confirm maps to a null hezuoyixiang.
        hezuoyixiang_rate.setRating(0);

        // After these four texts are cleared, confirm sets both visit ranges to null.
        baifangguo_start_time.setText("");
        baifangguo_end_time.setText("");
        no_baifangguo_start_time.setText("");
        no_baifangguo_end_time.setText("");
    }

    // 初始化饲料数据工具类
    private void initSiLiaoDataUtil() {
        // Binds the adapter used for the list handled under request code 102.
        shaiXuanSiLiaoAdapter = new ShaiXuanSiLiaoAdapter(this, siLiaoDataArrayList, siliao_gridview);
        siliao_gridview.setAdapter(shaiXuanSiLiaoAdapter);
    }

    // 初始化饲料百分比数据工具类
    private void initBaiFenBiDataUtil() {
        // Binds the adapter used for the list handled under request code 104.
        shaiXuanBaiFenBiAdapter = new ShaiXuanBaiFenBiAdapter(this, siLiaoBaiFenBiDataArrayList, siliao_baifenbi_gridview);
        siliao_baifenbi_gridview.setAdapter(shaiXuanBaiFenBiAdapter);
    }

    // 初始化包装规格数据工具类
    private void initGuiGeDateUtil() {
        // Binds the adapter used for the list handled under request code 105.
        shaiXuanGuiGeAdapter = new ShaiXuanGuiGeAdapter(this, guiGeDataArrayList, baozhuangguige_gridview);
        baozhuangguige_gridview.setAdapter(shaiXuanGuiGeAdapter);
    }

    // 页面点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case matches one id wired up in initView. An id with no case does nothing.
            switch (v.getId()) {
                case R.id.quyu_xuanze_layout:
                    // Region clicks do nothing unless the application's load_address_state is
                    // exactly 2. Any other value returns before an Intent is built.
                    if(((MainApplication)getApplication()).load_address_state != 2) {
                        // 判断数据是否加载完毕
                        return;
                    }

                    // 跳转到地区选择页面
                    Intent intent = new Intent();
                    intent.setClass(ActivityShaiXuan.this, ActivityDiQuXuanZe.class);
                    // The current selection goes out under "diqu_list". The chosen list comes back
                    // with request code 100 under "select_quyu_datas" and is handled in
                    // onActivityResult.
                    intent.putParcelableArrayListExtra("diqu_list", quYuDataArrayList);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.jimiao_pinzhong_layout:
                    // 跳转到脊貌品种选择页面
                    Intent intent1 = new Intent();
                    intent1.setClass(ActivityShaiXuan.this, ActivityJiMiaoXuanZe.class);
                    // Sent under "jimiao_list". The result returns with request code 101 as
                    // "select_jimiao_datas".
                    intent1.putParcelableArrayListExtra("jimiao_list", jiMiaoDataArrayList);
                    startActivityForResult(intent1, 101);
                    break;
                case R.id.siliao_pinpai_layout:
                    // 跳转到饲料品牌选择页面
                    Intent intent2 = new Intent();
                    intent2.setClass(ActivityShaiXuan.this, ActivitySiLiaoXuanZe.class);
                    // Sent under "siliao_list". The result returns with request code 102 as
                    // "select_siliao_datas".
                    intent2.putParcelableArrayListExtra("siliao_list", siLiaoDataArrayList);
                    startActivityForResult(intent2, 102);
                    break;
                case R.id.xiashu_pelrilia_layout:
                    // 跳转到选择下属业务员页面
                    Intent intent3 = new Intent();
                    intent3.setClass(ActivityShaiXuan.this, ActivityPelriLiaXuanZe.class);
                    // Sent under "pelrilia_list". The result returns with request code 103 as
                    // "select_pelrilia_datas".
                    intent3.putParcelableArrayListExtra("pelrilia_list", pelriLiaDataArrayList);
                    startActivityForResult(intent3, 103);
                    break;
                case R.id.siliao_baifenbi_layout:
                    // 跳转到选择饲料百分比页面
                    Intent intent4 = new Intent();
                    intent4.setClass(ActivityShaiXuan.this, ActivitySiLiaoBeiFenBiXuanZe.class);
                    // Sent under "siliaobaifenbi_list". The result returns with request code 104
                    // as "select_siliaobaifenbi_datas".
                    intent4.putParcelableArrayListExtra("siliaobaifenbi_list", siLiaoBaiFenBiDataArrayList);
                    startActivityForResult(intent4, 104);
                    break;
                case R.id.chushengriqi_start_time:
                    // 点击出生日期的开始时间，显示时间选择器
                    long currentTime7 = System.currentTimeMillis();
                    // The picker opens on today's date. It is formatted with the same long2Str
                    // flag the picker callbacks use, so the starting value and the written text
                    // share one format.
                    chushengriqi_start_datePicker.show(DateFormatUtils.long2Str(currentTime7, false));
                    break;
                case R.id.chushengriqi_end_time:
                    // 出生日期结束时间，显示时间选择器
                    long currentTime8 = System.currentTimeMillis();
                    chushengriqi_end_datePicker.show(DateFormatUtils.long2Str(currentTime8, false));
                    break;
                case R.id.baozhuang_guige_layout:
                    // 跳转到选择包装规格页面
                    Intent intent5 = new Intent();
                    intent5.setClass(ActivityShaiXuan.this, ActivityGuiGeXuanZe.class);
                    // Sent under "guige_list". The result returns with request code 105 as
                    // "select_guige_datas".
                    intent5.putParcelableArrayListExtra("guige_list", guiGeDataArrayList);
                    startActivityForResult(intent5, 105);
                    break;
                case R.id.baifangguo_start_time:
                    // 拜访过的开始时间显示时间选择器
                    long currentTime = System.currentTimeMillis();
                    // Each of these four cases opens the picker bound to the tapped TextView at
                    // today's date. The chosen value is written back only through that picker's
                    // callback.
                    baifangguo_start_datePicker.show(DateFormatUtils.long2Str(currentTime, false));
                    break;
                case R.id.baifangguo_end_time:
                    // 拜访过的结束时间显示时间选择器
                    long currentTime1 = System.currentTimeMillis();
                    baifangguo_end_datePicker.show(DateFormatUtils.long2Str(currentTime1, false));
                    break;
                case R.id.no_baifangguo_start_time:
                    // 未拜访过的开始时间显示时间选择器
                    long currentTime2 = System.currentTimeMillis();
                    no_baifangguo_start_datePicker.show(DateFormatUtils.long2Str(currentTime2, false));
                    break;
                case R.id.no_baifangguo_end_time:
                    // 未拜访过的结束时间显示时间选择器
                    long currentTime3 = System.currentTimeMillis();
                    no_baifangguo_end_datePicker.show(DateFormatUtils.long2Str(currentTime3, false));
                    break;
                // Reset only clears widgets and lists. It neither sets a result nor finishes, so
                // the user must still confirm or cancel.
                case R.id.tv_reset:
                    // 重置筛选
                    reset_tiaojian();
                    break;
                // Confirm updates the incoming bean in place when there is one, so any of its
                // fields not assigned below keep their incoming values. Without an incoming bean,
                // a fresh one is created.
                case R.id.tv_confirm:
                    // 确认筛选
                    if(shaiXuanTiaoJianData == null) {
                        shaiXuanTiaoJianData = new ShaiXuanTiaoJianData();
                    }

                    // Lists are assigned by reference, empty ones included. A field can also be
                    // null here if a child screen returned RESULT_OK without its list extra.
                    shaiXuanTiaoJianData.quYuDataArrayList = quYuDataArrayList;
                    shaiXuanTiaoJianData.jiMiaoDataArrayList = jiMiaoDataArrayList;
                    shaiXuanTiaoJianData.siLiaoDataArrayList = siLiaoDataArrayList;
                    shaiXuanTiaoJianData.pelriLiaDataArrayList = pelriLiaDataArrayList;
                    shaiXuanTiaoJianData.siLiaoBaiFenBiDataArrayList = siLiaoBaiFenBiDataArrayList;

                    // A date range is written only when both ends are filled; otherwise the bean
                    // holds none.
                    if(!TextUtils.isEmpty(chushengriqi_start_time.getText().toString()) && !TextUtils.isEmpty(chushengriqi_end_time.getText().toString())) {
                        // An existing range object is reused and only its two strings are
                        // overwritten. For example, start "2020-01-01" with an empty end skips
                        // this branch and sets chuke_riqi to null.
                        if(shaiXuanTiaoJianData.chuke_riqi == null) shaiXuanTiaoJianData.chuke_riqi = new XuanZeRiQiQuJianData();
                        shaiXuanTiaoJianData.chuke_riqi.start_time = chushengriqi_start_time.getText().toString();
                        shaiXuanTiaoJianData.chuke_riqi.end_time = chushengriqi_end_time.getText().toString();
                    } else {
                        shaiXuanTiaoJianData.chuke_riqi = null;
                    }

                    shaiXuanTiaoJianData.guiGeDataArrayList = guiGeDataArrayList;

                    // The net weight range follows the same rule: both inputs must be non-empty,
                    // or the bean holds none.
                    if(!TextUtils.isEmpty(start_jingzhong.getText().toString()) && !TextUtils.isEmpty(end_jingzhong.getText().toString())) {
                        // The weights are stored as the raw input strings; for example, "10" and
                        // "20.5" are kept exactly as typed.
                        if(shaiXuanTiaoJianData.jidan_jingzhong == null) shaiXuanTiaoJianData.jidan_jingzhong = new XuanZeJingZhongQuJianData();
                        shaiXuanTiaoJianData.jidan_jingzhong.start_jingzhong = start_jingzhong.getText().toString();
                        shaiXuanTiaoJianData.jidan_jingzhong.end_jingzhong = end_jingzhong.getText().toString();
                    } else {
                        shaiXuanTiaoJianData.jidan_jingzhong = null;
                    }

                    // If neither button is checked, is_red is cleared.
                    if(shifouhongxin_radiogroup.getCheckedRadioButtonId() == R.id.yes_radiobtn) {
                        // These codes match the ones initContent reads back, so reopening the
                        // screen with the returned bean checks the same button.
                        shaiXuanTiaoJianData.is_red = "1";
                    } else if(shifouhongxin_radiogroup.getCheckedRadioButtonId() == R.id.no_radiobtn) {
                        shaiXuanTiaoJianData.is_red = "0";
                    } else {
                        shaiXuanTiaoJianData.is_red = null;
                    }

                    // baozhuangpinzhi works the same way: "1" for jingzhuang, "2" for puzhuang,
                    // and null when nothing is checked.
                    if(baozhuang_pinzhi_radiogroup.getCheckedRadioButtonId() == R.id.jingzhuang_radiobtn) {
                        // The codes "1" and "2" mirror the restore logic in initContent.
                        shaiXuanTiaoJianData.baozhuangpinzhi = "1";
                    } else if(baozhuang_pinzhi_radiogroup.getCheckedRadioButtonId() == R.id.puzhuang_radiobtn) {
                        shaiXuanTiaoJianData.baozhuangpinzhi = "2";
                    } else {
                        shaiXuanTiaoJianData.baozhuangpinzhi = null;
                    }

                    // A rating of 0 means no choice and is stored as null. Otherwise the float is
                    // truncated to an int, so 4.0 becomes "4", and a bar reading 3.5 would give
                    // "3".
                    if(hezuoyixiang_rate.getRating() == 0) {
                        shaiXuanTiaoJianData.hezuoyixiang = null;
                    } else {
                        shaiXuanTiaoJianData.hezuoyixiang = String.valueOf((int) hezuoyixiang_rate.getRating());
                    }

                    // The visited range is written only when both texts are filled. A single
                    // filled end makes baifangguo_riqi null.
                    if(!TextUtils.isEmpty(baifangguo_start_time.getText().toString()) && !TextUtils.isEmpty(baifangguo_end_time.getText().toString())) {
                        if(shaiXuanTiaoJianData.baifangguo_riqi == null) shaiXuanTiaoJianData.baifangguo_riqi = new XuanZeRiQiQuJianData();
                        shaiXuanTiaoJianData.baifangguo_riqi.start_time = baifangguo_start_time.getText().toString();
                        shaiXuanTiaoJianData.baifangguo_riqi.end_time = baifangguo_end_time.getText().toString();
                    } else {
                        shaiXuanTiaoJianData.baifangguo_riqi = null;
                    }

                    // Same pair rule for the not-visited range: both ends must be filled, or
                    // no_baifangguo_riqi becomes null.
                    if(!TextUtils.isEmpty(no_baifangguo_start_time.getText().toString()) && !TextUtils.isEmpty(no_baifangguo_end_time.getText().toString())) {
                        if(shaiXuanTiaoJianData.no_baifangguo_riqi == null) shaiXuanTiaoJianData.no_baifangguo_riqi = new XuanZeRiQiQuJianData();
                        shaiXuanTiaoJianData.no_baifangguo_riqi.start_time = no_baifangguo_start_time.getText().toString();
                        shaiXuanTiaoJianData.no_baifangguo_riqi.end_time = no_baifangguo_end_time.getText().toString();
                    } else {
                        shaiXuanTiaoJianData.no_baifangguo_riqi = null;
                    }

                    // The bean is returned under "shaixuan_tiaojian", a different key from the
                    // "shaixuantiaojian_data" extra read in onCreate.
                    Intent intent6 = new Intent();
                    intent6.putExtra("shaixuan_tiaojian", shaiXuanTiaoJianData);
                    // setResult must come before finish so the caller receives RESULT_OK together
                    // with this Intent.
                    setResult(RESULT_OK, intent6);

                    finish();
                    // Called right after finish so this pair of animations replaces the default
                    // exit transition. Cancel and back use the same pair.
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                // Finishing without setResult gives the caller RESULT_CANCELED, so nothing edited
                // on this screen reaches it.
                case R.id.cancel_img:
                    // 取消
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
            }
        }
    };

    // 初始化时间选择器
    private void initDatePicker() {
        // 初始化时间选择器
        long beginTimestamp = DateFormatUtils.str2Long("2000-01-01", false);
        // All six pickers share one range, from 2000-01-01 to the moment onCreate ran. The end
        // value is captured once and never refreshed while the screen stays open.
        long endTimeStamp = System.currentTimeMillis();
        // Each callback turns the selected timestamp into text with long2Str(..., false) and
        // writes it to one TextView. Confirm later reads that text, not the timestamp.
        chushengriqi_start_datePicker = new CustomDatePicker(ActivityShaiXuan.this, new CustomDatePicker.Callback() { // 日期格式为yyyy-MM-dd
            @Override
            public void onTimeSelected(long timestamp) {
                chushengriqi_start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimeStamp);
        // Writes to chushengriqi_end_time; confirm pairs it with chushengriqi_start_time to form
        // chuke_riqi.
        chushengriqi_end_datePicker = new CustomDatePicker(ActivityShaiXuan.this, new CustomDatePicker.Callback() { // 日期格式为yyyy-MM-dd
            @Override
            public void onTimeSelected(long timestamp) {
                chushengriqi_end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimeStamp);
        // These four callbacks feed the visited and not-visited ranges that confirm assembles.
        baifangguo_start_datePicker = new CustomDatePicker(ActivityShaiXuan.this, new CustomDatePicker.Callback() { // 日期格式为yyyy-MM-dd
            @Override
            public void onTimeSelected(long timestamp) {
                baifangguo_start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimeStamp);
        baifangguo_end_datePicker = new CustomDatePicker(ActivityShaiXuan.this, new CustomDatePicker.Callback() { // 日期格式为yyyy-MM-dd
            @Override
            public void onTimeSelected(long timestamp) {
                baifangguo_end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimeStamp);
        no_baifangguo_start_datePicker = new CustomDatePicker(ActivityShaiXuan.this, new CustomDatePicker.Callback() { // 日期格式为yyyy-MM-dd
            @Override
            public void onTimeSelected(long timestamp) {
                no_baifangguo_start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimeStamp);
        no_baifangguo_end_datePicker = new CustomDatePicker(ActivityShaiXuan.this, new CustomDatePicker.Callback() { // 日期格式为yyyy-MM-dd
            @Override
            public void onTimeSelected(long timestamp) {
                no_baifangguo_end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimeStamp);

        // 不显示时和分
        initPicker(chushengriqi_start_datePicker, beginTimestamp, endTimeStamp);
        // Every picker gets the same settings right after construction, before its first show().
        initPicker(chushengriqi_end_datePicker, beginTimestamp, endTimeStamp);
        initPicker(baifangguo_start_datePicker, beginTimestamp, endTimeStamp);
        initPicker(baifangguo_end_datePicker, beginTimestamp, endTimeStamp);
        initPicker(no_baifangguo_start_datePicker, beginTimestamp, endTimeStamp);
        initPicker(no_baifangguo_end_datePicker, beginTimestamp, endTimeStamp);
    }

    /**
     * Gives all six pickers the same date-only, non-looping, unanimated display, so they look and
     * behave alike.
     */
    private void initPicker(CustomDatePicker customDatePicker, long beginTimestamp, long endTimeStamp) {
        // 不显示时和分
        customDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        customDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        customDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onBackPressedSupport() {
        // The base class closes the screen without a result, so the caller gets RESULT_CANCELED.
        // The same exit animation as cancel is then applied.
        super.onBackPressedSupport();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code and handled only on RESULT_OK. A child screen that
        // returns any other result code leaves the current selection unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100 && resultCode == RESULT_OK) {
            // 地区选中返回结果
            quYuDataArrayList = data.getParcelableArrayListExtra("select_quyu_datas");
            // The returned list replaces the field outright. When it is null or empty, the grid is
            // hidden, but changeData still receives it so the adapter holds the same object as the
            // field.
            if(quYuDataArrayList != null && quYuDataArrayList.size() > 0) {
                quyu_gridview.setVisibility(View.VISIBLE);
                shaiXuanQuYuAdapter.changeData(quYuDataArrayList);
            } else {
                quyu_gridview.setVisibility(View.GONE);
                shaiXuanQuYuAdapter.changeData(quYuDataArrayList);
            }
        } else if(requestCode == 101 && resultCode == RESULT_OK) {
            // 脊貌品种选中返回结果
            jiMiaoDataArrayList = data.getParcelableArrayListExtra("select_jimiao_datas");
            // Same handling for request code 101 and the "select_jimiao_datas" extra.
            if(jiMiaoDataArrayList != null && jiMiaoDataArrayList.size() > 0) {
                jimiao_gridview.setVisibility(View.VISIBLE);
                shaiXuanJiMiaoAdapter.changeData(jiMiaoDataArrayList);
            } else {
                jimiao_gridview.setVisibility(View.GONE);
                shaiXuanJiMiaoAdapter.changeData(jiMiaoDataArrayList);
            }
        } else if(requestCode == 102 && resultCode == RESULT_OK) {
            // 饲料品牌选中返回结果
            siLiaoDataArrayList = data.getParcelableArrayListExtra("select_siliao_datas");
            // Same handling for request code 102 and the "select_siliao_datas" extra.
            if(siLiaoDataArrayList != null && siLiaoDataArrayList.size() > 0) {
                siliao_gridview.setVisibility(View.VISIBLE);
                shaiXuanSiLiaoAdapter.changeData(siLiaoDataArrayList);
            } else {
                siliao_gridview.setVisibility(View.GONE);
                shaiXuanSiLiaoAdapter.changeData(siLiaoDataArrayList);
            }
        } else if(requestCode == 103 && resultCode == RESULT_OK) {
            // 下属业务员选中返回结果
            pelriLiaDataArrayList = data.getParcelableArrayListExtra("select_pelrilia_datas");
            // Same handling for request code 103 and the "select_pelrilia_datas" extra.
            if(pelriLiaDataArrayList != null && pelriLiaDataArrayList.size() > 0) {
                pelrilia_gridview.setVisibility(View.VISIBLE);
                shaiXuanPelriLiaAdapter.changeData(pelriLiaDataArrayList);
            } else {
                pelrilia_gridview.setVisibility(View.GONE);
                shaiXuanPelriLiaAdapter.changeData(pelriLiaDataArrayList);
            }
        } else if(requestCode == 104 && resultCode == RESULT_OK) {
            // 饲料百分比选中返回结果
            siLiaoBaiFenBiDataArrayList = data.getParcelableArrayListExtra("select_siliaobaifenbi_datas");
            // Same handling for request code 104 and the "select_siliaobaifenbi_datas" extra.
            if(siLiaoBaiFenBiDataArrayList != null && siLiaoBaiFenBiDataArrayList.size() > 0) {
                siliao_baifenbi_gridview.setVisibility(View.VISIBLE);
                shaiXuanBaiFenBiAdapter.changeData(siLiaoBaiFenBiDataArrayList);
            } else {
                siliao_baifenbi_gridview.setVisibility(View.GONE);
                shaiXuanBaiFenBiAdapter.changeData(siLiaoBaiFenBiDataArrayList);
            }
        } else if(requestCode == 105 && resultCode == RESULT_OK) {
            // 包装规格选中返回结果
            guiGeDataArrayList = data.getParcelableArrayListExtra("select_guige_datas");
            // Same handling for request code 105 and the "select_guige_datas" extra. This is the
            // last request code launched by the click handler.
            if(guiGeDataArrayList != null && guiGeDataArrayList.size() > 0) {
                baozhuangguige_gridview.setVisibility(View.VISIBLE);
                shaiXuanGuiGeAdapter.changeData(guiGeDataArrayList);
            } else {
                baozhuangguige_gridview.setVisibility(View.GONE);
                shaiXuanGuiGeAdapter.changeData(guiGeDataArrayList);
            }
        }
    }
}
