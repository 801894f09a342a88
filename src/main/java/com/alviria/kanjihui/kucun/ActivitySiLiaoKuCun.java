/*
 * Shows a paged stock log for one menu category between two dates, with the menu and request shape
 * chosen by the "type" extra: "1" uses the SiLiaoYuanLiao menu and sends a foddertype, other
 * values use the YiMiao menu. onCreate builds the views and date pickers, then loads the menu;
 * when the menu arrives its first entry is selected, and showContent checks the dates and id
 * before getData requests one page of 10 rows. Each successful page is appended to kuCunDatas,
 * which backs the list adapter, and the server's page and total feed the endless-scroll listener
 * that asks for the next page. The query button and menu clicks clear the list and restart from
 * page 1.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.FeiLeiMenuAdapter;
import com.alviria.kanjihui.adapter.SiLiaoKuCunAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.KuCunData;
import com.alviria.kanjihui.databean.MenuData;
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.databean.YiMiaoZhongLeiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.listener.OnItemClickListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetSiLiaoYuanLiaoUtil;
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

public class ActivitySiLiaoKuCun extends BaseActivity{

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private Button chaxun;
    private TextView start_time;
    private TextView end_time;
    private RecyclerView kucun_listview;
    /**
     * Rows gathered across all loaded pages; this same list is passed to the adapter on creation
     * and on every setData, so it must be cleared before a fresh query or old rows would stay in
     * front of the new ones.
     */
    private ArrayList<KuCunData> kuCunDatas = new ArrayList<>();
    private SiLiaoKuCunAdapter kuCunAdapter;
    private RecyclerView mZhongLeiRecy;
    private ArrayList<MenuData> menuDatas = new ArrayList<>();
    private FeiLeiMenuAdapter zhongLeiAdapter;
    /**
     * Index of the checked menu entry; starting at -1 means the first accepted showContent call
     * always checks its entry in the menu adapter.
     */
    private int mCurrentPosition = -1;
    /**
     * Page to request next; onLoadMore raises it before a request, a successful response
     * overwrites it with the page the server reports, and onPageFailed steps it back.
     */
    private int pageno = 1;
    /**
     * Row count the server reports for the whole query; onLoadMore stops paging once
     * kuCunDatas.size() reaches it, and it stays 0 until the first success.
     */
    private int total;
    private TextView qujian_jin_txt;
    private TextView qujian_chu_txt;
    private LinearLayout kucun_liang_layout;

    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;

    /**
     * Set once in onCreate from the intent; "1" and "2" are the only values the query and scroll
     * paths act on.
     */
    private String type;

    private GetSiLiaoYuanLiaoUtil getSiLiaoDataUtil;
    private GetYiMiaoPinZhongDataUtil getYiMiaoDataUtil;

    private String selectCid;
    /**
     * Set to "1" only on the SiLiao path and stays null otherwise, so the YiMiao path always sends
     * a null foddertype.
     */
    private String selectfoddertype;


    /**
     * One listener handles all four clickable views, dispatching on the view id.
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
                    // A new query restarts at page 1 with the current menu selection and dates;
                    // before any menu entry has been chosen, selectCid is null and showContent
                    // stops with a toast.
                    pageno=1;
                    kuCunDatas.clear();
                    // Only type "1" passes the stored foddertype; type "2" sends null, and any
                    // other type sends no request.
                    if(type.equals("1")){
                        showContent(mCurrentPosition, selectCid, selectfoddertype,pageno);
                    }else if(type.equals("2")){
                        showContent(mCurrentPosition, selectCid, null,pageno);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kucun_siliao);

        getSiLiaoDataUtil = new GetSiLiaoYuanLiaoUtil();
        getYiMiaoDataUtil = new GetYiMiaoPinZhongDataUtil();

        // The launching intent must carry a "type" extra, since initView, getMenuData, every
        // request and the adapter all branch on it.
        type = getIntent().getExtras().getString("type");

        // The order matters: initDatePicker writes into the date views that initView looks up, and
        // both date fields must be filled before getMenuData's callback calls showContent, which
        // rejects an empty date.
        initView();
        initDatePicker();
        getMenuData();
    }

    private void initView(){

        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setVisibility(View.GONE);
        chaxun = (Button) findViewById(R.id.chaxun);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        kucun_listview = (RecyclerView) findViewById(R.id.kucun_listview);
        qujian_jin_txt = (TextView) findViewById(R.id.qujian_jin_txt);
        kucun_liang_layout = (LinearLayout) findViewById(R.id.kucun_liang_layout);
        // The in/out totals row stays hidden until the first successful response makes it visible.
        kucun_liang_layout.setVisibility(View.GONE);
        qujian_chu_txt = (TextView) findViewById(R.id.qujian_chu_txt);

        back_img.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        mZhongLeiRecy = (RecyclerView) findViewById(R.id.recy);

        if(type.equals("1")){
            title_txt.setText(R.string.siliao_kucun);
        }else{
            title_txt.setText(R.string.yimiao_kucun);
        }

        // Paging works like this: with total 25, the first page gives 10 rows, so the next scroll
        // asks for page 2, then page 3 at 20 rows; at 25 rows the footer switches to LOADING_END
        // and no request is sent.
        kucun_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore(){
                // 1: loading
                kuCunAdapter.setLoadState(kuCunAdapter.LOADING);
                if(kuCunDatas.size()<total){
                    pageno+=1;
                    if(type.equals("1")){
                        showContent(mCurrentPosition, selectCid, selectfoddertype,pageno);
                    }else if(type.equals("2")){
                        showContent(mCurrentPosition, selectCid, null,pageno);
                    }
                }else{
                    // 3: no more data
                    kuCunAdapter.setLoadState(kuCunAdapter.LOADING_END);
                }
            }
        });
    }

    /**
     * Picks the menu source from type; true asks the callback to select the first entry and load
     * its data at once.
     */
    private void getMenuData(){
        if(type.equals("1")){
            getSiLiaoMenu(true);
        }else{
            getYiMiaoMenu(true);
        }
    }

    /**
     * The callback rebuilds menuDatas, wrapping each entry as TYPE_YIMIAO_ZHONGLEI; the menu
     * adapter and its click listener are created only on the first delivery, and later deliveries
     * just pass the rebuilt list through setData.
     */
    private void getYiMiaoMenu(final boolean auto){
        GetYiMiaoPinZhongDataUtil.GetYiMiaoInterface getYiMiaoInterface = new GetYiMiaoPinZhongDataUtil.GetYiMiaoInterface() {
            @Override
            public void getYiMiaoData(final ArrayList<YiMiaoZhongLeiData> yiMiaoAllDataArrayList) {
                menuDatas.clear();
                MenuData menuData;
                for(int i=0;i<yiMiaoAllDataArrayList.size();i++){
                    YiMiaoZhongLeiData yiMiaoZhongLeiData = yiMiaoAllDataArrayList.get(i);
                    menuData = new MenuData();
                    menuData.type=MenuData.TYPE_YIMIAO_ZHONGLEI;
                    menuData.yiMiaoZhongLeiData = yiMiaoZhongLeiData;
                    menuDatas.add(menuData);
                }
                if(zhongLeiAdapter == null) {
                    zhongLeiAdapter = new FeiLeiMenuAdapter(ActivitySiLiaoKuCun.this,menuDatas);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ActivitySiLiaoKuCun.this);
                    mZhongLeiRecy.setLayoutManager(layoutManager);
                    mZhongLeiRecy.setAdapter(zhongLeiAdapter);
                    zhongLeiAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                            // Tapping an entry makes it the selection and reloads from page 1 into
                            // an emptied list.
                            selectCid = yiMiaoAllDataArrayList.get(position).id;
                            kuCunDatas.clear();
                            pageno = 1;
                            showContent(position,selectCid,null,pageno);
                        }
                    });
                }else{
                    zhongLeiAdapter.setData(menuDatas);
                }

                // Auto-selection takes entry 0 and uses the current pageno, which is 1 at startup;
                // an empty menu selects nothing and sends no request.
                if(auto) {
                    if (yiMiaoAllDataArrayList != null && yiMiaoAllDataArrayList.size() > 0) {
                        selectCid = yiMiaoAllDataArrayList.get(0).id;
                        kuCunDatas.clear();
                        showContent(0, selectCid, null,pageno);
                    }
                }

            }
        };
        // The callback is registered before the fetch starts so the util has it when the menu list
        // is delivered.
        getYiMiaoDataUtil.setGetYiMiaoInterface(getYiMiaoInterface);
        getYiMiaoDataUtil.getYiMiaoDatas(this);
    }

    /**
     * Same flow as getYiMiaoMenu, but the entries are wrapped as TYPE_SILIAO_ZHONGLEI and every
     * selection also sets foddertype to "1".
     */
    private void getSiLiaoMenu(final boolean auto){
        GetSiLiaoYuanLiaoUtil.GetSiLiaoInterface getSiLiaoInterface = new GetSiLiaoYuanLiaoUtil.GetSiLiaoInterface() {
            @Override
            public void getSiLiaoData(final ArrayList<SiLiaoYuanLiaoData> siLiaoYuanLiaoDataArrayList) {
                menuDatas.clear();
                MenuData siLiaoData;
                for(int i=0;i<siLiaoYuanLiaoDataArrayList.size();i++){
                    SiLiaoYuanLiaoData siLiaoYuanLiaoData = siLiaoYuanLiaoDataArrayList.get(i);
                    siLiaoData = new MenuData();
                    siLiaoData.type=MenuData.TYPE_SILIAO_ZHONGLEI;
                    siLiaoData.siLiaoYuanLiaoData = siLiaoYuanLiaoData;
                    menuDatas.add(siLiaoData);
                }
                if(zhongLeiAdapter == null) {
                    zhongLeiAdapter = new FeiLeiMenuAdapter(ActivitySiLiaoKuCun.this,menuDatas);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ActivitySiLiaoKuCun.this);
                    mZhongLeiRecy.setLayoutManager(layoutManager);
                    mZhongLeiRecy.setAdapter(zhongLeiAdapter);
                    zhongLeiAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                            selectCid =  siLiaoYuanLiaoDataArrayList.get(position).id;
                            // Every SiLiao entry is queried with the same foddertype, "1".
                            selectfoddertype = "1";
                            kuCunDatas.clear();
                            pageno = 1;
                            showContent(position,selectCid,selectfoddertype,pageno);
                        }
                    });
                }else{
                    zhongLeiAdapter.setData(menuDatas);
                }

                if(auto) {
                    if (siLiaoYuanLiaoDataArrayList != null && siLiaoYuanLiaoDataArrayList.size() > 0) {
                        selectCid = siLiaoYuanLiaoDataArrayList.get(0).id;
                        selectfoddertype = "1";
                        kuCunDatas.clear();
                        showContent(0, selectCid, selectfoddertype,pageno);
                    }
                }

            }
        };
        getSiLiaoDataUtil.setSiLiaoInterface(getSiLiaoInterface);
        getSiLiaoDataUtil.getSiLiaoYuanLiao(this);
    }


    /**
     * Checks the start date, then the end date, then the id, showing one toast and sending nothing
     * at the first empty value. The id is only non-empty after a menu callback has set selectCid,
     * and by then zhongLeiAdapter exists, so the setItemChecked call below has an adapter.
     */
    private void showContent(int position, String id, String foddertype, int pageno){

        String start_time_str = start_time.getText().toString();
        String end_time_str = end_time.getText().toString();

        if(TextUtils.isEmpty(start_time_str)){
            CommonUtils.showToast(this,getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(end_time_str)){
            CommonUtils.showToast(this,getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(id)){
            CommonUtils.showToast(this,getString(R.string.xuanze_zhonglei),Toast.LENGTH_SHORT);
            return;
        }

        // The check mark moves only when the selection changes; repeating a query on the same
        // entry leaves the menu as it is.
        if(position!=mCurrentPosition){
            zhongLeiAdapter.setItemChecked(position);
        }
        mCurrentPosition = position;

        getData(start_time_str, end_time_str, id, foddertype, pageno);
    }

    /**
     * Builds a Retrofit client on each call and posts the method name, user id, date range, type,
     * id, foddertype, page and a page size of 10; the progress dialog stays up until onResponse or
     * onFailure closes it.
     */
    private void getData(String start_time_str, String end_time_str, String id, String foddertype, final int pageno){

        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.kucun.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getSiLiaoOrYiMiaoKuCun("App.Production.GetFVLogList",
                CommonUtils.getYangZhiHuUserID(this),start_time_str,end_time_str,type,id,foddertype,pageno,10);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if(response.body()!=null && response.body().ret==200){
                    // This local Type shadows the activity's type field, which is why the lines
                    // below reach it through ActivitySiLiaoKuCun.this.
                    Type type = new TypeToken<ArrayList<KuCunData>>() {}.getType();
                    Gson gson = new Gson();
                    ArrayList<KuCunData> arrayList =new ArrayList<>();
                    // data.items is parsed into KuCunData rows and appended, so each page adds to
                    // the rows already loaded.
                    arrayList = gson.fromJson(response.body().data.items, type);

                    kuCunDatas.addAll(arrayList);

                    kucun_liang_layout.setVisibility(View.VISIBLE);
                    // intonum and outnum fill the totals row, with label formats that depend on
                    // type.
                    if(ActivitySiLiaoKuCun.this.type.equals("1")) {
                        qujian_jin_txt.setText(String.format(getString(R.string.qujian_jin3), response.body().data.intonum));
                        qujian_chu_txt.setText(String.format(getString(R.string.qujian_chu3), response.body().data.outnum));
                    }else if(ActivitySiLiaoKuCun.this.type.equals("2")){
                        qujian_jin_txt.setText(String.format(getString(R.string.qujian_jin4), response.body().data.intonum));
                        qujian_chu_txt.setText(String.format(getString(R.string.qujian_chu4), response.body().data.outnum));
                    }

                    // The server's page replaces the local counter, so the next onLoadMore asks
                    // for the page after the one actually returned.
                    ActivitySiLiaoKuCun.this.pageno = response.body().data.page;
                    ActivitySiLiaoKuCun.this.total = response.body().data.total;

                    // The first success creates the list adapter and layout manager; later pages
                    // only hand the grown list to setData.
                    if(kuCunAdapter == null) {
                        kuCunAdapter = new SiLiaoKuCunAdapter(ActivitySiLiaoKuCun.this, kuCunDatas,ActivitySiLiaoKuCun.this.type);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivitySiLiaoKuCun.this);
                        kucun_listview.setLayoutManager(layoutManager);
                        kucun_listview.setAdapter(kuCunAdapter);
                    }else{
                        kuCunAdapter.setData(kuCunDatas);
                    }
                    // 2: loading complete
                    kuCunAdapter.setLoadState(kuCunAdapter.LOADING_COMPLETE);
                }else{
                    // A non-200 result or an empty body shows the message, keeps the list and
                    // total, and steps pageno back to the page before the one requested.
                    CommonUtils.showToast(ActivitySiLiaoKuCun.this,response.body()!=null ? response.body().msg : response.message(),Toast.LENGTH_SHORT);
                    onPageFailed(pageno);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivitySiLiaoKuCun.this,t.toString(),Toast.LENGTH_SHORT);
                // A network or conversion failure shows the exception text and rolls back the page
                // counter like a rejected response.
                onPageFailed(pageno);
            }
        });

    }

    /**
     * Steps the counter back to the page before the failed one, so the next scroll asks for the
     * same page again: a failed page 3 leaves pageno at 2. A failed first page leaves 0, and only
     * the query and menu-click paths reset it to 1.
     */
    private void onPageFailed(int failedPage){
        pageno = failedPage - 1;
        // The adapter is still null if no page has succeeded yet, and then there is no loading
        // footer to reset.
        if(kuCunAdapter != null){
            kuCunAdapter.setLoadState(kuCunAdapter.LOADING_COMPLETE);
        }
    }

    /**
     * Both pickers allow the same range, from a fixed earliest date up to the moment this runs; a
     * chosen timestamp is written back as a date string without time.
     */
    private void initDatePicker(){
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The start field gets a date computed by DateFormatUtils.preMonth from the current time,
        // and the end field gets today, so the first automatic query passes showContent's
        // empty-date checks.
        start_time.setText(DateFormatUtils.preMonth(endTimestamp,-1));

        // 通过时间戳初始化日期，毫秒级别
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp){
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不显示滚动动画
        mStartDatePicker.setCanShowAnim(false);

        end_time.setText(DateFormatUtils.long2Str(endTimestamp, false));
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 不显示滚动动画
        mEndDatePicker.setCanShowAnim(false);

    }

    /**
     * The pickers are released here; the null checks cover an activity that ended before
     * initDatePicker ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mStartDatePicker!=null)
            mStartDatePicker.onDestroy();
        if(mEndDatePicker!=null)
            mEndDatePicker.onDestroy();
    }

}
