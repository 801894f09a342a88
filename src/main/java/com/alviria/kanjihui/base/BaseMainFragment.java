/*
 * Gives each fragment built on it one lazily created loading dialog. startProgressDialog creates
 * it or shows it again, and stopProgressDialog dismisses it and drops it. onDestroyView closes it
 * so it does not outlive the fragment's view.
 */
package com.alviria.kanjihui.base;

import android.content.Context;

import com.alviria.kanjihui.view.CustomProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the Fragmentation fragments, with the same loading dialog as BaseActivity.
 */
public class BaseMainFragment extends SupportFragment {

    /**
     * Null until the first start and again after each stop, so only one dialog exists per fragment
     * at a time.
     */
    private CustomProgressDialog progressDialog;

    /**
     * 创建并显示加载对话框
     */
    protected void startProgressDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference makes the next start build a fresh dialog with whatever
            // context is passed then.
            progressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        stopProgressDialog();
        super.onDestroyView();
    }
}
