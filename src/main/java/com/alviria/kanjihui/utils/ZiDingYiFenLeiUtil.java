/*
 * Sends one add-category request per addFenLei call, through a Retrofit client built for that
 * call. The user id is taken from CommonUtils. The reply arrives asynchronously: a success goes to
 * the listener set with setAddZiDingYiFenLeiInterface, and every other outcome is shown as a
 * toast.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;

import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.http_interface.HttpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Adds a custom finance category (自定义分类) for the farmer; type 1 income, 2 expense.
 */
public class ZiDingYiFenLeiUtil {
    /**
     * Optional; while it is null a success passes silently.
     */
    private AddZiDingYiFenLeiInterface addZiDingYiFenLeiInterface;

    public void setAddZiDingYiFenLeiInterface(AddZiDingYiFenLeiInterface addZiDingYiFenLeiInterface) {
        this.addZiDingYiFenLeiInterface = addZiDingYiFenLeiInterface;
    }

    /**
     * catename and type go into the request unchanged. context is used for the user id and for the
     * toasts, so it must still be valid when the callback runs.
     */
    public void addFenLei(final Context context, String catename, int type) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.addZiDingYiFenLei("App.Finance.AddCategory",
                CommonUtils.getYangZhiHuUserID(context), catename, type);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Retrofit leaves the body null for non-2xx replies, so the toast shows the HTTP
                // code and message instead.
                if (response.body() == null) {
                    CommonUtils.showToast(context, response.code() + " " + response.message(), 0);
                    return;
                }
                // There are two status levels: ret 200 means the API call itself went through, and
                // data.code 1 means the category was added. Each failing level toasts its own msg.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        if (addZiDingYiFenLeiInterface != null) {
                            addZiDingYiFenLeiInterface.addSuccess();
                        }
                    } else {
                        CommonUtils.showToast(context, response.body().data.msg, 0);
                    }
                } else {
                    CommonUtils.showToast(context, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network and conversion errors end up here, not in onResponse.
                CommonUtils.showToast(context, t.toString(), 0);
            }
        });
    }

    public interface AddZiDingYiFenLeiInterface {
        void addSuccess();
    }
}
