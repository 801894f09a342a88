/*
 * Builds a home screen made of an image banner, a horizontal market-quote list and a vertical
 * recommended-article list. onCreateView wires the views, starts a background thread that turns
 * the bundled province.json into picker option lists, asks GetLunBoTuUtil for banner items, and
 * sends two Retrofit requests whose callbacks fill the lists. Choosing a city in the picker sends
 * the quote request again with that city. Banner taps open one of three activities, chosen by the
 * tapped item's type. Auto-play is stopped in onDetach and onBack and restarted in onFront.
 */
package com.alviria.kanjihui.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.ActivityReMenZiXun;
import com.alviria.kanjihui.ActivityShangPinDetail;
import com.alviria.kanjihui.ActivityYouHuiQuanXiangQing;
import com.alviria.kanjihui.H5Activity;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.HangQingAdapter;
import com.alviria.kanjihui.adapter.ZiXunAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HangQingData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JsonBean;
import com.alviria.kanjihui.databean.LunBoTuData;
import com.alviria.kanjihui.databean.ZiXunData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJsonDataUtil;
import com.alviria.kanjihui.utils.GetLunBoTuUtil;
import com.alviria.kanjihui.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InformationFragment extends BaseMainFragment implements OnBannerListener {
    private LinearLayout location_layout;
    private ImageView location_img;
    private TextView loaction_address_txt;
    private ImageView xiala_img;
    private TextView riqi_txt;
    /**
     * province and city are set by the picker callback, and only city is passed on to the quote
     * request.
     */
    private String province;
    private String city;
    private String area;
    private Banner banner;
    private RecyclerView hangqing_listview;
    private RecyclerView zixun_listview;
    private TextView more_txt;

    private GetLunBoTuUtil getLunBoTuUtil;
    private HangQingAdapter hangQingAdapter;
    private ZiXunAdapter ziXunAdapter;
    /**
     * Both lists are replaced by the Gson result on each successful response, so clear() at the
     * start of a fetch only empties the previous list object.
     */
    private ArrayList<HangQingData> hangQingDataArrayList = new ArrayList<>();
    private ArrayList<ZiXunData> ziXunDataArrayList = new ArrayList<>();

    //轮播图
    private ArrayList<LunBoTuData> lunBoTuDataArrayList;

    /**
     * The arguments Bundle is empty and no arguments are read back.
     */
    public static InformationFragment newInstance() {

        Bundle args = new Bundle();

        InformationFragment fragment = new InformationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        initView(view);

        // The asset read and parse run off the UI thread; until initJsonData assigns the option
        // fields, the picker sees empty lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load_address_state=LOADING_DATA;
                initJsonData();
            }
        }).start();

        getLunBoTuUtil = new GetLunBoTuUtil();
        GetLunBoTuUtil.GetLunBoTuInterface getLunBoTuInterface=new GetLunBoTuUtil.GetLunBoTuInterface() {
            @Override
            public void getLunBoTuData(ArrayList<LunBoTuData> data) {
                // A null result leaves the banner without images. The item list is kept so that a
                // click position indexes the same order as the images built below.
                if (data!=null){
                    lunBoTuDataArrayList=data;
                    ArrayList<String> images = new ArrayList<>();
                    for (int i=0;i<data.size();i++){
                        // Each thumb is a relative path, so the admin host is prefixed to give the
                        // image loader an absolute address.
                        images.add("http://admin.farm-app.example"+data.get(i).thumb);
                    }
                    initBanner(images);
                }
            }
        };
        getLunBoTuUtil.setLunBoTuInterface(getLunBoTuInterface);
        getLunBoTuUtil.getLunBoTuDataArrayList(getActivity());


        // A null address selects the request without a city; the city in the response is then
        // shown in the location label.
        getHangQingData(null);
        getZiXunData();


        return view;
    }

    /**
     * Runs each time banner data arrives; start() comes after all setters so they take effect.
     */
    private void initBanner(ArrayList<String> images) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Shows the progress dialog, then requests the recommended article list for the current user.
     * On ret 200 it parses data.items into ZiXunData rows. The adapter and layout manager are
     * created on the first success only, and later successes go through setData.
     */
    private void getZiXunData() {
        ziXunDataArrayList.clear();
        startProgressDialog(getActivity());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-app.example/")
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        String method = "App.Article.GetRecommandList";
        HttpInterface request = retrofit.create(HttpInterface.class);
        String user_id = CommonUtils.getYangZhiHuUserID(getActivity());
        retrofit2.Call<HttpDataBean> call = request.getTuiJianZiXun(method,user_id);
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(retrofit2.Call<HttpDataBean> call, retrofit2.Response<HttpDataBean> response) {
                stopProgressDialog();

                // A null body, for example from a non-2xx reply, shows the HTTP status message
                // instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 is the envelope's success code; any other value shows the server's msg
                // text.
                if (response.body().ret==200){
                    // A TypeToken is needed because generic element types are erased at runtime
                    // and Gson needs the full ArrayList<ZiXunData> type.
                    Type ziXunlistType=new TypeToken<ArrayList<ZiXunData>>(){}.getType();
                    ziXunDataArrayList = new Gson().fromJson(response.body().data.items,ziXunlistType);
                    if (ziXunAdapter == null) {
                        ziXunAdapter = new ZiXunAdapter(getActivity(), ziXunDataArrayList);
                        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        zixun_listview.setLayoutManager(layoutManager);
                        zixun_listview.setAdapter(ziXunAdapter);
                    } else {
                        ziXunAdapter.setData(ziXunDataArrayList);
                    }
                    ziXunAdapter.setLoadState(ziXunAdapter.LOADING_END);

                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(),t.toString(), Toast.LENGTH_SHORT);
            }
        });





    }

    /**
     * Requests today's market quotes. A null or empty address calls the endpoint without a city,
     * and any other value calls the endpoint with that city. The first success attaches a
     * horizontal adapter, and later successes go through setData.
     */
    private void getHangQingData(String address) {
        hangQingDataArrayList.clear();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-app.example/")
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        String method = "App.Market.GetList";
        HttpInterface request = retrofit.create(HttpInterface.class);
        String user_id = CommonUtils.getYangZhiHuUserID(getActivity());
        // The date is formatted yyyy-MM-dd, the same format riqi_txt shows.
        String timess = CommonUtils.timeconverthhmm(System.currentTimeMillis(), "yyyy-MM-dd");
        retrofit2.Call<HttpDataBean> call;
        // TextUtils.isEmpty treats null and "" alike, so an empty city from the picker also falls
        // back to the request without a city.
        if (!TextUtils.isEmpty(address)){
            call = request.getHangqingwithCity(method,user_id,address,timess);
        }else {
            call = request.getHangqingwithoutCity(method,user_id,timess);
        }

        call.enqueue(new retrofit2.Callback<HttpDataBean>() {

            @Override
            public void onResponse(retrofit2.Call<HttpDataBean> call, retrofit2.Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret==200){
                    // The city returned by the server overwrites the label, including one just set
                    // by the picker.
                    loaction_address_txt.setText(response.body().data.city);
                    Type hangqinglisttype=new TypeToken<ArrayList<HangQingData>>(){}.getType();
                    hangQingDataArrayList = new Gson().fromJson(response.body().data.items,hangqinglisttype);
                    if (hangQingAdapter == null) {
                        hangQingAdapter = new HangQingAdapter(getActivity(), hangQingDataArrayList);
                        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        hangqing_listview.setLayoutManager(layoutManager);
                        hangqing_listview.setAdapter(hangQingAdapter);
                    } else {
                        hangQingAdapter.setData(hangQingDataArrayList);
                    }
                }else {
                    CommonUtils.showToast(getActivity(),response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(),t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Binds views and click handlers. The banner must be assigned here before onFront or onBack is
     * called.
     */
    private void initView(View view) {
        location_layout = (LinearLayout) view.findViewById(R.id.location_layout);
        location_img = (ImageView) view.findViewById(R.id.location_img);
        loaction_address_txt = (TextView) view.findViewById(R.id.loaction_address_txt);
        xiala_img = (ImageView) view.findViewById(R.id.xiala_img);
        riqi_txt = (TextView) view.findViewById(R.id.riqi_txt);

        // Tapping the location row opens the province and city picker.
        location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });

        riqi_txt.setText(CommonUtils.timeconverthhmm(System.currentTimeMillis(), "yyyy-MM-dd"));

        // Tints both icons with the app colour.
        location_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bg_app));
        xiala_img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bg_app));

        banner = (Banner) view.findViewById(R.id.banner);
        // Banner taps are delivered to this fragment's OnBannerClick.
        banner.setOnBannerListener(this);
        hangqing_listview = view.findViewById(R.id.hangqing_listview);
        zixun_listview = view.findViewById(R.id.zixun_listview);

        more_txt = view.findViewById(R.id.more_txt);
        // The more link opens the full hot-article screen.
        more_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityReMenZiXun.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDetach() {
        // Stops the banner's timer when the fragment leaves its activity; the null check covers a
        // detach before onCreateView.
        if (banner != null) {
            banner.stopAutoPlay();
        }

        super.onDetach();
    }

    /**
     * 当fragment 是被 add()、show()到用户界面时调用
     */
    public void onFront() {
        // Needs onCreateView to have run, since banner is only assigned in initView.
        banner.startAutoPlay();
    }

    /**
     * 当fragment 是被 hide()、remove()操作时调用
     */
    public void onBack() {
        banner.stopAutoPlay();
    }




    //轮播图点击回调
    @Override
    public void OnBannerClick(int position) {
        // The list is null until the first banner data arrives, so taps before then are ignored.
        // Type "1" opens an article, "2" a product and "3" a coupon, each receiving linkid as the
        // "id" extra. Any other type does nothing.
        if (lunBoTuDataArrayList!=null){
            LunBoTuData data = lunBoTuDataArrayList.get(position);
            if (data.type.equals("1")){//文章
                Intent intent = new Intent();
                intent.setClass(getActivity(), H5Activity.class);
                intent.putExtra("id",data.linkid);
                startActivity(intent);
            }else if (data.type.equals("2")){//商品
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityShangPinDetail.class);
                intent.putExtra("id",data.linkid);
                startActivity(intent);
            }else if (data.type.equals("3")){//优惠券
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityYouHuiQuanXiangQing.class);
                intent.putExtra("id",data.linkid);
                startActivity(intent);
            }
        }

    }




    //地址解析


    private volatile List<JsonBean> options1Items = new ArrayList<>();
    /**
     * Index-parallel to options1Items: options2Items[i] holds the city names of province i.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * options3Items[i][c] holds the county names of city c in province i.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private static final int LOADING_DATA = 0x0001;
    private static final int LOAD_SUCCESS = 0x0002;
    private static final int LOAD_FAILED = 0x0003;
    /**
     * Starts at -1, becomes LOADING_DATA when the thread starts, and is set to LOAD_SUCCESS at the
     * end of initJsonData or to LOAD_FAILED by parseData.
     */
    int load_address_state = -1;

    /**
     * Builds a two-level province/city picker over the current option lists. On confirm it
     * resolves the selected city name, shows it and re-requests quotes. If the lists are still
     * empty, province and city become "", and getHangQingData("") then sends the request without a
     * city.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                province = options1Items.size() > 0
                        ? options1Items.get(options1).getPickerViewText()
                        : "";
                // This also guards a province that has no cities. For example, a province with an
                // empty city list gives city "".
                city = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0
                        ? options2Items.get(options1).get(option2)
                        : "";

                loaction_address_txt.setText(city);
                getHangQingData(city);
            }
        })

                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getActivity().getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3.0f)
//设置取消和提交按钮颜色
                .setCancelColor(getActivity().getColor(R.color.bg_app))
                .setSubmitColor(getActivity().getColor(R.color.bg_app))
                .setTextColorOut(getActivity().getColor(R.color.gray))
//设置分割线的颜色
                .setDividerColor(getActivity().getColor(R.color.line_bg))
//设置选中项的颜色
                .setTextColorCenter(getActivity().getColor(R.color.bg_app))
                .setContentTextSize(16)
                .build();

        // Only the first two levels are passed, so county data is not shown.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Reads province.json from assets, parses it and builds the city and county lists per province
     * in the same order as the provinces. The fields are assigned only after the loops finish,
     * with options1Items last, and the state is then set to LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        ArrayList<ArrayList<String>> items2 = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> items3 = new ArrayList<>();
        /**
         * 添加一级的数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历一级
            ArrayList<String> cityList = new ArrayList<>();//该一级的所有二级数据
            ArrayList<ArrayList<String>> Provinces_AreaList = new ArrayList<>();//该一级的所有三级数据

            // For example, a province at index 0 with two cities yields items2[0] of size 2 and
            // items3[0] holding two county lists.
            for (int c = 0; c < jsonBean.get(i).city.size(); c++) {//遍历该一级下的所有二级

                String cityName = jsonBean.get(i).city.get(c).name;
                cityList.add(cityName);//添加二级（市城市获直辖县）

                ArrayList<String> city_AreaList = new ArrayList<>();//该二级的所有三级数据
                for (int d = 0; d < jsonBean.get(i).city.get(c).county.size(); d++) {
                    city_AreaList.add(jsonBean.get(i).city.get(c).county.get(d).name);
                }

                Provinces_AreaList.add(city_AreaList);//添加该一级对应的所有二级

            }


            /**
             * 添加二级三级数据
             */
            items2.add(cityList);
            items3.add(Provinces_AreaList);
        }

        options2Items = items2;
        options3Items = items3;
        options1Items = jsonBean;
        load_address_state = LOAD_SUCCESS;
    }

    /**
     * Parses the JSON text as an array and maps each element to a JsonBean with Gson. If an
     * exception occurs, such as a non-object element making optJSONObject return null, parsing
     * stops, the state becomes LOAD_FAILED and the beans parsed so far are returned.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray  data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                detail.add(gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            load_address_state = LOAD_FAILED;
        }
        return detail;
    }
}
