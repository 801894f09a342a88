/*
 * Fetches a list of GuiGeData items from the backend, caches it, and passes it on either as the
 * whole list or as one item picked in a dialog. Both public methods share guiGeDataArrayList as
 * the cache and send a Retrofit request only while it is null or empty. Results go to
 * SelectGuiGeInterface, which must be set first because the callbacks call it without a null
 * check. An empty server list shows a blocking notice dialog instead, and error replies or
 * failures only show a toast.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetBaoGuiGeDataUtil {

    /**
     * Set only by a reply with ret 200; it stays null until then, and an empty reply leaves it
     * empty, so the next call fetches again.
     */
    private ArrayList<GuiGeData> guiGeDataArrayList;
    /**
     * Picker labels, one per cached item in the same order, so a picker index maps straight back
     * into the cache.
     */
    private ArrayList<String> guige_spinners = new ArrayList<>();
    private SelectGuiGeInterface selectGuiGeInterface;

    public void setSelectGuiGeInterface(SelectGuiGeInterface selectGuiGeInterface) {
        this.selectGuiGeInterface = selectGuiGeInterface;
    }

    /**
     * Delivers the list to getGuiGeDatas: synchronously from the cache when it has items,
     * otherwise after the request returns. Nothing is delivered on an error, a failure or an empty
     * list.
     */
    public void getGuiGeData(Context context) {
        if(guiGeDataArrayList == null || guiGeDataArrayList.size() == 0){
            String url = "https://api.example/";
            // A new Retrofit client is built on every fetch; the Gson converter parses the reply
            // into HttpDataBean.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface http = retrofit.create(HttpInterface.class);
            // Names the server method by string and passes the user ID from CommonUtils. Two calls
            // made before the first reply both send requests, and the later reply overwrites the
            // cache.
            retrofit2.Call<HttpDataBean> call = http.getBaoZhuangGuiGe("App.Base.GetPackOption", CommonUtils.getGuanLiYuanUserID(context));
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    // Retrofit leaves body() null for a non-2xx status, so the toast shows the
                    // HTTP status message.
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                        return;
                    }
                    // ret is the status inside the body; any value other than 200 shows the
                    // server's msg instead.
                    if (response.body().ret == 200) {
                        // TypeToken keeps the generic element type that erasure would drop, so
                        // Gson builds GuiGeData objects.
                        Type type = new TypeToken<ArrayList<GuiGeData>>() {
                        }.getType();
                        guiGeDataArrayList = new Gson().fromJson(response.body().data.items, type);
                        // With no items, a notice dialog is shown and the callback is skipped.
                        if (guiGeDataArrayList == null||guiGeDataArrayList.size()==0) {
                            View noticeDialogView = View.inflate(context, R.layout.dialog_one_btn, null);
                            //载入dialog布局文件
                            RoundCornerDialog oneBtnTipDialog = new RoundCornerDialog(context, 0, 0, noticeDialogView, R.style.RoundCornerDialog);
                            oneBtnTipDialog.show();
                            // Outside taps are ignored and the key listener below consumes back
                            // presses, so only the confirm button closes the dialog.
                            oneBtnTipDialog.setCanceledOnTouchOutside(false);
                            oneBtnTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Returning true consumes a non-repeated back key event, so it
                                    // does not cancel the dialog.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            TextView tv_message = noticeDialogView.findViewById(R.id.tv_message);
                            TextView tv_logout_confirm = noticeDialogView.findViewById(R.id.tv_logout_confirm);
                            tv_message.setText("系统还没有录入包装规格");
                            tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    oneBtnTipDialog.dismiss();
                                }
                            });
                        }else{
                            selectGuiGeInterface.getGuiGeDatas(guiGeDataArrayList);
                        }
                    } else {
                        CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable throwable) {
                    CommonUtils.showToast(context, throwable.toString(), Toast.LENGTH_SHORT);
                }
            });
        }else{
            // On a cache hit the callback runs before this method returns.
            selectGuiGeInterface.getGuiGeDatas(guiGeDataArrayList);
        }
    }

    /**
     * Runs the same fetch as getGuiGeData, but on success it builds labels from each item's total
     * and opens the picker instead of delivering the list.
     */
    public void showGuiGeDialog(Context context) {
        if(guiGeDataArrayList==null||guiGeDataArrayList.size()==0){
            String url = "https://api.example/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface http = retrofit.create(HttpInterface.class);
            retrofit2.Call<HttpDataBean> call = http.getBaoZhuangGuiGe("App.Base.GetPackOption", CommonUtils.getGuanLiYuanUserID(context));
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(),Toast.LENGTH_SHORT);
                        return;
                    }
                    if (response.body().ret == 200) {
                        Type type = new TypeToken<ArrayList<GuiGeData>>() {
                        }.getType();
                        guiGeDataArrayList = new Gson().fromJson(response.body().data.items, type);
                        if (guiGeDataArrayList == null||guiGeDataArrayList.size()==0) {
                            View noticeDialogView = View.inflate(context, R.layout.dialog_one_btn, null);
                            //载入dialog布局文件
                            RoundCornerDialog oneBtnTipDialog = new RoundCornerDialog(context, 0, 0, noticeDialogView, R.style.RoundCornerDialog);
                            oneBtnTipDialog.show();
                            oneBtnTipDialog.setCanceledOnTouchOutside(false);
                            oneBtnTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            TextView tv_message = noticeDialogView.findViewById(R.id.tv_message);
                            TextView tv_logout_confirm = noticeDialogView.findViewById(R.id.tv_logout_confirm);
                            tv_message.setText("系统还没有录入包装规格");
                            tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    oneBtnTipDialog.dismiss();
                                }
                            });
                        }else{
                            // Clearing first keeps labels aligned with the new list: 3 items give
                            // labels 0 to 2, matching cache positions 0 to 2.
                            guige_spinners.clear();
                            for(int i = 0;i<guiGeDataArrayList.size();i++){
                                guige_spinners.add(guiGeDataArrayList.get(i).total);
                            }
                            showMemuDialog(context,guige_spinners);
                        }
                    }else{
                        CommonUtils.showToast(context, response.body().msg,Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void onFailure(Call<HttpDataBean> call, Throwable throwable) {
                    CommonUtils.showToast(context, throwable.toString(), Toast.LENGTH_SHORT);
                }
            });
        }else{
            //显示dialog
            if (guige_spinners == null||guige_spinners.size()==0){
                // Labels are rebuilt only when empty, which covers a cache first filled by
                // getGuiGeData, since that method never adds labels.
                for(int i = 0;i<guiGeDataArrayList.size();i++){
                    guige_spinners.add(guiGeDataArrayList.get(i).total);
                }
            }
            showMemuDialog(context,guige_spinners);
        }
    }


    /**
     * Shows a cancelable picker over the labels. Choosing index i passes
     * guiGeDataArrayList.get(i), which relies on name and the cache having the same order.
     */
    private void showMemuDialog(Context context, ArrayList<String> name) {
        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int index) {
                selectGuiGeInterface.selectGuiGeData(guiGeDataArrayList.get(index));
            }
        };
        ContentPicker contentPicker = new ContentPicker(context, callback, name);
        contentPicker.setCancelable(true);
        contentPicker.show();
    }


    /**
     * selectGuiGeData receives a picked item; getGuiGeDatas receives the whole list from
     * getGuiGeData.
     */
    public interface SelectGuiGeInterface{
        void selectGuiGeData(GuiGeData data);
        void getGuiGeDatas(ArrayList<GuiGeData> guiGeDataArrayList);
    };


}
