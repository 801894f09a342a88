/*
 * Builds one form view for entering a record in three sections, collects its fields and sends them
 * to a remote service. The constructor prepares four picker helpers and a date picker. newView
 * inflates the layout, finds every widget and attaches listeners. Picked objects are kept as view
 * tags, and getCunLanData, getJiDanData and getYongLiaoData read those tags into a PostJiSheData
 * when the form is submitted. A submit first uploads the selected images if there are any, then
 * posts every field with the returned image URL, and keeps the server-assigned coopid for later
 * submits.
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
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrilia.zhushou.ActivityBiaoZhunShuJu;
import com.pelrilia.zhushou.ActivityGongYingShang;
import com.pelrilia.zhushou.ActivityGongYingShangXinXiEdit;
import com.pelrilia.zhushou.adapter.GridLocalImageAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiMiaoData;
import com.pelrilia.zhushou.databean.JiShuYuanData;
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
import com.alviria.kanjihui.view.CustomProgressDialog;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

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
 * Fills in the supplier results through the show... overrides at the end of the class. Uses
 * request codes and callbacks inherited from BaseJiSheUtil. The context passed in must be a
 * BaseActivity, because the progress dialog and every startActivityForResult call cast mContext to
 * it.
 */
public class NewJiSheUtil extends BaseJiSheUtil {
    /**
     * Submit modes passed from the button handler through uploadImage into commitJiShe, where they
     * pick what happens after a successful save. FINISH comes from the finish button, XINZENG from
     * the continue button and UPDATE from the edit commit button.
     */
    private static final int WANCHENG_FINISH = 1;
    private static final int WANCHENG_XINZENG = 2;
    private static final int WANCHENG_UPDATE = 3;
    /**
     * Cast to Activity and BaseActivity in many places, so it must be a BaseActivity and not an
     * application context.
     */
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Free-text inputs. The quantity fields are parsed as whole numbers by the rate calculators,
     * so a value that is not a whole number makes that rate show "0" or become empty.
     */
    private EditText jishemingcheng_edit, jingzhong_edit, xiang_kuang_shuliang_edit,
            mei_shuliang_edit, chandanlv_edit, poke_shuliang_edit, shanglanxiaojishuliang_edit,
            shanglanqingnianjishuliang_edit, cunlan_shuliang_edit, tizhong_edit,
            jingguchang_edit, caishiliang_edit, maose_edit, fenbian_edit;

    /**
     * Several of these views also carry a selected data object in their tag. jimiaopinzhong_txt,
     * baozhuangguige_edit, siliaopinpai_edit, jishuyuan_edit, danshang_edit and the supplier edits
     * hold it, and riling_txt holds a day count. The get...Data methods and the click handlers
     * read these tags.
     */
    private TextView jimiaopinzhong_txt, chukeriqi_edit, riling_txt, sitaolv_txt, biaozhuntizhong_txt,
            biaozhunjingguchang_txt, biaozhuncaishiliang_txt, siliaopinpai_edit, yumigongyingshang_edit,
            yumigongyingshang_pingjia, doupogongyingshang_pingjia, doupogongyingshang_edit,
            shifengongyingshang_edit, fupigongyingshang_edit, danshang_edit, chakan_danshang_pingjia,
            shifengongyingshang_pingjia, fupigongyingshang_pingjia, yimiaogongyingshang_edit,
            yimiaogongyingshang_pingjia, jishuyuan_edit, biaozhunchandanlv_txt, pokelv_txt,
            baozhuangguige_edit;

    private Button finish, jixu, edit_commit;
    private ImageView jimiaopinzhong_xiala, yumigongyingshang_xiala, doupogongyingshang_xiala,
            shifengongyingshang_xiala, fupigongyingshang_xiala, danshang_xiala, jishuyuan_xiala,
            yimiaogongyingshang_xiala, siliaopinpai_xiala, baozhuangguige_xiala;

    private CheckBox jimiaopinzhong_checkbox, chukeriqi_checkbox, shanglanxiaojishu_checkbox,
            shanglanqingnianji_checkbox, cunlanzhishu_checkbox, tizhong_checkbox, jingguchang_checkbox,
            caishiliang_checkbox, maose_checkbox, fenbian_checkbox, danzhong_checkbox, chandanshuliang_checkbox,
            chandanlv_checkbox, pokelv_checkbox, baozhuangxingshi_checkbox,
            baozhuangguige_checkbox, baozhuangpinzhi_checkbox, baozhuangtuodi_checkbox,
            shifouhongxin_checkbox, danshang_checkbox, doupogongyingshang_checkbox,
            shifengongyingshang_checkbox, fupigongyingshang_checkbox, yimiaogongyingshang_checkbox,
            jishuyuan_checkbox, yumigongyingshang_checkbox, siliaopinpai_checkbox;

    /**
     * Single date picker used for chukeriqi_edit. Its callback also fills riling_txt with the day
     * count from the chosen date to today.
     */
    private CustomDatePicker chushengriqi_datePicker;
    private RadioGroup baozhuangtuodi_radiogroup, baozhuang_xingshi_radiogroup,
            shifouhongxin_radiogroup, baozhuangpinzhi_radiogroup;
    /**
     * Only one of the two bar layouts is visible at a time. The new-entry bar shows first, and it
     * switches to the edit bar after a successful continue submit, so later saves from this view
     * go through edit_commit.
     */
    private LinearLayout xinzeng_bottom_layout, edit_bottom_layout;


    /**
     * Value 1 relabels the finish button. In commitJiShe, 0 takes the add branch and any other
     * value takes the edit branch.
     */
    private int mType;
    /**
     * cid is the customer id from the constructor and is sent on every save. coopid starts null
     * and is overwritten from the server response after a successful save, so later submits from
     * the same view send it back.
     */
    private String cid, coopid;
    private CustomProgressDialog progressDialog;


    /**
     * Host callbacks run after a successful save. They must be set through the setter before any
     * submit that can reach them: finish when mType is 0, or continue in either mode.
     */
    private ZengJiaJisheInterface zengJiaJisheInterface;

    /**
     * Picker helper; its selection callback writes the chosen item into jimiaopinzhong_txt's text
     * and tag.
     */
    private GetJiMiaoDataUtil jiMiaoDataUtil;

    /**
     * Picker helper; its selection callback writes into baozhuangguige_edit, and that edit's text
     * change then recomputes both rates.
     */
    private GetBaoGuiGeDataUtil baoGuiGeDataUtil;

    /**
     * Picker helper; its selection callback writes the chosen item into siliaopinpai_edit's text
     * and tag.
     */
    private GetSiLiaoDataUtil siLiaoDataUtil;

    /**
     * Picker helper; its selection callback writes the chosen item into jishuyuan_edit's text and
     * tag.
     */
    private GetJiShuYuanDataUtil jiShuYuanDataUtil;

    /**
     * The host implements this. zengjia_finish runs after a finish save in add mode. zengjia_jishe
     * runs after any successful continue save.
     */
    public interface ZengJiaJisheInterface {
        void zengjia_finish();

        void zengjia_jishe();
    }

    /**
     * Must be called before the user can submit, because commitJiShe calls the stored interface
     * without a null check.
     */
    public void setZengJiaJisheInterface(ZengJiaJisheInterface zengJiaJisheInterface) {
        this.zengJiaJisheInterface = zengJiaJisheInterface;
    }

