/*
 * Builds a payment-method dialog anchored to the bottom of the screen from four availability
 * results and an amount, and reports the user's choice through a callback. The constructor stores
 * its inputs. Then initView inflates the layout, positions the window and wires the confirm and
 * cancel listeners, and initData fills the amount title and shows or hides each method's radio
 * button by its success flag. show and setCancelable act only while canShow holds. Both button
 * handlers dismiss the dialog and clear mPickerDialog, so an instance serves a single completed
 * choice.
 */
package com.alviria.kanjihui.view.dialogPicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.PayAliInfoData;
import com.alviria.kanjihui.databean.PayCreditInfoData;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.PayWeiXinInfoData;
import com.alviria.kanjihui.utils.CommonUtils;

public class ZhiFuPicker {

    //上下文对象
    private Context mContext;
    //事件回调
    private Callback mCallback;
    //各支付方式的信息
    private PayCreditInfoData mCreditInfo;
    /**
     * Each info object supplies a success flag that decides visibility and a message used in the
     * unavailable label.
     */
    private PayAliInfoData mAlipay;
    private PayWeiXinInfoData mWechat;
    private PayUnionInfoData mUnionpay;


    //金额
    private String mMoney;

    //支付方式选择对话框
    private Dialog mPickerDialog;
    //能否 show dialog
    private boolean mCanDialogShow;

    private TextView zhifu_money_title;
    /**
     * The confirm handler maps this group's checked id to a pay code.
     */
    private RadioGroup zhifufangshi_radiogroup;
    private RadioButton guanjiabi_zhifu;
    private RadioButton weixin_zhifu;
    private RadioButton zhifubao_zhifu;
    private RadioButton yinhangka_zhifu;
    /**
     * The confirm and cancel controls are plain TextViews used as buttons.
     */
    private TextView queding_btn;
    private TextView cancel_btn;

    //回调
    public interface Callback {
        /**
         * Receives 1 for guanjiabi, 2 for weixin, 3 for zhifubao or 4 for yinhangka, depending on
         * the checked radio button; it is called before the dialog is dismissed.
         */
        void onPickerPay(int which);

        /**
         * Called only from the cancel button, before the dialog is dismissed.
         */
        void onCancel();
    }


    //构造方法
    public ZhiFuPicker(Context context, Callback callback, PayCreditInfoData payCreditInfoData,
                       PayAliInfoData mAliInfoData, PayWeiXinInfoData mWeiXinInfoData, PayUnionInfoData mUnionInfoData, String money) {
        //赋值参数
        mContext = context;
        mCallback = callback;
        // All four info objects must be non-null, because initData reads their success flag
        // without a check.
        mCreditInfo = payCreditInfoData;
        mAlipay = mAliInfoData;
        mWechat = mWeiXinInfoData;
        mUnionpay = mUnionInfoData;
        // The amount stays a string and is inserted unchanged into the title format; it is never
        // parsed or validated.
        mMoney = money;
        //初始化视图
        initView();
        //初始化数据
        initData();
        //设置 Dialog 可以被 show
        mCanDialogShow = true;
    }

    //初始化视图
    private void initView() {
        //初始化并设置支付方式选择对话框
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        // The no-title feature must be requested before setContentView, or the framework throws.
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_zhifu_picker);
        //设置 dialog 在屏幕底部
        Window window = mPickerDialog.getWindow();
        // getWindow can return null; the layout changes are then skipped and the dialog keeps its
        // style's default placement.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pins the dialog to the bottom edge, full width and only as tall as its content.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        //取出所有的控件
        zhifu_money_title = (TextView) mPickerDialog.findViewById(R.id.zhifu_money_title);
        zhifufangshi_radiogroup = (RadioGroup) mPickerDialog.findViewById(R.id.zhifufangshi_radiogroup);
        guanjiabi_zhifu = (RadioButton) mPickerDialog.findViewById(R.id.zhifufangshi_guanjiabi);
        weixin_zhifu = (RadioButton) mPickerDialog.findViewById(R.id.zhifufangshi_weixin);
        zhifubao_zhifu = (RadioButton) mPickerDialog.findViewById(R.id.zhifufangshi_zhifubao);
        yinhangka_zhifu = (RadioButton) mPickerDialog.findViewById(R.id.zhifufangshi_yinhangka);
        queding_btn = (TextView) mPickerDialog.findViewById(R.id.queding_btn);
        cancel_btn = (TextView) mPickerDialog.findViewById(R.id.cancel_btn);

