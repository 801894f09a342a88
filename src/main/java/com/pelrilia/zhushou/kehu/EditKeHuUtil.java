/*
 * Builds and runs a customer-editing screen. It inflates a form, fills it from a KeHuData record,
 * shows a map that marks any stored coordinates and tracks the device position, and submits the
 * edited record to a remote API. Control flows from newView, which binds the views, fills the
 * fields and checks GPS, to click handlers that pick an area, pick a completeness level, copy the
 * current fix into the record or submit. Submitting first uploads any local image paths (entries
 * not starting with http) through uploadImage; commitKeHu then validates the fields and posts them
 * with a pipe-joined URL string. The context must be an ActivityEditKeHuJiShe, which owns the
 * progress dialog, and it must call onResume, onPause and onDestroy so the map view follows its
 * lifecycle.
 */
package com.pelrilia.zhushou.kehu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.pelrilia.zhushou.ActivityEditKeHuJiShe;
import com.pelrilia.zhushou.PicShowActivity;
import com.pelrilia.zhushou.adapter.GridHttpImageAdapter;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.alviria.kanjihui.MainApplication;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.io.File;
import java.util.ArrayList;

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
 * One instance owns one inflated view, and its fields hold the view references set in initView, so
 * newView must run before any click or lifecycle handler uses them.
 */
public class EditKeHuUtil {
    /**
     * Camera and storage access are checked together before the picture selector opens, and
     * request code 1 is passed with them to EasyPermissions.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private LinearLayout no_location_layout, updte_location_layout;
    private TextView no_location_queding_txt, update_location_queding_txt;
    private RecyclerView recyclerView;
    private EditText gongsi_name_edit, kehu_name_edit, kehu_phone_edit, xiangxidizhi_edit;
    private TextView kehu_address_edit, kehu_wanshandu_edit;
    private GridHttpImageAdapter adapter;
    /**
     * Holds both server URLs (starting with http) and local file paths, and that prefix alone
     * decides which entries are uploaded. After initViewContent it is the same list object as
     * mKeHuData.thumbs, so additions also change the record.
     */
    private ArrayList<String> imageUrlArray = new ArrayList<>();
    /**
     * Fixed choices for the completeness picker; the picker index maps directly into this list.
     */
    private ArrayList<String> xinxiwanshangArray = new ArrayList<>();
    private Button finish, jixu;
    private Context mContext;
    /**
     * When true the continue button is shown, so a save can be followed by the
     * ZengJiaJiSheInterface callback.
     */
    private boolean show_jishe;
    private LayoutInflater inflater;
    private String city, town;
    private ZengJiaJiSheInterface zengJiaJiSheInterface;
    //百度地图
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * Receives every fix from the location client; it is registered in initLocation.
     */
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Cleared on the first fix, so the camera recentres once rather than on every 3000 ms scan.
     */
    private boolean isFirstLoc = true;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Latest GPS-type fix as text. It is preferred over the network fix when the user confirms a
     * location.
     */
    private String lat, lng;
    /**
     * Latest network-type fix, used only when no GPS fix has been stored.
     */
    private String network_lat, network_lng;
    /**
     * Record being edited. Its lat and lng are shown on the map and overwritten by the location
     * dialogs before commitKeHu reads them.
     */
    private KeHuData mKeHuData;

    /**
     * 一些属性的初始化
     */
    public EditKeHuUtil(Context context, KeHuData data, boolean show_jishe) {
        // Only stores the inputs and prepares the marker icon and the picker choices; no view
        // exists until newView is called.
        this.show_jishe = show_jishe;
        mKeHuData = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // 构建Marker图标
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
        xinxiwanshangArray.add("未到访");
        xinxiwanshangArray.add("已到访-信息不全");
        xinxiwanshangArray.add("已到访-基本完善");
    }

    /**
     * The order is required: initView binds the fields and creates mBaiduMap and the adapter,
     * initViewContent then writes into them, and checkGps runs last to either prompt for GPS or
     * start locating. Inflating with a null parent leaves the layout params to whoever attaches
     * the returned view.
     */
    public View newView() {
        View view = inflater.inflate(R.layout.edit_kehu_view, null);
        initView(view);
        initViewContent();
        checkGps();
        return view;
    }