    /**
     * Registers the selection callback before any dialog is shown. The helper is built with the
     * argument "1", and its data-list callback is left empty.
     */
    private void initJiMiaoDateUtil() {
        jiMiaoDataUtil = new GetJiMiaoDataUtil("1");
        GetJiMiaoDataUtil.SelectJiMiaoInterface selectJiMiaoInterface = new GetJiMiaoDataUtil.SelectJiMiaoInterface() {
            @Override
            public void selectJiMiaoData(ShaiXuanJiMiaoData jiMiaoData) {
                String show_txt;
                // When the selection has no ccompanyid only the brand name is shown; otherwise the
                // text is brand name, "+", then company name, for example "A+B".
                if (TextUtils.isEmpty(jiMiaoData.ccompanyid)) {
                    show_txt = jiMiaoData.brandname;
                } else {
                    show_txt = jiMiaoData.brandname + "+" + jiMiaoData.companyname;
                }

                jimiaopinzhong_txt.setText(show_txt);
                // The tag is the single source for the later standard-data screens and for
                // cbrandid and ccompanyid in getCunLanData; the shown text is never read back.
                jimiaopinzhong_txt.setTag(jiMiaoData);
            }

            // Only single selections are used here, so the list callback does nothing.
            @Override
            public void getJiMiaoData(ArrayList<JiMiaoData> jiMiaoDatas) {

            }
        };

        jiMiaoDataUtil.setSelectJiMiaoInterface(selectJiMiaoInterface);
    }

    /**
     * Must run after mContext is set, because the picker is built with it. The constructor keeps
     * that order.
     */
    private void initDatePicker() {
        // The selectable range runs from the start of 2000 to the moment the picker is built. A
        // view kept open across midnight therefore cannot pick the new day.
        long beginTimestamp = DateFormatUtils.str2Long("2000-01-01", false);
        long endTimestamp = System.currentTimeMillis();

        chushengriqi_datePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Both dates are formatted to day precision before counting, so the time of day
                // does not affect the result. A date picked seven days ago gives 7.
                long biaoZhunRiQi = System.currentTimeMillis();

                try {
                    int totalRiLing = CommonUtils.differentDaysByMillisecond(CommonUtils.timeconverthhmm(timestamp, "yyyy-MM-dd"),
                            CommonUtils.timeconverthhmm(biaoZhunRiQi, "yyyy-MM-dd"));
                    riling_txt.setText(String.format(mContext.getString(R.string.riling1), String.valueOf(totalRiLing)));
                    // Storing the count as an Integer lets the standard-data clicks turn it into a
                    // week number. On a parse failure the tag is not touched and keeps any earlier
                    // value.
                    riling_txt.setTag(totalRiLing);
                } catch (ParseException e) {
                    e.printStackTrace();
                    riling_txt.setText(String.format(mContext.getString(R.string.riling1), "0"));
                }

                // The date text is written whether or not the day count succeeded; getCunLanData
                // later sends it as outtime.
                chukeriqi_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        chushengriqi_datePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        chushengriqi_datePicker.setScrollLoop(false);
        // 不允许滚动动画
        chushengriqi_datePicker.setCanShowAnim(false);
    }

    /**
     * Registers the selection callback for the packaging picker; the list callback is left empty.
     */
    private void initGuiGeDateUtil() {
        baoGuiGeDataUtil = new GetBaoGuiGeDataUtil();

        GetBaoGuiGeDataUtil.SelectGuiGeInterface selectGuiGeInterface = new GetBaoGuiGeDataUtil.SelectGuiGeInterface() {

            @Override
            public void selectGuiGeData(GuiGeData guiGeData) {
                // Shows the item's total as text. getJiDanData later reads the id from the tag,
                // while the rate calculators pull digits out of this text.
                baozhuangguige_edit.setText(guiGeData.total);
                baozhuangguige_edit.setTag(guiGeData);
            }

            @Override
            public void getGuiGeDatas(ArrayList<GuiGeData> guiGeDatas) {

            }
        };

        baoGuiGeDataUtil.setSelectGuiGeInterface(selectGuiGeInterface);
    }

    /**
     * Registers the feed selection callback. The helper is built with the argument "1", the same
     * as the other brand helper.
     */
    private void initSiLiaoDataUtil() {
        siLiaoDataUtil = new GetSiLiaoDataUtil("1");

        GetSiLiaoDataUtil.SelectSiLiaoInterface selectSiLiaoInterface = new GetSiLiaoDataUtil.SelectSiLiaoInterface() {
            @Override
            public void selectSiLiaoData(ShaiXuanSiLiaoData siLiaoData) {
                String showTxt;
                // With no fodderid only the company name is shown; with one the text is company
                // name, "+", then fodder name.
                if (TextUtils.isEmpty(siLiaoData.fodderid)) {
                    showTxt = siLiaoData.companyname;
                } else {
                    showTxt = siLiaoData.companyname + "+" + siLiaoData.foddername;
                }
                siliaopinpai_edit.setText(showTxt);
                siliaopinpai_edit.setTag(siLiaoData);

            }

            @Override
            public void getSiLiaoData(ArrayList<SiLiaoData> siLiaoDatas) {

            }
        };
        siLiaoDataUtil.setSelectSiLiaoInterface(selectSiLiaoInterface);
    }

    /**
     * Registers the selection callback; this helper has no list callback to fill.
     */
    private void initJiShuYuanDataUtil() {
        jiShuYuanDataUtil = new GetJiShuYuanDataUtil();

        GetJiShuYuanDataUtil.SelectJiShuYuanInterface selectJiShuYuanInterface = new GetJiShuYuanDataUtil.SelectJiShuYuanInterface() {
            @Override
            public void selectJiShuYuanData(JiShuYuanData jiShuYuanData) {
                jishuyuan_edit.setText(jiShuYuanData.realname);
                jishuyuan_edit.setTag(jiShuYuanData);
            }
        };

        jiShuYuanDataUtil.setSelectJiShuYuanInterface(selectJiShuYuanInterface);
    }

    /**
     * Sets the context and inflater before the init helpers run, since initDatePicker needs
     * mContext. No widgets exist yet; newView must be called before any widget field is used.
     */
    public NewJiSheUtil(Context context, String customerId, int type) {
        mType = type;
        mContext = context;
        inflater = LayoutInflater.from(context);
        cid = customerId;

        initJiMiaoDateUtil();
        initDatePicker();
        initGuiGeDateUtil();
        initSiLiaoDataUtil();
        initJiShuYuanDataUtil();
    }

    /**
     * Inflates without a parent, so the caller attaches the view. Each call rebinds every widget
     * field to the new view, so one instance serves only the last view it made.
     */
    public View newView() {
        View newView = inflater.inflate(R.layout.add_jishe_item, null);
        initView(newView);
        return newView;
    }

    // 相册图片变化，更新图库
    public void changePhotoGridData(List<LocalMedia> data) {
        // Replaces the list reference that the submit path and the grid both read, then hands the
        // new list to the adapter. If called before newView, the adapter is still null and only
        // the list is stored.
        selectList = data;
        if (adapter != null) {
            adapter.setDataChange(selectList);
        }
    }

    /**
     * Binds the buttons, then the three form sections in a fixed order.
     */
    private void initView(View view) {
        finish = view.findViewById(R.id.finish);
        jixu = view.findViewById(R.id.jixu);
        edit_commit = view.findViewById(R.id.edit_commit);

        // Only the label changes in this mode; the button still submits with WANCHENG_FINISH.
        if (mType == 1) {
            finish.setText(R.string.tijiao);
        }

        xinzeng_bottom_layout = view.findViewById(R.id.xinzeng_bottom_layout);
        edit_bottom_layout = view.findViewById(R.id.edit_bottom_layout);
        // Every newly inflated view starts with the new-entry bar, whatever mType is.
        xinzeng_bottom_layout.setVisibility(View.VISIBLE);
        edit_bottom_layout.setVisibility(View.GONE);

        finish.setOnClickListener(onClickListener);
        jixu.setOnClickListener(onClickListener);
        edit_commit.setOnClickListener(onClickListener);

        // This must run before initJiDanView, which attaches a watcher to cunlan_shuliang_edit;
        // that field is found here and would still be null otherwise.
        initCunLanView(view);

        initJiDanView(view);

        initYongLiaoView(view);
    }

