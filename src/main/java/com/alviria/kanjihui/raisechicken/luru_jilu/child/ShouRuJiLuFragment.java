/*
 * Lists income records filtered by category and date range, with endless paging and a running
 * total. onCreateView sets up the views, fills both date fields, requests the category list and
 * prepares the record loader. The category reply builds the menu, selects entry 0 and loads page
 * 1. getData checks the selection and dates, then asks GetCaiWuJiLuUtil for one page; each reply
 * appends to caiWuJiLuItemDataArrayList and stores the page and total. The query button, the
 * edit-finished event and every category reply clear the list and restart at page 1, while
 * scrolling to the end asks for the next page.
 */
package com.alviria.kanjihui.raisechicken.luru_jilu.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.FeiLeiMenuAdapter;
import com.alviria.kanjihui.adapter.ZhangMuJiLuItemAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.CaiWuFenLeiData;
import com.alviria.kanjihui.databean.CaiWuJiLuItemData;
import com.alviria.kanjihui.databean.HttpCaiWuJiLuBean2;
import com.alviria.kanjihui.databean.MenuData;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.listener.OnItemClickListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetCaiWuJiLuUtil;
import com.alviria.kanjihui.utils.GetCaiWuShouRuFenLeiUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  收入记录的页面
 */

public class ShouRuJiLuFragment extends BaseMainFragment {
    private TextView start_time,end_time;
    private Button chaxun;
    private RecyclerView recy;
    private RecyclerView content_listview;

    private TextView zongjine_txt;

    private FeiLeiMenuAdapter zhongLeiAdapter;
    /**
     * Wrapper rows for the category menu, rebuilt on each category reply. Row i wraps
     * caiWuFenLeiDataArrayList entry i, so a clicked position indexes both lists.
     */
    private ArrayList<MenuData> menuDatas = new ArrayList<>();

    private ArrayList<CaiWuFenLeiData> caiWuFenLeiDataArrayList;
    private ZhangMuJiLuItemAdapter shouRuJiLuItemAdapter;
    /**
     * Holds every loaded page in order. The record adapter is handed this same list.
     */
    private ArrayList<CaiWuJiLuItemData> caiWuJiLuItemDataArrayList = new ArrayList<>();

    //选中的分类数据
    private CaiWuFenLeiData selectFenLeiData;
    //获取分类数据的工具类
    private GetCaiWuShouRuFenLeiUtil getCaiWuShouRuFenLeiUtil;
    //底部日期的dialog
    private CustomDatePicker mStartDatePicker,mEndDatePicker;

    private GetCaiWuJiLuUtil caiWuJiLuUtil;
    /**
     * Page number from the last reply, not the page that was requested. onLoadMore asks for pageno
     * + 1.
     */
    private int pageno = 1;
    private int total;//总数量

    public static ShouRuJiLuFragment newInstance() {

        Bundle args = new Bundle();

        ShouRuJiLuFragment fragment = new ShouRuJiLuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_shouru_jilu,container,false);

       // initView must run before initDatePicker, which writes into start_time and end_time.
       // caiWuJiLuUtil from initDataUtil must exist by the time the category reply calls getData.
       initView(view);
       initDatePicker();
       getMenuData();
       initDataUtil();

