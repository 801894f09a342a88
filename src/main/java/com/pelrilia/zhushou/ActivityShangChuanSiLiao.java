/*
 * Lets the user pick a feed brand and product, choose up to three images, and submit them as a new
 * feed record. The brand picker's callback stores the chosen ShaiXuanSiLiaoData as the tag of
 * siliaopinpai_edit, and that tag is the shared state that both the commit button and commitSiLiao
 * read. Submission is two chained network calls. uploadImage sends the images as multipart parts.
 * Only when the server answers ret 200 with data.code 1 does it pass the returned url on to
 * commitSiLiao, which posts the feed record. The progress dialog started by uploadImage stays open
 * through that hand-over, and commitSiLiao's callbacks close it.
 */
package com.pelrilia.zhushou;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrilia.zhushou.adapter.GridLocalImageAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.pelrilia.zhushou.utils.GetSiLiaoDataUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 上传饲料
 */
public class ActivityShangChuanSiLiao extends BaseActivity {
    private ImageView back_img;
    private RecyclerView recyclerView;
    private TextView title_txt, right_txt, siliaopinpai_edit;
    /**
     * getPermission checks both permissions together, because the picker offers both gallery
     * browsing and a camera button.
     */
    private String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private GridLocalImageAdapter adapter;
    /**
     * Holds the images currently shown in the grid. The adapter is built with this list, but
     * onActivityResult replaces the reference, so the adapter must then be given the new list
     * through setDataChange.
     */
    private List<LocalMedia> selectList = new ArrayList<LocalMedia>();
    /**
     * Caps the picker at three images, which matches the three multipart slots in uploadImage. If
     * this were raised, uploadImage would still send only the first three images.
     */
    private int maxSelectNum = 3;
    private GetSiLiaoDataUtil siLiaoDataUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangchuan_siliao);
        initView();
        initSiLiaoDataUtil();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.shangchuan_siliao);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);
        findViewById(R.id.commit).setOnClickListener(onClickListener);
        findViewById(R.id.siliaopinpai_xiala).setOnClickListener(onClickListener);
        findViewById(R.id.siliao_baifenbi_xiala).setOnClickListener(onClickListener);
        siliaopinpai_edit = findViewById(R.id.siliaopinpai_edit);

        recyclerView = findViewById(R.id.recycler);

        // Three columns per row, so the three selectable images fit on a single row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);


        // The adapter calls onAddPicClickListener when its add tile is tapped, and calls the item
        // listener below for existing images.
        adapter = new GridLocalImageAdapter(this, onAddPicClickListener,selectList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridLocalImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The guard skips the preview when nothing is selected. The position indexes
                // selectList, which is the same list handed to the previewer.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    //预览图片
                    PictureSelector.create(ActivityShangChuanSiLiao.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, selectList);
                }
            }
        });
    }
    private void initSiLiaoDataUtil(){
        siLiaoDataUtil=new GetSiLiaoDataUtil("0");
        GetSiLiaoDataUtil.SelectSiLiaoInterface selectSiLiaoInterface=new GetSiLiaoDataUtil.SelectSiLiaoInterface() {
            @Override
            public void getSiLiaoData(ArrayList<SiLiaoData> siLiaoArraList) {

            }

            @Override
            public void selectSiLiaoData(ShaiXuanSiLiaoData shaiXuanSiLiaoData) {
              String showData;

                // A selection that has a company but no fodderid shows only the company name.
                // Otherwise both parts are joined, so company "A" with feed "B" shows "A+B".
                if(TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid)){
                    showData=shaiXuanSiLiaoData.companyname;
                }else{
                    showData=shaiXuanSiLiaoData.companyname+"+"+shaiXuanSiLiaoData.foddername;
                }
                siliaopinpai_edit.setText(showData);
                // The whole object is kept as the tag so that the commit step can read its ids
                // rather than parse the displayed text.
                siliaopinpai_edit.setTag(shaiXuanSiLiaoData);
            }
        };
        siLiaoDataUtil.setSelectSiLiaoInterface(selectSiLiaoInterface);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img:
                    ActivityShangChuanSiLiao.this.finish();
                    break;
                case R.id.commit:
                    //提交数据之前，先上传饲料图片
                    ShaiXuanSiLiaoData shaiXuanSiLiaoData= (ShaiXuanSiLiaoData) siliaopinpai_edit.getTag();
                    if(shaiXuanSiLiaoData==null){
                        CommonUtils.showToast(getApplicationContext(),getString(R.string.siliaopinpai_hint),Toast.LENGTH_SHORT);
                    }else if(TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid)){
                        CommonUtils.showToast(getApplicationContext(),getString(R.string.siliaopinpai_hint),Toast.LENGTH_SHORT);
                    }else if(selectList.size()==0){
                        CommonUtils.showToast(ActivityShangChuanSiLiao.this, R.string.xuanzetupian, Toast.LENGTH_SHORT);
                    }else{
                        uploadImage();
                    }

                    break;
                case R.id.siliaopinpai_xiala:
                    //饲料品牌下拉
                    siLiaoDataUtil.showSiLiaoDialog(ActivityShangChuanSiLiao.this);
                    break;
            }
        }
    };

    /**
     * Opens the picker only if permissions are already granted. The current selectList is passed
     * in, so those images start out selected and the result is the complete new selection.
     */
    private GridLocalImageAdapter.onAddPicClickListener onAddPicClickListener = new GridLocalImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //点击添加图片事件
            if (getPermission()) {
                // 进入相册
                PictureSelector.create(ActivityShangChuanSiLiao.this)
                        .openGallery(PictureMimeType.ofImage())// 只选图片
                        .theme(R.style.picture_default_style)// 主题样式设置
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .previewImage(true)// 可预览图片
                        .isCamera(true)// 显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 不裁剪
                        .compress(false)// 不压缩
                        .synOrAsy(true)// 同步压缩
                        .glideOverride(160, 160)// glide 加载宽高
                        .isGif(false)// 不显示gif图片
                        .minimumCompressSize(200)// 小于200kb的图片不压缩
                        .selectionMedia(selectList)// 传入已选图片 List<LocalMedia> list
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }
    };
    /**
     * When permissions are missing, this asks for them with request code 1 and returns false. The
     * gallery is not opened after the grant, so the user has to tap the add tile again.
     */
    private boolean getPermission() {
        boolean hasPermissions = EasyPermissions.hasPermissions(this, permissions);
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                    1, permissions);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // A cancelled or failed pick leaves the existing selection and grid unchanged.
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setDataChange(selectList);
                }
                break;
        }
    }
    private void uploadImage(){
        // On success this dialog is not stopped here. It stays up while commitSiLiao runs, and
        // every error path below stops it itself.
        startProgressDialog(ActivityShangChuanSiLiao.this);

        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())//添加gson格式转化器
                .build();
        HttpInterface httpInterface=retrofit.create(HttpInterface.class);
        MultipartBody.Part partBody1=null;
        MultipartBody.Part partBody2=null;
        MultipartBody.Part partBody3=null;
        // Index 0, 1 and 2 map to the form fields "file", "file1" and "file2". With fewer images,
        // the remaining parts stay null; for example, two images leave partBody3 null.
        for(int i=0;i<selectList.size();i++){
            if(i==0){
                File file=new File(selectList.get(i).getPath());
                // Every image is declared as image/jpeg, whatever its actual file type.
                RequestBody requset_file=RequestBody.create(MediaType.parse("image/jpeg"),file);
                partBody1=MultipartBody.Part.createFormData("file",file.getName(),requset_file);
            }else if(i==1){
                File file=new File(selectList.get(i).getPath());
                RequestBody requset_file=RequestBody.create(MediaType.parse("image/jpeg"),file);
                partBody2=MultipartBody.Part.createFormData("file1",file.getName(),requset_file);
            }else if(i==2){
                File file=new File(selectList.get(i).getPath());
                RequestBody requset_file=RequestBody.create(MediaType.parse("image/jpeg"),file);
                partBody3=MultipartBody.Part.createFormData("file2",file.getName(),requset_file);
            }
        }
        // The API method name is sent as a plain-text part alongside the files.
        RequestBody requset_api=RequestBody.create(MediaType.parse("text/plain"),"App.Member.UploadImage");
        Call<HttpDataBean> call=httpInterface.updateImage(requset_api,partBody1,partBody2,partBody3);
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // A null body means Retrofit could not produce a body, for example for a non-2xx
                // status. In that case the HTTP status message is shown instead.
                if(response.body()==null){
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityShangChuanSiLiao.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Success is checked at two levels: ret 200 for the response envelope, then
                // data.code 1 for the upload itself. Only when both pass does the url go on to
                // commitSiLiao.
                if(response.body().ret==200){
                    if(response.body().data.code==1){
                        //图片上传成功
                        commitSiLiao(response.body().data.url);
                    }else{
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityShangChuanSiLiao.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }

                }else{
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityShangChuanSiLiao.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShangChuanSiLiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
    //联网添加饲料
    private void commitSiLiao(String imagestr){
        // The tag is checked again here because this method reads it independently after the
        // asynchronous upload has finished.
        ShaiXuanSiLiaoData shaiXuanSiLiaoData= (ShaiXuanSiLiaoData) siliaopinpai_edit.getTag();
        if(shaiXuanSiLiaoData==null){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.siliaopinpai_hint),Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid)){
            CommonUtils.showToast(getApplicationContext(),getString(R.string.siliaopinpai_hint),Toast.LENGTH_SHORT);
            return;
        }
        startProgressDialog(this);
        Retrofit retrofit=new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())//添加gson格式转化器
                .build();
        HttpInterface httpInterface=retrofit.create(HttpInterface.class);
        // Sends the method name, the admin user id, the selection's company id and fodder id, a
        // null argument, and the uploaded image url.
        Call<HttpDataBean> call=httpInterface.shangchuanSiLiao("App.Base.AddFodder",
                CommonUtils.getGuanLiYuanUserID(this),shaiXuanSiLiaoData.fcompanyid
                ,shaiXuanSiLiaoData.fodderid,null,imagestr);

        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is stopped first, so every outcome below leaves it closed.
                stopProgressDialog();
                if(response.body()==null){
                    CommonUtils.showToast(ActivityShangChuanSiLiao.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if(response.body().ret==200){
                    if(response.body().data.code==1){
                        //添加饲料信息接口联网成功
                        if(TextUtils.isEmpty(response.body().data.id)){
                            CommonUtils.showToast(ActivityShangChuanSiLiao.this, getString(R.string.add_siliao_shibai), Toast.LENGTH_SHORT);
                        }else{
                            CommonUtils.showToast(ActivityShangChuanSiLiao.this, getString(R.string.add_siliao_success), Toast.LENGTH_SHORT);
                            ActivityShangChuanSiLiao.this.finish();
                        }

                    }else{
                        CommonUtils.showToast(ActivityShangChuanSiLiao.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                }else{
                    CommonUtils.showToast(ActivityShangChuanSiLiao.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityShangChuanSiLiao.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


}
