/*
 * Shows a grid of expense categories, lets the user pick one or add a custom one, and builds an
 * expense record from the form below the grid. onCreateView first runs initView to find the views
 * and attach listeners. It then runs initData, which requests the category list; the list arrives
 * in a callback that adds a trailing custom tile and selects position 0 through initContentView.
 * initContentView stores the chosen category in seleceCaiWuFenLeiData and shows or hides the feed
 * and vaccine panels. The customer comes back from ActivityKeHu under request code 100, and save
 * validates everything before calling AddCaiLuLogUtil.addCaiWuLog.
 */
package com.alviria.kanjihui.raisechicken.luru.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.ActivityKeHu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.SingleGridViewAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.CaiWuFenLeiData;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.databean.YiMiaoZhongLeiData;
import com.alviria.kanjihui.utils.AddCaiLuLogUtil;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetCaiWuShouRuFenLeiUtil;
import com.alviria.kanjihui.utils.GetSiLiaoYuanLiaoUtil;
import com.alviria.kanjihui.utils.GetYiMiaoPinZhongDataUtil;
import com.alviria.kanjihui.utils.ZiDingYiFenLeiUtil;
import com.alviria.kanjihui.view.CommomDialog;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

public class FenLeiZhiChuFragment extends BaseMainFragment {

    private GridView gridview;
    /**
     * Backs the grid adapter, so grid positions index this list directly. It holds the categories
     * from GetCaiWuShouRuFenLeiUtil plus one trailing entry whose id is
     * CaiWuFenLeiData.ZIDINGYI_ID. It is cleared and refilled after a custom category is added.
     */
    private ArrayList<CaiWuFenLeiData> zhiChuFenLeiDatas = new ArrayList<>();

    private SingleGridViewAdapter singleGridViewAdapter;

    private TextView jiaoyishijian_edit;
    private TextView jiaoyikehu_edit;
    private EditText zhichujine_edit;
    private RelativeLayout siliao_yimiao_layout;
    private LinearLayout siliao_layout;

    private LinearLayout yimiao_layout;
    private TextView siliaozhonglei_edit;

    private EditText siliaozhongliang_edit;
    private TextView yimiaozhonglei_edit;
    private EditText yimiaoshuliang_edit;

    private RadioGroup shifouzhifu_radiogroup;
    private RadioGroup zhifufangshi_radiogroup;

    private RadioButton yinhangka_radiobtn;
    private RadioButton weixin_radiobtn;
    private RadioButton zhifubao_radiobtn;
    private RadioButton guanjiabi_radiobtn;
    private RadioButton qita_radiobtn;

    private EditText jingbanren_edit;
    private EditText beizhu_edit;

    private Button save;

    private ZiDingYiFenLeiUtil ziDingYiFenLeiUtil;

    /**
     * Set only by initContentView. It stays null until the first category callback runs, and save
     * refuses to proceed while it is null.
     */
    private CaiWuFenLeiData seleceCaiWuFenLeiData;

    private GetSiLiaoYuanLiaoUtil getSiLiaoPinZhongUtil;

    private GetYiMiaoPinZhongDataUtil getYiMiaoPinZhongDataUtil;

    /**
     * Set only in onActivityResult from the customer picker. Save shows the xuanzejiaoyikehu toast
     * while it is null.
     */
    private KeHuData selectKeHu;

    private AddCaiLuLogUtil addCaiLuLogUtil;

    private GetCaiWuShouRuFenLeiUtil getCaiWuShouRuFenLeiUtil;

    /**
     * Created in initDatePicker during onCreateView and released in onDestroyView.
     */
    private CustomDatePicker mDatePicker;

