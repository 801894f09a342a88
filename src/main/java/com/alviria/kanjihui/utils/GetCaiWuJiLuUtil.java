/*
 * Requests one page of records from the server's "App.Logs.GetFinanceList" method with the given
 * filters and passes the reply's data object to the registered listener. Nothing is cached, so
 * each call makes a fresh request. Errors reach the user only as toasts.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;

import com.alviria.kanjihui.databean.HttpCaiWuJiLuBean1;
import com.alviria.kanjihui.databean.HttpCaiWuJiLuBean2;
import com.alviria.kanjihui.http_interface.HttpInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetCaiWuJiLuUtil
{
    public GetCaiWuJiLuDataInterface getCaiWuJiLuDataInterface;
    public void setGetCaiWuJiLuDataInterface(GetCaiWuJiLuDataInterface getCaiWuJiLuDataInterface)
    {
        this.getCaiWuJiLuDataInterface = getCaiWuJiLuDataInterface;
    }

    /**
     * page is sent as given, followed by a fixed "10". The listener must be set beforehand,
     * because success calls it without a null check.
     */
    public void getCaiWuJiLuDataArrayList(final Context context,String logtype,String categoryid,String catetype,String starttime,String endtime,int page)
    {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpCaiWuJiLuBean1> call = httpInterface.getCaiWuJiLu("App.Logs.GetFinanceList",
                CommonUtils.getYangZhiHuUserID(context),
                logtype,
                categoryid,
                catetype,
                starttime,
                endtime,
                page,
                "10"
        );
        call.enqueue(new Callback<HttpCaiWuJiLuBean1>() {
            @Override
            public void onResponse(Call<HttpCaiWuJiLuBean1> call, Response<HttpCaiWuJiLuBean1> response) {
                if (response.body() == null)
                {
                    // Unlike the other helpers, the HTTP status code is shown in front of the
                    // message.
                    CommonUtils.showToast(context,response.code()+" "+response.message(),0);
                    return;
                }
                if (response.body().ret==200)
                {
                    // Only ret 200 reaches the listener, and the data object is passed on without
                    // being checked.
                    getCaiWuJiLuDataInterface.getCaiWuJiLuData(response.body().data);
                }else
                {
                    CommonUtils.showToast(context,response.body().msg,0);
                }
            }

            @Override
            public void onFailure(Call<HttpCaiWuJiLuBean1> call, Throwable t) {
                // Network and conversion failures show the throwable's toString text, and the
                // listener is not called.
                CommonUtils.showToast(context,t.toString(),0);
            }
        });
    }

    public interface GetCaiWuJiLuDataInterface
    {
        void getCaiWuJiLuData(HttpCaiWuJiLuBean2 datas);
    }
}
