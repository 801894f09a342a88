/*
 * Hosts ShengChanFenXiFragment in fl_container, loading a new instance as the root fragment only
 * when findFragment returns null, so an existing instance is reused rather than added again.
 */
package com.alviria.kanjihui;

import android.os.Bundle;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.raisechicken.ShengChanFenXiFragment;

public class ActivityShengChanFenXi extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchanfenxi);
        ShengChanFenXiFragment fragment = findFragment(ShengChanFenXiFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.fl_container, ShengChanFenXiFragment.newInstance());
        }
    }
}
