/*
 * Collects a new customer's company, contact, region, street address, completeness label and up to
 * three photos, then saves them through two chained HTTP calls. A map with the Baidu location
 * client runs alongside the form, and its callbacks fill coordinate fields that the submit step
 * reads later. Any chosen photos are uploaded first, and the returned URL is passed to commitKeHu;
 * with no photos, commitKeHu runs directly with a null URL. On success the screen posts a refresh
 * event, opens either a follow-up screen or a second add screen depending on which button was
 * pressed, and closes itself.
 */
package com.pelrilia.zhushou;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrilia.zhushou.adapter.GridLocalImageAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 添加客户
 */
public class ActivityKeHuAdd extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt,right_txt;
    private Button finish,jixu;
    private EditText gongsi_name_edit,kehu_name_edit,kehu_phone_edit,xiangxidizhi_edit;//公司名称、客户姓名、电话、详细地址
    private TextView kehu_address_edit,kehu_wanshandu_edit;//客户地址、客户完善度

    /**
     * city and town are filled only by the region picker; lat/lng hold the last GPS fix and
     * network_lat/network_lng the last network fix, all as decimal strings or null until a
     * callback sets them.
     */
    private String city, town,lat,lng,network_lat,network_lng;

    /**
     * Checked all together in getPermission before the gallery with its camera button opens.
     */
    private String[]  permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    public MyLocationListener myListener = new MyLocationListener();
    private LocationClient mLocClient;
    /**
     * Lets only the first location callback move the camera, so later updates do not pull the map
     * away from where the user panned.
     */
    private boolean isFirstLoc = true;
    private BitmapDescriptor mCurrentMarker;

    private RecyclerView recyclerView;
    private GridLocalImageAdapter adapter;
    private List<LocalMedia> selectList = new ArrayList<>();//存放相册返回图片
    /**
     * Matches the three multipart slots in uploadImage; any image past the third would not be
     * sent.
     */
    private int maxSelectNum = 3;//最多显示相片的个数

    /**
     * Set from a successful create response and handed to the next screen as the "cid" extra.
     */
    private String cid;

    /**
     * Order matters: the picker reports a position, which indexes this list, and the chosen label
     * itself is what gets submitted.
     */
    private ArrayList<String> xinxiwanshangArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before initView because initView passes it to the map's location configuration.
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);

        //初始化完善度数据
        xinxiwanshangArray.add("未到访");
        xinxiwanshangArray.add("已到访-信息不全");
        xinxiwanshangArray.add("已到访-基本完善");

        // The layout must be set before initView looks up views, and checkGps runs last because
        // initLocation needs the map view and map that initView assigns.
        setContentView(R.layout.activity_kehu_add);
        initView();
        checkGps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives the activity's resume and pause calls so it follows the screen's
        // lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_img:
                    finish();
                    break;
                case R.id.finish:
                    // Both buttons share the same path and differ only in the is_finish flag,
                    // which picks the screen opened after saving.
                    if(selectList.size()==0){
                        commitKeHu(null,true);
                    }else {
                        uploadImage(true);
                    }
                    break;
                case R.id.jixu:
                    if(selectList.size()==0){
                        commitKeHu(null,false);
                    }else{
                        uploadImage(false);
                    }
                    break;
                case R.id.kehu_address_edit:
                    // 地址数据加载完成后才能选择
                    if(((MainApplication)getApplication()).load_address_state==2){
                        showPickerView();
                    }
                    break;
                case R.id.kehu_wanshandu_edit:
                    showXinXiDialog(ActivityKeHuAdd.this, kehu_wanshandu_edit);
                    break;
            }
        }
    };

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt  = (TextView) findViewById(R.id.title_txt);
        right_txt  = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.add_kehu);

        gongsi_name_edit = (EditText)findViewById(R.id.gongsi_name_edit);
        kehu_name_edit = (EditText)findViewById(R.id.kehu_name_edit);
        kehu_phone_edit = (EditText)findViewById(R.id.kehu_phone_edit);
        kehu_address_edit = (TextView)findViewById(R.id.kehu_address_edit);
        kehu_wanshandu_edit = (TextView)findViewById(R.id.kehu_wanshandu_edit) ;
        xiangxidizhi_edit = (EditText)findViewById(R.id.xiangxidizhi_edit);
        finish = (Button) findViewById(R.id.finish);
        jixu = (Button)findViewById(R.id.jixu);

        // right_txt is wired to the shared listener, but the switch has no case for its id, so
        // tapping it has no effect.
        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);
        finish.setOnClickListener(onClickListener);
        jixu.setOnClickListener(onClickListener);
        kehu_wanshandu_edit.setOnClickListener(onClickListener);
        kehu_address_edit.setOnClickListener(onClickListener);

        //--------------地图-----------------------
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap(); //获得地图对象
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Rotation and tilt are disabled so the map stays flat and north-up around the marker.
        uiSettings.setRotateGesturesEnabled(false); // 禁止旋转图像,
        uiSettings.setOverlookingGesturesEnabled(false);//禁止俯视图像,

        // The custom marker from onCreate is drawn at the device position in NORMAL mode.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, 0, 0));


        //---------- 图片选择器----------
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Three columns, matching the selector's imageSpanCount of 3.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter gets the initial list object; onActivityResult later replaces selectList and
        // has to pass the new list in explicitly.
        adapter = new GridLocalImageAdapter(this, onAddPicClickListener,selectList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridLocalImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // 预览图片
                    PictureSelector.create(ActivityKeHuAdd.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                }
            }
        });
    }

    /**
     * Called directly when no photos are selected, or from uploadImage's success callback with the
     * uploaded URL while the progress dialog is still visible. That is why each failed check stops
     * the dialog before returning. Fields are checked in form order and only the first empty one
     * is reported.
     */
    private void commitKeHu(String url,boolean is_finish) {
        String gongsi_name = gongsi_name_edit.getText().toString();
        String kehu_name = kehu_name_edit.getText().toString();
        String kehu_phone = kehu_phone_edit.getText().toString();
        String kehu_address = kehu_address_edit.getText().toString();
        String kehu_wanshandu = kehu_wanshandu_edit.getText().toString();
        String kehu_xiangxidizhi = xiangxidizhi_edit.getText().toString();

        // Only emptiness is tested; whitespace-only input passes.
        if(TextUtils.isEmpty(gongsi_name)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.shuru_gongsi_name), Toast.LENGTH_SHORT);
            stopProgressDialog();
            return;
        }

        if(TextUtils.isEmpty(kehu_name)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.shuru_kehu_name), Toast.LENGTH_SHORT);
            stopProgressDialog();
            return;
        }

        if(TextUtils.isEmpty(kehu_phone)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.shuru_kehu_phone), Toast.LENGTH_SHORT);
            stopProgressDialog();
            return;
        }

        // The address TextView is filled only by the region picker, so this fails until a region
        // has been chosen.
        if(TextUtils.isEmpty(kehu_address)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.shuru_kehu_address), Toast.LENGTH_SHORT);
            stopProgressDialog();
            return;
        }

        if(TextUtils.isEmpty(kehu_wanshandu)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.xuanze_kehuwanshandu), Toast.LENGTH_SHORT);
            stopProgressDialog();
            return;
        }

        if(TextUtils.isEmpty(kehu_xiangxidizhi)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.shuru_kehu_address_xiangqing), Toast.LENGTH_SHORT);
            stopProgressDialog();
            return;
        }

        // 优先使用GPS坐标，其次网络定位坐标
        String lat_temp = null,lng_temp = null;
        if(!TextUtils.isEmpty(lat)){
            lat_temp = lat;
            lng_temp = lng;
        }else if(!TextUtils.isEmpty(network_lat)){
            lat_temp = network_lat;
            lng_temp = network_lng;

        }

        // On the upload path the dialog is already showing, so this is called a second time for
        // the same flow.
        startProgressDialog(this);
        // A new Retrofit client is built for every submit. The Gson converter parses the reply
        // into HttpDataBean.
        HttpInterface hi = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build().create(HttpInterface.class);
        // The first argument names the server method. The null third argument and the url, which
        // is null when no photos were picked, are sent as they are.
        hi.addKeHu("App.Member.AddClient", CommonUtils.getGuanLiYuanUserID(this),null,gongsi_name,kehu_name,kehu_phone,city,town,kehu_xiangxidizhi,lat_temp,lng_temp,url,kehu_wanshandu).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is dismissed before any branch so it cannot stay on screen after a
                // reply.
                stopProgressDialog();
                if(response.body() == null){
                    CommonUtils.showToast(ActivityKeHuAdd.this,getString(R.string.add_kehu_shibai), Toast.LENGTH_SHORT);
                    return;
                }
                // Success needs three things: ret 200 at the outer level, code 1 in data, and a
                // non-empty cid. Each failure shows the message from the level that failed.
                if(response.body().ret == 200){
                    if(response.body().data.code == 1){
                        cid = response.body().data.cid;

                        if(TextUtils.isEmpty(cid)){
                            CommonUtils.showToast(ActivityKeHuAdd.this,getString(R.string.add_kehu_shibai), Toast.LENGTH_SHORT);
                        }else {
                            CommonUtils.showToast(ActivityKeHuAdd.this,getString(R.string.add_kehu_success), Toast.LENGTH_SHORT);

                            //通知其它页面刷新数据
                            MessageEvent event = new MessageEvent(MessageEvent.TYPE_UPDATE_LOCATION_CLIENT);
                            // Posted before navigation so other screens can reload their customer
                            // data while this one closes.
                            EventBus.getDefault().post(event);

                            if(is_finish){
                                //跳转到跟进页面
                                Intent intent = new Intent();
                                intent.setClass(ActivityKeHuAdd.this,ActivityGenJin.class);
                                // Both destinations receive the same three extras: the new id plus
                                // the name and phone as typed.
                                intent.putExtra("cid",cid);
                                intent.putExtra("name",kehu_name);
                                intent.putExtra("phone",kehu_phone);
                                startActivity(intent);
                                // Closing this screen after the next one starts keeps a second
                                // submit from creating a duplicate customer.
                                finish();
                            }else{
                                //跳转到继续添加页面
                                Intent intent = new Intent();
                                intent.setClass(ActivityKeHuAdd.this,ActivityJiSheAdd2.class);
                                intent.putExtra("cid",cid);
                                intent.putExtra("name",kehu_name);
                                intent.putExtra("phone",kehu_phone);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }else{
                        CommonUtils.showToast(ActivityKeHuAdd.this,response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                }else{
                    CommonUtils.showToast(ActivityKeHuAdd.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network or parsing failures show the throwable's text directly.
                CommonUtils.showToast(ActivityKeHuAdd.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    //地址二级联动
    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Both levels come from lists held by the application. For example, options1 = 2
                // and option2 = 0 set city to item 2's picker text and town to
                // options2Items.get(2).get(0). An empty list yields "" instead of indexing.
                city = ((MainApplication)getApplication()).options1Items.size()>0?((MainApplication)getApplication()).options1Items.get(options1).getPickerViewText():"";
                town = ((MainApplication)getApplication()).options2Items.size()>0 && ((MainApplication)getApplication()).options2Items.get(options1).size()>0?((MainApplication)getApplication()).options2Items.get(options1).get(option2):"";
                // The two names are joined with no separator, and this text is what the address
                // check and submit read.
                kehu_address_edit.setText(city + town);
            }
        })
                .setTitleText(getString(R.string.select_address))
                .setTitleColor(getColor(R.color.bg_app))
                .setLineSpacingMultiplier(3.0f)
                .setCancelColor(getColor(R.color.bg_app))
                .setSubmitColor(getColor(R.color.bg_app))
                .setTextColorOut(getColor(R.color.gray))
                .setDividerColor(getColor(R.color.line_bg))
                .setTextColorCenter(getColor(R.color.bg_app))
                .setContentTextSize(16)
                .build();

        pvOptions.setPicker(((MainApplication)getApplication()).options1Items);//一级选择器
        // The second call gives the picker both lists, so the second column follows the row chosen
        // in the first.
        pvOptions.setPicker(((MainApplication)getApplication()).options1Items, ((MainApplication)getApplication()).options2Items);//二级选择器
        pvOptions.show();
    }

    /*---------------检测GPS是否打开-----------------*/
    private void checkGps() {
        // When GPS is off, location is not started here; it starts only after the settings screen
        // returns with GPS on.
        if (!checkGpsIsOpen()) {
            showOpenGpsDialog();
        }else{
            initLocation();
        }
    }

    //是否打开GPS,并弹出提示
    private void showOpenGpsDialog() {
        View view = View.inflate(this, R.layout.dialog_two_btn, null);
        // Outside touches and the back key cannot dismiss this dialog, so the user has to choose
        // one of its two buttons.
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(this, 0, 0, view, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // 屏蔽返回键
                if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
                    return true;
                } else{
                    return false;
                }
            }
        });
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_logout_confirm = (TextView) view.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = (TextView) view.findViewById(R.id.tv_logout_cancel);
        tv_message.setText("未开启GPS，请打开GPS");
        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundCornerDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 100 makes onActivityResult call checkGps again, so the prompt
                // reappears until GPS is enabled or the user cancels.
                startActivityForResult(intent, 100);
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the location client unstarted, so no coordinates are collected
                // for this screen.
                roundCornerDialog.dismiss();
            }
        });
    }

    //判断GPS是否打开
    private boolean checkGpsIsOpen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location being on does not count.
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    //初始化百度定位
    private void initLocation() {
        // Guards against a call after onDestroy has cleared the map view.
        if (mMapView == null || mBaiduMap == null) {
            return;
        }
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll means the stored lat/lng strings are in that coordinate system, not raw device
        // coordinates.
        option.setCoorType("bd09ll");
        // A 3000 ms scan span asks for repeated fixes, so the listener keeps receiving updates
        // until a GPS fix stops the client.
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Updates the on-map position dot on every callback and records coordinates by fix type, which
     * commitKeHu reads when submitting.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is nulled in onDestroy, so callbacks arriving after teardown are dropped
            // here.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // A GPS fix ends tracking at once, so lat/lng keep the first GPS reading. Network
            // fixes overwrite network_lat/network_lng on each callback until then. Other fix types
            // only move the dot.
            if(location.getLocType()==BDLocation.TypeGpsLocation){
                //GPS定位
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                mLocClient.stop();
            }else if(location.getLocType()==BDLocation.TypeNetWorkLocation){
                //网络定位
                network_lat = String.valueOf(location.getLatitude());
                network_lng = String.valueOf(location.getLongitude());
            }

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 18 centers closely on the device; this runs once because isFirstLoc is
                // cleared first.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));//定位到定位点
            }
        }
    }

    @Override
    public void onDestroy() {
        // The client exists only if initLocation ran and may already be stopped by a GPS fix, so
        // both are checked.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
        }
        mMapView.onDestroy();
        // Cleared after destroying the map view so that late location callbacks and initLocation
        // see null and return.
        mMapView = null;
        super.onDestroy();
    }

    private boolean getPermission(){
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Returns false right after asking, so the gallery does not open on this tap; request
            // code 1 tags the request.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }else{
            return true;
        }
    }

    // 监听 点击 回调
    private GridLocalImageAdapter.onAddPicClickListener onAddPicClickListener = new GridLocalImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the selector for images only, preselecting the current list so earlier picks
            // can be kept or removed; results come back under CHOOSE_REQUEST.
            if(getPermission()){
                PictureSelector.create(ActivityKeHuAdd.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .isGif(false)// 是否显示gif图片
                        .selectionMedia(selectList)// 是否传入已选图片
                        .minimumCompressSize(200)// 小于200kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the return from location settings, which re-runs the GPS check; picks count only
        // when the selector returned RESULT_OK.
        if (requestCode == 100) {
            checkGps();
        }else if(requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK){
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            adapter.setDataChange(selectList);
        }
    }

    /**
     * Turns each selected image into its own multipart part, uploads them in one request and
     * chains into commitKeHu with the returned URL. The progress dialog started here stays up
     * through that second call.
     */
    private void uploadImage(final boolean is_finish){
        startProgressDialog(this);

        HttpInterface hi = new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build().create(HttpInterface.class);
        MultipartBody.Part body = null;
        MultipartBody.Part body1 = null;
        MultipartBody.Part body2 = null;

        // Index 0 goes to part "file", 1 to "file1" and 2 to "file2". With two images, body and
        // body1 are set and body2 stays null.
        for(int i=0;i<selectList.size();i++){
            if(i==0){
                File file1 = new File(selectList.get(i).getPath());
                // Every file is labelled image/jpeg whatever its real format, because compression
                // is disabled in the selector.
                RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/jpeg"), file1);
                body = MultipartBody.Part.createFormData("file", file1.getName(), requestBody1);
            }else if(i==1){
                File file2 = new File(selectList.get(i).getPath());
                RequestBody requestBody2 = RequestBody.create(MediaType.parse("image/jpeg"), file2);
                body1 = MultipartBody.Part.createFormData("file1", file2.getName(), requestBody2);
            }else if(i==2){
                File file3 = new File(selectList.get(i).getPath());
                RequestBody requestBody3 = RequestBody.create(MediaType.parse("image/jpeg"), file3);
                body2 = MultipartBody.Part.createFormData("file2", file3.getName(), requestBody3);
            }
        }

        // The server method name goes in its own plain-text part alongside the files.
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"),"App.Member.UploadImage");

        hi.updateImage(method,body,body1,body2).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if(response.body() == null){
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityKeHuAdd.this,getString(R.string.add_kehu_shibai), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret==200){
                    if(response.body().data.code==1){
                        // The dialog is not stopped here because commitKeHu takes it over and
                        // stops it on every exit path.
                        commitKeHu(response.body().data.url,is_finish);
                    }else{
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityKeHuAdd.this,response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                }else{
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityKeHuAdd.this,response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityKeHuAdd.this,t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    //客户完善度
    private void showXinXiDialog(Context mContext, final TextView textView)
    {
        // The picker reports a row index; the matching label is written into the passed TextView,
        // and commitKeHu later reads and submits that text.
        ContentPicker.Callback callback = new ContentPicker.Callback()
        {
            @Override
            public void onPickerSelected(int position)
            {
                textView.setText(xinxiwanshangArray.get(position));
            }
        };

        ContentPicker picker =new ContentPicker(mContext, callback, xinxiwanshangArray);
        // Cancelling leaves the TextView unchanged, so an empty value still fails the completeness
        // check on submit.
        picker.setCancelable(true);
        picker.show();
    }
}
