/*
 * Fetches the category list for a given kind from "App.Finance.GetCategoryList" and delivers it to
 * the registered listener as one list. The common items come first, followed by the diy items. The
 * result is cached after the first success and returned at once on later calls until setEmptyData
 * drops it. The cache ignores kind, so a call with a different kind still gets the cached list.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;

import com.alviria.kanjihui.databean.CaiWuFenLeiData;
import com.alviria.kanjihui.databean.HttpCaiWuDataBean1;
import com.alviria.kanjihui.http_interface.HttpInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetCaiWuShouRuFenLeiUtil {
    public GetCaiWuShouRuDataInterface getCaiWuShouRuDataInterface;
    /**
     * null means not yet loaded or cleared; a non-null list, even an empty one, is served from the
     * cache.
     */
    private ArrayList<CaiWuFenLeiData> caiWuFenLeiDataArrayList;
    public void setGetCaiWuShouRuDataInterface(GetCaiWuShouRuDataInterface getCaiWuShouRuDataInterface)
    {
        this.getCaiWuShouRuDataInterface = getCaiWuShouRuDataInterface;
    }

    //清空数据
    public void setEmptyData()
    {
        if (caiWuFenLeiDataArrayList!=null)
        {
            caiWuFenLeiDataArrayList.clear();
        }
        // Set back to null so the next call fetches again. Clearing first also empties any list a
        // listener still holds, since the same list object is passed out.
        caiWuFenLeiDataArrayList = null;
    }

    public void getCaiWuShouRuFenLeiDataArrayList(final Context context,int kind)
    {
        if (caiWuFenLeiDataArrayList==null)
        {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            HttpInterface httpInterface = retrofit.create(HttpInterface.class);
            Call<HttpCaiWuDataBean1> call = httpInterface.getCaiWuFenLei("App.Finance.GetCategoryList",
                    CommonUtils.getYangZhiHuUserID(context),
                    kind
            );
            call.enqueue(new Callback<HttpCaiWuDataBean1>() {
                @Override
                public void onResponse(Call<HttpCaiWuDataBean1> call, Response<HttpCaiWuDataBean1> response) {
                    if (response.body() == null)
                    {
                        CommonUtils.showToast(context,response.message(),0);
                        return;
                    }
                    if (response.body().ret==200)
                    {
                        // Common entries are placed before diy ones, so listeners see them in that
                        // order.
                        caiWuFenLeiDataArrayList = new ArrayList<>();
                        caiWuFenLeiDataArrayList.addAll(response.body().data.items.common);
                        caiWuFenLeiDataArrayList.addAll(response.body().data.items.diy);

                        if (caiWuFenLeiDataArrayList!=null)
                        {
                            getCaiWuShouRuDataInterface.getCaiWuShouRuData(caiWuFenLeiDataArrayList);
                        }
                    }else
                    {
                        // A reply with ret other than 200 leaves the cache null, so the next call
                        // retries.
                        CommonUtils.showToast(context,response.body().msg,0);
                    }
                }

                @Override
                public void onFailure(Call<HttpCaiWuDataBean1> call, Throwable t) {
                    CommonUtils.showToast(context,t.toString(),0);
                }
            });
        }else
        {
            if (caiWuFenLeiDataArrayList!=null)
            {
                getCaiWuShouRuDataInterface.getCaiWuShouRuData(caiWuFenLeiDataArrayList);
            }
        }
    }

    public interface GetCaiWuShouRuDataInterface
    {
        void getCaiWuShouRuData(ArrayList<CaiWuFenLeiData> items);
    }
}
