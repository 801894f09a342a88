/*
 * Lets a user record daily production for a chosen coop: egg output, feed, vaccines or culled
 * chickens, each in its own panel picked by a radio group. Picking a coop through GetJiSheDataUtil
 * stores it in select_jishe_data, fetches the coop's age and stock for the entry date into
 * coopData, and loads the breed's growing-period and laying-period standard tables. showBiaoZhun
 * combines coopData, those tables and the chosen packing spec to show expected egg and feed
 * figures for the active panel. The save button checks the date and coop, then the active panel's
 * fields, and posts one record through a Retrofit call whose reply becomes a toast.
 */
package com.alviria.kanjihui.raisechicken.luru.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.ActivityBiaoZhunShuJu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.CoopData;
import com.alviria.kanjihui.databean.GuiGeData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.HttpDataBean3;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.PostYiMiaoJiLuData;
import com.alviria.kanjihui.databean.ShengZhangQiBiaoZhunItemData;
import com.alviria.kanjihui.databean.SiLiaoZiPeiLiaoNameData;
import com.alviria.kanjihui.databean.YiMiaoZhongLeiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetBaoZhuangGuiGeDataUtil;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.utils.GetSiLiaoZiPeiLiaoNameJiSheIdUtil;
import com.alviria.kanjihui.utils.GetYiMiaoPinZhongDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every request starts with startProgressDialog and each callback calls stopProgressDialog; both
 * are inherited, not defined here.
 */
public class LuRuShengChanFragment extends BaseMainFragment {
    /**
     * Holds the entry date as text in the format DateFormatUtils.long2Str(..., false) produces;
     * save posts it and getCurrentJiShu sends it with the coop id to fetch that day's coop data.
     */
    private TextView lurushijian_edit;
    /**
     * Handed to the coop picker dialog in getJiShe; the chosen coop itself comes back through the
     * SelectJiSheInterface callback.
     */
    private TextView jishemingcheng_edit;
    private LinearLayout luru_chandan_layout;
    private LinearLayout luru_siliao_layout;
    private LinearLayout luru_yimiao_layout;
    private LinearLayout luru_taotaiji_layout;

    private Button save;
    private CustomDatePicker mDatePicker;
    /**
     * Stays GONE until the first coop is picked, then stays visible for the life of the view.
     */
    private LinearLayout jishe_qingkuang_layout;
    /**
     * Shows the summary line built in getCoop_Data from breed name, day age and stock.
     */
    private TextView jishe_qingkuang_edit;
    private TextView jishe_biaozhun_edit;
    /**
     * Must exist before initView runs, because checking the egg radio button there makes the group
     * listener call getGuiGeData on it.
     */
    private GetBaoZhuangGuiGeDataUtil getBaoZhuangGuiGeDataUtil;

    //产蛋
    private TextView baozhuangguige_edit;
    /**
     * Clickable row that opens the packing-spec dialog; the spec callback writes the chosen spec's
     * total into baozhuangguige_edit.
     */
    private LinearLayout baozhuangguige_layout;
    /**
     * Parsed with Integer.valueOf in commitChanDan and multiplied by the spec total, so it has to
     * hold a whole number when saved.
     */
    private EditText chandanshuliang_jian_edit;
    /**
     * Sent as typed; unlike the field above it takes no part in the computed total.
     */
    private EditText chandanshuliang_mei_edit;
    private EditText jingzhong_edit;
    private EditText chandan_beizhu_edit;
    private EditText chandan_jiluren_edit;
    /**
     * Null until a spec is chosen; save refuses an egg record without it, and commitChanDan uses
     * its id and total.
     */
    private GuiGeData select_guige_data;

    //喂料
    private EditText siliao_beizhu_edit;
    private EditText siliao_jiluren_edit;
    /**
     * Save reads its tag as a SiLiaoZiPeiLiaoNameData and posts that object's id and catename; a
     * new coop pick clears both text and tag while the feed panel is active.
     */
    private TextView siliaozhonglei_edit;
    private EditText siliaozhongliang_edit;
    private EditText siliaodanjia_edit;
    /**
     * Opens the feed-name picker aimed at siliaozhonglei_edit; created once in onCreateView.
     */
    private GetSiLiaoZiPeiLiaoNameJiSheIdUtil getSiLiaoDataUtil;

    //疫苗
    private GetYiMiaoPinZhongDataUtil getYiMiaoPinZhongDataUtil;
    private ImageView add_yimiao;
    private ImageView delete_yimiao;
    /**
     * Holds one inflated item_yimiaoyongliang row per vaccine; the delete handler never removes
     * the last row, so it always has at least one child.
     */
    private LinearLayout add_yimiao_layout;
    private EditText yimiao_jiluren_edit;
    private EditText yimiao_beizhu_edit;


    //淘汰鸡
    private EditText taotaishuliang_edit;
    private EditText taotaiyuanyin_edit;
    private EditText taotaiji_jiluren_edit;
    private EditText taotaiji_beizhu_edit;

    //选择鸡社信息
    private GetJiSheDataUtil getJiSheDataUtil;
    /**
     * Null until the first coop pick; save, getCurrentJiShu and the breed-standard button all read
     * its id, brandid or brandname.
     */
    private JiSheData select_jishe_data;

