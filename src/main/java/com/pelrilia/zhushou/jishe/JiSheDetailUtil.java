/*
 * Builds one detail view for a single CoopData record by inflating R.layout.jishe_detail_item and
 * copying the record's values into text views, radio groups and check boxes spread over three
 * sections. newView is the entry point. It first binds every view and attaches listeners through
 * initView, then fills the sections in a fixed order, because updateChanDanLv divides by
 * cunlan_shuliang_edit, which only initCunLanViewContent fills. Text watchers recompute three
 * derived percentages from the shown numbers whenever an input changes. Several views carry data
 * objects in their tags, and the click listeners later read those tags to start other activities
 * with the stored ids.
 */
package com.pelrilia.zhushou.jishe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrilia.zhushou.ActivityBiaoZhunShuJu;
import com.pelrilia.zhushou.ActivityGongYingShangXinXiEdit;
import com.pelrilia.zhushou.PicShowActivity;
import com.pelrilia.zhushou.adapter.GridHttpImageNoAddAdapter;
import com.pelrilia.zhushou.databean.CoopData;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.JiShuYuanData;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * All view fields stay null until newView calls initView, so the update methods and the click
 * listeners only work on a view produced by newView.
 */
public class JiSheDetailUtil  {

    private Context mContext;
    private LayoutInflater inflater;
    private KeHuData mKeHuData;
    /**
     * Source of every value shown; the content methods only read its fields and never write them
     * back.
     */
    private CoopData mCoopData;

    private TextView jishemingcheng_edit;
    /**
     * Its tag holds a ShaiXuanJiMiaoData built from the record. Every standard-data click handler
     * reads the id from that tag and shows a hint toast instead when the tag is missing or its id
     * is "0".
     */
    private TextView jimiaopinzhong_txt;
    private CheckBox jimiaopinzhong_checkbox;
    private TextView chukeriqi_edit;
    /**
     * Besides its text, its tag holds the day count as an Integer. The tag is set only when both
     * outtime and days are present, and the standard-data handlers turn it into a week number.
     */
    private TextView riling_txt;
    private CheckBox chukeriqi_checkbox;

    private TextView shanglanxiaojishuliang_edit;
    private CheckBox shanglanxiaojishu_checkbox;
    private TextView shanglanqingnianjishuliang_edit;
    private CheckBox shanglanqingnianji_checkbox;
    private TextView cunlan_shuliang_edit;
    private TextView sitaolv_txt;
    private CheckBox cunlanzhishu_checkbox;

    private TextView xiang_kuang_shuliang_edit;
    private CheckBox chandanshuliang_checkbox;
    private TextView chandanlv_edit;
    private TextView biaozhunchandanlv_txt;
    private CheckBox chandanlv_checkbox;
    private TextView poke_shuliang_edit;
    private TextView pokelv_txt;
    private CheckBox pokelv_checkbox;
    private TextView tizhong_edit;
    private TextView biaozhuntizhong_txt;
    private CheckBox tizhong_checkbox;
    private TextView jingguchang_edit;
    private TextView biaozhunjingguchang_txt;
    private CheckBox jingguchang_checkbox;
    private TextView caishiliang_edit;
    private TextView biaozhuncaishiliang_txt;
    private CheckBox caishiliang_checkbox;
    private TextView maose_edit;
    private CheckBox maose_checkbox;
    private TextView fenbian_edit;
    private CheckBox fenbian_checkbox;
    private RecyclerView recyclerView;
    private GridHttpImageNoAddAdapter adapter;
    /**
     * Replaced by mCoopData.thumbs in initCunLanViewContent. The image click handler reads this
     * field rather than a captured copy, so it always passes on the list currently shown.
     */
    private ArrayList<String> imageUrlArray = new ArrayList<String>();//缩略图的地址

    // 包装信息
    private RadioGroup baozhuang_xingshi_radiogroup;
    private CheckBox baozhuangxingshi_checkbox;
    /**
     * Its text feeds both updateChanDanLv and updateCiDanLv, which keep only the digit characters;
     * its tag separately holds a GuiGeData.
     */
    private TextView baozhuangguige_edit;
    private CheckBox baozhuangguige_checkbox;

    private TextView  jingzhong_edit;
    private CheckBox danzhong_checkbox;

    private RadioGroup shifouhongxin_radiogroup;
    private CheckBox shifouhongxin_checkbox;
    private RadioGroup baozhuangpinzhi_radiogroup;
    private CheckBox baozhuangpinzhi_checkbox;
    private RadioGroup baozhuangtuodi_radiogroup;
    private CheckBox baozhuangtuodi_checkbox;

    private TextView danshang_edit;
    private TextView chakan_danshang_pingjia;
    private CheckBox danshang_checkbox;
    //用料相关
    private TextView siliaopinpai_edit;
    private CheckBox siliaopinpai_checkbox;
    private TextView yumigongyingshang_edit;
    private TextView yumigongyingshang_pingjia;
    private CheckBox yumigongyingshang_checkbox;
    private TextView doupogongyingshang_edit;
    private TextView doupogongyingshang_pingjia;
    private CheckBox doupogongyingshang_checkbox;

    private TextView shifengongyingshang_edit;
    private TextView shifengongyingshang_pingjia;
    private CheckBox shifengongyingshang_checkbox;
    private TextView fupigongyingshang_edit;
    private TextView fupigongyingshang_pingjia;
    private CheckBox fupigongyingshang_checkbox;
    private TextView yimiaogongyingshang_edit;
    private TextView yimiaogongyingshang_pingjia;
    private CheckBox yimiaogongyingshang_checkbox;
    private TextView jishuyuan_edit;   // 主管技术员
    private CheckBox jishuyuan_checkbox;


    /**
     * Only stores the arguments and creates the inflater; no view exists until newView is called.
     */
    public JiSheDetailUtil(Context context,KeHuData keHuData,CoopData coopData){
        mContext = context;
        inflater = LayoutInflater.from(context);
        mKeHuData = keHuData;
        mCoopData = coopData;
    }