    /**
     * Fills the form from mKeHuData with fallbacks: realname, else faren, for the name; mobile,
     * else dmobile, for the phone; and, when company is empty, the name plus the jichang string
     * for the company.
     */
    private void initViewContent() {
        city = mKeHuData.city;
        town = mKeHuData.town;
        String name = "";
        String phone = "";
        if (!TextUtils.isEmpty(mKeHuData.realname)) {
            name = mKeHuData.realname;
        } else {
            name = mKeHuData.faren;
        }
        if (!TextUtils.isEmpty(mKeHuData.mobile)) {
            phone = mKeHuData.mobile;
        } else {
            phone = mKeHuData.dmobile;
        }
        if (!TextUtils.isEmpty(mKeHuData.company)) {
            gongsi_name_edit.setText(mKeHuData.company);
        } else {
            gongsi_name_edit.setText(name + mContext.getString(R.string.jichang));
        }
        kehu_name_edit.setText(name);
        kehu_phone_edit.setText(phone);
        // City and town are joined with no separator, e.g. city A and town B show AB. commitKeHu
        // sends the separate city and town fields, not this text.
        kehu_address_edit.setText(mKeHuData.city + mKeHuData.town);
        kehu_wanshandu_edit.setText(mKeHuData.infocomplete);
        xiangxidizhi_edit.setText(mKeHuData.address);

        // Replaces the list created at field initialisation, so later additions and the click
        // handler share the record's thumbs list. The adapter is told explicitly because it was
        // built with the earlier list.
        imageUrlArray = mKeHuData.thumbs;
        adapter.setDataChange(imageUrlArray);

        //已上传的有坐标的要显示在地图上
        if (TextUtils.isEmpty(mKeHuData.lat)) {
            // With no stored latitude, the panel for capturing a first location is shown.
            // Otherwise the update panel is shown and the stored point is marked.
            no_location_layout.setVisibility(View.VISIBLE);
            updte_location_layout.setVisibility(View.GONE);
        } else {
            no_location_layout.setVisibility(View.GONE);
            updte_location_layout.setVisibility(View.VISIBLE);
            // The marker icon is a rendered layout that shows the customer name, turned into a
            // bitmap by getViewBitmap.
            View marker_layout = LayoutInflater.from(mContext).inflate(R.layout.marker_layout, null);
            TextView kehu_name_txt = marker_layout.findViewById(R.id.kehu_name_txt);
            kehu_name_txt.setText(name);
            BitmapDescriptor marker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(marker_layout));
            //定义Maker坐标点
            LatLng point = new LatLng(Double.valueOf(mKeHuData.lat), Double.valueOf(mKeHuData.lng));
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(marker);
            //在地图上添加Marker，并显示
            Marker marker2 = (Marker) mBaiduMap.addOverlay(option);
            // The point is also stored on the marker as extra info under lat_lng, so it can be
            // read back from the marker.
            Bundle bundle = new Bundle();
            bundle.putParcelable("lat_lng", point);
            marker2.setExtraInfo(bundle);

            // Centres the camera on the stored point at zoom 18. Because isFirstLoc is still true,
            // the first location fix later recentres the camera once more, on the device position.
            MapStatus mapStatus = null;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(point).zoom(18.0f);
            mapStatus = builder.build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(mapStatus));
        }
    }

    /**
     * 从view得到图片
     */
    private Bitmap getViewBitmap(View view) {
        // Renders a detached view to a bitmap. Measuring with UNSPECIFIED lets the view take its
        // wrap-content size, layout places it at 0,0 with that size, and the drawing cache built
        // from it is then copied with createBitmap.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * Binds every view, configures the map and the image grid, and routes all clickable controls
     * to the shared onClickListener. It must run before initViewContent, because that method
     * writes into these fields.
     */
    private void initView(View view) {
        no_location_layout = view.findViewById(R.id.no_location_layout);
        updte_location_layout = view.findViewById(R.id.updte_location_layout);
        no_location_queding_txt = view.findViewById(R.id.no_location_queding_txt);
        update_location_queding_txt = view.findViewById(R.id.update_location_queding_txt);

        finish = (Button) view.findViewById(R.id.finish);
        jixu = (Button) view.findViewById(R.id.jixu);
        // The continue button exists only when show_jishe is set; finish is always available.
        if (show_jishe) {
            jixu.setVisibility(View.VISIBLE);
        } else {
            jixu.setVisibility(View.GONE);
        }

        gongsi_name_edit = view.findViewById(R.id.gongsi_name_edit);
        kehu_name_edit = view.findViewById(R.id.kehu_name_edit);
        kehu_phone_edit = (EditText) view.findViewById(R.id.kehu_phone_edit);
        kehu_address_edit = view.findViewById(R.id.kehu_address_edit);
        kehu_wanshandu_edit = (TextView) view.findViewById(R.id.kehu_wanshandu_edit);
        xiangxidizhi_edit = (EditText) view.findViewById(R.id.xiangxidizhi_edit);

        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        //设置地图旋转不可用
        mUiSettings.setRotateGesturesEnabled(false);
        //设置是否允许俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);

        // Uses mCurrentMarker, built in the constructor, as the icon for the device position.
        mBaiduMap.setMyLocationConfigeration(new
                MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, 0, 0));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Three columns per row, which matches the limit of three images kept by onAddPicClick and
        // uploadImage.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridHttpImageAdapter(mContext, onAddPicClickListener, imageUrlArray, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridHttpImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens the viewer only when there are images, passing the whole list and the
                // tapped position.
                if (imageUrlArray.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PicShowActivity.class);
                    intent.putStringArrayListExtra("imageurls", imageUrlArray);
                    intent.putExtra("current_position", position);
                    mContext.startActivity(intent);
                }
            }
        });

        // All six controls share one listener that dispatches on view id.
        no_location_queding_txt.setOnClickListener(onClickListener);
        update_location_queding_txt.setOnClickListener(onClickListener);
        finish.setOnClickListener(onClickListener);
        jixu.setOnClickListener(onClickListener);
        kehu_wanshandu_edit.setOnClickListener(onClickListener);
        kehu_address_edit.setOnClickListener(onClickListener);
    }

    /**
     * 地区选择器
     */
    private void showPickerView() {// 弹出地区边选项
        // Two-level area picker: options1 indexes options1Items for the city, and option2 indexes
        // the matching options2Items row for the town. For example, options1 2 and option2 0 read
        // options1Items.get(2) and options2Items.get(2).get(0). Each lookup yields an empty string
        // when its list is empty.
        OptionsPickerView pvOptions =
                new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        city = ((MainApplication) ((Activity) mContext).getApplication()).options1Items.size() > 0 ?
                                ((MainApplication) ((Activity) mContext).getApplication()).options1Items.get(options1)
                                        .getPickerViewText() : "";

                        // Checks only that the outer list and the row for options1 are non-empty
                        // before indexing with option2.
                        town = ((MainApplication) ((Activity) mContext).getApplication()).options2Items.size() > 0 && ((MainApplication) ((Activity) mContext).getApplication()).options2Items
                                .get(options1).size() > 0 ?
                                ((MainApplication) ((Activity) mContext).getApplication()).options2Items.get(options1).get(option2) : "";
                        // If both lookups returned empty strings, the address text becomes blank,
                        // and commitKeHu then rejects the save.
                        kehu_address_edit.setText(city + town);
                    }
                })
                        .setTitleText(mContext.getString(R.string.select_address))
                        .setTitleColor(mContext.getColor(R.color.bg_app))
                        .setLineSpacingMultiplier(3f)
                        .setCancelColor(mContext.getColor(R.color.bg_app))
                        .setSubmitColor(mContext.getColor(R.color.bg_app))
                        .setTextColorOut(mContext.getColor(R.color.gray))
                        .setDividerColor(mContext.getColor(R.color.line_bg))
                        .setTextColorCenter(mContext.getColor(R.color.bg_app))
                        .setContentTextSize(16)
                        .build();

        // The two-list call supplies the town rows that belong to each city.
        pvOptions.setPicker(((MainApplication) ((Activity) mContext).getApplication()).options1Items);//一级选择器
        pvOptions.setPicker(((MainApplication) ((Activity) mContext).getApplication()).options1Items, ((MainApplication) ((Activity) mContext).getApplication()).options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Shows the three completeness choices and writes the picked text into the given TextView.
     * commitKeHu later sends that text unchanged.
     */
    private void showXinXiDialog(Context context, TextView wanshandu_txt) {// 弹出信息完善度选项
        ContentPicker.Callback callback = new ContentPicker.Callback() {

            @Override
            public void onPickerSelected(int index) {
                wanshandu_txt.setText(xinxiwanshangArray.get(index));
            }
        };
        ContentPicker picker = new ContentPicker(context, callback, xinxiwanshangArray);
        picker.setCancelable(true);
        picker.show();
    }

    /**
     * Returns true only if camera and storage are both granted. Otherwise it starts the system
     * request and returns false, so the user must tap add again after granting.
     */
    private boolean getPermission() {
        boolean hasPermssion = EasyPermissions.hasPermissions(mContext, permissions);
        if (!hasPermssion) {
            EasyPermissions.requestPermissions((Activity) mContext, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }
        return true;
    }

    /**
     * Opens the multi-select gallery, with camera, only after the permission check passes.
     * maxSelectNum is 3 minus the current count: with 1 image already listed, at most 2 more can
     * be picked. Results go to the host activity under CHOOSE_REQUEST.
     */
    private GridHttpImageAdapter.onAddPicClickListener onAddPicClickListener = new GridHttpImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            if (getPermission()) {
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .minSelectNum(1)
                        .maxSelectNum(3 - imageUrlArray.size())
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高
                        .isGif(false)
                        .minimumCompressSize(200)// 小于200kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    /**
     * Appends the new entries after the existing ones and refreshes the grid. Local paths added
     * here are uploaded on the next submit.
     */
    public void changeImageUrls(ArrayList<String> list_url) {
        imageUrlArray.addAll(list_url);
        adapter.setDataChange(imageUrlArray);
    }

    /**
     * Starts the progress dialog and uploads up to three local files as multipart parts named
     * file, file1 and file2. On success it chains into commitKeHu, which closes the dialog when
     * its own call ends. Entries past the third are not sent, and is_finish is passed through to
     * commitKeHu unchanged.
     */
    private void uploadImage(boolean is_finish, ArrayList<String> selectList) {
        ((ActivityEditKeHuJiShe) mContext).startProgressDialog(mContext);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://salesapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        MultipartBody.Part body_1 = null;
        MultipartBody.Part body_2 = null;
        MultipartBody.Part body_3 = null;
        // The index decides the part name. For example, two paths give the parts file and file1,
        // and body_3 stays null.
        for (int i = 0; i < selectList.size(); i++) {
            if (i == 0) {
                File file = new File(selectList.get(0));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), file);
                body_1 =
                        MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            } else if (i == 1) {
                File file = new File(selectList.get(1));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), file);
                body_2 =
                        MultipartBody.Part.createFormData("file1", file.getName(), requestFile);
            } else if (i == 2) {
                File file = new File(selectList.get(2));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), file);
                body_3 =
                        MultipartBody.Part.createFormData("file2", file.getName(), requestFile);
            }
        }

        // The service name is sent as a plain-text part alongside the files.
        RequestBody service = RequestBody.create(
                MediaType.parse("text/plain"), "App.Member.UploadImage");
        Call<HttpDataBean> call = httpInterface.updateImage(service, body_1, body_2, body_3);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Success needs an HTTP body with ret 200 and also data.code 1. Every other
                // outcome closes the dialog and shows the server or HTTP message.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // Rebuilds the thumbs string: each existing http entry followed by a pipe,
                        // then the URL from the response. For example, entries a, b and a local c,
                        // with server URL u, give a|b|u.
                        String url = "";
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String item = imageUrlArray.get(i);
                            if (item.startsWith("http")) {
                                url = url + item + "|";
                            }
                        }
                        url = url + response.body().data.url;
                        commitKeHu(url, is_finish);
                    } else {
                        ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
                        CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
                    // With a null body the message falls back to the HTTP status message.
                    CommonUtils.showToast(mContext, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Validates the form in display order and stops at the first empty value with a matching
     * message, closing any progress dialog left open by uploadImage. The coordinates come from
     * mKeHuData, so a location must already be stored or confirmed through one of the location
     * dialogs. City and town come from the fields set by initViewContent or the area picker, not
     * from the address TextView.
     */
    private void commitKeHu(String thumbs, boolean is_finish) {
        String gongsi_name = gongsi_name_edit.getText().toString();
        String kehu_name = kehu_name_edit.getText().toString();
        String kehu_phone = kehu_phone_edit.getText().toString();
        String kehu_address = kehu_address_edit.getText().toString();
        String kehu_wanshandu = kehu_wanshandu_edit.getText().toString();
        String xiangxidizhi = xiangxidizhi_edit.getText().toString();
        if (TextUtils.isEmpty(gongsi_name)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.shuru_gongsi_name), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(kehu_name)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.shuru_kehu_name), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(kehu_phone)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.shuru_kehu_phone), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(kehu_address)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.shuru_kehu_address), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }

        if (TextUtils.isEmpty(kehu_wanshandu)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.xuanze_kehuwanshandu), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(xiangxidizhi)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.shuru_kehu_address_xiangqing), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        // Latitude and longitude are checked separately but share one message.
        if (TextUtils.isEmpty(mKeHuData.lat)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.dingwei_kehu_weizhi), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        if (TextUtils.isEmpty(mKeHuData.lng)) {
            CommonUtils.showToast(mContext, mContext.getString(R.string.dingwei_kehu_weizhi), Toast.LENGTH_SHORT);
            ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
            return;
        }
        ((ActivityEditKeHuJiShe) mContext).startProgressDialog(mContext);
        // The record id from mKeHuData is sent with the edited fields and the user id from
        // CommonUtils. thumbs is null when the image list was empty.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://salesapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.addKeHu("App.Member.AddClient",
                CommonUtils.getGuanLiYuanUserID(mContext), mKeHuData.id, gongsi_name, kehu_name, kehu_phone, city, town, xiangxidizhi, mKeHuData.lat, mKeHuData.lng, thumbs, kehu_wanshandu);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
                // With no body, only the HTTP status message is available.
                if (response.body() == null) {
                    CommonUtils.showToast(mContext, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(mContext, mContext.getString(R.string.edit_kehu_success), Toast.LENGTH_SHORT);
                        // On success, EventBus subscribers are notified with a
                        // TYPE_UPDATE_LOCATION_CLIENT event.
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_LOCATION_CLIENT);
                        EventBus.getDefault().post(messageEvent);
                        // Only the continue path (is_finish false) fires the callback, and only if
                        // one was set. Hiding jixu afterwards removes the way to fire it again
                        // from this view, and the finish path does nothing more here.
                        if (!is_finish && zengJiaJiSheInterface != null) {
                            zengJiaJiSheInterface.zengjia_jishe();
                            jixu.setVisibility(View.GONE);
                        }
                    } else {
                        CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(mContext, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                ((ActivityEditKeHuJiShe) mContext).stopProgressDialog();
                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Locating starts only when the GPS provider is enabled. Otherwise only the prompt is shown,
     * and no fixes arrive until this runs again with GPS on.
     */
    public void checkGps() {
        if (!checkGpsIsOpen()) {
            showOpenGpsDialog();
        } else {
            //开始定位等等操作
            initLocation();
        }
    }

    /**
     * 提示用户去打开GPS定位
     */
    private void showOpenGpsDialog() {
        // Modal prompt: touches outside do nothing and the back key is consumed, so only the two
        // buttons close it.
        View dialog_view = View.inflate(mContext, R.layout.dialog_two_btn, null);
        RoundCornerDialog dialog = new RoundCornerDialog(mContext, 0, 0, dialog_view, R.style.RoundCornerDialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for a back press with repeat count 0 swallows it; repeated events return
        // false and go to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        TextView message = (TextView) dialog_view.findViewById(R.id.tv_message);
        TextView confirm = (TextView) dialog_view.findViewById(R.id.tv_logout_confirm);
        TextView cancel = (TextView) dialog_view.findViewById(R.id.tv_logout_cancel);

        message.setText("未开启GPS，请打开GPS");
        // Confirm opens the system location settings with request code 100. The result arrives in
        // the host activity, not here.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((Activity) mContext).startActivityForResult(intent, 100); //此为设置完成后返回到获取界面
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检测Gps是否打开
     */
    private boolean checkGpsIsOpen() {
        // Checks only the GPS provider, so a device with network location alone counts as off.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * Returns early when called before initView or after onDestroy, when mMapView is null.
     */
    private void initLocation() {
        if (mMapView == null) return;
        if (mBaiduMap == null) return;
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(mContext);
        // Fixes arrive on myListener, which writes lat and lng or network_lat and network_lng.
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 3000 ms. A GPS fix stops the client in MyLocationListener, while
        // network fixes keep it scanning.
        option.setScanSpan(3000);
        option.setIsNeedAddress(true); // 需要地址信息
        option.setIsNeedLocationDescribe(true); // 设置是否需要地址描述
        option.setNeedDeviceDirect(false); // 不需要设备方向结果
        option.setLocationNotify(false); // 设置是否当卫星定位有效时按照1S/1次频率输出卫星定位结果
        option.setIgnoreKillProcess(true); // stop的时候不杀死定位进程
        option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果
        option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
        option.setOpenGps(true); // 开启Gps定位
        option.setIsNeedAltitude(false); // 不需要海拔信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Updates the device-position overlay on every fix, stores GPS and network coordinates
     * separately as strings, and recentres the camera once.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after onDestroy are dropped, because mMapView is then null.
            if (location == null || mMapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            //GPS定位结果记入lat/lng，网络定位结果记入network_lat/network_lng作为备用
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                // Stopping here freezes lat and lng at the first GPS fix, so later confirms reuse
                // that value.
                mLocClient.stop();//如果是GPS高精度定位，定位到位置停下
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Each network fix overwrites the previous one, so the latest is kept. Other
                // location types are shown on the map but not stored.
                network_lat = String.valueOf(location.getLatitude());
                network_lng = String.valueOf(location.getLongitude());
            }
            // Runs once per instance: the first fix of any type moves the camera to it at zoom 18.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus mapStatus = null;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mapStatus = builder.build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(mapStatus));
            }
        }
    }

    /**
     * Dispatches every clickable control by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // First-location dialog: confirm copies the GPS fix into the record, falling back
                // to the network fix. With neither, lat and lng are set to null, and commitKeHu
                // will then refuse to save.
                case R.id.no_location_queding_txt:
                    View dialog_view = View.inflate(mContext, R.layout.dialog_two_btn, null);
                    RoundCornerDialog dialog = new RoundCornerDialog(mContext, 0, 0, dialog_view, R.style.RoundCornerDialog);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.getRepeatCount() == 0) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    TextView message = (TextView) dialog_view.findViewById(R.id.tv_message);
                    TextView confirm = (TextView) dialog_view.findViewById(R.id.tv_logout_confirm);
                    TextView cancel = (TextView) dialog_view.findViewById(R.id.tv_logout_cancel);

                    message.setText(R.string.no_location);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String lat_temp = null;
                            String lng_temp = null;
                            if (!TextUtils.isEmpty(lat)) {
                                lat_temp = lat;
                                lng_temp = lng;
                            } else if (!TextUtils.isEmpty(network_lat)) {
                                lat_temp = network_lat;
                                lng_temp = network_lng;
                            }
                            mKeHuData.lat = lat_temp;
                            mKeHuData.lng = lng_temp;
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                // Update dialog: same fallback order as above, but the stored coordinates are kept
                // when no fix is available, because lat_temp stays null.
                case R.id.update_location_queding_txt:
                    View dialog_view2 = View.inflate(mContext, R.layout.dialog_two_btn, null);
                    RoundCornerDialog dialog2 = new RoundCornerDialog(mContext, 0, 0, dialog_view2, R.style.RoundCornerDialog);
                    dialog2.show();
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.getRepeatCount() == 0) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    TextView message2 = (TextView) dialog_view2.findViewById(R.id.tv_message);
                    TextView confirm2 = (TextView) dialog_view2.findViewById(R.id.tv_logout_confirm);
                    TextView cancel2 = (TextView) dialog_view2.findViewById(R.id.tv_logout_cancel);

                    message2.setText(R.string.update_location);
                    confirm2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                            String lat_temp = null;
                            String lng_temp = null;
                            if (!TextUtils.isEmpty(lat)) {
                                lat_temp = lat;
                                lng_temp = lng;
                            } else if (!TextUtils.isEmpty(network_lat)) {
                                lat_temp = network_lat;
                                lng_temp = network_lng;
                            }
                            if (lat_temp != null) {
                                mKeHuData.lat = lat_temp;
                                mKeHuData.lng = lng_temp;
                            }
                        }
                    });
                    cancel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });
                    break;
                // Finish: with no images the record is submitted directly with null thumbs;
                // otherwise the entries are split by the http prefix. Any local path sends the
                // submit through uploadImage, which builds its own URL string. With only http
                // entries, they are pipe-joined here, e.g. a and b give a|b.
                case R.id.finish:
                    if (imageUrlArray.size() == 0) {
                        commitKeHu(null, true);
                    } else {
                        ArrayList<String> tempNativeArray = new ArrayList<>();
                        ArrayList<String> tempHttpArray = new ArrayList<>();
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String item = imageUrlArray.get(i);
                            if (!item.startsWith("http")) {
                                tempNativeArray.add(item);
                            } else {
                                tempHttpArray.add(item);
                            }
                        }
                        // Puts a pipe between entries and none after the last.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < tempHttpArray.size(); i++) {
                            if (i == tempHttpArray.size() - 1) {
                                stringBuilder.append(tempHttpArray.get(i));
                            } else {
                                stringBuilder.append(tempHttpArray.get(i)).append("|");
                            }
                        }
                        if (tempNativeArray.size() > 0) {
                            uploadImage(true, tempNativeArray);
                        } else {
                            commitKeHu(stringBuilder.toString(), true);
                        }
                    }
                    break;
                // Continue: same flow as finish but with is_finish false, so a successful save
                // fires zengjia_jishe.
                case R.id.jixu:
                    if (imageUrlArray.size() == 0) {
                        commitKeHu(null, false);
                    } else {
                        ArrayList<String> tempNativeArray = new ArrayList<>();
                        ArrayList<String> tempHttpArray = new ArrayList<>();
                        for (int i = 0; i < imageUrlArray.size(); i++) {
                            String item = imageUrlArray.get(i);
                            if (!item.startsWith("http")) {
                                tempNativeArray.add(item);
                            } else {
                                tempHttpArray.add(item);
                            }
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < tempHttpArray.size(); i++) {
                            if (i == tempHttpArray.size() - 1) {
                                stringBuilder.append(tempHttpArray.get(i));
                            } else {
                                stringBuilder.append(tempHttpArray.get(i)).append("|");
                            }
                        }
                        if (tempNativeArray.size() > 0) {
                            uploadImage(false, tempNativeArray);
                        } else {
                            commitKeHu(stringBuilder.toString(), false);
                        }
                    }
                    break;
                case R.id.kehu_wanshandu_edit:
                    showXinXiDialog(mContext, kehu_wanshandu_edit);
                    break;
                case R.id.kehu_address_edit:
                    // The picker opens only when the application's load_address_state is 2; in any
                    // other state the tap is ignored.
                    if (((MainApplication) ((Activity) mContext).getApplication()).load_address_state == 2) {
                        showPickerView();
                    }
                    break;
            }
        }
    };

    /**
     * Forwards the host lifecycle to the map view. The null check means calls after onDestroy do
     * nothing.
     */
    public void onResume() {
        Log.e("water", "onResume: ");
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        Log.e("water", "onPause: ");
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Stops locating only if the client was started, then destroys the map and clears mMapView.
     * After that, initLocation returns early and the listener drops fixes.
     */
    public void onDestroy() {
        Log.e("water", "onDestroy: ");
        if (mMapView != null) {
            if (mLocClient != null && mLocClient.isStarted()) {
                mLocClient.stop();
                mBaiduMap.setMyLocationEnabled(false);
            }
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * Optional; without it the continue path still saves but fires nothing.
     */
    public void setZengJiaJiSheInterface(ZengJiaJiSheInterface zengJiaJiSheInterface) {
        this.zengJiaJiSheInterface = zengJiaJiSheInterface;
    }

    /**
     * Callback fired after a successful save started from the continue button.
     */
    public interface ZengJiaJiSheInterface {
        void zengjia_jishe();
    }
}
