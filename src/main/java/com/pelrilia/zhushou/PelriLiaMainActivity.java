/*
 * Hosts three root fragments switched by a bottom bar. It opens on index SECOND, BanTuFragment. On
 * first creation it makes and loads all three fragments; after recreation it finds the restored
 * ones. It then checks GPS. With GPS on and location permission granted, it calls
 * BanTuFragment.initLocation. Without the permission, it asks for it under request code 101. With
 * GPS off, a dialog leads to location settings under request code 99. Both result callbacks run
 * the GPS check again.
 */
package com.pelrilia.zhushou;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.xuexiang.xupdate.XUpdate;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.event.TabSelectedEvent;
import com.pelrilia.zhushou.fragment.BanTuFragment;
import com.pelrilia.zhushou.fragment.WoDeFragment;
import com.pelrilia.zhushou.fragment.YeWuTongJiFragment;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.BottomBar;
import com.alviria.kanjihui.view.BottomBarTab;
import com.alviria.kanjihui.view.RoundCornerDialog;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 功能描述：业务员主界面
 */


public class PelriLiaMainActivity extends BaseActivity {
    private BottomBar mBottomBar;
    /**
     * Indexed by FIRST, SECOND and THIRD. These match the order the tabs are added in initView, so
     * a tab position can index this array directly.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_main);
        //透明状态栏
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        // Null means a fresh start; non-null means the fragment library restored the fragments
        // from saved state.
        SupportFragment firstFragment = findFragment(YeWuTongJiFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = YeWuTongJiFragment.newInstance();
            mFragments[SECOND] = BanTuFragment.newInstance();
            mFragments[THIRD] = WoDeFragment.newInstance();
            // SECOND is the index of the fragment shown at first, and it must agree with
            // mBottomBar.setCurrentItem(SECOND) in initView.
            loadMultipleRootFragment(R.id.fl_container, SECOND,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findFragment(BanTuFragment.class);
            mFragments[THIRD] = findFragment(WoDeFragment.class);
        }
        initView();
        // Runs after the fragments are loaded, because each branch that initializes the map looks
        // up BanTuFragment.
        showGPSContacts();
    }

    private void showGPSContacts() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        //gps是否可用
        boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isOpenGPS) {
            //判断版本号是否大于6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(PelriLiaMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 101 is the one handled in onRequestPermissionsResult, which
                    // calls this method again once permission is granted.
                    ActivityCompat.requestPermissions(PelriLiaMainActivity.this, LOCATIONGPS, 101);
                } else {
                    //地图初始化
                    BanTuFragment mHomeFragment = findFragment(BanTuFragment.class);
                    // The fragment is found through findFragment rather than mFragments, so the
                    // lookup works the same after restore.
                    mHomeFragment.initLocation();
                }
            } else {
                //地图初始化
                BanTuFragment mHomeFragment = findFragment(BanTuFragment.class);
                mHomeFragment.initLocation();
            }
        } else {
            showOpenGpsDialog();
        }
    }

    private void showOpenGpsDialog() {
        View view = View.inflate(this, R.layout.dialog_two_btn, null);
        final RoundCornerDialog menuDialog = new RoundCornerDialog(this, 0, 0, view, R.style.RoundCornerDialog);
        menuDialog.show();
        // Together with the key listener below, this makes the dialog close only through its two
        // buttons.
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //不让返回
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView tv_subject = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_logout_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_logout_cancel);
        // The message is a fixed literal, while the layout supplies the button labels.
        tv_subject.setText("系统检测到未开启GPS定位服务,请开启");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                //转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result code is ignored, and request code 99 makes onActivityResult run the
                // GPS check again. If GPS is still off, this dialog appears again.
                startActivityForResult(intent, 99); //设置完成后返回到原来的界面
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog: no check runs again, so the map is not
                // initialized until the activity is created again.
                menuDialog.dismiss();
            }
        });
    }

    private void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mBottomBar
                .addItem(new BottomBarTab(this, R.drawable.tab_tongji, R.string.tab_tongji))
                .addItem(new BottomBarTab(this, R.drawable.tab_bantu, R.string.tab_bantu))
                .addItem(new BottomBarTab(this, R.drawable.tab_wode, R.string.tab_wode));
        // Highlights the tab that matches the fragment loadMultipleRootFragment showed, so the
        // first selection change hides the right fragment.
        mBottomBar.setCurrentItem(SECOND);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the fragment for the new position and hides the one for the previous
                // position, both taken from the same array.
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                SupportFragment currentFragment = mFragments[position];
                // This counts entries in the child fragment manager, which is separate from the
                // activity back stack checked in onBackPressedSupport.
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();

                // 这里推荐使用EventBusActivityScope 替代EventBus.getDefault()发送Tab重选/双击事件
                if (count == 1) {
                    EventBusActivityScope.getDefault(PelriLiaMainActivity.this).post(new TabSelectedEvent(position));
                }
            }
        });
    }

    /**
     * 检查版本信息
     */
    private void checkUpdate() {
        // getPackageInfo on the app's own package name throws NameNotFoundException only as a
        // checked exception, and the catch just prints it.
        try {
            PackageManager packageManager = PelriLiaMainActivity.this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
            // The installed version code is sent as the "visoncode" parameter, together with the
            // stored member id and the package name.
            int versionCode = packageInfo.versionCode;
            //进行网络请求
            XUpdate.newBuild(this)
                    .isWifiOnly(false)               //不只在wifi下检查版本更新
                    .updateUrl("https://api.example/")
                    .themeColor(getColor(R.color.bg_app))                //设置主题颜色
                    .param("service", "App.Sysset.Upgrade")
                    .param("mid", CommonUtils.getGuanLiYuanUserID(this))
                    .param("packagename", getApplication().getPackageName())
                    .param("visoncode", versionCode)
                    .update();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Pops while the activity's fragment stack has more than one entry, so the last root
        // fragment is never popped and the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Coarse and fine location are requested together, but the grant check anywhere in this class
     * looks only at fine location.
     */
    static final String[] LOCATIONGPS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // The check runs again only when fine location has been granted, so a denial does
                // not request it again.
                if (ContextCompat.checkSelfPermission(PelriLiaMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    showGPSContacts();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 99 comes from the settings screen opened by the GPS dialog; other codes
            // are ignored.
            case 99:
                showGPSContacts();
                break;
            default:
                break;
        }
    }

}
