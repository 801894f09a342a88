/*
 * Shows a swipeable pager of images whose URLs come from the "imageurls" string list extra,
 * starting at "current_position" (default 0). One page is inflated per URL, and Glide loads the
 * image into it with a placeholder. The header title shows the current page as a 1-based
 * "n/total", which updates on each page change and is set once after the start page is chosen.
 */
package com.pelrilia.zhushou;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrilia.zhushou.adapter.PicShowAdapter;
import com.alviria.kanjihui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends plain Activity, not BaseActivity, so it has its own header handling.
 */
public class PicShowActivity extends Activity {
    //title部分
    private ImageView back_img;
    /**
     * Only the title text changes at runtime; the right text is hidden and never given a listener.
     */
    private TextView title_txt, right_txt;

    //轮播图部分
    private ViewPager mViewPager = null;
    private LayoutInflater layoutInflater;
    private List<String> mHotImageUrls = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picshow);
        back_img = (ImageView) this.findViewById(R.id.back_img);
        title_txt = (TextView) this.findViewById(R.id.title_txt);
        right_txt = (TextView) this.findViewById(R.id.right_txt);
        //隐藏右侧按钮
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PicShowActivity.this.finish();
            }
        });


        layoutInflater = LayoutInflater.from(PicShowActivity.this);
        // Replaces the empty list created at declaration with the list passed in the intent.
        mHotImageUrls = getIntent().getStringArrayListExtra("imageurls");
        current = getIntent().getIntExtra("current_position", 0);
        mViewPager = (ViewPager) findViewById(R.id.index_product_images_container);
        initHotData();
    }

    private void initHotData() {
        // Pages are built in URL order, so the page at index i always shows the URL at index i.
        for (int i = 0; i < mHotImageUrls.size(); i++) {
            // A null parent means the inflated page gets no layout params from a container until
            // the pager adds it.
            View v = layoutInflater.inflate(R.layout.pic_show, null);
            ImageView mHot = (ImageView) v.findViewById(R.id.pic_img);
            Glide.with(PicShowActivity.this)
                    .load(mHotImageUrls.get(i))
                    .placeholder(R.drawable.ic_placeholder)
                    .into(mHot);
            viewList.add(v);
        }

        // The adapter receives the fully built view list, so every page exists before the pager is
        // shown.
        mViewPager.setAdapter(new PicShowAdapter(viewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The int addition runs before string concatenation, so position 0 of 5 images
                // gives "1/5", not "01/5".
                title_txt.setText(position + 1 + "/" + mHotImageUrls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //判断第几个为选中
        mViewPager.setCurrentItem(current);
        // The title is set directly here, so the header is correct without depending on a
        // page-selected callback for the start page.
        title_txt.setText(current + 1 + "/" + mHotImageUrls.size());
    }
}