        //窗口的事件的回调
        queding_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据选中项确定支付方式
                int payWay = -1;
                // Maps the checked id to a pay code. For example, with weixin checked the first
                // test fails, the second matches and payWay becomes 2. With nothing checked the
                // group reports -1, no branch matches and payWay stays -1.
                if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifufangshi_guanjiabi) {
                    payWay = 1;
                } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifufangshi_weixin) {
                    payWay = 2;
                } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifufangshi_zhifubao) {
                    payWay = 3;
                } else if (zhifufangshi_radiogroup.getCheckedRadioButtonId() == R.id.zhifufangshi_yinhangka) {
                    payWay = 4;
                }
                // Without a selection the dialog stays open and only a prompt toast is shown, so
                // the callback never receives -1.
                if (payWay == -1) {
                    CommonUtils.showToast(mContext, mContext.getString(R.string.xuanze_zhifufangshi), Toast.LENGTH_SHORT);
                } else {
                    //执行回调事件
                    mCallback.onPickerPay(payWay);
                    //关闭对话框
                    if (mPickerDialog != null && mPickerDialog.isShowing()) {
                        // Clearing the reference makes canShow false from here on, so later show
                        // or setCancelable calls on this instance do nothing.
                        mPickerDialog.dismiss();
                        mPickerDialog = null;
                    }
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行回调事件
                mCallback.onCancel();
                //关闭对话框
                if (mPickerDialog != null && mPickerDialog.isShowing()) {
                    // Same cleanup as the confirm path: after cancel this picker cannot be shown
                    // again.
                    mPickerDialog.dismiss();
                    mPickerDialog = null;
                }
            }
        });
    }

    /**
     * =========================================================================
     * <p>
     * 初始化数据
     * <p>
     * =========================================================================
     */
    private void initData() {
        //金额标题
        zhifu_money_title.setText(String.format(mContext.getString(R.string.zhifufangshi_jine), mMoney));
        //管家币支付
        if (mCreditInfo.success) {
            //可以使用
            guanjiabi_zhifu.setVisibility(View.VISIBLE);
            guanjiabi_zhifu.setEnabled(true);
            guanjiabi_zhifu.setText(R.string.guanjiabi);
        } else {
            //不能使用，隐藏起来
            guanjiabi_zhifu.setVisibility(View.GONE);
            // Context.getColor requires API level 23 or higher.
            guanjiabi_zhifu.setTextColor(mContext.getColor(R.color.gray1));
            // The label combines the method name with the info object's message through the
            // zhifufangshi_msg format, but it stays unseen while the button is GONE.
            guanjiabi_zhifu.setText(String.format(mContext.getString(R.string.zhifufangshi_msg), mContext.getString(R.string.guanjiabi), mCreditInfo.message));
        }
        //微信支付
        if (mWechat.success) {
            //可以使用
            weixin_zhifu.setVisibility(View.VISIBLE);
            weixin_zhifu.setEnabled(true);
            weixin_zhifu.setText(R.string.weixin);
        } else {
            //不能使用
            weixin_zhifu.setVisibility(View.GONE);
            weixin_zhifu.setEnabled(false);
            weixin_zhifu.setTextColor(mContext.getColor(R.color.gray1));
            weixin_zhifu.setText(String.format(mContext.getString(R.string.zhifufangshi_msg), mContext.getString(R.string.weixin), mWechat.message));
        }
        //支付宝支付
        if (mAlipay.success) {
            //可以使用
            zhifubao_zhifu.setVisibility(View.VISIBLE);
            zhifubao_zhifu.setEnabled(true);
            zhifubao_zhifu.setText(R.string.zhifubao);
        } else {
            //不能使用
            zhifubao_zhifu.setVisibility(View.GONE);
            zhifubao_zhifu.setEnabled(false);
            zhifubao_zhifu.setTextColor(mContext.getColor(R.color.gray1));
            zhifubao_zhifu.setText(String.format(mContext.getString(R.string.zhifufangshi_msg), mContext.getString(R.string.zhifubao), mAlipay.message));
        }
        //银联支付
        if (mUnionpay.success) {
            //可以使用
            yinhangka_zhifu.setVisibility(View.VISIBLE);
            yinhangka_zhifu.setEnabled(true);
            yinhangka_zhifu.setText(R.string.yinhangka);
        } else {
            //不能使用
            yinhangka_zhifu.setVisibility(View.GONE);
            yinhangka_zhifu.setEnabled(false);
            yinhangka_zhifu.setTextColor(mContext.getColor(R.color.gray1));
            yinhangka_zhifu.setText(String.format(mContext.getString(R.string.zhifufangshi_msg), mContext.getString(R.string.yinhangka), mUnionpay.message));
        }

    }

    /**
     * =========================================================================
     * <p>
     * 显示 Dialog
     * <p>
     * =========================================================================
     */
    public void show() {
        //首先判断能否被 show
        if (!canShow()) {
            // Returns silently once either button has dismissed the dialog, because mPickerDialog
            // is null by then.
            return;
        }

        mPickerDialog.show();
    }

    /**
     * =========================================================================
     * <p>
     * 判断 Dialog 能否被 show
     * <p>
     * =========================================================================
     */
    private boolean canShow() {
        // Only the constructor sets mCanDialogShow, and it sets it to true, so the result in
        // practice depends on whether mPickerDialog has been cleared.
        return mCanDialogShow && mPickerDialog != null;
    }

    /**
     * =========================================================================
     * <p>
     * 设置 Dialog 能否被取消
     * <p>
     * =========================================================================
     */
    public void setCancelable(boolean cancelable) {
        //首先判断能否被 show
        if (!canShow()) {
            // Ignored after a button has dismissed the dialog, because no dialog is left to
            // configure.
            return;
        }

        // Dialog.setCancelable controls whether the back key can close the dialog; that route
        // bypasses cancel_btn, so onCancel is not invoked and mPickerDialog is not cleared.
        mPickerDialog.setCancelable(cancelable);
    }


}
