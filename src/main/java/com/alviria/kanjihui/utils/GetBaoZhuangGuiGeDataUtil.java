/*
 * Loads the pack option list from the server's "App.Production.GetPackOptionList" method with
 * fixed arguments, and hands a chosen GuiGeData to the registered listener. The list is fetched
 * once and cached in guiGeDataArrayList, and later calls reuse it without a request.
 * showGuiGeDialog lets the user pick from the cached entries' total labels in a ContentPicker.
 * getGuiGeData instead picks the first entry itself. The listener must be set before either call,
 * since both invoke it without a null check.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.GuiGeData;
import com.alviria.kanjihui.databean.HttpDataBean;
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

public class GetBaoZhuangGuiGeDataUtil {
    /**
     * Filled only from a fetch that returns ret 200; while it is null or empty, each call makes a
     * new request.
     */
    private SelectGuiGeInterface selectGuiGeInterface;
    private ArrayList<GuiGeData> guiGeDataArrayList;
    /**
     * Labels shown in the picker, kept in the same order as guiGeDataArrayList so a picked index
     * maps straight back to its entry.
     */
    private ArrayList<String> guige_spinners = new ArrayList<>();

    public void setSelectGuiGeInterface(SelectGuiGeInterface selectGuiGeInterface) {
        this.selectGuiGeInterface = selectGuiGeInterface;
    }

    public void showGuiGeDialog(final Context context) {
        if (guiGeDataArrayList == null || guiGeDataArrayList.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpDataBean> call = httpInterface.getBaoZhuangGuiGe("App.Production.GetPackOptionList",
                    CommonUtils.getYangZhiHuUserID(context),
                    "1",
                    1,
                    100
            );
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() == null) {
                        // A null body (HTTP error or unparseable reply) shows the HTTP status
                        // message and leaves the cache as it was.
                        CommonUtils.showToast(context, response.message(), 0);
                        return;
                    }
                    if (response.body().ret == 200) {
                        // The TypeToken keeps the generic ArrayList<GuiGeData> type, so Gson
                        // builds GuiGeData objects from data.items rather than plain maps.
                        Type type = new TypeToken<ArrayList<GuiGeData>>() {
                        }.getType();
                        guiGeDataArrayList = new Gson()
                                .fromJson(response.body().data.items, type);
                        if (guiGeDataArrayList != null && guiGeDataArrayList.size() != 0) {
                            // Cleared first so a repeated fetch does not append the labels twice.
                            guige_spinners.clear();
                            for (int i = 0; i < guiGeDataArrayList.size(); i++) {
                                guige_spinners.add(guiGeDataArrayList.get(i).total);
                            }
                            showMemuDialog(context, guige_spinners);
                        } else//系统还没有录入包装规格
                        {
                            // A null or empty list shows a one-button notice instead of the picker
                            // and leaves the cache empty, so the next call fetches again.
                            View tipsView = View.inflate(context, R.layout.dialog_one_btn, null);
                            final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, tipsView, R.style.RoundCornerDialog);
                            roundCornerDialog.show();
                            roundCornerDialog.setCanceledOnTouchOutside(false);
                            // Consumes non-repeated Back key events; together with the disabled
                            // outside touch, this leaves the confirm button as the way to close
                            // the notice.
                            roundCornerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            TextView tip_msg = (TextView) (tipsView.findViewById(R.id.tv_message));
                            final TextView tv_confirm = (TextView) (tipsView.findViewById(R.id.tv_logout_confirm));
                            tip_msg.setText("系统还没有录入包装规格");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    roundCornerDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // A ret other than 200 shows the server's msg and leaves the cache
                        // untouched.
                        CommonUtils.showToast(context, response.body().msg, 0);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    // Failures leave the cache empty, so the next call retries the request.
                    CommonUtils.showToast(context, t.toString(), 0);
                }
            });
        } else {
            // Cache hit: labels are rebuilt only if the label list is empty, then the picker opens
            // at once without a request.
            if (guige_spinners == null || guige_spinners.size() == 0) {
                for (int i = 0; i < guiGeDataArrayList.size(); i++) {
                    guige_spinners.add(guiGeDataArrayList.get(i).total);
                }
            }
            showMemuDialog(context, guige_spinners);
        }
    }

    /**
     * The picked index is looked up in guiGeDataArrayList, which relies on menus holding that
     * list's labels in the same order.
     */
    private void showMemuDialog(Context context, final ArrayList<String> menus) {
        ContentPicker.Callback cb = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int selectId) {
                selectGuiGeInterface.selectGuiGeData(guiGeDataArrayList.get(selectId));
            }
        };
        ContentPicker picker = new ContentPicker(context, cb, menus);
        picker.setCancelable(true);
        picker.show();
    }

    /**
     * Same request and cache as showGuiGeDialog, but with no picker: the first option goes
     * straight to the listener. If the fetch returns no options, nothing is reported and no notice
     * is shown.
     */
    public void getGuiGeData(final Context context) {
        if (guiGeDataArrayList == null || guiGeDataArrayList.size() == 0) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpDataBean> call = httpInterface.getBaoZhuangGuiGe("App.Production.GetPackOptionList",
                    CommonUtils.getYangZhiHuUserID(context),
                    "1",
                    1,
                    100
            );
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), 0);
                        return;
                    }
                    if (response.body().ret == 200) {
                        Type type = new TypeToken<ArrayList<GuiGeData>>() {
                        }.getType();
                        guiGeDataArrayList = new Gson()
                                .fromJson(response.body().data.items, type);
                        if (guiGeDataArrayList != null && guiGeDataArrayList.size() != 0) {
                            selectGuiGeInterface.selectGuiGeData(guiGeDataArrayList.get(0));
                        }
                    } else {
                        CommonUtils.showToast(context, response.body().msg, 0);
                    }
                }

                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable t) {
                    CommonUtils.showToast(context, t.toString(), 0);
                }
            });
        } else {
            // The cached list is non-empty on this branch, so index 0 exists.
            selectGuiGeInterface.selectGuiGeData(guiGeDataArrayList.get(0));
        }
    }

    public interface SelectGuiGeInterface {
        void selectGuiGeData(GuiGeData guiGeData);
    }
}
