/*
 * Loads the user's coop list once, either all coops or only those with a given status, and caches
 * it together with the coop names. In auto mode it hands the first coop to the listener's
 * autoRetureData without showing any UI. Otherwise it shows a ContentPicker, and a pick updates
 * the TextView and calls selectJiSheData. When the list is empty, a dialog offers to go to
 * ActivityXinJianJiShe and closes the current Activity. Once the list is cached, later calls
 * ignore both status and returnDataAuto and always take the dialog or picker path.
 */
package com.alviria.kanjihui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.ActivityXinJianJiShe;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.JiSheData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 *说明：获取鸡舍信息
*/
public class GetJiSheDataUtil {
    /**
     * Stays null until a response with ret == 200 arrives. Until then, every call asks the server
     * again.
     */
    private ArrayList<JiSheData> jiSheDataArrayList;
    /**
     * Coop names at the same indexes as the cached coops.
     */
    private ArrayList<String> jishe_spinners = new ArrayList<>();
    /**
     * Receives either the auto-returned first coop or the coop the user picked.
     */
    private SelectJiSheInterface selectJiSheInterface;

    public void setSelectJiSheInterface(SelectJiSheInterface selectJiSheInterface) {
        this.selectJiSheInterface = selectJiSheInterface;
    }

    public interface SelectJiSheInterface {

        void selectJiSheData(JiSheData jiSheData);
        void autoRetureData(JiSheData jiSheData);
    }

    /**
     * 显示鸡舍筛选框
     */
    public void ShowJiSheDialog(final Context context, final TextView textView, final String status, final boolean returnDataAuto) {
        if (jiSheDataArrayList == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpDataBean> call;
            // A null or empty status selects the unfiltered request. Any other value is sent as a
            // filter, with the same paging arguments in both cases.
            if (TextUtils.isEmpty(status)) {
                call = httpInterface.getAllJiShe("App.Chicken.GetCoopList", CommonUtils.getYangZhiHuUserID(context), 1, 200);
            } else {
                call = httpInterface.getStatusJiShe("App.Chicken.GetCoopList", CommonUtils.getYangZhiHuUserID(context), status, 1, 200);
            }
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (response.body().ret == 200) {
                        Type type = new TypeToken<ArrayList<JiSheData>>() {
                        }.getType();
                        jiSheDataArrayList = new Gson().fromJson(response.body().data.items, type);
                        jishe_spinners.clear();
                        // With an empty list in auto mode, nothing happens at all: there is no
                        // toast and no callback.
                        if (jiSheDataArrayList.size() == 0) {
                            if (!returnDataAuto){
                                View dialog_view = View.inflate(context, R.layout.dialog_two_btn, null);
                                final RoundCornerDialog dialog = new RoundCornerDialog(context, 0, 0, dialog_view, R.style.RoundCornerDialog);
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                                // Back-key events with a repeat count of zero are consumed, so
                                // only the two buttons close this dialog.
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
                                TextView tv_message = (TextView) dialog_view.findViewById(R.id.tv_message);
                                TextView tv_logout_confirm = (TextView) dialog_view.findViewById(R.id.tv_logout_confirm);
                                TextView tv_logout_cancel = (TextView) dialog_view.findViewById(R.id.tv_logout_cancel);
                                tv_message.setText("您现在还没有空闲的鸡舍，请先新建一个鸡舍！");
                                tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setClass(context, ActivityXinJianJiShe.class);
                                        // The context is cast to Activity so it can be finished
                                        // after the create-coop screen is started. This means it
                                        // must be an Activity here.
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    }
                                });
                                tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                });
                            }
                        } else {
                            // The name list is built in the same order as the parsed coops,
                            // keeping their indexes aligned.
                            for (int i = 0; i < jiSheDataArrayList.size(); i++) {
                                jishe_spinners.add(jiSheDataArrayList.get(i).name);
                            }
                            // Auto mode skips the picker and leaves the TextView unchanged. Only
                            // the first coop (index 0) is passed on.
                            if (returnDataAuto) {
                                if (jiSheDataArrayList != null && jiSheDataArrayList.size() > 0) {
                                    if (selectJiSheInterface != null){
                                        selectJiSheInterface.autoRetureData(jiSheDataArrayList.get(0));
                                    }
                                }
                            } else {
                                showJiSheDialog(context, jishe_spinners, textView);
                            }
                        }
                    } else {
                        CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    CommonUtils.showToast(context, t.toString(), Toast.LENGTH_SHORT);
                }
            });
        } else {
            // Cached path. Neither status nor returnDataAuto is consulted, so a cache loaded by
            // one filter is reused for any other.
            Log.e("water","jiSheDataArrayList is not null");
            // An empty cached list leads to the same create-coop prompt as a fresh empty response.
            if (jishe_spinners.size() == 0) {
                View dialog_view = View.inflate(context, R.layout.dialog_two_btn, null);
                final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, dialog_view, R.style.RoundCornerDialog);
                roundCornerDialog.show();
                roundCornerDialog.setCanceledOnTouchOutside(false);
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
                TextView tv_message = (TextView) dialog_view.findViewById(R.id.tv_message);
                TextView tv_logout_confirm = (TextView) dialog_view.findViewById(R.id.tv_logout_confirm);
                TextView tv_logout_cancel = (TextView) dialog_view.findViewById(R.id.tv_logout_cancel);
                tv_message.setText("您现在还没有空闲的鸡舍，请先新建一个鸡舍！");
                tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roundCornerDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityXinJianJiShe.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roundCornerDialog.dismiss();

                    }
                });
            } else {
                showJiSheDialog(context, jishe_spinners, textView);
            }
        }
    }


    /**
     * 显示鸡舍筛选的时候
     */
    private void showJiSheDialog(final Context context, final ArrayList<String> jishespinners, final TextView textView) {

        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int position) {
                textView.setText(jishespinners.get(position));
                // Calls the listener directly, so it must be set before the picker is shown. The
                // position indexes both lists in parallel.
                selectJiSheInterface.selectJiSheData(jiSheDataArrayList.get(position));
            }
        };
        final ContentPicker contentPicker = new ContentPicker(context, callback, jishespinners);
        contentPicker.setCancelable(true);
        contentPicker.show();
    }
}