    /**
     * The three submit buttons share one rule: a name is required, and images go first when any
     * are selected.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.finish: //完成
                    // An empty record name stops the submit with a toast before any network call.
                    if (TextUtils.isEmpty(jishemingcheng_edit.getText().toString())) {
                        CommonUtils.showToast(mContext, R.string.xinzengjishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    // With no images there is nothing to upload, so the record is posted straight
                    // away with a null image URL. Otherwise uploadImage chains into commitJiShe
                    // after a successful upload.
                    if (selectList.size() == 0) {
                        commitJiShe(null, WANCHENG_FINISH);
                    } else {
                        uploadImage(WANCHENG_FINISH);
                    }
                    break;
                case R.id.jixu: //继续
                    if (TextUtils.isEmpty(jishemingcheng_edit.getText().toString())) {
                        CommonUtils.showToast(mContext, R.string.xinzengjishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (selectList.size() == 0) {
                        commitJiShe(null, WANCHENG_XINZENG);
                    } else {
                        uploadImage(WANCHENG_XINZENG);
                    }
                    break;
                case R.id.edit_commit: //更新
                    if (TextUtils.isEmpty(jishemingcheng_edit.getText().toString())) {
                        CommonUtils.showToast(mContext, R.string.xinzengjishe_mingcheng, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (selectList.size() == 0) {
                        commitJiShe(null, WANCHENG_UPDATE);
                    } else {
                        uploadImage(WANCHENG_UPDATE);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the first section. The three standard-value links need a selected item tag, and they
     * pass a week number computed from riling_txt's day tag.
     */
    private View.OnClickListener cunlanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.jimiaopinzhong_txt:
                    // Without a selection only a hint toast appears; otherwise the standard-data
                    // screen opens with just the id and no type extra.
                    ShaiXuanJiMiaoData jiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (jiMiaoData != null) {
                        Intent jimiao_intent = new Intent();
                        jimiao_intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        jimiao_intent.putExtra("jimiao_id", jiMiaoData.id);
                        mContext.startActivity(jimiao_intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.jimiaopinzhong_xiala:
                    jiMiaoDataUtil.showJiMiaoDialog(mContext);
                    break;
                case R.id.chukeriqi_edit:
                    // The picker opens at today's date, formatted to day precision.
                    long now = System.currentTimeMillis();
                    // 日期格式为yyyy-MM-dd
                    chushengriqi_datePicker.show(DateFormatUtils.long2Str(now, false));
                    break;
                case R.id.biaozhunjingguchang_txt:
                    // Sends the item id and name, the shin-length type constant and the week. The
                    // week is null when no date has produced a day tag yet.
                    ShaiXuanJiMiaoData jmData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (jmData != null) {
                        String jimiaoRiling = null;
                        if (riling_txt.getTag() != null) {
                            int riLingRi = (int) riling_txt.getTag();
                            // Rounds the day count up to whole weeks. For example, 14 days gives
                            // 14/7 = 2 with no remainder, so week 2; 15 days gives 2 remainder 1,
                            // so week 3; 0 days gives week 0.
                            int riLingZhou = riLingRi / 7;
                            if (riLingRi % 7 == 0) {
                                jimiaoRiling = String.valueOf(riLingZhou);
                            } else {
                                jimiaoRiling = String.valueOf(riLingZhou + 1);
                            }
                        }

                        Intent jm_intent = new Intent();
                        jm_intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        jm_intent.putExtra("jimiao_id", jmData.id);
                        jm_intent.putExtra("jimiao_name", jmData.brandname);
                        jm_intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_JINGGUCHANG);
                        jm_intent.putExtra("week", jimiaoRiling);
                        mContext.startActivity(jm_intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }

                    break;
                // Same as the other two links, but no "type" extra is added, so the target screen
                // uses its own default for the weight view.
                case R.id.biaozhuntizhong_txt:
                    ShaiXuanJiMiaoData jmData2 = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (jmData2 != null) {
                        String jimiaoRiling = null;
                        if (riling_txt.getTag() != null) {
                            int riLingRi = (int) riling_txt.getTag();
                            int riLingZhou = riLingRi / 7;
                            if (riLingRi % 7 == 0) {
                                jimiaoRiling = String.valueOf(riLingZhou);
                            } else {
                                jimiaoRiling = String.valueOf(riLingZhou + 1);
                            }
                        }

                        Intent jm_intent = new Intent();
                        jm_intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        jm_intent.putExtra("jimiao_id", jmData2.id);
                        jm_intent.putExtra("jimiao_name", jmData2.brandname);
                        jm_intent.putExtra("week", jimiaoRiling);
                        mContext.startActivity(jm_intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }
                    break;
                // Same week rounding as above, with the feed-intake type constant.
                case R.id.biaozhuncaishiliang_txt:
                    ShaiXuanJiMiaoData jmData3 = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (jmData3 != null) {
                        String jimiaoRiling = null;
                        if (riling_txt.getTag() != null) {
                            int riLingRi = (int) riling_txt.getTag();
                            int riLingZhou = riLingRi / 7;
                            if (riLingRi % 7 == 0) {
                                jimiaoRiling = String.valueOf(riLingZhou);
                            } else {
                                jimiaoRiling = String.valueOf(riLingZhou + 1);
                            }
                        }

                        Intent jm_intent = new Intent();
                        jm_intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        jm_intent.putExtra("jimiao_id", jmData3.id);
                        jm_intent.putExtra("jimiao_name", jmData3.brandname);
                        jm_intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_CAISHILIANG);
                        jm_intent.putExtra("week", jimiaoRiling);
                        mContext.startActivity(jm_intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }

                    break;
            }
        }
    };

