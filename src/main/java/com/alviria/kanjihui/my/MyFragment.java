/*
 * Profile screen. When its view is created it binds the text views and one click handler, fetches
 * the current user's info over Retrofit, and registers with EventBus so that profile-update events
 * trigger a refetch. A successful response fills in the avatar, name, phone, serial number and VIP
 * state. It also stores the parsed UserInfoData in a field that the VIP, profile and settings
 * click targets read; until that arrives, those targets do nothing. The shared click handler
 * switches on the view ID to open the matching activity, passing extras where needed.
 */
package com.alviria.kanjihui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alviria.kanjihui.ActivityFaBuList;
import com.alviria.kanjihui.ActivityGuanJiaBi;
import com.alviria.kanjihui.ActivityKeHu;
import com.alviria.kanjihui.ActivityMyDingDan;
import com.alviria.kanjihui.ActivityPersonProfile;
import com.alviria.kanjihui.ActivityShouHuoDiZhi;
import com.alviria.kanjihui.ActivityVIPChongZhi;
import com.alviria.kanjihui.ActivityVIPXinXI;
import com.alviria.kanjihui.ActivityYiJianFanKui;
import com.alviria.kanjihui.ActivityYinHangKaList;
import com.alviria.kanjihui.ActivityYouHuiQuanCenter;
import com.alviria.kanjihui.ActivityZiPeiYuHunLiao;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.SettingsActivity;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.UserInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFragment extends BaseMainFragment {
    private TextView guanjiabi_txt;
    private TextView youhuiquan_txt;
    private TextView changyong_kehu_txt;
    private TextView shouhuodizhi_txt;
    private TextView dingdan_txt;
    private TextView is_vip_txt;
    private TextView vip_daoqi_shijian_txt;
    private LinearLayout person_profile_layout;
    private RoundedImageView roundimageview;
    private TextView name_txt;
    private TextView phone_num_txt;
    private TextView user_sn_txt;
    /**
     * Null until the first successful info response and replaced on each refetch. Click branches
     * that need it return early or skip while it is null.
     */
    private UserInfoData userInfoData;

    /**
     * The Bundle is empty, but setting it means getArguments() returns a non-null Bundle.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment tabFragment = new MyFragment();
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initView(view);
        getUserInfo();
        // Paired with the unregister in onDetach; handleEvent receives events only between these
        // two calls.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDetach() {
        // Unregistering before the superclass detach means no further events reach this fragment
        // once it has left its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted the event, so the views can
     * be touched safely from here. Only the two profile-related message types trigger a refetch;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessageType() == MessageEvent.TYPE_UPDATE_PERSONPROFILE || messageEvent.getMessageType() == MessageEvent.TYPE_UPDATE_PERSONPRO_GUANJIABI) {
            getUserInfo();
        }
    }

    private void getUserInfo() {
        Log.e("water", "getUserInfo: ");
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.app.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The request is asynchronous, so the views keep their previous contents until the
        // callback runs or the call fails.
        Call<HttpDataBean> callUserInfo = httpInterface.getUserInfo("App.Member.Info", CommonUtils.getYangZhiHuUserID(getActivity()));
        callUserInfo.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // getActivity() is checked because the response can arrive after the fragment has
                // detached. A null body, or a ret other than 200, leaves the screen unchanged and
                // shows no message.
                if (getActivity() != null && response.body() != null && response.body().ret == 200) {
                    // data.code must also equal 1 before the nested info JSON is parsed; any other
                    // code is silently ignored.
                    if (response.body().data.code == 1) {
                        userInfoData = new Gson().fromJson(response.body().data.info, UserInfoData.class);
                        // Persists the hasname flag to the private user_info SharedPreferences on
                        // every successful load.
                        CommonUtils.saveUserHasName(getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE), userInfoData.hasname);
                        // Glide shows the default_person drawable until the avatar URL has loaded
                        // into the rounded image.
                        Glide.with(getActivity()).load(userInfoData.avatar).placeholder(R.drawable.default_person).into(roundimageview);
                        name_txt.setText(userInfoData.realname);
                        phone_num_txt.setText(userInfoData.mobile);
                        user_sn_txt.setText(String.format(getString(R.string.yonghubiaohao), userInfoData.membersn));
                        // The VIP label has been GONE since initView and first becomes visible
                        // here, so it cannot be tapped before isvip is known.
                        is_vip_txt.setVisibility(View.VISIBLE);
                        // The VIP flag is cached through CommonUtils before the UI branches on it.
                        CommonUtils.saveISVIP(getActivity(), userInfoData.isvip);
                        // Only 0 and 1 are handled. Any other value leaves the label visible with
                        // its previous text and leaves the expiry line in its previous state.
                        if (userInfoData.isvip == 0) {
                            is_vip_txt.setText(R.string.vip_chongzhi);
                            vip_daoqi_shijian_txt.setVisibility(View.GONE);
                        } else if (userInfoData.isvip == 1) {
                            is_vip_txt.setText(R.string.chakan_vip);
                            vip_daoqi_shijian_txt.setVisibility(View.VISIBLE);
                            // vipendtime is treated as epoch seconds and multiplied by 1000 to get
                            // milliseconds before formatting as yyyy-MM-dd. For example, 86400
                            // becomes 86,400,000 ms, one day after the epoch.
                            vip_daoqi_shijian_txt.setText(String.format(getString(R.string.vip_end), CommonUtils.timeconverthhmm(Long.valueOf(userInfoData.vipendtime) * 1000L, "yyyy-MM-dd")));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {

            }
        });
    }

    private void initView(View view) {
        guanjiabi_txt = (TextView) view.findViewById(R.id.guanjiabi_txt);
        youhuiquan_txt = (TextView) view.findViewById(R.id.youhuiquan_txt);
        changyong_kehu_txt = (TextView) view.findViewById(R.id.changyong_kehu_txt);
        shouhuodizhi_txt = (TextView) view.findViewById(R.id.shouhuodizhi_txt);
        dingdan_txt = (TextView) view.findViewById(R.id.dingdan_txt);
        is_vip_txt = (TextView) view.findViewById(R.id.is_vip_txt);
        // Stays hidden until getUserInfo receives valid data and makes it visible.
        is_vip_txt.setVisibility(View.GONE);
        is_vip_txt.setOnClickListener(onClickListener);
        guanjiabi_txt.setOnClickListener(onClickListener);
        youhuiquan_txt.setOnClickListener(onClickListener);
        changyong_kehu_txt.setOnClickListener(onClickListener);
        shouhuodizhi_txt.setOnClickListener(onClickListener);
        dingdan_txt.setOnClickListener(onClickListener);

        // These five views are never kept in fields; they only need the shared click listener.
        view.findViewById(R.id.settings_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_fabu_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.yijianfankui_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_yinhangka_txt).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_zipeiliao_txt).setOnClickListener(onClickListener);

        person_profile_layout = (LinearLayout) view.findViewById(R.id.person_profile_layout);
        roundimageview = (RoundedImageView) view.findViewById(R.id.roundimageview);
        name_txt = (TextView) view.findViewById(R.id.name_txt);
        phone_num_txt = (TextView) view.findViewById(R.id.phone_num_txt);
        user_sn_txt = (TextView) view.findViewById(R.id.user_sn_txt);
        person_profile_layout.setOnClickListener(onClickListener);

        vip_daoqi_shijian_txt = (TextView) view.findViewById(R.id.vip_daoqi_shijian_txt);
        // Starts hidden; getUserInfo shows it only when isvip is 1.
        vip_daoqi_shijian_txt.setVisibility(View.GONE);
    }

    /**
     * One listener serves every clickable view, and the switch on view.getId() picks the
     * destination activity. IDs that match no case do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.guanjiabi_txt:
                    Intent guanjiabi_intent = new Intent();
                    guanjiabi_intent.setClass(getContext(), ActivityGuanJiaBi.class);
                    startActivity(guanjiabi_intent);
                    break;
                case R.id.youhuiquan_txt:
                    Intent youhuiquan_intent = new Intent();
                    youhuiquan_intent.setClass(getContext(), ActivityYouHuiQuanCenter.class);
                    startActivity(youhuiquan_intent);
                    break;
                case R.id.changyong_kehu_txt:
                    Intent changyongkehu_intent = new Intent();
                    changyongkehu_intent.setClass(getContext(), ActivityKeHu.class);
                    startActivity(changyongkehu_intent);
                    break;
                case R.id.shouhuodizhi_txt:
                    Intent shouhuodizhi_intent = new Intent();
                    shouhuodizhi_intent.setClass(getContext(), ActivityShouHuoDiZhi.class);
                    startActivity(shouhuodizhi_intent);
                    break;
                case R.id.dingdan_txt:
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ActivityMyDingDan.class);
                    startActivity(intent);
                    break;
                case R.id.is_vip_txt:
                    // Covers a tap that comes before any user info has loaded.
                    if (userInfoData == null) {
                        return;
                    }
                    // Non-VIP users go to the recharge screen and VIP users to the VIP info
                    // screen; other isvip values open nothing.
                    if (userInfoData.isvip == 0) {
                        Intent vip_chongzhi_intent = new Intent();
                        vip_chongzhi_intent.setClass(getContext(), ActivityVIPChongZhi.class);
                        startActivity(vip_chongzhi_intent);
                    } else if (userInfoData.isvip == 1) {
                        Intent vip_xinxi_intent = new Intent();
                        vip_xinxi_intent.setClass(getContext(), ActivityVIPXinXI.class);
                        startActivity(vip_xinxi_intent);
                    }
                    break;
                case R.id.person_profile_layout:
                    // The profile screen is handed the loaded object, so it cannot open before
                    // data exists.
                    if (userInfoData == null) {
                        return;
                    }
                    Intent person_profile_intent = new Intent();
                    person_profile_intent.setClass(getContext(), ActivityPersonProfile.class);
                    // Putting the whole UserInfoData object into the Intent requires it to be
                    // Serializable or Parcelable.
                    person_profile_intent.putExtra("user_info", userInfoData);
                    startActivity(person_profile_intent);
                    break;
                case R.id.settings_txt:
                    // Settings opens only after the info has loaded, because membersn is passed to
                    // it as an extra.
                    if (userInfoData != null) {
                        Intent settings_intent = new Intent();
                        settings_intent.setClass(getContext(), SettingsActivity.class);
                        settings_intent.putExtra("membersn", userInfoData.membersn);
                        startActivity(settings_intent);
                    }
                    break;
                case R.id.my_fabu_txt:
                    Intent my_fabu_intent = new Intent();
                    my_fabu_intent.setClass(getContext(), ActivityFaBuList.class);
                    startActivity(my_fabu_intent);
                    break;
                case R.id.yijianfankui_txt:
                    Intent yijianfankui_intent = new Intent();
                    yijianfankui_intent.setClass(getContext(), ActivityYiJianFanKui.class);
                    startActivity(yijianfankui_intent);
                    break;
                case R.id.my_yinhangka_txt:
                    Intent mybank_intent = new Intent();
                    mybank_intent.setClass(getContext(), ActivityYinHangKaList.class);
                    // The bank card list activity receives the integer extra type with the value
                    // 2.
                    mybank_intent.putExtra("type", 2);
                    startActivity(mybank_intent);
                    break;
                case R.id.my_zipeiliao_txt:
                    Intent ziPeiYuHunLiao_intent = new Intent();
                    ziPeiYuHunLiao_intent.setClass(getContext(), ActivityZiPeiYuHunLiao.class);
                    startActivity(ziPeiYuHunLiao_intent);
                    break;
            }
        }
    };
}
