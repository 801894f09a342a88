/*
 * Builds and drives one editable form for a single coop record belonging to a client, used both
 * for adding and for editing. newView inflates the layout, binds every widget and fills it from
 * the CoopData given to the constructor. Picker dialogs and supplier screens write a choice into a
 * TextView's text and view tag, and the submit path later reads those tags back rather than the
 * text. Text watchers recompute the survival, laying and broken-egg percentages whenever a count
 * changes. On submit the name is required, any local image paths are uploaded first in one
 * multipart request, and the resulting URL list is sent with all form fields in a second request.
 * The hosting context must be an Activity that extends BaseActivity, because click handlers and
 * network callbacks cast it to both.
 */
package com.pelrilia.zhushou.jishe;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.pelrilia.zhushou.ActivityBiaoZhunShuJu;
import com.pelrilia.zhushou.ActivityGongYingShang;
import com.pelrilia.zhushou.ActivityGongYingShangXinXiEdit;
import com.pelrilia.zhushou.PicShowActivity;
import com.pelrilia.zhushou.adapter.GridHttpImageAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.CoopData;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiMiaoData;
import com.pelrilia.zhushou.databean.JiShuYuanData;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.PostJiSheData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.utils.DateFormatUtils;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.pelrilia.zhushou.utils.GetBaoGuiGeDataUtil;
import com.pelrilia.zhushou.utils.GetJiMiaoDataUtil;
import com.pelrilia.zhushou.utils.GetJiShuYuanDataUtil;
import com.pelrilia.zhushou.utils.GetSiLiaoDataUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 新增和编辑的界面
 */
public class EditJiSheUtil extends BaseJiSheUtil {
    /**
     * Context used for inflating, string lookups and dialogs, and also cast to Activity and
     * BaseActivity in click handlers and network callbacks, so the constructor must receive an
     * activity that extends BaseActivity or those casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * Only this client's id is read, in commitJiShe, to tie the submitted record to the client.
     */
    private KeHuData mKeHuData;
    /**
     * Source of every initial value shown in the form and of the record id sent on submit; the
     * init*ViewContent methods read from it, and apart from its thumbs list, which becomes
     * imageUrlArray, the form writes nothing back into it.
     */
    private CoopData mCoopData;
    /**
     * Chooses which bottom button row initView shows: true shows the row holding finish and jixu,
     * false shows the row holding edit_commit. A successful jixu submit later switches the rows by
     * hand without touching this flag.
     */
    private boolean is_show_xinzeng;
    /**
     * Called by commitJiShe after a successful submit with is_finish false; it is invoked without
     * a null check, so setZengJiaJisheInterface must be called before the jixu button can be used.
     */
    private ZengJiaJisheInterface zengJiaJisheInterface;
    /**
     * Checked and requested by getPermission before the gallery picker is opened from the
     * add-picture cell.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //时间选择器
    private CustomDatePicker chushengriqi_datePicker;

    //鸡苗品种
    private GetJiMiaoDataUtil jiMiaoDataUtil;

    //包装规格
    private GetBaoGuiGeDataUtil baoGuiGeDataUtil;

    //饲料品牌
    private GetSiLiaoDataUtil siLiaoDataUtil;

    //技术员
    private GetJiShuYuanDataUtil jiShuYuanDataUtil;

    /**
     * The three submit buttons share onClickListener; finish and edit_commit submit with is_finish
     * true, jixu submits with is_finish false.
     */
    private Button finish;
    private Button jixu;
    private Button edit_commit;

    //新增时所显示的按钮
    private LinearLayout xinzeng_bottom_layout;

    //编辑时所显示的按钮
    private LinearLayout edit_bottom_layout;

    //集社名称，存栏信息等
    private EditText jishemingcheng_edit;
    /**
     * Shows the selected chicken breed label; its view tag holds the ShaiXuanJiMiaoData that
     * getCunLanData sends and that the standard-data buttons use for their jimiao_id extra.
     */
    private TextView jimiaopinzhong_txt;
    private ImageView jimiaopinzhong_xiala;
    /**
     * Each value widget in the form has a matching CheckBox whose state is sent as a separate "1"
     * or "0" flag next to the value, and is loaded from the corresponding is* field of mCoopData
     * where only the exact string "1" checks it.
     */
    private CheckBox jimiaopinzhong_checkbox;
    /**
     * Tapping it opens chushengriqi_datePicker; its displayed text is what getCunLanData sends as
     * outtime.
     */
    private TextView chukeriqi_edit;
    /**
     * Shows the age in days; its view tag holds an Integer day count, or stays null when no age is
     * known, and the standard-data handlers turn that count into a week number.
     */
    private TextView riling_txt;
    private CheckBox chukeriqi_checkbox;
    private EditText shanglanxiaojishuliang_edit;
    private CheckBox shanglanxiaojishu_checkbox;
    private EditText shanglanqingnianjishuliang_edit;
    private CheckBox shanglanqingnianji_checkbox;
    /**
     * Stock count; it feeds both the survival rate (through cunHuoLvWatcher) and the laying rate
     * (through chanDanLvWatcher), so edits here recompute both.
     */
    private EditText cunlan_shuliang_edit;
    /**
     * Output only: displays the percentage produced by updateCunHuoLv and is never sent to the
     * server.
     */
    private TextView sitaolv_txt;
    private CheckBox cunlanzhishu_checkbox;
    private EditText tizhong_edit;
    private TextView biaozhuntizhong_txt;
    private CheckBox tizhong_checkbox;
    private EditText jingguchang_edit;
    private TextView biaozhunjingguchang_txt;
    private CheckBox jingguchang_checkbox;
    private EditText caishiliang_edit;
    private TextView biaozhuncaishiliang_txt;
    private CheckBox caishiliang_checkbox;
    private EditText maose_edit;
    private CheckBox maose_checkbox;
    private EditText fenbian_edit;
    private CheckBox fenbian_checkbox;

    //照片的
    private RecyclerView recyclerView;
    /**
     * Grid adapter built in initCunLanView around imageUrlArray; every later change to the picture
     * list is pushed to it through setDataChange.
     */
    private GridHttpImageAdapter adapter;
    /**
     * Mixed list of remote picture URLs and local file paths; the submit handlers tell them apart
     * by whether an entry starts with "http". It starts empty and is replaced by mCoopData.thumbs
     * in initCunLanViewContent.
     */
    private ArrayList<String> imageUrlArray = new ArrayList<>();

    //集单信息
    private RadioGroup baozhuang_xingshi_radiogroup;
    private CheckBox baozhuangxingshi_checkbox;
    /**
     * Package spec label; its text is scanned for digits by the two rate calculations, and its
     * view tag holds the GuiGeData whose id is sent as packoption.
     */
    private TextView baozhuangguige_edit;
    private ImageView baozhuangguige_xiala;
    private CheckBox baozhuangguige_checkbox;
    private EditText jingzhong_edit;
    private CheckBox danzhong_checkbox;
    /**
     * Box or crate count; multiplied by the digits of the package spec to get the egg total used
     * by both rate calculations.
     */
    private EditText xiang_kuang_shuliang_edit;
    private EditText mei_shuliang_edit;
    private CheckBox chandanshuliang_checkbox;
    /**
     * Laying rate, filled only by updateChanDanLv rather than from mCoopData; its text, possibly
     * empty, is sent as eggrate.
     */
    private EditText chandanlv_edit;
    private TextView biaozhunchandanlv_txt;
    private CheckBox chandanlv_checkbox;
    private EditText poke_shuliang_edit;
    /**
     * Output only: shows the broken-egg percentage from updateCiDanLv.
     */
    private TextView pokelv_txt;
    private CheckBox pokelv_checkbox;
    private RadioGroup shifouhongxin_radiogroup;
    private CheckBox shifouhongxin_checkbox;
    private RadioGroup baozhuangpinzhi_radiogroup;
    private CheckBox baozhuangpinzhi_checkbox;
    private RadioGroup baozhuangtuodi_radiogroup;
    private CheckBox baozhuangtuodi_checkbox;
    /**
     * Egg supplier name; its view tag holds the GongYingShangData set by initJiDanViewContent or
     * showDanshang, read by getJiDanData and the supplier-detail click cases.
     */
    private TextView danshang_edit;
    private ImageView danshang_xiala;
    private TextView chakan_danshang_pingjia;
    private CheckBox danshang_checkbox;

    //用料及售后
    private TextView siliaopinpai_edit;
    private ImageView siliaopinpai_xiala;
    private CheckBox siliaopinpai_checkbox;

    /**
     * Each supplier row (corn, soybean meal, stone powder, bran, vaccine) has the same four
     * widgets: a name TextView whose tag holds GongYingShangData, an arrow that opens the supplier
     * list, a rating link and a flag CheckBox.
     */
    private TextView yumigongyingshang_edit;
    private ImageView yumigongyingshang_xiala;
    private TextView yumigongyingshang_pingjia;
    private CheckBox yumigongyingshang_checkbox;

    private TextView doupogongyingshang_edit;
    private ImageView doupogongyingshang_xiala;
    private TextView doupogongyingshang_pingjia;
    private CheckBox doupogongyingshang_checkbox;

    private TextView shifengongyingshang_edit;
    private ImageView shifengongyingshang_xiala;
    private TextView shifengongyingshang_pingjia;
    private CheckBox shifengongyingshang_checkbox;

    private TextView fupigongyingshang_edit;
    private ImageView fupigongyingshang_xiala;
    private TextView fupigongyingshang_pingjia;
    private CheckBox fupigongyingshang_checkbox;

    private TextView yimiaogongyingshang_edit;
    private ImageView yimiaogongyingshang_xiala;
    private TextView yimiaogongyingshang_pingjia;
    private CheckBox yimiaogongyingshang_checkbox;

    /**
     * Technician name; its tag holds JiShuYuanData. Only jishuyuan_xiala gets a click listener, so
     * tapping the name itself does nothing.
     */
    private TextView jishuyuan_edit;
    private ImageView jishuyuan_xiala;
    private CheckBox jishuyuan_checkbox;

    private LayoutInflater inflater;

