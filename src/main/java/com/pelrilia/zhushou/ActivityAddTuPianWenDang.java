/*
 * Lets the user pick up to three images, shows them in a three-column grid, then uploads them and
 * saves a document record. Tapping the add tile checks camera and storage permissions and opens
 * the picture selector. onActivityResult puts the selector's result in selectList and hands it to
 * the adapter. Tapping upload, with at least one image chosen, runs uploadImage; on success it
 * passes the returned url to commitWenzi, which sends that url with the typed text and the stored
 * user id. On final success a MessageEvent is posted on the default EventBus and the screen
 * finishes.
 */
package com.pelrilia.zhushou;

import android.Manifest;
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

public class ActivityAddTuPianWenDang extends BaseActivity {


    private ImageView back_img;
    private TextView title_txt, right_txt;

    /**
     * getPermission checks these two together, and the picker opens only when both are granted,
     * since the picker also offers a camera tile.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RecyclerView recyclerView;
    private GridLocalImageAdapter adapter;
    /**
     * Holds the current selection, which the grid adapter, the external preview, the picker's
     * preselection and uploadImage all read. onActivityResult replaces this reference instead of
     * changing the list, which is why it also calls setDataChange on the adapter.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps the picker at three images, the same count as the three multipart slots file, file1 and
     * file2 built in uploadImage. Raising it alone would let the user pick images that the upload
     * loop never sends.
     */
    private int maxSelectNum = 3;

    private TextView wenzi_edit;
    private Button upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tupian_wendang);

        initView();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.add_tupian);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        wenzi_edit = findViewById(R.id.wenzi_edit);
        upload = findViewById(R.id.upload);
        upload.setOnClickListener(onClickListener);

        recyclerView = findViewById(R.id.recycler);
        // Three columns per row, the same span the picker uses through imageSpanCount.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new GridLocalImageAdapter(this, onAddPicClickListener, selectList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridLocalImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The preview opens only when something is selected, and position goes straight
                // through as the index into selectList.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    PictureSelector.create(ActivityAddTuPianWenDang.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                }
            }
        });

    }

    private void uploadImage() {

        // The progress dialog opened here is closed on each failure branch of the callback. On
        // success it stays up while commitWenzi runs, and that method's callback closes it.
        startProgressDialog(this);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        // Any slot whose image was not chosen stays null and is passed to updateImage as null.
        // With two images, for example, body2 is null.
        MultipartBody.Part body = null;
        MultipartBody.Part body1 = null;
        MultipartBody.Part body2 = null;
        // The index chooses the form field name: the first image goes under file, the second under
        // file1 and the third under file2. Entries past the third match no branch and are left
        // out. Each file is declared as image/jpeg whatever its real format.
        for (int i = 0; i < selectList.size(); i++) {
            if (i == 0) {
                File file = new File(selectList.get(i).getPath());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            } else if (i == 1) {
                File file = new File(selectList.get(i).getPath());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                body1 = MultipartBody.Part.createFormData("file1", file.getName(), requestBody);
            } else if (i == 2) {
                File file = new File(selectList.get(i).getPath());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                body2 = MultipartBody.Part.createFormData("file2", file.getName(), requestBody);
            }
        }

        // The service method name goes as a text/plain part alongside the image parts.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "App.Member.UploadImage");

        Call<HttpDataBean> uploadImage = httpInterface.updateImage(requestBody, body, body1, body2);

        uploadImage.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {


                // A null body, for example from a non-2xx reply, closes the dialog and shows the
                // HTTP status message.
                if (response.body() == null) {
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityAddTuPianWenDang.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // The status is checked at two levels: ret 200 means the request was handled, then
                // data.code 1 means the upload succeeded. Each level carries its own msg field,
                // and that is the one shown in the toast.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {

                        // Chains the second request using the url the server returned for the
                        // uploaded images.
                        commitWenzi(response.body().data.url);

                    } else {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityAddTuPianWenDang.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityAddTuPianWenDang.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Transport or parsing failure closes the dialog and shows the throwable's text.
                stopProgressDialog();
                CommonUtils.showToast(ActivityAddTuPianWenDang.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Second step of saving: it sends the uploaded url, the text field's content and the stored
     * user id as a new document record.
     */
    private void commitWenzi(String path) {

        // The text is read at the moment the upload succeeds, so any edits made while the images
        // were uploading are included.
        String msg = wenzi_edit.getText().toString();

        startProgressDialog(this);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> httpDataBeanCall = httpInterface.addWenDang("App.Member.AddDocument", CommonUtils.getGuanLiYuanUserID(ActivityAddTuPianWenDang.this), "1", path, msg);
        httpDataBeanCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is closed on every outcome of this second request, before any branch
                // runs.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityAddTuPianWenDang.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityAddTuPianWenDang.this, R.string.upload_chenggong, Toast.LENGTH_SHORT);
                        // Subscribers to TYPE_UPDATE_TUPIAN_DANGAN on the default bus are told to
                        // refresh before finish closes this screen.
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_TUPIAN_DANGAN);
                        EventBus.getDefault().post(messageEvent);
                        finish();

                    } else {
                        CommonUtils.showToast(ActivityAddTuPianWenDang.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityAddTuPianWenDang.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityAddTuPianWenDang.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.back_img) {
                finish();
            } else if (view.getId() == R.id.upload) {
                // Uploading needs at least one image. With an empty selection only a toast is
                // shown and no request starts.
                if (selectList.size() == 0) {
                    CommonUtils.showToast(ActivityAddTuPianWenDang.this, R.string.shangchuan_tupianwendang,Toast.LENGTH_SHORT);
                } else {
                    uploadImage();
                }
            }
        }
    };


    private GridLocalImageAdapter.onAddPicClickListener onAddPicClickListener = new GridLocalImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick() {

            // When a permission is missing, getPermission starts the system request and returns
            // false, so this tap opens nothing and the user has to tap again after granting.
            boolean hasPermission = getPermission();
            if (hasPermission) {
                // Multiple selection from 1 to maxSelectNum images, with a camera tile, no crop or
                // compression, and no GIFs. selectionMedia pre-ticks the current selection, so
                // reopening the picker edits that selection instead of adding to it. The result
                // comes back to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(ActivityAddTuPianWenDang.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)
                        .synOrAsy(true)
                        .glideOverride(160, 160)
                        .isGif(false)
                        .selectionMedia(selectList)
                        .minimumCompressSize(200)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }


        }
    };


    /**
     * Returns true only if every entry in permissions is already granted. Otherwise it asks for
     * them with request code 1 and returns false at once, before the user answers.
     */
    private boolean getPermission() {

        boolean hasPermissions = EasyPermissions.hasPermissions(this, permissions);

        if (hasPermissions) {
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                    1, permissions);

            return false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is handled; a cancelled picker leaves the current selection
        // unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {

            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);

            // The whole list is replaced, so images unticked in the picker also disappear from the
            // grid.
            adapter.setDataChange(selectList);
        }
    }
}
