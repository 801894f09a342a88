/*
 * Fetches a list of JiMiaoNoCompanyData from the backend, caches it, and shows a picker of brand
 * names; the chosen entry goes to SelectJiMiaoInterface. showJiMiaoDialog sends a request only
 * while the cache is null or empty; otherwise it reuses the cache and its labels. An empty server
 * list shows a blocking notice dialog, and error replies or failures show a toast.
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
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.JiMiaoNoCompanyData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetJiMiaoDataNoCompanyUtil {

    /**
     * Starts as an empty list, so the first showJiMiaoDialog sends a request; the parsed reply
     * replaces it.
     */
    private List<JiMiaoNoCompanyData> jiMiaoNoCompanyDataArrayList = new ArrayList<>();
    /**
     * Picker labels in cache order; a picker index is used directly as a cache index.
     */
    private ArrayList<String> jimiao_spinners = new ArrayList<>();
    /**
     * Must be set before an item is picked, since it is called without a null check.
     */
    private SelectJiMiaoInterface selectJiMiaoInterface;
    private Context mContext;

    public void setSelectJiMiaoInterface(SelectJiMiaoInterface selectJiMiaoInterface) {
        this.selectJiMiaoInterface = selectJiMiaoInterface;
    }

    /**
     * Opens the picker, first sending a request when nothing is cached. Two calls before the first
     * reply both send requests.
     */
    public void showJiMiaoDialog(Context context) {
        mContext = context;
        if (jiMiaoNoCompanyDataArrayList == null || jiMiaoNoCompanyDataArrayList.size() == 0) {
            String url = "https://api.example/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface http = retrofit.create(HttpInterface.class);
            // A new client is built for each request, which names the server method by string and
            // passes the user ID from CommonUtils.
            retrofit2.Call<HttpDataBean> call = http.getjimiaonocompany("App.Base.GetChickenBrands", CommonUtils.getGuanLiYuanUserID(context));
            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    // A null body means a non-2xx status, so the toast shows the HTTP message.
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only ret 200 counts as success; otherwise the server's msg is shown.
                    if (response.body().ret == 200) {
                        Type type = new TypeToken<ArrayList<JiMiaoNoCompanyData>>() {
                        }.getType();
                        // TypeToken keeps the element type so that Gson builds JiMiaoNoCompanyData
                        // objects.
                        jiMiaoNoCompanyDataArrayList = new Gson().fromJson(response.body().data.items, type);
                        // With no items, a notice dialog is shown and no picker opens; the next
                        // call fetches again.
                        if (jiMiaoNoCompanyDataArrayList == null||jiMiaoNoCompanyDataArrayList.size()==0) {
                            View noticeDialogView = View.inflate(context, R.layout.dialog_one_btn, null);
                            //载入dialog布局文件
                            RoundCornerDialog oneBtnTipDialog = new RoundCornerDialog(context, 0, 0, noticeDialogView, R.style.RoundCornerDialog);
                            oneBtnTipDialog.show();
                            // Outside taps and non-repeated back presses are ignored, so only the
                            // confirm button dismisses it.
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
                            tv_message.setText("系统还没有录入鸡苗品种");
                            tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    oneBtnTipDialog.dismiss();
                                }
                            });
                        } else {
                            //显示dialog
                            if (jimiao_spinners == null||jimiao_spinners.size()==0) {
                                // Each label is the item's brandname. An existing label list is
                                // kept and not rebuilt, unlike in GetBaoGuiGeDataUtil.
                                for (int i = 0; i < jiMiaoNoCompanyDataArrayList.size(); i++) {
                                    jimiao_spinners.add(jiMiaoNoCompanyDataArrayList.get(i).brandname);
                                }
                            }
                            showMemuDialog(context, jimiao_spinners);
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
        } else {
            //显示dialog
            if (jimiao_spinners == null||jimiao_spinners.size()==0) {
                // The cached path builds labels the same way before showing the picker.
                for (int i = 0; i < jiMiaoNoCompanyDataArrayList.size(); i++) {
                    jimiao_spinners.add(jiMiaoNoCompanyDataArrayList.get(i).brandname);
                }
            }
            showMemuDialog(context, jimiao_spinners);
        }
    }

    /**
     * Choosing index i passes jiMiaoNoCompanyDataArrayList.get(i), so the labels and the cache
     * must share order and length.
     */
    private void showMemuDialog(Context context, ArrayList<String> name) {
        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int index) {
                selectJiMiaoInterface.selectJiMiaoNoCompanyData(jiMiaoNoCompanyDataArrayList.get(index));
            }
        };
        ContentPicker contentPicker = new ContentPicker(context, callback, name);
        contentPicker.setCancelable(true);
        contentPicker.show();
    }


    /**
     * Single callback that receives the picked item.
     */
    public interface SelectJiMiaoInterface {
        void selectJiMiaoNoCompanyData(JiMiaoNoCompanyData jiMiaoNoCompanyData);
    }

}