    /**
     * Sets up the four selection helpers and the date picker before any view exists; their
     * callbacks reference widget fields that are only assigned when newView runs, and they can
     * only be triggered by clicks on that view, so newView must be called before the form is used.
     */
    public EditJiSheUtil(Context context, KeHuData kehu_data, CoopData coop_data, boolean is_show_xinzeng) {
        this.is_show_xinzeng = is_show_xinzeng;
        mContext = context;
        inflater = LayoutInflater.from(context);
        mKeHuData = kehu_data;
        mCoopData = coop_data;
        initJiMiaoDateUtil();
        initDatePicker();
        initGuiGeDateUtil();
        initSiLiaoDataUtil();
        initJiShuYuanDataUtil();
    }

    /**
     * Registers the listener notified after a successful jixu submit; see zengJiaJisheInterface
     * for why this is required before that button is used.
     */
    public void setZengJiaJisheInterface(ZengJiaJisheInterface anInterface) {
        zengJiaJisheInterface = anInterface;
    }

    /**
     * Creates the breed selection helper and registers a callback that writes the choice into
     * jimiaopinzhong_txt; the list callback getJiMiaoData is left empty because this form only
     * needs the single selection.
     */
    private void initJiMiaoDateUtil() {
        jiMiaoDataUtil = new GetJiMiaoDataUtil("1");
        GetJiMiaoDataUtil.SelectJiMiaoInterface selectJiMiaoInterface = new GetJiMiaoDataUtil.SelectJiMiaoInterface() {

            @Override
            public void selectJiMiaoData(ShaiXuanJiMiaoData data) {
                String showStr;
                // The label is the brand name alone when the choice has no company id, otherwise
                // brand and company joined by "+", so brand A from company B shows as "A+B".
                if (TextUtils.isEmpty(data.ccompanyid)) {
                    showStr = data.brandname;
                } else {
                    showStr = data.brandname + "+" + data.companyname;
                }
                jimiaopinzhong_txt.setText(showStr);
                // Storing the whole object in the tag lets getCunLanData send its id and
                // ccompanyid and lets the standard-data buttons pass its id and brandname.
                jimiaopinzhong_txt.setTag(data);
            }

            @Override
            public void getJiMiaoData(ArrayList<JiMiaoData> datas) {

            }
        };
        jiMiaoDataUtil.setSelectJiMiaoInterface(selectJiMiaoInterface);
    }

    /**
     * Builds the date picker used for chukeriqi_edit, limited to dates from 2000-01-01 up to the
     * moment this method ran; the upper bound is fixed at construction and does not move forward
     * while the form stays open.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2000-01-01", false);
        long endTimestamp = System.currentTimeMillis();
        chushengriqi_datePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Both the chosen date and today are reduced to yyyy-MM-dd strings before
                // CommonUtils.differentDaysByMillisecond is called, so the time of day plays no
                // part in the day count that is displayed.
                long today_time = System.currentTimeMillis();
                try {
                    String chukeriqiStr = CommonUtils.timeconverthhmm(timestamp, "yyyy-MM-dd");
                    String todayStr = CommonUtils.timeconverthhmm(today_time, "yyyy-MM-dd");
                    int days = CommonUtils.differentDaysByMillisecond(chukeriqiStr, todayStr);
                    riling_txt.setText(String.format(mContext.getString(R.string.riling1), String.valueOf(days)));
                    // The Integer tag is what the week calculation in the standard-data handlers
                    // casts back to int.
                    riling_txt.setTag(days);

                } catch (ParseException e) {
                    e.printStackTrace();
                    // On a parse failure the age text switches to riling2 but the previous
                    // day-count tag is left in place.
                    riling_txt.setText(R.string.riling2);
                }

                // The date text is written after the age handling, whether or not the day count
                // could be computed.
                chukeriqi_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // The picker offers whole dates only, matching the yyyy-MM-dd handling in the callback.
        chushengriqi_datePicker.setCanShowPreciseTime(false);
        chushengriqi_datePicker.setScrollLoop(false);
        chushengriqi_datePicker.setCanShowAnim(false);
    }

    /**
     * Creates the package spec helper; choosing a spec sets baozhuangguige_edit's text, which
     * fires chanDanLvWatcher and so recomputes both the laying and broken-egg rates.
     */
    private void initGuiGeDateUtil() {
        baoGuiGeDataUtil = new GetBaoGuiGeDataUtil();
        GetBaoGuiGeDataUtil.SelectGuiGeInterface selectGuiGeInterface = new GetBaoGuiGeDataUtil.SelectGuiGeInterface() {
            @Override
            public void selectGuiGeData(GuiGeData data) {
                baozhuangguige_edit.setText(data.total);
                baozhuangguige_edit.setTag(data);
            }

            @Override
            public void getGuiGeDatas(ArrayList<GuiGeData> datas) {

            }
        };
        baoGuiGeDataUtil.setSelectGuiGeInterface(selectGuiGeInterface);
    }

    /**
     * Creates the feed brand helper and a callback that shows the company alone when no fodder id
     * is set, otherwise company and fodder name joined by "+", and stores the choice in the tag
     * for getYongLiaoData.
     */
    private void initSiLiaoDataUtil() {
        siLiaoDataUtil = new GetSiLiaoDataUtil("1");
        GetSiLiaoDataUtil.SelectSiLiaoInterface selectSiLiaoInterface = new GetSiLiaoDataUtil.SelectSiLiaoInterface() {
            @Override
            public void selectSiLiaoData(ShaiXuanSiLiaoData data) {
                String showStr;
                if (TextUtils.isEmpty(data.fodderid)) {
                    showStr = data.companyname;
                } else {
                    showStr = data.companyname + "+" + data.foddername;
                }
                siliaopinpai_edit.setText(showStr);
                siliaopinpai_edit.setTag(data);
            }

            @Override
            public void getSiLiaoData(ArrayList<SiLiaoData> datas) {

            }
        };
        siLiaoDataUtil.setSelectSiLiaoInterface(selectSiLiaoInterface);
    }

    /**
     * Creates the technician helper; the callback shows the real name and keeps the JiShuYuanData
     * in the tag so getYongLiaoData can send its id.
     */
    private void initJiShuYuanDataUtil() {
        jiShuYuanDataUtil = new GetJiShuYuanDataUtil();
        GetJiShuYuanDataUtil.SelectJiShuYuanInterface selectJiShuYuanInterface = new GetJiShuYuanDataUtil.SelectJiShuYuanInterface() {
            @Override
            public void selectJiShuYuanData(JiShuYuanData data) {
                jishuyuan_edit.setText(data.realname);
                jishuyuan_edit.setTag(data);
            }
        };
        jiShuYuanDataUtil.setSelectJiShuYuanInterface(selectJiShuYuanInterface);
    }

    /**
     * Inflates a fresh form, binds widgets and listeners in initView, then fills the three
     * sections from mCoopData. Filling has to follow binding, since setText on watched fields
     * fires watchers that read other widgets. Each call rebinds all fields to the new view, so
     * only the most recently created view is wired to this object.
     */
    public View newView() {
        View view = inflater.inflate(R.layout.edit_jishe_item, null);
        initView(view);
        initCunLanViewContent();
        initJiDanViewContent();
        initYongLiaoViewContent();
        return view;
    }

    /**
     * Fills the stock section from mCoopData, rebuilding tag objects so an unchanged selection is
     * submitted with the same ids it was loaded with.
     */
    private void initCunLanViewContent() {
        //集社名称
        jishemingcheng_edit.setText(mCoopData.coopname);

        //鸡苗品种
        String brandname;
        // Here a company id of "0" is treated like an empty one, while the selection callback only
        // checks for empty; either way the label is then the brand name alone.
        if (TextUtils.isEmpty(mCoopData.ccompanyid) || mCoopData.ccompanyid.equals("0")) {
            brandname = mCoopData.chicken_brand;
        } else {
            brandname = mCoopData.chicken_brand + "+" + mCoopData.ccompanyname;
        }
        jimiaopinzhong_txt.setText(brandname);
        // The tag is rebuilt from the record's brand and company fields so that submitting without
        // reselecting sends the original cbrandid and ccompanyid.
        ShaiXuanJiMiaoData shaiXuanJiMiaoData = new ShaiXuanJiMiaoData();
        shaiXuanJiMiaoData.id = mCoopData.cbrandid;
        shaiXuanJiMiaoData.brandname = mCoopData.chicken_brand;
        shaiXuanJiMiaoData.ccompanyid = mCoopData.ccompanyid;
        shaiXuanJiMiaoData.companyname = mCoopData.ccompanyname;
        jimiaopinzhong_txt.setTag(shaiXuanJiMiaoData);
        jimiaopinzhong_checkbox.setChecked(mCoopData.iscbrandid.equals("1"));

        //出科日期
        if (TextUtils.isEmpty(mCoopData.outtime) || mCoopData.outtime.equals("0")) {
            // An empty or "0" outtime means no date: the age shows 0 and the day tag stays null,
            // so the standard-data screens then receive a null week.
            riling_txt.setText(String.format(mContext.getString(R.string.riling1), "0"));
        } else {
            // The record holds seconds, multiplied by 1000 to get the milliseconds timeconverthhmm
            // expects.
            long outtime = Long.valueOf(mCoopData.outtime) * 1000L;
            chukeriqi_edit.setText(CommonUtils.timeconverthhmm(outtime, "yyyy-MM-dd"));
            // The stored day count is shown as is rather than recomputed from the date; the
            // Integer tag is set only when that count is present, and Integer.valueOf throws on a
            // non-numeric value.
            if (!TextUtils.isEmpty(mCoopData.days)) {
                riling_txt.setText(String.format(mContext.getString(R.string.riling1), mCoopData.days));
                riling_txt.setTag(Integer.valueOf(mCoopData.days));
            } else {
                riling_txt.setText(String.format(mContext.getString(R.string.riling1), "0"));
            }
        }

        chukeriqi_checkbox.setChecked(mCoopData.isouttime.equals("1"));

        //上栏小鸡数量
        shanglanxiaojishuliang_edit.setText(mCoopData.upxamount);
        shanglanxiaojishu_checkbox.setChecked(mCoopData.isupxamount.equals("1"));

        //上栏青年鸡数量
        shanglanqingnianjishuliang_edit.setText(mCoopData.upqamount);
        shanglanqingnianji_checkbox.setChecked(mCoopData.isupqamount.equals("1"));

        //在栏数量
        cunlan_shuliang_edit.setText(mCoopData.amount);
        cunlanzhishu_checkbox.setChecked(mCoopData.isamount.equals("1"));
        // Each of the three count setText calls already fires cunHuoLvWatcher; this explicit call
        // recomputes once all three counts are in place.
        updateCunHuoLv();

        //体重
        tizhong_edit.setText(mCoopData.bodyweight);
        tizhong_checkbox.setChecked(mCoopData.isbodyweight.equals("1"));

        //胫骨长
        jingguchang_edit.setText(mCoopData.shinbone);
        jingguchang_checkbox.setChecked(mCoopData.isshinbone.equals("1"));

        //采食量
        caishiliang_edit.setText(mCoopData.feed);
        caishiliang_checkbox.setChecked(mCoopData.isfeed.equals("1"));

        //毛色
        maose_edit.setText(mCoopData.maose);
        maose_checkbox.setChecked(mCoopData.ismaose.equals("1"));

        //粪便
        fenbian_edit.setText(mCoopData.faeces);
        fenbian_checkbox.setChecked(mCoopData.isfaeces.equals("1"));

        //加载图片信息
        imageUrlArray = mCoopData.thumbs;
        // imageUrlArray now refers to the record's own thumbs list, so pictures later appended
        // through changeImageUrls go into that same list object.
        adapter.setDataChange(imageUrlArray);
    }

