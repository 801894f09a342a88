/*
 * Lets the user edit their avatar and personal signature and submit the change to the server. The
 * screen is prefilled from a parcelable "user_info" extra. Tapping the avatar checks camera and
 * storage permissions, then opens a gallery picker, and the choice arrives in onActivityResult as
 * selectList. Commit requires a non-empty signature. If an image was picked, uploadImage sends it
 * first and puts the returned URL in avatarstring before chaining into commitPersonProfile;
 * otherwise the existing avatar string is resubmitted. On success a TYPE_UPDATE_GERENXINXI
 * MessageEvent is posted on EventBus and the screen closes.
 */
package com.pelrilia.zhushou;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.UserInfoData;
import com.pelrilia.zhushou.event.MessageEvent;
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

public class ActivityPersonProfile extends BaseActivity {

    /**
     * Profile read from the "user_info" extra. When it is null, the inputs stay blank and
     * avatarstring stays null.
     */
    private UserInfoData userInfoData;
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;

    private RoundedImageView roundimageview;
    private TextView xingming_txt;
    private EditText gexingqianming_edit;
    private Button commit;
    /**
     * Avatar value sent with the profile change. It starts as the existing avatar and is
     * overwritten by the uploaded image's URL only after a successful upload.
     */
    private String avatarstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_person_profile);
        Bundle bundle = this.getIntent().getExtras();
        userInfoData = bundle.getParcelable("user_info");
        initView();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.gexingqianming);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);
        roundimageview = (RoundedImageView) findViewById(R.id.roundimageview);
        xingming_txt = (TextView) findViewById(R.id.xingming_txt);
        gexingqianming_edit = (EditText) findViewById(R.id.gexingqianming_edit);
        roundimageview.setOnClickListener(onClickListener);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(onClickListener);

        if (userInfoData != null) {
            avatarstring = userInfoData.avatar;
            // The default_person placeholder shows until Glide has loaded the current avatar URL.
            Glide.with(this).load(userInfoData.avatar).placeholder(R.drawable.default_person).into(roundimageview);
            xingming_txt.setText(userInfoData.realname);
            gexingqianming_edit.setText(userInfoData.sign);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.roundimageview:
                    // When any permission is missing, getPermission fires the system request and
                    // returns false. The first tap therefore only asks, and the user must tap
                    // again after granting to open the picker.
                    if (getPermission()) {
                        // Offers at most maxSelectNum (1) image, with a camera entry and no crop
                        // or compression. selectionMedia(selectList) pre-checks the previous pick
                        // when the picker is reopened. The result returns under CHOOSE_REQUEST.
                        PictureSelector.create(ActivityPersonProfile.this)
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
                    break;
                case R.id.commit:
                    String gexingqianming = gexingqianming_edit.getText().toString();
                    // An empty signature stops both requests. Whitespace-only text still passes,
                    // because isEmpty only checks for length zero.
                    if (TextUtils.isEmpty(gexingqianming)) {
                        CommonUtils.showToast(ActivityPersonProfile.this, getString(R.string.shuru_gexingqianming), Toast.LENGTH_SHORT);
                        return;
                    }

                    // The picked list decides the path. Empty sends only the profile; non-empty
                    // uploads first and then chains into the profile request.
                    if (selectList.size() == 0) {
                        commitPersonProfile(gexingqianming);
                    } else {
                        uploadImage(gexingqianming);
                    }
                    break;
            }
        }
    };


    /**
     * Uploads only the first selected file, as multipart part "file" plus a plain-text method
     * part. On success the progress dialog is left open for commitPersonProfile, which stops it
     * when its own response arrives.
     */
    private void uploadImage(final String gexingqianming) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        File file = new File(selectList.get(0).getPath());
        // The part is always labelled image/jpeg, whatever the picked file's real format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "App.Member.UploadAvatar");
        Call<HttpDataBean> uploadimage = httpInterface.updateAvatar(method, body);
        uploadimage.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Success is two-level. ret 200 marks the response envelope as accepted, and
                // data.code 1 marks the upload itself as done; each failure branch closes the
                // dialog and shows the server message.
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        avatarstring = response.body().data.url;
                        commitPersonProfile(gexingqianming);
                    } else {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityPersonProfile.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    stopProgressDialog();
                    // When Retrofit gives no body, for example on a non-2xx HTTP status, the HTTP
                    // status message is shown instead.
                    CommonUtils.showToast(ActivityPersonProfile.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityPersonProfile.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Both permissions must be granted before the picker opens.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int maxSelectNum = 1;
    /**
     * Empty until the picker returns RESULT_OK; its size on commit decides whether an upload
     * happens.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private boolean getPermission() {
        boolean p = true;
        // 未授予权限时申请权限
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Request code 1 identifies this permission request; the string is the rationale text
            // EasyPermissions shows.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
            p = false;
        }
        return p;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    // Replaces the whole selection. A cancelled picker keeps the previous choice.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Previews the chosen local file in the avatar view before anything is
                    // uploaded.
                    Glide.with(this).load(selectList.get(0).getPath()).placeholder(R.drawable.default_person).into(roundimageview);
                }
                break;
        }
        // super is still called for every request code, including ones this screen does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the signature and avatarstring for the user id from CommonUtils.getGuanLiYuanUserID.
     * avatarstring is the uploaded URL, the original avatar, or null if no profile was passed in.
     */
    private void commitPersonProfile(String gexingqianming) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> commitprofile = httpInterface.commitPersonProfile("App.Member.Changeinfo",
                CommonUtils.getGuanLiYuanUserID(this), avatarstring, gexingqianming);
        commitprofile.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog is stopped on every response branch, so it also closes the one left
                // open by uploadImage.
                stopProgressDialog();
                if (response.body() != null && response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        CommonUtils.showToast(ActivityPersonProfile.this, getString(R.string.commit_chenggong), Toast.LENGTH_SHORT);
                        // The update event is posted before finish() so other subscribers can
                        // refresh their copy of the profile.
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_GERENXINXI);
                        EventBus.getDefault().post(messageEvent);
                        finish();
                    } else {
                        CommonUtils.showToast(ActivityPersonProfile.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(ActivityPersonProfile.this, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityPersonProfile.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }
}
