/*
 * Shows a per-user stock report for a chosen date range as a table, with stock quantity and amount
 * totals above it. onCreate binds the views, then initDatePicker fills both date fields with
 * defaults. A click on the query button runs chaxun, which checks the two date strings and passes
 * them to getData. getData posts the request with Retrofit and, on a 200 result, fills the totals
 * and replaces the table data. The latest request is kept in mCall so that onDestroy can cancel
 * it; onFailure then skips the cancelled call.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.VIPDanKuCunData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityVIPDanKunCun extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt,right_txt;
    private Button chaxun;
    private TextView start_time,end_time;
    /**
     * Typed to VIPDanKuCunData; the columns built in getData name fields of that bean, such as
     * createtime and dayweight.
     */
    private SmartTable<VIPDanKuCunData> table;
    private RelativeLayout kucun_liang_layout;
    private TextView kucun_shuliang_txt;
    private TextView kucun_jine_txt;

    /**
     * Both pickers write the chosen day back into their own TextView; that text is what chaxun
     * later sends.
     */
    private CustomDatePicker mStartDatePicker,mEndDatePicker;
    /**
     * Holds only the most recent request; a new query replaces it, so onDestroy cancels just the
     * last one.
     */
    private Call<HttpDataBean> mCall;


    /**
     * One listener serves all four clickable views by switching on the view id; each picker opens
     * at the date its field currently shows.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.start_time:
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dan_kuncun2);
        // Must run before initDatePicker, which writes default dates into start_time and end_time
        // and would fail on unbound fields.
        initView();
        initDatePicker();
    }

    private void initView() {
        back_img=findViewById(R.id.back_img);
        title_txt=findViewById(R.id.title_txt);
        title_txt.setText(R.string.jidankucun_baobiao);
        right_txt=findViewById(R.id.right_txt);
        right_txt.setVisibility(View.GONE);

        start_time=findViewById(R.id.start_time);
        end_time=findViewById(R.id.end_time);
        chaxun=findViewById(R.id.chaxun);

        kucun_shuliang_txt=findViewById(R.id.kucun_shuliang_txt);
        kucun_jine_txt=findViewById(R.id.kucun_jine_txt);

        kucun_liang_layout=findViewById(R.id.kucun_liang_layout);
        // Stays hidden until a response with ret 200 arrives, so the totals never show empty
        // placeholders.
        kucun_liang_layout.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        table=findViewById(R.id.table);
        // Sequence rows and columns are hidden; the fixed flags keep them pinned if they are ever
        // shown.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20);
        table.getConfig().setShowTableTitle(false);

        //设置标题字体颜色
        int titleBackgroundColor = ContextCompat.getColor(ActivityVIPDanKunCun.this, R.color.bg_app);
        FontStyle fontStyle=new FontStyle();
        fontStyle.setTextColor(titleBackgroundColor);
        table.getConfig().setColumnTitleStyle(fontStyle);

        //隔行颜色
        BaseCellBackgroundFormat cellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo o) {
                // Rows are striped by index: rows 1, 3 and 5 get base_lvse3, while rows 0, 2 and 4
                // return 0 and get no color from this format.
                if(o.row%2==1){
                    return ContextCompat.getColor(ActivityVIPDanKunCun.this, R.color.base_lvse3);
                }else{
                    return 0;
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(cellBackgroundFormat);
    }

    /**
     * Opens a progress dialog, builds a fresh Retrofit client with a Gson converter for each
     * query, and sends the user id and both date strings. Every path through the callback closes
     * the dialog, except a cancelled call.
     */
    private void getData(String start_time, String end_time){
        startProgressDialog(this);
        Retrofit retrofit=new Retrofit.Builder().baseUrl("https://api.farmdata.example/").
                addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> call = httpInterface.getVIPDanJiKuCun("App.Vips.GetEggLogList", CommonUtils.getYangZhiHuUserID(ActivityVIPDanKunCun.this), start_time, end_time);
        mCall = call;
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means there was nothing to parse, so the toast shows the HTTP reason
                // message from the response instead.
                if(response.body()==null){
                    CommonUtils.showToast(ActivityVIPDanKunCun.this, response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // ret is the status field inside the response body; any other value shows the
                // server's msg text.
                if(response.body().ret==200){
                    Type listType = new TypeToken<ArrayList<VIPDanKuCunData>>() {}.getType();
                    ArrayList<VIPDanKuCunData> list = new ArrayList<>();
                    Gson gson = new Gson();
                    list = gson.fromJson(response.body().data.items, listType);

                    // The totals are set before the list check, so they appear even when items
                    // deserialize to null.
                    kucun_liang_layout.setVisibility(View.VISIBLE);
                    kucun_shuliang_txt.setText(String.format(getString(R.string.kucunshuliang1),response.body().data.weight));
                    kucun_jine_txt.setText(String.format(getString(R.string.kucunjine1),response.body().data.money));
                    // When fromJson gives null, the table keeps its earlier data.
                    if(list!=null){
                        Column timeColumn = new Column("时间", "createtime");
                        Column priceColumn = new Column("上次蛋价", "price");
                        Column add_stockColumn = new Column("入库(斤)", "intoweight");
                        Column out_stockColumn = new Column("出库(斤)", "outweight");
                        Column surplusColumn = new Column("库存(斤)", "dayweight");
                        // An empty title string is passed, which matches the table title being
                        // turned off in initView.
                        TableData<VIPDanKuCunData> tableData=new TableData<>("",list,timeColumn,priceColumn,add_stockColumn,out_stockColumn,surplusColumn);
                        tableData.setShowCount(false);
                        table.setTableData(tableData);
                    }
                }else{
                    CommonUtils.showToast(ActivityVIPDanKunCun.this, response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Cancellation comes from onDestroy, so the callback leaves the UI of the closing
                // activity untouched.
                if(call.isCanceled()){
                    return;
                }
                stopProgressDialog();
                CommonUtils.showToast(ActivityVIPDanKunCun.this, t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    private void initDatePicker() {
        // Both pickers share one range, from a fixed parsed start up to the current time, so no
        // future day can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01",false);
        long endTimestamp = System.currentTimeMillis();



        // The start field begins at DateFormatUtils.preMonth(now, -1) and the end field at today's
        // date, so the user can query at once without choosing dates.
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(),-1));
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp,false));
            }
        }, beginTimestamp, endTimestamp);
        // Day-only selection with no wrap-around scrolling, which keeps the text in the format
        // long2Str(…, false) produces.
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);


        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(),false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp,false));
            }
        }, beginTimestamp, endTimestamp);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Checks only that the start date, then the end date, is non-empty and shows the matching
     * toast on the first one missing; it does not compare the two dates.
     */
    private void chaxun() {
        String starttime=start_time.getText().toString();
        String endtime=end_time.getText().toString();

        if(TextUtils.isEmpty(starttime)){
            CommonUtils.showToast(ActivityVIPDanKunCun.this, getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(endtime)){
            CommonUtils.showToast(ActivityVIPDanKunCun.this, getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }

        getData(starttime,endtime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling triggers onFailure with isCanceled true, which returns at once; the pickers
        // are then released.
        if (null != mCall) {
            mCall.cancel();
        }
        if (null != mStartDatePicker) {
            mStartDatePicker.onDestroy();
        }
        if (null != mEndDatePicker) {
            mEndDatePicker.onDestroy();
        }
    }
}