    //生长期，产蛋期标准数据
    private ArrayList<ShengZhangQiBiaoZhunItemData> shengzhangqi_dataArrayList = new ArrayList<>();
    /**
     * Laying-period rows for the current breed, used for egg standards and for feed standards from
     * week 18 onward.
     */
    private ArrayList<ShengZhangQiBiaoZhunItemData> chandanqi_dataArrayList = new ArrayList<>();
    /**
     * First entry of the latest coop-data reply; null until one arrives, and the spec callback and
     * feed-panel switch only recompute standards once it is set.
     */
    private CoopData coopData;
    private TextView siliao_biaozhun_txt;
    private TextView chandan_biaozhun_txt;
    /**
     * Its checked id picks which panel save validates and which standard showBiaoZhun computes.
     */
    private RadioGroup luru_radiogroup;
    public static final int REQUEST_BAOZHUANG = 100;

    /**
     * Builds the fragment with an empty argument Bundle; no arguments are read back anywhere in
     * this class.
     */
    public static LuRuShengChanFragment newInstance() {
        Bundle args = new Bundle();

        LuRuShengChanFragment fragment = new LuRuShengChanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: the spec util is created before initView, which fires the radio listener, and
     * initDatePicker runs after initView because it writes today's date into lurushijian_edit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luru_shengchan, container, false);
        initBaoZhuangGuiGeDataUtil();
        initView(view);
        initDatePicker();
        initJiSheDataUtil();
        initSiLiaoDataUtil();
        initYiMiaoDataUtil();
        return view;
    }

    /**
     * The spec callback shows the spec total, keeps the spec for saving, and recomputes standards
     * because the egg standard reads baozhuangguige_edit's text.
     */
    private void initBaoZhuangGuiGeDataUtil() {
        getBaoZhuangGuiGeDataUtil = new GetBaoZhuangGuiGeDataUtil();
        GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface selectGuiGeInterface = new GetBaoZhuangGuiGeDataUtil.SelectGuiGeInterface() {
            @Override
            public void selectGuiGeData(GuiGeData guiGeData) {
                baozhuangguige_edit.setText(guiGeData.total);
                select_guige_data = guiGeData;
                if (coopData != null) {
                    showBiaoZhun(coopData);
                }
            }
        };
        getBaoZhuangGuiGeDataUtil.setSelectGuiGeInterface(selectGuiGeInterface);
    }


    /**
     * Only creates the vaccine picker helper; each row's type field opens it through the shared
     * click listener.
     */
    private void initYiMiaoDataUtil() {
        getYiMiaoPinZhongDataUtil = new GetYiMiaoPinZhongDataUtil();
    }

    //饲料和自配料名称选择工具
    private void initSiLiaoDataUtil() {
        // Creates the feed picker helper; no selection callback is set, so the picker reports back
        // through the view it is given.
        getSiLiaoDataUtil = new GetSiLiaoZiPeiLiaoNameJiSheIdUtil();
    }

    /**
     * Registers the coop-selection callback that drives coop data and breed-standard loading.
     */
    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface = new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                // A feed type picked for the previous coop is dropped when the feed panel is
                // showing, so save asks for a new one.
                if (luru_radiogroup.getCheckedRadioButtonId() == R.id.siliao_radiobtn) {
                    siliaozhonglei_edit.setText("");
                    siliaozhonglei_edit.setTag(null);
                }
                // True on the first pick, since select_jishe_data is still null, or when the breed
                // id differs; TextUtils.equals treats two null ids as equal.
                boolean otherBrand = select_jishe_data == null || !TextUtils.equals(select_jishe_data.brandid, jiSheData.brandid);
                if (otherBrand) {
                    // Old standard figures belong to the old breed, so they are blanked until new
                    // tables and coop data arrive.
                    chandan_biaozhun_txt.setText("");
                    siliao_biaozhun_txt.setText("");
                }
                // Stored before getCurrentJiShu, which reads this field to build its request.
                select_jishe_data = jiSheData;
                jishe_qingkuang_layout.setVisibility(View.VISIBLE);
                // Coop data is requested before the breed tables, and the replies can land in
                // either order; if coop data lands first, showBiaoZhun finds an empty table and
                // leaves the text blank.
                getCurrentJiShu();

                //得到生长期，产蛋期标准数据(鸡苗品种变化时重新获取)
                if (otherBrand || shengzhangqi_dataArrayList == null || shengzhangqi_dataArrayList.size() == 0) {
                    // Same breed and an already filled table means the fetch is skipped; for
                    // example picking a second coop of the same breed reuses both lists.
                    getshengzhangqi_Data(jiSheData.brandid);
                }

