/*
 * Builds an editing screen for one client, named by the "cid" intent extra, as a ViewPager of
 * pages loaded from the server. getClientInfo fetches the client record and rebuilds the pages:
 * the client page first, one page per coop in the response, and the follow-up page last.
 * newViewHashMap pairs each page index with the helper object that built that page. An add request
 * from the client page or a coop page calls addPage, which puts a blank coop page just before the
 * follow-up page. Activity results go to the helper of the page on screen, lifecycle calls go to
 * the client page at index 0, and leaving asks for confirmation first.
 */
package com.pelrilia.zhushou;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrilia.zhushou.adapter.JiShePagerAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.CoopData;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.LogsData;
import com.pelrilia.zhushou.genjin.EditGenJinUtil;
import com.pelrilia.zhushou.jishe.BaseJiSheUtil;
import com.pelrilia.zhushou.jishe.EditJiSheUtil;
import com.pelrilia.zhushou.jishe.NewJiSheUtil;
import com.pelrilia.zhushou.kehu.EditKeHuUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 客户信息及鸡舍编辑页
 */
public class ActivityEditKeHuJiShe extends BaseActivity {

    private ViewPager mViewPager;
    private JiShePagerAdapter jiShePagerAdapter;

    /**
     * Arrow buttons whose visibility updateLeftRight keeps in step with the current page.
     */
    private ImageView pre_page_img;
    private ImageView next_page_img;

    /**
     * Page views in display order; every change to this list is followed by notifyDataSetChanged
     * on the adapter.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Each entry is put with key viewList.size() just before its view is added, so the key always
     * equals that view's index in viewList.
     */
    private HashMap<Integer, Object> newViewHashMap = new HashMap<>(); //key为页面ViewPage的pageIndex

    /**
     * Client id from the launching intent; it is sent with the info request and given to each new
     * coop page.
     */
    private String cid;

