/*
 * Loads a list of category entries from the server once and keeps both the entries and their
 * catename strings for later calls. On each call it shows a ContentPicker with those names. A
 * selection writes the name into the given TextView and stores the matching entry in the view's
 * tag. Later calls reuse the cached lists without another request.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HangQingZhongLeiData;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 *说明：获取行情中类信息
*/
public class GetHangQingZhongLeiUtil {

    /**
     * Stays null until a response with ret == 200 arrives, and is used as the "already loaded"
     * marker. A failed or non-200 response leaves it null, so the next call sends the request
     * again.
     */
    private ArrayList<HangQingZhongLeiData> hangqingZhongLeiDataArrayList;
    /**
     * Display names kept in the same order and at the same indexes as the cached entries.
     */
    private ArrayList<String> hangqing_spinners = new ArrayList<>();

    public void showhangqingYuanLiaoDialog(final Context context, final TextView textView) {
        // The request is sent only on the first call, or on a later call if earlier attempts did
        // not succeed.
        if (hangqingZhongLeiDataArrayList == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpDataBean> call = httpInterface.getHangQingZhongLei("App.Market.GetCateList", CommonUtils.getYangZhiHuUserID(context));

            call.enqueue(new Callback<HttpDataBean>() {
                @Override
                public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                    if (response.body() == null) {
                        CommonUtils.showToast(context, response.message(), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (response.body().ret == 200) {
                        Type type = new TypeToken<ArrayList<HangQingZhongLeiData>>() {
                        }.getType();
                        hangqingZhongLeiDataArrayList = new Gson().fromJson(response.body().data.items, type);
                        // The names are cleared before refilling, so they always mirror the newly
                        // parsed list.
                        hangqing_spinners.clear();
                        // An empty result still counts as loaded. Later calls take the cached
                        // branch and show the same toast without asking the server again.
                        if (hangqingZhongLeiDataArrayList.size() == 0) {
                            CommonUtils.showToast(context, context.getString(R.string.no_hangqing), Toast.LENGTH_SHORT);

                        } else {
                            for (int i = 0; i < hangqingZhongLeiDataArrayList.size(); i++) {
                                hangqing_spinners.add(hangqingZhongLeiDataArrayList.get(i).catename);
                            }
                            showhangqingDialog(context, hangqing_spinners, textView);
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
            if (hangqing_spinners.size() == 0) {
                CommonUtils.showToast(context, context.getString(R.string.no_hangqing), Toast.LENGTH_SHORT);

            } else {
                showhangqingDialog(context, hangqing_spinners, textView);
            }
        }
    }

    /**
     * 显示行情中类的时候
     */
    private void showhangqingDialog(final Context context, final ArrayList<String> spinners, final TextView textView) {

        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int position) {
                textView.setText(spinners.get(position));
                // The tag holds the entry at the same index as the displayed name. This relies on
                // the two lists being aligned index for index.
                textView.setTag(hangqingZhongLeiDataArrayList.get(position));
            }
        };
        final ContentPicker contentPicker = new ContentPicker(context, callback, spinners);
        contentPicker.setCancelable(true);
        contentPicker.show();
    }
}
