/*
 * Shows a non-looping swipe guide made of three bundled images. When the user taps the button on
 * the last page, the guide hands off to the login screen. That tap also stores user_firstin =
 * false in the private "user_info" preferences before this activity finishes. initView must run
 * before initGuidePage, because the banner setup uses cbTest, btnTest and arrayList, which
 * initView assigns.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;

public class GuidePageActivity extends AppCompatActivity {

    ConvenientBanner cbTest;
    Button btnTest;
    /**
     * Drawable resource ids, one per page in display order. The list's size sets the page count,
     * and the page listener assumes there are three.
     */
    private ArrayList<Integer> arrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        initView();
        initGuidePage();
    }

    private void initView() {
        cbTest = (ConvenientBanner) findViewById(R.id.cb_test);
        btnTest = (Button) findViewById(R.id.btn_test);
        arrayList = new ArrayList<>();
        arrayList.add(R.mipmap.switch1);
        arrayList.add(R.mipmap.switch2);
        arrayList.add(R.mipmap.switch3);

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login screen, saves the flag, and only then finishes, so the guide is
                // not left on the back stack.
                Intent intent = new Intent(GuidePageActivity.this, LoginActivity.class);
                GuidePageActivity.this.startActivity(intent);
                //保存数据
                SharedPreferences shared_userInfo = GuidePageActivity.this.getSharedPreferences("user_info", GuidePageActivity.this.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_userInfo.edit();                //实例化Editor对象
                editor.putBoolean("user_firstin", false);
                // commit writes synchronously, so the flag is stored before finish runs. Its
                // boolean result is not checked.
                editor.commit();
                finish();
            }
        });
    }

    private void initGuidePage() {
        // setPages pairs a holder creator with the data list. Each page inflates item_guide_page
        // and is bound by LocalImageHolderView. setCanLoop(false) stops swiping at the first and
        // last pages, which is what lets position 2 mean the final page.
        cbTest.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new LocalImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_guide_page;
                    }
                }, arrayList).

                setPageIndicator(new int[]{R.drawable.xiaoyuandian_gray_shape, R.drawable.xiaoyuandian_bg_app_shape})
                .

                        setPageIndicatorAlign(
                                ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL
                        )

                .

                        setPointViewVisible(true)

                .

                        setCanLoop(false);

        cbTest.setOnPageChangeListener(

                new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(
                            int position) {
                        // Index 2 is hard-coded as the last index of the three-image list. Pages 0
                        // and 1 show the dots and hide the button, and page 2 swaps them. If the
                        // list gains a page, the button would appear on the third page, not the
                        // last.
                        if (position == 2) {//最后一个item
                            btnTest.setVisibility(View.VISIBLE);
                            cbTest.setPointViewVisible(false);
                        } else {
                            btnTest.setVisibility(View.GONE);
                            cbTest.setPointViewVisible(true);
                        }
                    }

                    // The listener interface requires these scroll callbacks; they do nothing
                    // here.
                    @Override
                    public void onScrolled(RecyclerView
                                                   recyclerView, int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView
                                                             recyclerView, int newState) {
                    }

                }

        );

    }

    /**
     * Binds one page: initView finds the image view once per inflated item, and updateUI sets the
     * image each time a page is bound.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView mImageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.iv_guide_page);
            // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void updateUI(Integer data) {
            // data is one of the drawable ids from arrayList.
            mImageView.setImageResource(data);
        }
    }
}