    /**
     * The follow-up page and its helper are kept here so addPage can take the page off the end and
     * append it again after a new coop page.
     */
    private View genjinView;
    private EditGenJinUtil genJinUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kehu_jishe);
        initView();

        // The intent must carry extras with "cid"; without extras getExtras() returns null and
        // this line throws.
        cid = getIntent().getExtras().getString("cid");

        // The adapter starts on the still empty viewList; pages appear once getClientInfo fills it
        // and notifies the adapter.
        jiShePagerAdapter = new JiShePagerAdapter(viewList);
        mViewPager.setAdapter(jiShePagerAdapter);

        getClientInfo(cid);
    }

    private void initView() {
        TextView title_txt = findViewById(R.id.title_txt);
        title_txt.setText(R.string.caijixinxi);

        findViewById(R.id.back_img).setOnClickListener(onClickListener);

        mViewPager = findViewById(R.id.viewPager);
        // Only page selection is handled: each change of page refreshes the arrows.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateLeftRight();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pre_page_img = findViewById(R.id.pre_page_img);
        next_page_img = findViewById(R.id.next_page_img);
        pre_page_img.setOnClickListener(onClickListener);
        next_page_img.setOnClickListener(onClickListener);
    }

    /**
     * The arrows step one page at a time; ViewPager clamps setCurrentItem to the valid range, and
     * updateLeftRight already hides the arrow at each end.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_img) {
                backTips();
            } else if (id == R.id.pre_page_img) {
                int currentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(currentItem - 1);
            } else if (id == R.id.next_page_img) {
                int currentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(currentItem + 1);
            }
        }
    };

    /**
     * Shows the previous arrow on every page but the first and the next arrow on every page but
     * the last; with one page or none, both are hidden. Example: with three pages, current item 2
     * shows only the previous arrow, and current item 1 shows both.
     */
    private void updateLeftRight() {
        int currentItem = mViewPager.getCurrentItem();
        int size = viewList.size();
        if (size > 0) {
            if (currentItem == 0) { //第一页
                if (size == 1) { //一共一页
                    pre_page_img.setVisibility(View.GONE);
                    next_page_img.setVisibility(View.GONE);
                } else {
                    pre_page_img.setVisibility(View.GONE);
                    next_page_img.setVisibility(View.VISIBLE);
                }
            } else if (currentItem > 0) {
                if (currentItem == size - 1) { //最后一页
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
     * Fetches the client record, its coops and its logs for cid, then rebuilds every page. The
     * progress dialog opened here is closed on each outcome: a null body, a ret other than 200, a
     * data.code other than 1, and a network failure.
     */
    private void getClientInfo(String cid) {
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sales.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(HttpInterface.class).getjishe("App.Member.GetClientInfo", CommonUtils.getGuanLiYuanUserID(this), cid).enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // A null body has no data to read, so the HTTP status code and message are shown
                // instead.
                if (response.body() == null) {
                    stopProgressDialog();

                    CommonUtils.showToast(ActivityEditKeHuJiShe.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) { //网络请求成功
                    if (response.body().data.code == 1) {
                        // Both collections are cleared first so a repeated load replaces the pages
                        // instead of appending to them.
                        newViewHashMap.clear();
                        viewList.clear();

                        Gson gson = new Gson();
                        KeHuData keHuData = gson.fromJson(response.body().data.info, KeHuData.class);
                        // The parsed client record takes its id from cid, overriding whatever id
                        // the info JSON held.
                        keHuData.id = cid;
                        ArrayList<CoopData> coops = response.body().data.coops;
                        LogsData logs = response.body().data.logs;

                        // isFirst is true when the response has no coops at all, whether the list
                        // is null or empty.
                        boolean isFirst = coops == null || coops.size() == 0;
                        EditKeHuUtil.ZengJiaJiSheInterface zengJiaJiSheInterface = new EditKeHuUtil.ZengJiaJiSheInterface() {
                            @Override
                            public void zengjia_jishe() {
                                addPage();
                            }
                        };
                        // The client page always gets index 0; onActivityResult, onResume, onPause
                        // and onDestroy look for it only at that key.
                        EditKeHuUtil editKeHuUtil = new EditKeHuUtil(ActivityEditKeHuJiShe.this, keHuData, isFirst);
                        editKeHuUtil.setZengJiaJiSheInterface(zengJiaJiSheInterface);
                        newViewHashMap.put(viewList.size(), editKeHuUtil);
                        viewList.add(editKeHuUtil.newView());

                        if (coops != null && coops.size() >= 0) {
                            for (int i = 0; i < coops.size(); i++) {
                                EditJiSheUtil.ZengJiaJisheInterface zengJiaJisheInterface = new EditJiSheUtil.ZengJiaJisheInterface() {
                                    @Override
                                    public void zengjia_jishe() {
                                        addPage();
                                    }
                                };
                                // Only the last coop page gets the add-button flag; with three
                                // coops only i == 2 passes true.
                                boolean needAddBtn = (i == coops.size() - 1);
                                EditJiSheUtil editJiSheUtil = new EditJiSheUtil(ActivityEditKeHuJiShe.this, keHuData, coops.get(i), needAddBtn);
                                editJiSheUtil.setZengJiaJisheInterface(zengJiaJisheInterface);
                                newViewHashMap.put(viewList.size(), editJiSheUtil);
                                viewList.add(editJiSheUtil.newView());
                            }
                        }

                        // The follow-up page is built after all coop pages so that it ends the
                        // pager.
                        genJinUtil = new EditGenJinUtil(ActivityEditKeHuJiShe.this, keHuData, logs);
                        newViewHashMap.put(viewList.size(), genJinUtil);
                        genjinView = genJinUtil.newView();
                        viewList.add(genjinView);

                        // After notifying, the pager goes back to the first page. updateLeftRight
                        // is called directly because onPageSelected may not fire when the item is
                        // already 0.
                        jiShePagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                        updateLeftRight();
                        stopProgressDialog();

                    } else {
                        stopProgressDialog();

                        CommonUtils.showToast(ActivityEditKeHuJiShe.this, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    stopProgressDialog();

                    CommonUtils.showToast(ActivityEditKeHuJiShe.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();

                CommonUtils.showToast(ActivityEditKeHuJiShe.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Inserts a blank coop page just before the follow-up page and moves to it. Example: the
     * client page, two coops and the follow-up page give pages 0 to 3. The follow-up entry at key
     * 3 and its view are removed, the new coop page takes index 3, the follow-up page returns at
     * index 4, and setCurrentItem(5 - 2) shows index 3.
     */
    private void addPage() {
        // The follow-up page is always last, so its key is size - 1; removing it lets the new coop
        // page take that key.
        newViewHashMap.remove(viewList.size() - 1);
        viewList.remove(genjinView);

        // A new coop page can ask for another page, which runs this method again; zengjia_finish
        // does nothing here.
        NewJiSheUtil.ZengJiaJisheInterface zengJiaJisheInterface = new NewJiSheUtil.ZengJiaJisheInterface() {
            @Override
            public void zengjia_jishe() {
                addPage();
            }

            @Override
            public void zengjia_finish() {

            }
        };

        NewJiSheUtil newJiSheUtil = new NewJiSheUtil(ActivityEditKeHuJiShe.this, cid, 1);
        newJiSheUtil.setZengJiaJisheInterface(zengJiaJisheInterface);
        newViewHashMap.put(viewList.size(), newJiSheUtil);
        viewList.add(newJiSheUtil.newView());
        newViewHashMap.put(viewList.size(), genJinUtil);
        viewList.add(genjinView);

        jiShePagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(viewList.size() - 2);
        updateLeftRight();
    }

    /**
     * Results go to the helper of the page on screen when the result arrives, so the page that
     * started the request must still be current. Request code 100 instead goes to the client page
     * at index 0 to recheck GPS.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) { //返回后重新检查GPS
            // Acts only once the client page exists, which is after the info has loaded.
            if (newViewHashMap.containsKey(0)) {
                if (newViewHashMap.get(0) instanceof EditKeHuUtil) {
                    ((EditKeHuUtil) newViewHashMap.get(0)).checkGps();
                }
            }
        } else {
            // Cancelled results, and pages with no helper in the map, are ignored.
            if (resultCode == RESULT_OK) {
                int currentItem = mViewPager.getCurrentItem();
                if (newViewHashMap.containsKey(currentItem)) {
                    // For picked images, the client page and existing coop pages receive the file
                    // paths, while a new coop page receives the LocalMedia list as it is.
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        if (newViewHashMap.get(currentItem) instanceof EditKeHuUtil) {
                            EditKeHuUtil editKeHuUtil = (EditKeHuUtil) newViewHashMap.get(currentItem);
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            ArrayList<String> newImgs = new ArrayList<>();
                            for (int i = 0; i < selectList.size(); i++) {
                                newImgs.add(selectList.get(i).getPath());
                            }
                            editKeHuUtil.changeImageUrls(newImgs);
                        } else if (newViewHashMap.get(currentItem) instanceof EditJiSheUtil) {
                            EditJiSheUtil editJiSheUtil = (EditJiSheUtil) newViewHashMap.get(currentItem);
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            ArrayList<String> newImgs = new ArrayList<>();
                            for (int i = 0; i < selectList.size(); i++) {
                                newImgs.add(selectList.get(i).getPath());
                            }
                            editJiSheUtil.changeImageUrls(newImgs);
                        } else if (newViewHashMap.get(currentItem) instanceof NewJiSheUtil) {
                            NewJiSheUtil newJiSheUtil = (NewJiSheUtil) newViewHashMap.get(currentItem);
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            newJiSheUtil.changePhotoGridData(selectList);
                        }
                    } else {
                        // For a supplier pick, the current helper is cast to BaseJiSheUtil and the
                        // chosen supplier is read from the "data" parcelable extra. Each request
                        // code calls its own show method on that helper.
                        if (requestCode == BaseJiSheUtil.GONGYINGSHANG_DANSHANG_REQUESTCODE) {
                            BaseJiSheUtil baseJiSheUtil = (BaseJiSheUtil) newViewHashMap.get(currentItem);
                            GongYingShangData gongYingShangData = data.getExtras().getParcelable("data");
                            baseJiSheUtil.showDanshang(gongYingShangData);
                        } else if (requestCode == BaseJiSheUtil.GONGYINGSHANG_YUMI_REQUESTCODE) {
                            BaseJiSheUtil baseJiSheUtil = (BaseJiSheUtil) newViewHashMap.get(currentItem);
                            GongYingShangData gongYingShangData = data.getExtras().getParcelable("data");
                            baseJiSheUtil.showYuMi(gongYingShangData);
                        } else if (requestCode == BaseJiSheUtil.GONGYINGSHANG_DOUPO_REQUESTCODE) {
                            BaseJiSheUtil baseJiSheUtil = (BaseJiSheUtil) newViewHashMap.get(currentItem);
                            GongYingShangData gongYingShangData = data.getExtras().getParcelable("data");
                            baseJiSheUtil.showDouPo(gongYingShangData);
                        } else if (requestCode == BaseJiSheUtil.GONGYINGSHANG_SHIFEN_REQUESTCODE) {
                            BaseJiSheUtil baseJiSheUtil = (BaseJiSheUtil) newViewHashMap.get(currentItem);
                            GongYingShangData gongYingShangData = data.getExtras().getParcelable("data");
                            baseJiSheUtil.showShiFen(gongYingShangData);
                        } else if (requestCode == BaseJiSheUtil.GONGYINGSHANG_FUPI_REQUESTCODE) {
                            BaseJiSheUtil baseJiSheUtil = (BaseJiSheUtil) newViewHashMap.get(currentItem);
                            GongYingShangData gongYingShangData = data.getExtras().getParcelable("data");
                            baseJiSheUtil.showFuPi(gongYingShangData);
                        } else if (requestCode == BaseJiSheUtil.GONGYINGSHANG_YIMIAO_REQUESTCODE) {
                            BaseJiSheUtil baseJiSheUtil = (BaseJiSheUtil) newViewHashMap.get(currentItem);
                            GongYingShangData gongYingShangData = data.getExtras().getParcelable("data");
                            baseJiSheUtil.showYiMiao(gongYingShangData);
                        }
                    }
                }
            }
        }
    }

    /**
     * The lifecycle call is passed on only to the client page helper at index 0; before the info
     * loads, the map is empty and nothing is passed on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (newViewHashMap.containsKey(0)) {
            if (newViewHashMap.get(0) instanceof EditKeHuUtil) {
                ((EditKeHuUtil) newViewHashMap.get(0)).onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (newViewHashMap.containsKey(0)) {
            if (newViewHashMap.get(0) instanceof EditKeHuUtil) {
                ((EditKeHuUtil) newViewHashMap.get(0)).onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (newViewHashMap.containsKey(0)) {
            if (newViewHashMap.get(0) instanceof EditKeHuUtil) {
                ((EditKeHuUtil) newViewHashMap.get(0)).onDestroy();
            }
        }
    }

    /**
     * The system back action goes through the same confirmation as the back arrow.
     */
    @Override
    public void onBackPressedSupport() {
        backTips();
    }

    /**
     * Asks before leaving because edits on the pages are not saved. The dialog can be closed only
     * with its buttons: outside touches are ignored, and the back key is consumed below.
     */
    private void backTips() {
        View inflate = View.inflate(ActivityEditKeHuJiShe.this, R.layout.dialog_two_btn, null);
        RoundCornerDialog roundCornerDialog = new RoundCornerDialog(this, 0, 0, inflate, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        // Returning true for the first back key press consumes it, so back does not dismiss the
        // dialog.
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                //拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView tv_message = inflate.findViewById(R.id.tv_message);
        TextView tv_logout_confirm = inflate.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = inflate.findViewById(R.id.tv_logout_cancel);
        tv_message.setText("如果退出，您正在编辑的信息不会保存！您确定要退出吗？");
        // Confirm closes the dialog and finishes the activity; cancel only closes the dialog.
        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundCornerDialog.dismiss();
                finish();
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundCornerDialog.dismiss();
            }
        });
    }
}
