/*
 * Shows a paged list of KuCunData records for the selected JiSheData and date range, with summary
 * totals, in one of two modes set by the "type" extra. onCreate builds the views, registers the
 * selection callbacks and opens the JiShe dialog in auto mode; its autoRetureData callback stores
 * the selection, builds the date pickers and issues the first query. chaxun checks the inputs and
 * getData sends the Retrofit request; each successful response appends to kuCunDatas and updates
 * pageno and total. The endless-scroll listener reads those fields to fetch the next page, and the
 * query button clears them to start over.
 */
package com.alviria.kanjihui.kucun;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.DanOrJiKuCunAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.databean.KuCunData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityDanOrJiKuCun extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt,right_txt,start_time,end_time,jishe_txt,qujian_jin_txt,qujian_chu_txt;
    private LinearLayout xuanze_jishe_layout,kucun_liang_layout;
    private Button chaxun;
    private DanOrJiKuCunAdapter kuCunAdapter;
    private ArrayList<KuCunData> kuCunDatas=new ArrayList<>();
    /**
     * Read from the launching intent; it picks the title, which summary lines are shown and is
     * sent with every request.
     */
    private String type; //1单  2集
    private JiSheData select_jishe_data;
    private GetJiSheDataUtil getJiSheDataUtil;
    private CustomDatePicker mStartDatePicker,mEndDatePicker;
    private RecyclerView recycler_listview;
    /**
     * pageno is the last page asked for or loaded, starting at 1; total is the item count the
     * server reports, and more pages are fetched only while kuCunDatas holds fewer items.
     */
    private int pageno=1,total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuorji_cun_dan);
        // The intent must carry a "type" extra, because initView calls type.equals on it straight
        // away.
        type=getIntent().getExtras().getString("type");
        initView();
        initJiSheDataUtil();
        // The callbacks must be registered before this call. Auto mode (true) is the only path
        // here that reaches autoRetureData, which builds the pickers and runs the first query.
        getJiSheDataUtil.ShowJiSheDialog(ActivityDanOrJiKuCun.this,jishe_txt,null,true);
    }

    private void initJiSheDataUtil(){
        getJiSheDataUtil=new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface=new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                select_jishe_data=jiSheData;
            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                select_jishe_data=jiSheData;
                jishe_txt.setText(jiSheData.name);
                // With an empty nowdays the pickers stay null, so taps on the date fields do
                // nothing.
                if(!TextUtils.isEmpty(jiSheData.nowdays)){
                    initDatePicker(jiSheData.nowdays);
                }
                // pageno is still 1 on the first call, so this loads the first page.
                chaxun(pageno);
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.GONE);
        start_time= (TextView) findViewById(R.id.start_time);
        end_time= (TextView) findViewById(R.id.end_time);
        jishe_txt= (TextView) findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout= (LinearLayout) findViewById(R.id.xuanze_jishe_layout);
        chaxun= (Button) findViewById(R.id.chaxun);
        qujian_jin_txt= (TextView) findViewById(R.id.qujian_jin_txt);
        kucun_liang_layout= (LinearLayout) findViewById(R.id.kucun_liang_layout);
        // Stays hidden until the first successful response fills in the totals.
        kucun_liang_layout.setVisibility(View.GONE);
        qujian_chu_txt= (TextView) findViewById(R.id.qujian_chu_txt);


        back_img.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        if(type.equals("1")){
            title_txt.setText(R.string.dan_kucun);
        }else {
            title_txt.setText(R.string.ji_kucun);
        }

        recycler_listview = (RecyclerView)findViewById(R.id.recycler_listview);
        //使用RecyclerView距离的滑动监听
        recycler_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer goes to LOADING first and is switched to LOADING_END if nothing is
                // left. For example, with total 25 and pages of 10, the third page is fetched at
                // 20 items; once 25 items are held, no further request is made.
                kuCunAdapter.setLoadState(kuCunAdapter.LOADING);
                if (kuCunDatas.size() < total) {
                    pageno++;
                    chaxun(pageno);
                } else {
                    kuCunAdapter.setLoadState(kuCunAdapter.LOADING_END);
                }
            }
        });
    }

    private void getData(final int page,String start_time,String end_time){
        startProgressDialog(this);
        // A new Retrofit client is built on every request.
        Retrofit retrofit=new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface=retrofit.create(HttpInterface.class);
        // The page size is fixed at 10. select_jishe_data is non-null here, because chaxun returns
        // early without one.
        Call<HttpDataBean> call=httpInterface.getDanOrJiKuCun("App.Production.GetLogList", CommonUtils.getYangZhiHuUserID(ActivityDanOrJiKuCun.this),select_jishe_data.id,start_time,end_time,type,page,10);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means no parsed payload, so the HTTP message is shown and the page
                // counter is rolled back.
                if(response.body()==null){
                    CommonUtils.showToast(ActivityDanOrJiKuCun.this,response.message(),0);
                    onPageFailed(page);
                    return;
                }
                // A ret of 200 marks success. items is parsed through a TypeToken, because Gson
                // needs the generic element type to build KuCunData objects.
                if(response.body().ret==200){
                    Type listtype=new TypeToken< ArrayList<KuCunData> >(){}.getType();
                    ArrayList<KuCunData> list=new ArrayList<>();
                    list= new Gson().fromJson(response.body().data.items,listtype);
                    // Pages are appended; only the query button clears the list before a fresh
                    // page 1.
                    kuCunDatas.addAll(list);

                    kucun_liang_layout.setVisibility(View.VISIBLE);
                    // Type "1" shows both the in and out totals; type "2" hides the in line and
                    // formats the out total with its own string.
                    if(type.equals("1")){
                        qujian_jin_txt.setVisibility(View.VISIBLE);
                        qujian_jin_txt.setText(String.format(getString(R.string.qujian_jin1),response.body().data.intonum));
                        qujian_chu_txt.setText(String.format(getString(R.string.qujian_chu1),response.body().data.outnum));
                    }else if(type.equals("2")){
                        qujian_jin_txt.setVisibility(View.GONE);
                        qujian_chu_txt.setText(String.format(getString(R.string.qujian_chu2),response.body().data.outnum));
                    }

                    // The server's page number replaces the local one, so the next load-more
                    // continues from it.
                    pageno=response.body().data.page;
                    total=response.body().data.total;

                    // The adapter is created on the first success; later responses pass it the
                    // same growing list.
                    if(kuCunAdapter==null){
                        kuCunAdapter=new DanOrJiKuCunAdapter(ActivityDanOrJiKuCun.this,kuCunDatas,type);
                        recycler_listview.setLayoutManager(new LinearLayoutManager(ActivityDanOrJiKuCun.this));
                        recycler_listview.setAdapter(kuCunAdapter);
                    }else {
                        kuCunAdapter.setData(kuCunDatas);
                    }
                    kuCunAdapter.setLoadState(kuCunAdapter.LOADING_COMPLETE);
                }else {
                    CommonUtils.showToast(ActivityDanOrJiKuCun.this,response.body().msg,0);
                    onPageFailed(page);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityDanOrJiKuCun.this,t.toString(),0);
                onPageFailed(page);
            }
        });
    }

    private void onPageFailed(int failedPage){
        // Rolling back lets the next load-more retry the failed page. For example, if page 3
        // fails, pageno becomes 2 and the next scroll asks for 3 again. The footer is reset so it
        // does not stay in the loading state.
        pageno=failedPage-1;
        if(kuCunAdapter!=null){
            kuCunAdapter.setLoadState(kuCunAdapter.LOADING_COMPLETE);
        }
    }

    // 初始化日期选择控件
    private void initDatePicker(String jishe_startime) {
        // Integer.valueOf throws if nowdays is not an integer. The two offsets always add up to
        // 730; for example, nowdays "100" gives 100 for getOldDate and 630 for getNextDate, and
        // both results become the picker bounds.
        String jishe_kaishi_time = DateFormatUtils.getOldDate(Integer.valueOf(jishe_startime));
        String jishe_chanxiao_time = DateFormatUtils.getNextDate(730 - Integer.valueOf(jishe_startime));
        long jishe_kaishi_long = DateFormatUtils.str2Long(jishe_kaishi_time, false);
        long jishe_chanxiao_long = DateFormatUtils.str2Long(jishe_chanxiao_time, false);
        start_time.setText(DateFormatUtils.preMonth(System.currentTimeMillis(), -1)); //默认开始时间是一个月前
        // Both pickers share the same bounds, and each callback writes the chosen day back into
        // its text field, which chaxun later reads.
        mStartDatePicker = new CustomDatePicker(ActivityDanOrJiKuCun.this,  new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, jishe_kaishi_long, jishe_chanxiao_long);
        mStartDatePicker.setCanShowPreciseTime(false); // 不显示时和分
        mStartDatePicker.setScrollLoop(false); // 不允许循环滚动
        mStartDatePicker.setCanShowAnim(false); // 不允许滚动动画

        // The end date defaults to today, formatted without a time.
        end_time.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        mEndDatePicker = new CustomDatePicker(ActivityDanOrJiKuCun.this,  new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        },jishe_kaishi_long , jishe_chanxiao_long);
        mEndDatePicker.setCanShowPreciseTime(false); // 不显示时和分
        mEndDatePicker.setScrollLoop(false); // 不允许循环滚动
        mEndDatePicker.setCanShowAnim(false); // 不允许滚动动画
    }


    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.xuanze_jishe_layout:
                    // Manual mode: the choice comes back through selectJiSheData, which does not
                    // trigger a query.
                    getJiSheDataUtil.ShowJiSheDialog(ActivityDanOrJiKuCun.this,jishe_txt,null,false);
                    break;
                case R.id.start_time:
                    // The picker is null until initDatePicker has run, which needs a non-empty
                    // nowdays.
                    if (mStartDatePicker != null) {
                        mStartDatePicker.show(start_time.getText().toString());
                    }
                    break;
                case R.id.end_time:
                    if (mEndDatePicker != null) {
                        mEndDatePicker.show(end_time.getText().toString());
                    }
                    break;
                case R.id.chaxun:
                    // Resetting the page and clearing the list before the request keeps a new
                    // query's results from mixing with the old ones.
                    pageno=1;
                    kuCunDatas.clear();
                    chaxun(pageno);
                    break;
            }
        }
    };

    /**
     * Checks the selection, then the start date, then the end date. The first missing one shows a
     * toast and returns without a request, leaving pageno as it was. The dates are sent exactly as
     * the fields display them.
     */
    private void chaxun(int page){
        String starttime=start_time.getText().toString();
        String endtime=end_time.getText().toString();
        if(select_jishe_data==null){
            CommonUtils.showToast(ActivityDanOrJiKuCun.this,getString(R.string.shurujishe_mingcheng),0);
            return;
        }else if(TextUtils.isEmpty(starttime)){
            CommonUtils.showToast(ActivityDanOrJiKuCun.this,getString(R.string.xuanze_kaishishijian),0);
            return;
        }else if(TextUtils.isEmpty(endtime)){
            CommonUtils.showToast(ActivityDanOrJiKuCun.this,getString(R.string.xuanze_zhongzhishijian),0);
            return;
        }

        getData(page,starttime,endtime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 回收资源
        if (mStartDatePicker != null) {
            mStartDatePicker.onDestroy();
        }
        if (mEndDatePicker != null) {
            mEndDatePicker.onDestroy();
        }
    }
}
