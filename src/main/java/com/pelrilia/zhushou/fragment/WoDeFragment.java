/*
 * Shows the signed-in user's profile summary and a menu of entries that open other screens,
 * including logging out and switching back to MainActivity. onCreateView wires the views, requests
 * user info from the server and registers with EventBus. A TYPE_UPDATE_GERENXINXI event triggers
 * the same request again, so the header refreshes after the profile changes elsewhere. The loaded
 * userInfoData is shared between the response handler, which fills the header, and the profile
 * entry, which passes it on to ActivityPersonProfile. Logout and switching both write to the
 * "user_info" preferences and restart MainActivity as the root of a new task.
 */
package com.pelrilia.zhushou.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelrilia.zhushou.ActivityMyZuJi;
import com.pelrilia.zhushou.ActivityPersonProfile;
import com.pelrilia.zhushou.ActivityRiLi;
import com.pelrilia.zhushou.ActivityWoDeWenDang;
import com.pelrilia.zhushou.ActivityZiLiaoDangAn;
import com.pelrilia.zhushou.base.BaseMainFragment;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.UserInfoData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.alviria.kanjihui.MainActivity;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.CommomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WoDeFragment extends BaseMainFragment {

    private RoundedImageView roundimageview;
    private TextView name_txt, phone_num_txt, qianming_txt;
    /**
     * Null until the first successful user info response; the profile entry does nothing while it
     * is null.
     */
    private UserInfoData userInfoData;
    private RelativeLayout settings_exit_layout;
    private TextView settings_version_txt;

    public static WoDeFragment newInstance() {
        Bundle args = new Bundle();
        WoDeFragment fragment = new WoDeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wode, container, false);
        initView(view);
        // The request goes out before EventBus registration, so a later refresh event reruns it
        // with the same handler.
        getUserInfo();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreateView so this fragment stops receiving events once
        // it is detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if (event.getMessageType() == MessageEvent.TYPE_UPDATE_GERENXINXI) {
            //刷新用户信息
            getUserInfo();
        }
    }

    private void initView(View view) {
        roundimageview = (RoundedImageView) view.findViewById(R.id.roundimageview);
        name_txt = (TextView) view.findViewById(R.id.name_txt);
        phone_num_txt = (TextView) view.findViewById(R.id.phone_num_txt);
        qianming_txt = (TextView) view.findViewById(R.id.qianming_txt);
        settings_exit_layout = (RelativeLayout) view.findViewById(R.id.settings_exit_layout);
        settings_exit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog layout is inflated fresh on each tap, so its button listeners are
                // attached to that instance only.
                View view2 = getLayoutInflater().inflate(R.layout.dialog_pelrilia_logout, null);
                final CommomDialog mMyDialog = new CommomDialog(getActivity(), view2, R.style.DialogTheme);
                // Cancelable lets back or an outside tap dismiss the dialog without logging out.
                mMyDialog.setCancelable(true);
                mMyDialog.show();
                view2.findViewById(R.id.dialog_cancel_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMyDialog.dismiss();
                    }
                });
                view2.findViewById(R.id.dialog_queding_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the activity restart so it is not left
                        // attached to the finishing activity.
                        mMyDialog.dismiss();
                        //退出
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        // commit writes the removal synchronously, so the admin id is gone before
                        // MainActivity starts and reads preferences.
                        sharedPreferences.edit().remove("user_guanliyuan_id").commit();
                        // The same role value is saved by the switch entry below, so logout also
                        // leaves the app in the state that entry sets.
                        CommonUtils.saveUserJueSe(sharedPreferences, 1);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so
                        // back cannot return to this screen after logging out.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }
        });
        settings_version_txt = (TextView) view.findViewById(R.id.settings_version_txt);
        // The version label is set once when the view is built.
        settings_version_txt.setText(getVersion());

        view.findViewById(R.id.my_zuji_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.ziliao_dangan_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.wode_dangan_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.beiwanglu_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.person_profile_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.settings_qiehuan_kanjihui_layout).setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all the menu entries registered in initView and branches on the clicked
     * view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.person_profile_layout:
                    //个人资料
                    if (userInfoData != null) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ActivityPersonProfile.class);
                        intent.putExtra("user_info", userInfoData);
                        startActivity(intent);
                    }
                    break;
                case R.id.my_zuji_txt:
                    //我的足迹
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityMyZuJi.class);
                    startActivity(intent);
                    break;
                case R.id.ziliao_dangan_txt:
                    //资料档案
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), ActivityZiLiaoDangAn.class);
                    startActivity(intent1);
                    break;
                case R.id.wode_dangan_txt:
                    //我的档案
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), ActivityWoDeWenDang.class);
                    startActivity(intent2);
                    break;
                case R.id.beiwanglu_txt:
                    //备忘录
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), ActivityRiLi.class);
                    startActivity(intent3);
                    break;
                case R.id.settings_qiehuan_kanjihui_layout:
                    //切换看极会,跳转到MainActivity
                    CommonUtils.saveUserJueSe(getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE), 1);
                    Intent intent4 = new Intent();
                    intent4.setClass(getActivity(), MainActivity.class);
                    // Clearing the task means MainActivity becomes the only activity, the same as
                    // after logout.
                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent4);
                    break;
            }
        }
    };

    private String getVersion() {
        // Starts with the error string from resources so a failed lookup still returns readable
        // text.
        String version = getResources().getString(R.string.Version_number_is_wrong);
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            // Looking up the app's own package name normally succeeds; the catch only covers
            // NameNotFoundException.
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return version;
        }
    }

    /**
     * Uses the admin user id saved in preferences, so after logout the next request is built from
     * whatever getGuanLiYuanUserID returns then.
     */
    private void getUserInfo() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface apiService = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = apiService.getUserInfo("App.Member.Info", CommonUtils.getGuanLiYuanUserID(getActivity()));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // getActivity is checked because the reply can arrive after the fragment is
                // detached, when Glide and the views could not be used.
                if (getActivity() != null && response.body() != null && response.body().ret == 200) {
                    // Both ret 200 and data.code 1 are required; any other outcome leaves the
                    // header and userInfoData as they were.
                    if (response.body().data.code == 1) {
                        // info arrives as a JSON value inside the response and is parsed a second
                        // time into UserInfoData.
                        userInfoData = new Gson().fromJson(response.body().data.info, UserInfoData.class);
                        Glide.with(getActivity())
                                .load(userInfoData.avatar)
                                .placeholder(R.drawable.default_person)
                                .into(roundimageview);
                        name_txt.setText(userInfoData.realname);
                        phone_num_txt.setText(userInfoData.mobile);
                        qianming_txt.setText(userInfoData.sign);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
            }
        });
    }
}
