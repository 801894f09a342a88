/*
 * getPelriLiaData builds a Retrofit client on each call and asks the App.Member.GetSubordinates
 * service with the id from CommonUtils.getGuanLiYuanUserID. The reply arrives asynchronously. On a
 * successful reply, data.items is parsed by Gson into PelriLiaData and passed to the registered
 * SelectPelriLiaInterface, and failures become toasts. The interface has to be set before the
 * reply arrives, or the list goes nowhere.
 */
package com.pelrilia.zhushou.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.PelriLiaData;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the salespeople under the logged-in manager (下属业务员).
 */
public class GetXiaShuPelriLiaDataUtil {

    private SelectPelriLiaInterface selectPelriLiaInterface;

    public void setSelectPelriLiaInterface(SelectPelriLiaInterface selectPelriLiaInterface) {
        this.selectPelriLiaInterface = selectPelriLiaInterface;
    }

    /**
     * On ret 200 hands the list (empty when the server has none) to getPelriLiaData; otherwise
     * toasts the message.
     */
    public void getPelriLiaData(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonUtils.BASE_PELRILIA_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getPelriLia("App.Member.GetSubordinates", CommonUtils.getGuanLiYuanUserID(context));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Retrofit gives a null body for a non-success HTTP status or a reply with no
                // content, so the HTTP status message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(context, response.message(), 0);
                    return;
                }
                // ret is the server's own status code inside the body, separate from the HTTP
                // status.
                if (response.body().ret == 200) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // ArrayList<PelriLiaData> for Gson, which a plain class literal would lose.
                    Type listType = new TypeToken<ArrayList<PelriLiaData>>() {
                    }.getType();
                    ArrayList<PelriLiaData> list = new Gson().fromJson(response.body().data.items, listType);
                    // Gson yields null for a JSON null, so an empty list is handed on and
                    // receivers never get null.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (selectPelriLiaInterface != null) {
                        selectPelriLiaInterface.getPelriLiaData(list);
                    }
                } else {
                    CommonUtils.showToast(context, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network errors and failures to convert the reply land here and are toasted as
                // the throwable's text.
                CommonUtils.showToast(context, t.toString(), 0);
            }
        });
    }

    public interface SelectPelriLiaInterface {
        void getPelriLiaData(ArrayList<PelriLiaData> pelriLiaDataArrayList);

        void selectPelriLiaData(PelriLiaData selectPelriLiaData);
    }
}
