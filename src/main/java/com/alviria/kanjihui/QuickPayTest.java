/*
 * Shows the activity_quickpay layout and nothing else, with no listeners, fields or state.
 */
package com.alviria.kanjihui;

import android.os.Bundle;

import com.alviria.kanjihui.base.BaseActivity;

public class QuickPayTest extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickpay);
    }
}
