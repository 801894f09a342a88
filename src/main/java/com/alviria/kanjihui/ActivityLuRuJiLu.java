/*
 * Hosts the entry-record screen: it inflates a container layout and loads LuRuJiLuFragment into it
 * as the root fragment.
 */
package com.alviria.kanjihui;

import android.os.Bundle;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.raisechicken.luru_jilu.LuRuJiLuFragment;

/**
 * 录入记录页面
 */
public class ActivityLuRuJiLu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luru_jilu);
        //判断根Fragment是否存在 | Determined whether the root Fragment exists
        if (findFragment(LuRuJiLuFragment.class) == null) {
            // Places the new root fragment in fl_container only on the first pass, so the root is
            // not added a second time.
            loadRootFragment(R.id.fl_container, LuRuJiLuFragment.newInstance());
        }
    }
}
