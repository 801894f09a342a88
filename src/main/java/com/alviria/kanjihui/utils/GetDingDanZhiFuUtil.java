/*
 * Fetches the payment details for one order, lets the user pick a payment method, checks their
 * payment password, and then reports the outcome to a listener. getDingDanZhiFuInfo sends the
 * first Retrofit request and decodes the four per-method payloads with Gson. It then shows a
 * ZhiFuPicker whose callback leads into checkPayPassword, which shows a password dialog and sends
 * a second request. Both steps are asynchronous, and the final result goes only to the
 * GetOrderPayInterface set through setOrderPayInterface. Every listener call is null-checked, so
 * if no listener is set the result is dropped and only the toasts appear.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.PayAliInfoData;
import com.alviria.kanjihui.databean.PayCreditInfoData;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.PayWeiXinInfoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ZhiFuPicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 *说明：获取支付需要的信息
*/
public class GetDingDanZhiFuUtil {

    /**
     * Listener for the outcome of the flow. It is read inside asynchronous callbacks, so it must
     * be set before the responses arrive.
     */
    public GetOrderPayInterface getOrderPayInterface;

    public void setOrderPayInterface(GetOrderPayInterface getOrderPayInterface){
        this.getOrderPayInterface = getOrderPayInterface;
    }

    /**
     * pay receives the chosen method together with all four decoded payloads, the amount and both
     * order identifiers. cancel receives only the orderid, when the user backs out or the password
     * check does not pass.
     */
    public interface GetOrderPayInterface{
        void pay(int zhifutype, String money, String ordersn, String orderid, PayCreditInfoData payCreditInfoData, PayAliInfoData payAliInfoData, PayWeiXinInfoData payWeiXinInfoData, PayUnionInfoData payUnionInfoData);
        void cancel(String orderid);
    }

