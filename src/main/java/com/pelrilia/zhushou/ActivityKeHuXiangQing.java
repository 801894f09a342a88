/*
 * Shows one client's details as swipeable pages. onCreate reads the "cid" extra, binds a
 * JiShePagerAdapter over the shared viewList, requests that client from the server and registers
 * for EventBus events. A successful reply rebuilds viewList as the client page, then one page per
 * CoopData, then a GenJinDetailUtil page. The arrow images step the ViewPager, and updateLeftRight
 * keeps their visibility matched to the current page. The edit text opens ActivityEditKeHuJiShe
 * for the same cid, a TYPE_UPDATE_LOCATION_CLIENT event reloads everything, and lifecycle
 * callbacks are passed on to keHuDetailUtil once it exists.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrilia.zhushou.adapter.JiShePagerAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.CoopData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.LogsData;
import com.pelrilia.zhushou.event.MessageEvent;
import com.pelrilia.zhushou.genjin.GenJinDetailUtil;
import com.pelrilia.zhushou.jishe.JiSheDetailUtil;
import com.pelrilia.zhushou.kehu.KeHuDetailUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityKeHuXiangQing extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Pages shown by the pager. The adapter holds this same list, so the list is changed in place
     * and the adapter is then notified rather than replaced.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Stays null until the first successful load, which is why the lifecycle methods check it
     * before forwarding.
     */
    private KeHuDetailUtil keHuDetailUtil;
    private JiShePagerAdapter jiShePagerAdapter;
    private View genjinView;
    /**
     * Client id from the launching intent, reused for the edit screen and for reloads triggered by
     * events.
     */
    private String cid;
    private ImageView pre_page_img, next_page_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kehu_jishe);
        // Runs first because the adapter is set on mViewPager, which initView finds, a few lines
        // below.
        initView();
        Bundle bundle = getIntent().getExtras();
        cid = bundle.getString("cid");
        jiShePagerAdapter = new JiShePagerAdapter(viewList);
        mViewPager.setAdapter(jiShePagerAdapter);
        // The adapter starts over an empty list; pages only appear once this asynchronous request
        // succeeds.
        getClientInfo(cid);
        // Registered here and unregistered in onDestroy, so handleEvent can run at any point while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.xiangxixinxi);
        ((TextView) findViewById(R.id.right_txt)).setText(R.string.edit);
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        findViewById(R.id.right_txt).setOnClickListener(onClickListener);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires only when the page actually changes, so getClientInfo also calls
                // updateLeftRight itself after a load that stays on page 0.
                updateLeftRight();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pre_page_img = (ImageView) findViewById(R.id.pre_page_img);
        next_page_img = (ImageView) findViewById(R.id.next_page_img);
        pre_page_img.setOnClickListener(onClickListener);
        next_page_img.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    ActivityKeHuXiangQing.this.finish();
                    break;
                // This text is visible only when the load response found the client's mmid equal
                // to the current user id.
                case R.id.right_txt:
                    Intent intent = new Intent();
                    intent.setClass(ActivityKeHuXiangQing.this, ActivityEditKeHuJiShe.class);
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                    break;
                case R.id.pre_page_img:

                    // ViewPager clamps the requested index to its page range, so stepping back
                    // from page 0 leaves the page unchanged.
                    int index = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(index - 1);

                    break;
                case R.id.next_page_img:
                    int indexnext = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(indexnext + 1);
                    break;
            }

        }
    };

    /**
     * Shows the previous arrow on every page except the first and the next arrow on every page
     * except the last. With three pages, index 0 hides previous, index 1 shows both and index 2
     * hides next. A single page or an empty list hides both arrows.
     */
    private void updateLeftRight() {

        int index = mViewPager.getCurrentItem();
        int max = viewList.size();


        if (max > 0) {
            if (index == 0) {
                if (max == 1) {
                    pre_page_img.setVisibility(View.GONE);
                    next_page_img.setVisibility(View.GONE);
                } else {
                    pre_page_img.setVisibility(View.GONE);
                    next_page_img.setVisibility(View.VISIBLE);
                }
            } else if (index > 0) {
                if (index == (max - 1)) {
                    pre_page_img.setVisibility(View.VISIBLE);
                    next_page_img.setVisibility(View.GONE);
                } else {
                    pre_page_img.setVisibility(View.VISIBLE);
                    next_page_img.setVisibility(View.VISIBLE);
                }
            }
        } else {
            pre_page_img.setVisibility(View.GONE);
            next_page_img.setVisibility(View.GONE);
        }

    }


    /**
     * Loads the client, coop list and log data for id and rebuilds all pages. Each path through
     * the callbacks closes the progress dialog opened here, and a new Retrofit instance is built
     * for each call.
     */
    private void getClientInfo(String id) {

        startProgressDialog(ActivityKeHuXiangQing.this);
        HttpInterface jiShe = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpInterface.class);

        final String mid = CommonUtils.getGuanLiYuanUserID(ActivityKeHuXiangQing.this);
        // Captured for the callback so the record is stamped with the id that was requested, even
        // if the field changes before the reply arrives.
        final String cid = id;
        Call<HttpDataBean> call = jiShe.getjishe("App.Member.GetClientInfo", mid, cid);

        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {

                // No parsed body, for example after an unsuccessful HTTP status: show the HTTP
                // status message and keep the current pages.
                if (response.body() == null) {
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityKeHuXiangQing.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // The reply has two levels of status. ret is the outer one and data.code the inner
                // result. Only ret 200 with code 1 replaces the pages; otherwise the msg from the
                // matching level is shown.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // Cleared only on success, so a failed reload leaves the earlier pages in
                        // place.
                        viewList.clear();

                        KeHuData keHuData = new Gson().fromJson(response.body().data.info, KeHuData.class);
                        // Overwrites whatever id the info JSON carried with the requested id
                        // before any page builder receives the record.
                        keHuData.id = cid;
                        ArrayList<CoopData> coops = response.body().data.coops;
                        LogsData logsData = response.body().data.logs;


                        // Edit is offered only when the client's mmid equals the logged-in user
                        // id.
                        if (keHuData.mmid.equals(mid)) {
                            findViewById(R.id.right_txt).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.right_txt).setVisibility(View.GONE);
                        }

                        keHuDetailUtil = new KeHuDetailUtil(ActivityKeHuXiangQing.this, keHuData);
                        viewList.add(keHuDetailUtil.newView());

                        // Page order is client first, then each CoopData in server order, then the
                        // log page last. With two coops the list holds four pages.
                        if (coops != null && coops.size() >= 0) {
                            for (int i = 0; i < coops.size(); i++) {
                                CoopData coopData = coops.get(i);
                                JiSheDetailUtil jiSheDetailUtil = new JiSheDetailUtil(ActivityKeHuXiangQing.this, keHuData, coopData);
                                viewList.add(jiSheDetailUtil.newView());
                            }
                        }

                        GenJinDetailUtil genJinDetailUtil = new GenJinDetailUtil(ActivityKeHuXiangQing.this, keHuData, logsData);
                        genjinView = genJinDetailUtil.newView();
                        viewList.add(genjinView);
                        // Notify first, then jump to page 0 and refresh the arrows, so a reload
                        // made from a later page starts over at the client page.
                        jiShePagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                        updateLeftRight();

                        stopProgressDialog();
                    } else {
                        stopProgressDialog();
                        CommonUtils.showToast(ActivityKeHuXiangQing.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }

                } else {
                    stopProgressDialog();
                    CommonUtils.showToast(ActivityKeHuXiangQing.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityKeHuXiangQing.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super so the client page resumes with the activity; skipped before the
        // first successful load.
        if (keHuDetailUtil != null){
            keHuDetailUtil.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Forwarded before super.onPause, the reverse of the resume order.
        if (keHuDetailUtil != null){
            keHuDetailUtil.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (keHuDetailUtil != null){
            keHuDetailUtil.onDestroy();
        }
        // Matches the register call in onCreate, so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {

        // Only this message type is handled. It re-requests the same client and rebuilds every
        // page.
        if (event.getMessageType() == MessageEvent.TYPE_UPDATE_LOCATION_CLIENT) {
            getClientInfo(cid);
        }
    }
}
