/*
 * Collects and saves one income record, with the fields the form asks for depending on which
 * income category is picked in a grid. Categories arrive through a callback from
 * GetCaiWuShouRuFenLeiUtil, which fills the shared list behind the grid; initContentView then
 * selects an entry and shows or hides the quantity and poultry-house sections. Picker dialogs and
 * the customer activity write into fields (selectKeHu, select_guige_data, select_jishe_data,
 * seleceCaiWuFenLeiData), and the save button reads all of them. Save checks the inputs in a fixed
 * order, then calls AddCaiLuLogUtil.addCaiWuLog with one of three argument layouts chosen by
 * category name. Views must be bound before the data and picker setup runs, because their
 * callbacks write straight into those views.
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

import com.alviria.kanjihui.ActivityBiaoZhunShuJu;
import com.alviria.kanjihui.ActivityKeHu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.SingleGridViewAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.CaiWuFenLeiData;
import com.alviria.kanjihui.databean.GuiGeData;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.KeHuData;
import com.alviria.kanjihui.utils.AddCaiLuLogUtil;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetBaoZhuangGuiGeDataUtil;
import com.alviria.kanjihui.utils.GetCaiWuShouRuFenLeiUtil;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.utils.ZiDingYiFenLeiUtil;
import com.alviria.kanjihui.view.CommomDialog;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;

public class FenLeiShouRuFragment extends BaseMainFragment {

    /**
     * Backing list for the grid. The adapter is built on this same list, so a grid position is
     * also an index here, and initContentView relies on that when it reads by position.
     */
    private ArrayList<CaiWuFenLeiData> shouRuFenLeiDatas = new ArrayList<>();
    private SingleGridViewAdapter singleGridViewAdapter;
    private GridView gridview;
    private GetCaiWuShouRuFenLeiUtil getCaiWuShouRuFenLeiUtil;
    private CustomDatePicker mDatePicker;
    private TextView jiaoyishijian_edit;
    private ZiDingYiFenLeiUtil ziDingYiFenLeiUtil;
    private AddCaiLuLogUtil addCaiLuLogUtil;
    private TextView jiaoyikehu_edit;
    private KeHuData selectKeHu;
    private EditText shourujine_edit;
    private RelativeLayout shuliang_layout;
    private EditText jingbanren_edit;
    private EditText jishuliang_edit;
    private EditText ji_zhongliang_edit;
    private RadioGroup shifouzhifu_radiogroup;
    private RadioGroup zhifufangshi_radiogroup;
    private Button save;
    private EditText beizhu_edit;
    private TextView baozhuangguige_edit;
    private GetBaoZhuangGuiGeDataUtil getBaoZhuangGuiGeDataUtil;
    private LinearLayout jidanshuliang_layout;
    private LinearLayout jishuliang_layout;
    private LinearLayout jishe_layout;
    private EditText jidan_jianshu_edit;
    private EditText jidan_pingjunzhong_edit;
    private TextView jishe_edit;
    private GetJiSheDataUtil getJiSheDataUtil;
    private LinearLayout jishe_qingkuang_layout;
    private TextView jishe_qingkuang_edit;
    private TextView jishe_biaozhun_edit;
    /**
     * Set only by the packing-spec dialog callback; the egg save path needs it, and its total
     * feeds the weight product.
     */
    private GuiGeData select_guige_data;
    /**
     * Set only by the poultry-house dialog callback and never cleared, so a house picked once
     * stays in effect across category switches.
     */
    private JiSheData select_jishe_data;
    private RadioButton yinhangka_radiobtn;
    private RadioButton weixin_radiobtn;
    private RadioButton zhifubao_radiobtn;
    private RadioButton guanjiabi_radiobtn;
    private RadioButton qita_radiobtn;
    /**
     * Currently active category, written only by initContentView; null until the first category
     * list arrives, which save checks before anything else.
     */
    private CaiWuFenLeiData seleceCaiWuFenLeiData;

    /**
     * Builds the fragment with an empty arguments bundle; nothing reads arguments back in the code
     * shown.
     */
    public static FenLeiShouRuFragment newInstance() {
        Bundle args = new Bundle();
        FenLeiShouRuFragment fragment = new FenLeiShouRuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: initView binds the views that initData's callbacks, initDatePicker and the
     * picker utilities write to, so it must run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenlei_shouru, container, false);
        initView(view);
        initData();
        initDatePicker(jiaoyishijian_edit);
        initBaoZhuangGuiGeDataUtil();
        initJiSheDataUtil();
        setFragmentAnimator(new DefaultVerticalAnimator());
        return view;
    }

    /**
     * When a packing spec is chosen, the label shows its total and the whole record is kept for
     * the egg save path.
     */
    private void initBaoZhuangGuiGeDataUtil() {
        getBaoZhuangGuiGeDataUtil = new GetBaoZhuangGuiGeDataUtil();
        GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface listener = new GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface() {
            @Override
            public void selectGuiGeData(GuiGeData guiGeData) {
                baozhuangguige_edit.setText(guiGeData.total);
                select_guige_data = guiGeData;
            }
        };
        getBaoZhuangGuiGeDataUtil.setSelectGuiGeInterface(listener);
    }

    /**
     * On a house choice, the record is stored and a summary of breed, age in days and stock count
     * is shown; initView starts that summary hidden.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface listener = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data = jiSheData;

                jishe_qingkuang_layout.setVisibility(View.VISIBLE);
                String jishe_qingkuang_txt = getString(R.string.jimiaopinzhong) + jiSheData.brandname + "\t\t" + getString(R.string.riling) + jiSheData.nowdays + "\t\t" + getString(R.string.cunlanshuliang) + jiSheData.total;
                jishe_qingkuang_edit.setText(jishe_qingkuang_txt);
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {

            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(listener);
    }

    /**
     * Wires three helpers: the category loader, the custom-category adder that reloads categories
     * after a successful add, and the income-log writer that only confirms success with a toast.
     */
    private void initData() {
        getCaiWuShouRuFenLeiUtil = new GetCaiWuShouRuFenLeiUtil();
        GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface getCaiWuShouRuDataInterface = new GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface() {
            @Override
            public void getCaiWuShouRuData(ArrayList<CaiWuFenLeiData> arrayList) {
                // Results are appended, not replaced, so any reload must clear the list first (see
                // addSuccess below).
                shouRuFenLeiDatas.addAll(arrayList);
                // A synthetic "custom" entry marked with ZIDINGYI_ID is always added last, so it
                // sits after every real category; if the loader returns nothing, it ends up at
                // position 0 and becomes the selected category.
                CaiWuFenLeiData addData = new CaiWuFenLeiData();
                addData.id = CaiWuFenLeiData.ZIDINGYI_ID;
                addData.catename = getString(R.string.zidingyi);
                shouRuFenLeiDatas.add(addData);

                // The first response creates the adapter on the shared list; later responses,
                // after a custom category is added, hand the same list back to the existing
                // adapter.
                if (singleGridViewAdapter == null) {
                    singleGridViewAdapter = new SingleGridViewAdapter(getContext(), shouRuFenLeiDatas);
                    gridview.setAdapter(singleGridViewAdapter);
                    // Both branches reset the highlight and the form layout to position 0, so a
                    // reload drops the user's earlier category choice.
                    singleGridViewAdapter.changeState(0);
                    initContentView(0);
                } else {
                    singleGridViewAdapter.changeData(shouRuFenLeiDatas);
                    singleGridViewAdapter.changeState(0);
                    initContentView(0);
                }
            }
        };
        getCaiWuShouRuFenLeiUtil.setGetCaiWuShouRuDataInterface(getCaiWuShouRuDataInterface);
        getCaiWuShouRuFenLeiUtil.getCaiWuShouRuFenLeiDataArrayList(getActivity(), 1);

        ziDingYiFenLeiUtil = new ZiDingYiFenLeiUtil();
        ZiDingYiFenLeiUtil.AddZiDingYiFenLeiInterface addZiDingYiFenLeiInterface = new ZiDingYiFenLeiUtil.AddZiDingYiFenLeiInterface() {
            @Override
            public void addSuccess() {
                // Clearing before the reload stops the new result from being appended after the
                // old entries and a second custom entry from being added.
                shouRuFenLeiDatas.clear();
                getCaiWuShouRuFenLeiUtil.setEmptyData();
                getCaiWuShouRuFenLeiUtil.getCaiWuShouRuFenLeiDataArrayList(getActivity(), 1);
            }
        };
        ziDingYiFenLeiUtil.setAddZiDingYiFenLeiInterface(addZiDingYiFenLeiInterface);

        addCaiLuLogUtil = new AddCaiLuLogUtil();
        AddCaiLuLogUtil.AddCaiWuLogInterface addCaiWuLogInterface = new AddCaiLuLogUtil.AddCaiWuLogInterface() {
            @Override
            public void addSuccess() {
                CommonUtils.showToast(getActivity(), getString(R.string.add_caiwulog_success), Toast.LENGTH_SHORT);
            }
        };
        addCaiLuLogUtil.setAddCaiWuLogInterface(addCaiWuLogInterface);
    }

    /**
     * Binds every form view and routes clicks on the time, customer, house, standard-data,
     * packing-spec and save views through the shared onClickListener.
     */
    private void initView(View view) {
        gridview = view.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(onItemClickListener);
        jiaoyishijian_edit = view.findViewById(R.id.jiaoyishijian_edit);
        jiaoyishijian_edit.setOnClickListener(onClickListener);
        jiaoyikehu_edit = view.findViewById(R.id.jiaoyikehu_edit);
        jiaoyikehu_edit.setOnClickListener(onClickListener);
        shourujine_edit = view.findViewById(R.id.shourujine_edit);
        shuliang_layout = view.findViewById(R.id.shuliang_layout);
        jidanshuliang_layout = view.findViewById(R.id.jidanshuliang_layout);
        jishuliang_layout = view.findViewById(R.id.jishuliang_layout);
        jishe_layout = view.findViewById(R.id.jishe_layout);
        jishe_edit = view.findViewById(R.id.jishe_edit);
        jishe_qingkuang_layout = view.findViewById(R.id.jishe_qingkuang_layout);
        jishe_qingkuang_edit = view.findViewById(R.id.jishe_qingkuang_edit);
        jishe_biaozhun_edit = view.findViewById(R.id.jishe_biaozhun_edit);
        jishe_qingkuang_layout.setVisibility(View.GONE);
        jishe_biaozhun_edit.setOnClickListener(onClickListener);
        baozhuangguige_edit = view.findViewById(R.id.baozhuangguige_edit);
        jidan_jianshu_edit = view.findViewById(R.id.jidan_jianshu_edit);
        jidan_pingjunzhong_edit = view.findViewById(R.id.jidan_pingjunzhong_edit);
        baozhuangguige_edit.setOnClickListener(onClickListener);
        jishuliang_edit = view.findViewById(R.id.jishuliang_edit);
        ji_zhongliang_edit = view.findViewById(R.id.ji_zhongliang_edit);
        shifouzhifu_radiogroup = view.findViewById(R.id.shifouzhifu_radiogroup);
        zhifufangshi_radiogroup = view.findViewById(R.id.zhifufangshi_radiogroup);
        yinhangka_radiobtn = view.findViewById(R.id.yinhangka_radiobtn);
        weixin_radiobtn = view.findViewById(R.id.weixin_radiobtn);
        zhifubao_radiobtn = view.findViewById(R.id.zhifubao_radiobtn);
        guanjiabi_radiobtn = view.findViewById(R.id.guanjiabi_radiobtn);
        qita_radiobtn = view.findViewById(R.id.qita_radiobtn);
        jingbanren_edit = view.findViewById(R.id.jingbanren_edit);
        beizhu_edit = view.findViewById(R.id.beizhu_edit);
        save = view.findViewById(R.id.save);
        save.setOnClickListener(onClickListener);
        jishe_edit.setOnClickListener(onClickListener);
        // Choosing unpaid only disables the five payment-method buttons and does not uncheck them;
        // save ignores any checked method when unpaid, because the method code is filled in only
        // on the paid branch.
        shifouzhifu_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // 未结账时禁用支付方式
                if (i == R.id.weijiezhang_radiobtn){
                    yinhangka_radiobtn.setEnabled(false);
                    weixin_radiobtn.setEnabled(false);
                    zhifubao_radiobtn.setEnabled(false);
                    guanjiabi_radiobtn.setEnabled(false);
                    qita_radiobtn.setEnabled(false);
                }
                else if (i == R.id.yifuqing_radiobtn){
                    yinhangka_radiobtn.setEnabled(true);
                    weixin_radiobtn.setEnabled(true);
                    zhifubao_radiobtn.setEnabled(true);
                    guanjiabi_radiobtn.setEnabled(true);
                    qita_radiobtn.setEnabled(true);
                }
            }
        });
    }

    //选择日期
    private void initDatePicker(final TextView shijian_txt) {
        // The picker range runs from a fixed start to now, so no future date can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The time field starts at today's date, formatted without time of day (false), which
        // matches the picker having precise time turned off.
        shijian_txt.setText(DateFormatUtils.long2Str(endTimestamp, false));

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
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

    /**
     * Handles a tap on a category cell. The custom entry opens a name dialog, and any other entry
     * switches the form layout to that category.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SingleGridViewAdapter adapter = (SingleGridViewAdapter) adapterView.getAdapter();
            CaiWuFenLeiData caiWuFenLeiData = adapter.getItem(position);
            if (caiWuFenLeiData != null) {
                // The tapped cell is highlighted even for the custom entry, before the branch is
                // taken.
                adapter.changeState(position);
                if (caiWuFenLeiData.id.equals(CaiWuFenLeiData.ZIDINGYI_ID)) {
                    //自定义分类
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
                        public void onClick(View view) {
                            EditText dialog_input_edit = dialog_layout.findViewById(R.id.dialog_input_edit);
                            String inputTxt = dialog_input_edit.getText().toString();

                            // An empty name and one over 5 characters get the same hint toast and
                            // leave the dialog open. For example, "abcdef" (6 characters) is
                            // rejected and "abcde" is accepted.
                            if (TextUtils.isEmpty(inputTxt)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.dialog_hint), Toast.LENGTH_SHORT);
                                return;
                            }
                            if (inputTxt.length() > 5) {
                                CommonUtils.showToast(getActivity(), getString(R.string.dialog_hint), Toast.LENGTH_SHORT);
                                return;
                            }

                            // The dialog closes right after the request is sent; the grid
                            // refreshes later, only when addSuccess fires and reloads the
                            // categories.
                            ziDingYiFenLeiUtil.addFenLei(getActivity(), inputTxt, 1);
                            mMyDialog.dismiss();
                        }
                    });

                } else {
                    //普通的分类
                    //根据分类显示不同的布局
                    initContentView(position);
                }
            }
        }
    };

    /**
     * One listener serves every clickable view in the form, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.jiaoyishijian_edit:
                    String selectTime = jiaoyishijian_edit.getText().toString();
                    // The current text is passed so the picker opens on the date already shown.
                    mDatePicker.show(selectTime);
                    break;
                case R.id.jiaoyikehu_edit:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityKeHu.class);
                    // Request code 100 is the value onActivityResult checks to accept the chosen
                    // customer.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.jishe_edit:
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_edit, "1", false);
                    break;
                case R.id.jishe_biaozhun_edit://畜禽标准数据详情
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ActivityBiaoZhunShuJu.class);
                    // Passes the brand id and name from the house chosen earlier through the house
                    // dialog.
                    intent1.putExtra("jimiao_id", select_jishe_data.brandid);
                    intent1.putExtra("jimiao_name", select_jishe_data.brandname);
                    startActivity(intent1);
                    break;
                case R.id.baozhuangguige_edit:
                    getBaoZhuangGuiGeDataUtil.showGuiGeDialog(getActivity());
                    break;
                case R.id.save:
                    // Validation order is time, customer, amount, payment status, payment method
                    // (only when paid), handler name, then category-specific fields. The first
                    // failure shows its toast and returns, so nothing is saved.
                    if (seleceCaiWuFenLeiData != null) {
                        String jiaoyi_shijian = jiaoyishijian_edit.getText().toString();
                        String shourujine = shourujine_edit.getText().toString();
                        String jingbanren = jingbanren_edit.getText().toString();
                        String beizhu = beizhu_edit.getText().toString();

                        if (TextUtils.isEmpty(jiaoyi_shijian)) {
                            CommonUtils.showToast(getActivity(), getString(R.string.shurujiaoyishijian), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (selectKeHu == null) {
                            CommonUtils.showToast(getActivity(), getString(R.string.xuanzejiaoyikehu), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(shourujine)) {
                            CommonUtils.showToast(getActivity(), getString(R.string.shurushourujine), Toast.LENGTH_SHORT);
                            return;
                        }
                        // Both status buttons start unchecked as far as this code shows, so this
                        // guard forces an explicit paid/unpaid choice.
                        if (shifouzhifu_radiogroup.getCheckedRadioButtonId() != R.id.yifuqing_radiobtn &&
                                shifouzhifu_radiogroup.getCheckedRadioButtonId() != R.id.weijiezhang_radiobtn) {
                            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhifujieguo), Toast.LENGTH_SHORT);
                            return;
                        }

                        if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn) {
                            if (zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.yinhangka_radiobtn &&
                                    zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.weixin_radiobtn &&
                                    zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.zhifubao_radiobtn &&
                                    zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.qita_radiobtn &&
                                    zhifufangshi_radiogroup.getCheckedRadioButtonId() != R.id.guanjiabi_radiobtn) {
                                CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhifufangshi), Toast.LENGTH_SHORT);
                                return;
                            }
                        }

                        // After the guard above, exactly one status is checked, so "0" here always
                        // means the unpaid button.
                        String shifouzhifu = null;
                        if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn) {
                            shifouzhifu = "1";
                        } else {
                            shifouzhifu = "0";
                        }
                        // Each payment button maps to a fixed code string; the value stays null
                        // for an unpaid record, and that null is what gets sent.
                        String zhifufangshi = null;
                        if (shifouzhifu_radiogroup.getCheckedRadioButtonId() == R.id.yifuqing_radiobtn) {
                            //已付清
                            if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.yinhangka_radiobtn) {
                                //银行卡;
                                zhifufangshi = "23";
                            } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.weixin_radiobtn) {
                                //微信
                                zhifufangshi = "21";
                            } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifubao_radiobtn) {
                                //支付宝
                                zhifufangshi = "22";
                            } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.guanjiabi_radiobtn) {
                                //冠家币;
                                zhifufangshi = "1";
                            } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.qita_radiobtn) {
                                //其他;
                                zhifufangshi = "11";
                            }
                        }

                        if (TextUtils.isEmpty(jingbanren)) {
                            CommonUtils.showToast(getActivity(), getString(R.string.shurujingbanren), Toast.LENGTH_SHORT);
                            return;
                        }

                        // Category branches are chosen by exact match on catename, the same
                        // literals initContentView uses to lay out the form.
                        if (seleceCaiWuFenLeiData.catename.equals("鸡蛋")) {//鸡蛋的处理
                            if (select_guige_data == null) {
                                CommonUtils.showToast(getActivity(), getString(R.string.xuanzebaozhuangguige), Toast.LENGTH_SHORT);
                                return;
                            }
                            String jidan_jianshu = jidan_jianshu_edit.getText().toString();
                            if (TextUtils.isEmpty(jidan_jianshu)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujidan_jianshu), Toast.LENGTH_SHORT);
                                return;
                            }
                            // Weight is the piece count times the spec's total, both parsed as
                            // integers. For example, count "10" with total "30" gives "300".
                            String zhongliang = String.valueOf(Integer.valueOf(jidan_jianshu) * Integer.valueOf(select_guige_data.total));
                            String pingjunzhong = jidan_pingjunzhong_edit.getText().toString();
                            if (TextUtils.isEmpty(pingjunzhong)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujidan_pingjun_zhong), Toast.LENGTH_SHORT);
                                return;
                            }

                            // Egg layout: the computed weight goes in the slot after the amount,
                            // then the piece count and the average weight; house and the other
                            // optional slots are null.
                            addCaiLuLogUtil.addCaiWuLog(getActivity(), "1", seleceCaiWuFenLeiData.id, String.valueOf(seleceCaiWuFenLeiData.catetype),
                                    null, jiaoyi_shijian, selectKeHu.id, null, null,
                                    null, null, shourujine, zhongliang, jidan_jianshu,
                                    pingjunzhong, shifouzhifu, zhifufangshi, jingbanren, beizhu);
                        } else if (seleceCaiWuFenLeiData.catename.equals("商品鸡")) {
                            String shuliang = jishuliang_edit.getText().toString();
                            if (TextUtils.isEmpty(shuliang)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujishuliang), Toast.LENGTH_SHORT);
                                return;
                            }
                            String ji_zhongliang = ji_zhongliang_edit.getText().toString();
                            if (TextUtils.isEmpty(ji_zhongliang)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shuru_jizhongliang), Toast.LENGTH_SHORT);
                                return;
                            }
                            if (select_jishe_data == null) {
                                CommonUtils.showToast(getActivity(), getString(R.string.xuanze_jishe), Toast.LENGTH_SHORT);
                                return;
                            }

                            // Chicken layout: the house id follows the customer id, the bird count
                            // takes the slot the egg branch uses for weight, and the entered bird
                            // weight takes the average-weight slot.
                            addCaiLuLogUtil.addCaiWuLog(getActivity(), "1", seleceCaiWuFenLeiData.id, String.valueOf(seleceCaiWuFenLeiData.catetype),
                                    null, jiaoyi_shijian, selectKeHu.id, select_jishe_data.id, null,
                                    null, null, shourujine, shuliang, null, ji_zhongliang,
                                    shifouzhifu, zhifufangshi, jingbanren, beizhu);
                        } else {
                            // Any other category sends "0" in the quantity slot and null for the
                            // count and weight slots.
                            addCaiLuLogUtil.addCaiWuLog(getActivity(), "1", seleceCaiWuFenLeiData.id, String.valueOf(seleceCaiWuFenLeiData.catetype),
                                    null, jiaoyi_shijian, selectKeHu.id, null, null,
                                    null, null, shourujine, "0", null,
                                    null, shifouzhifu, zhifufangshi, jingbanren, beizhu);
                        }
                    } else
                        CommonUtils.showToast(getActivity(), getString(R.string.no_gongqiu_leibie), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Makes the given position the active category and shows only the sections it needs. The inner
     * egg and chicken quantity rows are toggled only in the two named branches; otherwise their
     * parent shuliang_layout is hidden.
     */
    private void initContentView(int position) {
        seleceCaiWuFenLeiData = shouRuFenLeiDatas.get(position);
        if (shouRuFenLeiDatas.get(position).catename.equals("鸡蛋")) {
            jishe_layout.setVisibility(View.GONE);
            // The house summary comes back for both named categories if a house was chosen before;
            // the egg branch still hides the house picker itself.
            if (select_jishe_data != null) {
                jishe_qingkuang_layout.setVisibility(View.VISIBLE);
            }
            shuliang_layout.setVisibility(View.VISIBLE);
            jidanshuliang_layout.setVisibility(View.VISIBLE);
            jishuliang_layout.setVisibility(View.GONE);
        } else if (shouRuFenLeiDatas.get(position).catename.equals("商品鸡")) {
            jishe_layout.setVisibility(View.VISIBLE);
            if (select_jishe_data != null) {
                jishe_qingkuang_layout.setVisibility(View.VISIBLE);
            }
            shuliang_layout.setVisibility(View.VISIBLE);
            jidanshuliang_layout.setVisibility(View.GONE);
            jishuliang_layout.setVisibility(View.VISIBLE);
        } else {
            shuliang_layout.setVisibility(View.GONE);
            jishe_layout.setVisibility(View.GONE);
            // With no house chosen, the summary is already hidden from initView, so only a shown
            // summary needs hiding.
            if (select_jishe_data != null) {
                jishe_qingkuang_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A new picker is built each time the view is created, so the one tied to this view is
     * released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放资源
        if (mDatePicker != null) {
            mDatePicker.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the customer request (100) with an OK result is handled; the chosen customer is
        // read as a Parcelable under the "data" key.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            KeHuData keHuData = bundle.getParcelable("data");
            // selectKeHu takes whatever came back, even null, and save checks it before building
            // the record.
            selectKeHu = keHuData;
            if (keHuData != null) {
                jiaoyikehu_edit.setText(keHuData.realname);
            }
        }
    }

}
