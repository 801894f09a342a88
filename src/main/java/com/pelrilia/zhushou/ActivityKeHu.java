/*
 * Shows a Baidu map with the device position and a form, running in one of two modes chosen by the
 * "type" extra. With type 1 the coordinates come from the caller and the add action is shown. Any
 * other type checks that GPS is on and starts a LocationClient whose listener fills lat/lng from
 * GPS fixes, or network_lat/network_lng from network fixes. The commit button confirms and then
 * validates the form, and the skip button returns selectKeHuData as the result. The map view
 * follows the activity's resume, pause and destroy, and onDestroy stops the location client if it
 * is running.
 */
package com.pelrilia.zhushou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.pelrilia.zhushou.adapter.KeHuAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.KeHuData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityKeHu extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt, kehu_address_edit;
    private RecyclerView kehu_list;
    private KeHuAdapter keHuAdapter;
    /**
     * With type 1 these come from the intent; otherwise they are set from the first GPS fix. They
     * are forwarded to ActivityKeHuAdd and checked by commitXinXi.
     */
    private String lat, lng;
    private Button commit, tiaoguo;
    /**
     * Bundle.getInt returns 0 when "type" is missing, so a missing extra behaves like any type
     * other than 1 and starts GPS checking.
     */
    private int type;
    /**
     * Only the first received fix moves the camera; later fixes just update the position marker.
     */
    private boolean isFirstLoc = true;
    private LocationClient mLocClient;
    // 基础地图
    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;
    private EditText search_edit;
    private LinearLayout update_kehu_layout;
    private EditText kehu_name_edit, kehu_phone_edit, address_code_edit, xiangxidizhi_edit;
    private ArrayList<KeHuData> keHuDataArrayList = new ArrayList<>();
    // 定位相关核心类
    public MyLocationListener myListener = new MyLocationListener();
    private BitmapDescriptor mCurrentMarker;
    private KeHuData selectKeHuData;
    private String town, city;
    /**
     * Coordinates from network fixes, kept apart from lat/lng so commitXinXi can accept a network
     * fix when no GPS fix has arrived.
     */
    private String network_lat, network_lng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_kehu);

        // The marker must be created before initView, which passes it into the location layer
        // configuration.
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
        type = getIntent().getExtras().getInt("type");
        if (type == 1){
            lat = getIntent().getExtras().getString("lat");
            lng = getIntent().getExtras().getString("lng");
        }
        initView();
        // In type 1 no location client is created, so mLocClient stays null; onDestroy checks for
        // that.
        if (type != 1){
            checkGps();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is driven by the activity's lifecycle so it pauses and resumes with the
        // screen.
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        kehu_list = (RecyclerView) findViewById(R.id.kehu_list);
        search_edit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_txt).setOnClickListener(onClickListener);
        title_txt.setText(R.string.xuanzekehu);
        if (type == 1){
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText(R.string.xinzengkehu);
        }else {
            right_txt.setVisibility(View.GONE);
        }
        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
        update_kehu_layout = (LinearLayout) findViewById(R.id.update_kehu_layout);
        // The edit form starts hidden.
        update_kehu_layout.setVisibility(View.GONE);
        kehu_name_edit = (EditText) findViewById(R.id.kehu_name_edit);
        kehu_phone_edit = (EditText) findViewById(R.id.kehu_phone_edit);
        kehu_address_edit = (TextView) findViewById(R.id.kehu_address_edit);
        address_code_edit = (EditText) findViewById(R.id.address_code_edit);
        xiangxidizhi_edit = (EditText) findViewById(R.id.xiangxidizhi_edit);
        commit = (Button) findViewById(R.id.commit);
        tiaoguo = (Button) findViewById(R.id.tiaoguo);
        commit.setOnClickListener(onClickListener);
        tiaoguo.setOnClickListener(onClickListener);
        kehu_address_edit.setOnClickListener(onClickListener);
        // 地图初始化
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        // Rotation and tilt gestures are turned off, so the map can only be panned and zoomed.
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        // 开启定位图层
        mBaiduMap.setMyLocationConfigeration(new
                MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    finish();
                    break;
                // right_txt is visible only when type is 1, so this passes the caller's
                // coordinates on; the add screen is started without expecting a result.
                case R.id.right_txt:
                    Intent intent = new Intent();
                    intent.setClass(ActivityKeHu.this, ActivityKeHuAdd.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);
                    break;
                case R.id.commit:
                    // commitXinXi runs only after the user confirms in this dialog; cancel just
                    // dismisses it.
                    View confirmView = View.inflate(ActivityKeHu.this, R.layout.dialog_two_btn, null);
                    final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityKeHu.this, 0, 0, confirmView, R.style.RoundCornerDialog);
                    roundCornerDialog.show();
                    roundCornerDialog.setCanceledOnTouchOutside(false);
                    // Uses the shared keylistener, so back does not close the dialog.
                    roundCornerDialog.setOnKeyListener(keylistener);
                    TextView tvMessage = (TextView) confirmView.findViewById(R.id.tv_message);
                    TextView tvLogoutCofirm = (TextView) confirmView.findViewById(R.id.tv_logout_confirm);
                    TextView tvLogoutCancel = (TextView) confirmView.findViewById(R.id.tv_logout_cancel);
                    tvMessage.setText("您确定在养殖户附近吗？");
                    tvLogoutCofirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            roundCornerDialog.dismiss();
                            commitXinXi();
                        }
                    });
                    tvLogoutCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            roundCornerDialog.dismiss();
                        }
                    });
                    break;
                case R.id.search_txt:
                    String search_content = search_edit.getText().toString();
                    // An empty search shows a hint toast and stops.
                    if (TextUtils.isEmpty(search_content)){
                        CommonUtils.showToast(ActivityKeHu.this, getString(R.string.search_hint), 0);
                        return;
                    }

                    break;
                case R.id.tiaoguo:
                    // Returns the selected record under "data" with RESULT_OK; when nothing is
                    // selected the tap does nothing.
                    if (null != selectKeHuData){
                        Intent intent1 = new Intent();
                        intent1.putExtra("data", selectKeHuData);
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                    break;
            }
        }
    };

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Reads the form, then checks name, phone, address, code and detail in that order; the first
     * empty field shows its own toast and stops, e.g. a filled name with an empty phone shows only
     * the phone toast.
     */
    private void commitXinXi(){
        String kehu_name = kehu_name_edit.getText().toString();
        String kehu_phone = kehu_phone_edit.getText().toString();
        String kehu_address = kehu_address_edit.getText().toString();
        String address_detail = xiangxidizhi_edit.getText().toString();
        // The user id is carried as the name field's tag rather than as text, so it is cast from
        // whatever tag was set.
        String sup_user_id = (String) kehu_name_edit.getTag();
        String code = address_code_edit.getText().toString();
        if (TextUtils.isEmpty(kehu_name)){
            CommonUtils.showToast(getApplicationContext(), getString(R.string.shuru_kehu_name), 0);
            return;
        }
        if (TextUtils.isEmpty(kehu_phone)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.shuru_kehu_phone), 0);
            return;
        }
        if (TextUtils.isEmpty(kehu_address)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.shuru_kehu_address), 0);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.shuru_address_code), 0);
            return;
        }
        if (TextUtils.isEmpty(address_detail)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.shuru_kehu_address_xiangqing), 0);
            return;
        }

        // A Retrofit client with a Gson converter is built on each commit and turned into an
        // HttpInterface.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://sales-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        String gly_user_id = CommonUtils.getGuanLiYuanUserID(this);
        // A location is required: either a GPS fix in lat or a network fix in network_lat passes,
        // and only both being empty stops with location_fail.
        if (TextUtils.isEmpty(lat)&&TextUtils.isEmpty(network_lat)){
            CommonUtils.showToast(this, R.string.location_fail, 0);
            return;
        }
        if (TextUtils.isEmpty(lat)){
            if (!TextUtils.isEmpty(network_lat)){
            }
        }

    }

    /**
     * Entered from onCreate and again when the settings screen returns with request code 100, so
     * the GPS state is re-read after the user comes back.
     */
    private void checkGps(){
        if (!checkGpsIsOpen()) {
            showOpenGpsDialog();
        }else {
            initLocation();
        }
    }

    /**
     * Confirm opens the system location settings with request code 100; cancel just dismisses,
     * leaving locating unstarted.
     */
    private void showOpenGpsDialog(){
        View confirmView = View.inflate(this, R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(this, 0, 0, confirmView, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView tvMessage = (TextView) confirmView.findViewById(R.id.tv_message);
        TextView tvLogoutCofirm = (TextView) confirmView.findViewById(R.id.tv_logout_confirm);
        TextView tvLogoutCancel = (TextView) confirmView.findViewById(R.id.tv_logout_cancel);
        tvMessage.setText("未开启GPS，请打开GPS");
        tvLogoutCofirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 100);
            }
        });
        tvLogoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });
    }

    /**
     * Only the GPS provider is checked; an enabled network provider alone still leads to the
     * open-GPS dialog.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }


    /**
     * Enables the map's location layer, then creates the client and registers myListener before
     * start so no fix is missed.
     */
    private void initLocation(){
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
        option.setScanSpan(3000);
        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        // 可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否需要设备方向结果
        option.setNeedDeviceDirect(false);
        // 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        // 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即后台定位
        option.setIgnoreKillProcess(true);
        //可选，设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要POI结果，可以在BDLocation
        //到得到POI
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否收集CRASH信息，默认收集
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否开启Gps定位
        option.setOpenGps(true);
        //可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        option.setIsNeedAltitude(false);
        // Options must be set before start() so the client runs with them.
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    /**
     * Called for each fix; it always updates the on-map position and then stores coordinates
     * according to the fix type.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // A GPS fix stores lat/lng and stops the client, which ends the 3000 ms periodic
            // updates; network fixes leave it running and overwrite network_lat/network_lng on
            // each update.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                Log.e("water", "update kehu location   lat = "+ location.getLatitude()+"  lon = "+ location.getLongitude());
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                mLocClient.stop();
            }else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                network_lat = String.valueOf(location.getLatitude());
                network_lng = String.valueOf(location.getLongitude());
            }

            // The first fix of any type centers the map on it at zoom 18.
            if (isFirstLoc) {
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
     * 销毁定位
     */
    @Override
    public void onDestroy() {
        // 停止定位
        if (mLocClient != null && mLocClient.isStarted()) {
            // The client is stopped and the layer disabled only if it is still running; after a
            // GPS fix it has already been stopped.
            mLocClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
        }
        // 退出时销毁地图
        mMapView.onDestroy();
        // Clearing the reference makes any late listener callback return early via its mMapView
        // null check.
        mMapView = null;
        super.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; checkGps reads the GPS provider state directly.
        if (requestCode == 100){
             checkGps();
        }
    }
}
