/*
 * Loads the vaccine list from the server once per instance and keeps it in
 * yiMiaoZhongLeiDataArrayList. The list is either shown as names in a ContentPicker bound to a
 * TextView or handed to a GetYiMiaoInterface listener. Both entry points send the same request
 * only while the cache is null, and the first successful parse fills it for all later calls. The
 * picker callback reads the cache by the chosen index, relying on yimiao_spinners being built from
 * it in the same order. getYiMiaoDatas calls the listener without a null check, so
 * setGetYiMiaoInterface must be called first.
 */
package com.alviria.kanjihui.utils;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.YiMiaoZhongLeiData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.view.dialogPicker.ContentPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetYiMiaoPinZhongDataUtil {

    /**
     * Receives the list from getYiMiaoDatas and is invoked unguarded.
     */
    private GetYiMiaoInterface getYiMiaoInterface;



    /**
     * Picker labels, where position i holds the vaccinename of cache entry i.
     */
    private ArrayList<String> yimiao_spinners = new ArrayList<>();

    /**
     * Null until a ret 200 response is parsed. After that it is reused by both entry points and by
     * the picker callback.
     */
    private ArrayList<YiMiaoZhongLeiData> yiMiaoZhongLeiDataArrayList;

    /**
     * Shows a picker of vaccine names bound to textView, fetching the list first when nothing is
     * cached. An empty list gives a toast whether it was just fetched or cached.
     */
    public void ShowYiMiaoDialog(final Context context, final TextView textView){
        if(yiMiaoZhongLeiDataArrayList==null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.farm-service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofit.create(HttpInterface.class)
                    .getYiMiaoPinZhong(
                            "App.Production.GetVaccinesList",
                            CommonUtils.getYangZhiHuUserID(context)
                    )
                    .enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            // A null body shows the response message and leaves the cache null, so
                            // the next call sends the request again. The else-if chain keeps the
                            // body from being read in that case.
                            if(response.body()==null){
                                CommonUtils.showToast(context,response.message(),0);
                            }
                            else if(response.body().ret==200){
                                // The TypeToken gives Gson the generic list type needed to build
                                // YiMiaoZhongLeiData objects from the items JSON.
                                Type type = new TypeToken<ArrayList<YiMiaoZhongLeiData>>() {
                                }.getType();
                                // The cache is filled even if the list is empty, so later calls
                                // take the cached branch.
                                yiMiaoZhongLeiDataArrayList = new Gson()
                                        .fromJson(
                                                response.body().data.items,
                                                type
                                        );
                                // Cleared first so that repeated fetches do not append duplicate
                                // names.
                                yimiao_spinners.clear();
                                if(yiMiaoZhongLeiDataArrayList.size()==0){
                                    CommonUtils.showToast(context,context.getString(R.string.no_yimiao),0);
                                }
                                else{
                                    // For items [X, Y, Z] this builds three names in the same
                                    // order, so picking index 2 tags the field with Z.
                                    for(int i=0;i<yiMiaoZhongLeiDataArrayList.size();i++){
                                        yimiao_spinners.add(yiMiaoZhongLeiDataArrayList.get(i).vaccinename);
                                    }
                                    showYiMiaoDialog(context,yimiao_spinners,textView);
                                }
                            }
                            else{
                                // Any ret other than 200 shows the server's msg, and the cache
                                // stays null.
                                CommonUtils.showToast(context,response.body().msg,0);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            // Network or parse failures show the throwable's text.
                            CommonUtils.showToast(context, t.toString(), 0);
                        }
                    });
        }
        else{
            // With a cached list, the names are rebuilt from it so they match by index.
            yimiao_spinners.clear();
            for(int i=0;i<yiMiaoZhongLeiDataArrayList.size();i++){
                yimiao_spinners.add(yiMiaoZhongLeiDataArrayList.get(i).vaccinename);
            }
            if(yimiao_spinners.size()==0){
                CommonUtils.showToast(context,context.getString(R.string.no_yimiao),0);
            }
            else{
                showYiMiaoDialog(context,yimiao_spinners,textView);
            }
        }
    }

    /**
     * Opens a cancelable picker. A selection sets the chosen name as the text and the matching
     * cached object as the TextView's tag.
     */
    private void showYiMiaoDialog(Context context, final ArrayList<String> spinners, final TextView textView){
        ContentPicker.Callback callback = new ContentPicker.Callback() {
            @Override
            public void onPickerSelected(int index) {
                textView.setText(spinners.get(index));
                // The lookup goes through the cache field rather than a passed-in list, so it
                // matches the labels only because both were built from the same cache.
                textView.setTag(yiMiaoZhongLeiDataArrayList.get(index));
            }
        };
        ContentPicker picker = new ContentPicker(context, callback, spinners);
        picker.setCancelable(true);
        picker.show();
    }

    /**
     * Hands the vaccine list to getYiMiaoInterface, fetching it first when nothing is cached.
     * After a fresh fetch, an empty list produces a toast instead of a callback.
     */
    public void getYiMiaoDatas(final Context context){
        if(yiMiaoZhongLeiDataArrayList==null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.farm-service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofit.create(HttpInterface.class)
                    .getYiMiaoPinZhong(
                            "App.Production.GetVaccinesList",
                            CommonUtils.getYangZhiHuUserID(context)
                    )
                    .enqueue(new Callback<HttpDataBean>() {
                        @Override
                        public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                            if(response.body()==null){
                                CommonUtils.showToast(context,response.message(),0);
                            }
                            else if(response.body().ret==200){
                                Type type = new TypeToken<ArrayList<YiMiaoZhongLeiData>>() {
                                }.getType();
                                yiMiaoZhongLeiDataArrayList = new Gson()
                                        .fromJson(
                                                response.body().data.items,
                                                type
                                        );
                                // The empty check applies only to a fresh fetch; the cached branch
                                // below has no such check.
                                if(yiMiaoZhongLeiDataArrayList.size()==0){
                                    CommonUtils.showToast(context,context.getString(R.string.no_yimiao),0);
                                }
                                else{
                                    getYiMiaoInterface.getYiMiaoData(yiMiaoZhongLeiDataArrayList);
                                }
                            }
                            else{
                                CommonUtils.showToast(context,response.body().msg,0);
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpDataBean> call, Throwable t) {
                            CommonUtils.showToast(context, t.toString(), 0);
                        }
                    });
        }
        else{
            // A cached list goes to the listener with no emptiness check, so an earlier empty
            // result is passed on as an empty list.
            getYiMiaoInterface.getYiMiaoData(yiMiaoZhongLeiDataArrayList);
        }
    }

    /**
     * Must be called before getYiMiaoDatas delivers data.
     */
    public void setGetYiMiaoInterface(GetYiMiaoInterface getYiMiaoInterface) {
        this.getYiMiaoInterface = getYiMiaoInterface;
    }

    /**
     * Receives the complete vaccine list, whether cached or freshly parsed.
     */
    public interface GetYiMiaoInterface{
        void getYiMiaoData(ArrayList<YiMiaoZhongLeiData> yiMiaoZhongLeiDataArrayList);
    }
}
