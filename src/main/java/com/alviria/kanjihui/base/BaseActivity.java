/*
 * Activity base on the Fragmentation library's SupportActivity that keeps one loading dialog in a
 * field. startProgressDialog builds the dialog on the first call, or shows it again if it is
 * hidden. stopProgressDialog dismisses the dialog and clears the field. onDestroy calls
 * stopProgressDialog first, so a dialog still showing is dismissed before the activity goes away.
 */
package com.alviria.kanjihui.base;

import android.content.Context;
import android.os.Bundle;

import com.alviria.kanjihui.view.CustomProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 所有界面的基类
 */

public class BaseActivity extends SupportActivity {

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建并显示加载对话框
     *
     */
    protected void startProgressDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next startProgressDialog build a fresh dialog with the
            // context passed then.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopProgressDialog();
        super.onDestroy();
    }
}
