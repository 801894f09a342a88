/*
 * Hosts the farmer's five tab fragments in one container and switches between them from the bottom
 * bar. On a fresh start, onCreate creates all five and loads them as root fragments with the first
 * one shown. After the Fragmentation library has restored them, it looks each one up by class
 * instead, so mFragments again holds them in FIRST..FIFTH order. initView adds the bar items in
 * that same order, so a bar position is also an array index. Reselecting a tab whose child stack
 * is empty posts a TabSelectedEvent on the activity-scoped bus.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.event.TabSelectedEvent;
import com.alviria.kanjihui.information.InformationFragment;
import com.alviria.kanjihui.my.MyFragment;
import com.alviria.kanjihui.publish.PublishFragment;
import com.alviria.kanjihui.raisechicken.RaiseChickenFragment;
import com.alviria.kanjihui.transaction.TransactionFragment;
import com.alviria.kanjihui.view.BottomBar;
import com.alviria.kanjihui.view.BottomBarTab;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 功能描述：养殖户主界面
 */
public class MainActivity extends BaseActivity {
    private BottomBar mBottomBar;
    /**
     * Tab fragments, indexed FIRST..FIFTH in the same order as the bottom bar items.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Finding the first tab distinguishes a restore from a fresh start; creating new instances
        // on a restore would put a second copy of every tab into the container.
        SupportFragment firstFragment = findFragment(RaiseChickenFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = RaiseChickenFragment.newInstance();
            mFragments[SECOND] = TransactionFragment.newInstance();
            mFragments[THIRD] = PublishFragment.newInstance();
            mFragments[FOURTH] = InformationFragment.newInstance();
            mFragments[FIFTH] = MyFragment.newInstance();
            // All five are added to fl_container at once with FIRST visible; switching later only
            // shows and hides, so each tab keeps its scroll and data.
            loadMultipleRootFragment(R.id.fl_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOURTH],
                    mFragments[FIFTH]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findFragment(TransactionFragment.class);
            mFragments[THIRD] = findFragment(PublishFragment.class);
            mFragments[FOURTH] = findFragment(InformationFragment.class);
            mFragments[FIFTH] = findFragment(MyFragment.class);
        }
        initView();
    }

    private void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mBottomBar
                .addItem(new BottomBarTab(this, R.drawable.tab_yangji, R.string.tab_yangji))
                .addItem(new BottomBarTab(this, R.drawable.tab_jiaoyi, R.string.tab_jiaoyi))
                .addItem(new BottomBarTab(this, R.drawable.tab_fabu, R.string.tab_fabu))
                .addItem(new BottomBarTab(this, R.drawable.tab_zixun, R.string.tab_zixun))
                .addItem(new BottomBarTab(this, R.drawable.tab_wode, R.string.tab_wode));
        // Matches the FIRST fragment shown by loadMultipleRootFragment, so the bar and the
        // container agree on start.
        mBottomBar.setCurrentItem(FIRST);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Both indices come from the bar; tapping tab 2 while tab 0 is current shows
                // mFragments[2] and hides mFragments[0].
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                SupportFragment currentFragment = mFragments[position];
                // A non-zero count means the tab has pages pushed over its root, and a reselect
                // then does not post the event.
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();

                // 这里推荐使用EventBusActivityScope 替代EventBus.getDefault()发送Tab重选/双击事件
                // The tabs hold their content themselves, so at their root their child stack is empty.
                if (count == 0) {
                    // The event carries the position so each tab's listener can tell whether it
                    // was the one reselected.
                    EventBusActivityScope.getDefault(MainActivity.this).post(new TabSelectedEvent(position));
                }
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Only when the activity's own stack holds more than one entry is the top popped;
        // otherwise the activity finishes, after any exit transition.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
