/*
 * Builds a read-only client detail view with text fields, a three-column image grid and an
 * embedded map marking the client's coordinates. newView binds the widgets and the map in
 * initView, then fills them in initViewContent. The hosting screen must forward onResume, onPause
 * and onDestroy so the map view follows its lifecycle. Tapping an image opens PicShowActivity at
 * that position. Tapping the marker opens a picker of three external map apps, each of which
 * receives the marker's coordinates.
 */
package com.pelrilia.zhushou.kehu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.pelrilia.zhushou.PicShowActivity;
import com.pelrilia.zhushou.adapter.GridHttpImageNoAddAdapter;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.pelrilia.zhushou.view.ContentPicker2;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;

public class KeHuDetailUtil {

    private Context mContext;
    private LayoutInflater inflater;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView kehu_address_edit;
    private TextView kehu_phone_edit,gongsi_name_edit,kehu_name_edit,
            kehu_wanshandu_edit,xiangxidizhi_edit;
    private RecyclerView recyclerView;
    private KeHuData mKeHuData;
    private ArrayList<String> imageUrlArray = new ArrayList<>();
    private GridHttpImageNoAddAdapter adapter;
    private BitmapDescriptor markerBitmap;
    /**
     * The picker labels are stored in index order, and showMemuDialog's branches 0, 1 and 2 rely
     * on that order.
     */
    private ArrayList<String> dituSpinners = new ArrayList<>();

    public KeHuDetailUtil(Context context,KeHuData kehu){
        mKeHuData = kehu;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.pop);

