/*
 * Lets the user complete or edit a personal profile (name, ID number, role, region, detailed
 * address and avatar), pre-filled from the user info passed in the launching intent. A background
 * thread parses province, city and county data from an asset JSON file into three index-aligned
 * nested lists. Those lists feed a three-level picker once load_address_state reaches
 * LOAD_SUCCESS. An avatar comes from the camera (request code 1) or the gallery (request code 2),
 * but only after camera and storage permissions are held, and its local path is kept in photoPath.
 * On submit, validated fields go straight to commitPersonProfile, or first through uploadavatar,
 * whose returned URL becomes the avatar sent with the profile; success posts an EventBus update
 * event and closes the screen.
 */
package com.alviria.kanjihui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JsonBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.UserInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.GetJsonDataUtil;
import com.alviria.kanjihui.utils.GetPhotoFromPhotoAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//完善和修改个人资料
public class ActivityPersonProfile extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    private ImageView back_img;                             //返回按钮
    private TextView title_txt,right_txt;                        //标题

    private RoundedImageView roundimageview;                //头像
    private EditText xingming_edit,shenfenzheng_edit;       //姓名，身份证
    private RadioGroup juese_radiogroup;                    //角色
    private TextView diqu_edit;                      //地区
    private EditText xiangxidizhi_edit;                     //详细地址
    private RelativeLayout zhaopian_layout;                 //选择头像的背景层
    private LinearLayout content_layout;
    private Button commit,xiangji_btn,tuku_btn;             //提交，相机和图库按钮
    /**
     * Both permissions are checked and requested together, so the camera and the gallery each need
     * the pair to be granted.
     */
    private String [] permissions = new String[]{ Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                            //权限申请
    String photoPath;                                       //拍照或者选择的图片地址
    /**
     * Set in goCamera and read back in onActivityResult; onSaveInstanceState and onCreate carry it
     * across recreation, because the activity can be destroyed while the camera app is in front.
     */
    private File cameraSavePath;                            //拍照保存地址
    private Uri uri;                                        //拍照的uri

    /**
     * May be null; initView only pre-fills the form when it is present.
     */
    private UserInfoData userInfoData;                      //上个页面传入的用户基本信息

    /**
     * Starts as the existing avatar and is replaced by the uploaded URL, so a submit without a new
     * photo resends the old avatar, or an empty string when there is none.
     */
    private String avatarstring;                                 //头像文件ID或者URL

    //城市三级联动参数
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * options2Items is indexed [province][city] and options3Items [province][city][county]; each
     * outer index must match the same position in options1Items, or the picker shows the wrong
     * children.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * -1 means parsing has not started. The background thread writes this field and the UI thread
     * reads it, hence volatile; taps on the region field are ignored until it becomes
     * LOAD_SUCCESS.
     */
    volatile int load_address_state = -1;
    private static final int LOADING_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FAILED = 3;
    /**
     * province, city and area hold the region that is submitted; they are seeded from userInfoData
     * and overwritten only by a picker selection.
     */
    private String province;
    private String city;
    private String area;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before anything else, so a result arriving after recreation
        // can still find the photo file.
        if(savedInstanceState != null)
        {
            String savedPath = savedInstanceState.getString("camera_save_path");
            if(savedPath != null)
                cameraSavePath = new File(savedPath);
            uri = savedInstanceState.getParcelable("camera_uri");
        }
        setContentView(R.layout.activity_person_profile);
        //获取用户信息
        userInfoData = getIntent().getExtras().getParcelable("user_info");
        //初始化视图
        initView();
        // Reading and parsing the asset runs off the UI thread; the state is set to LOADING_DATA
        // first so the region field stays inactive meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load_address_state = LOADING_DATA;
                initJsonData();//解析数据
            }
        }).start();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);

        title_txt.setText(R.string.edit_personprofile);
        right_txt.setVisibility(View.GONE);

        back_img.setOnClickListener(onClickListener);

        roundimageview = findViewById(R.id.roundimageview);
        xingming_edit = findViewById(R.id.xingming_edit);
        shenfenzheng_edit = findViewById(R.id.shenfenzheng_edit);
        juese_radiogroup = findViewById(R.id.juese_radiogroup);
        diqu_edit = findViewById(R.id.diqu_edit);
        xiangxidizhi_edit = findViewById(R.id.xiangxidizhi_edit);

        roundimageview.setOnClickListener(onClickListener);

        content_layout = findViewById(R.id.content_layout);
        zhaopian_layout = findViewById(R.id.zhaopian_layout);

        // The photo-source overlay starts hidden and is shown only by tapping the avatar.
        content_layout.setVisibility(View.VISIBLE);
        zhaopian_layout.setVisibility(View.GONE);

        commit = findViewById(R.id.commit);
        xiangji_btn = findViewById(R.id.xiangji_btn);
        tuku_btn = findViewById(R.id.tuku_btn);

        zhaopian_layout.setOnClickListener(onClickListener);
        commit.setOnClickListener(onClickListener);
        xiangji_btn.setOnClickListener(onClickListener);
        tuku_btn.setOnClickListener(onClickListener);
        diqu_edit.setOnClickListener(onClickListener);

        //保存用户信息
        if(userInfoData != null)
        {

            // Seeded here so that committing without choosing a new photo keeps the current
            // avatar.
            avatarstring = userInfoData.avatar;

            Glide.with(this).load(userInfoData.avatar)
                    .placeholder(R.drawable.default_person)
                    .into(roundimageview);
            xingming_edit.setText(userInfoData.realname);
            shenfenzheng_edit.setText(userInfoData.idnumber);

            //角色
            if(userInfoData.type.equals("1"))
                juese_radiogroup.check(R.id.yangzhihu_radiobtn);
            else if(userInfoData.type.equals("2"))
                juese_radiogroup.check(R.id.danshang_radiobtn);
            else if(userInfoData.type.equals("3"))
                juese_radiogroup.check(R.id.gongyingshang_radiobtn);

            // Parts are joined with no separator, e.g. province "A", city "B" and area "C" display
            // as "ABC".
            diqu_edit.setText(userInfoData.province+userInfoData.city+userInfoData.area);
            xiangxidizhi_edit.setText(userInfoData.address);

            // Copying these lets a submit without reopening the picker resend the stored region.
            province = userInfoData.province;
            city = userInfoData.city;
            area = userInfoData.area;

        }
    }


    /**
     * One listener handles every clickable view, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    ActivityPersonProfile.this.finish();
                    break;

                case R.id.roundimageview:
                    //修改头像
                    zhaopian_layout.setVisibility(View.VISIBLE);
                    break;

                // If permission is missing, a request starts and nothing opens; the user must tap
                // again after granting, because the grant callback only shows a toast.
                case R.id.tuku_btn:
                    //从图库中选择
                    zhaopian_layout.setVisibility(View.GONE);
                    //获取相册和拍照权限
                    if(getPermission())
                        goPhotoAlbum();
                    break;

                case R.id.xiangji_btn:
                    //拍照上传
                    zhaopian_layout.setVisibility(View.GONE);
                    //获取拍照权限
                    if(getPermission())
                        goCamera();
                    break;
                // Tapping the overlay background dismisses it without choosing a source.
                case R.id.zhaopian_layout:
                    zhaopian_layout.setVisibility(View.GONE);
                    break;

                // Fields are checked in order (name, ID number, region, address, role); the first
                // empty one shows its toast and stops the submit.
                case R.id.commit:
                    //校验数据的完整性
                    String realname = xingming_edit.getText().toString();
                    String idnumber = shenfenzheng_edit.getText().toString();
                    String diqu = diqu_edit.getText().toString();
                    String address = xiangxidizhi_edit.getText().toString();
                    int type;
                    if(TextUtils.isEmpty(realname))
                    {
                        CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.realname_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(idnumber))
                    {
                        CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.idnumber_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(diqu))
                    {
                        CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.diqu_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    if(TextUtils.isEmpty(address))
                    {
                        CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.address_null),Toast.LENGTH_SHORT);
                        return;
                    }
                    //角色1，养殖户，2，档商，3，供应商
                    if( juese_radiogroup.getCheckedRadioButtonId() == R.id.yangzhihu_radiobtn)
                        type = 1;
                    else if(juese_radiogroup.getCheckedRadioButtonId() == R.id.danshang_radiobtn)
                        type = 2;
                    else if(juese_radiogroup.getCheckedRadioButtonId() == R.id.gongyingshang_radiobtn)
                        type = 3;
                    else
                        type = 0;
                    // 0 means no role button is checked, e.g. a profile whose stored type was not
                    // "1", "2" or "3" and no later selection.
                    if(type == 0)
                    {
                        CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.juese_null),Toast.LENGTH_SHORT);
                        return;
                    }

                    //校验图片是否选择
                    if(TextUtils.isEmpty(photoPath))
                    {
                        //如果之前设置过头像，provice等参数从userInfo中获取

                        if(TextUtils.isEmpty(avatarstring))
                            commitPersonProfile(realname,idnumber,type,"",province,city,area,address);
                        else
                            commitPersonProfile(realname,idnumber,type,avatarstring,province,city,area,address);
                        // Without a new local photo, the profile is committed directly with the
                        // existing or empty avatar and no upload happens.
                        return;
                    }
                    else {
                        //上传头像
                        uploadavatar(realname,idnumber,type,province,city,area,address);
                    }
                    break;

                // Taps while the data is loading, or after a parse failure, do nothing.
                case R.id.diqu_edit:
                    //弹出三级联动
                    if(load_address_state == LOAD_SUCCESS)
                        showPickerView();
                    break;
            }
        }
    };

    /**
     * Returns true only when both permissions are already held; otherwise it starts a request with
     * code 1 and returns false, so callers never proceed in the same tap.
     */
    private boolean getPermission() {
        if(!EasyPermissions.hasPermissions(this, permissions))
        {
            EasyPermissions.requestPermissions(this,"需要获取您的相册、照相使用权限", 1, permissions);
            return false;
        }

        return true;
    }

    //拍照
    private void goCamera() {

        // Each capture gets a new timestamp-named JPEG in the external storage root, so earlier
        // captures are not overwritten.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath()+"/"+System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //跳转到调用系统相机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            // The authority string has to match the FileProvider declared for the app; the read
            // grant lets the camera app access the content URI.
            uri = FileProvider.getUriForFile(ActivityPersonProfile.this, "com.alviria.kanjihui.fileprovider", cameraSavePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            // Below API level N a plain file URI is passed, and its path is reused in
            // onActivityResult.
            uri = Uri.fromFile(cameraSavePath);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Persists the camera target so that onCreate can restore it if the activity is recreated
     * while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(cameraSavePath != null)
            outState.putString("camera_save_path", cameraSavePath.getPath());
        if(uri != null)
            outState.putParcelable("camera_uri", uri);
    }

    //从图库中选择
    private void goPhotoAlbum() {
        // Request code 2 routes the picked image to the gallery branch of onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * A cancelled or failed result leaves photoPath unchanged, so the previous choice, or none,
     * still applies on submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //通过照相获取图片
        if(requestCode == 1 && resultCode == RESULT_OK){
            //如果是7.0及以上的系统使用FileProvider的方式创建一个Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On N and above the stored URI is a content URI, so the real file path comes from
                // cameraSavePath instead.
                photoPath= String.valueOf(cameraSavePath);
            }else {
                // For a file URI the encoded path is the file's path on disk.
                photoPath = uri.getEncodedPath();
            }
            Glide.with(this).load(photoPath)
                    .placeholder(R.drawable.default_person)
                    .into(roundimageview);
        }
        //从系统图库获取图片
        else if(requestCode == 2 && resultCode == RESULT_OK){
            // The gallery returns a content URI, which the helper converts to a file path so it
            // can later be opened as a File for upload.
            photoPath= GetPhotoFromPhotoAlbum.getRealPathFromUri(this,data.getData());
            Glide.with(this).load(photoPath)
                    .placeholder(R.drawable.default_person)
                    .into(roundimageview);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the result so EasyPermissions can call onPermissionsGranted or onPermissionsDenied
     * on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        CommonUtils.showToast(this,"相关权限获取成功",Toast.LENGTH_SHORT);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommonUtils.showToast(this,"请同意相关权限，否则功能无法使用",Toast.LENGTH_SHORT);
    }

    //上传头像,获取文件ID
    private void uploadavatar(String realname,String idnumber, int type,String province,String city,String area,String address) {
        //网络访问，上传头像。
        startProgressDialog(this);
        // A new Retrofit client with a Gson converter is built for each upload.
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);

        //根据文件地址创建文件
        File file = new File(photoPath);
        //创建请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"),file);
        //包装完整的请求体信息，filed要和后台的name对应
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",file.getName(),requestBody);
        // The API method name travels as a plain-text part beside the image part named "file".
        RequestBody service = RequestBody.create(MediaType.parse("text/plain"),"App.Member.UploadAvatar");
        //发送网络请求
        httpInterface.updateAvatar(service,body).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // A missing body or data counts as failure: the dialog stops and the server
                // message is shown, or the generic upload failure text.
                HttpDataBean body = response.body();
                if(body == null || body.data == null)
                {
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityPersonProfile.this,(body != null && !TextUtils.isEmpty(body.msg)) ? body.msg : getString(R.string.upload_avatar_fail),0);
                    return;
                }
                Log.e("water", "onResponse: title  = "+response.body().data.toString());
                // Success needs two levels: ret 200 on the envelope and data.code 1 inside it;
                // anything else shows the matching message.
                if(response.body().ret == 200)
                {
                    if(response.body().data.code == 1)
                    {
                        // The dialog is left running here; commitPersonProfile starts its own and
                        // its callback stops it.
                        avatarstring = response.body().data.url;
                        commitPersonProfile(realname,idnumber,type,avatarstring,province,city,area,address);
                    }
                    else {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityPersonProfile.this,response.body().data.msg,0);
                    }
                }
                else {
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityPersonProfile.this,response.body().msg,0);
                }

            }

            // Network or conversion failures end the flow with a generic toast; the local photo
            // stays selected for a retry.
            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.upload_avatar_fail),0);
            }
        });
    }

    //提交个人信息
    private void commitPersonProfile(String realname,String idnumber, int type, String avatar,String province,String city,String area,String address) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Arguments go in the order the interface declares (avatar before type), which differs
        // from this method's own parameter order.
        Call<HttpDataBean> call = httpInterface.commitPersonProfile("App.Member.Changeinfo",CommonUtils.getYangZhiHuUserID(this),realname,avatar,type,idnumber,province,city,area,address);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // The dialog stops before any branch, so every outcome below clears it.
                stopProgressDialog();
                // With no parsed body, the HTTP status is shown, e.g. "500 Internal Server Error".
                if(response.body() == null)
                {
                    CommonUtils.showToast(ActivityPersonProfile.this,response.code()+" "+response.message(),0);
                    return;
                }
                if(response.body().ret == 200)
                {
                    // Only data.code 1 counts as saved; then hasname is stored, an update event is
                    // posted and the screen closes.
                    if(response.body().data.code == 1)
                    {
                        CommonUtils.showToast(ActivityPersonProfile.this,getString(R.string.commit_success),0);
                        //保存hasname的值
                        CommonUtils.saveUserHasName(ActivityPersonProfile.this.getSharedPreferences("user_info", Context.MODE_PRIVATE),response.body().data.hasname);
                        //发送保存成功的信号，更新个人中心页面
                        MessageEvent messageEvent = new MessageEvent(MessageEvent.TYPE_UPDATE_PERSONPROFILE);
                        // Subscribers to TYPE_UPDATE_PERSONPROFILE refresh their copy of the
                        // profile after this post.
                        EventBus.getDefault().post(messageEvent);
                        //返回到个人中心界面
                        ActivityPersonProfile.this.finish();
                    }
                    else
                        CommonUtils.showToast(ActivityPersonProfile.this,response.body().data.msg,0);
                }
                else
                    CommonUtils.showToast(ActivityPersonProfile.this,response.body().msg,0);
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityPersonProfile.this,t.toString(),0);
            }
        });
    }


    //三级联动
    private void showPickerView() {// 弹出选择器

        // The listener receives one index per level and resolves names from the three aligned
        // lists.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                String opt1tx = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                // Empty lists yield an empty string instead of an index error, e.g. a province
                // with no cities gives city "".
                String opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";

                String opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";

                // These picked names replace the seeded ones and are what commit sends.
                province = opt1tx;
                city = opt2tx;
                area = opt3tx;

                // Built the same unseparated way as the initial display.
                String tx = opt1tx + opt2tx + opt3tx;
                diqu_edit.setText(tx);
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
        // The picker walks the nested lists by the selected parent index, so their sizes must line
        // up level by level.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }


    /**
     * Runs on the background thread started in onCreate, filling the picker lists before the state
     * is promoted.
     */
    private void initJsonData() {//解析数据
        //解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        // On a parse error this returns whatever entries were converted before the failure,
        // possibly none.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体类，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For each province, builds its city-name list and a parallel list of county-name lists.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).city.size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).city.get(c).name;
                CityList.add(CityName);//添加城市
                ArrayList<JsonBean.AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Counties are copied so that only their names are collected below.
                city_AreaList.addAll(jsonBean.get(i).city.get(c).county);

                ArrayList<String> AreaList = new ArrayList<>();

                for (int j = 0; j < city_AreaList.size(); j++) {
                    AreaList.add(city_AreaList.get(j).name);
                }

                // Appended in the same order as the city, keeping [city][county] aligned.
                Province_AreaList.add(AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // A failure flagged by parseData is kept, so the picker never opens on partial data;
        // otherwise loading is marked successful.
        if(load_address_state != LOAD_FAILED)
            load_address_state = LOAD_SUCCESS;
    }

    /**
     * Converts each element of the JSON array to a JsonBean with Gson; an exception at any element
     * stops the loop and marks the load as failed.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for a non-object element, which throws here and lands
                // in the catch.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            load_address_state = LOAD_FAILED;
        }
        return detail;
    }

    /**
     * Back first closes the photo-source overlay when it is showing, and only otherwise leaves the
     * screen.
     */
    @Override
    public void onBackPressedSupport() {
        //如果选择照片的layout显示，则修改为不显示
        if(zhaopian_layout.getVisibility() == View.VISIBLE)
            zhaopian_layout.setVisibility(View.GONE);
        else
            super.onBackPressedSupport();
    }
}