    /**
     * Each call inflates a fresh layout and rebinds every view field to it, then fills the three
     * sections from mCoopData.
     */
    public View newView(){
        // No parent is passed, so the caller must add the returned view to its own container.
        View itemView = inflater.inflate(R.layout.jishe_detail_item,null);
        initView(itemView);
        // Must run before initJiDanViewContent, because it sets cunlan_shuliang_edit, which
        // updateChanDanLv uses as its divisor.
        initCunLanViewContent();
        initJiDanViewContent();
        initYongLiaoViewContent();
        return itemView;
    }

    /**
     * Fills the first section from mCoopData and stores the tags that cunlanOnClickListener reads.
     * Each setText on one of the three watched count fields also fires updateCunHuoLv through the
     * watcher, so the rate passes through intermediate values while the counts are being filled.
     */
    private void initCunLanViewContent() {

        jishemingcheng_edit.setText(mCoopData.coopname);
        String jimiaocontent = "";
         // A company id that is empty or "0" counts as none, so only the brand is shown. Otherwise
         // brand and company are joined with "+", e.g. brand A and company B give "A+B".
         if(!TextUtils.isEmpty(mCoopData.ccompanyid) && !mCoopData.ccompanyid.equals("0")){
             jimiaocontent = mCoopData.chicken_brand+"+"+mCoopData.ccompanyname;
         }else{
             jimiaocontent = mCoopData.chicken_brand;
         }
        jimiaopinzhong_txt.setText(jimiaocontent);
        // The tag is always set here and carries cbrandid as its id, so the click handlers detect
        // a missing brand by the id value "0" rather than by a null tag.
        ShaiXuanJiMiaoData shaiXuanJiMiaoData = new ShaiXuanJiMiaoData();
        shaiXuanJiMiaoData.id = mCoopData.cbrandid;
        shaiXuanJiMiaoData.brandname = mCoopData.chicken_brand;
        shaiXuanJiMiaoData.ccompanyid = mCoopData.ccompanyid;
        shaiXuanJiMiaoData.companyname = mCoopData.ccompanyname;
        jimiaopinzhong_txt.setTag(shaiXuanJiMiaoData);

       // Compared with "1" exactly; any other value leaves the box unchecked.
       jimiaopinzhong_checkbox.setChecked(mCoopData.iscbrandid.equals("1") ? true:false);

        // outtime is taken as seconds and multiplied by 1000 to get milliseconds, e.g.
        // "1500000000" becomes 1500000000000. An empty value or "0" leaves the date text as it was
        // and shows a day count of 0.
        if(!TextUtils.isEmpty(mCoopData.outtime) && !mCoopData.outtime.equals("0")){
            long timemillis = Long.valueOf(mCoopData.outtime)*1000;
            chukeriqi_edit.setText(CommonUtils.timeconverthhmm(timemillis,"yyyy-MM-dd"));
            // Only on this path is the day count stored in the tag, as an Integer. Without a date
            // and a non-empty days value, the click handlers find no tag and pass a null week.
            if(!TextUtils.isEmpty(mCoopData.days)){
                int value = Integer.valueOf(mCoopData.days);
                String riling = mContext.getString(R.string.riling1);
                String content = String.format(riling,mCoopData.days);
                riling_txt.setText(content);
                riling_txt.setTag(value);
            }else{
                String riling = mContext.getString(R.string.riling1);
                String content = String.format(riling,"0");
                riling_txt.setText(content);
            }
        }else{
            String riling = mContext.getString(R.string.riling1);
            String content = String.format(riling,"0");
            riling_txt.setText(content);
        }

        chukeriqi_checkbox.setChecked(mCoopData.isouttime.equals("1") ? true : false);

        // Each of these three setText calls fires the cunlan TextWatcher, so updateCunHuoLv
        // already runs while only some of the counts are set.
        shanglanxiaojishuliang_edit.setText(mCoopData.upxamount);
        shanglanxiaojishu_checkbox.setChecked(mCoopData.isupxamount.equals("1") ? true : false);

        shanglanqingnianjishuliang_edit.setText(mCoopData.upqamount);
        shanglanqingnianji_checkbox.setChecked(mCoopData.isupqamount.equals("1") ? true : false);

        cunlan_shuliang_edit.setText(mCoopData.amount);
        cunlanzhishu_checkbox.setChecked(mCoopData.isamount.equals("1") ? true : false);

        // Recomputes once all three counts are in place, so the rate shown matches the final
        // values.
        updateCunHuoLv();

        tizhong_edit.setText(mCoopData.bodyweight);
        tizhong_checkbox.setChecked(mCoopData.isbodyweight.equals("1") ? true : false);

        jingguchang_edit.setText(mCoopData.shinbone);
        jingguchang_checkbox.setChecked(mCoopData.isshinbone.equals("1") ? true : false);

        caishiliang_edit.setText(mCoopData.feed);
        caishiliang_checkbox.setChecked(mCoopData.isfeed.equals("1") ? true : false);

        maose_edit.setText(mCoopData.maose);
        maose_checkbox.setChecked(mCoopData.ismaose.equals("1") ? true : false);

        fenbian_edit.setText(mCoopData.faeces);
        fenbian_checkbox.setChecked(mCoopData.isfaeces.equals("1") ? true : false);

        // The field is replaced rather than filled, and the adapter is handed the new list. The
        // image click handler reads the field, so it sees this same list.
        imageUrlArray = mCoopData.thumbs;
        adapter.setDataChange(imageUrlArray);

    }