    /**
     * Fills the egg-collection section; radio groups are checked only for recognised codes, and
     * the laying rate is recomputed instead of being read from the record.
     */
    private void initJiDanViewContent() {
        //包装形式
        if (mCoopData.packtype.endsWith("1")) {
            // packtype is matched with endsWith: a value ending in "1" checks
            // xiangzhuang_radiobtn, one ending in "2" checks kuangzhuang_radiobtn, and anything
            // else leaves the group unchecked.
            baozhuang_xingshi_radiogroup.check(R.id.xiangzhuang_radiobtn);
        } else if (mCoopData.packtype.endsWith("2")) {
            baozhuang_xingshi_radiogroup.check(R.id.kuangzhuang_radiobtn);
        }
        baozhuangxingshi_checkbox.setChecked(mCoopData.ispacktype.equals("1"));

        //包装规格
        baozhuangguige_edit.setText(mCoopData.packoptionname);
        // Setting the spec text above already fired chanDanLvWatcher; the GuiGeData tag is rebuilt
        // from packoption and packoptionname so an unchanged spec is resubmitted with its original
        // id.
        GuiGeData guiGeData = new GuiGeData();
        guiGeData.id = mCoopData.packoption;
        guiGeData.total = mCoopData.packoptionname;
        baozhuangguige_edit.setTag(guiGeData);
        baozhuangguige_checkbox.setChecked(mCoopData.ispackoption.equals("1"));

        //净重
        jingzhong_edit.setText(mCoopData.weight);
        danzhong_checkbox.setChecked(mCoopData.isweight.equals("1"));

        //箱/框数量
        xiang_kuang_shuliang_edit.setText(mCoopData.packnum);
        chandanshuliang_checkbox.setChecked(mCoopData.ispacknum.equals("1"));

        //产蛋率
        chandanlv_checkbox.setChecked(mCoopData.iseggrate.equals("1"));
        // eggrate from the record is not loaded; the rate is derived from spec digits, box count
        // and stock count, so it reflects the values now on screen.
        updateChanDanLv();

        //破蛋数量
        poke_shuliang_edit.setText(mCoopData.badnum);
        pokelv_checkbox.setChecked(mCoopData.isbadnum.equals("1"));
        // Recomputes the broken-egg rate once the broken count is loaded, since the earlier
        // watcher runs saw an empty broken-count field.
        updateCiDanLv();

        //是否红心
        if (!TextUtils.isEmpty(mCoopData.isred)) {
            // isred uses endsWith like packtype: ending in "1" checks yes_radiobtn, ending in "0"
            // checks no_radiobtn.
            if (mCoopData.isred.endsWith("1")) {
                shifouhongxin_radiogroup.check(R.id.yes_radiobtn);
            } else if (mCoopData.isred.endsWith("0")) {
                shifouhongxin_radiogroup.check(R.id.no_radiobtn);
            }
        }
        shifouhongxin_checkbox.setChecked(mCoopData.isisred.equals("1"));

        //包装品质
        if (!TextUtils.isEmpty(mCoopData.packquality)) {
            // packquality and packbottom are matched exactly: "1" or "2" check the matching
            // button, and other values leave the group unchecked, which getJiDanData then sends as
            // null.
            if (mCoopData.packquality.equals("1")) {
                baozhuangpinzhi_radiogroup.check(R.id.jingzhuang_radiobtn);
            } else if (mCoopData.packquality.equals("2")) {
                baozhuangpinzhi_radiogroup.check(R.id.puzhuang_radiobtn);
            }
        }
        baozhuangpinzhi_checkbox.setChecked(mCoopData.ispackquality.equals("1"));

        //包装托底
        if (!TextUtils.isEmpty(mCoopData.packbottom)) {
            if (mCoopData.packbottom.equals("1")) {
                baozhuangtuodi_radiogroup.check(R.id.fangshui_radiobtn);
            } else if (mCoopData.packbottom.equals("2")) {
                baozhuangtuodi_radiogroup.check(R.id.putuo_radiobtn);
            }
        }
        baozhuangtuodi_checkbox.setChecked(mCoopData.ispackbottom.equals("1"));

        //蛋商
        if (!TextUtils.isEmpty(mCoopData.eggmerchid)) {
            // Name and tag are set only when eggmerchid is non-empty; otherwise the tag stays null
            // and getJiDanData sends a null egg supplier id.
            danshang_edit.setText(mCoopData.eggmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.eggmerchid;
            gongYingShangData.realname = mCoopData.eggmerchname;
            danshang_edit.setTag(gongYingShangData);
        }
        danshang_checkbox.setChecked(mCoopData.iseggmerchid.equals("1"));

    }

    /**
     * Fills the materials section; each supplier row gets its name and a rebuilt GongYingShangData
     * tag only when its id is non-empty, while every flag CheckBox is set regardless.
     */
    private void initYongLiaoViewContent() {
        //饲料
        if (!TextUtils.isEmpty(mCoopData.fcompanyid)) {
            String fodderName;
            if (TextUtils.isEmpty(mCoopData.fodderid)) {
                fodderName = mCoopData.fcompanyname;
            } else {
                // The series code appears in the label after "+" and is stored in the tag as
                // foddername, so the label matches what the selection callback would show for the
                // same feed.
                fodderName = mCoopData.fcompanyname + "+" + mCoopData.seriescode;
            }
            siliaopinpai_edit.setText(fodderName);
            ShaiXuanSiLiaoData siLiaoData = new ShaiXuanSiLiaoData();
            siLiaoData.fodderid = mCoopData.fodderid;
            siLiaoData.fcompanyid = mCoopData.fcompanyid;
            siLiaoData.foddername = mCoopData.seriescode;
            siLiaoData.companyname = mCoopData.fcompanyname;
            siliaopinpai_edit.setTag(siLiaoData);
        }
        siliaopinpai_checkbox.setChecked(mCoopData.isfodderid.equals("1"));

        //玉米
        if (!TextUtils.isEmpty(mCoopData.cornmerchid)) {
            // Same pattern for each supplier row: the rebuilt tag carries only id and realname,
            // enough for getYongLiaoData to send the id and for the detail screens to show the
            // name.
            yumigongyingshang_edit.setText(mCoopData.cornmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.cornmerchid;
            gongYingShangData.realname = mCoopData.cornmerchname;
            yumigongyingshang_edit.setTag(gongYingShangData);
        }
        yumigongyingshang_checkbox.setChecked(mCoopData.iscornmerchid.equals("1"));

        //豆粕
        if (!TextUtils.isEmpty(mCoopData.beanmerchid)) {
            doupogongyingshang_edit.setText(mCoopData.beanmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.beanmerchid;
            gongYingShangData.realname = mCoopData.beanmerchname;
            doupogongyingshang_edit.setTag(gongYingShangData);
        }
        doupogongyingshang_checkbox.setChecked(mCoopData.isbeanmerchid.equals("1"));

        //石粉
        if (!TextUtils.isEmpty(mCoopData.shifenmerchid)) {
            shifengongyingshang_edit.setText(mCoopData.shifenmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.shifenmerchid;
            gongYingShangData.realname = mCoopData.shifenmerchname;
            shifengongyingshang_edit.setTag(gongYingShangData);
        }
        shifengongyingshang_checkbox.setChecked(mCoopData.isshifenmerchid.equals("1"));

        //麸皮
        if (!TextUtils.isEmpty(mCoopData.fupimerchid)) {
            fupigongyingshang_edit.setText(mCoopData.fupimerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.fupimerchid;
            gongYingShangData.realname = mCoopData.fupimerchname;
            fupigongyingshang_edit.setTag(gongYingShangData);
        }
        fupigongyingshang_checkbox.setChecked(mCoopData.isfupimerchid.equals("1"));

        //疫苗供应商
        if (!TextUtils.isEmpty(mCoopData.vaccinemerchid)) {
            yimiaogongyingshang_edit.setText(mCoopData.vaccinemerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.vaccinemerchid;
            gongYingShangData.realname = mCoopData.vaccinemerchname;
            yimiaogongyingshang_edit.setTag(gongYingShangData);
        }
        yimiaogongyingshang_checkbox.setChecked(mCoopData.isvaccinemerchid.equals("1"));

        //技术员
        if (!TextUtils.isEmpty(mCoopData.techid)) {
            jishuyuan_edit.setText(mCoopData.techname);
            JiShuYuanData jiShuYuanData = new JiShuYuanData();
            jiShuYuanData.id = mCoopData.techid;
            jiShuYuanData.realname = mCoopData.techname;
            jishuyuan_edit.setTag(jiShuYuanData);
        }
        jishuyuan_checkbox.setChecked(mCoopData.istechid.equals("1"));

    }

    /**
     * Appends the given paths to imageUrlArray and refreshes the grid; it checks neither the total
     * count nor duplicates, and the three-picture limit comes from maxSelectNum in the picker.
     */
    public void changeImageUrls(ArrayList<String> datas) {
        imageUrlArray.addAll(datas);
        adapter.setDataChange(imageUrlArray);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        //结束本次集社
        finish = view.findViewById(R.id.finish);

        //集社继续
        jixu = view.findViewById(R.id.jixu);

        //提交
        edit_commit = view.findViewById(R.id.edit_commit);

        // The bottom row visibility comes from is_show_xinzeng; a successful jixu submit later
        // flips these two layouts directly.
        xinzeng_bottom_layout = view.findViewById(R.id.xinzeng_bottom_layout);
        edit_bottom_layout = view.findViewById(R.id.edit_bottom_layout);
        if (is_show_xinzeng) {
            xinzeng_bottom_layout.setVisibility(View.VISIBLE);
            edit_bottom_layout.setVisibility(View.GONE);
        } else {
            xinzeng_bottom_layout.setVisibility(View.GONE);
            edit_bottom_layout.setVisibility(View.VISIBLE);
        }

        finish.setOnClickListener(onClickListener);
        jixu.setOnClickListener(onClickListener);
        edit_commit.setOnClickListener(onClickListener);

        // The section order matters: initJiDanView attaches its watcher to cunlan_shuliang_edit,
        // which only initCunLanView assigns, so swapping the first two calls would leave that
        // field null there.
        initCunLanView(view);
        initJiDanView(view);
        initYongLiaoView(view);
    }

    //初始化用料信息
    private void initYongLiaoView(View view) {
        // Binds the materials section; each supplier name and arrow share yongLiaoOnClickListener,
        // which tells them apart by view id.
        siliaopinpai_edit = view.findViewById(R.id.siliaopinpai_edit);
        siliaopinpai_xiala = view.findViewById(R.id.siliaopinpai_xiala);
        siliaopinpai_checkbox = view.findViewById(R.id.siliaopinpai_checkbox);

        yumigongyingshang_edit = view.findViewById(R.id.yumigongyingshang_edit);
        yumigongyingshang_xiala = view.findViewById(R.id.yumigongyingshang_xiala);
        yumigongyingshang_pingjia = view.findViewById(R.id.yumigongyingshang_pingjia);
        yumigongyingshang_checkbox = view.findViewById(R.id.yumigongyingshang_checkbox);

        doupogongyingshang_edit = view.findViewById(R.id.doupogongyingshang_edit);
        doupogongyingshang_xiala = view.findViewById(R.id.doupogongyingshang_xiala);
        doupogongyingshang_pingjia = view.findViewById(R.id.doupogongyingshang_pingjia);
        doupogongyingshang_checkbox = view.findViewById(R.id.doupogongyingshang_checkbox);

        shifengongyingshang_edit = view.findViewById(R.id.shifengongyingshang_edit);
        shifengongyingshang_xiala = view.findViewById(R.id.shifengongyingshang_xiala);
        shifengongyingshang_pingjia = view.findViewById(R.id.shifengongyingshang_pingjia);
        shifengongyingshang_checkbox = view.findViewById(R.id.shifengongyingshang_checkbox);

        fupigongyingshang_edit = view.findViewById(R.id.fupigongyingshang_edit);
        fupigongyingshang_xiala = view.findViewById(R.id.fupigongyingshang_xiala);
        fupigongyingshang_pingjia = view.findViewById(R.id.fupigongyingshang_pingjia);
        fupigongyingshang_checkbox = view.findViewById(R.id.fupigongyingshang_checkbox);

        yimiaogongyingshang_edit = view.findViewById(R.id.yimiaogongyingshang_edit);
        yimiaogongyingshang_xiala = view.findViewById(R.id.yimiaogongyingshang_xiala);
        yimiaogongyingshang_pingjia = view.findViewById(R.id.yimiaogongyingshang_pingjia);
        yimiaogongyingshang_checkbox = view.findViewById(R.id.yimiaogongyingshang_checkbox);

        jishuyuan_edit = view.findViewById(R.id.jishuyuan_edit);
        jishuyuan_xiala = view.findViewById(R.id.jishuyuan_xiala);
        jishuyuan_checkbox = view.findViewById(R.id.jishuyuan_checkbox);

        siliaopinpai_edit.setOnClickListener(yongLiaoOnClickListener);
        siliaopinpai_xiala.setOnClickListener(yongLiaoOnClickListener);

        yumigongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        yumigongyingshang_xiala.setOnClickListener(yongLiaoOnClickListener);
        yumigongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);

        doupogongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        doupogongyingshang_xiala.setOnClickListener(yongLiaoOnClickListener);
        doupogongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);

        shifengongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        shifengongyingshang_xiala.setOnClickListener(yongLiaoOnClickListener);
        shifengongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);

        fupigongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        fupigongyingshang_xiala.setOnClickListener(yongLiaoOnClickListener);
        fupigongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);

        yimiaogongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        yimiaogongyingshang_xiala.setOnClickListener(yongLiaoOnClickListener);
        yimiaogongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);

        // Only the arrow opens the technician dialog; jishuyuan_edit has no listener.
        jishuyuan_xiala.setOnClickListener(yongLiaoOnClickListener);
    }

    //初始化集单
    private void initJiDanView(View view) {
        // Binds the egg-collection section and attaches the rate watcher; cunlan_shuliang_edit
        // must already be bound at this point.
        baozhuang_xingshi_radiogroup = view.findViewById(R.id.baozhuang_xingshi_radiogroup);
        baozhuangxingshi_checkbox = view.findViewById(R.id.baozhuangxingshi_checkbox);

        baozhuangguige_edit = view.findViewById(R.id.baozhuangguige_edit);
        baozhuangguige_xiala = view.findViewById(R.id.baozhuangguige_xiala);
        baozhuangguige_checkbox = view.findViewById(R.id.baozhuangguige_checkbox);

        jingzhong_edit = view.findViewById(R.id.jingzhong_edit);
        danzhong_checkbox = view.findViewById(R.id.danzhong_checkbox);

        xiang_kuang_shuliang_edit = view.findViewById(R.id.xiang_kuang_shuliang_edit);
        mei_shuliang_edit = view.findViewById(R.id.mei_shuliang_edit);
        chandanshuliang_checkbox = view.findViewById(R.id.chandanshuliang_checkbox);

        chandanlv_edit = view.findViewById(R.id.chandanlv_edit);
        biaozhunchandanlv_txt = view.findViewById(R.id.biaozhunchandanlv_txt);
        chandanlv_checkbox = view.findViewById(R.id.chandanlv_checkbox);

        poke_shuliang_edit = view.findViewById(R.id.poke_shuliang_edit);
        pokelv_txt = view.findViewById(R.id.pokelv_txt);
        pokelv_checkbox = view.findViewById(R.id.pokelv_checkbox);

        // Any change to the spec, box count, broken count or stock count recomputes both rates,
        // because each depends on the egg total from spec digits times box count.
        TextWatcher chanDanLvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateChanDanLv();
                updateCiDanLv();
            }
        };

