/*
 * Shows the details of one item named by the "siliao_id" and "siliao_name" intent extras. onCreate
 * first builds the views in initView and then starts two independent Retrofit requests, getData
 * and getChengFenData, whose callbacks fill the views. getData loads a list of image URLs into a
 * three-column grid, and tapping an image opens PicShowActivity. getChengFenData loads rows into a
 * SmartTable. The title bar's right text opens ActivitySiLiaoXuanZeDuiBi with this item's id so it
 * can be compared with others.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.zhushou.adapter.GridHttpImageNoAddAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.SiLiaoChengFenData;
import com.pelrilia.zhushou.databean.SiLiaoChengFenItemData;
import com.pelrilia.zhushou.databean.SiLiaoInfoData;
import com.pelrilia.zhushou.utils.FullyGridLayoutManager;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivitySiLiaoXiangQing extends BaseActivity{

    private ImageView back_img;
    private TextView title_txt,right_txt;

    private String fodderid,foddername;
    private TextView siliao_mingcheng_txt;

    private RecyclerView recyclerView;
    private GridHttpImageNoAddAdapter adapter;
    private ArrayList<String> imageUrlArray = new ArrayList<>();
    /**
     * Holds only this item's id; getChengFenData joins it into the comma-separated ids parameter.
     */
    private ArrayList<String> siliaoidArrays = new ArrayList<>();//在get参数的时候使用

    private SmartTable<SiLiaoChengFenItemData> table;
    /**
     * Parsed from the material response; only the first element's material rows reach the table.
     */
    private ArrayList<SiLiaoChengFenData> chengFenDataArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siliao_xiangqing);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        fodderid = getIntent().getExtras().getString("siliao_id");
        siliaoidArrays.add(fodderid);
        foddername = getIntent().getExtras().getString("siliao_name");
        // initView must run before the requests, because both callbacks write into the adapter and
        // the table it creates.
        initView();
        getData();
        getChengFenData();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        title_txt.setText(R.string.siliaoxiangqing);
        right_txt = findViewById(R.id.right_txt);
        right_txt.setText(R.string.duibi);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivitySiLiaoXiangQing.this,ActivitySiLiaoXuanZeDuiBi.class);
                intent.putExtra("siliaoid",fodderid);
                startActivity(intent);
            }
        });

        siliao_mingcheng_txt = (TextView) findViewById(R.id.siliao_mingcheng_txt);
        siliao_mingcheng_txt.setText(foddername);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(ActivitySiLiaoXiangQing.this,3,LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new GridHttpImageNoAddAdapter(ActivitySiLiaoXiangQing.this,imageUrlArray);
        recyclerView.setAdapter(adapter);

        // The listener reads the imageUrlArray field at click time, so it sees the list that
        // getData assigns later, not the empty initial one.
        adapter.setOnItemClickListener(new GridHttpImageNoAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (imageUrlArray.size()>0){
                    Intent intent = new Intent();
                    intent.setClass(ActivitySiLiaoXiangQing.this,PicShowActivity.class);
                    // Passes the whole URL list and the tapped index so the viewer can open at
                    // that image.
                    intent.putStringArrayListExtra("imageurls",imageUrlArray);
                    intent.putExtra("current_position",position);
                    startActivity(intent);
                }
            }
        });


        table = (SmartTable<SiLiaoChengFenItemData>) findViewById(R.id.table);
        // Hides both row and column sequence headers, and sets the title-row text to the bg_app
        // colour.
        table.getConfig().setShowXSequence(false).setShowYSequence(false)
                .setFixedXSequence(true).setFixedYSequence(true);
        table.getConfig().setVerticalPadding(20).setColumnTitleVerticalPadding(20).setShowTableTitle(false);

        int color = ContextCompat.getColor(this, R.color.bg_app);
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(color);

        table.getConfig().setColumnTitleStyle(fontStyle);

    }

    private void getData(){
        // getData and getChengFenData each call startProgressDialog, and each callback calls
        // stopProgressDialog once on success or failure.
        startProgressDialog(this);
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getSiLiaoInfo("App.Base.GetFodderInfo",fodderid);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A null body means the response could not be read as a successful HttpDataBean,
                // so the HTTP status message is shown instead.
                if (response.body() == null){
                    CommonUtils.showToast(ActivitySiLiaoXiangQing.this,response.message(),Toast.LENGTH_SHORT);
                }else if (response.body().ret == 200){
                    Gson gson = new Gson();
                    // data.info is parsed a second time with Gson into SiLiaoInfoData, and its
                    // thumbs list replaces imageUrlArray.
                    SiLiaoInfoData siLiaoInfoData = gson.fromJson(response.body().data.info,SiLiaoInfoData.class);
                    imageUrlArray = siLiaoInfoData.thumbs;
                    // The adapter is handed the new list because the field now points to a
                    // different list from the one given to its constructor.
                    adapter.setDataChange(imageUrlArray);
                }else{
                    CommonUtils.showToast(ActivitySiLiaoXiangQing.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivitySiLiaoXiangQing.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }

    private void getChengFenData(){
        startProgressDialog(this);
        HttpInterface httpInterface = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpInterface.class);

        String user = CommonUtils.getGuanLiYuanUserID(this);
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas and no trailing comma, e.g. ["12","34"] gives "12,34"; with
        // the single id held here, the result is that id alone.
        for (int i = 0;i<siliaoidArrays.size();i++){
            if (i == siliaoidArrays.size() - 1){
                ids.append(siliaoidArrays.get(i));
            }else{
                ids.append(siliaoidArrays.get(i));
                ids.append(",");
            }
        }

        Call<HttpDataBean> call = httpInterface.getSiLiaoChengFen("App.Base.GetFodderMaterial",user,ids.toString());
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null){
                    CommonUtils.showToast(ActivitySiLiaoXiangQing.this,response.message(),Toast.LENGTH_SHORT);
                }else if (response.body().ret == 200){
                    Type type = new TypeToken<ArrayList<SiLiaoChengFenData>>(){}.getType();
                    Gson gson = new Gson();
                    chengFenDataArrayList = gson.fromJson(response.body().data.items,type);
                    // A null or empty result returns early and leaves the table without data, with
                    // no message.
                    if (chengFenDataArrayList == null || chengFenDataArrayList.isEmpty()){
                        return;
                    }

                    // Each Column binds a header to a field name of SiLiaoChengFenItemData; the
                    // first column is fixed so it stays visible when scrolling sideways.
                    Column<String> cfmc = new Column<>("成分名称","materialname");
                    cfmc.setFixed(true);
                    Column<String> bqcf = new Column<>("标签成分(kg)","values");
                    Column<String> zsdqjl = new Column<>("折算到全价料(吨)","purity");

                    // Only the material rows of the first returned element are shown, even if
                    // several ids were requested.
                    TableData tableData = new TableData<>("饲料成分表",chengFenDataArrayList.get(0).material,cfmc,bqcf,zsdqjl);
                    tableData.setShowCount(false);
                    table.setTableData(tableData);

                }else{
                    CommonUtils.showToast(ActivitySiLiaoXiangQing.this,response.body().msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivitySiLiaoXiangQing.this,t.toString(),Toast.LENGTH_SHORT);
            }
        });
    }
}
