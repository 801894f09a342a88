/*
 * Shows a paged list of expense records filtered by a category and a start/end date range, with a
 * total amount shown above the list. onCreateView builds the views and date pickers, requests the
 * expense categories, and wires up the record fetcher. When the categories arrive, an extra "全部"
 * entry is put first, that entry is selected and page 1 is fetched. Records pile up in one shared
 * list. The query button, the edit-finished event and the category load each clear that list and
 * set pageno to 1 before fetching. Scrolling to the end appends the next page until the list size
 * reaches total.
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
 * 功    能：支出记录
 */
public class ZhiChuJiLuFragment extends BaseMainFragment {
    private TextView start_time, end_time;
    private Button chaxun;
    private TextView zongjine_txt;
    private RecyclerView recy;
    private RecyclerView content_listview;
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;
    private GetCaiWuShouRuFenLeiUtil getCaiWuShouRuFenLeiUtil;
    private GetCaiWuJiLuUtil caiWuJiLuUtil;
    private ArrayList<MenuData> menuDatas = new ArrayList<>();
    private FeiLeiMenuAdapter zhongLeiAdapter;
    /**
     * Same list object the category utility hands back, with the "全部" entry at index 0, so index i
     * here matches menu position i.
     */
    private ArrayList<CaiWuFenLeiData> caiWuFenLeiDataArrayList;
    private ArrayList<CaiWuJiLuItemData> caiWuJiLuItemDataArrayList = new ArrayList<>();
    private ZhangMuJiLuItemAdapter zhiChuJiLuItemAdapter;
    private CaiWuFenLeiData selectFenLeiData;
    /**
     * Page number of the last response, not of the last request; onLoadMore asks for pageno + 1.
     */
    private int pageno = 1;
    /**
     * Record count reported by the server, compared with the size of caiWuJiLuItemDataArrayList to
     * decide whether more pages exist.
     */
    private int total;