    /**
     * 获取支付信息
     * @param context
     * @param orderid
     */
    public void getDingDanZhiFuInfo(final Context context, final String orderid){
        // A new Retrofit instance and service proxy are built on every call. Nothing is shared
        // between requests.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The request carries the current user id from CommonUtils and the caller's orderid.
        Call<HttpDataBean> call = httpInterface.getOrderPay("App.Order.Pay",CommonUtils.getYangZhiHuUserID(context), orderid);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Retrofit leaves body() null when the response is not successful, so the HTTP
                // status message is shown instead and nothing else happens.
                if (response.body() == null) {
                    CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // There are two levels of success: ret == 200 for the outer envelope and data.code
                // == 1 for the order itself. Each failing level shows its own msg.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // Each payment method's payload is decoded separately from its own field.
                        // All four are passed on together, whichever method is chosen later.
                        final PayCreditInfoData  creditInfoData = new Gson().fromJson(response.body().data.credit, PayCreditInfoData.class);
                        final PayAliInfoData aliInfoData = new Gson().fromJson(response.body().data.alipay, PayAliInfoData.class);
                        final PayWeiXinInfoData weiXinInfoData = new Gson().fromJson(response.body().data.wechat, PayWeiXinInfoData.class);
                        final PayUnionInfoData unionInfoData = new Gson().fromJson(response.body().data.unionpay, PayUnionInfoData.class);
                        final String money = response.body().data.money;
                        final String ordersn = response.body().data.ordersn;
                        ZhiFuPicker.Callback callback = new ZhiFuPicker.Callback() {
                            @Override
                            public void onPickerPay(int zhifutype) {
                                // Choosing a method does not pay directly. It first sends the user
                                // through the password check, and the chosen type is carried
                                // along.
                                checkPayPassword(context,zhifutype,money,ordersn,orderid, creditInfoData, aliInfoData,  weiXinInfoData, unionInfoData);
                            }

                            @Override
                            public void onCancel() {
                                // Backing out of the picker reports a cancel for this order.
                                if (getOrderPayInterface != null){
                                    getOrderPayInterface.cancel(orderid);
                                }
                            }
                        };
                        ZhiFuPicker zhiFuPicker = new ZhiFuPicker(context,callback, creditInfoData, aliInfoData, weiXinInfoData, unionInfoData,money);
                        zhiFuPicker.setCancelable(false);
                        zhiFuPicker.show();
                    } else {
                        CommonUtils.showToast(context, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // A network failure here only shows a toast. Unlike the password step, it does not
                // call cancel.
                CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 进行支付密码的验证
     * @param context
     * @param zhifutype
     * @param money
     * @param ordersn
     * @param orderid
     * @param creditInfoData
     * @param aliInfoData
     * @param weiXinInfoData
     * @param unionInfoData
     */
    private void checkPayPassword(final Context context, final int zhifutype,  final String money, final String ordersn, final String orderid, final PayCreditInfoData creditInfoData, final PayAliInfoData aliInfoData, final PayWeiXinInfoData weiXinInfoData, final PayUnionInfoData unionInfoData){
        // Builds the password dialog from its layout. The confirm and cancel views below are
        // looked up in this inflated view.
        View dialog_view = View.inflate(context, R.layout.dialog_zhifumima_queren,null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0,0,dialog_view,R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        // Back-key events with a repeat count of zero are consumed, so the back key does not close
        // the dialog. Together with setCanceledOnTouchOutside(false), this means only the two
        // buttons can leave it.
        roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        final EditText shuru_mima = (EditText)dialog_view.findViewById(R.id.shuru_mima);
        TextView tv_logout_confirm = (TextView)dialog_view.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = (TextView)dialog_view.findViewById(R.id.tv_logout_cancel);
        // The class and variation flags are combined so the typed characters are masked.
        shuru_mima.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = shuru_mima.getText().toString();
                // If the password is empty, a hint toast appears and the dialog stays open for
                // another try.
                if (TextUtils.isEmpty(password)){
                    CommonUtils.showToast(context, context.getString(R.string.hint_zhifu_password),Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog is closed before the request is sent. From here on, the outcome is
                // reported only through the listener and toasts.
                roundCornerDialog.dismiss();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpInterface httpInterface = retrofit.create(HttpInterface.class);
                // The typed password is sent together with the current user id.
                Call<HttpDataBean> call = httpInterface.checkPayPassWord("App.Member.CheckPayPassWord2",CommonUtils.getYangZhiHuUserID(context),password);
                call.enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        if (response.body() != null && response.body().ret == 200) {
                            // data.code == 1 means the password was accepted. Only then is pay
                            // called, with all the values captured from the first response.
                            if (response.body().data.code == 1) {
                                if (getOrderPayInterface != null){
                                    getOrderPayInterface.pay(zhifutype,money,ordersn,orderid, creditInfoData, aliInfoData,  weiXinInfoData, unionInfoData);
                                }
                            } else {
                                // If the password is rejected, the order is cancelled before the
                                // server's message is shown.
                                if (getOrderPayInterface != null){
                                    getOrderPayInterface.cancel(orderid);
                                }
                                CommonUtils.showToast(context, response.body().data.msg, Toast.LENGTH_SHORT);
                            }
                        } else {

                            if (getOrderPayInterface != null){
                                getOrderPayInterface.cancel(orderid);
                            }
                            // If there is no body, the HTTP status message is used. Otherwise the
                            // envelope's msg is used.
                            CommonUtils.showToast(context, response.body() != null ? response.body().msg : response.message(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        // If the request cannot be sent or completed, the order is also cancelled,
                        // so the listener always hears back after a confirm tap.
                        if (getOrderPayInterface != null){
                            getOrderPayInterface.cancel(orderid);
                        }
                        CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the dialog and reports a cancel, just like backing out
                // of the picker.
                roundCornerDialog.dismiss();
                if (getOrderPayInterface != null){
                    getOrderPayInterface.cancel(orderid);
                }
            }
        });
    }
}
