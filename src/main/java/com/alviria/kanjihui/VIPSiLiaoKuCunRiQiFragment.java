/*
 * Shows a date field, a query button, four summary text views and a SmartTable, and fills them
 * from a remote query for the chosen date. onCreateView binds and styles the views in initView,
 * then initDatePicker puts today's date into the field and builds the picker. That order matters
 * because the picker setup writes to a view that initView looks up. Tapping the date field opens
 * the picker seeded with the field text, and the picked date is written back. Tapping the query
 * button passes the field text to getData. getData sends an asynchronous Retrofit request and, on
 * a ret of 200, writes the four totals and replaces the table data with six columns parsed from
 * the response items.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.VIPSiLiaoKuCunRiQiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VIPSiLiaoKuCunRiQiFragment extends BaseMainFragment {

    /**
     * lurushijian_edit holds the date both as shown to the user and as sent to the server. The
     * four summary views change only after a successful response.
     */
    private TextView lurushijian_edit, haoyong_yuan_txt, kucun_yuan_txt, gouru_yuan_txt, kucun_gongjin_txt;
    private Button chaxun;
    private SmartTable<VIPSiLiaoKuCunRiQiData> table;
    private CustomDatePicker mDatePicker;


    /**
     * The Bundle is left empty and no argument is read back anywhere in the fragment.
     */
    public static VIPSiLiaoKuCunRiQiFragment newInstance() {
        Bundle args = new Bundle();
        VIPSiLiaoKuCunRiQiFragment fragment = new VIPSiLiaoKuCunRiQiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment host, not by
        // the inflater.
        View view = inflater.inflate(R.layout.fragment_vip_siliao_riqi, container, false);

        // initView must run first: initDatePicker calls setText on lurushijian_edit, which would
        // still be null otherwise.
        initView(view);
        initDatePicker();

        return view;
    }

    private void initView(View view) {
        lurushijian_edit = (TextView) view.findViewById(R.id.lurushijian_edit);
        lurushijian_edit.setOnClickListener(onClickListener);

        chaxun = (Button) view.findViewById(R.id.chaxun);

        haoyong_yuan_txt = (TextView) view.findViewById(R.id.haoyong_yuan_txt);
        kucun_yuan_txt = (TextView) view.findViewById(R.id.kucun_yuan_txt);
        gouru_yuan_txt = (TextView) view.findViewById(R.id.gouru_yuan_txt);
        kucun_gongjin_txt = (TextView) view.findViewById(R.id.kucun_gongjin_txt);

        chaxun.setOnClickListener(onClickListener);

        table = (SmartTable<VIPSiLiaoKuCunRiQiData>) view.findViewById(R.id.table);

        // Row and column sequence headers are hidden, so only the data columns and their titles
        // are drawn.
        table.getConfig()
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setFixedXSequence(true)
                .setFixedYSequence(true);
        table.getConfig()
                .setVerticalPadding(20)
                .setColumnTitleVerticalPadding(20)
                .setShowTableTitle(false)
        ;

        // getActivity is non-null here because onCreateView runs while the fragment is attached.
        int textColor = ContextCompat.getColor(getActivity(), R.color.bg_app);
        FontStyle columnStyle = new FontStyle();
        columnStyle.setTextColor(textColor);
        table.getConfig().setColumnTitleStyle(columnStyle);

        // 奇数行使用底色，偶数行不设底色
        BaseCellBackgroundFormat<CellInfo> bgFormat = new BaseCellBackgroundFormat<CellInfo>() {

            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Only odd rows are tinted. For example, rows 1 and 3 get base_lvse3, while rows 0
                // and 2 get 0, which as an ARGB value is fully transparent.
                int row = cellInfo.row;
                if (row % 2 == 1) {
                    return ContextCompat.getColor(getActivity(), R.color.base_lvse3);
                } else {
                    return 0;
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(bgFormat);
    }

    /**
     * 养殖户饲料出库跟日期的关系
     *
     * @param date 选择日期
     */
    private void getData(String date) {
        // The progress dialog opened here is closed in both onResponse and onFailure, so every
        // outcome of the call ends it.
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface service = retrofit.create(HttpInterface.class);
        // The arguments are the method name, the stored user ID, the literal "1", the selected
        // date string and an empty string, in the order the interface method declares them.
        Call<HttpDataBean> call = service.getVIPSiLiaoKuCunRiQi("App.Vips.GetFodderLogList", CommonUtils.getYangZhiHuUserID(getActivity()), "1", date, "");
        // enqueue returns at once, and Retrofit on Android delivers both callbacks on the main
        // thread, so the views can be touched directly inside them.
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is stopped before the detach check, so it is dismissed even when the
                // result is then discarded.
                stopProgressDialog();
                // The fragment may have been detached while the request was in flight. getString
                // and the toast need an attached activity, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves the body null for non-2xx HTTP responses, so the HTTP status
                // message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                    // builds VIPSiLiaoKuCunRiQiData objects rather than generic maps.
                    Type listType = new TypeToken<ArrayList<VIPSiLiaoKuCunRiQiData>>() {
                    }.getType();
                    ArrayList<VIPSiLiaoKuCunRiQiData> list = new ArrayList<VIPSiLiaoKuCunRiQiData>();
                    Gson gson = new Gson();
                    // The empty list from the line above is replaced here, and Gson returns null
                    // when items is null, which is why the list is checked below.
                    list = gson.fromJson(response.body().data.items, listType);

                    // The totals are written before the list check, so they update even when items
                    // is missing.
                    haoyong_yuan_txt.setText(String.format(getString(R.string.haoyong_yuan), response.body().data.alloutmoney));
                    kucun_yuan_txt.setText(String.format(getString(R.string.haoyong_zhongliang), response.body().data.allout));
                    gouru_yuan_txt.setText(String.format(getString(R.string.gouru_yuan), response.body().data.allintomoney));
                    kucun_gongjin_txt.setText(String.format(getString(R.string.gouru_zhongliang), response.body().data.allinto));

                    // When no items are parsed, the table keeps whatever data it showed before.
                    if (list != null) {
                        Column<String> name = new Column<>("饲料名", "foddername");
                        Column<String> yesterdaystock = new Column<>("昨日库存(kg)", "yesterdaystock");
                        Column<String> intonum = new Column<>("今日入库(kg)", "intonum");
                        Column<String> outnum = new Column<>("今日耗用(kg)", "outnum");
                        Column<String> daystock = new Column<>("今日库存(kg)", "daystock");
                        Column<String> price = new Column<>("今日单价(元/kg)", "price");
                        // Each Column's second argument is a field name read from
                        // VIPSiLiaoKuCunRiQiData, and the columns appear in the order passed. The
                        // empty first argument is the table title, which setShowTableTitle(false)
                        // already hides.
                        TableData<VIPSiLiaoKuCunRiQiData> tableData = new TableData<>("", list, name, yesterdaystock, intonum, outnum, daystock, price);
                        tableData.setShowCount(false);//取消显示总共多少项
                        table.setTableData(tableData);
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
                // t.toString gives the exception class name plus its message, for example a
                // timeout or an unknown-host error.
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 时间控件初始化
     */
    private void initDatePicker() {
        // The picker range runs from this fixed start date up to the moment of setup, so no later
        // date can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);//最小时间
        long endTimestamp = System.currentTimeMillis();//最大时间
        // The field starts with today's date, so a query can be sent without ever opening the
        // picker.
        lurushijian_edit.setText(DateFormatUtils.long2Str(endTimestamp, false));

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                lurushijian_edit.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCanShowPreciseTime(false); //不显示时和分
        mDatePicker.setScrollLoop(false); //不允许循环滚动
        mDatePicker.setCanShowAnim(false); //不显示动画
    }

    /**
     * 按所选日期查询饲料库存
     */
    private void chaxun() {
        // The field is filled at setup and by each pick, so an empty value only appears if that
        // text has been cleared.
        String time_start = lurushijian_edit.getText().toString();

        if (TextUtils.isEmpty(time_start)) {
            CommonUtils.showToast(getActivity(), getString(R.string.xuanze_shijian), Toast.LENGTH_SHORT);
            return;
        }

        getData(time_start);
    }

    /**
     * One listener serves both clickable views and dispatches on the view ID.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lurushijian_edit:
                    // Passing the current text opens the picker on the date already shown rather
                    // than on today.
                    mDatePicker.show(lurushijian_edit.getText().toString());
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }
        }
    };

    /**
     * The picker is created with each view in onCreateView, so it is released here with the view
     * rather than in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 不要忘记删除callback引用
        if (mDatePicker != null) {
            mDatePicker.onDestroy();
        }
    }

}
