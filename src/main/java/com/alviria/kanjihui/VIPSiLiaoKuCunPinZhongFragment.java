/*
 * Shows per-date stock records, as a table, for one item the user picks from a
 * GetSiLiaoYuanLiaoUtil dialog. Tapping siliaozhonglei_edit opens the dialog, and the chosen
 * SiLiaoYuanLiaoData id goes to getData. getData requests "App.Vips.GetFodderLogList" and fills
 * the SmartTable configured in initView with six columns over the parsed list. Nothing loads until
 * a choice is made, and each new choice replaces the table's data.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.databean.VIPSiLiaoKuCunRiQiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetSiLiaoYuanLiaoUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VIPSiLiaoKuCunPinZhongFragment extends BaseMainFragment {
    private GetSiLiaoYuanLiaoUtil getSiLiaoPinZhongUtil;
    private SmartTable<VIPSiLiaoKuCunRiQiData> table;
    private TextView siliaozhonglei_edit;

    /**
     * Creates the fragment with an empty arguments bundle; no values are passed in.
     */
    public static VIPSiLiaoKuCunPinZhongFragment newInstance() {

        Bundle args = new Bundle();

        VIPSiLiaoKuCunPinZhongFragment fragment = new VIPSiLiaoKuCunPinZhongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_siliao_pinzhong, container, false);
        initView(view);
        // The util is created before onCreateView returns, so it exists before any click on
        // siliaozhonglei_edit can reach the listener.
        getSiLiaoPinZhongUtil = new GetSiLiaoYuanLiaoUtil();
        getSiLiaoPinZhongUtil.setSelectInterface(new GetSiLiaoYuanLiaoUtil.SelectInterface() {
            @Override
            public void selectSiLiao(SiLiaoYuanLiaoData siLiaoYuanLiaoData) {
                // Each selection sends a new request for the chosen id.
                getData(siLiaoYuanLiaoData.id);
            }
        });
        return view;
    }

    private void initView(View view) {
        siliaozhonglei_edit = (TextView) view.findViewById(R.id.siliaozhonglei_edit);
        siliaozhonglei_edit.setOnClickListener(onClickListener);
        table = (SmartTable) view.findViewById(R.id.table);

        // Hides the row and column sequence headers; the title is hidden on the next line. Only
        // the column titles and the cells are drawn.
        table.getConfig().setShowXSequence(false).setShowYSequence(false).setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);
        //最上面一行的字体颜色
        int fontColor = ContextCompat.getColor(getActivity(), R.color.bg_app);

        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(fontColor);
        table.getConfig().setColumnTitleStyle(fontStyle);

        BaseCellBackgroundFormat backgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Odd row indexes get the base_lvse3 fill and returning 0 leaves a cell unfilled.
                // For example, rows 0 and 2 stay plain while rows 1 and 3 are tinted.
                if (cellInfo.row % 2 == 1) {
                    return ContextCompat.getColor(getActivity(), R.color.base_lvse3);
                }

                return 0;
            }
        };

        table.getConfig().setContentCellBackgroundFormat(backgroundFormat);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.siliaozhonglei_edit://饲料种类
                    getSiLiaoPinZhongUtil.showSiLiaoYuanLiaoDialog(getActivity(), siliaozhonglei_edit);
                    break;
            }
        }
    };

    private void getData(String leixinId) {
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The fixed values "2" and "" are sent as given, with leixinId passed last.
        Call<HttpDataBean> call = httpInterface.getVIPSiLiaoKuCunRiQi("App.Vips.GetFodderLogList",
                CommonUtils.getYangZhiHuUserID(getActivity()),
                "2",
                "",
                leixinId
        );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Gson gson = new Gson();
                    // A TypeToken is needed because a plain Class object cannot describe
                    // ArrayList<VIPSiLiaoKuCunRiQiData> with its element type.
                    Type type = new TypeToken<ArrayList<VIPSiLiaoKuCunRiQiData>>() {}.getType();
                    // The empty list is replaced at once by the parse result. Gson returns null
                    // for null input, and the next check handles that.
                    ArrayList<VIPSiLiaoKuCunRiQiData> data = new ArrayList<VIPSiLiaoKuCunRiQiData>();
                    data = gson.fromJson(response.body().data.items, type);
                    // When nothing was parsed the table keeps whatever it showed before.
                    if (data != null) {
                        // The second argument of each Column is a field name that SmartTable reads
                        // from VIPSiLiaoKuCunRiQiData, so it must match that class's fields.
                        Column<String> c1 = new Column<>("日期", "createtime");
                        Column<String> c2 = new Column<>("入库(kg)", "intonum");
                        Column<String> c3 = new Column<>("出库(kg)", "outnum");
                        Column<String> c4 = new Column<>("当日库存(kg)", "daystock");
                        Column<String> c5 = new Column<>("库存价(元/kg)", "price");
                        Column<String> c6 = new Column<>("总价值(元)", "money");

                        TableData<VIPSiLiaoKuCunRiQiData> tableData = new TableData<>("", data, c1,c2,c3,c4,c5,c6);
                        // setShowCount(false) turns off the table's totals row.
                        tableData.setShowCount(false);
                        table.setTableData(tableData);
                    }
                } else {
                    CommonUtils.showToast(getActivity(),response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(),t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
}
