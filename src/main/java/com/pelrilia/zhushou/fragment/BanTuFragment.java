/*
 * Shows a map of the current user's customers and a collapsible list of the same customers, and
 * lets the user check in at a customer only when near them. onCreateView wires the map and list,
 * starts location tracking once GPS is on, and loads customers from the server. Location callbacks
 * store the latest GPS and network coordinates in fields that the nearby search and the check-in
 * click read later. Every server result, search result or EventBus refresh goes through
 * changeDataAndMap, so the list and the map markers always show the same customers.
 */
package com.pelrilia.zhushou.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.ActivityEditKeHuJiShe;
import com.pelrilia.zhushou.ActivityKeHuAdd;
import com.pelrilia.zhushou.ActivitySearch;
import com.pelrilia.zhushou.adapter.KeHuAdapter;
import com.pelrilia.zhushou.base.BaseMainFragment;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Location fields are written by MyLocationListener and read by click handlers; an empty lat means
 * no GPS fix has arrived yet.
 */
public class BanTuFragment extends BaseMainFragment{
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mCurrentMarker;
    private BitmapDescriptor markerBitmap;
    /**
     * The same listener instance is registered in initLocation and unregistered in onDestroy, so
     * it must not be replaced.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private LocationClient mLocClient;
    /**
     * Set to false after the first fix, so the camera jumps to the user only once and later fixes
     * do not fight the user's panning.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    private ImageView shousuo_zhankai_img;
    /**
     * Only GPS fixes fill these, as decimal strings from String.valueOf; they stay null until
     * then.
     */
    private String lat, lng;

    private RecyclerView mRecyclerView;
    //RecycleView的adapter
    private KeHuAdapter keHuAdapter;