        dituSpinners.add("高德地图");
        dituSpinners.add("百度地图");
        dituSpinners.add("腾讯地图");
    }

    public View newView(){
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.kehu_detail_view, null);
        initView(view);
        initViewContent();
        return view;
    }

    /**
     * Each field falls back to a second source when the first is empty: realname then faren,
     * mobile then dmobile, and company then the name plus the jichang string. So a client with
     * only faren "A" and no company shows "A" followed by that string as the company.
     */
    private void initViewContent() {
        String name;
        String phone;
        if(!TextUtils.isEmpty(mKeHuData.realname)){
            name = mKeHuData.realname;
        }else{
            name = mKeHuData.faren;
        }

        if(!TextUtils.isEmpty(mKeHuData.mobile)){
            phone = mKeHuData.mobile;
        }else{
            phone = mKeHuData.dmobile;
        }

        if(!TextUtils.isEmpty(mKeHuData.company)){
            gongsi_name_edit.setText(mKeHuData.company);
        }else{
            gongsi_name_edit.setText(name+mContext.getString(R.string.jichang));
        }

        kehu_name_edit.setText(name);
        kehu_phone_edit.setText(phone);
        // City and town are joined directly with no separator.
        kehu_address_edit.setText(mKeHuData.city+mKeHuData.town);
        kehu_wanshandu_edit.setText(mKeHuData.infocomplete);

        xiangxidizhi_edit.setText(mKeHuData.address);
        // This replaces the field with the client's own list. The image click listener therefore
        // reads this list rather than the empty one the adapter was built with, and setDataChange
        // passes it to the adapter.
        imageUrlArray = mKeHuData.thumbs;
        adapter.setDataChange(imageUrlArray);

        // Without a latitude, no marker is added and the map is not moved. When lat is present,
        // lng is parsed as well, and both must be numeric.
        if(!TextUtils.isEmpty(mKeHuData.lat)){
            // The marker icon is a small layout showing the client's name, rendered to a bitmap.
            View markview =
                    LayoutInflater.from(mContext).inflate(R.layout.marker_layout, null);
            TextView kehu_name_txt = (TextView)markview.findViewById(R.id.kehu_name_txt);
            kehu_name_txt.setText(name);
            BitmapDescriptor bitmapDescriptor =
                    BitmapDescriptorFactory.fromBitmap(getViewBitmap(markview));
            LatLng latLng = new LatLng(Double.valueOf(mKeHuData.lat),Double.valueOf(mKeHuData.lng));
            OverlayOptions overlayOptions =
                    new MarkerOptions().position(latLng).icon(bitmapDescriptor);

            // The position is stored on the marker under "lat_lng", the same key the marker click
            // listener reads back.
            Bundle bundle = new Bundle();
            bundle.putParcelable("lat_lng",latLng);

            Marker marker = (Marker)mBaiduMap.addOverlay(overlayOptions);
            marker.setExtraInfo(bundle);

            // Animates the map to centre on the client at zoom 18.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus((builder.build())));
        }
    }

    /**
     * Renders a view that is attached to no window. Measuring with UNSPECIFIED lets the view take
     * its natural size, and layout fixes that size so the drawing cache can hold its pixels.
     * Skipping measure or layout would leave the size at zero.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // Returns an immutable bitmap built from the drawing cache, used as the marker icon.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }

    private void initView(View view) {
        gongsi_name_edit = (TextView)view.findViewById(R.id.gongsi_name_edit);
        kehu_name_edit = (TextView)view.findViewById(R.id.kehu_name_edit);
        kehu_phone_edit = (TextView)view.findViewById(R.id.kehu_phone_edit);
        kehu_address_edit = (TextView)view.findViewById(R.id.kehu_address_edit);
        kehu_wanshandu_edit = (TextView)view.findViewById(R.id.kehu_wanshandu_edit);

        xiangxidizhi_edit = (TextView)view.findViewById(R.id.xiangxidizhi_edit);
        mMapView = (TextureMapView)view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Rotation and tilt gestures are turned off, so the user can only pan and zoom.
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Three columns stacked vertically.
        GridLayoutManager gridLayoutManager = new FullyGridLayoutManager(
                mContext, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with the initially empty list, and initViewContent supplies the real
        // one later.
        adapter = new GridHttpImageNoAddAdapter(mContext,imageUrlArray);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridHttpImageNoAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // With an empty list nothing is opened. Otherwise the full URL list and the tapped
                // index are passed on.
                if(imageUrlArray.size() > 0){
                    Intent intent = new Intent();
                    intent.setClass(mContext, PicShowActivity.class);
                    intent.putStringArrayListExtra("imageurls",imageUrlArray);
                    intent.putExtra("current_position",position);
                    mContext.startActivity(intent);
                }
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads back the position stored in initViewContent. Returning true marks the
                // click as handled.
                Bundle bundle = marker.getExtraInfo();
                LatLng latLng = bundle.getParcelable("lat_lng");
                showMemuDialog(latLng);
                return true;
            }
        });
    }

    /**
     * These forward lifecycle calls to the map. The null check skips them before newView has run
     * and after onDestroy has dropped the map view.
     */
    public void onResume(){
        if(mMapView != null){
            mMapView.onResume();
        }
    }

    public void onPause(){
        if(mMapView != null){
            mMapView.onPause();
        }
    }

    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * The picker index matches the order of dituSpinners. Each branch first checks that its
     * package is installed and then starts an intent whose URI carries latitude before longitude;
     * if the app is missing, it shows that branch's toast instead.
     */
    private void showMemuDialog(final LatLng latLng){
        ContentPicker2.Callback callback = new ContentPicker2.Callback() {
            @Override
            public void onPickerSelected(int which) {
                if(which == 0){
                    if(CommonUtils.checkMapAppsIsExist(mContext,"com.autonavi.minimap")){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setPackage("com.autonavi.minimap");
                        intent.addCategory("android.intent.category.DEFAULT");
                        // Latitude 31.2 and longitude 121.5 put lat=31.2&lon=121.5 into the query.
                        String uri = "androidamap://viewReGeo?sourceApplication=softname" +
                                "&lat="+latLng.latitude+"&lon="+latLng.longitude+"&dev=0";
                        intent.setData(Uri.parse(uri));
                        mContext.startActivity(intent);

                    }else{
                        CommonUtils.showToast(mContext,R.string.no_gaode,Toast.LENGTH_SHORT);
                    }
                }else if(which == 1){
                    if(CommonUtils.checkMapAppsIsExist(mContext,"com.baidu.BaiduMap")){
                        Intent intent = new Intent();
                        // The coordinates go into location as "latitude,longitude". No package is
                        // set, so the system resolves the URI scheme.
                        intent.setData(Uri
                                .parse("baidumap://map/geocoder?location="+latLng.latitude+","+
                                        latLng.longitude+"&src=andr.baidu.openAPIdemo"));
                        mContext.startActivity(intent);

                    }else{
                        CommonUtils.showToast(mContext,R.string.no_baidu,Toast.LENGTH_SHORT);
                    }
                }else if(which == 2){
                   if(CommonUtils.checkMapAppsIsExist(mContext,"com.tencent.map")){
                       StringBuilder builder = new StringBuilder();
                       // The coordinates are written the same way, latitude first, into the coord
                       // parameter.
                       builder.append("qqmap://map/geocoder?coord=")
                               .append(latLng.latitude).append(",").append(latLng.longitude)
                               .append("&referer=YOUR_TENCENT_MAP_KEY");
                       Intent intent = new Intent();
                       intent.setData(Uri.parse(builder.toString()));
                       mContext.startActivity(intent);

                   }else{
                       CommonUtils.showToast(mContext,R.string.no_tengxun,Toast.LENGTH_SHORT);
                   }
                }
            }
        };

        ContentPicker2 picker = new ContentPicker2(mContext,callback,dituSpinners);
        // The picker is cancelable, so dismissing it without a choice launches nothing.
        picker.setCancelable(true);
        picker.show();
    }
}