    /**
     * Handles the second section: the packaging picker, the standard-rate link, and the supplier
     * selector, view and edit screens for one supplier category.
     */
    private View.OnClickListener jidanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.baozhuangguige_xiala:
                    baoGuiGeDataUtil.showGuiGeDialog(mContext);
                    break;
                case R.id.biaozhunchandanlv_txt:
                    // Uses the first section's item tag and day tag, so a standard-rate lookup
                    // here needs the earlier section filled in.
                    ShaiXuanJiMiaoData jmData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                    if (jmData != null) {
                        String jimiaoRiling = null;
                        if (riling_txt.getTag() != null) {
                            int riLingRi = (int) riling_txt.getTag();
                            int riLingZhou = riLingRi / 7;
                            if (riLingRi % 7 == 0) {
                                jimiaoRiling = String.valueOf(riLingZhou);
                            } else {
                                jimiaoRiling = String.valueOf(riLingZhou + 1);
                            }
                        }

                        Intent jm_intent = new Intent();
                        jm_intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                        jm_intent.putExtra("jimiao_id", jmData.id);
                        jm_intent.putExtra("jimiao_name", jmData.brandname);
                        jm_intent.putExtra("type", ActivityBiaoZhunShuJu.BIAOZHUN_CHANDANLV);
                        jm_intent.putExtra("week", jimiaoRiling);
                        mContext.startActivity(jm_intent);
                    } else {
                        CommonUtils.showToast(mContext, R.string.jimiaopinzhong_hint, Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.danshang_xiala:
                    // Opens the supplier list for the result. The chosen supplier is expected to
                    // come back through the request code into showDanshang, which sets the tag
                    // read below.
                    Intent ds_intent = new Intent();
                    ds_intent.setClass(mContext, ActivityGongYingShang.class);
                    ds_intent.putExtra("type", "egg");
                    ds_intent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(ds_intent, GONGYINGSHANG_DANSHANG_REQUESTCODE);
                    break;
                case R.id.chakan_danshang_pingjia:
                    // With no supplier chosen yet, this click does nothing. The screen opens with
                    // mode 3, while the edit-text click below uses mode 4 for the same data.
                    GongYingShangData dsData = (GongYingShangData) danshang_edit.getTag();

                    if (dsData != null) {
                        Intent gysPingjiaIntent = new Intent();
                        gysPingjiaIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysPingjiaIntent.putExtra("type", 3);
                        gysPingjiaIntent.putExtra("category", "egg");
                        gysPingjiaIntent.putExtra("gongyingshang_data", dsData);
                        ((Activity) mContext).startActivity(gysPingjiaIntent);
                    }

                    break;
                case R.id.danshang_edit:
                    // Mode 4 opens the same supplier screen as above in its other mode; nothing
                    // happens without a tag.
                    GongYingShangData danshangData = (GongYingShangData) danshang_edit.getTag();

                    if (danshangData != null) {
                        Intent gysIntent = new Intent();
                        gysIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysIntent.putExtra("type", 4);
                        gysIntent.putExtra("category", "egg");
                        gysIntent.putExtra("gongyingshang_data", danshangData);
                        ((Activity) mContext).startActivity(gysIntent);
                    }
                    break;

            }
        }
    };

    /**
     * Handles the third section. Each of the five supplier categories has the same three actions:
     * edit screen (mode 4), rating screen (mode 3) and list picker for the result, each with its
     * own category string and request code.
     */
    private View.OnClickListener yongLiaoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.siliaopinpai_xiala:
                    siLiaoDataUtil.showSiLiaoDialog(mContext);
                    break;
                case R.id.jishuyuan_xiala:
                    jiShuYuanDataUtil.showJiShuYuanDialog(mContext);
                    break;
                case R.id.yumigongyingshang_edit:
                    //调转到供应商修改
                    GongYingShangData yumi_data = (GongYingShangData) yumigongyingshang_edit.getTag();
                    if (yumi_data != null) {
                        Intent gysIntent = new Intent();
                        gysIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysIntent.putExtra("type", 4);
                        gysIntent.putExtra("category", "corn");
                        gysIntent.putExtra("gongyingshang_data", yumi_data);
                        ((Activity) mContext).startActivity(gysIntent);
                    }
                    break;
                case R.id.yumigongyingshang_pingjia:
                    //跳转到供应商评价
                    GongYingShangData yumi_pingjia = (GongYingShangData) yumigongyingshang_edit.getTag();
                    if (yumi_pingjia != null) {
                        Intent gysPingjiaIntent = new Intent();
                        gysPingjiaIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysPingjiaIntent.putExtra("type", 3);
                        gysPingjiaIntent.putExtra("category", "corn");
                        gysPingjiaIntent.putExtra("gongyingshang_data", yumi_pingjia);
                        ((Activity) mContext).startActivity(gysPingjiaIntent);
                    }
                    break;
                case R.id.yumigongyingshang_xiala:
                    // The "need" extra is true for every list picker started here; the category
                    // string picks which list opens.
                    Intent yumiIntent = new Intent();
                    yumiIntent.setClass(mContext, ActivityGongYingShang.class);
                    yumiIntent.putExtra("type", "corn");
                    yumiIntent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(yumiIntent, GONGYINGSHANG_YUMI_REQUESTCODE);
                    break;
                case R.id.doupogongyingshang_edit:
                    //调转到供应商修改
                    GongYingShangData doupo_data = (GongYingShangData) doupogongyingshang_edit.getTag();
                    if (doupo_data != null) {
                        Intent gysIntent = new Intent();
                        gysIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysIntent.putExtra("type", 4);
                        gysIntent.putExtra("category", "bean");
                        gysIntent.putExtra("gongyingshang_data", doupo_data);
                        ((Activity) mContext).startActivity(gysIntent);
                    }
                    break;
                case R.id.doupogongyingshang_pingjia:
                    //跳转到供应商评价
                    GongYingShangData doupo_pingjia = (GongYingShangData) doupogongyingshang_edit.getTag();
                    if (doupo_pingjia != null) {
                        Intent gysPingjiaIntent = new Intent();
                        gysPingjiaIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysPingjiaIntent.putExtra("type", 3);
                        gysPingjiaIntent.putExtra("category", "bean");
                        gysPingjiaIntent.putExtra("gongyingshang_data", doupo_pingjia);
                        ((Activity) mContext).startActivity(gysPingjiaIntent);
                    }
                    break;
                case R.id.doupogongyingshang_xiala:
                    Intent doupoIntent = new Intent();
                    doupoIntent.setClass(mContext, ActivityGongYingShang.class);
                    doupoIntent.putExtra("type", "bean");
                    doupoIntent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(doupoIntent, GONGYINGSHANG_DOUPO_REQUESTCODE);
                    break;
                case R.id.shifengongyingshang_edit:
                    // Same pattern as the corn category, with "shifen" and its own request code.
                    GongYingShangData shifen_data = (GongYingShangData) shifengongyingshang_edit.getTag();
                    if (shifen_data != null) {
                        Intent gysIntent = new Intent();
                        gysIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysIntent.putExtra("type", 4);
                        gysIntent.putExtra("category", "shifen");
                        gysIntent.putExtra("gongyingshang_data", shifen_data);
                        ((Activity) mContext).startActivity(gysIntent);
                    }
                    break;
                case R.id.shifengongyingshang_pingjia:
                    GongYingShangData shifen_pingjia = (GongYingShangData) shifengongyingshang_edit.getTag();
                    if (shifen_pingjia != null) {
                        Intent gysPingjiaIntent = new Intent();
                        gysPingjiaIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysPingjiaIntent.putExtra("type", 3);
                        gysPingjiaIntent.putExtra("category", "shifen");
                        gysPingjiaIntent.putExtra("gongyingshang_data", shifen_pingjia);
                        ((Activity) mContext).startActivity(gysPingjiaIntent);
                    }
                    break;
                case R.id.shifengongyingshang_xiala:
                    Intent shifenIntent = new Intent();
                    shifenIntent.setClass(mContext, ActivityGongYingShang.class);
                    shifenIntent.putExtra("type", "shifen");
                    shifenIntent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(shifenIntent, GONGYINGSHANG_SHIFEN_REQUESTCODE);
                    break;
                case R.id.fupigongyingshang_edit:
                    // Same pattern, with "fupi" and its own request code.
                    GongYingShangData fupi_data = (GongYingShangData) fupigongyingshang_edit.getTag();
                    if (fupi_data != null) {
                        Intent gysIntent = new Intent();
                        gysIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysIntent.putExtra("type", 4);
                        gysIntent.putExtra("category", "fupi");
                        gysIntent.putExtra("gongyingshang_data", fupi_data);
                        ((Activity) mContext).startActivity(gysIntent);
                    }
                    break;
                case R.id.fupigongyingshang_pingjia:
                    GongYingShangData fupi_pingjia = (GongYingShangData) fupigongyingshang_edit.getTag();
                    if (fupi_pingjia != null) {
                        Intent gysPingjiaIntent = new Intent();
                        gysPingjiaIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysPingjiaIntent.putExtra("type", 3);
                        gysPingjiaIntent.putExtra("category", "fupi");
                        gysPingjiaIntent.putExtra("gongyingshang_data", fupi_pingjia);
                        ((Activity) mContext).startActivity(gysPingjiaIntent);
                    }
                    break;
                case R.id.fupigongyingshang_xiala:
                    Intent fupiIntent = new Intent();
                    fupiIntent.setClass(mContext, ActivityGongYingShang.class);
                    fupiIntent.putExtra("type", "fupi");
                    fupiIntent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(fupiIntent, GONGYINGSHANG_FUPI_REQUESTCODE);
                    break;
                case R.id.yimiaogongyingshang_edit:
                    // Same pattern, with "vaccine" and its own request code.
                    GongYingShangData yimiao_data = (GongYingShangData) yimiaogongyingshang_edit.getTag();
                    if (yimiao_data != null) {
                        Intent gysIntent = new Intent();
                        gysIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysIntent.putExtra("type", 4);
                        gysIntent.putExtra("category", "vaccine");
                        gysIntent.putExtra("gongyingshang_data", yimiao_data);
                        ((Activity) mContext).startActivity(gysIntent);
                    }
                    break;
                case R.id.yimiaogongyingshang_pingjia:
                    GongYingShangData yimiao_pingjia = (GongYingShangData) yimiaogongyingshang_edit.getTag();
                    if (yimiao_pingjia != null) {
                        Intent gysPingjiaIntent = new Intent();
                        gysPingjiaIntent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        gysPingjiaIntent.putExtra("type", 3);
                        gysPingjiaIntent.putExtra("category", "vaccine");
                        gysPingjiaIntent.putExtra("gongyingshang_data", yimiao_pingjia);
                        ((Activity) mContext).startActivity(gysPingjiaIntent);
                    }
                    break;
                case R.id.yimiaogongyingshang_xiala:
                    Intent yimiaoIntent = new Intent();
                    yimiaoIntent.setClass(mContext, ActivityGongYingShang.class);
                    yimiaoIntent.putExtra("type", "vaccine");
                    yimiaoIntent.putExtra("need", true);
                    ((Activity) mContext).startActivityForResult(yimiaoIntent, GONGYINGSHANG_YIMIAO_REQUESTCODE);
                    break;

            }
        }
    };

    /**
     * Binds the third section and routes clicks to yongLiaoOnClickListener. For the technician
     * only the drop-down icon gets a listener, so tapping jishuyuan_edit itself does nothing here.
     */
    private void initYongLiaoView(View view) {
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
        jishuyuan_xiala.setOnClickListener(yongLiaoOnClickListener);
    }

    /**
     * Binds the second section. It relies on initCunLanView having already bound
     * cunlan_shuliang_edit.
     */
    private void initJiDanView(View view) {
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
        // Starts at zero so the label has text before any quantity is typed.
        pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), "0"));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both rates are recomputed on any change, because both read the packaging text
                // and the box count.
                updateChanDanLv();
                updateCiDanLv();
            }
        };

        // cunlan_shuliang_edit now has two watchers, this one and the survival-rate one from
        // initCunLanView, so one keystroke updates all three rates. Programmatic setText on the
        // packaging field fires this too.
        baozhuangguige_edit.addTextChangedListener(textWatcher);
        xiang_kuang_shuliang_edit.addTextChangedListener(textWatcher);
        poke_shuliang_edit.addTextChangedListener(textWatcher);
        cunlan_shuliang_edit.addTextChangedListener(textWatcher);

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

    /**
     * Recomputes the percentage shown in sitaolv_txt from the stocked count over an entry count.
     * It runs on each change of the three first-section quantity fields.
     */
    private void updateCunHuoLv() {
        String shuiniquxiaoji = shanglanxiaojishuliang_edit.getText().toString();
        String shuiniquqingnianji = shanglanqingnianjishuliang_edit.getText().toString();
        String cunlanshuliang = cunlan_shuliang_edit.getText().toString();

        // With the stocked count empty, the label keeps whatever it last showed.
        if (!TextUtils.isEmpty(cunlanshuliang)) {
            try {
                int cunlan = Integer.valueOf(cunlanshuliang);
                // With both entry counts empty the rate is 0.
                if (TextUtils.isEmpty(shuiniquxiaoji) && TextUtils.isEmpty(shuiniquqingnianji)) {
                    sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
                } else if (!TextUtils.isEmpty(shuiniquqingnianji)) {
                    int shuiniquliang = Integer.valueOf(shuiniquqingnianji);
                    float cunhuolv = ((float) cunlan / shuiniquliang) * 100;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String result = df.format(cunhuolv);
                    sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), result));
                } else if (!TextUtils.isEmpty(shuiniquxiaoji)) {
                    int shuiniquliang = Integer.valueOf(shuiniquxiaoji);
                    float cunhuolv = ((float) cunlan / shuiniquliang) * 100;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String result = df.format(cunhuolv);
                    sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), result));
                }
            } catch (Exception e) {
                sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
            }
        }
    }

    /**
     * Computes a percentage into chandanlv_edit: digits of the packaging text times box count,
     * divided by the stocked count. getJiDanData later sends this text as eggrate, so the computed
     * value is what is posted unless the user overwrites it.
     */
    private void updateChanDanLv() {
        String bzgg = baozhuangguige_edit.getText().toString();
        String xiangshu = xiang_kuang_shuliang_edit.getText().toString();
        String cunhuoshuliang = cunlan_shuliang_edit.getText().toString();

        if (!TextUtils.isEmpty(bzgg) && !TextUtils.isEmpty(xiangshu) && !TextUtils.isEmpty(cunhuoshuliang)) {
            try {
                // Keeps only the ASCII digits in order and joins them; for example "12a5" becomes
                // "125". A text with no digits leaves an empty string, which fails to parse and is
                // caught below.
                String bzggNumber = "";
                for (int i = 0; i < bzgg.length(); i++) {
                    if (bzgg.charAt(i) >= '0' && bzgg.charAt(i) <= '9') {
                        bzggNumber += bzgg.charAt(i);
                    }
                }

                int baozhuangguige = Integer.valueOf(bzggNumber);
                int danqiuzhong = Integer.valueOf(xiangshu);
                int xiangshuliang = Integer.valueOf(cunhuoshuliang);
                // Example: packaging digits 30 and box count 100 give 3000; with a stocked count
                // of 4000 the result is 3000/4000*100 = 75.00.
                int zhongshuliang = baozhuangguige * danqiuzhong;
                float chandanlv = ((float) zhongshuliang / xiangshuliang) * 100;
                DecimalFormat df = new DecimalFormat("0.00");
                String result = df.format(chandanlv);
                chandanlv_edit.setText(result);
            } catch (Exception e) {
                // A parse error clears the field, while missing inputs (below) write "0"; the two
                // cases give different text.
                chandanlv_edit.setText("");
            }
        } else {
            chandanlv_edit.setText("0");
        }
    }

    /**
     * Computes the percentage shown in pokelv_txt: the count typed in poke_shuliang_edit over
     * packaging digits times box count.
     */
    private void updateCiDanLv() {
        String bzgg = baozhuangguige_edit.getText().toString();
        String xiangshu = xiang_kuang_shuliang_edit.getText().toString();
        String poke = poke_shuliang_edit.getText().toString();

        if (!TextUtils.isEmpty(bzgg) && !TextUtils.isEmpty(xiangshu) && !TextUtils.isEmpty(poke)) {
            try {
                String bzggNumber = "";
                for (int i = 0; i < bzgg.length(); i++) {
                    if (bzgg.charAt(i) >= '0' && bzgg.charAt(i) <= '9') {
                        bzggNumber += bzgg.charAt(i);
                    }
                }
                int danqiuzhong = Integer.valueOf(bzggNumber);
                int xiangshuliang = Integer.valueOf(xiangshu);
                int pokeShuLiang = Integer.valueOf(poke);
                int zhongshuliang = danqiuzhong * xiangshuliang;
                // Example: packaging digits 30 and box count 100 give 3000; with a count of 60 the
                // result is 60/3000*100 = 2.00.
                float ciDanLv = ((float) pokeShuLiang / zhongshuliang) * 100;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String ciDanLvStr = decimalFormat.format(ciDanLv);
                pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), ciDanLvStr));
            } catch (Exception e) {
                // Parse failures and missing inputs both show 0 here.
                pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), "0"));
            }
        } else {
            pokelv_txt.setText(String.format(mContext.getString(R.string.pokelv), "0"));
        }
    }

    /**
     * Binds the first section, sets its computed labels to zero, attaches the survival-rate
     * watcher and sets up the three-column image grid.
     */
    private void initCunLanView(View parent) {

        jishemingcheng_edit = parent.findViewById(R.id.jishemingcheng_edit);
        jimiaopinzhong_txt = parent.findViewById(R.id.jimiaopinzhong_txt);
        jimiaopinzhong_xiala = parent.findViewById(R.id.jimiaopinzhong_xiala);
        jimiaopinzhong_checkbox = parent.findViewById(R.id.jimiaopinzhong_checkbox);
        chukeriqi_edit = parent.findViewById(R.id.chukeriqi_edit);
        riling_txt = parent.findViewById(R.id.riling_txt);
        // Shows zero days until a date is picked; the day tag stays null, so the week extra is
        // null until then.
        riling_txt.setText(String.format(mContext.getString(R.string.riling1), "0"));
        chukeriqi_checkbox = parent.findViewById(R.id.chukeriqi_checkbox);
        shanglanxiaojishuliang_edit = parent.findViewById(R.id.shanglanxiaojishuliang_edit);
        shanglanxiaojishu_checkbox = parent.findViewById(R.id.shanglanxiaojishu_checkbox);
        shanglanqingnianjishuliang_edit = parent.findViewById(R.id.shanglanqingnianjishuliang_edit);
        shanglanqingnianji_checkbox = parent.findViewById(R.id.shanglanqingnianji_checkbox);
        cunlan_shuliang_edit = parent.findViewById(R.id.cunlan_shuliang_edit);
        sitaolv_txt = parent.findViewById(R.id.sitaolv_txt);
        sitaolv_txt.setText(String.format(mContext.getString(R.string.sitaolv), "0"));
        cunlanzhishu_checkbox = parent.findViewById(R.id.cunlanzhishu_checkbox);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCunHuoLv();
            }
        };

        // All three inputs of updateCunHuoLv trigger it, so the rate follows whichever count
        // changes.
        shanglanxiaojishuliang_edit.addTextChangedListener(textWatcher);
        shanglanqingnianjishuliang_edit.addTextChangedListener(textWatcher);
        cunlan_shuliang_edit.addTextChangedListener(textWatcher);

        tizhong_edit = parent.findViewById(R.id.tizhong_edit);
        biaozhuntizhong_txt = parent.findViewById(R.id.biaozhuntizhong_txt);
        tizhong_checkbox = parent.findViewById(R.id.tizhong_checkbox);
        jingguchang_edit = parent.findViewById(R.id.jingguchang_edit);
        biaozhunjingguchang_txt = parent.findViewById(R.id.biaozhunjingguchang_txt);
        jingguchang_checkbox = parent.findViewById(R.id.jingguchang_checkbox);
        caishiliang_edit = parent.findViewById(R.id.caishiliang_edit);
        biaozhuncaishiliang_txt = parent.findViewById(R.id.biaozhuncaishiliang_txt);
        caishiliang_checkbox = parent.findViewById(R.id.caishiliang_checkbox);
        maose_edit = parent.findViewById(R.id.maose_edit);
        maose_checkbox = parent.findViewById(R.id.maose_checkbox);
        fenbian_edit = parent.findViewById(R.id.fenbian_edit);
        fenbian_checkbox = parent.findViewById(R.id.fenbian_checkbox);

        // FullyGridLayoutManager with three columns holds the photo thumbnails, with the add
        // button supplied by the adapter.
        recyclerView = parent.findViewById(R.id.recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the current selectList and the add-picture listener.
        // changePhotoGridData later swaps the list in.
        adapter = new GridLocalImageAdapter(mContext, onAddPicClickListener, selectList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridLocalImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens the picker library's full-screen preview at the tapped position over the
                // whole selection.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // 预览图片
                    PictureSelector.create((Activity) mContext).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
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
     * Copies the first section into the request object. Each value is paired with a "1"/"0" flag
     * taken from its checkbox.
     */
    private void getCunLanData(PostJiSheData jiSheData) {
        jiSheData.coopname = jishemingcheng_edit.getText().toString();
        ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
        // With no item picked, cbrandid and ccompanyid are left unassigned. ccompanyid is also
        // skipped when the selection's id is empty, so the brand-only case sends no company.
        if (shaiXuanJiMiaoData != null) {
            jiSheData.cbrandid = shaiXuanJiMiaoData.id;
            if (!TextUtils.isEmpty(shaiXuanJiMiaoData.ccompanyid)) jiSheData.ccompanyid = shaiXuanJiMiaoData.ccompanyid;
        }
        jiSheData.iscbrandid = jimiaopinzhong_checkbox.isChecked() ? "1" : "0";
        // Sends the date text exactly as shown, which is empty until a date is picked.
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
     * Copies the second section. Each radio group maps its two buttons to "1" and "2" (or "1" and
     * "0" for yes/no), and a group with nothing checked sends null.
     */
    private void getJiDanData(PostJiSheData jiSheData) {
        String packtype = null;
        if (baozhuang_xingshi_radiogroup.getCheckedRadioButtonId() == R.id.xiangzhuang_radiobtn) {
            packtype = "1";
        } else if (baozhuang_xingshi_radiogroup.getCheckedRadioButtonId() == R.id.kuangzhuang_radiobtn) {
            packtype = "2";
        }
        jiSheData.packtype = packtype;
        jiSheData.ispacktype = baozhuangxingshi_checkbox.isChecked() ? "1" : "0";
        // The packaging id comes from the tag, not the text, so text typed by hand without a
        // picker selection sends no packoption.
        GuiGeData guiGeData = (GuiGeData) baozhuangguige_edit.getTag();
        if (guiGeData != null) jiSheData.packoption = guiGeData.id;
        jiSheData.ispackoption = baozhuangguige_checkbox.isChecked() ? "1" : "0";
        jiSheData.weight = jingzhong_edit.getText().toString();
        jiSheData.isweight = danzhong_checkbox.isChecked() ? "1" : "0";
        jiSheData.packnum = xiang_kuang_shuliang_edit.getText().toString();
        jiSheData.ispacknum = chandanshuliang_checkbox.isChecked() ? "1" : "0";
        // Sends whatever chandanlv_edit holds, which may be a computed rate, "0", empty after a
        // parse error, or a manual value.
        jiSheData.eggrate = chandanlv_edit.getText().toString();
        jiSheData.iseggrate = chandanlv_checkbox.isChecked() ? "1" : "0";
        // Only the raw count is sent; the rate in pokelv_txt is for display only.
        jiSheData.badnum = poke_shuliang_edit.getText().toString();
        jiSheData.isbadnum = pokelv_checkbox.isChecked() ? "1" : "0";
        String isRed = null;
        if (shifouhongxin_radiogroup.getCheckedRadioButtonId() == R.id.yes_radiobtn) {
            isRed = "1";
        } else if (shifouhongxin_radiogroup.getCheckedRadioButtonId() == R.id.no_radiobtn) {
            isRed = "0";
        }
        jiSheData.isred = isRed;
        jiSheData.isisred = shifouhongxin_checkbox.isChecked() ? "1" : "0";
        String packquality = null;
        if (baozhuangpinzhi_radiogroup.getCheckedRadioButtonId() == R.id.jingzhuang_radiobtn) {
            packquality = "1";
        } else if (baozhuangpinzhi_radiogroup.getCheckedRadioButtonId() == R.id.puzhuang_radiobtn) {
            packquality = "2";
        }
        jiSheData.packquality = packquality;
        jiSheData.ispackquality = baozhuangpinzhi_checkbox.isChecked() ? "1" : "0";
        String packbottom = null;
        if (baozhuangtuodi_radiogroup.getCheckedRadioButtonId() == R.id.fangshui_radiobtn) {
            packbottom = "1";
        } else if (baozhuangtuodi_radiogroup.getCheckedRadioButtonId() == R.id.putuo_radiobtn) {
            packbottom = "2";
        }
        jiSheData.packbottom = packbottom;
        jiSheData.ispackbottom = baozhuangtuodi_checkbox.isChecked() ? "1" : "0";
        // The supplier id is null until showDanshang has stored a supplier in the tag.
        GongYingShangData gongYingShangData = (GongYingShangData) danshang_edit.getTag();
        String eggmerchid = null;
        if (gongYingShangData != null) eggmerchid = gongYingShangData.id;
        jiSheData.eggmerchid = eggmerchid;
        jiSheData.iseggmerchid = danshang_checkbox.isChecked() ? "1" : "0";
    }

    /**
     * Copies the third section. Every supplier and the technician send the tagged object's id, or
     * null when nothing was picked.
     */
    private void getYongLiaoData(PostJiSheData jiSheData) {
        ShaiXuanSiLiaoData shaiXuanSiLiaoData = (ShaiXuanSiLiaoData) siliaopinpai_edit.getTag();
        if (shaiXuanSiLiaoData != null) {
            // fcompanyid is copied as given, while fodderid is copied only when non-empty,
            // matching the company-only display case.
            jiSheData.fcompanyid = shaiXuanSiLiaoData.fcompanyid;
            if (!TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid)) jiSheData.fodderid = shaiXuanSiLiaoData.fodderid;
        }
        jiSheData.isfodderid = siliaopinpai_checkbox.isChecked() ? "1" : "0";
        GongYingShangData yuMiData = (GongYingShangData) yumigongyingshang_edit.getTag();
        jiSheData.cornmerchid = yuMiData != null ? yuMiData.id : null;
        jiSheData.iscornmerchid = yumigongyingshang_checkbox.isChecked() ? "1" : "0";
        GongYingShangData douPoData = (GongYingShangData) doupogongyingshang_edit.getTag();
        jiSheData.beanmerchid = douPoData != null ? douPoData.id : null;
        jiSheData.isbeanmerchid = doupogongyingshang_checkbox.isChecked() ? "1" : "0";
        GongYingShangData shiFenData = (GongYingShangData) shifengongyingshang_edit.getTag();
        jiSheData.shifenmerchid = shiFenData != null ? shiFenData.id : null;
        jiSheData.isshifenmerchid = shifengongyingshang_checkbox.isChecked() ? "1" : "0";
        GongYingShangData fuPiData = (GongYingShangData) fupigongyingshang_edit.getTag();
        jiSheData.fupimerchid = fuPiData != null ? fuPiData.id : null;
        jiSheData.isfupimerchid = fupigongyingshang_checkbox.isChecked() ? "1" : "0";
        GongYingShangData yiMiaoData = (GongYingShangData) yimiaogongyingshang_edit.getTag();
        jiSheData.vaccinemerchid = yiMiaoData != null ? yiMiaoData.id : null;
        jiSheData.isvaccinemerchid = yimiaogongyingshang_checkbox.isChecked() ? "1" : "0";
        JiShuYuanData jiShuYuanData = (JiShuYuanData) jishuyuan_edit.getTag();
        jiSheData.techid = jiShuYuanData != null ? jiShuYuanData.id : null;
        jiSheData.istechid = jishuyuan_checkbox.isChecked() ? "1" : "0";
    }

    /**
     * Photo grid state shared by the grid setup, the picker, changePhotoGridData and the upload.
     */
    private RecyclerView recyclerView;

    private GridLocalImageAdapter adapter;
    /**
     * Caps the picker selection. uploadImage sends three file parts, which matches this limit.
     */
    private int maxSelectNum = 3;
    /**
     * Starts as an empty list, so the submit buttons can check its size before any photo is
     * chosen.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Both permissions are needed before the gallery picker, which also offers the camera, is
     * opened.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns false after asking for the missing permissions with request code 1; the picker is
     * not opened on that tap, so the user taps again once permission is granted.
     */
    private boolean getPermission() {
        if (!EasyPermissions.hasPermissions(mContext, permissions)) {
            EasyPermissions.requestPermissions((Activity) mContext, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }

        return true;
    }

    /**
     * Opens the multi-select image picker with the current selection preselected. The result goes
     * to the activity under CHOOSE_REQUEST and is not handled here.
     */
    private GridLocalImageAdapter.onAddPicClickListener onAddPicClickListener = new GridLocalImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            if (getPermission()) {
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .isGif(false)// 是否显示gif图片
                        .selectionMedia(selectList)// 是否传入已选图片
                        .minimumCompressSize(200)// 小于200kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    // 上传图片
    private void uploadImage(final int wancheng_type) {
        ((BaseActivity) mContext).startProgressDialog(mContext);

        // The Retrofit client is built on each upload. The progress dialog opened above stays open
        // if the upload succeeds, because the chained commitJiShe takes over.
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);

        MultipartBody.Part fileBody = null;
        MultipartBody.Part fileBody1 = null;
        MultipartBody.Part fileBody2 = null;

        // Maps list positions 0, 1 and 2 to form fields "file", "file1" and "file2". Parts for
        // unused positions stay null, and any item past the third is ignored.
        for (int i = 0; i < selectList.size(); i++) {
            if (i == 0) {
                File file = new File(selectList.get(i).getPath());
                RequestBody requestBody = RequestBody
                        .create(MediaType.parse("image/jpeg"), file);
                fileBody = MultipartBody.Part
                        .createFormData("file", file.getName(), requestBody);
            } else if (i == 1) {
                File file = new File(selectList.get(i).getPath());
                RequestBody requestBody = RequestBody
                        .create(MediaType.parse("image/jpeg"), file);
                fileBody1 = MultipartBody.Part
                        .createFormData("file1", file.getName(), requestBody);
            } else if (i == 2) {
                File file = new File(selectList.get(i).getPath());
                RequestBody requestBody = RequestBody
                        .create(MediaType.parse("image/jpeg"), file);
                fileBody2 = MultipartBody.Part
                        .createFormData("file2", file.getName(), requestBody);
            }
        }

        // A plain-text part naming the remote service method; it is sent along with the file
        // parts.
        RequestBody service = RequestBody.create(MediaType.parse("text/plain"), "App.Member.UploadImage");

        Call<HttpDataBean> call = httpInterface.updateImage(service, fileBody, fileBody1, fileBody2);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Success needs a body, ret 200 and data.code 1. Only then is the returned image
                // URL passed on, with the same submit mode, to the record save.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        commitJiShe(response.body().data.url, wancheng_type);
                    } else {
                        ((BaseActivity) mContext).stopProgressDialog();
                        CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    ((BaseActivity) mContext).stopProgressDialog();
                    // The server's message is shown when a body exists; otherwise the HTTP status
                    // message is shown.
                    CommonUtils.showToast(mContext, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                ((BaseActivity) mContext).stopProgressDialog();
                // Network or conversion failures show the exception's text and close the dialog;
                // no save is attempted.
                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    // 提交集设
    private void commitJiShe(String commentimg, final int wancheng_type) {
        // Collects the three sections in order into one request object, then posts them with the
        // admin user id, cid and the current coopid. commentimg is null when no images were
        // chosen.
        PostJiSheData jiSheData = new PostJiSheData();
        getCunLanData(jiSheData);
        getJiDanData(jiSheData);
        getYongLiaoData(jiSheData);

        ((BaseActivity) mContext).startProgressDialog(mContext);

        // The save call is sent as separate parameters in a fixed order; their order must match
        // the addJiShe signature in HttpInterface.
        new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpInterface.class)
                .addJiShe("App.Member.AddClientCoop",
                        CommonUtils.getGuanLiYuanUserID(mContext),
                        cid,
                        coopid,
                        jiSheData.coopname,
                        jiSheData.cbrandid,
                        jiSheData.iscbrandid,
                        jiSheData.ccompanyid,
                        jiSheData.outtime,
                        jiSheData.isouttime,
                        jiSheData.upxamount,
                        jiSheData.isupxamount,
                        jiSheData.upqamount,
                        jiSheData.isupqamount,
                        jiSheData.amount,
                        jiSheData.isamount,
                        jiSheData.bodyweight,
                        jiSheData.isbodyweight,
                        jiSheData.shinbone,
                        jiSheData.isshinbone,
                        jiSheData.feed,
                        jiSheData.isfeed,
                        jiSheData.maose,
                        jiSheData.ismaose,
                        jiSheData.faeces,
                        jiSheData.isfaeces,
                        jiSheData.packtype,
                        jiSheData.ispacktype,
                        jiSheData.packoption,
                        jiSheData.ispackoption,
                        jiSheData.weight,
                        jiSheData.isweight,
                        jiSheData.packnum,
                        jiSheData.ispacknum,
                        jiSheData.eggrate,
                        jiSheData.iseggrate,
                        jiSheData.badnum,
                        jiSheData.isbadnum,
                        jiSheData.isred,
                        jiSheData.isisred,
                        jiSheData.packquality,
                        jiSheData.ispackquality,
                        jiSheData.packbottom,
                        jiSheData.ispackbottom,
                        jiSheData.eggmerchid,
                        jiSheData.iseggmerchid,
                        jiSheData.fcompanyid,
                        jiSheData.fodderid,
                        jiSheData.isfodderid,
                        jiSheData.cornmerchid,
                        jiSheData.iscornmerchid,
                        jiSheData.beanmerchid,
                        jiSheData.isbeanmerchid,
                        jiSheData.shifenmerchid,
                        jiSheData.isshifenmerchid,
                        jiSheData.fupimerchid,
                        jiSheData.isfupimerchid,
                        jiSheData.vaccinemerchid,
                        jiSheData.isvaccinemerchid,
                        jiSheData.techid,
                        jiSheData.istechid,
                        commentimg
                )
                .enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        ((BaseActivity) mContext).stopProgressDialog();
                        // A response with no body closes the dialog and shows the HTTP message,
                        // with no other state change.
                        if (response.body() == null) {
                            CommonUtils.showToast(mContext, response.message(), Toast.LENGTH_SHORT);
                            return;
                        }
                        // Success needs ret 200 and data.code 1. Any other result shows the inner
                        // or outer message and leaves coopid and the layouts unchanged.
                        if (response.body().ret == 200) {
                            if (response.body().data.code == 1) {
                                CommonUtils.showToast(mContext, mContext.getString(R.string.add_jishe_success), Toast.LENGTH_SHORT);
                                // Every successful save posts this event to the default EventBus,
                                // whatever the mode.
                                MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_LOCATION_CLIENT);
                                EventBus.getDefault().post(messageEvent);
                                // In add mode, finish stores the new coopid and calls
                                // zengjia_finish; continue stores it, switches to the edit bar and
                                // calls zengjia_jishe. An update save in this branch only shows
                                // the toast and posts the event.
                                if (mType == 0) { //新增 and 继续
                                    if (wancheng_type == WANCHENG_FINISH) { //完成
                                        coopid = response.body().data.coopid;
                                        zengJiaJisheInterface.zengjia_finish();
                                    } else if (wancheng_type == WANCHENG_XINZENG) { //继续
                                        coopid = response.body().data.coopid;
                                        xinzeng_bottom_layout.setVisibility(View.GONE);
                                        edit_bottom_layout.setVisibility(View.VISIBLE);
                                        zengJiaJisheInterface.zengjia_jishe();
                                    }
                                } else { //编辑
                                    // In edit mode, finish only stores the returned coopid and
                                    // calls neither host method.
                                    if (wancheng_type == WANCHENG_FINISH) { //编辑
                                        coopid = response.body().data.coopid;
                                    } else if (wancheng_type == WANCHENG_XINZENG) { //编辑中新增新集设
                                        // Continue in edit mode behaves like continue in add mode:
                                        // the edit bar appears and the host is asked for another
                                        // record view.
                                        coopid = response.body().data.coopid;
                                        xinzeng_bottom_layout.setVisibility(View.GONE);
                                        edit_bottom_layout.setVisibility(View.VISIBLE);
                                        zengJiaJisheInterface.zengjia_jishe();
                                    }
                                }
                            } else {
                                // The server rejected the data even though the call worked; its
                                // message is shown and coopid keeps its previous value.
                                CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                            }
                        } else {
                            CommonUtils.showToast(mContext, response.body().msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        ((BaseActivity) mContext).stopProgressDialog();
                        CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
                    }
                });

    }


    /**
     * The chosen supplier's name is shown and the object is stored as the tag. getJiDanData and
     * the view and edit clicks read that tag. A null argument would throw here.
     */
    @Override
    public void showDanshang(GongYingShangData danshangData) {
        danshang_edit.setText(danshangData.realname);
        danshang_edit.setTag(danshangData);
    }

    /**
     * Same pattern for corn: the tag feeds cornmerchid and enables the edit and rating screens.
     */
    @Override
    public void showYuMi(GongYingShangData yuMiData) {
        yumigongyingshang_edit.setText(yuMiData.realname);
        yumigongyingshang_edit.setTag(yuMiData);
    }

    /**
     * Same pattern for bean: the tag feeds beanmerchid.
     */
    @Override
    public void showDouPo(GongYingShangData douPoData) {
        doupogongyingshang_edit.setText(douPoData.realname);
        doupogongyingshang_edit.setTag(douPoData);
    }

    /**
     * Same pattern for shifen: the tag feeds shifenmerchid.
     */
    @Override
    public void showShiFen(GongYingShangData shiFenData) {
        shifengongyingshang_edit.setText(shiFenData.realname);
        shifengongyingshang_edit.setTag(shiFenData);
    }

    /**
     * Same pattern for fupi: the tag feeds fupimerchid.
     */
    @Override
    public void showFuPi(GongYingShangData fuPiData) {
        fupigongyingshang_edit.setText(fuPiData.realname);
        fupigongyingshang_edit.setTag(fuPiData);
    }

    /**
     * Same pattern for vaccine: the tag feeds vaccinemerchid.
     */
    @Override
    public void showYiMiao(GongYingShangData yiMiaoData) {
        yimiaogongyingshang_edit.setText(yiMiaoData.realname);
        yimiaogongyingshang_edit.setTag(yiMiaoData);
    }
}