    //网络定位的纬度
    private String network_lat;
    //网络定位的经度
    private String network_lng;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static BanTuFragment newInstance() {

        Bundle args = new Bundle();

        BanTuFragment fragment = new BanTuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bantu, container, false);
        // Both icons must exist before initView, because initView passes mCurrentMarker into the
        // location layer configuration.
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_openmap_mark);
        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        initView(view);
        // Runs after initView, since initLocation returns without doing anything while mMapView or
        // mBaiduMap is still null.
        checkGps();

        // The adapter starts empty and mRecyclerView was assigned in initView; the server response
        // fills it later.
        keHuAdapter = new KeHuAdapter(getActivity(), new ArrayList<KeHuData>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(keHuAdapter);
        keHuAdapter.setItemClickListener(itemClickListener);

        // Registered before the first load so a refresh event posted while loading is not missed;
        // unregistered in onDetach.
        EventBus.getDefault().register(this);
        getLocationClients();

        return view;

    }

    //获得所有签到过的客户
    private void getLocationClients() {
        // Loads all customers for the stored user ID; the progress dialog is closed in both
        // callbacks so it never stays on screen.
        startProgressDialog(getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getLocationKeHu("App.Member.GetLocationClients", CommonUtils.getGuanLiYuanUserID(getActivity()));

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means the HTTP layer could not produce a bean, so the HTTP status
                // message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 is the success code; any other value shows the server's msg and leaves
                // the current list and markers untouched.
                if (response.body().ret == 200) {
                    Type dataType = new TypeToken<ArrayList<KeHuData>>() {
                    }.getType();
                    // TypeToken keeps the generic type so Gson builds KeHuData objects rather than
                    // untyped maps from data.items.
                    ArrayList<KeHuData> netKeHuDatas = new Gson().fromJson(response.body().data.items, dataType);
                    //把数据放到地图和Recyclerview
                    changeDataAndMap(netKeHuDatas);
                    addMarker(netKeHuDatas);
                    keHuAdapter.changeData(netKeHuDatas);
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    //获取附近的客户
    private void getFuJinClients() {
        // Needs at least one stored fix; with neither a GPS nor a network latitude it only shows
        // the location failure toast.
        if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(network_lat)) {
            CommonUtils.showToast(getActivity(), R.string.location_fail, Toast.LENGTH_SHORT);
            return;
        }
        //优先使用GPS定位的位置，否则使用网络定位的位置
        String wei_du = null, jing_du = null;
        // GPS wins over network: with lat null and network_lat "31.2", the network pair is sent;
        // once a GPS fix fills lat, it is always used.
        if (!TextUtils.isEmpty(lat)) {
            wei_du = lat;
            jing_du = lng;
        } else if (!TextUtils.isEmpty(network_lat)) {
            wei_du = network_lat;
            jing_du = network_lng;
        }
        startProgressDialog(getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getFuJinKeHu("App.Member.GetNearByClients", CommonUtils.getGuanLiYuanUserID(getActivity()), wei_du, jing_du);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // Inside a successful reply, data.code -1 carries the server's own message and
                    // leaves the list unchanged.
                    if (response.body().data.code == -1) {
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    } else {
                        Type dataType = new TypeToken<ArrayList<KeHuData>>() {
                        }.getType();
                        ArrayList<KeHuData> netKeHuDatas = new Gson().fromJson(response.body().data.items, dataType);
                        //把数据放到地图和Recyclerview
                        changeDataAndMap(netKeHuDatas);
                        keHuAdapter.changeData(netKeHuDatas);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * With GPS off it asks the user to enable it; location tracking starts only from the else
     * branch here.
     */
    private void checkGps() {
        if (!checkGpsIsOpen()) {
            showOpenGpsDialog();
        } else {
            initLocation();
        }
    }

    private void showOpenGpsDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(getActivity(), 0, 0, view ,R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first back press is consumed so the dialog cannot be closed by back; presses
                // with a repeat count fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        TextView message_tv = (TextView) view.findViewById(R.id.tv_message);
        TextView confirm_tv = (TextView) view.findViewById(R.id.tv_logout_confirm);
        TextView cancel_tv = (TextView) view.findViewById(R.id.tv_logout_cancel);

        message_tv.setText("未开启GPS，请打开GPS");

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 100 makes onActivityResult run checkGps again, which shows this
                // dialog again if GPS is still off.
                startActivityForResult(intent, 100); // 设置完成后返回到原来的界面
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; tracking stays off, and getFuJinClients and
                // the check-in click then report a location failure.
                roundCornerDialog.dismiss();
            }
        });
    }

    private boolean checkGpsIsOpen() {
        // Only the GPS provider is checked, so network-only location does not count as on.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * The guard drops fixes after onDestroy set mMapView to null. Each fix moves the blue
         * location marker, then fills the GPS or network fields by fix type.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null){
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // One GPS fix is enough, so tracking stops here; network fixes keep coming every 3000
            // ms until a GPS fix arrives.
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                //GPS定位成功
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                //GPS定位成功，不需要在获取位置信息了，可以停止定位了
                mLocClient.stop();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Network fixes never overwrite lat and lng, so a stored GPS fix keeps priority
                // for later distance checks.
                network_lat = String.valueOf(location.getLatitude());
                network_lng = String.valueOf(location.getLongitude());
            }

            // Centres the map on the first fix of any type at zoom 18.
            if (isFirstLoc){
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Called from checkGps once GPS is on; each call builds a new LocationClient registered with
     * the shared myListener.
     */
    public void initLocation() {
        if (mMapView == null || mBaiduMap == null) {
            return;
        }
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Coordinates come back as bd09ll, which matches the map's LatLng, so they can be compared
        // with customer coordinates in DistanceUtil without conversion.
        mLocClient = new LocationClient(getActivity());
        // 注册定位监听
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        //每3秒刷新一次位置
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);

        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要设备方向结果
        option.setNeedDeviceDirect(false);
        //可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        //可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);
        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);
        //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中获得
        option.setIsNeedLocationPoiList(true);
        //可选，默认false，设置是否收集CRASH信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        // 可选，设置GPS优先，只在设备模式下有效
        option.setOpenGps(true);

        //可选，默认false，设置是否需要海拔高度信息，除基础定位版本都可用
        option.setIsNeedAltitude(false);

        // Options must be set before start, which begins periodic fixes delivered to myListener.
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Buttons share onClickListener, which branches on the view id.
     */
    private void initView(View view) {
        view.findViewById(R.id.xinzeng_yonghu).setOnClickListener(onClickListener);
        view.findViewById(R.id.fujin_kehu).setOnClickListener(onClickListener);
        shousuo_zhankai_img = (ImageView) view.findViewById(R.id.shousuo_zhankai_img);
        shousuo_zhankai_img.setOnClickListener(onClickListener);

        mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings(); //获取设置控制器

        uiSettings.setRotateGesturesEnabled(false);//不允许旋转操作
        uiSettings.setOverlookingGesturesEnabled(false);//不允许俯视操作


        // NORMAL mode shows the position without moving the camera, and mCurrentMarker replaces
        // the default location icon.
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, 0, 0);
        mBaiduMap.setMyLocationConfigeration(myLocationConfiguration);


        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only customer markers added in addMarker carry the "kehu_data" bundle; a click
                // narrows the list to that one customer, and returning true consumes the click.
                Bundle bundle = marker.getExtraInfo();
                KeHuData keHuData  = bundle.getParcelable("kehu_data");
                ArrayList<KeHuData> keHuData1 = new ArrayList<>();
                keHuData1.add(keHuData);
                keHuAdapter.changeData(keHuData1);
                return true;
            }
        });

        view.findViewById(R.id.search_layout).setOnClickListener(onClickListener);

        // Assigned last, but onCreateView only uses it after initView returns.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.kehu_listview);
    }


    /**
     * Toggles between GONE and VISIBLE and swaps the arrow image so it shows the action the next
     * tap will perform.
     */
    private void update_shousuo_zhankai() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            //收起
            mRecyclerView.setVisibility(View.GONE);
            shousuo_zhankai_img.setImageResource(R.drawable.zhankai);
        } else {
            //展开
            mRecyclerView.setVisibility(View.VISIBLE);
            shousuo_zhankai_img.setImageResource(R.drawable.shousuo);
        }
    }


    /**
     * Row callbacks from KeHuAdapter: one checks distance before calling daka, the other opens the
     * edit screen for that customer id.
     */
    private KeHuAdapter.ItemClickListener itemClickListener = new KeHuAdapter.ItemClickListener() {
        @Override
        public void itemClickDaKa(KeHuData keHuData) {
            //打卡
            //此时的位置和客户的位置大于1公里的话，提示离客户地址太远
            //如果距离不超过1公里，直接签到
            if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(network_lat)) {
                CommonUtils.showToast(getActivity(), R.string.location_fail, Toast.LENGTH_SHORT);
                return;
            }
            // Uses the same GPS-first, network-second choice as getFuJinClients.
            String wei_du = null, jing_du = null;
            //GPS定位成功
            if (!TextUtils.isEmpty(lat)) {
                wei_du = lat;
                jing_du = lng;
            } else if (!TextUtils.isEmpty(network_lat)) {
                wei_du = network_lat;
                jing_du = network_lng;
            }

            // A customer without stored coordinates cannot be measured, so the check-in stops
            // here.
            if (TextUtils.isEmpty(keHuData.lat) || TextUtils.isEmpty(keHuData.lng)) {
                CommonUtils.showToast(getActivity(), R.string.dingwei_kehu_weizhi, Toast.LENGTH_SHORT);
                return;
            }
            // The distance is compared against 1000: a customer 1200 away gets the too-far toast,
            // one 800 away goes on to daka.
            double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(wei_du), Double.valueOf(jing_du)), new LatLng(Double.valueOf(keHuData.lat), Double.valueOf(keHuData.lng)));
            Log.e("water", "distance = " + distance);

            //判断距离大于1公里
            if (distance > 1000) {
                CommonUtils.showToast(getActivity(), R.string.qiandao_dizhi_yuan, Toast.LENGTH_SHORT);
                return;
            }
            // Sends the customer's stored coordinates, not the device position.
            daka(keHuData.id, keHuData.lat, keHuData.lng);
        }

        @Override
        public void itemClickCaiJiXinXi(KeHuData keHuData) {
            //采集信息
            Intent toEditKeHuJiShe = new Intent();
            // The customer id is passed as "cid".
            toEditKeHuJiShe.setClass(getActivity(), ActivityEditKeHuJiShe.class);
            toEditKeHuJiShe.putExtra("cid", keHuData.id);
            startActivity(toEditKeHuJiShe);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search_layout) {
                //搜索客户
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivitySearch.class);
                // Request code 101 ties the search screen to the branch in onActivityResult that
                // shows its results.
                startActivityForResult(intent, 101);
            } else if (v.getId() == R.id.xinzeng_yonghu) {
                //新增客户
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityKeHuAdd.class);
                startActivity(intent);

            } else if (v.getId() == R.id.shousuo_zhankai_img) {
                //收缩展开
                update_shousuo_zhankai();
            } else if (v.getId() == R.id.fujin_kehu) {
                //获取附近客户
                getFuJinClients();
            }
        }
    };

    /**
     * Sends the check-in for customer cid; data.code 1 inside a ret 200 reply shows the success
     * text, any other code shows data.msg.
     */
    private void daka(String cid, String lat, String lng) {
        startProgressDialog(getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.qiandao("App.Member.AddSignLog", CommonUtils.getGuanLiYuanUserID(getActivity()),
                cid, lat, lng);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(getActivity(), response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        //打卡成功
                        CommonUtils.showToast(getActivity(), R.string.qiandao_chenggong, Toast.LENGTH_SHORT);
                    } else {
                        CommonUtils.showToast(getActivity(), response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(getActivity(), t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Map view lifecycle follows this fragment's visibility, so rendering pauses while another tab
     * is shown.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mMapView.onResume();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mMapView.onPause();
    }

    /**
     * Clears every overlay first, so markers from the previous list never mix with the new one.
     * Each customer with coordinates gets an icon marker holding its data for onMarkerClick plus a
     * text label at the same point.
     */
    private void addMarker(ArrayList<KeHuData> keHuDatas) {
        mBaiduMap.clear();
        for (int index = 0; index < keHuDatas.size(); index++) {
            KeHuData keHuData = keHuDatas.get(index);
            // Customers missing lat or lng are still listed by the adapter but get no marker.
            if (TextUtils.isEmpty(keHuData.lat) || TextUtils.isEmpty(keHuData.lng)){
                continue;
            }
            LatLng pp = new LatLng(Double.valueOf(keHuData.lat), Double.valueOf(keHuData.lng));
            Bundle bundle = new Bundle();
            bundle.putParcelable("kehu_data", keHuData);
            MarkerOptions ooA = new MarkerOptions().position(pp).icon(markerBitmap);
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
            marker.setExtraInfo(bundle);


            String name;
            // The label uses realname when present, otherwise faren.
            if (!TextUtils.isEmpty(keHuData.realname)) {
                name = keHuData.realname;

            } else {
                name = keHuData.faren;
            }
            OverlayOptions ooText = new TextOptions().fontSize(30).text(name).position(pp);
            mBaiduMap.addOverlay(ooText);
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the register call in onCreateView so no event reaches a detached fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Runs on the main thread, so the reload can touch the progress dialog and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessageType() == MessageEvent.TYPE_UPDATE_LOCATION_CLIENT) {
            //刷新数据
            getLocationClients();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null && mLocClient.isStarted()) {
            // This block runs only while the client is still started; after a GPS fix already
            // stopped it, the map is not cleared here.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.clear();
        }
        // 在onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Nulling the view makes MyLocationListener and initLocation ignore any later call.
        mMapView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 returns from location settings and checks GPS again; 101 returns from search and
        // shows its list only on RESULT_OK.
        if (requestCode == 100) {
            checkGps();
        } else if (requestCode == 101) {
            //搜索回来的
            if (resultCode == Activity.RESULT_OK) {
                //把搜索到数据显示
                Bundle bundle = data.getExtras();
                ArrayList<KeHuData> netKeHuDatas = bundle.getParcelableArrayList("kehu_data");
                changeDataAndMap(netKeHuDatas);
            }
        }
    }

    /**
     * Single place where list and markers are both replaced, keeping them in step for server,
     * search and refresh data.
     */
    private void changeDataAndMap(ArrayList<KeHuData> netKeHuDatas) {
        //把客户数据放到Recyclerview
        keHuAdapter.changeData(netKeHuDatas);
        //把数据放到地图
        addMarker(netKeHuDatas);
    }
}