    /**
     * Fills the second section. Setting the specification, count and poke fields fires the shared
     * watcher, which calls both rate methods. The explicit calls after each step keep the shown
     * rates in line with the values set so far.
     */
    private void initJiDanViewContent(){

        // Only the last character is checked, e.g. "1" or "21" select the first button and "2"
        // selects the second. Any other value leaves the group unchanged.
        if(mCoopData.packtype.endsWith("1")){
            baozhuang_xingshi_radiogroup.check(R.id.xiangzhuang_radiobtn);
        }else if(mCoopData.packtype.endsWith("2")){
            baozhuang_xingshi_radiogroup.check(R.id.kuangzhuang_radiobtn);
        }
        baozhuangxingshi_checkbox.setChecked(mCoopData.ispacktype.equals("1") ? true:false);

        baozhuangguige_edit.setText(mCoopData.packoptionname);
        // The tag carries packoption as id and packoptionname as total, while the rate methods
        // parse the displayed text, not this tag.
        GuiGeData guiGeData = new GuiGeData();
        guiGeData.id = mCoopData.packoption;
        guiGeData.total = mCoopData.packoptionname;
        baozhuangguige_edit.setTag(guiGeData);
        baozhuangguige_checkbox.setChecked(mCoopData.ispackoption.equals("1") ? true:false);

        jingzhong_edit.setText(mCoopData.weight);
        danzhong_checkbox.setChecked(mCoopData.isweight.equals("1") ? true : false);

        xiang_kuang_shuliang_edit.setText(mCoopData.packnum);
        chandanshuliang_checkbox.setChecked(mCoopData.ispacknum.equals("1") ? true:false);

        // chandanlv_edit is never read from the record; updateChanDanLv derives it from the
        // specification, the count and cunlan_shuliang_edit.
        chandanlv_checkbox.setChecked(mCoopData.iseggrate.equals("1") ? true:false);
        updateChanDanLv();

        poke_shuliang_edit.setText(mCoopData.badnum);
        pokelv_checkbox.setChecked(mCoopData.isbadnum.equals("1") ? true:false);
        updateCiDanLv();

        // Guarded against an empty value, and the last character decides: "1" picks the yes button
        // and "0" the no button.
        if(!TextUtils.isEmpty(mCoopData.isred)){
            if(mCoopData.isred.endsWith("1")){
                shifouhongxin_radiogroup.check(R.id.yes_radiobtn);
            }else if(mCoopData.isred.endsWith("0")){
                shifouhongxin_radiogroup.check(R.id.no_radiobtn);
            }
        }
        shifouhongxin_checkbox.setChecked(mCoopData.isisred.equals("1") ? true:false);

        // An exact match here, unlike the endsWith checks above, so only "1" or "2" select a
        // button and other values leave the group as it was.
        if(!TextUtils.isEmpty(mCoopData.packquality)){
            if(mCoopData.packquality.equals("1")){
                baozhuangpinzhi_radiogroup.check(R.id.jingzhuang_radiobtn);
            }else if(mCoopData.packquality.equals("2")){
                baozhuangpinzhi_radiogroup.check(R.id.puzhuang_radiobtn);
            }
        }
        baozhuangpinzhi_checkbox.setChecked(mCoopData.ispackquality.equals("1") ? true:false);

        if(!TextUtils.isEmpty(mCoopData.packbottom)){
            if(mCoopData.packbottom.equals("1")){
                baozhuangtuodi_radiogroup.check(R.id.fangshui_radiobtn);
            }else if(mCoopData.packbottom.equals("2")){
                baozhuangtuodi_radiogroup.check(R.id.putuo_radiobtn);
            }
        }

        baozhuangtuodi_checkbox.setChecked(mCoopData.ispackbottom.equals("1") ? true:false);

        // The tag is set only when an id exists. Without it, both danshang click cases find a null
        // tag and do nothing.
        if(!TextUtils.isEmpty(mCoopData.eggmerchid)){
            danshang_edit.setText(mCoopData.eggmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.eggmerchid;
            gongYingShangData.realname = mCoopData.eggmerchname;
            danshang_edit.setTag(gongYingShangData);
        }
        danshang_checkbox.setChecked(mCoopData.iseggmerchid.equals("1") ? true:false);
    }


    /**
     * Fills the third section. Each supplier and the technician get a display name plus a tag
     * object holding id and name, and both are set only when the id is non-empty.
     */
    private void initYongLiaoViewContent() {
       if(!TextUtils.isEmpty(mCoopData.fcompanyid)){
           String siliaoContent = "";
           // Without a fodder id only the company name is shown; with one, the company and
           // seriescode are joined by "+", e.g. company X and series Y give "X+Y".
           if(TextUtils.isEmpty(mCoopData.fodderid)){
               siliaoContent = mCoopData.fcompanyname;
           }else{
               siliaoContent = mCoopData.fcompanyname+"+"+mCoopData.seriescode;
           }
           siliaopinpai_edit.setText(siliaoContent);
           // This tag is built whenever a company id exists, even if fodderid is empty, and stores
           // seriescode as foddername.
           ShaiXuanSiLiaoData shaiXuanSiLiaoData = new ShaiXuanSiLiaoData();
           shaiXuanSiLiaoData.fodderid = mCoopData.fodderid;
           shaiXuanSiLiaoData.fcompanyid = mCoopData.fcompanyid;
           shaiXuanSiLiaoData.foddername = mCoopData.seriescode;
           shaiXuanSiLiaoData.companyname = mCoopData.fcompanyname;
           siliaopinpai_edit.setTag(shaiXuanSiLiaoData);
       }
       siliaopinpai_checkbox.setChecked(mCoopData.isfodderid.equals("1") ? true:false);

       // The same pattern repeats for each of the five suppliers: the name is shown and the tag
       // set only for a non-empty id, and yongLiaoOnClickListener needs that tag to start an
       // activity.
       if(!TextUtils.isEmpty(mCoopData.cornmerchid)){
           yumigongyingshang_edit.setText(mCoopData.cornmerchname);
           GongYingShangData gongYingShangData = new GongYingShangData();
           gongYingShangData.id = mCoopData.cornmerchid;
           gongYingShangData.realname = mCoopData.cornmerchname;
           yumigongyingshang_edit.setTag(gongYingShangData);
       }
       yumigongyingshang_checkbox.setChecked(mCoopData.iscornmerchid.equals("1") ? true:false);


        if(!TextUtils.isEmpty(mCoopData.beanmerchid)){
            doupogongyingshang_edit.setText(mCoopData.beanmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.beanmerchid;
            gongYingShangData.realname = mCoopData.beanmerchname;
            doupogongyingshang_edit.setTag(gongYingShangData);
        }
        doupogongyingshang_checkbox.setChecked(mCoopData.isbeanmerchid.equals("1") ? true:false);

        if(!TextUtils.isEmpty(mCoopData.shifenmerchid)){
            shifengongyingshang_edit.setText(mCoopData.shifenmerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.shifenmerchid;
            gongYingShangData.realname = mCoopData.shifenmerchname;
            shifengongyingshang_edit.setTag(gongYingShangData);
        }
        shifengongyingshang_checkbox.setChecked(mCoopData.isshifenmerchid.equals("1") ? true:false);

        if(!TextUtils.isEmpty(mCoopData.fupimerchid)){
            fupigongyingshang_edit.setText(mCoopData.fupimerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.fupimerchid;
            gongYingShangData.realname = mCoopData.fupimerchname;
            fupigongyingshang_edit.setTag(gongYingShangData);
        }
        fupigongyingshang_checkbox.setChecked(mCoopData.isfupimerchid.equals("1") ? true:false);

        if(!TextUtils.isEmpty(mCoopData.vaccinemerchid)){
            yimiaogongyingshang_edit.setText(mCoopData.vaccinemerchname);
            GongYingShangData gongYingShangData = new GongYingShangData();
            gongYingShangData.id = mCoopData.vaccinemerchid;
            gongYingShangData.realname = mCoopData.vaccinemerchname;
            yimiaogongyingshang_edit.setTag(gongYingShangData);
        }
        yimiaogongyingshang_checkbox.setChecked(mCoopData.isvaccinemerchid.equals("1") ? true:false);

        if(!TextUtils.isEmpty(mCoopData.techid)){

            jishuyuan_edit.setText(mCoopData.techname);
            JiShuYuanData jiShuYuanData = new JiShuYuanData();
            jiShuYuanData.id = mCoopData.techid;
            jiShuYuanData.realname = mCoopData.techname;
            jishuyuan_edit.setTag(jiShuYuanData);
        }

        jishuyuan_checkbox.setChecked(mCoopData.istechid.equals("1") ? true:false);
    }



    /**
     * Binds all three sections. The content methods may only run after this, since they write into
     * these fields.
     */
    private void initView(View itemView) {
        initCunLanView(itemView);
        initJiDanView(itemView);
        initYongLiaoView(itemView);
    }

    /**
     * The name view and the pingjia view of each supplier share one listener, which tells them
     * apart by view id.
     */
    private void initYongLiaoView(View itemView) {
        siliaopinpai_edit = (TextView) itemView.findViewById(R.id.siliaopinpai_edit);
        siliaopinpai_checkbox = (CheckBox) itemView.findViewById(R.id.siliaopinpai_checkbox);

        yumigongyingshang_edit = (TextView) itemView.findViewById(R.id.yumigongyingshang_edit);
        yumigongyingshang_pingjia = (TextView) itemView.findViewById(R.id.yumigongyingshang_pingjia);
        yumigongyingshang_checkbox = (CheckBox) itemView.findViewById(R.id.yumigongyingshang_checkbox);

        doupogongyingshang_edit = (TextView) itemView.findViewById(R.id.doupogongyingshang_edit);
        doupogongyingshang_pingjia = (TextView) itemView.findViewById(R.id.doupogongyingshang_pingjia);
        doupogongyingshang_checkbox = (CheckBox) itemView.findViewById(R.id.doupogongyingshang_checkbox);


        shifengongyingshang_edit = (TextView) itemView.findViewById(R.id.shifengongyingshang_edit);
        shifengongyingshang_pingjia = (TextView) itemView.findViewById(R.id.shifengongyingshang_pingjia);
        shifengongyingshang_checkbox = (CheckBox) itemView.findViewById(R.id.shifengongyingshang_checkbox);

        fupigongyingshang_edit = (TextView) itemView.findViewById(R.id.fupigongyingshang_edit);
        fupigongyingshang_pingjia = (TextView) itemView.findViewById(R.id.fupigongyingshang_pingjia);
        fupigongyingshang_checkbox = (CheckBox) itemView.findViewById(R.id.fupigongyingshang_checkbox);


        yimiaogongyingshang_edit = (TextView) itemView.findViewById(R.id.yimiaogongyingshang_edit);
        yimiaogongyingshang_pingjia = (TextView) itemView.findViewById(R.id.yimiaogongyingshang_pingjia);
        yimiaogongyingshang_checkbox = (CheckBox) itemView.findViewById(R.id.yimiaogongyingshang_checkbox);

        jishuyuan_edit = (TextView) itemView.findViewById(R.id.jishuyuan_edit);
        jishuyuan_checkbox = (CheckBox) itemView.findViewById(R.id.jishuyuan_checkbox);


        // Both views of a supplier are wired to the same listener, and both cases read the tag of
        // the name view.
        yumigongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        yumigongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);
        doupogongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        doupogongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);
        shifengongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        shifengongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);
        fupigongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        fupigongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);
        yimiaogongyingshang_edit.setOnClickListener(yongLiaoOnClickListener);
        yimiaogongyingshang_pingjia.setOnClickListener(yongLiaoOnClickListener);



    }

