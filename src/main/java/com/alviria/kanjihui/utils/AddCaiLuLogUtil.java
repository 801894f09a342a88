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
    public AddCaiWuLogInterface addCaiWuLogInterface;
    public void setAddCaiWuLogInterface(AddCaiWuLogInterface addCaiWuLogInterface)
    {
        this.addCaiWuLogInterface = addCaiWuLogInterface;
    }

    public void addCaiWuLog(final Context context, String finance_optionids, String finance_catename, String custopm_name, String contract_no, String contract_name, String finance_operator, String finance_type, String finance_time, String finance_total, String finance_kind, String finance_remark, String finance_item, String finance_banknumber, String finance_bankpicurl, String finance_picurls, String operator, String remark, String finance_extra)
    {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.addCaiWuLog("App.Finance.AddLog",
                CommonUtils.getYangZhiHuUserID(context),
                finance_optionids,
                finance_catename,
                custopm_name,
                contract_no,
                contract_name,
                finance_operator,
                finance_type,
                finance_time,
                finance_total,
                finance_kind,
                finance_remark,
                finance_item,
                finance_banknumber,
                finance_bankpicurl,
                finance_picurls,
                operator,
                remark,
                finance_extra
        );
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
              if (response.body()==null)
              {
                  CommonUtils.showToast(context,response.message(),0);
                  return;
              }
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
                CommonUtils.showToast(context,t.toString(),0);
            }
        });
    }

    public interface AddCaiWuLogInterface
    {
        void addSuccess();
    }
}
