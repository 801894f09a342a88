/*
 * Hosts a LuRuFragment in fl_container, loading it as the root fragment only when findFragment
 * finds none already present, so a second copy is never stacked.
 */
package com.alviria.kanjihui;

import android.os.Bundle;

import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.raisechicken.luru.LuRuFragment;

public class ActivityMeiRiLuRu extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meiri_luru);

        if (findFragment(LuRuFragment.class) == null) {
            loadRootFragment(R.id.fl_container, LuRuFragment.newInstance());
        }
    }
}