        baozhuangguige_edit.addTextChangedListener(chanDanLvWatcher);
        xiang_kuang_shuliang_edit.addTextChangedListener(chanDanLvWatcher);
        poke_shuliang_edit.addTextChangedListener(chanDanLvWatcher);
        // The stock field now carries two watchers, so one edit there refreshes the survival rate
        // and the laying rate together.
        cunlan_shuliang_edit.addTextChangedListener(chanDanLvWatcher);

        shifouhongxin_radiogroup = view.findViewById(R.id.shifouhongxin_radiogroup);
        shifouhongxin_checkbox = view.findViewById(R.id.shifouhongxin_checkbox);

        baozhuangpinzhi_radiogroup = view.findViewById(R.id.baozhuangpinzhi_radiogroup);
        baozhuangpinzhi_checkbox = view.findViewById(R.id.baozhuangpinzhi_checkbox);

        baozhuangtuodi_radiogroup = view.findViewById(R.id.baozhuangtuodi_radiogroup);
        baozhuangtuodi_checkbox = view.findViewById(R.id.baozhuangtuodi_checkbox);

        danshang_edit = view.findViewById(R.id.danshang_edit);
        danshang_xiala = view.findViewById(R.id.danshang_xiala);
        chakan_danshang_pingjia = view.findViewById(R.id.chakan_danshang_pingjia);
        danshang_checkbox = view.findViewById(R.id.danshang_checkbox);