    /**
     * One watcher is shared by the specification, count and poke fields. Both rate methods read
     * the specification and the count, so a change in any of the three refreshes both rates.
     */
    private void initJiDanView(View itemView) {

        baozhuang_xingshi_radiogroup = (RadioGroup) itemView.findViewById(R.id.baozhuang_xingshi_radiogroup);
        baozhuangxingshi_checkbox = (CheckBox) itemView.findViewById(R.id.baozhuangxingshi_checkbox);
        baozhuangguige_edit = (TextView) itemView.findViewById(R.id.baozhuangguige_edit);
        baozhuangguige_checkbox = (CheckBox) itemView.findViewById(R.id.baozhuangguige_checkbox);
        jingzhong_edit = (TextView) itemView.findViewById(R.id.jingzhong_edit);
        danzhong_checkbox = (CheckBox) itemView.findViewById(R.id.danzhong_checkbox);

        xiang_kuang_shuliang_edit = (TextView) itemView.findViewById(R.id.xiang_kuang_shuliang_edit);
        chandanshuliang_checkbox = (CheckBox) itemView.findViewById(R.id.chandanshuliang_checkbox);
        chandanlv_edit = (TextView) itemView.findViewById(R.id.chandanlv_edit);
        biaozhunchandanlv_txt = (TextView) itemView.findViewById(R.id.biaozhunchandanlv_txt);
        chandanlv_checkbox = (CheckBox) itemView.findViewById(R.id.chandanlv_checkbox);
        poke_shuliang_edit = (TextView) itemView.findViewById(R.id.poke_shuliang_edit);
        pokelv_txt = (TextView) itemView.findViewById(R.id.pokelv_txt);
        pokelv_checkbox = (CheckBox) itemView.findViewById(R.id.pokelv_checkbox);

        TextWatcher  textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both run on every change, even if only one rate's inputs changed. Each method
                // reads all its inputs fresh from the views, so the order of the two calls does
                // not matter.
                updateChanDanLv();
                updateCiDanLv();
            }
        };
        baozhuangguige_edit.addTextChangedListener(textWatcher);
        xiang_kuang_shuliang_edit.addTextChangedListener(textWatcher);
        poke_shuliang_edit.addTextChangedListener(textWatcher);


        shifouhongxin_radiogroup = (RadioGroup) itemView.findViewById(R.id.shifouhongxin_radiogroup);
        shifouhongxin_checkbox = (CheckBox) itemView.findViewById(R.id.shifouhongxin_checkbox);
        baozhuangpinzhi_radiogroup = (RadioGroup) itemView.findViewById(R.id.baozhuangpinzhi_radiogroup);
        baozhuangpinzhi_checkbox = (CheckBox) itemView.findViewById(R.id.baozhuangpinzhi_checkbox);

        baozhuangtuodi_radiogroup = (RadioGroup) itemView.findViewById(R.id.baozhuangtuodi_radiogroup);
        baozhuangtuodi_checkbox = (CheckBox) itemView.findViewById(R.id.baozhuangtuodi_checkbox);

        danshang_edit = (TextView) itemView.findViewById(R.id.danshang_edit);
        chakan_danshang_pingjia = (TextView) itemView.findViewById(R.id.chakan_danshang_pingjia);
        danshang_checkbox = (CheckBox) itemView.findViewById(R.id.danshang_checkbox);

        // Only these three views in this section are clickable, and jidanOnClickListener switches
        // on their ids.
        biaozhunchandanlv_txt.setOnClickListener(jidanOnClickListener);
        danshang_edit.setOnClickListener(jidanOnClickListener);
        chakan_danshang_pingjia.setOnClickListener(jidanOnClickListener);

    }

    /**
     * Binds the first section, attaches the count watcher, sets up the thumbnail grid with its
     * click handling, and wires the three standard-data labels.
     */
    private void initCunLanView(View itemView) {

        jishemingcheng_edit = (TextView) itemView.findViewById(R.id.jishemingcheng_edit);
        jimiaopinzhong_txt = (TextView) itemView.findViewById(R.id.jimiaopinzhong_txt);
        jimiaopinzhong_checkbox = (CheckBox) itemView.findViewById(R.id.jimiaopinzhong_checkbox);
        chukeriqi_edit = (TextView) itemView.findViewById(R.id.chukeriqi_edit);
        riling_txt = (TextView) itemView.findViewById(R.id.riling_txt);
        chukeriqi_checkbox = (CheckBox) itemView.findViewById(R.id.chukeriqi_checkbox);

        shanglanxiaojishuliang_edit = (TextView) itemView.findViewById(R.id.shanglanxiaojishuliang_edit);
        shanglanxiaojishu_checkbox = (CheckBox) itemView.findViewById(R.id.shanglanxiaojishu_checkbox);
        shanglanqingnianjishuliang_edit = (TextView) itemView.findViewById(R.id.shanglanqingnianjishuliang_edit);
        shanglanqingnianji_checkbox = (CheckBox) itemView.findViewById(R.id.shanglanqingnianji_checkbox);
        cunlan_shuliang_edit = (TextView) itemView.findViewById(R.id.cunlan_shuliang_edit);
        sitaolv_txt = (TextView) itemView.findViewById(R.id.sitaolv_txt);
        cunlanzhishu_checkbox = (CheckBox) itemView.findViewById(R.id.cunlanzhishu_checkbox);

        // Shared by all three count fields, because updateCunHuoLv reads all three; an edit to any
        // one of them recomputes the rate.
        TextWatcher  textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCunHuoLv();

            }
        };
        shanglanxiaojishuliang_edit.addTextChangedListener(textWatcher);
        shanglanqingnianjishuliang_edit.addTextChangedListener(textWatcher);
        cunlan_shuliang_edit.addTextChangedListener(textWatcher);



        tizhong_edit = (TextView) itemView.findViewById(R.id.tizhong_edit);
        biaozhuntizhong_txt = (TextView) itemView.findViewById(R.id.biaozhuntizhong_txt);
        tizhong_checkbox = (CheckBox) itemView.findViewById(R.id.tizhong_checkbox);
        jingguchang_edit = (TextView) itemView.findViewById(R.id.jingguchang_edit);
        biaozhunjingguchang_txt = (TextView) itemView.findViewById(R.id.biaozhunjingguchang_txt);
        jingguchang_checkbox = (CheckBox) itemView.findViewById(R.id.jingguchang_checkbox);
        caishiliang_edit = (TextView) itemView.findViewById(R.id.caishiliang_edit);
        biaozhuncaishiliang_txt = (TextView) itemView.findViewById(R.id.biaozhuncaishiliang_txt);
        caishiliang_checkbox = (CheckBox) itemView.findViewById(R.id.caishiliang_checkbox);
        maose_edit = (TextView) itemView.findViewById(R.id.maose_edit);
        maose_checkbox = (CheckBox) itemView.findViewById(R.id.maose_checkbox);
        fenbian_edit = (TextView) itemView.findViewById(R.id.fenbian_edit);
        fenbian_checkbox = (CheckBox) itemView.findViewById(R.id.fenbian_checkbox);

        // Thumbnails are laid out three per row, vertically.
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(mContext,3, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(fullyGridLayoutManager);
        // The adapter starts with the still-empty list; initCunLanViewContent later supplies the
        // real one through setDataChange.
        adapter = new GridHttpImageNoAddAdapter(mContext,imageUrlArray);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridHttpImageNoAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens the viewer only when there are images, passing the whole list and the
                // tapped position so it can start on that picture.
                if(imageUrlArray.size() > 0){

                    Intent intent = new Intent();
                    intent.setClass(mContext, PicShowActivity.class);
                    intent.putStringArrayListExtra("imageurls",imageUrlArray);
                    intent.putExtra("current_position",position);
                    mContext.startActivity(intent);
                }
            }

        });


        // These three labels open standard data for the chosen brand, and cunlanOnClickListener
        // tells them apart by view id.
        biaozhuntizhong_txt.setOnClickListener(cunlanOnClickListener);
        biaozhunjingguchang_txt.setOnClickListener(cunlanOnClickListener);
        biaozhuncaishiliang_txt.setOnClickListener(cunlanOnClickListener);
    }

    /**
     * Shows cunlan_shuliang_edit as a percentage of one of the two stocking counts, through the
     * R.string.sitaolv format. The shanglanqingnianjishuliang_edit count is used when it is
     * non-empty and not "0"; otherwise the shanglanxiaojishuliang_edit count is used. Example:
     * 9500 against a count of 10000 gives 9500/10000*100 = 95.00. An empty cunlan value, both
     * counts empty, both counts "0", or text that fails to parse shows 0.
     */
    private void updateCunHuoLv() {


        String xiaojishu_shuliang = shanglanxiaojishuliang_edit.getText().toString();
        String qingnianji_shuliang = shanglanqingnianjishuliang_edit.getText().toString();
        String cunlanzhishu_shuliang = cunlan_shuliang_edit.getText().toString();

        if(!TextUtils.isEmpty(cunlanzhishu_shuliang)){

            try{
                // Parsing happens inside the try, so non-numeric text ends in the catch and shows
                // 0 instead of throwing.
                int cunlanshuliang = Integer.valueOf(cunlanzhishu_shuliang);
                // Both counts empty or both "0" means there is no divisor, so 0 is shown without
                // dividing.
                if(TextUtils.isEmpty(xiaojishu_shuliang) && TextUtils.isEmpty(qingnianji_shuliang)){
                    String sitao = mContext.getString(R.string.sitaolv);
                    String content = String.format(sitao,"0");
                    sitaolv_txt.setText(content);
                }else if(xiaojishu_shuliang.equals("0") && qingnianji_shuliang.equals("0")){

                    String sitao = mContext.getString(R.string.sitaolv);
                    String content = String.format(sitao,"0");
                    sitaolv_txt.setText(content);
                }else if(!TextUtils.isEmpty(qingnianji_shuliang) && !qingnianji_shuliang.equals("0")){
                    // Float division before scaling keeps the fraction, and DecimalFormat "0.00"
                    // then rounds to two places, e.g. 1234/5000*100 = 24.68.
                    float value = (float)cunlanshuliang/(float)Integer.valueOf(qingnianji_shuliang)*100;
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                    String sitaolvalue = df.format(value);//返回的是String类型
                    String sitao = mContext.getString(R.string.sitaolv);
                    String content = String.format(sitao,sitaolvalue);
                    sitaolv_txt.setText(content);

                }else  if(!TextUtils.isEmpty(xiaojishu_shuliang) && !xiaojishu_shuliang.equals("0")){
                    // Reached only when the other count is empty or "0", so this count becomes the
                    // divisor, e.g. 480 of 500 gives 96.00.
                    float value = (float)cunlanshuliang/(float)Integer.valueOf(xiaojishu_shuliang)*100;
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                    String sitaolvalue = df.format(value);//返回的是String类型
                    String sitao = mContext.getString(R.string.sitaolv);
                    String content = String.format(sitao,sitaolvalue);
                    sitaolv_txt.setText(content);

                }
            }catch (Exception e){
                String sitao = mContext.getString(R.string.sitaolv);
                String content = String.format(sitao,"0");
                sitaolv_txt.setText(content);

            }



        }else{
            String sitao = mContext.getString(R.string.sitaolv);
            String content = String.format(sitao,"0");
            sitaolv_txt.setText(content);

        }
    }


    /**
     * Multiplies the number found in the specification text by the count in
     * xiang_kuang_shuliang_edit and shows the product as a percentage of cunlan_shuliang_edit.
     * Unlike the other two rates, it writes the bare number into chandanlv_edit without a format
     * string. Example: digits 30 and count 50 give 1500, and with cunlan 2000 the result is
     * 1500/2000*100 = 75.00.
     */
    private void updateChanDanLv() {
        String danshangguige_content = baozhuangguige_edit.getText().toString();
        String xiang_shuliang_content = xiang_kuang_shuliang_edit.getText().toString();
        String cunlan_shuliang_content = cunlan_shuliang_edit.getText().toString();

        // All three inputs must be non-empty; otherwise the rate is cleared rather than set to 0.
        if(!TextUtils.isEmpty(danshangguige_content) && !TextUtils.isEmpty(xiang_shuliang_content) && !TextUtils.isEmpty(cunlan_shuliang_content)){

            try {
                // Keeps only the characters '0' to '9' and joins them in order, e.g. "30 pcs"
                // gives "30". Text with no digit fails to parse below and ends in the catch.
                String dan_shuliang_content="";
                for(int i=0;i<danshangguige_content.length();i++){
                    if((danshangguige_content.charAt(i) >= '0' && danshangguige_content.charAt(i) <= '9')){
                        dan_shuliang_content += danshangguige_content.charAt(i);
                    }

                }

                int danshuliang = Integer.valueOf(dan_shuliang_content);
                int xiangshuliang = Integer.valueOf(xiang_shuliang_content);


                // The product is an int, so it wraps around if digits times count exceed
                // 2147483647.
                int xiangdanshu = danshuliang*xiangshuliang;
                int cunlanshuliang = Integer.valueOf(cunlan_shuliang_content);


                float value = (float)xiangdanshu/(float)cunlanshuliang*100;
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                String sitaolvalue = df.format(value);//返回的是String类型
                chandanlv_edit.setText(sitaolvalue);
            }catch (Exception e){
                // Any parse failure leaves the rate blank rather than 0, unlike updateCunHuoLv and
                // updateCiDanLv.
                chandanlv_edit.setText("");
            }


        }else{
            chandanlv_edit.setText("");
        }
    }


    /**
     * Shows poke_shuliang_edit as a percentage of the specification digits times the count in
     * xiang_kuang_shuliang_edit, through the R.string.pokelv format. Example: 30 times 50 gives
     * 1500, and 15 of those gives 15/1500*100 = 1.00. An empty input or any parse failure shows 0.
     */
    private void updateCiDanLv() {
        String danshangguige_content = baozhuangguige_edit.getText().toString();
        String xiang_shuliang_content = xiang_kuang_shuliang_edit.getText().toString();
        String pokeshuliang_content = poke_shuliang_edit.getText().toString();

        if(!TextUtils.isEmpty(danshangguige_content) && !TextUtils.isEmpty(xiang_shuliang_content) && !TextUtils.isEmpty(pokeshuliang_content)){



            try {
                // Same digit extraction as in updateChanDanLv, so both rates are based on the same
                // product of specification and count.
                String dan_shuliang_content="";
                for(int i=0;i<danshangguige_content.length();i++){
                    if((danshangguige_content.charAt(i) >= '0' && danshangguige_content.charAt(i) <= '9')){
                        dan_shuliang_content += danshangguige_content.charAt(i);
                    }

                }

                int danshuliang = Integer.valueOf(dan_shuliang_content);
                int xiangshuliang = Integer.valueOf(xiang_shuliang_content);

                int xiangdanshu = danshuliang*xiangshuliang;

                int cidanshuliang = Integer.valueOf(pokeshuliang_content);

                // Here the product is the divisor, the reverse of updateChanDanLv, where it is the
                // dividend.
                float value = (float)cidanshuliang/(float)xiangdanshu*100;
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                String sitaolvalue = df.format(value);//返回的是String类型
                String cidanlv = mContext.getString(R.string.pokelv);
                String content = String.format(cidanlv,sitaolvalue);

                pokelv_txt.setText(content);
            }catch (Exception e){
                // A parse failure shows 0 through the same format, not a blank.
                String cidanlv = mContext.getString(R.string.pokelv);
                String content = String.format(cidanlv,"0");
                pokelv_txt.setText(content);
            }


        }else{

                String cidanlv = mContext.getString(R.string.pokelv);
                String content = String.format(cidanlv,"0");
            pokelv_txt.setText(content);
        }
    }



    /**
     * Handles both views of each of the five suppliers. The name view sends type 4 and the pingjia
     * view sends type 3, each with that supplier's category string and its GongYingShangData, to
     * ActivityGongYingShangXinXiEdit. A null tag or an id of "0" makes the click do nothing.
     * mContext is cast to Activity here, so the view must have been built with an Activity
     * context.
     */
    private View.OnClickListener yongLiaoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.yumigongyingshang_edit:{
                    // Read from the name view, as the pingjia cases below also do, because only
                    // the name view carries the tag.
                    GongYingShangData gongYingShangData = (GongYingShangData) yumigongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",4);
                        intent.putExtra("category","corn");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }

                }
                break;
                case R.id.yumigongyingshang_pingjia:{
                    GongYingShangData gongYingShangData = (GongYingShangData) yumigongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",3);
                        intent.putExtra("category","corn");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.doupogongyingshang_edit:{
                    GongYingShangData gongYingShangData = (GongYingShangData) doupogongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",4);
                        intent.putExtra("category","bean");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.doupogongyingshang_pingjia:{
                    GongYingShangData gongYingShangData = (GongYingShangData) doupogongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",3);
                        intent.putExtra("category","bean");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.shifengongyingshang_edit:{
                    GongYingShangData gongYingShangData = (GongYingShangData) shifengongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",4);
                        intent.putExtra("category","shifen");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.shifengongyingshang_pingjia:{
                    GongYingShangData gongYingShangData = (GongYingShangData) shifengongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",3);
                        intent.putExtra("category","shifen");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.fupigongyingshang_edit:{
                    GongYingShangData gongYingShangData = (GongYingShangData) fupigongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",4);
                        intent.putExtra("category","fupi");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.fupigongyingshang_pingjia:{
                    GongYingShangData gongYingShangData = (GongYingShangData) fupigongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",3);
                        intent.putExtra("category","fupi");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.yimiaogongyingshang_edit:{
                    GongYingShangData gongYingShangData = (GongYingShangData) yimiaogongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",4);
                        intent.putExtra("category","vaccine");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
                case R.id.yimiaogongyingshang_pingjia:{
                    GongYingShangData gongYingShangData = (GongYingShangData) yimiaogongyingshang_edit.getTag();
                    if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                        intent.putExtra("type",3);
                        intent.putExtra("category","vaccine");
                        intent.putExtra("gongyingshang_data",gongYingShangData);
                        ((Activity)mContext).startActivity(intent);
                    }
                }
                break;
            }
        }
    };


    /**
     * All three cases open ActivityBiaoZhunShuJu for the brand in jimiaopinzhong_txt's tag and
     * differ only in the type constant. Without a usable brand, a hint toast is shown instead.
     */
    private View.OnClickListener cunlanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switch (v.getId()){
               case R.id.biaozhuntizhong_txt:{
                   ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                   if(shaiXuanJiMiaoData != null && !shaiXuanJiMiaoData.id.equals("0")){


                       // The day count is rounded up to whole weeks: 14 days give 2, 15 days give
                       // 3 and 0 days give 0. Without a tag the week stays null.
                       String riling=null;
                       if(riling_txt.getTag() != null ){
                           int riling_days = (int) riling_txt.getTag();
                           int zhou = riling_days / 7;
                           int yushu = riling_days % 7;
                           if(yushu == 0){
                               riling = (zhou)+"";

                           }else{
                               zhou = zhou + 1;
                               riling = (zhou)+"";

                           }
                        }

                       Intent intent = new Intent();
                       intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                       intent.putExtra("jimiao_id",shaiXuanJiMiaoData.id);
                       intent.putExtra("jimiao_name",shaiXuanJiMiaoData.brandname);
                       intent.putExtra("type",ActivityBiaoZhunShuJu.BIAOZHUN_TIZHONG);
                       // Passed as a String, or as null when the day count is unknown.
                       intent.putExtra("week",riling);
                       mContext.startActivity(intent);
                   }else{
                       CommonUtils.showToast(mContext,R.string.jimiaopinzhong_hint,Toast.LENGTH_SHORT);
                   }
               }
               break;
               case R.id.biaozhunjingguchang_txt:{
                   ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                   if(shaiXuanJiMiaoData != null && !shaiXuanJiMiaoData.id.equals("0")){

                       String riling=null;
                       if(riling_txt.getTag() != null ){
                           int riling_days = (int) riling_txt.getTag();
                           int zhou = riling_days / 7;
                           int yushu = riling_days % 7;
                           if(yushu == 0){
                               riling = (zhou)+"";

                           }else{
                               zhou = zhou + 1;
                               riling = (zhou)+"";

                           }
                       }

                       Intent intent = new Intent();
                       intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                       intent.putExtra("jimiao_id",shaiXuanJiMiaoData.id);
                       intent.putExtra("jimiao_name",shaiXuanJiMiaoData.brandname);
                       intent.putExtra("type",ActivityBiaoZhunShuJu.BIAOZHUN_JINGGUCHANG);
                       intent.putExtra("week",riling);
                       mContext.startActivity(intent);
                   }else{
                       CommonUtils.showToast(mContext,R.string.jimiaopinzhong_hint,Toast.LENGTH_SHORT);
                   }

               }
               break;
               case R.id.biaozhuncaishiliang_txt:{
                   ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                   if(shaiXuanJiMiaoData != null && !shaiXuanJiMiaoData.id.equals("0")){
                       String riling=null;
                       if(riling_txt.getTag() != null ){
                           int riling_days = (int) riling_txt.getTag();
                           int zhou = riling_days / 7;
                           int yushu = riling_days % 7;
                           if(yushu == 0){
                               riling = (zhou)+"";

                           }else{
                               zhou = zhou + 1;
                               riling = (zhou)+"";

                           }
                       }

                       Intent intent = new Intent();
                       intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                       intent.putExtra("jimiao_id",shaiXuanJiMiaoData.id);
                       intent.putExtra("jimiao_name",shaiXuanJiMiaoData.brandname);
                       intent.putExtra("type",ActivityBiaoZhunShuJu.BIAOZHUN_CAISHILIANG);
                       intent.putExtra("week",riling);

                       mContext.startActivity(intent);
                   }else{
                       CommonUtils.showToast(mContext,R.string.jimiaopinzhong_hint,Toast.LENGTH_SHORT);
                   }

               }
               break;
           }
        }
    };


    /**
     * Combines the BIAOZHUN_CHANDANLV case, which follows cunlanOnClickListener's pattern, with
     * the two danshang cases, which follow yongLiaoOnClickListener's pattern with category "egg".
     * Those two cases also cast mContext to Activity.
     */
    private View.OnClickListener jidanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switch (v.getId()){
               case R.id.biaozhunchandanlv_txt:{
                   ShaiXuanJiMiaoData shaiXuanJiMiaoData = (ShaiXuanJiMiaoData) jimiaopinzhong_txt.getTag();
                   if(shaiXuanJiMiaoData != null && !shaiXuanJiMiaoData.id.equals("0")){

                       // Same round-up to whole weeks as in cunlanOnClickListener, e.g. 20 days
                       // give 3.
                       String riling=null;
                       if(riling_txt.getTag() != null ){
                           int riling_days = (int) riling_txt.getTag();
                           int zhou = riling_days / 7;
                           int yushu = riling_days % 7;
                           if(yushu == 0){
                               riling = (zhou)+"";

                           }else{
                               zhou = zhou + 1;
                               riling = (zhou)+"";

                           }
                       }



                       Intent intent = new Intent();
                       intent.setClass(mContext, ActivityBiaoZhunShuJu.class);
                       intent.putExtra("jimiao_id",shaiXuanJiMiaoData.id);
                       intent.putExtra("jimiao_name",shaiXuanJiMiaoData.brandname);
                       intent.putExtra("type",ActivityBiaoZhunShuJu.BIAOZHUN_CHANDANLV);
                       intent.putExtra("week",riling);

                       mContext.startActivity(intent);
                   }else{
                       CommonUtils.showToast(mContext,R.string.jimiaopinzhong_hint,Toast.LENGTH_SHORT);
                   }
               }
               break;

               case R.id.danshang_edit:{
                   GongYingShangData gongYingShangData = (GongYingShangData) danshang_edit.getTag();
                   if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                       Intent intent = new Intent();
                       intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                       intent.putExtra("type",4);
                       intent.putExtra("category","egg");
                       intent.putExtra("gongyingshang_data",gongYingShangData);
                       ((Activity)mContext).startActivity(intent);
                   }
               }
               break;

               case R.id.chakan_danshang_pingjia:{
                   // Reads danshang_edit's tag, so it only acts once initJiDanViewContent has
                   // stored a supplier there.
                   GongYingShangData gongYingShangData = (GongYingShangData) danshang_edit.getTag();
                   if(gongYingShangData!=null && !gongYingShangData.id.equals("0")){
                       Intent intent = new Intent();
                       intent.setClass(mContext, ActivityGongYingShangXinXiEdit.class);
                       intent.putExtra("type",3);
                       intent.putExtra("category","egg");
                       intent.putExtra("gongyingshang_data",gongYingShangData);
                       ((Activity)mContext).startActivity(intent);
                   }
               }
               break;
           }
        }
    };


}