       EventBus.getDefault().register(this);
        return view;
    }

    private void initDataUtil() {
        caiWuJiLuUtil = new GetCaiWuJiLuUtil();
        GetCaiWuJiLuUtil.GetCaiWuJiLuDataInterface dataInterface = new GetCaiWuJiLuUtil.GetCaiWuJiLuDataInterface() {
            @Override
            public void getCaiWuJiLuData(HttpCaiWuJiLuBean2 httpCaiWuJiLuBean2) {
                // A reply can arrive after the fragment is detached. Returning here keeps
                // getString and the views from being used without an activity.
                if (getActivity() == null) {
                    return;
                }
                // Storing page and total from the reply lets onLoadMore compare the loaded count
                // with total and pick the next page.
                pageno = httpCaiWuJiLuBean2.page;
                total = httpCaiWuJiLuBean2.total;
                zongjine_txt.setText(String.format(getString(R.string.zongjine),httpCaiWuJiLuBean2.totalmoney));
                // Pages are appended: a page-1 reply with 20 items followed by a page-2 reply with
                // 10 gives 30 rows. Callers clear the list before asking for page 1.
                caiWuJiLuItemDataArrayList.addAll(httpCaiWuJiLuBean2.items);
                if (caiWuJiLuItemDataArrayList!=null){
                    // On the first reply the adapter is created in mode 1 and attached with a
                    // layout manager. Later replies pass the same list back through setData.
                    if (shouRuJiLuItemAdapter == null){
                        shouRuJiLuItemAdapter = new ZhangMuJiLuItemAdapter(getActivity(),caiWuJiLuItemDataArrayList,1);
                        content_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        content_listview.setAdapter(shouRuJiLuItemAdapter);
                    }else {
                        shouRuJiLuItemAdapter.setData(caiWuJiLuItemDataArrayList);
                    }

                }
               // Returns the footer to complete, ending the LOADING state that onLoadMore set.
               shouRuJiLuItemAdapter.setLoadState(shouRuJiLuItemAdapter.LOADING_COMPLETE);//加载完成
            }
        };
        caiWuJiLuUtil.setGetCaiWuJiLuDataInterface(dataInterface);

    }

    private void getMenuData() {

        getCaiWuShouRuFenLeiUtil = new GetCaiWuShouRuFenLeiUtil();
        GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface dataInterface = new GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface() {
            @Override
            public void getCaiWuShouRuData(ArrayList<CaiWuFenLeiData> templist) {
                // templist and caiWuFenLeiDataArrayList are the same list. The 全部 entry inserted
                // at index 0 therefore also comes first in the loop below: 3 server categories
                // give 4 menu rows, with row 0 being 全部.
                caiWuFenLeiDataArrayList = templist;
                CaiWuFenLeiData caiWuFenLeiData = new CaiWuFenLeiData();
                caiWuFenLeiData.catename = "全部";
                // The inserted entry's id "-1" and catetype 1 are what getData sends when this
                // entry is selected.
                caiWuFenLeiData.catetype = 1;
                caiWuFenLeiData.id = "-1";
                caiWuFenLeiDataArrayList.add(0,caiWuFenLeiData);

                menuDatas.clear();
                for (int i = 0 ; i < templist.size(); i++) {
                    MenuData tempdata = new MenuData();
                    tempdata.type = MenuData.TYPE_ZHANGMU_CAIWU_FENLEI;
                    tempdata.caiWuFenLeiData = templist.get(i);
                    menuDatas.add(tempdata);
                }
                // The menu adapter is created once and reused through setData. Its click listener
                // is set again on each reply.
                if (zhongLeiAdapter == null){
                    zhongLeiAdapter = new FeiLeiMenuAdapter(getActivity(),menuDatas);
                    recy.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recy.setAdapter(zhongLeiAdapter);
                }else {
                    zhongLeiAdapter.setData(menuDatas);
                }

                zhongLeiAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                        // A click only changes selectFenLeiData. No records reload until the query
                        // button is pressed.
                        showContent(position);
                    }
                });

                // Selecting entry 0 makes selectFenLeiData non-null before getData runs just
                // below.
                showContent(0);

                pageno = 1;
                caiWuJiLuItemDataArrayList.clear();
                getData(pageno);

            }
        };
        getCaiWuShouRuFenLeiUtil.setGetCaiWuShouRuDataInterface(dataInterface);
        // The reply comes back through the dataInterface registered above.
        getCaiWuShouRuFenLeiUtil.getCaiWuShouRuFenLeiDataArrayList(getActivity(),1);//type = 1 为收入

    }

    private void showContent(int position) {
        // With no categories nothing is selected, so getData shows the no-category toast instead
        // of requesting.
        if (caiWuFenLeiDataArrayList==null||caiWuFenLeiDataArrayList.size() <= 0){
            return;
        }

        //显示收入记录
        try {
            // An out-of-range position throws, the exception is swallowed, and the previous
            // selection stays.
            selectFenLeiData = caiWuFenLeiDataArrayList.get(position);
            zhongLeiAdapter.setItemChecked(position);
        }catch (Exception e){

        }
    }

    /**
     * The parameter shadows the pageno field. The field changes only in the reply callback or on a
     * reset.
     */
    private void getData(int pageno) {
        // Each of the three checks shows a toast and returns without sending a request.
        if (selectFenLeiData == null){
            CommonUtils.showToast(getActivity(),getString(R.string.no_gongqiu_leibie),Toast.LENGTH_SHORT);
            return;
        }
        String stime = start_time.getText().toString();
        String etime = end_time.getText().toString();
        if (TextUtils.isEmpty(stime)){
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(etime)){
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }
        //收入记录有子菜单分类的
        //这里增加分类
        caiWuJiLuUtil.getCaiWuJiLuDataArrayList(getActivity(),"1",selectFenLeiData.id,String.valueOf(selectFenLeiData.catetype),stime,etime,pageno);


    }

    private void initView(View view) {
        start_time = view.findViewById(R.id.start_time);
        end_time = view.findViewById(R.id.end_time);
        chaxun = view.findViewById(R.id.chaxun);
        zongjine_txt = view.findViewById(R.id.zongjine_txt);
        recy = view.findViewById(R.id.recy);
        content_listview = view.findViewById(R.id.content_listview);

        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);


        // Paging stops when the loaded count reaches total from the last reply. With total 25 and
        // 25 items loaded, the footer shows state 3 and no request is made. With 20 loaded, the
        // page after pageno is fetched.
        content_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                //更改底部状态 显示加载
                shouRuJiLuItemAdapter.setLoadState(shouRuJiLuItemAdapter.LOADING);
                //需要根据数量 来判断要不要加载更多
                if (caiWuJiLuItemDataArrayList.size() >= total){
                    shouRuJiLuItemAdapter.setLoadState(shouRuJiLuItemAdapter.LOADING_END);//加载到数据头
                }else {
                    //加载更多
                    getData(pageno + 1);
                }

            }
        });
    }

    private void initDatePicker() {
        // Both pickers allow dates from 2009-05-01 up to the moment this method runs; endTimestamp
        // is not refreshed later.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The start field defaults to one month before today, so the first query covers the last
        // month.
        String preMonth = DateFormatUtils.preMonth(endTimestamp,-1);//默认是前一个月
        start_time.setText(preMonth);

        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The formatted date is written back into the field, which is the value getData
                // reads.
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);

        // The end field defaults to today's date.
        String now = DateFormatUtils.long2Str(endTimestamp, false);
        end_time.setText(now);

        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mEndDatePicker.setCanShowAnim(false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover a view destroyed before the pickers were created.
        if (mStartDatePicker != null){
            mStartDatePicker.onDestroy();
        }
        if (mEndDatePicker != null){
            mEndDatePicker.onDestroy();
        }

    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreateView, so no events reach a detached fragment.
        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
                    // Opens the picker positioned at the date currently shown.
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.chaxun:
                    // Clearing before the request keeps the new page 1 from being appended to the
                    // old results.
                    pageno = 1;
                    caiWuJiLuItemDataArrayList.clear();
                    getData(pageno);
                    break;

            }
        }
    };

    /**
     * Delivered on the main thread. After an income edit finishes, records reload from page 1
     * using the current category and dates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == MessageEvent.TYPE_EDIT_CAIWU_SHOURU_FINISH){
            //记得清空列表数据
            pageno = 1;
            caiWuJiLuItemDataArrayList.clear();
            getData(pageno);
        }
    }


}
