/*
 * Lets the user pick one video from the gallery or camera, upload it, and then record it as a
 * document together with the entered text. Picking goes through PictureSelector once
 * EasyPermissions confirms camera and storage access. The pick result comes back in
 * onActivityResult and replaces selectList, which the grid adapter shows and which item taps
 * preview. The upload button calls uploadImage, which posts the first selected file as multipart
 * "video/mp4". Only when that call returns a URL does commitWenzi send the URL and the text
 * through addWenDang. Success posts TYPE_UPDATE_SHIPIN_DANGAN and closes the screen, and a failure
 * in either step closes the progress dialog and shows a toast.
 */
package com.pelrilia.zhushou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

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

public class ActivityAddShiPinWenDang extends BaseActivity {
    /**
     * Both permissions must be held before the picker opens; getPermission checks them together.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView back_img;
    private TextView title_txt, right_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shi_pin_wen_dang);
        initView();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.add_shipin);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);
        wenzi_edit = (TextView) findViewById(R.id.wenzi_edit);
        upload = (Button) findViewById(R.id.upload);
        upload.setOnClickListener(onClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Three columns, laid out vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ActivityAddShiPinWenDang.this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the add-tile listener and the current selection, and is capped at
        // maxSelectNum items.
        adapter = new GridLocalImageAdapter(ActivityAddShiPinWenDang.this, onAddPicClickListener, selectList);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridLocalImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes selectList directly, so taps are ignored while the
                // selection is empty.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // The returned code chooses the preview: 1 image, 2 video, 3 audio. Any other
                    // value does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(ActivityAddShiPinWenDang.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(ActivityAddShiPinWenDang.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(ActivityAddShiPinWenDang.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    private void uploadImage() {
        /**
         * 创建retrofit对象
         */
        startProgressDialog(this);
        // The progress dialog opened above stays up through a successful upload. It is closed in
        // commitWenzi's callbacks, or here when the upload fails.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //创建 网络请求接口 的实例
        HttpInterface request = retrofit.create(HttpInterface.class);

        // Only index 0 is uploaded. With maxSelectNum at 1, that is the whole selection, and
        // onClick has already made sure the list is not empty.
        File file = new File(selectList.get(0).getPath());
        // The file is labelled video/mp4 whatever its real format is.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("video/mp4"), file);

        // The file goes in form field "file" under its own file name.
        MultipartBody.Part body =

                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The API method name travels as a plain-text part next to the file.
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "App.Member.UploadVideo");
        request.updateVideo(method, body).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Chaining needs a non-null body, ret 200 and data.code 1; only then is data.url
                // passed to the second request.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        commitWenzi(response.body().data.url);
                    } else {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityAddShiPinWenDang.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    stopProgressDialog();
                    // A null body falls back to the HTTP status message.
                    CommonUtils.showToast(ActivityAddShiPinWenDang.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityAddShiPinWenDang.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends the uploaded video's URL and the entered text under the admin user id, with "2" passed
     * unchanged as the third argument. The text is sent even when it is empty.
     */
    private void commitWenzi(String url) {
        String wenzi = wenzi_edit.getText().toString();
        startProgressDialog(ActivityAddShiPinWenDang.this);
        new Retrofit.Builder().baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class).addWenDang("App.Member.AddDocument", CommonUtils.getGuanLiYuanUserID(this), "2", url, wenzi)
                .enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        // The dialog is closed first, whatever the outcome.
                        stopProgressDialog();
                        if (response.body() != null && response.body().ret == 200) {
                            if (response.body().data.code == 1) {
                                CommonUtils.showToast(ActivityAddShiPinWenDang.this, R.string.upload_chenggong, Toast.LENGTH_SHORT);
                                // Listeners for TYPE_UPDATE_SHIPIN_DANGAN on the default bus are
                                // told before the screen closes.
                                MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_SHIPIN_DANGAN);
                                EventBus.getDefault().post(messageEvent);
                                finish();
                            } else {
                                CommonUtils.showToast(ActivityAddShiPinWenDang.this, response.body().data.msg, Toast.LENGTH_SHORT);
                            }
                        } else {
                            CommonUtils.showToast(ActivityAddShiPinWenDang.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityAddShiPinWenDang.this, t.toString(), Toast.LENGTH_SHORT);
                    }
                });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_img) {
                finish();
            } else if (v.getId() == R.id.upload) {
                // With nothing selected, a toast is shown and no request is made.
                if (selectList.size() == 0) {
                    CommonUtils.showToast(ActivityAddShiPinWenDang.this, R.string.shangchuan_shipinwendang, Toast.LENGTH_SHORT);
                } else {
                    uploadImage();
                }
            }
        }
    };
    /**
     * 选择图片或者视频
     */
    private GridLocalImageAdapter.onAddPicClickListener onAddPicClickListener = new GridLocalImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // When permission is missing, getPermission starts the request and returns false. The
            // picker does not open, so the user has to tap add again after granting.
            boolean permission = getPermission();
            if (permission) {
                // Opens a video-only gallery limited to maxSelectNum, with the current selection
                // pre-marked; the result returns under PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(ActivityAddShiPinWenDang.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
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

    /**
     * Text sent with the video URL in commitWenzi.
     */
    private TextView wenzi_edit;
    private RecyclerView recyclerView;
    /**
     * The current selection, read by the upload, the preview and the picker. onActivityResult
     * replaces it with a new list object.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private Button upload;
    /**
     * A value of 1 limits both the adapter and the picker to one video, which matches the upload
     * of index 0 only.
     */
    private int maxSelectNum = 1;
    private GridLocalImageAdapter adapter;

    /**
     * 权限申请
     */
    private boolean getPermission() {
        // Returns true at once when both permissions are already held.
        boolean hasPermission = EasyPermissions.hasPermissions(this, permissions);
        if (hasPermission) {
            return true;
        } else {
            // Asks for both permissions with request code 1 and reports false to the caller.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK is handled; a cancelled pick leaves the selection
        // unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            selectList = PictureSelector.obtainMultipleResult(data);
            // Because selectList now refers to a new list, the adapter is handed it explicitly.
            adapter.setDataChange(selectList);
        }
    }
}
