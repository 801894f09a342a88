package com.alviria.kanjihui;

import android.os.Bundle;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.raisechicken.ShengChanFenXiFragment;
import com.alviria.kanjihui.raisechicken.luru.LuRuFragment;

public class ActivityShengChanFenXi extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchanfenxi);
        LuRuFragment fragment = findFragment(LuRuFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.fl_container, ShengChanFenXiFragment.newInstance());
        }
    }
}