    public static ZhiChuJiLuFragment newInstance() {
        Bundle args = new Bundle();
        ZhiChuJiLuFragment fragment = new ZhiChuJiLuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_zhichu_jilu, container, false);
        initView(mainView);
        initDatePicker();
        getMenuData();
        initDataUtil();
        // Registered here and unregistered in onDetach, so handleEvent receives events only in
        // between.
        EventBus.getDefault().register(this);
        return mainView;
    }

    private void initDataUtil() {
        caiWuJiLuUtil = new GetCaiWuJiLuUtil();
        GetCaiWuJiLuUtil.GetCaiWuJiLuDataInterface getCaiWuJiLuDataInterface = new GetCaiWuJiLuUtil.GetCaiWuJiLuDataInterface() {
            @Override
            public void getCaiWuJiLuData(HttpCaiWuJiLuBean2 httpCaiWuJiLuBean2) {
                // The response can arrive after the fragment has left its activity; returning
                // early avoids touching views and getString without a context.
                if (getActivity() == null) {
                    return;
                }
                // pageno and total come from the response, so a reply to getData(3) leaves pageno
                // at 3 whatever page was requested before.
                pageno = httpCaiWuJiLuBean2.page;
                total = httpCaiWuJiLuBean2.total;
                zongjine_txt.setText(String.format(getString(R.string.zongjine), httpCaiWuJiLuBean2.totalmoney));
                // Appends rather than replaces; each path that starts from page 1 clears the list
                // first, so pages only build up while scrolling.
                caiWuJiLuItemDataArrayList.addAll(httpCaiWuJiLuBean2.items);
                if (caiWuJiLuItemDataArrayList != null) {
                    // The adapter and layout manager are set up on the first response only; later
                    // responses hand the same list back through setData.
                    if (zhiChuJiLuItemAdapter == null) {
                        zhiChuJiLuItemAdapter = new ZhangMuJiLuItemAdapter(getActivity(), caiWuJiLuItemDataArrayList, 2);
                        content_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        content_listview.setAdapter(zhiChuJiLuItemAdapter);
                    } else {
                        zhiChuJiLuItemAdapter.setData(caiWuJiLuItemDataArrayList);
                    }
                    // Resets the footer state that onLoadMore set to LOADING.
                    zhiChuJiLuItemAdapter.setLoadState(zhiChuJiLuItemAdapter.LOADING_COMPLETE);
                }
            }
        };
        caiWuJiLuUtil.setGetCaiWuJiLuDataInterface(getCaiWuJiLuDataInterface);
    }

    private void getMenuData() {
        getCaiWuShouRuFenLeiUtil = new GetCaiWuShouRuFenLeiUtil();
        GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface getCaiWuShouRuDataInterface = new GetCaiWuShouRuFenLeiUtil.GetCaiWuShouRuDataInterface() {
            @Override
            public void getCaiWuShouRuData(ArrayList<CaiWuFenLeiData> caiWuFenLeis) {
                caiWuFenLeiDataArrayList = caiWuFenLeis;
                CaiWuFenLeiData caiWuFenLeiData = new CaiWuFenLeiData();
                // The "全部" entry is sent as a real category: getData passes its id "-1" and
                // catetype 1 in the request.
                caiWuFenLeiData.catename = "全部";
                caiWuFenLeiData.catetype = 1;
                caiWuFenLeiData.id = "-1";
                caiWuFenLeiDataArrayList.add(0, caiWuFenLeiData);
                // Cleared so that a repeated callback rebuilds the menu instead of duplicating
                // entries.
                menuDatas.clear();
                // caiWuFenLeis is the same list that just got the entry at index 0, so the loop
                // includes "全部" and menu positions line up with showContent's lookup.
                for (int i = 0; i < caiWuFenLeis.size(); i++) {
                    MenuData menuData = new MenuData();
                    menuData.type = MenuData.TYPE_ZHANGMU_CAIWU_FENLEI;
                    menuData.caiWuFenLeiData = caiWuFenLeis.get(i);
                    menuDatas.add(menuData);
                }
                if (zhongLeiAdapter == null) {
                    zhongLeiAdapter = new FeiLeiMenuAdapter(getActivity(), menuDatas);
                    recy.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recy.setAdapter(zhongLeiAdapter);
                } else {
                    zhongLeiAdapter.setData(menuDatas);
                }
                // A menu click only changes the selected category; records are refetched only when
                // the query button is pressed.
                zhongLeiAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                        showContent(position);
                    }
                });
                // Selecting index 0 gives getData a category; without it getData shows a toast and
                // sends nothing.
                showContent(0);
                pageno = 1;
                caiWuJiLuItemDataArrayList.clear();
                getData(pageno);
            }
        };
        getCaiWuShouRuFenLeiUtil.setGetCaiWuShouRuDataInterface(getCaiWuShouRuDataInterface);
        //得到分类的数据源 2：支出分类
        getCaiWuShouRuFenLeiUtil.getCaiWuShouRuFenLeiDataArrayList(getActivity(), 2);
    }

    private void showContent(int position) {
        // Does nothing until the categories have loaded or when the list is empty. Any exception
        // from the lookup or the adapter leaves the earlier selection as it was.
        if (caiWuFenLeiDataArrayList != null && caiWuFenLeiDataArrayList.size() > 0) {
            try {
                selectFenLeiData = caiWuFenLeiDataArrayList.get(position);
                zhongLeiAdapter.setItemChecked(position);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Checks the category, then the start date, then the end date. The first check that fails
     * shows its toast and returns without a request. The parameter hides the field, which only the
     * response updates.
     */
    private void getData(int pageno) {
        if (selectFenLeiData == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.no_gongqiu_leibie), Toast.LENGTH_SHORT);
            return;
        }
        // The date texts are filled in by initDatePicker, so they are empty only if something
        // later cleared them.
        String startTime = start_time.getText().toString();
        String endTime = end_time.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_kaishishijian), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_zhongzhishijian), Toast.LENGTH_SHORT);
            return;
        }
        // The category type is sent as a string, for example catetype 1 becomes "1".
        caiWuJiLuUtil.getCaiWuJiLuDataArrayList(getActivity(), "2", selectFenLeiData.id, String.valueOf(selectFenLeiData.catetype), startTime, endTime, pageno);
    }

    private void initView(View mainView) {
        start_time = mainView.findViewById(R.id.start_time);
        end_time = mainView.findViewById(R.id.end_time);
        chaxun = mainView.findViewById(R.id.chaxun);
        zongjine_txt = mainView.findViewById(R.id.zongjine_txt);
        recy = mainView.findViewById(R.id.recy);
        content_listview = mainView.findViewById(R.id.content_listview);

        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);

        // With total 25 and 20 records loaded, page pageno + 1 is fetched. Once 25 are loaded, the
        // footer shows LOADING_END and no request is sent.
        content_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The adapter only exists after the first response has been received.
                zhiChuJiLuItemAdapter.setLoadState(zhiChuJiLuItemAdapter.LOADING);
                if (caiWuJiLuItemDataArrayList.size() < total) {
                    getData(pageno + 1);
                } else {
                    zhiChuJiLuItemAdapter.setLoadState(zhiChuJiLuItemAdapter.LOADING_END);
                }
            }
        });
    }

    /**
     * Built as a field initializer, so it already exists when initView attaches it to the three
     * views.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_time:
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                // Resets to page 1 and empties the list so that results for the new filters
                // replace the old ones instead of being appended.
                case R.id.chaxun:
                    pageno = 1;
                    caiWuJiLuItemDataArrayList.clear();
                    getData(pageno);
                    break;
            }
        }
    };

    /**
     * Must run after initView because it writes start_time and end_time. Both pickers allow dates
     * from 2009-05-01 up to the current time.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();
        // The start date defaults to DateFormatUtils.preMonth(now, -1) and the end date to today.
        // Both are formatted with the same false flag that the picker callbacks use.
        start_time.setText(DateFormatUtils.preMonth(endTimestamp, -1));
        // 通过时间戳初始化日期，毫秒级别
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // The picker shows no precise time, does not loop when scrolled and plays no animation;
        // the end picker gets the same settings.
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        mStartDatePicker.setCanShowAnim(false);
        end_time.setText(DateFormatUtils.long2Str(endTimestamp, false));
        // 通过时间戳初始化日期，毫秒级别
        mEndDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Lets both pickers release their resources when the view goes away; the null checks cover a
     * view that was never fully built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mStartDatePicker != null) {
            mStartDatePicker.onDestroy();
        }
        if (mEndDatePicker != null) {
            mEndDatePicker.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, matching the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Delivered on the main thread, so getData can read the text views and show toasts. When an
     * expense edit has finished, the list reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == MessageEvent.TYPE_EDIT_CAIWU_ZHICHU_FINISH) {
            pageno = 1;
            caiWuJiLuItemDataArrayList.clear();
            getData(pageno);
        }
    }

}
