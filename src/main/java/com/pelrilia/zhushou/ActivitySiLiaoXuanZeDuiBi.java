/*
 * Lets the user choose other items to compare against the one passed in as "siliaoid".
 * getSiLiaoData requests the grouped list with the admin user id, then builds or refreshes the
 * adapter and expands every group. The compare button scans the loaded groups for entries flagged
 * isSelect. It requires 1 to 9 of them, adds the original id, and opens ActivitySiliaoDuibi with
 * the ids before closing this screen.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.adapter.SiLiaoXuanZeDuiBiAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoXiLieData;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivitySiLiaoXuanZeDuiBi extends BaseActivity{

    private ExpandableListView expand_list;
    private SiLiaoXuanZeDuiBiAdapter siLiaoXuanZeDuiBiAdapter;
    /**
     * Stays null until the first successful response; the compare handler reads it and treats null
     * as nothing selected.
     */
    ArrayList<SiLiaoData> siLiaoDataArrayList;
    private String duibi_siliaoid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siliao_xuanze_duibi);
        duibi_siliaoid = getIntent().getExtras().getString("siliaoid");
        initView();
        getSiLiaoData();
    }

    private void getSiLiaoData(){
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);
        String user =  CommonUtils.getGuanLiYuanUserID(this);
        // "0" is sent as a fixed third argument alongside the method name and user id.
        Call<HttpDataBean> call = httpInterface.getjimiao("App.Base.GetFodderBrand",user,"0");
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() != null && response.body().ret == 200){
                    Type type = new TypeToken<ArrayList<SiLiaoData>>(){}.getType();
                    Gson gson = new Gson();
                    siLiaoDataArrayList = gson.fromJson(response.body().data.items,type);
                    if (siLiaoDataArrayList != null){
                        // The first load creates the adapter with the id being compared; later
                        // loads only swap its data.
                        if (siLiaoXuanZeDuiBiAdapter == null){
                            siLiaoXuanZeDuiBiAdapter = new SiLiaoXuanZeDuiBiAdapter(ActivitySiLiaoXuanZeDuiBi.this,siLiaoDataArrayList,duibi_siliaoid);
                            expand_list.setAdapter(siLiaoXuanZeDuiBiAdapter);
                        }else{
                            siLiaoXuanZeDuiBiAdapter.changeData(siLiaoDataArrayList);
                        }
                        // Expands each group by index so all entries show without tapping the
                        // headers.
                        for (int i = 0;i<siLiaoDataArrayList.size();i++){
                            expand_list.expandGroup(i);
                        }
                    }
                }else{
                    // Shows the server's msg when a body exists with a non-200 ret, otherwise the
                    // HTTP status message.
                    CommonUtils.showToast(ActivitySiLiaoXuanZeDuiBi.this,response.body() != null ? response.body().msg : response.message(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(ActivitySiLiaoXuanZeDuiBi.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });

    }

    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.title_txt)).setText(R.string.xuanze_siliao);
        // The right text is hidden, so its upload-screen listener does not fire while it stays
        // GONE.
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        findViewById(R.id.right_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivitySiLiaoXuanZeDuiBi.this,ActivityShangChuanSiLiao.class);
                startActivity(intent);
            }
        });
        expand_list = (ExpandableListView) findViewById(R.id.expand_list);
        findViewById(R.id.duibi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selsectSiliaoId = new ArrayList<>();
                // Walks each fodders entry in each group and collects the fodderid of those with
                // isSelect set; the null check keeps it empty before data arrives.
                for(int i = 0;siLiaoDataArrayList != null && i<siLiaoDataArrayList.size();i++){
                    for (int j= 0;j<siLiaoDataArrayList.get(i).fodders.size();j++){
                        SiLiaoXiLieData siLiaoXiLieData = siLiaoDataArrayList.get(i).fodders.get(j);
                        if (siLiaoXiLieData.isSelect){
                            selsectSiliaoId.add(siLiaoXiLieData.fodderid);
                            Log.e("water","select siliao name : " + siLiaoXiLieData.foddername);
                        }
                    }
                }

                if (selsectSiliaoId.size() >0){
                    // More than nine picks are refused with a message; with, say, 3 picks, the
                    // original id is appended to give 4 ids.
                    if (selsectSiliaoId.size()>9){
                        CommonUtils.showToast(ActivitySiLiaoXuanZeDuiBi.this,R.string.xuanze_siliao_taiduo,Toast.LENGTH_SHORT);
                    }else{
                        // The original id goes last, after the user's picks.
                        selsectSiliaoId.add(duibi_siliaoid);
                        Intent intent = new Intent();
                        intent.setClass(ActivitySiLiaoXuanZeDuiBi.this,ActivitySiliaoDuibi.class);
                        intent.putStringArrayListExtra("select_siliaoids",selsectSiliaoId);
                        startActivity(intent);
                        // finish() removes this chooser, so going back from the comparison skips
                        // it.
                        finish();
                    }
                }else{
                    // Shown when nothing is selected, including before the list has loaded.
                    CommonUtils.showToast(ActivitySiLiaoXuanZeDuiBi.this,R.string.xuanze_siliao_hint,Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