    public FenLeiZhiChuFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment FenLeiZhiChuFragment.
     */
    public static FenLeiZhiChuFragment newInstance() {
        Bundle args = new Bundle();

        FenLeiZhiChuFragment fragment = new FenLeiZhiChuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fenlei_zhichu, container, false);
        // initView must run first, because the category callback in initData uses gridview and
        // initDatePicker writes into jiaoyishijian_edit.
        initView(rootView);
        initData();
        initDatePicker(jiaoyishijian_edit);
        return rootView;
    }

    private void initData() {
        getCaiWuShouRuFenLeiUtil = new GetCaiWuShouRuFenLeiUtil();
        GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface getCaiWuShouRuDataInterface = new GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface() {
            @Override
            public void getCaiWuShouRuData(ArrayList<CaiWuFenLeiData> caiWuFenLeiDatas) {
                // addAll appends rather than replaces. A reload therefore depends on addSuccess
                // clearing the list first; otherwise every category and the custom tile would
                // appear twice.
                zhiChuFenLeiDatas.addAll(caiWuFenLeiDatas);
                // The custom tile is always appended after the loaded categories, so it sits last
                // in the grid.
                CaiWuFenLeiData addOneCaiWuFenLeiData = new CaiWuFenLeiData();
                addOneCaiWuFenLeiData.id = CaiWuFenLeiData.ZIDINGYI_ID;
                addOneCaiWuFenLeiData.catename = getString(R.string.zidingyi);
                zhiChuFenLeiDatas.add(addOneCaiWuFenLeiData);

                // The first load creates the adapter and later loads reuse it through changeData.
                // Both paths highlight position 0 and show its panels, so adding a custom category
                // resets the selection to the first tile.
                if (singleGridViewAdapter == null) {
                    singleGridViewAdapter = new SingleGridViewAdapter(getContext(),
                            zhiChuFenLeiDatas);
                    gridview.setAdapter(singleGridViewAdapter);
                    singleGridViewAdapter.changeState(0);
                    initContentView(0);
                } else {
                    singleGridViewAdapter.changeData(zhiChuFenLeiDatas);
                    singleGridViewAdapter.changeState(0);
                    initContentView(0);
                }

            }
        };
        getCaiWuShouRuFenLeiUtil.setGetCaiWuShouRuDataInterface(getCaiWuShouRuDataInterface);
        // Requests the category list with the kind value 2, the same value passed to addFenLei.
        // The result arrives later through getCaiWuShouRuData rather than as a return value.
        getCaiWuShouRuFenLeiUtil.getCaiWuShouRuFenLeiDataArrayList(getActivity(), 2);

        ziDingYiFenLeiUtil = new ZiDingYiFenLeiUtil();
        ZiDingYiFenLeiUtil.AddZiDingYiFenLeiInterface addZiDingYiFenLeiInterface = new ZiDingYiFenLeiUtil.AddZiDingYiFenLeiInterface() {
            @Override
            public void addSuccess() {
                // The list and the util's cached data are emptied before re-requesting. This lets
                // the new response replace the old entries instead of being appended to them.
                zhiChuFenLeiDatas.clear();
                getCaiWuShouRuFenLeiUtil.setEmptyData();
                getCaiWuShouRuFenLeiUtil.getCaiWuShouRuFenLeiDataArrayList(getActivity(), 2);
            }
        };
        ziDingYiFenLeiUtil.setAddZiDingYiFenLeiInterface(addZiDingYiFenLeiInterface);

        addCaiLuLogUtil = new AddCaiLuLogUtil();
        AddCaiLuLogUtil.AddCaiWuLogInterface addCaiWuLogInterface = new AddCaiLuLogUtil.AddCaiWuLogInterface() {
            @Override
            public void addSuccess() {
                // Only a toast is shown after a successful save; the form fields are not cleared,
                // so pressing save again submits the same values again.
                CommonUtils.showToast(getActivity(), getString(R.string.add_caiwulog_success), Toast.LENGTH_SHORT);
            }
        };
        addCaiLuLogUtil.setAddCaiWuLogInterface(addCaiWuLogInterface);
        getSiLiaoPinZhongUtil = new GetSiLiaoYuanLiaoUtil();
        getYiMiaoPinZhongDataUtil = new GetYiMiaoPinZhongDataUtil();
    }

    private void initView(View rootView) {
        gridview = rootView.findViewById(R.id.gridview);
        // One shared onClickListener serves the date, customer, feed type, vaccine type and save
        // views, dispatching on the view id.
        gridview.setOnItemClickListener(onItemClickListener);

        jiaoyishijian_edit = rootView.findViewById(R.id.jiaoyishijian_edit);
        jiaoyishijian_edit.setOnClickListener(onClickListener);

        jiaoyikehu_edit = rootView.findViewById(R.id.jiaoyikehu_edit);
        jiaoyikehu_edit.setOnClickListener(onClickListener);

        zhichujine_edit = rootView.findViewById(R.id.zhichujine_edit);

        siliao_yimiao_layout = rootView.findViewById(R.id.siliao_yimiao_layout);

        siliao_layout = rootView.findViewById(R.id.siliao_layout);
        yimiao_layout = rootView.findViewById(R.id.yimiao_layout);

        siliaozhonglei_edit = rootView.findViewById(R.id.siliaozhonglei_edit);
        siliaozhongliang_edit = rootView.findViewById(R.id.siliaozhongliang_edit);
        yimiaozhonglei_edit = rootView.findViewById(R.id.yimiaozhonglei_edit);
        yimiaoshuliang_edit = rootView.findViewById(R.id.yimiaoshuliang_edit);

        shifouzhifu_radiogroup = rootView.findViewById(R.id.shifouzhifu_radiogroup);
        zhifufangshi_radiogroup = rootView.findViewById(R.id.zhifufangshi_radiogroup);

        yinhangka_radiobtn = rootView.findViewById(R.id.yinhangka_radiobtn);
        weixin_radiobtn = rootView.findViewById(R.id.weixin_radiobtn);
        zhifubao_radiobtn = rootView.findViewById(R.id.zhifubao_radiobtn);
        guanjiabi_radiobtn = rootView.findViewById(R.id.guanjiabi_radiobtn);
        qita_radiobtn = rootView.findViewById(R.id.qita_radiobtn);

        jingbanren_edit = rootView.findViewById(R.id.jingbanren_edit);
        beizhu_edit = rootView.findViewById(R.id.beizhu_edit);
        save = rootView.findViewById(R.id.save);

        siliaozhonglei_edit.setOnClickListener(onClickListener);
        yimiaozhonglei_edit.setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);

        // Choosing weijiezhang_radiobtn disables the five payment-method buttons without
        // unchecking them. Save ignores the payment method unless yifuqing_radiobtn is checked, so
        // a stale checked method is never sent.
        shifouzhifu_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.weijiezhang_radiobtn) {
                    yinhangka_radiobtn.setEnabled(false);
                    weixin_radiobtn.setEnabled(false);
                    zhifubao_radiobtn.setEnabled(false);
                    guanjiabi_radiobtn.setEnabled(false);
                    qita_radiobtn.setEnabled(false);
                } else if (id == R.id.yifuqing_radiobtn) {
                    yinhangka_radiobtn.setEnabled(true);
                    weixin_radiobtn.setEnabled(true);
                    zhifubao_radiobtn.setEnabled(true);
                    guanjiabi_radiobtn.setEnabled(true);
                    qita_radiobtn.setEnabled(true);
                }
            }
        });
    }

    // 初始化日期选择器
    private void initDatePicker(final TextView shijian_txt) {
        // The selectable range runs from a fixed start timestamp up to the current time, so future
        // dates cannot be picked.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The field starts filled with the current date, so the trade-time check in save passes
        // unless the user clears it.
        shijian_txt.setText(DateFormatUtils.long2Str(endTimestamp, false));

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The chosen date is written back into the same text view, and save reads the
                // trade time from that text.
                shijian_txt.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SingleGridViewAdapter gridViewAdapter = (SingleGridViewAdapter) parent.getAdapter();
            // The item is fetched through the adapter, which was built over zhiChuFenLeiDatas, so
            // position also indexes that list in initContentView.
            CaiWuFenLeiData bean = gridViewAdapter.getItem(position); //根据position获取分类的实体
            if (null != bean) { //非空判断
                // The highlight moves before the branch, so the custom tile is highlighted when
                // tapped. initContentView is not called for it, though, so seleceCaiWuFenLeiData
                // keeps the previously shown category until a reload selects position 0.
                gridViewAdapter.changeState(position);
                if (bean.id.equals(CaiWuFenLeiData.ZIDINGYI_ID)) {
                    // Each tap on the custom tile inflates a fresh dialog layout, so earlier input
                    // is not kept.
                    final View dialog_layout = getLayoutInflater().inflate(R.layout.dialog_zidingyi, null);
                    final CommomDialog mMyDialog = new CommomDialog(getActivity(), dialog_layout, R.style.DialogTheme);
                    mMyDialog.setCancelable(true);
                    mMyDialog.show();

                    dialog_layout.findViewById(R.id.dialog_cancel_txt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMyDialog.dismiss();
                        }
                    });

                    dialog_layout.findViewById(R.id.dialog_queding_txt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name must be non-empty and at most 5 characters long. Both
                            // failures show the same dialog_hint toast and leave the dialog open;
                            // for example, "abcdef" has length 6 and is rejected.
                            String zidingyi = ((EditText) dialog_layout.findViewById(R.id.dialog_input_edit)).getText().toString();
                            if (TextUtils.isEmpty(zidingyi)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.dialog_hint), Toast.LENGTH_SHORT);
                                return;
                            }

                            if (zidingyi.length() > 5) {
                                CommonUtils.showToast(getActivity(), getString(R.string.dialog_hint), Toast.LENGTH_SHORT);
                                return;
                            }

                            // The dialog closes right after the request is sent. The grid
                            // refreshes only when addSuccess fires, which reloads the list.
                            ziDingYiFenLeiUtil.addFenLei(getActivity(), zidingyi, 2);
                            mMyDialog.dismiss();
                        }
                    });
                } else {
                    initContentView(position);
                }
            }
        }
    };

    private void initContentView(int position) {
        seleceCaiWuFenLeiData = zhiChuFenLeiDatas.get(position);
        // The panel is chosen by exact category-name match, and save branches on the same two
        // names. Any other name hides the whole siliao_yimiao_layout container.
        if (zhiChuFenLeiDatas.get(position).catename.equals("饲料")) {
            siliao_yimiao_layout.setVisibility(View.VISIBLE);
            siliao_layout.setVisibility(View.VISIBLE);
            yimiao_layout.setVisibility(View.GONE);
        } else if (zhiChuFenLeiDatas.get(position).catename.equals("疫苗")) {
            siliao_yimiao_layout.setVisibility(View.VISIBLE);
            siliao_layout.setVisibility(View.GONE);
            yimiao_layout.setVisibility(View.VISIBLE);
        } else {
            siliao_yimiao_layout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.siliaozhonglei_edit:
                    getSiLiaoPinZhongUtil.showSiLiaoYuanLiaoDialog(getActivity(), siliaozhonglei_edit);
                    break;
                case R.id.yimiaozhonglei_edit:
                    getYiMiaoPinZhongDataUtil.ShowYiMiaoDialog(getActivity(), yimiaozhonglei_edit);
                    break;
                case R.id.save:
                    // Checks run in a fixed order: category, trade time, customer, amount, paid
                    // state, payment method and handler. Each failure shows one toast and stops,
                    // so the user sees only the first problem.
                    if (seleceCaiWuFenLeiData == null) {
                        CommonUtils.showToast(getActivity(), getString(R.string.no_gongqiu_leibie), Toast.LENGTH_SHORT);
                        return;
                    }

                    String jiaoyishijian = jiaoyishijian_edit.getText().toString();
                    String zhichujine = zhichujine_edit.getText().toString();
                    String jingbanren = jingbanren_edit.getText().toString();
                    String beizhu = beizhu_edit.getText().toString();

                    if (TextUtils.isEmpty(jiaoyishijian)) {
                        CommonUtils.showToast(getActivity(), getString(R.string.shurujiaoyishijian), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (selectKeHu == null) {
                        CommonUtils.showToast(getActivity(), getString(R.string.xuanzejiaoyikehu), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (TextUtils.isEmpty(zhichujine)) {
                        CommonUtils.showToast(getActivity(), getString(R.string.shuruzhichujine), Toast.LENGTH_SHORT);
                        return;
                    }

                    // Exactly one of the two paid-state buttons must be checked; with none
                    // checked, getCheckedRadioButtonId returns -1 and the toast is shown.
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() != R.id.yifuqing_radiobtn && shifouzhifu_radiogroup.getCheckedRadioButtonId() != R.id.weijiezhang_radiobtn) {
                        CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhifujieguo), Toast.LENGTH_SHORT);
                        return;
                    }

                    // A payment method is required only when yifuqing_radiobtn is checked; an
                    // unpaid record needs none.
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn &&
                            zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.yinhangka_radiobtn &&
                            zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.weixin_radiobtn &&
                            zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.zhifubao_radiobtn &&
                            zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.qita_radiobtn &&
                            zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.guanjiabi_radiobtn) {
                        CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhifufangshi), Toast.LENGTH_SHORT);
                        return;
                    }

                    // Paid becomes "1" and anything else "0". zhifufangshi stays null for unpaid
                    // records and is sent as null.
                    String shifouzhifu = shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn ? "1" : "0";
                    String zhifufangshi = null;
                    if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn) {
                        // Each payment-method button maps to a fixed code string that is passed
                        // unchanged to addCaiWuLog.
                        if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.yinhangka_radiobtn) {
                            zhifufangshi = "23";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.weixin_radiobtn) {
                            zhifufangshi = "21";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifubao_radiobtn) {
                            zhifufangshi = "22";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.guanjiabi_radiobtn) {
                            zhifufangshi = "1";
                        } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.qita_radiobtn) {
                            zhifufangshi = "11";
                        }
                    }

                    if (TextUtils.isEmpty(jingbanren)) {
                        CommonUtils.showToast(getActivity(), getString(R.string.shurujingbanren), Toast.LENGTH_SHORT);
                        return;
                    }

                    // These two branches also validate the extra fields of the panel that
                    // initContentView made visible for the same category name.
                    if (seleceCaiWuFenLeiData.catename.equals("饲料")) {
                        if (TextUtils.isEmpty(siliaozhonglei_edit.getText().toString())) {
                            CommonUtils.showToast(getActivity(), getString(R.string.xuanzesiliaozhonglei), Toast.LENGTH_SHORT);
                            return;
                        }

                        String siliaoliang = siliaozhongliang_edit.getText().toString();

                        if (TextUtils.isEmpty(siliaoliang)) {
                            CommonUtils.showToast(getActivity(), getString(R.string.shurusiliaozhongliang), Toast.LENGTH_SHORT);
                            return;
                        }

                        // The selected feed object is read from the view's tag, and only its id is
                        // sent.
                        SiLiaoYuanLiaoData siLiaoYuanLiaoData = (SiLiaoYuanLiaoData) siliaozhonglei_edit.getTag();

                        // The feed id goes in the item slot directly after the null following the
                        // customer id. The feed weight is passed in the slot after the amount.
                        addCaiLuLogUtil.addCaiWuLog(getActivity(), "2",
                                seleceCaiWuFenLeiData.id,
                                String.valueOf(seleceCaiWuFenLeiData.catetype),
                                null,
                                jiaoyishijian,
                                selectKeHu.id, null,
                                siLiaoYuanLiaoData.id,
                                null, null,
                                zhichujine,
                                siliaoliang,
                                null, null,
                                shifouzhifu,
                                zhifufangshi,
                                jingbanren,
                                beizhu);
                    } else if (seleceCaiWuFenLeiData.catename.equals("疫苗")) {
                        // Same pattern as the feed branch, using the vaccine type text and the
                        // vaccine count.
                        if (TextUtils.isEmpty(yimiaozhonglei_edit.getText().toString())) {
                            CommonUtils.showToast(getActivity(), getString(R.string.xuanzeyimiaozhonglei), Toast.LENGTH_SHORT);
                            return;
                        }

                        String yimiaoshuliang = yimiaoshuliang_edit.getText().toString();

                        if (TextUtils.isEmpty(yimiaoshuliang)) {
                            CommonUtils.showToast(getActivity(), getString(R.string.shuruyimiaoshuliang), Toast.LENGTH_SHORT);
                            return;
                        }

                        // The selected vaccine object is read from the tag of yimiaozhonglei_edit,
                        // and only its id is sent.
                        YiMiaoZhongLeiData yiMiaoZhongLeiData = (YiMiaoZhongLeiData) yimiaozhonglei_edit.getTag();

                        // The vaccine id goes one slot later than the feed id, leaving the feed
                        // slot null. The vaccine count fills the quantity slot after the amount.
                        addCaiLuLogUtil.addCaiWuLog(getActivity(), "2",
                                seleceCaiWuFenLeiData.id,
                                String.valueOf(seleceCaiWuFenLeiData.catetype),
                                null,
                                jiaoyishijian,
                                selectKeHu.id, null, null,
                                yiMiaoZhongLeiData.id, null,
                                zhichujine,
                                yimiaoshuliang,
                                null, null,
                                shifouzhifu,
                                zhifufangshi,
                                jingbanren,
                                beizhu);
                    } else {
                        // Other categories send no item id in either slot and pass the fixed
                        // quantity "0".
                        addCaiLuLogUtil.addCaiWuLog(getActivity(), "2",
                                seleceCaiWuFenLeiData.id,
                                String.valueOf(seleceCaiWuFenLeiData.catetype),
                                null,
                                jiaoyishijian,
                                selectKeHu.id, null, null, null, null,
                                zhichujine,
                                "0",
                                null, null,
                                shifouzhifu,
                                zhifufangshi,
                                jingbanren,
                                beizhu);
                    }
                    break;
                case R.id.jiaoyishijian_edit:
                    // The picker opens at the date currently shown in the field.
                    mDatePicker.show(jiaoyishijian_edit.getText().toString());
                    break;
                case R.id.jiaoyikehu_edit:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityKeHu.class);
                    // Request code 100 is the only code that onActivityResult handles.
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where the view was destroyed without initDatePicker
        // having run.
        if (mDatePicker != null) {
            mDatePicker.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requesst, int result, Intent data) {
        super.onActivityResult(requesst, result, data);
        // Only code 100 with RESULT_OK is handled. A cancelled picker leaves selectKeHu and the
        // shown name unchanged.
        if (requesst == 100 && result == Activity.RESULT_OK) {
            Bundle extras = data.getExtras(); // data为客户选择页回传的Intent
            // The picker returns the customer as a parcelable KeHuData under the key "data". Its
            // realname is shown, while save uses its id.
            selectKeHu = extras.getParcelable("data");// 回传的客户
            if (selectKeHu != null) {
                jiaoyikehu_edit.setText(selectKeHu.realname);
            }
        }
    }
}
