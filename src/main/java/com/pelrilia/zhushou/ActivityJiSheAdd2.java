/*
 * Builds a paged entry screen where each page is a view made by a NewJiSheUtil for the cid passed
 * in the intent. onCreate reads the cid, name and phone extras and wires the views. It then
 * attaches a JiShePagerAdapter over viewList and adds the first page. Each page's callback can
 * either append another page or hand off to ActivityGenJin with the same extras. newJiSheHashMap
 * keys each helper by its page index so onActivityResult can route a picker result to the page on
 * screen, while updateLeftRight keeps the prev/next arrows in step with the pager.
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

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.pelrilia.zhushou.adapter.JiShePagerAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.databean.GongYingShangData;
import com.pelrilia.zhushou.jishe.BaseJiSheUtil;
import com.pelrilia.zhushou.jishe.NewJiSheUtil;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityJiSheAdd2 extends BaseActivity {
    private ViewPager mViewPager;
    private JiShePagerAdapter jiShePagerAdapter;
    /**
     * Pages live here in pager order; addPage appends to it and then notifies the adapter that was
     * built over this list.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * The key is the index the page's view takes in viewList; pages are only ever appended, so a
     * key always equals that page's pager position.
     */
    private HashMap<Integer, NewJiSheUtil> newJiSheHashMap = new HashMap<>();
    private String cid, name, phone;
    private TextView kehu_name_txt, kehu_phone_txt;
    private ImageView pre_page_img,next_page_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jishe_add2);
        // The extras bundle must be present, since getExtras() is dereferenced with no null check.
        cid = getIntent().getExtras().getString("cid");
        name = getIntent().getExtras().getString("name");
        phone = getIntent().getExtras().getString("phone");
        initView();
        // The adapter has to exist before addPage, which calls notifyDataSetChanged on it, and
        // initView must run first because addPage uses mViewPager.
        jiShePagerAdapter = new JiShePagerAdapter(viewList);
        mViewPager.setAdapter(jiShePagerAdapter);
        addPage();
    }
    private void initView() {
        kehu_name_txt = (TextView) findViewById(R.id.kehu_name_txt);
        kehu_phone_txt = (TextView) findViewById(R.id.kehu_phone_txt);
        kehu_name_txt.setText(name);
        kehu_phone_txt.setText(phone);
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(R.string.xinzeng_jishe);
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Refreshing the arrows on onPageSelected covers swipes as well as arrow taps.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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

    /**
     * Example: first call has viewList.size()=0, so the helper is stored under key 0, the view
     * becomes item 0 and both arrows hide; a second call stores key 1, shows item 1, and only the
     * prev arrow is visible.
     */
    private void addPage(){
        NewJiSheUtil.ZengJiaJisheInterface zengJiaJisheInterface = new NewJiSheUtil.ZengJiaJisheInterface() {
            @Override
            public void zengjia_jishe() {
                // Any page's callback appends the new page at the end of the list, not right after
                // the page that asked.
                addPage();
            }

            @Override
            public void zengjia_finish() {
                // Forwards the same cid, name and phone, then finishes so the back button does not
                // return to this pager.
                Intent intent = new Intent();
                intent.setClass(ActivityJiSheAdd2.this, ActivityGenJin.class);
                intent.putExtra("cid", cid);
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                startActivity(intent);
                finish();
            }
        };
        NewJiSheUtil newJiSheUtil = new NewJiSheUtil(this, cid, 0);
        newJiSheUtil.setZengJiaJisheInterface(zengJiaJisheInterface);
        // The map entry is written before the view is appended, so viewList.size() here is exactly
        // the index the new view is about to take.
        newJiSheHashMap.put(viewList.size(), newJiSheUtil);
        viewList.add(newJiSheUtil.newView());
        jiShePagerAdapter.notifyDataSetChanged();
        // Jumps to the page just added; updateLeftRight is also called directly so the arrows are
        // correct even when no page-change callback fires.
        mViewPager.setCurrentItem(viewList.size() - 1);
        updateLeftRight();
    }

    @Override
    public void onBackPressedSupport() {
        backTips();
    }

    /**
     * Cases: no pages or one page hides both arrows; index 0 of 3 shows next only; index 2 of 3
     * shows prev only; index 1 of 3 shows both.
     */
    private void updateLeftRight(){
        int currentIndex = mViewPager.getCurrentItem();
        int viewListSize = viewList.size();
        if (viewListSize <=0){
            pre_page_img.setVisibility(View.GONE);
            next_page_img.setVisibility(View.GONE);
        }else if (currentIndex == 0){
            if (viewListSize== 1){
                pre_page_img.setVisibility(View.GONE);
                next_page_img.setVisibility(View.GONE);
            }else {
                pre_page_img.setVisibility(View.GONE);
                next_page_img.setVisibility(View.VISIBLE);
            }
        }else if (currentIndex > 0){
            if (currentIndex == viewListSize- 1){
                pre_page_img.setVisibility(View.VISIBLE);
                next_page_img.setVisibility(View.GONE);
            }else {
                pre_page_img.setVisibility(View.VISIBLE);
                next_page_img.setVisibility(View.VISIBLE);
            }
        }
    }
    private void backTips(){
        View exitView = View.inflate(this, R.layout.dialog_two_btn, null);
        RoundCornerDialog roundCornerDialog = new RoundCornerDialog(this, 0, 0, exitView, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        // Swallows the first back press (repeat count 0) so the dialog can only be closed with one
        // of its two buttons; other keys pass through.
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView tvMessage = (TextView) exitView.findViewById(R.id.tv_message);
        TextView tvLogoutCofirm = (TextView) exitView.findViewById(R.id.tv_logout_confirm);
        TextView tvLogoutCancel = (TextView) exitView.findViewById(R.id.tv_logout_cancel);
        tvMessage.setText("如果退出，您的信息不会保存！您确定要退出吗？");

        tvLogoutCofirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the screen, and nothing entered on any page is kept.
                roundCornerDialog.dismiss();
                finish();
            }
        });
        tvLogoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    backTips();
                    break;
                case R.id.pre_page_img:
                    // The arrows are visible only when a neighbouring page exists, so stepping by
                    // one stays within 0..size-1.
                    int leftindex = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(leftindex-1);
                    break;
                case R.id.next_page_img:
                    int rightindex = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(rightindex+1);
                    break;
            }
        }
    };

    /**
     * Results that are not RESULT_OK are ignored. A result is applied to whichever page is current
     * when it comes back, and only if a helper is registered for that index.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            GongYingShangData gongYingShangData;
            int currentIndex = mViewPager.getCurrentItem();
            if (newJiSheHashMap.containsKey(currentIndex)){
                NewJiSheUtil newJiSheUtil = newJiSheHashMap.get(currentIndex);
                switch (requestCode){
                    case PictureConfig.CHOOSE_REQUEST:
                        // The picture-selector request returns a media list that replaces the
                        // page's photo grid data.
                        newJiSheUtil.changePhotoGridData(PictureSelector.obtainMultipleResult(data));
                        break;
                    case BaseJiSheUtil.GONGYINGSHANG_DANSHANG_REQUESTCODE:
                        // Each supplier request code expects a GongYingShangData parcelable under
                        // the "data" extra and hands it to the matching show method on the page's
                        // helper.
                        gongYingShangData = data.getExtras().getParcelable("data");
                        newJiSheUtil.showDanshang(gongYingShangData);
                        break;
                    case BaseJiSheUtil.GONGYINGSHANG_YUMI_REQUESTCODE:
                        gongYingShangData = data.getExtras().getParcelable("data");
                        newJiSheUtil.showYuMi(gongYingShangData);
                        break;
                    case BaseJiSheUtil.GONGYINGSHANG_DOUPO_REQUESTCODE:
                        gongYingShangData = data.getExtras().getParcelable("data");
                        newJiSheUtil.showDouPo(gongYingShangData);
                        break;
                    case BaseJiSheUtil.GONGYINGSHANG_SHIFEN_REQUESTCODE:
                        gongYingShangData = data.getExtras().getParcelable("data");
                        newJiSheUtil.showShiFen(gongYingShangData);
                        break;
                    case BaseJiSheUtil.GONGYINGSHANG_FUPI_REQUESTCODE:
                        gongYingShangData = data.getExtras().getParcelable("data");
                        newJiSheUtil.showFuPi(gongYingShangData);
                        break;
                    case BaseJiSheUtil.GONGYINGSHANG_YIMIAO_REQUESTCODE:
                        gongYingShangData = data.getExtras().getParcelable("data");
                        newJiSheUtil.showYiMiao(gongYingShangData);
                        break;
                }
            }
        }
    }
}
