/*
 * Fetches the recipe category list on every call and shows the category names in a ContentPicker
 * bound to a TextView. Nothing is cached: the parsed list is passed straight to the dialog method,
 * and siliao_spinners holds the matching names by index. Picking an item whose type is "1" and
 * whose recipeid is "0" opens ActivityZiPeiYuHunLiao instead of filling the field. Any other pick
 * sets the name as text and the data object as tag.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.ActivityZiPeiYuHunLiao;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.SiLiaoZiPeiLiaoNameData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetSiLiaoZiPeiLiaoNameJiSheIdUtil {
    /**
     * Category names in the same order as the parsed list, rebuilt on each successful response.
     */
    private ArrayList<String> siliao_spinners = new ArrayList<>();

    /**
     * Sends the request asynchronously. Errors show a toast, while an empty success list shows
     * nothing at all.
     */
    public void ShowSiLiaoDialog(final Context context, final TextView textView) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(HttpInterface.class)
                .getZiPeiSiLiaoNameShengChanLuRu(
                        "App.Recipe.GetCateList",
                        CommonUtils.getYangZhiHuUserID(context)
                )
                .enqueue(new Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        if (response.body() == null) {
                            CommonUtils.showToast(context, response.message(), 0);
                            return;
                        }
                        // Only ret 200 counts as success; any other value shows the body's msg.
                        if (response.body().ret == 200) {
                            Type type = new TypeToken<ArrayList<SiLiaoZiPeiLiaoNameData>>() {
                            }.getType();
                            final ArrayList<SiLiaoZiPeiLiaoNameData> siLiaoAllDataArrayList = new Gson()
                                    .fromJson(
                                            response.body().data.items,
                                            type
                                    );
                            siliao_spinners.clear();
                            // An empty list skips the dialog with no toast.
                            if (siLiaoAllDataArrayList.size() != 0) {
                                for (int i = 0; i < siLiaoAllDataArrayList.size(); i++) {
                                    siliao_spinners.add(siLiaoAllDataArrayList.get(i).catename);
                                }
                                showSiLiaoDialog(context, siliao_spinners, textView, siLiaoAllDataArrayList);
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
    }

    /**
     * The full list is passed in so the callback can inspect the chosen item's type and recipeid,
     * not just its name.
     */
    private void showSiLiaoDialog(final Context context, final ArrayList<String> spinners, final TextView textView, final ArrayList<SiLiaoZiPeiLiaoNameData> siLiaoAllDataArrayList) {
        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int index) {
                SiLiaoZiPeiLiaoNameData siLiaoZiPeiLiaoNameData = siLiaoAllDataArrayList.get(index);
                // equals is called on type and recipeid, so both must be non-null in every item.
                // For example, type "1" with recipeid "0" launches the page and leaves textView
                // unchanged, whereas type "1" with recipeid "7" fills the field.
                if (siLiaoZiPeiLiaoNameData.type.equals("1")) {
                    if (siLiaoZiPeiLiaoNameData.recipeid.equals("0")) {      //配方编号为0时打开自配页面
                        Intent intent = new Intent(context, ActivityZiPeiYuHunLiao.class);
                        context.startActivity(intent);
                    } else {
                        // Both non-launch branches do the same thing: the name becomes the text
                        // and the data object becomes the tag.
                        textView.setText(spinners.get(index));
                        textView.setTag(siLiaoAllDataArrayList.get(index));
                    }
                } else {
                    textView.setText(spinners.get(index));
                    textView.setTag(siLiaoAllDataArrayList.get(index));
                }
            }
        };
        ContentPicker picker = new ContentPicker(context, callback, spinners);
        picker.setCancelable(true);
        picker.show();
    }
}