        baozhuangguige_xiala.setOnClickListener(jidanOnClickListener);
        biaozhunchandanlv_txt.setOnClickListener(jidanOnClickListener);
        danshang_edit.setOnClickListener(jidanOnClickListener);
        danshang_xiala.setOnClickListener(jidanOnClickListener);
        chakan_danshang_pingjia.setOnClickListener(jidanOnClickListener);
    }

    //初始化存栏信息
    private void initCunLanView(View view) {
        // Binds the stock section, its survival-rate watcher, the three-column picture grid and
        // the click handlers that open the date picker, the breed dialog and the standard-data
        // screens.
        jishemingcheng_edit = view.findViewById(R.id.jishemingcheng_edit);
        jimiaopinzhong_txt = view.findViewById(R.id.jimiaopinzhong_txt);
        jimiaopinzhong_xiala = view.findViewById(R.id.jimiaopinzhong_xiala);
        jimiaopinzhong_checkbox = view.findViewById(R.id.jimiaopinzhong_checkbox);

        chukeriqi_edit = view.findViewById(R.id.chukeriqi_edit);
        riling_txt = view.findViewById(R.id.riling_txt);
        chukeriqi_checkbox = view.findViewById(R.id.chukeriqi_checkbox);

        shanglanxiaojishuliang_edit = view.findViewById(R.id.shanglanxiaojishuliang_edit);
        shanglanxiaojishu_checkbox = view.findViewById(R.id.shanglanxiaojishu_checkbox);

        shanglanqingnianjishuliang_edit = view.findViewById(R.id.shanglanqingnianjishuliang_edit);
        shanglanqingnianji_checkbox = view.findViewById(R.id.shanglanqingnianji_checkbox);

        cunlan_shuliang_edit = view.findViewById(R.id.cunlan_shuliang_edit);
        sitaolv_txt = view.findViewById(R.id.sitaolv_txt);
        cunlanzhishu_checkbox = view.findViewById(R.id.cunlanzhishu_checkbox);

        // Recomputes the survival rate after any of the three counts changes.
        TextWatcher cunHuoLvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCunHuoLv();
            }
        };
        shanglanxiaojishuliang_edit.addTextChangedListener(cunHuoLvWatcher);
        shanglanqingnianjishuliang_edit.addTextChangedListener(cunHuoLvWatcher);
        cunlan_shuliang_edit.addTextChangedListener(cunHuoLvWatcher);

        tizhong_edit = view.findViewById(R.id.tizhong_edit);
        biaozhuntizhong_txt = view.findViewById(R.id.biaozhuntizhong_txt);
        tizhong_checkbox = view.findViewById(R.id.tizhong_checkbox);

        jingguchang_edit = view.findViewById(R.id.jingguchang_edit);
        biaozhunjingguchang_txt = view.findViewById(R.id.biaozhunjingguchang_txt);
        jingguchang_checkbox = view.findViewById(R.id.jingguchang_checkbox);

        caishiliang_edit = view.findViewById(R.id.caishiliang_edit);
        biaozhuncaishiliang_txt = view.findViewById(R.id.biaozhuncaishiliang_txt);
        caishiliang_checkbox = view.findViewById(R.id.caishiliang_checkbox);

        maose_edit = view.findViewById(R.id.maose_edit);
        maose_checkbox = view.findViewById(R.id.maose_checkbox);

        fenbian_edit = view.findViewById(R.id.fenbian_edit);
        fenbian_checkbox = view.findViewById(R.id.fenbian_checkbox);

        recyclerView = view.findViewById(R.id.recycler);
        // Three columns matches the three-picture limit set in the picker and the three upload
        // parts.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridHttpImageAdapter(mContext, onAddPicClickListener, imageUrlArray, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridHttpImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The preview opens only when pictures exist, receiving the whole list, local
                // paths and URLs alike, plus the tapped position.
                if (imageUrlArray.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PicShowActivity.class);
                    intent.putStringArrayListExtra("imageurls", imageUrlArray);
                    intent.putExtra("current_position", position);
                    mContext.startActivity(intent);
                }
            }
        });

        jimiaopinzhong_txt.setOnClickListener(cunlanOnClickListener);
        jimiaopinzhong_xiala.setOnClickListener(cunlanOnClickListener);
        chukeriqi_edit.setOnClickListener(cunlanOnClickListener);
        biaozhuntizhong_txt.setOnClickListener(cunlanOnClickListener);
        biaozhunjingguchang_txt.setOnClickListener(cunlanOnClickListener);
        biaozhuncaishiliang_txt.setOnClickListener(cunlanOnClickListener);
    }

    /**
     * Handles the three submit buttons. Each case requires a non-empty name, then splits the
     * picture list: with no pictures it submits with null pics, with any local path it uploads
     * first, otherwise it submits the joined remote URLs directly.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.finish:
                    // An empty name shows the xinzengjishe_mingcheng toast and nothing is sent.
                    if (TextUtils.isEmpty(jishemingcheng_edit.getText().toString())) {
                        CommonUtils.showToast(mContext, R.string.xinzengjishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    // With no pictures at all pics is null rather than an empty string.
                    if (imageUrlArray.size() == 0) {
                        commitJiShe(null, true);
                    } else {
                        ArrayList<String> localArray = new ArrayList<>();
                        ArrayList<String> remoteArray = new ArrayList<>();
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String url = imageUrlArray.get(i);
                            if (!url.startsWith("http"))
                                localArray.add(url);
                            else
                                remoteArray.add(url);
                        }

                        // Joins remote URLs with "|" and no trailing separator, so two URLs u1 and
                        // u2 become "u1|u2".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < remoteArray.size(); i++) {
                            if (i == remoteArray.size() - 1) {
                                builder.append(remoteArray.get(i));
                            } else {
                                builder.append(remoteArray.get(i));
                                builder.append("|");
                            }
                        }
                        // When any local file exists this builder is not used; uploadImage
                        // rebuilds the remote part from imageUrlArray itself after the upload
                        // succeeds.
                        if (localArray.size() > 0) {
                            uploadImage(true, localArray);
                        } else {
                            commitJiShe(builder.toString(), true);
                        }
                    }

                    break;
                // Same flow as finish, except is_finish is false, which after success switches to
                // the edit buttons and notifies zengJiaJisheInterface.
                case R.id.jixu:
                    if (TextUtils.isEmpty(jishemingcheng_edit.getText().toString())) {
                        CommonUtils.showToast(mContext, R.string.xinzengjishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (imageUrlArray.size() == 0) {
                        commitJiShe(null, false);
                    } else {
                        ArrayList<String> localArray = new ArrayList<>();
                        ArrayList<String> remoteArray = new ArrayList<>();
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String url = imageUrlArray.get(i);
                            if (!url.startsWith("http"))
                                localArray.add(url);
                            else
                                remoteArray.add(url);
                        }

                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < remoteArray.size(); i++) {
                            if (i == remoteArray.size() - 1) {
                                builder.append(remoteArray.get(i));
                            } else {
                                builder.append(remoteArray.get(i));
                                builder.append("|");
                            }
                        }
                        if (localArray.size() > 0) {
                            uploadImage(false, localArray);
                        } else {
                            commitJiShe(builder.toString(), false);
                        }
                    }
                    break;
                // Same flow and same is_finish value as finish; only the button that triggers it
                // differs.
                case R.id.edit_commit:
                    if (TextUtils.isEmpty(jishemingcheng_edit.getText().toString())) {
                        CommonUtils.showToast(mContext, R.string.xinzengjishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (imageUrlArray.size() == 0) {
                        commitJiShe(null, true);
                    } else {
                        ArrayList<String> localArray = new ArrayList<>();
                        ArrayList<String> remoteArray = new ArrayList<>();
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String url = imageUrlArray.get(i);
                            if (!url.startsWith("http"))
                                localArray.add(url);
                            else
                                remoteArray.add(url);
                        }

                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < remoteArray.size(); i++) {
                            if (i == remoteArray.size() - 1) {
                                builder.append(remoteArray.get(i));
                            } else {
                                builder.append(remoteArray.get(i));
                                builder.append("|");
                            }
                        }
                        if (localArray.size() > 0) {
                            uploadImage(true, localArray);
                        } else {
                            commitJiShe(builder.toString(), true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the stock section: the date picker, the breed dialog and three standard-data screens
     * that all need a selected breed with an id other than "0".
     */
    private View.OnClickListener cunlanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chukeriqi_edit:
                    long today_time = System.currentTimeMillis();
                    // The picker always opens at today's date, not at the date currently shown.
                    chushengriqi_datePicker.show(DateFormatUtils.long2Str(today_time, false));
                    break;
                case R.id.jimiaopinzhong_xiala:
                    jiMiaoDataUtil.showJiMiaoDialog(mContext);
                    break;
                case R.id.jimiaopinzhong_txt:
                    // Opens the standard-data screen with only the breed id; unlike the other
                    // three cases, an id of "0" is not rejected here, only a missing tag.
                    ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (shaiXuanJiMiaoData != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        intent.putExtra("jimiao_id", shaiXuanJiMiaoData.id);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }

                    break;
                case R.id.biaozhuntizhong_txt:
                    ShaiXuanJiMiaoData shaiXuanJiMiaoData1 = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    // Requires a breed tag whose id is not "0"; otherwise the jimiaopinzhong_hint
                    // toast is shown.
                    if (shaiXuanJiMiaoData1 != null && !shaiXuanJiMiaoData1.id.equals("0")) {
                        String week = null;
                        if (riling_txt.getTag() != null) {
                            int riling_days = (int) riling_txt.getTag();
                            // The week is the day count divided by 7 rounded up: 14 days gives
                            // "2", 15 days gives "3", and 0 days gives "0"; with no day tag week
                            // stays null.
                            int zhou = riling_days / 7;
                            if (riling_days % 7 == 0) {
                                week = zhou + "";
                            } else {
                                week = (zhou + 1) + "";
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        intent.putExtra("jimiao_id", shaiXuanJiMiaoData1.id);
                        intent.putExtra("jimiao_name", shaiXuanJiMiaoData1.brandname);
                        intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_TIZHONG);
                        // Passed as a String extra, possibly null, alongside the breed and the
                        // BIAOZHUN_TIZHONG type.
                        intent.putExtra("week", week);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }
                    break;
                // Same flow as the body-weight case, differing only in the BIAOZHUN_JINGGUCHANG
                // type.
                case R.id.biaozhunjingguchang_txt:
                    ShaiXuanJiMiaoData shaiXuanJiMiaoData2 = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (shaiXuanJiMiaoData2 != null && !shaiXuanJiMiaoData2.id.equals("0")) {
                        String week = null;
                        if (riling_txt.getTag() != null) {
                            int riling_days = (int) riling_txt.getTag();
                            int zhou = riling_days / 7;
                            if (riling_days % 7 == 0) {
                                week = zhou + "";
                            } else {
                                week = (zhou + 1) + "";
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        intent.putExtra("jimiao_id", shaiXuanJiMiaoData2.id);
                        intent.putExtra("jimiao_name", shaiXuanJiMiaoData2.brandname);
                        intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_JINGGUCHANG);
                        intent.putExtra("week", week);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }

                    break;
                // Same flow again, with the BIAOZHUN_CAISHILIANG type.
                case R.id.biaozhuncaishiliang_txt:
                    ShaiXuanJiMiaoData shaiXuanJiMiaoData3 = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (shaiXuanJiMiaoData3 != null && !shaiXuanJiMiaoData3.id.equals("0")) {
                        String week = null;
                        if (riling_txt.getTag() != null) {
                            int riling_days = (int) riling_txt.getTag();
                            int zhou = riling_days / 7;
                            if (riling_days % 7 == 0) {
                                week = zhou + "";
                            } else {
                                week = (zhou + 1) + "";
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        intent.putExtra("jimiao_id", shaiXuanJiMiaoData3.id);
                        intent.putExtra("jimiao_name", shaiXuanJiMiaoData3.brandname);
                        intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_CAISHILIANG);
                        intent.putExtra("week", week);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //更新存货率
    private void updateCunHuoLv() {
        // Computes the survival rate as stock divided by the placed count times 100, formatted
        // with two decimals, and shows it through the sitaolv string; every missing, zero or
        // unparsable case shows 0.
        String shanglanxiaojishuliang = shanglanxiaojishuliang_edit.getText().toString();
        String shanglanqingnianjishuliang = shanglanqingnianjishuliang_edit.getText().toString();
        String cunlanshuliang = cunlan_shuliang_edit.getText().toString();
        if (!TextUtils.isEmpty(cunlanshuliang)) {
            try {
                int cunlanliang = Integer.valueOf(cunlanshuliang);
                // Both placed counts empty gives 0 without dividing.
                if (TextUtils.isEmpty(shanglanxiaojishuliang) && TextUtils.isEmpty(shanglanqingnianjishuliang)) {
                    sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
                } else {
                    // Both placed counts exactly "0" also gives 0; when only one is empty the
                    // branches below handle it.
                    if (shanglanxiaojishuliang.equals("0") && shanglanqingnianjishuliang.equals("0")) {
                        sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
                    } else {
                        // The young-hen count takes priority over the chick count whenever it is
                        // non-empty and not "0": stock 950 with 1000 young hens shows 95.00, and
                        // the chick count is ignored.
                        if (!TextUtils.isEmpty(shanglanqingnianjishuliang) && !shanglanqingnianjishuliang.equals("0")) {
                            int qingshuliang = Integer.valueOf(shanglanqingnianjishuliang);
                            float cunhuolv = (float) cunlanliang / qingshuliang * 100f;
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            String lv = decimalFormat.format(cunhuolv);
                            sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), lv));
                        } else {
                            // The chick count is used only when the young-hen count is empty or
                            // "0": stock 950 with 500 chicks shows 190.00, since nothing caps the
                            // rate at 100.
                            if (!TextUtils.isEmpty(shanglanxiaojishuliang) && !shanglanxiaojishuliang.equals("0")) {
                                int xiaoshuliang = Integer.valueOf(shanglanxiaojishuliang);
                                float cunhuolv = (float) cunlanliang / xiaoshuliang * 100f;
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                String lv = decimalFormat.format(cunhuolv);
                                sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), lv));
                            } else {
                                sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as non-numeric text or a value beyond int range, falls back
                // to 0.
                sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
            }
        } else {
            // An empty stock count shows 0 whatever the placed counts are.
            sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
        }

    }

    //更新产蛋率
    private void updateChanDanLv() {
        // Computes the laying rate as eggs divided by stock times 100, where eggs are the spec's
        // digits times the box count, and writes it into chandanlv_edit, which is also the text
        // sent as eggrate.
        String guigeStr = baozhuangguige_edit.getText().toString();
        String xiangshuliang = xiang_kuang_shuliang_edit.getText().toString();
        String cunlan_shu_liang = cunlan_shuliang_edit.getText().toString();
        // Any of the three inputs empty clears the rate field, so an empty string is what gets
        // sent.
        if (TextUtils.isEmpty(guigeStr) || TextUtils.isEmpty(xiangshuliang) || TextUtils.isEmpty(cunlan_shu_liang)) {
            chandanlv_edit.setText("");
        } else {
            try {
                String guigeshu = "";
                // Every digit in the spec label is concatenated in order, ignoring other
                // characters, so a label "30" gives 30 but a label "2x15" gives 215.
                for (int i = 0; i < guigeStr.length(); i++) {
                    if (guigeStr.charAt(i) >= '0' && guigeStr.charAt(i) <= '9') {
                        guigeshu = guigeshu + guigeStr.charAt(i);
                    }
                }
                // Example: spec digits 30 and 20 boxes give 600 eggs; with stock 1000 the rate is
                // 600 / 1000 * 100 = 60.00.
                int danshu = Integer.valueOf(guigeshu) * Integer.valueOf(xiangshuliang);
                int cunlan_shuliang = Integer.valueOf(cunlan_shu_liang);
                float chandanlv = (float) danshu / cunlan_shuliang * 100f;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String lv = decimalFormat.format(chandanlv);
                chandanlv_edit.setText(lv);
            } catch (Exception e) {
                // A label with no digits makes Integer.valueOf fail on an empty string, and the
                // field is cleared.
                chandanlv_edit.setText("");
            }
        }
    }

    //更新破蛋率
    private void updateCiDanLv() {
        // Computes the broken-egg rate as broken count divided by the egg total times 100, shown
        // through the pokelv string; missing input or a parse failure shows 0.
        String guigeStr = baozhuangguige_edit.getText().toString();
        String xiangshuliang = xiang_kuang_shuliang_edit.getText().toString();
        String pokeshuliang = poke_shuliang_edit.getText().toString();
        if (TextUtils.isEmpty(guigeStr) || TextUtils.isEmpty(xiangshuliang) || TextUtils.isEmpty(pokeshuliang)) {
            pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), "0"));
        } else {
            try {
                // Uses the same digit concatenation of the spec label as updateChanDanLv, so both
                // rates share one egg total.
                String guigeshu = "";
                for (int i = 0; i < guigeStr.length(); i++) {
                    if (guigeStr.charAt(i) >= '0' && guigeStr.charAt(i) <= '9') {
                        guigeshu = guigeshu + guigeStr.charAt(i);
                    }
                }
                int dansumin = Integer.valueOf(guigeshu) * Integer.valueOf(xiangshuliang);
                int pokeshu = Integer.valueOf(pokeshuliang);
                // Example: spec digits 30 and 20 boxes give 600 eggs; 6 broken eggs give 6 / 600 *
                // 100 = 1.00.
                float pokelv = (float) pokeshu / dansumin * 100f;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String lv = decimalFormat.format(pokelv);
                pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), lv));
            } catch (Exception e) {
                pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), "0"));
            }
        }
    }

    /**
     * Handles the egg-collection section: spec dialog, standard laying-rate screen, and the egg
     * supplier list, detail and rating screens.
     */
    private View.OnClickListener jidanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.baozhuangguige_xiala:
                    baoGuiGeDataUtil.showGuiGeDialog(mContext);
                    break;
                // Same breed check and week rounding as the stock-section standard buttons, with
                // the BIAOZHUN_CHANDANLV type.
                case R.id.biaozhunchandanlv_txt:
                    ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (shaiXuanJiMiaoData != null && !shaiXuanJiMiaoData.id.equals("0")) {
                        String week = null;
                        if (riling_txt.getTag() != null) {
                            int riling_days = (int) riling_txt.getTag();
                            int zhou = riling_days / 7;
                            if (riling_days % 7 == 0) {
                                week = zhou + "";
                            } else {
                                week = (zhou + 1) + "";
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        intent.putExtra("jimiao_id", shaiXuanJiMiaoData.id);
                        intent.putExtra("jimiao_name", shaiXuanJiMiaoData.brandname);
                        intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_CHANDANLV);
                        intent.putExtra("week", week);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }
                    break;
                // Opens the supplier screen with type 3 for the egg supplier when one with an id
                // other than "0" is set; otherwise the tap does nothing, with no toast.
                case R.id.chakan_danshang_pingjia:
                    GongYingShangData gongYingShangData = (GongYingShangData) danshang_edit.getTag();
                    if (gongYingShangData != null && !gongYingShangData.id.equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("category", "egg");
                        intent.putExtra("gongyingshang_data", gongYingShangData);
                        ((Activity) mContext).startActivity(intent);
                    }
                    break;
                // Opens the supplier list for a result under GONGYINGSHANG_DANSHANG_REQUESTCODE;
                // showDanshang is the method in this class that puts a chosen egg supplier into
                // the form.
                case R.id.danshang_xiala:
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityGongYingShang.class);
                    intent.putExtra("type", "egg");
                    intent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(intent, GONGYINGSHANG_DANSHANG_REQUESTCODE);
                    break;
                // Tapping the name opens the same screen as the rating link but with type 4.
                case R.id.danshang_edit:
                    GongYingShangData gongYingShangData1 = (GongYingShangData) danshang_edit.getTag();
                    if (gongYingShangData1 != null && !gongYingShangData1.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("category", "egg");
                        intent1.putExtra("gongyingshang_data", gongYingShangData1);
                        ((Activity) mContext).startActivity(intent1);

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the materials section. For each supplier category the arrow opens the list for a
     * result under its own request code and category string, the name opens the supplier screen
     * with type 4, and the rating link opens it with type 3; those last two need a tag whose id is
     * not "0".
     */
    private View.OnClickListener yongLiaoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The feed brand uses an in-place dialog instead of a separate screen.
                case R.id.siliaopinpai_xiala:
                    siLiaoDataUtil.showSiLiaoDialog(mContext);
                    break;
                // The category string sent as "type" here ("corn", "bean", "shifen", "fupi",
                // "vaccine") is the same value later sent as "category" to the detail screens for
                // that row.
                case R.id.yumigongyingshang_xiala:
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityGongYingShang.class);
                    intent.putExtra("type", "corn");
                    intent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(intent, GONGYINGSHANG_YUMI_REQUESTCODE);
                    break;
                case R.id.yumigongyingshang_edit:
                    GongYingShangData gongYingShangData2 = (GongYingShangData) yumigongyingshang_edit.getTag();
                    if (gongYingShangData2 != null && !gongYingShangData2.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("category", "corn");
                        intent1.putExtra("gongyingshang_data", gongYingShangData2);
                        ((Activity) mContext).startActivity(intent1);

                    }
                    break;
                case R.id.yumigongyingshang_pingjia:
                    GongYingShangData gongYingShangData3 = (GongYingShangData) yumigongyingshang_edit.getTag();
                    if (gongYingShangData3 != null && !gongYingShangData3.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 3);
                        intent1.putExtra("category", "corn");
                        intent1.putExtra("gongyingshang_data", gongYingShangData3);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.doupogongyingshang_xiala:
                    Intent intent2 = new Intent();
                    intent2.setClass(mContext, ActivityGongYingShang.class);
                    intent2.putExtra("type", "bean");
                    intent2.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(intent2, GONGYINGSHANG_DOUPO_REQUESTCODE);
                    break;
                case R.id.doupogongyingshang_edit:
                    GongYingShangData gongYingShangData4 = (GongYingShangData) doupogongyingshang_edit.getTag();
                    if (gongYingShangData4 != null && !gongYingShangData4.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("category", "bean");
                        intent1.putExtra("gongyingshang_data", gongYingShangData4);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.doupogongyingshang_pingjia:
                    GongYingShangData gongYingShangData5 = (GongYingShangData) doupogongyingshang_edit.getTag();
                    if (gongYingShangData5 != null && !gongYingShangData5.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 3);
                        intent1.putExtra("category", "bean");
                        intent1.putExtra("gongyingshang_data", gongYingShangData5);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.shifengongyingshang_xiala:
                    Intent intent3 = new Intent();
                    intent3.setClass(mContext, ActivityGongYingShang.class);
                    intent3.putExtra("type", "shifen");
                    intent3.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(intent3, GONGYINGSHANG_SHIFEN_REQUESTCODE);
                    break;
                case R.id.shifengongyingshang_edit:
                    GongYingShangData gongYingShangData6 = (GongYingShangData) shifengongyingshang_edit.getTag();
                    if (gongYingShangData6 != null && !gongYingShangData6.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("category", "shifen");
                        intent1.putExtra("gongyingshang_data", gongYingShangData6);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.shifengongyingshang_pingjia:
                    GongYingShangData gongYingShangData7 = (GongYingShangData) shifengongyingshang_edit.getTag();
                    if (gongYingShangData7 != null && !gongYingShangData7.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 3);
                        intent1.putExtra("category", "shifen");
                        intent1.putExtra("gongyingshang_data", gongYingShangData7);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.fupigongyingshang_xiala:
                    Intent intent4 = new Intent();
                    intent4.setClass(mContext, ActivityGongYingShang.class);
                    intent4.putExtra("type", "fupi");
                    intent4.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(intent4, GONGYINGSHANG_FUPI_REQUESTCODE);
                    break;
                case R.id.fupigongyingshang_edit:
                    GongYingShangData gongYingShangData8 = (GongYingShangData) fupigongyingshang_edit.getTag();
                    if (gongYingShangData8 != null && !gongYingShangData8.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("category", "fupi");
                        intent1.putExtra("gongyingshang_data", gongYingShangData8);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.fupigongyingshang_pingjia:
                    GongYingShangData gongYingShangData9 = (GongYingShangData) fupigongyingshang_edit.getTag();
                    if (gongYingShangData9 != null && !gongYingShangData9.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 3);
                        intent1.putExtra("category", "fupi");
                        intent1.putExtra("gongyingshang_data", gongYingShangData9);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.yimiaogongyingshang_xiala:
                    Intent intent5 = new Intent();
                    intent5.setClass(mContext, ActivityGongYingShang.class);
                    intent5.putExtra("type", "vaccine");
                    intent5.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(intent5, GONGYINGSHANG_YIMIAO_REQUESTCODE);
                    break;
                case R.id.yimiaogongyingshang_edit:
                    GongYingShangData gongYingShangData10 = (GongYingShangData) yimiaogongyingshang_edit.getTag();
                    if (gongYingShangData10 != null && !gongYingShangData10.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 4);
                        intent1.putExtra("category", "vaccine");
                        intent1.putExtra("gongyingshang_data", gongYingShangData10);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                case R.id.yimiaogongyingshang_pingjia:
                    GongYingShangData gongYingShangData11 = (GongYingShangData) yimiaogongyingshang_edit.getTag();
                    if (gongYingShangData11 != null && !gongYingShangData11.id.equals("0")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent1.putExtra("type", 3);
                        intent1.putExtra("category", "vaccine");
                        intent1.putExtra("gongyingshang_data", gongYingShangData11);
                        ((Activity) mContext).startActivity(intent1);
                    }
                    break;
                // The technician dialog callback set up in initJiShuYuanDataUtil fills
                // jishuyuan_edit.
                case R.id.jishuyuan_xiala:
                    jiShuYuanDataUtil.showJiShuYuanDialog(mContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the stock section into jiSheData; text fields are sent exactly as typed, empty
     * strings included, and each flag becomes "1" or "0".
     */
    private void getCunLanData(PostJiSheData jiSheData) {
        jiSheData.coopname = jishemingcheng_edit.getText().toString();

        // With no breed tag both cbrandid and ccompanyid stay unset; a tag with an empty company
        // id sets only cbrandid.
        ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
        if (shaiXuanJiMiaoData != null) {
            jiSheData.cbrandid = shaiXuanJiMiaoData.id;
            if (!TextUtils.isEmpty(shaiXuanJiMiaoData.ccompanyid)) {
                jiSheData.ccompanyid = shaiXuanJiMiaoData.ccompanyid;
            }
        }

        jiSheData.iscbrandid = jimiaopinzhong_checkbox.isChecked() ? "1" : "0";

        // outtime is the displayed date text, not the seconds value loaded from mCoopData.outtime.
        jiSheData.outtime = chukeriqi_edit.getText().toString();
        jiSheData.isouttime = chukeriqi_checkbox.isChecked() ? "1" : "0";

        jiSheData.upxamount = shanglanxiaojishuliang_edit.getText().toString();
        jiSheData.isupxamount = shanglanxiaojishu_checkbox.isChecked() ? "1" : "0";

        jiSheData.upqamount = shanglanqingnianjishuliang_edit.getText().toString();
        jiSheData.isupqamount = shanglanqingnianji_checkbox.isChecked() ? "1" : "0";

        jiSheData.amount = cunlan_shuliang_edit.getText().toString();
        jiSheData.isamount = cunlanzhishu_checkbox.isChecked() ? "1" : "0";

        jiSheData.bodyweight = tizhong_edit.getText().toString();
        jiSheData.isbodyweight = tizhong_checkbox.isChecked() ? "1" : "0";

        jiSheData.shinbone = jingguchang_edit.getText().toString();
        jiSheData.isshinbone = jingguchang_checkbox.isChecked() ? "1" : "0";

        jiSheData.feed = caishiliang_edit.getText().toString();
        jiSheData.isfeed = caishiliang_checkbox.isChecked() ? "1" : "0";

        jiSheData.maose = maose_edit.getText().toString();
        jiSheData.ismaose = maose_checkbox.isChecked() ? "1" : "0";

        jiSheData.faeces = fenbian_edit.getText().toString();
        jiSheData.isfaeces = fenbian_checkbox.isChecked() ? "1" : "0";
    }

    /**
     * Copies the egg-collection section into jiSheData; every radio group maps its checked button
     * to a code and sends null when none is checked.
     */
    private void getJiDanData(PostJiSheData jiSheData) {
        //包装形式
        jiSheData.packtype = baozhuang_xingshi_radiogroup.getCheckedRadioButtonId() == R.id.xiangzhuang_radiobtn ? "1" :
                baozhuang_xingshi_radiogroup.getCheckedRadioButtonId() == R.id.kuangzhuang_radiobtn ? "2" : null;
        jiSheData.ispacktype = baozhuangxingshi_checkbox.isChecked() ? "1" : "0";

        //包装规格
        GuiGeData guiGeData = (GuiGeData) baozhuangguige_edit.getTag();
        // packoption is sent only when a spec tag exists; the spec text itself is not sent.
        if (guiGeData != null) {
            jiSheData.packoption = guiGeData.id;
        }
        jiSheData.ispackoption = baozhuangguige_checkbox.isChecked() ? "1" : "0";

        //净重
        jiSheData.weight = jingzhong_edit.getText().toString();
        jiSheData.isweight = danzhong_checkbox.isChecked() ? "1" : "0";

        //箱/框数量
        jiSheData.packnum = xiang_kuang_shuliang_edit.getText().toString();
        jiSheData.ispacknum = chandanshuliang_checkbox.isChecked() ? "1" : "0";

        //产蛋率
        jiSheData.eggrate = chandanlv_edit.getText().toString();
        // eggrate was taken from chandanlv_edit just above, so it is whatever updateChanDanLv last
        // produced, possibly empty.
        jiSheData.iseggrate = chandanlv_checkbox.isChecked() ? "1" : "0";

        //破蛋数量
        jiSheData.badnum = poke_shuliang_edit.getText().toString();
        jiSheData.isbadnum = pokelv_checkbox.isChecked() ? "1" : "0";

        // Yes maps to "1", no to "0"; packquality and packbottom below map their two buttons to
        // "1" and "2" in the same way.
        jiSheData.isred = shifouhongxin_radiogroup.getCheckedRadioButtonId() == R.id.yes_radiobtn ? "1" :
                shifouhongxin_radiogroup.getCheckedRadioButtonId() == R.id.no_radiobtn ? "0" : null;
        jiSheData.isisred = shifouhongxin_checkbox.isChecked() ? "1" : "0";

        jiSheData.packquality = baozhuangpinzhi_radiogroup.getCheckedRadioButtonId() == R.id.jingzhuang_radiobtn ? "1" :
                baozhuangpinzhi_radiogroup.getCheckedRadioButtonId() == R.id.puzhuang_radiobtn ? "2" : null;
        jiSheData.ispackquality = baozhuangpinzhi_checkbox.isChecked() ? "1" : "0";

        jiSheData.packbottom = baozhuangtuodi_radiogroup.getCheckedRadioButtonId() == R.id.fangshui_radiobtn ? "1" :
                baozhuangtuodi_radiogroup.getCheckedRadioButtonId() == R.id.putuo_radiobtn ? "2" : null;
        jiSheData.ispackbottom = baozhuangtuodi_checkbox.isChecked() ? "1" : "0";

        GongYingShangData danShangData = (GongYingShangData) danshang_edit.getTag();
        jiSheData.eggmerchid = danShangData != null ? danShangData.id : null;
        jiSheData.iseggmerchid = danshang_checkbox.isChecked() ? "1" : "0";
    }

    /**
     * Copies the materials section into jiSheData; a supplier or technician row with no tag sends
     * a null id.
     */
    private void getYongLiaoData(PostJiSheData jiSheData) {
        //饲料
        ShaiXuanSiLiaoData siLiaoData = (ShaiXuanSiLiaoData) siliaopinpai_edit.getTag();
        // fcompanyid comes from the feed tag whenever one exists, while fodderid is set only when
        // the tag's fodderid is non-empty.
        if (siLiaoData != null) {
            jiSheData.fcompanyid = siLiaoData.fcompanyid;
            if (!TextUtils.isEmpty(siLiaoData.fodderid)) {
                jiSheData.fodderid = siLiaoData.fodderid;
            }
        }

        jiSheData.isfodderid = siliaopinpai_checkbox.isChecked() ? "1" : "0";

        //玉米
        GongYingShangData yuMiData = (GongYingShangData) yumigongyingshang_edit.getTag();
        jiSheData.cornmerchid = yuMiData != null ? yuMiData.id : null;
        jiSheData.iscornmerchid = yumigongyingshang_checkbox.isChecked() ? "1" : "0";

        //豆粕
        GongYingShangData DouPoData = (GongYingShangData) doupogongyingshang_edit.getTag();
        jiSheData.beanmerchid = DouPoData != null ? DouPoData.id : null;
        jiSheData.isbeanmerchid = doupogongyingshang_checkbox.isChecked() ? "1" : "0";

        //石粉
        GongYingShangData shiFenData = (GongYingShangData) shifengongyingshang_edit.getTag();
        jiSheData.shifenmerchid = shiFenData != null ? shiFenData.id : null;
        jiSheData.isshifenmerchid = shifengongyingshang_checkbox.isChecked() ? "1" : "0";

        //麸皮
        GongYingShangData fuPiData = (GongYingShangData) fupigongyingshang_edit.getTag();
        jiSheData.fupimerchid = fuPiData != null ? fuPiData.id : null;
        jiSheData.isfupimerchid = fupigongyingshang_checkbox.isChecked() ? "1" : "0";

        //疫苗
        GongYingShangData yiMiaoData = (GongYingShangData) yimiaogongyingshang_edit.getTag();
        jiSheData.vaccinemerchid = yiMiaoData != null ? yiMiaoData.id : null;
        jiSheData.isvaccinemerchid = yimiaogongyingshang_checkbox.isChecked() ? "1" : "0";

        //技术员
        JiShuYuanData jiShuYuanData = (JiShuYuanData) jishuyuan_edit.getTag();
        jiSheData.techid = jiShuYuanData != null ? jiShuYuanData.id : null;
        jiSheData.istechid = jishuyuan_checkbox.isChecked() ? "1" : "0";

    }

    /**
     * Uploads local pictures in one multipart request, then calls commitJiShe with the remote URLs
     * and the returned URL joined by "|". Only the first three local paths become the parts file,
     * file1 and file2, and parts with no path are passed as null.
     */
    private void uploadImage(boolean is_finish, ArrayList<String> localArray) {
        ((BaseActivity) mContext).startProgressDialog(mContext);
        // A new Retrofit client and HttpInterface are built on every call; commitJiShe does the
        // same.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://salesapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        MultipartBody.Part file = null;
        MultipartBody.Part file1 = null;
        MultipartBody.Part file2 = null;

        // The index picks the part name: path 0 goes to "file", 1 to "file1", 2 to "file2", all
        // sent as image/jpeg whatever the actual file type.
        for (int i = 0; i < localArray.size(); i++) {
            if (i == 0) {
                File imageFile = new File(localArray.get(i));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), imageFile);
                file = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
            } else if (i == 1) {
                File imageFile = new File(localArray.get(i));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), imageFile);
                file1 = MultipartBody.Part.createFormData("file1", imageFile.getName(), requestFile);
            } else if (i == 2) {
                File imageFile = new File(localArray.get(i));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), imageFile);
                file2 = MultipartBody.Part.createFormData("file2", imageFile.getName(), requestFile);
            }
        }

        // The "service" form field names the server method App.Member.UploadImage, sent as plain
        // text.
        RequestBody service =
                RequestBody.create(MediaType.parse("text/plain"), "App.Member.UploadImage");

        Call<HttpDataBean> call = httpInterface.updateImage(
                service, file, file1, file2);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Success needs both an HTTP body with ret 200 and data.code 1; only then is the
                // form submitted.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // Rebuilds the remote part from imageUrlArray, adding "|" after each URL,
                        // then appends data.url, so one existing URL u1 plus the upload gives
                        // "u1|" followed by the returned url.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String url = imageUrlArray.get(i);
                            if (url.startsWith("http")) {
                                stringBuilder.append(url);
                                stringBuilder.append("|");
                            }
                        }
                        stringBuilder.append(response.body().data.url);

                        // The progress dialog started above is not stopped here; commitJiShe
                        // starts its own and its callback stops it.
                        commitJiShe(stringBuilder.toString(), is_finish);
                    } else {
                        ((BaseActivity) mContext).stopProgressDialog();
                        // A server-side failure code stops the dialog and shows data.msg; nothing
                        // is submitted.
                        CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    ((BaseActivity) mContext).stopProgressDialog();
                    // Without a usable body the toast falls back from the body's msg to the HTTP
                    // status message.
                    CommonUtils.showToast(mContext, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                ((BaseActivity) mContext).stopProgressDialog();
                // Network or conversion failures show the Throwable's text and stop without
                // submitting.
                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds a PostJiSheData from all three sections, then sends it with the picture string to
     * App.Member.AddClientCoop; pics is null, a "|"-joined URL list, or the list produced by
     * uploadImage.
     */
    private void commitJiShe(String pics, boolean is_finish) {
        // The three getters fill one shared object in turn; each sets only its own section's
        // fields.
        PostJiSheData jiSheData = new PostJiSheData();
        getCunLanData(jiSheData);
        getJiDanData(jiSheData);
        getYongLiaoData(jiSheData);

        ((BaseActivity) mContext).startProgressDialog(mContext);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://salesapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Besides the form fields the request carries the manager id from CommonUtils, the client
        // id from mKeHuData and the coop id from mCoopData, in this fixed argument order.
        Call<HttpDataBean> call = httpInterface.addJiShe("App.Member.AddClientCoop", CommonUtils.getGuanLiYuanUserID(mContext), mKeHuData.id, mCoopData.id,
                jiSheData.coopname, jiSheData.cbrandid, jiSheData.iscbrandid, jiSheData.ccompanyid, jiSheData.outtime, jiSheData.isouttime,
                jiSheData.upxamount, jiSheData.isupxamount, jiSheData.upqamount, jiSheData.isupqamount, jiSheData.amount, jiSheData.isamount,
                jiSheData.bodyweight, jiSheData.isbodyweight, jiSheData.shinbone, jiSheData.isshinbone, jiSheData.feed, jiSheData.isfeed,
                jiSheData.maose, jiSheData.ismaose, jiSheData.faeces, jiSheData.isfaeces, jiSheData.packtype, jiSheData.ispacktype,
                jiSheData.packoption, jiSheData.ispackoption, jiSheData.weight, jiSheData.isweight, jiSheData.packnum, jiSheData.ispacknum,
                jiSheData.eggrate, jiSheData.iseggrate, jiSheData.badnum, jiSheData.isbadnum, jiSheData.isred, jiSheData.isisred,
                jiSheData.packquality, jiSheData.ispackquality, jiSheData.packbottom, jiSheData.ispackbottom, jiSheData.eggmerchid,
                jiSheData.iseggmerchid, jiSheData.fcompanyid, jiSheData.fodderid, jiSheData.isfodderid, jiSheData.cornmerchid,
                jiSheData.iscornmerchid, jiSheData.beanmerchid, jiSheData.isbeanmerchid, jiSheData.shifenmerchid,
                jiSheData.isshifenmerchid, jiSheData.fupimerchid, jiSheData.isfupimerchid, jiSheData.vaccinemerchid,
                jiSheData.isvaccinemerchid, jiSheData.techid, jiSheData.istechid, pics);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                ((BaseActivity) mContext).stopProgressDialog();
                // A response without a body stops after a toast of the HTTP message.
                if (response.body() == null) {
                    CommonUtils.showToast(mContext, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(mContext, mContext.getString(R.string.edt_jishe_success), Toast.LENGTH_SHORT);
                        // After a successful save an EventBus event of type
                        // TYPE_UPDATE_LOCATION_CLIENT is posted, for whichever screens subscribe
                        // to it.
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_LOCATION_CLIENT);
                        EventBus.getDefault().post(messageEvent);
                        // Only the jixu path continues: the form switches to the edit button row
                        // so later saves go through edit_commit, and the listener is told to add
                        // another form.
                        if (!is_finish) {
                            xinzeng_bottom_layout.setVisibility(View.GONE);
                            edit_bottom_layout.setVisibility(View.VISIBLE);
                            zengJiaJisheInterface.zengjia_jishe();
                        }
                    } else {
                        // ret 200 with a data.code other than 1 shows data.msg; any other ret
                        // shows the body's msg.
                        CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(mContext, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                ((BaseActivity) mContext).stopProgressDialog();
                // Network failures stop the dialog and show the Throwable's text.
                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private boolean getPermission() {
        // When camera or storage permission is missing it requests both with request code 1 and
        // returns false, so the caller stops; the user has to tap the add cell again once
        // permission is granted.
        if (!EasyPermissions.hasPermissions(mContext, permissions)) {
            EasyPermissions.requestPermissions((Activity) mContext, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }
        return true;
    }

    /**
     * Opens the gallery picker in multiple-selection mode with camera capture, no crop and no
     * compression; the result goes back to the activity under PictureConfig.CHOOSE_REQUEST.
     */
    private GridHttpImageAdapter.onAddPicClickListener onAddPicClickListener = new GridHttpImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            if (!getPermission()) {
                return;
            }
            // maxSelectNum is 3 minus the pictures already present, so with one picture at most
            // two more can be chosen, keeping the total within the three upload parts.
            PictureSelector.create((Activity) mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .minSelectNum(1)
                    .maxSelectNum(3 - imageUrlArray.size())
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(false)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .minimumCompressSize(200)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * Puts a chosen egg supplier into the form: the real name is shown and the object is kept in
     * the tag for getJiDanData and the detail screens.
     */
    @Override
    public void showDanshang(GongYingShangData gongYingShangData) {
        danshang_edit.setText(gongYingShangData.realname);
        danshang_edit.setTag(gongYingShangData);
    }

    /**
     * Same for the corn supplier; getYongLiaoData later sends the tag's id as cornmerchid.
     */
    @Override
    public void showYuMi(GongYingShangData gongYingShangData) {
        yumigongyingshang_edit.setText(gongYingShangData.realname);
        yumigongyingshang_edit.setTag(gongYingShangData);
    }

    /**
     * Same for the soybean meal supplier, sent as beanmerchid.
     */
    @Override
    public void showDouPo(GongYingShangData gongYingShangData) {
        doupogongyingshang_edit.setText(gongYingShangData.realname);
        doupogongyingshang_edit.setTag(gongYingShangData);
    }

    /**
     * Same for the stone powder supplier, sent as shifenmerchid.
     */
    @Override
    public void showShiFen(GongYingShangData gongYingShangData) {
        shifengongyingshang_edit.setText(gongYingShangData.realname);
        shifengongyingshang_edit.setTag(gongYingShangData);
    }

    /**
     * Same for the bran supplier, sent as fupimerchid.
     */
    @Override
    public void showFuPi(GongYingShangData gongYingShangData) {
        fupigongyingshang_edit.setText(gongYingShangData.realname);
        fupigongyingshang_edit.setTag(gongYingShangData);
    }

    /**
     * Same for the vaccine supplier, sent as vaccinemerchid.
     */
    @Override
    public void showYiMiao(GongYingShangData gongYingShangData) {
        yimiaogongyingshang_edit.setText(gongYingShangData.realname);
        yimiaogongyingshang_edit.setTag(gongYingShangData);
    }

    /**
     * Callback for the host, run by commitJiShe only after a successful save started from the jixu
     * button.
     */
    public interface ZengJiaJisheInterface {
        void zengjia_jishe();
    }
}