                // Checked separately from the growing table so that a failed laying fetch is
                // retried on the next pick even when the growing table is filled.
                if (otherBrand || chandanqi_dataArrayList == null || chandanqi_dataArrayList.size() == 0) {
                    getchandanqi_Data(jiSheData.brandid);
                }

            }

            // Left empty, so this fragment ignores anything the coop util reports through this
            // callback.
            @Override
            public void autoRetureData(JiSheData jiSheData) {

            }
        };

        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    /**
     * Binds every panel's views and wires them to the shared onClickListener; the field
     * initializer for that listener has already run, so it is non-null here.
     */
    private void initView(View view) {
        lurushijian_edit = view.findViewById(R.id.lurushijian_edit);
        jishemingcheng_edit = view.findViewById(R.id.jishemingcheng_edit);
        luru_radiogroup = (RadioGroup) view.findViewById(R.id.luru_radiogroup);
        luru_chandan_layout = (LinearLayout) view.findViewById(R.id.luru_chandan_layout);
        luru_siliao_layout = (LinearLayout) view.findViewById(R.id.luru_siliao_layout);
        luru_yimiao_layout = (LinearLayout) view.findViewById(R.id.luru_yimiao_layout);
        luru_taotaiji_layout = (LinearLayout) view.findViewById(R.id.luru_taotaiji_layout);


        // Registered before the egg button is checked, so checking it fires this listener once
        // during setup with coopData still null.
        luru_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.chandan_radiobtn) {
                    Log.e("water", "onCheckedChanged: chandan_radiobtn");
                    luru_chandan_layout.setVisibility(View.VISIBLE);
                    luru_siliao_layout.setVisibility(View.GONE);
                    luru_yimiao_layout.setVisibility(View.GONE);
                    luru_taotaiji_layout.setVisibility(View.GONE);

                    // Loads the spec list only until a spec has been chosen; later visits to the
                    // egg panel reuse the stored choice.
                    if (select_guige_data == null) {
                        getBaoZhuangGuiGeDataUtil.getGuiGeData(getActivity());
                    }

                } else if (checkedId == R.id.siliao_radiobtn) {
                    Log.e("water", "onCheckedChanged: siliao_radiobtn");
                    luru_chandan_layout.setVisibility(View.GONE);
                    luru_siliao_layout.setVisibility(View.VISIBLE);
                    luru_yimiao_layout.setVisibility(View.GONE);
                    luru_taotaiji_layout.setVisibility(View.GONE);

                    // Switching to feed recomputes the feed standard from the stored coop data;
                    // switching to egg does not, so the egg standard shown is from the last
                    // recompute.
                    if (coopData != null) {
                        showBiaoZhun(coopData);
                    }

                } else if (checkedId == R.id.yimiao_radiobtn) {
                    luru_chandan_layout.setVisibility(View.GONE);
                    luru_siliao_layout.setVisibility(View.GONE);
                    luru_yimiao_layout.setVisibility(View.VISIBLE);
                    luru_taotaiji_layout.setVisibility(View.GONE);
                } else if (checkedId == R.id.taotaiji_radiobtn) {
                    luru_chandan_layout.setVisibility(View.GONE);
                    luru_siliao_layout.setVisibility(View.GONE);
                    luru_yimiao_layout.setVisibility(View.GONE);
                    luru_taotaiji_layout.setVisibility(View.VISIBLE);
                }

            }
        });


        ((RadioButton) view.findViewById(R.id.chandan_radiobtn)).setChecked(true);

        // The date, coop, save and spec rows share one listener that dispatches on view id.
        lurushijian_edit.setOnClickListener(onClickListener);
        jishemingcheng_edit.setOnClickListener(onClickListener);
        save = (Button) view.findViewById(R.id.save);
        save.setOnClickListener(onClickListener);

        jishe_qingkuang_layout = (LinearLayout) view.findViewById(R.id.jishe_qingkuang_layout);
        jishe_qingkuang_edit = (TextView) view.findViewById(R.id.jishe_qingkuang_edit);
        jishe_biaozhun_edit = (TextView) view.findViewById(R.id.jishe_biaozhun_edit);
        // Hidden until a coop is chosen, at which point the coop callback makes it visible.
        jishe_qingkuang_layout.setVisibility(View.GONE);

        // Opens the breed-standard screen for the chosen coop's breed.
        jishe_biaozhun_edit.setOnClickListener(onClickListener);


        //产蛋
        baozhuangguige_layout = (LinearLayout) view.findViewById(R.id.baozhuangguige_layout);
        baozhuangguige_edit = (TextView) view.findViewById(R.id.baozhuangguige_edit);

        chandanshuliang_jian_edit = (EditText) view.findViewById(R.id.chandanshuliang_jian_edit);
        chandanshuliang_mei_edit = (EditText) view.findViewById(R.id.chandanshuliang_mei_edit);

        jingzhong_edit = (EditText) view.findViewById(R.id.jingzhong_edit);
        chandan_beizhu_edit = (EditText) view.findViewById(R.id.chandan_beizhu_edit);
        chandan_jiluren_edit = (EditText) view.findViewById(R.id.chandan_jiluren_edit);
        chandan_biaozhun_txt = (TextView) view.findViewById(R.id.chandan_biaozhun_txt);


        // Taps on the whole row open the spec dialog, not only taps on the text.
        baozhuangguige_layout.setOnClickListener(onClickListener);

        //喂料
        siliao_beizhu_edit = (EditText) view.findViewById(R.id.siliao_beizhu_edit);
        siliao_jiluren_edit = (EditText) view.findViewById(R.id.siliao_jiluren_edit);
        siliaozhonglei_edit = (TextView) view.findViewById(R.id.siliaozhonglei_edit);
        siliaozhongliang_edit = (EditText) view.findViewById(R.id.siliaozhongliang_edit);
        siliaodanjia_edit = (EditText) view.findViewById(R.id.siliaodanjia_edit);
        siliaozhonglei_edit.setOnClickListener(onClickListener);
        siliao_biaozhun_txt = (TextView) view.findViewById(R.id.siliao_biaozhun_txt);


        //疫苗
        delete_yimiao = (ImageView) view.findViewById(R.id.delete_yimiao);
        add_yimiao = (ImageView) view.findViewById(R.id.add_yimiao);
        add_yimiao_layout = (LinearLayout) view.findViewById(R.id.add_yimiao_layout);
        yimiao_beizhu_edit = (EditText) view.findViewById(R.id.yimiao_beizhu_edit);
        yimiao_jiluren_edit = (EditText) view.findViewById(R.id.yimiao_jiluren_edit);


        //动态生成一个
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_yimiaoyongliang, null);
        // Inflated with a null parent, so the row's own XML layout params are dropped and addView
        // applies the container's defaults; the add handler builds later rows the same way.
        TextView yimiaozhonglei_edit = (TextView) inflate.findViewById(R.id.yimiaozhonglei_edit);
        yimiaozhonglei_edit.setOnClickListener(onClickListener);
        add_yimiao_layout.addView(inflate);

        add_yimiao.setOnClickListener(onClickListener);
        delete_yimiao.setOnClickListener(onClickListener);


        //淘汰鸡
        taotaishuliang_edit = (EditText) view.findViewById(R.id.taotaishuliang_edit);
        taotaiyuanyin_edit = (EditText) view.findViewById(R.id.taotaiyuanyin_edit);
        taotaiji_beizhu_edit = (EditText) view.findViewById(R.id.taotaiji_beizhu_edit);
        taotaiji_jiluren_edit = (EditText) view.findViewById(R.id.taotaiji_jiluren_edit);
    }

    /**
     * One listener for all clickable views; every vaccine row's type field also points here, so
     * those clicks share one case whatever row they come from.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lurushijian_edit:
                    String time_str = lurushijian_edit.getText().toString();
                    // Passing the current text lets the picker open on the date already shown.
                    mDatePicker.show(time_str);
                    break;
                case R.id.jishemingcheng_edit:
                    getJiShe();
                    break;
                case R.id.save:
                    // Date and coop are checked for every panel before the panel-specific checks;
                    // the first failing check shows its toast and ends the click.
                    String luru_time_str = lurushijian_edit.getText().toString();
                    if (TextUtils.isEmpty(luru_time_str)) {
                        CommonUtils.showToast(getActivity(), getString(R.string.xuanze_luru_shijian), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (select_jishe_data == null) {
                        CommonUtils.showToast(getActivity(), getString(R.string.shurujishe_mingcheng), Toast.LENGTH_SHORT);
                        return;
                    }

                    // The checked radio id picks one of four record types; only that panel's
                    // fields are read or posted.
                    switch (luru_radiogroup.getCheckedRadioButtonId()) {
                        case R.id.chandan_radiobtn:
                            //产蛋
                            String chandanshuliang_jian_str = chandanshuliang_jian_edit.getText().toString();
                            String chandanshuliang_mei_str = chandanshuliang_mei_edit.getText().toString();
                            String jingzhong_str = jingzhong_edit.getText().toString();
                            String chandan_beizhu_str = chandan_beizhu_edit.getText().toString();
                            String chandan_jiluren_str = chandan_jiluren_edit.getText().toString();

                            // Checks run in screen order and stop at the first empty field, so the
                            // user sees one missing item at a time; remarks are never required.
                            if (TextUtils.isEmpty(chandanshuliang_jian_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shuruchandanshuliang_jian),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(chandanshuliang_mei_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shuruchandanshuliang_mei),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (select_guige_data == null) {
                                CommonUtils.showToast(getActivity(), getString(R.string.xuanzebaozhuangguige),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(jingzhong_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujingzhong),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(chandan_jiluren_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujiluren),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            // Posts the date, coop id, spec object and the raw field texts;
                            // commitChanDan computes the total itself.
                            commitChanDan(luru_time_str, select_jishe_data.id, select_guige_data,
                                    chandanshuliang_jian_str, chandanshuliang_mei_str, jingzhong_str, chandan_beizhu_str, chandan_jiluren_str);
                            break;
                        case R.id.siliao_radiobtn:
                            //喂料
                            String siliao_beizhu_str = siliao_beizhu_edit.getText().toString();
                            String siliao_jiluren_str = siliao_jiluren_edit.getText().toString();
                            String siliaozhonglei_str = siliaozhonglei_edit.getText().toString();
                            String siliaozhongliang_str = siliaozhongliang_edit.getText().toString();
                            String siliaodanjia_str = siliaodanjia_edit.getText().toString();

                            // The feed check looks at the displayed text, while the posted id and
                            // category come from the view's tag.
                            if (TextUtils.isEmpty(siliaozhonglei_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.xuanzesiliaozhonglei),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            if (TextUtils.isEmpty(siliaozhongliang_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurusiliaozhongliang),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            SiLiaoZiPeiLiaoNameData siLiaoZiPeiLiaoNameData = (SiLiaoZiPeiLiaoNameData) siliaozhonglei_edit.getTag();
                            // The recorder is required; remarks and unit price may be empty and
                            // are posted as typed.
                            if (TextUtils.isEmpty(siliao_jiluren_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujiluren),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            commitSiLiao(luru_time_str, select_jishe_data.id, siLiaoZiPeiLiaoNameData,
                                    siliaozhongliang_str, siliaodanjia_str, siliao_beizhu_str, siliao_jiluren_str);
                            break;
                        case R.id.yimiao_radiobtn:
                            //疫苗
                            int child_count = add_yimiao_layout.getChildCount();

                            String yimiao_beizhu_str = yimiao_beizhu_edit.getText().toString();
                            String yimiao_jiluren_str = yimiao_jiluren_edit.getText().toString();
                            ArrayList<PostYiMiaoJiLuData> data = new ArrayList<>();
                            for (int i = 0; i < child_count; i++) {
                                ViewGroup group = (ViewGroup) add_yimiao_layout.getChildAt(i);
                                TextView yimiaozhonglei_txt = (TextView) group.findViewById(R.id.yimiaozhonglei_edit);
                                TextView yimiaoshuliang_edit = (TextView) group.findViewById(R.id.yimiaoshuliang_edit);
                                String yimiaozhonglei_str = yimiaozhonglei_txt.getText().toString();
                                String yimiaoshuliang_str = yimiaoshuliang_edit.getText().toString();

                                if (TextUtils.isEmpty(yimiaozhonglei_str)) {
                                    CommonUtils.showToast(getActivity(), getString(R.string.xuanzeyimiaozhonglei),
                                            Toast.LENGTH_SHORT);
                                    return;
                                }

                                if (TextUtils.isEmpty(yimiaoshuliang_str)) {
                                    CommonUtils.showToast(getActivity(), getString(R.string.shuruyimiaoshuliang),
                                            Toast.LENGTH_SHORT);
                                    return;
                                }

                                // The picker is expected to store the chosen vaccine object on the
                                // row's type field; its id becomes the posted vid.
                                YiMiaoZhongLeiData yiMiaoZhongLeiData = (YiMiaoZhongLeiData) yimiaozhonglei_txt.getTag();
                                PostYiMiaoJiLuData postYiMiaoJiLuData = new PostYiMiaoJiLuData();
                                postYiMiaoJiLuData.vid = yiMiaoZhongLeiData.id;
                                postYiMiaoJiLuData.total = yimiaoshuliang_str;
                                data.add(postYiMiaoJiLuData);
                            }

                            // The recorder check comes after the rows, so row errors are reported
                            // first.
                            if (TextUtils.isEmpty(yimiao_jiluren_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujiluren),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            // The rows are posted together as one JSON array string made by Gson,
                            // inside a single request.
                            if (data.size() > 0) {
                                Gson gson = new Gson();
                                String yimiao_json = gson.toJson(data);
                                commitYimiao(luru_time_str, select_jishe_data.id, yimiao_json, yimiao_beizhu_str, yimiao_jiluren_str);
                            }
                            break;
                        case R.id.taotaiji_radiobtn:
                            //淘汰鸡
                            String taotaiji_shuliang_str = taotaishuliang_edit.getText().toString();
                            String taotaiyuanyin_str = taotaiyuanyin_edit.getText().toString();

                            String taotaiji_beizhu_str = taotaiji_beizhu_edit.getText().toString();
                            String taotaiji_jiluren_str = taotaiji_jiluren_edit.getText().toString();

                            // Count, reason and recorder are required; remarks may be empty.
                            if (TextUtils.isEmpty(taotaiji_shuliang_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurutaotaishuliang),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            if (TextUtils.isEmpty(taotaiyuanyin_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurutaotaiyuanyin),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            if (TextUtils.isEmpty(taotaiji_jiluren_str)) {
                                CommonUtils.showToast(getActivity(), getString(R.string.shurujiluren),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            // No coop id is passed in; commitTaoTaiJi reads select_jishe_data
                            // itself when it builds the request.
                            commitTaoTaiJi(luru_time_str, taotaiji_shuliang_str, taotaiyuanyin_str,
                                    taotaiji_beizhu_str, taotaiji_jiluren_str);

                            break;
                    }
                    break;

                // v is the clicked row's own type field, so the picker fills that row and not the
                // first one.
                case R.id.yimiaozhonglei_edit:
                    getYiMiaoMingCheng((TextView) v);
                    break;
                case R.id.siliaozhonglei_edit:
                    getSiLiaoMingCheng((TextView) v);
                    break;
                case R.id.baozhuangguige_layout:
                    getBaoZhuangGuiGeDataUtil.showGuiGeDialog(getActivity());
                    break;
                case R.id.add_yimiao:
                    // Builds another vaccine row the same way as the first and appends it at the
                    // bottom.
                    ViewGroup inflate = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_yimiaoyongliang, null);
                    TextView yimiaozhonglei_edit = (TextView) inflate.findViewById(R.id.yimiaozhonglei_edit);
                    yimiaozhonglei_edit.setOnClickListener(onClickListener);
                    add_yimiao_layout.addView(inflate);
                    break;
                case R.id.delete_yimiao:
                    // Removes only the last row and refuses when one row is left; for example with
                    // 3 rows it removes index 2, with 1 row it shows the cannot-delete toast.
                    int child_count = add_yimiao_layout.getChildCount();
                    if (child_count > 1) {
                        add_yimiao_layout.removeViewAt(child_count - 1);
                    } else {
                        CommonUtils.showToast(getActivity(), getString(R.string.cont_delete), Toast.LENGTH_SHORT);
                    }

                    break;
                // Sends the chosen coop's breed id and name as extras to ActivityBiaoZhunShuJu.
                case R.id.jishe_biaozhun_edit:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityBiaoZhunShuJu.class);
                    intent.putExtra("jimiao_id", select_jishe_data.brandid);
                    intent.putExtra("jimiao_name", select_jishe_data.brandname);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Posts one egg record; the callback tells success apart from server or business errors by
     * toast alone and changes no fields.
     */
    private void commitChanDan(String time, String jishe_id, GuiGeData guiGeData, String chandanshuliang_jian_str, String chandanshuliang_mei_str,
                               String jingzhong_str, String chandan_beizhu_str, String chandan_jiluren_str) {

        startProgressDialog(getActivity());
        // A new Retrofit instance and service proxy are built on every call rather than kept
        // between calls.
        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());
        // Total equals box count times the spec's total, both parsed as ints; for example 5 boxes
        // with a spec total of "30" posts "150".
        String total = String.valueOf(Integer.valueOf(chandanshuliang_jian_str) * Integer.valueOf(guiGeData.total));
        // The literal "1" and "0" arguments are sent the same way on every egg record.
        httpInterface.addJiDanLuRu("App.Production.AddEggLog", userId, null,
                jishe_id, time, guiGeData.id, "1", chandanshuliang_jian_str, chandanshuliang_mei_str, total, "0",
                jingzhong_str, chandan_beizhu_str, chandan_jiluren_str).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is stopped before the detach check, so it is closed even when the
                // fragment has left its activity.
                stopProgressDialog();
                // Once the fragment is detached getActivity returns null and getString would fail,
                // so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null body, such as from a non-2xx status, falls back to the HTTP status
                // message.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 means the request went through; data.code 1 then means the record was
                // accepted, any other code shows the server's data.msg.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(getActivity(), getString(R.string.chandan_luru_success), Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posts one feed record with the id and category name from the selected feed object; the
     * replies are handled the same way as in commitChanDan.
     */
    private void commitSiLiao(String time, String jishe_id, SiLiaoZiPeiLiaoNameData siLiaoZiPeiLiaoNameData, String siliaozhongliang_str,
                              String siliaodanjia_str, String siliao_beizhu_str, String siliao_jiluren_str) {
        startProgressDialog(getActivity());
        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());

        // Weight, unit price, remarks and recorder are sent as the raw typed text.
        httpInterface.addSiLiaoLuRu("App.Production.AddFodderLog3", userId, null,
                jishe_id, time, siLiaoZiPeiLiaoNameData.id, siliaozhongliang_str, siliaodanjia_str,
                siLiaoZiPeiLiaoNameData.catename, siliao_beizhu_str, siliao_jiluren_str).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(getActivity(), getString(R.string.siliao_luru_success), Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posts the vaccine rows as one JSON string together with remarks and recorder; reply handling
     * matches the other commit methods.
     */
    private void commitYimiao(String time, String jishe_id, String data, String beizhu, String jiluren) {
        startProgressDialog(getActivity());
        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());
        httpInterface.addYiMiaoLuRu("App.Production.AddVaccineLog", userId, null,
                jishe_id, time, data, beizhu, jiluren).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(getActivity(), getString(R.string.yimiao_luru_success), Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posts a culled-chicken record for the coop in select_jishe_data, with count and reason
     * passed as typed text.
     */
    private void commitTaoTaiJi(String time, String shuliang, String yuanyin, String beizhu, String jiluren) {
        startProgressDialog(getActivity());
        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());
        httpInterface.addTaoTaiJiLuRu("App.Production.AddChickenOutLog", userId, null,
                select_jishe_data.id, time, shuliang, yuanyin, beizhu, jiluren).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(getActivity(), getString(R.string.taotaiji_luru_success), Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * The picker allows dates from a fixed start date up to the moment it is built; the field
     * starts at today's date.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        // The upper limit is taken once, so a view kept open past midnight still caps at the day
        // it was created.
        long endTimestamp = System.currentTimeMillis();//当前时间

        // Shows today's date at once, so save passes the date check even if the picker is never
        // opened.
        lurushijian_edit.setText(DateFormatUtils.long2Str(endTimestamp, false));

        mDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A new date changes the coop's day age and stock, so the coop data and standards
                // are fetched again.
                lurushijian_edit.setText(DateFormatUtils.long2Str(timestamp, false));
                getCurrentJiShu();
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCanShowPreciseTime(false); // 不显示时和分
        mDatePicker.setScrollLoop(false); // 不允许循环滚动
        mDatePicker.setCanShowAnim(false); // 不显示滚动动画
    }

    //获取所选鸡舍在录入日期的日龄和存栏量
    private void getCurrentJiShu() {
        // Silently does nothing before a coop is picked, so date changes before that only update
        // the text.
        String time_str = lurushijian_edit.getText().toString();
        if (TextUtils.isEmpty(time_str)) {
            return;
        }
        if (select_jishe_data == null) {
            return;
        }
        getCoop_Data(select_jishe_data.id, time_str);
    }

    private void getJiShe() {
        // Opens the coop picker targeted at the coop-name field; the selection arrives through the
        // callback set in initJiSheDataUtil.
        getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishemingcheng_edit, "1", false);
    }


    /**
     * Opens the vaccine picker targeted at the given row's type field.
     */
    private void getYiMiaoMingCheng(TextView textView) {
        getYiMiaoPinZhongDataUtil.ShowYiMiaoDialog(getActivity(), textView);
    }

    /**
     * Opens the feed picker targeted at the feed-type field.
     */
    private void getSiLiaoMingCheng(TextView textView) {
        getSiLiaoDataUtil.ShowSiLiaoDialog(getActivity(), textView);
    }

    /**
     * Releases the date picker along with the view, since it was built from this view's activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDatePicker != null) {
            mDatePicker.onDestroy();
        }
    }

    public LuRuShengChanFragment() {
        // Required empty public constructor
    }


    //获取鸡苗品种生长期标准数据
    private void getshengzhangqi_Data(String brand_id) {
        // Clearing first means that, until the reply arrives, showBiaoZhun sees an empty table and
        // returns without updating.
        shengzhangqi_dataArrayList.clear();
        startProgressDialog(getActivity());
        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());
        // Requests the breed's standard list; the laying fetch sends the same call with the fourth
        // argument "2" instead of "1".
        httpInterface.getShengZhangQiBiaoZhun("App.Production.GetNormList", userId, brand_id, "1",
                "1", "200").enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // TypeToken carries the generic ArrayList element type into Gson, which
                    // erasure would otherwise lose.
                    Type objectType1 = new TypeToken<ArrayList<ShengZhangQiBiaoZhunItemData>>() {}.getType();
                    ArrayList<ShengZhangQiBiaoZhunItemData> items = new Gson().fromJson(response.body().data.items, objectType1);
                    // A null parse result leaves the cleared list in place, so the next coop pick
                    // of any breed fetches again.
                    if (items != null) {
                        shengzhangqi_dataArrayList = items;
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    //获取鸡苗品种产蛋期标准数据
    private void getchandanqi_Data(String brand_id) {
        // Same clear-then-fill pattern as the growing table, for the laying-period list.
        chandanqi_dataArrayList.clear();
        startProgressDialog(getActivity());
        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());
        // Differs from the growing request only in the fourth argument, "2" instead of "1".
        httpInterface.getShengZhangQiBiaoZhun("App.Production.GetNormList", userId, brand_id, "2",
                "1", "200").enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type objectType1 = new TypeToken<ArrayList<ShengZhangQiBiaoZhunItemData>>() {}.getType();
                    ArrayList<ShengZhangQiBiaoZhunItemData> items = new Gson().fromJson(response.body().data.items, objectType1);
                    if (items != null) {
                        // The list reference is replaced, not filled in place, so only this
                        // field's value counts.
                        chandanqi_dataArrayList = items;
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fetches the coop's state on the given date, stores the first entry as coopData, writes the
     * summary line and recomputes the standards.
     */
    private void getCoop_Data(String jishe_id, String date) {
        startProgressDialog(getActivity());

        final Retrofit retrofit = new Retrofit.
                Builder().baseUrl("https://api.poultry-records.example/").
                addConverterFactory(GsonConverterFactory.create()).
                build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String userId = CommonUtils.getYangZhiHuUserID(getActivity());
        // Uses HttpDataBean3, whose data field is parsed directly as the list of coop entries.
        httpInterface.getCoopData("App.Logs.GetCoopDatas", userId, jishe_id, date).enqueue(new Callback<HttpDataBean3>() {
            @Override
            public void onResponse(Call<HttpDataBean3> call, Response<HttpDataBean3> response) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type objectType1 = new TypeToken<ArrayList<CoopData>>() {}.getType();
                    ArrayList<CoopData> coopDataArrayList = new Gson().fromJson(response.body().data, objectType1);
                    // An empty or null list leaves coopData and the summary from the previous
                    // request unchanged.
                    if (coopDataArrayList != null && coopDataArrayList.size() > 0) {
                        // Only the first entry is used; any further entries are ignored.
                        coopData = coopDataArrayList.get(0);

                        // Joins breed name, day age and stock with two tabs between parts, each
                        // after its label string.
                        String jishe_qingkuang = getString(R.string.jimiaopinzhong) + select_jishe_data.brandname + "\t\t" +
                                getString(R.string.riling) + coopData.days + "\t\t" +
                                getString(R.string.cunlanshuliang) + coopData.chickentotal;
                        jishe_qingkuang_edit.setText(jishe_qingkuang);


                        // Recomputed right after coopData changes, but only gives numbers if the
                        // matching standard table has already loaded.
                        showBiaoZhun(coopData);

                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean3> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Computes the standard line for the active panel only; the egg and feed panels each find the
     * table row whose weeks string equals coopData.week and scale it by coop figures.
     */
    private void showBiaoZhun(CoopData coopData) {
        if (luru_radiogroup.getCheckedRadioButtonId() == R.id.chandan_radiobtn) {
            //产蛋标准
            float chandan_lvxianlv;
            float chandan_dandunliang;
            // Before week 18 the egg standard is shown as 0 and 0; for example week "12" shows
            // both as "0".
            if (Integer.valueOf(coopData.week) < 18) {
                chandan_biaozhun_txt.setText(String.format(getString(R.string.chandan_biaozhun), "0", "0"));
                return;
            } else {
                // With the laying table still empty the text is left unchanged, so whatever was
                // there stays.
                if (chandanqi_dataArrayList == null || chandanqi_dataArrayList.size() == 0) {
                    return;
                }
                //寻找同一周龄下的产蛋标准
                ShengZhangQiBiaoZhunItemData chandanqi_dataItemData = null;
                // Matches weeks as strings, so "20" and "020" count as different weeks.
                for (int i = 0; i < chandanqi_dataArrayList.size(); i++) {
                    if (chandanqi_dataArrayList.get(i).weeks.equals(coopData.week)) {
                        chandanqi_dataItemData = chandanqi_dataArrayList.get(i);
                        break;
                    }
                }
                // No row for this week shows zeros rather than a stale value.
                if (chandanqi_dataItemData == null) {
                    chandan_biaozhun_txt.setText(String.format(getString(R.string.chandan_biaozhun), "0", "0"));
                    return;
                }
                // Stock times the laying figure divided by 100; for example 1000 birds and lays
                // "90" give 900.0.
                chandan_lvxianlv = Float.valueOf(coopData.chickentotal) * Float.valueOf(chandanqi_dataItemData.lays) / 100;
                // Spec total from the displayed text times egg weight times 2, divided by 1000;
                // for example "30" and "60" give 3.6, and the spec text has to parse as a number.
                chandan_dandunliang = Float.valueOf(baozhuangguige_edit.getText().toString()) * Float.valueOf(chandanqi_dataItemData.eggweight) * 2 / 1000;
                chandan_biaozhun_txt.setText(String.format(getString(R.string.chandan_biaozhun), String.valueOf(chandan_lvxianlv), String.valueOf(chandan_dandunliang)));
                return;
            }
        } else if (luru_radiogroup.getCheckedRadioButtonId() == R.id.siliao_radiobtn) {
            // Week decides the table: under 18 the growing table is searched, from 18 on the
            // laying table.
            float day_siliao;
            //不足18周用生长期标准，否则用产蛋期标准
            if (Integer.valueOf(coopData.week) < 18) {
                //寻找同一周龄下的饲料标准
                ShengZhangQiBiaoZhunItemData shengzhangqi_dataItemData = null;

                // An empty growing table leaves the feed text as it was.
                if (shengzhangqi_dataArrayList == null || shengzhangqi_dataArrayList.size() == 0) {
                    return;
                }
                // First row whose weeks string equals the coop's week wins; later duplicates are
                // never read.
                for (int i = 0; i < shengzhangqi_dataArrayList.size(); i++) {
                    if (shengzhangqi_dataArrayList.get(i).weeks.equals(coopData.week)) {
                        shengzhangqi_dataItemData = shengzhangqi_dataArrayList.get(i);
                        break;
                    }
                }

                if (shengzhangqi_dataItemData == null) {
                    siliao_biaozhun_txt.setText(String.format(getString(R.string.siliao_biaozhun), "0"));
                    return;
                }
                // Stock times the feed figure times 2, divided by 1000; for example 1000 birds
                // with feed "100" give 200.0.
                day_siliao = Float.valueOf(coopData.chickentotal) * Float.valueOf(shengzhangqi_dataItemData.feed) * 2 / 1000;
                siliao_biaozhun_txt.setText(String.format(getString(R.string.siliao_biaozhun), String.valueOf(day_siliao)));
                return;
            } else {
                // From week 18 the feed standard comes from the laying table; if it is still empty
                // nothing is shown or changed.
                if (chandanqi_dataArrayList == null || chandanqi_dataArrayList.size() == 0) {
                    return;
                }
                //寻找同一周龄下的饲料标准
                ShengZhangQiBiaoZhunItemData chandanqi_dataItemData = null;
                for (int i = 0; i < chandanqi_dataArrayList.size(); i++) {
                    if (chandanqi_dataArrayList.get(i).weeks.equals(coopData.week)) {
                        chandanqi_dataItemData = chandanqi_dataArrayList.get(i);
                        break;
                    }
                }
                if (chandanqi_dataItemData == null) {
                    siliao_biaozhun_txt.setText(String.format(getString(R.string.siliao_biaozhun), "0"));
                    return;
                }
                // Same formula as the growing case, using the laying row's feed figure; for
                // example 2000 birds with feed "110" give 440.0.
                day_siliao = Float.valueOf(coopData.chickentotal) * Float.valueOf(chandanqi_dataItemData.feed) * 2 / 1000;
                siliao_biaozhun_txt.setText(String.format(getString(R.string.siliao_biaozhun), String.valueOf(day_siliao)));
            }
        }
    }
}
