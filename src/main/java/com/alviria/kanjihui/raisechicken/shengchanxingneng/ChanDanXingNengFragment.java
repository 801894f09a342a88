/*
 * Fragment screen that looks up ChanDanXingNeng records for one selected JiSheData over a date
 * range and shows them in a RecyclerView under two header texts. onCreateView binds the views,
 * sets up a start and an end date picker, wires the GetJiSheDataUtil callbacks, then opens its
 * selection dialog. Either callback stores the chosen JiSheData, and autoRetureData also runs a
 * query at once. A query (chaxun) checks the selection and both date texts, refuses spans over 32
 * days, then calls the server through Retrofit and fills the list on success.
 */
package com.alviria.kanjihui.raisechicken.shengchanxingneng;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.ChanDanXingNengAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.ChanDanXingNengData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJiSheDataUtil;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChanDanXingNengFragment extends BaseMainFragment {

    private TextView start_time, end_time, jishe_txt, pinzhong_txt, rushezhishu_txt;
    private LinearLayout xuanze_jishe_layout;
    private Button chaxun;
    /**
     * Stays null until a GetJiSheDataUtil callback fires, and chaxun refuses to query while it is
     * null.
     */
    private JiSheData select_jishe_data;
    private GetJiSheDataUtil getJiSheDataUtil;
    private CustomDatePicker mStartDatePicker, mEndDatePicker;
    /**
     * Each successful response replaces this list rather than adding to it, and the new list is
     * handed to the adapter.
     */
    private ArrayList<ChanDanXingNengData> chanDanXingNengDataArrayList = new ArrayList<>();
    private RecyclerView chandan_xingneng_listview;
    private ChanDanXingNengAdapter chanDanXingNengAdapter;

    /**
     * The arguments Bundle is empty, so the fragment reads no arguments.
     */
    public static ChanDanXingNengFragment newInstance(){
        Bundle args = new Bundle();
        ChanDanXingNengFragment fragment = new ChanDanXingNengFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chandan_xingneng, container, false);

        // Order matters: initDatePicker writes into start_time and end_time, which initView looks
        // up first, and the dialog call below needs getJiSheDataUtil, which initJiSheDataUtil
        // creates.
        initView(rootView);
        initDatePicker();
        initJiSheDataUtil();

        //默认弹出选择鸡舍对话框
        getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt,null, true);

        return rootView;
    }

    private void initJiSheDataUtil() {
        getJiSheDataUtil = new GetJiSheDataUtil();
        GetJiSheDataUtil.SelectJiSheInterface selectJiSheInterface=new GetJiSheDataUtil.SelectJiSheInterface() {
            @Override
            public void selectJiSheData(JiSheData jiSheData) {
                // Only stores the choice and does not start a query, so the user must press the
                // query button afterwards.
                select_jishe_data=jiSheData;

            }

            @Override
            public void autoRetureData(JiSheData jiSheData) {
                // Stores the choice, shows its name and queries at once, so results can load
                // without any button press.
                select_jishe_data=jiSheData;
                jishe_txt.setText(select_jishe_data.name);
                chaxun();
            }
        };
        getJiSheDataUtil.setSelectJiSheInterface(selectJiSheInterface);
    }

    private void initDatePicker() {

        // Both pickers share these bounds, and the upper bound is the current time read once here,
        // so it does not move forward while the fragment stays alive.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();
        // Start text comes from preMonth on the current time and end text is today, so a query can
        // run with no picker use; these strings are what chaxun sends.
        start_time.setText(DateFormatUtils.preMonth(endTimestamp,-1));
        mStartDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The date text is the only place the chosen date is kept, and it is passed back
                // to show() to open the picker on it.
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);


        end_time.setText(DateFormatUtils.long2Str(endTimestamp, false));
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
    private  void initView(View rootview){
        start_time = rootview.findViewById(R.id.start_time);
        end_time = rootview.findViewById(R.id.end_time);
        jishe_txt = rootview.findViewById(R.id.jishe_mingzi_txt);
        xuanze_jishe_layout = rootview.findViewById(R.id.xuanze_jishe_layout);
        chaxun = rootview.findViewById(R.id.chaxun);
        pinzhong_txt= rootview.findViewById(R.id.pinzhong_txt);
        rushezhishu_txt= rootview.findViewById(R.id.rushezhishu_txt);
        chandan_xingneng_listview = rootview.findViewById(R.id.chandan_xingneng_listview);

        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        xuanze_jishe_layout.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all four clickable views and branches on the view id.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.start_time:
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.xuanze_jishe_layout:
                    // Passes false as the last argument, where onCreateView passes true for the
                    // first dialog.
                    getJiSheDataUtil.ShowJiSheDialog(getActivity(), jishe_txt,null, false);
                    break;
                case R.id.chaxun:
                    chaxun();
                    break;
            }

        }
    };

    /**
     * Checks run in order (selection, start text, end text, span), and the first failure shows its
     * toast and returns without a request.
     */
    private void chaxun(){
        String kaishishijian= start_time.getText().toString();
        String zhongzhishijian=end_time.getText().toString();
        if (select_jishe_data==null){
            CommonUtils.showToast(getActivity(),getString(R.string.shurujishe_mingcheng),Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(kaishishijian)){
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_kaishishijian),Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(zhongzhishijian)){
            CommonUtils.showToast(getActivity(),getString(R.string.xuanze_zhongzhishijian),Toast.LENGTH_SHORT);
            return;
        }
        try {
            // The check uses only the returned value, so a span of 33 is refused and 32 goes
            // through; if parsing throws ParseException, only a stack trace is printed and no
            // request or toast follows.
            long differents= CommonUtils.differentDaysByMillisecond(kaishishijian,zhongzhishijian);
            if(differents>32){
                CommonUtils.showToast(getActivity(),getString(R.string.days_morethan_30),Toast.LENGTH_SHORT);
                return;
            }
            getData(select_jishe_data.id,kaishishijian,zhongzhishijian);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void getData(String jisheId, String kaishishijian, String zhongzhishijian) {
        // The progress dialog opens before the request and both callbacks close it first, so it
        // closes whether the call succeeds or fails.
        startProgressDialog(getActivity());
        // A new Retrofit instance and service are built for every query.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Arguments go in the order getChanDanXingNeng declares them, with the user id from
        // CommonUtils, the selected id, null in the fourth slot, then the start and end texts.
        Call<HttpDataBean> call=httpInterface.getChanDanXingNeng("App.Forms.GetEggPerfor",
                CommonUtils.getYangZhiHuUserID(getActivity()),jisheId,null,kaishishijian,zhongzhishijian);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // The response can arrive after the fragment has left its activity, so nothing
                // that needs getActivity runs once it is null.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for non-2xx responses, so the HTTP reason text is
                // shown instead.
                if(response.body()==null){
                    CommonUtils.showToast(getActivity(),response.message(),Toast.LENGTH_SHORT);
                    return;
                }
                // ret is a status inside the body, checked apart from the HTTP status; any value
                // other than 200 shows the server's msg.
                if(response.body().ret==200){
                    // A TypeToken keeps the generic element type, so Gson builds
                    // ChanDanXingNengData objects rather than untyped maps.
                    Type type = new TypeToken<ArrayList<ChanDanXingNengData>>(){}.getType();
                    chanDanXingNengDataArrayList=new Gson().fromJson(response.body().data.items,type);
                    pinzhong_txt.setText(String.format(getString(R.string.pingzhong),response.body().data.brandname));
                    rushezhishu_txt.setText(String.format(getString(R.string.rushezhishu),response.body().data.starttotal));
                    // The first success creates the adapter and layout manager, and later
                    // successes only pass the new list through setData.
                    if(chanDanXingNengAdapter==null){
                        chanDanXingNengAdapter = new ChanDanXingNengAdapter(getActivity(),chanDanXingNengDataArrayList);
                        chandan_xingneng_listview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        chandan_xingneng_listview.setAdapter(chanDanXingNengAdapter);
                    }else {
                        chanDanXingNengAdapter.setData(chanDanXingNengDataArrayList);
                    }
                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                // The failure toast shows the throwable's toString, so the exception class name
                // appears with its message.
                CommonUtils.showToast(getActivity(),t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
}
