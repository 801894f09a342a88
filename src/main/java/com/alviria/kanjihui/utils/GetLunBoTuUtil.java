/*
 * Requests the banner list from the server on every call, stores the parsed list, and passes it to
 * the registered listener. Each response overwrites the stored list, and nothing is reused between
 * calls. Failures appear only as toasts, and the listener is not told about them.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.LunBoTuData;
import com.alviria.kanjihui.http_interface.HttpInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 *说明：获取轮播图数据
*/
public class GetLunBoTuUtil {
    /**
     * Holds the list from the most recent ret == 200 response. It is replaced on each successful
     * call.
     */
    private ArrayList<LunBoTuData> lunBoTuDataArrayList;
    /**
     * 获取轮播图数据
     * @param context
     */
    public  void  getLunBoTuDataArrayList(final Context context){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getLunBoTuDatas("App.Sysset.GetAdvs", CommonUtils.getYangZhiHuUserID(context));
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() == null) {
                    // When there is no body, both the HTTP status code and its message are shown.
                    CommonUtils.showToast(context, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<LunBoTuData>>(){}.getType();
                    lunBoTuDataArrayList = new Gson().fromJson(response.body().data.items, type);
                    // If no listener has been set by the time the response arrives, the parsed
                    // list is kept in the field but not delivered.
                    if (getLunBoTuInterface != null){
                        getLunBoTuInterface.getLunBoTuData(lunBoTuDataArrayList);
                    }

                } else {
                    CommonUtils.showToast(context, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(context,t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }

    public interface GetLunBoTuInterface{
        void getLunBoTuData(ArrayList<LunBoTuData> arrayList);
    }
    /**
     * Should be set before getLunBoTuDataArrayList is called, since it is read inside the
     * asynchronous response.
     */
    public GetLunBoTuInterface getLunBoTuInterface;

    public void setLunBoTuInterface(GetLunBoTuInterface getLunBoTuInterface) {
        this.getLunBoTuInterface = getLunBoTuInterface;
    }
}
