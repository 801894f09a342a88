// Stand-in for Banner's Banner (com.youth.banner:banner 1.4.x, not on Maven Central): a FrameLayout
// with a ViewPager of one ImageView per image, filled by the caller's ImageLoader, a row of dots
// (CIRCLE_INDICATOR style), auto play every delayTime ms wrapping to the first page, and clicks
// reported by position. The pages do not loop past the ends when dragged.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private List<?> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mBannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int mIndicatorGravity = BannerConfig.CENTER;
    private int mDelayTime = 2000;
    private boolean mAutoPlay = true;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1) {
                // Stepping from the last page back to index 0 scrolls backwards across every page,
                // whereas the library's Banner keeps moving forward through its extra wrap pages.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
                postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    mIndicator.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages and dots from the current images and starts auto play if enabled. */
    public Banner start() {
        stopAutoPlay();
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = mImageLoader.createImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(view);
                mImageLoader.displayImage(getContext(), mImages.get(position), view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.OnBannerClick(position);
                        }
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mIndicator.removeAllViews();
        // Every gravity other than CENTER puts the dots at the start, whereas the library also
        // honours a right-aligned setting.
        mIndicator.setGravity(mIndicatorGravity == BannerConfig.CENTER ? Gravity.CENTER : Gravity.START);
        // Styles other than CIRCLE_INDICATOR draw nothing here; the library also offers number and
        // title indicators.
        if (mBannerStyle == BannerConfig.CIRCLE_INDICATOR && mImages.size() > 1) {
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mImages.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable selected = new GradientDrawable();
                selected.setShape(GradientDrawable.OVAL);
                selected.setColor(Color.WHITE);
                GradientDrawable normal = new GradientDrawable();
                normal.setShape(GradientDrawable.OVAL);
                normal.setColor(0x88FFFFFF);
                StateListDrawable bg = new StateListDrawable();
                bg.addState(new int[]{android.R.attr.state_selected}, selected);
                bg.addState(new int[0], normal);
                dot.setBackground(bg);
                dot.setSelected(i == 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(size / 2, size, size / 2, size);
                mIndicator.addView(dot, lp);
            }
        }
        if (mAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Auto play here keeps running while the user touches the pager, unlike the library's Banner,
     * which pauses on touch.
     */
    public void startAutoPlay() {
        removeCallbacks(mTurn);
        postDelayed(mTurn, mDelayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(mTurn);
    }
}
