/*
 * Gives subclass activities one shared progress dialog: startProgressDialog builds it on first use
 * or shows the held instance again, stopProgressDialog dismisses and drops it, and onDestroy calls
 * stop so a showing dialog closes with the activity.
 */
package com.pelrilia.zhushou.base;

import android.content.Context;
import android.os.Bundle;

import com.alviria.kanjihui.view.CustomProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity {

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void startProgressDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);//点击屏幕时，不会停止动画
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Clears the field only after dismissing a showing dialog; a built but hidden dialog is kept,
     * and the next start call shows that same instance.
     */
    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopProgressDialog();
        super.onDestroy();
    }
}
