/*
 * Sends one record to the server's "App.Finance.AddLog" service method through Retrofit and
 * reports the outcome. The registered listener hears only of full success, and every other result
 * is shown as a toast. The user id is read from saved preferences at call time. The request runs
 * asynchronously, so addSuccess arrives later, from the Retrofit callback.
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

public class AddCaiLuLogUtil {
    /**
     * Optional listener; when it is null, a successful save passes silently.
     */
    public AddCaiWuLogInterface addCaiWuLogInterface;
    public void setAddCaiWuLogInterface(AddCaiWuLogInterface addCaiWuLogInterface)
    {
        this.addCaiWuLogInterface = addCaiWuLogInterface;
    }

    /**
     * Every value is passed as a string, in the order the HttpInterface method declares its
     * parameters, so adding or reordering a field means changing both signatures together.
     */
    public void addCaiWuLog(final Context context, String logtype, String cateid, String catetype, String logid, String createtime, String clientid, String coopid, String fodderid, String vaccineid, String cbrandid, String money, String total, String packnum, String weight, String status, String paytype, String operator, String remark)
    {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.addCaiWuLog("App.Finance.AddLog",
                CommonUtils.getYangZhiHuUserID(context),
                logtype,
                cateid,
                catetype,
                logid,
                createtime,
                clientid,
                coopid,
                fodderid,
                vaccineid,
                cbrandid,
                money,
                total,
                packnum,
                weight,
                status,
                paytype,
                operator,
                remark
        );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
              // A null body means an HTTP error or an unparseable reply, so the HTTP status
              // message is shown instead.
              if (response.body()==null)
              {
                  CommonUtils.showToast(context,response.message(),0);
                  return;
              }
              // Success needs both ret 200 and data.code 1; a reply with ret 200 and any other
              // code still shows the server's msg.
              if (response.body().ret==200)
              {
                  if (response.body().data.code==1)
                  {
                      if (addCaiWuLogInterface!=null)
                      {
                          addCaiWuLogInterface.addSuccess();
                      }
                  }else
                  {
                      CommonUtils.showToast(context,response.body().msg,0);
                  }
              }else
              {
                  CommonUtils.showToast(context,response.body().msg,0);
              }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                // Network and conversion failures are shown as the throwable's toString text.
                CommonUtils.showToast(context,t.toString(),0);
            }
        });
    }

    public interface AddCaiWuLogInterface
    {
        void addSuccess();
    }
}
