/*
 * Loads the feed list from the server once per instance and keeps it in
 * siLiaoZhongLeiDataArrayList. The list then goes one of two ways: to a GetSiLiaoInterface
 * listener, or into a ContentPicker whose choice fills a TextView and is reported to a
 * SelectInterface listener. Both public entry points send the same Retrofit request, but only
 * while the cache is null. After the first successful parse, every later call reuses that list
 * without touching the network. Results arrive asynchronously through Retrofit callbacks, and
 * siLiaoInterface is called without a null check, so it must be set before data can be delivered.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.SiLiaoYuanLiaoData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetSiLiaoYuanLiaoUtil {
    /**
     * Null until a response with ret 200 is parsed. It is shared by both entry points and by the
     * picker callback, which reads it by the picker's chosen position.
     */
    private ArrayList<SiLiaoYuanLiaoData> siLiaoZhongLeiDataArrayList;

    private GetSiLiaoInterface siLiaoInterface;

    /**
     * Must be called before getSiLiaoYuanLiao produces data, because both delivery paths invoke
     * this listener directly.
     */
    public void setSiLiaoInterface(GetSiLiaoInterface siLiaoInterface) {
        this.siLiaoInterface = siLiaoInterface;
    }

    /**
     * Hands the feed list to siLiaoInterface, fetching it first when nothing is cached. After a
     * fresh fetch, an empty list produces a toast instead of a callback. A cached list, even an
     * empty one, goes straight to the listener.
     */
    public void getSiLiaoYuanLiao(final Context context) {
        if (siLiaoZhongLeiDataArrayList == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.farm-service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofit.create(HttpInterface.class)
                    .getSiLiaoZhongLei(
                            "App.Production.GetFoddersList",
                            CommonUtils.getYangZhiHuUserID(context))
                    .enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            // A null body means there is no usable success payload. The response
                            // message is shown and the cache stays null, so the next call sends
                            // the request again.
                            if (response.body() == null) {
                                CommonUtils.showToast(context, response.message(), 0);
                                return;
                            }
                            // ret is the status code inside the body, and only 200 counts as
                            // success. Any other value shows the body's msg.
                            if (response.body().ret == 200) {
                                // The TypeToken captures the generic list type, so Gson can build
                                // an ArrayList of SiLiaoYuanLiaoData from the raw items JSON.
                                Type type = new TypeToken<ArrayList<SiLiaoYuanLiaoData>>() {
                                }.getType();
                                // Assigning here fills the cache even when the list turns out
                                // empty, so later calls skip the request.
                                siLiaoZhongLeiDataArrayList = new Gson()
                                        .fromJson(
                                                response.body().data.items,
                                                type
                                        );
                                if (siLiaoZhongLeiDataArrayList.size() == 0) {
                                    CommonUtils.showToast(context, context.getString(R.string.no_siliao), 0);
                                } else {
                                    siLiaoInterface.getSiLiaoData(siLiaoZhongLeiDataArrayList);
                                }
                            } else {
                                CommonUtils.showToast(context, response.body().msg, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            // Transport or conversion failures show the throwable's text and leave
                            // the cache null.
                            CommonUtils.showToast(context, t.toString(), 0);
                        }
                    });
        } else {
            siLiaoInterface.getSiLiaoData(siLiaoZhongLeiDataArrayList);
        }
    }

    //选择饲料后回调的结果
    private SelectInterface selectInterface;

    public void setSelectInterface(SelectInterface selectInterface) {
        this.selectInterface = selectInterface;
    }

    /**
     * Picker labels, where position i holds the foddername of cache entry i. The list is cleared
     * and rebuilt before each dialog.
     */
    private ArrayList<String> siliao_spinners = new ArrayList<>();

    /**
     * Shows a picker of feed names bound to textView, fetching the list first when the cache is
     * null. Unlike getSiLiaoYuanLiao, an empty list yields a toast here whether it was just
     * fetched or cached.
     */
    public void showSiLiaoYuanLiaoDialog(final Context context, final TextView textView) {
        if (siLiaoZhongLeiDataArrayList == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.farm-service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofit.create(HttpInterface.class)
                    .getSiLiaoZhongLei(
                            "App.Production.GetFoddersList",
                            CommonUtils.getYangZhiHuUserID(context))
                    .enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            if (response.body() == null) {
                                CommonUtils.showToast(context, response.message(), 0);
                                return;
                            }
                            if (response.body().ret == 200) {
                                Type type = new TypeToken<ArrayList<SiLiaoYuanLiaoData>>() {
                                }.getType();
                                siLiaoZhongLeiDataArrayList = new Gson()
                                        .fromJson(
                                                response.body().data.items,
                                                type
                                        );
                                // Cleared before refilling so that names from an earlier call are
                                // not appended twice.
                                siliao_spinners.clear();
                                if (siLiaoZhongLeiDataArrayList.size() == 0) {
                                    CommonUtils.showToast(context, context.getString(R.string.no_siliao), 0);
                                } else {
                                    // For items [A, B] this builds [A.foddername, B.foddername],
                                    // so picker index 1 maps back to B in the cache.
                                    for (int i = 0; i < siLiaoZhongLeiDataArrayList.size(); i++) {
                                        siliao_spinners.add(siLiaoZhongLeiDataArrayList.get(i).foddername);
                                    }
                                    showSiLiaoDialog(context, siliao_spinners, textView);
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
            // With a cached list, the names are rebuilt from it so they stay index-aligned.
            siliao_spinners.clear();
            for (int i = 0; i < siLiaoZhongLeiDataArrayList.size(); i++) {
                siliao_spinners.add(siLiaoZhongLeiDataArrayList.get(i).foddername);
            }
            if (siliao_spinners.size() == 0) {
                CommonUtils.showToast(context, context.getString(R.string.no_siliao), 0);
            } else {
                showSiLiaoDialog(context, siliao_spinners, textView);
            }
        }
    }

    /**
     * Opens a cancelable picker. A selection sets the chosen name as the TextView's text and the
     * matching data object as its tag, then notifies selectInterface if one is set.
     */
    private void showSiLiaoDialog(Context context, final ArrayList<String> spinners, final TextView textView) {
        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int index) {
                textView.setText(spinners.get(index));
                // The tag carries the whole data object so callers can read more than the
                // displayed name. This depends on the spinners list and the cache sharing the same
                // indexes.
                textView.setTag(siLiaoZhongLeiDataArrayList.get(index));
                if (selectInterface != null) {
                    selectInterface.selectSiLiao(siLiaoZhongLeiDataArrayList.get(index));
                }
            }
        };
        ContentPicker picker = new ContentPicker(context, callback, spinners);
        picker.setCancelable(true);
        picker.show();
    }

    /**
     * Receives the complete cached or freshly parsed feed list.
     */
    public interface GetSiLiaoInterface {
        void getSiLiaoData(ArrayList<SiLiaoYuanLiaoData> siLiaoYuanLiaoDataList);
    }

    /**
     * Receives the single item picked in the dialog.
     */
    public interface SelectInterface {
        void selectSiLiao(SiLiaoYuanLiaoData siLiaoYuanLiaoData);
    }
}
