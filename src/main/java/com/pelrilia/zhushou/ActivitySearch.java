/*
 * Shows a list of clients fetched from a remote service, grouped by the first letter of each
 * client's pinyin name, and hands the clients the user ticks back to the calling screen. onCreate
 * builds the views, wires the letter side bar, then runs an unfiltered fetch. The search button
 * and the result of the filter screen (request code 100) both call getData again with a keyword
 * and three condition strings built from shaiXuanTiaoJianData. Each successful fetch replaces
 * keHuDataArrayList and either creates the adapter or hands it the new list. Confirm copies the
 * adapter's selection map into an ArrayList returned under "kehu_data" with RESULT_OK.
 */
package com.pelrilia.zhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pilot.common.utils.PinyinUtils;
import com.pelrilia.zhushou.adapter.SearchAdapter;
import com.pelrilia.zhushou.azlist.AZItemEntity;
import com.pelrilia.zhushou.azlist.AZTitleDecoration;
import com.pelrilia.zhushou.azlist.AZWaveSideBarView;
import com.pelrilia.zhushou.azlist.LettersComparator;
import com.pelrilia.zhushou.base.BaseActivity;
import com.pelrilia.zhushou.common.HttpInterface;
import com.pelrilia.zhushou.databean.HttpDataBean;
import com.pelrilia.zhushou.databean.KeHuData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanTiaoJianData;
import com.pelrilia.zhushou.utils.TiaoJianUtils;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
        搜索客户
 */

public class ActivitySearch extends BaseActivity {

    /**
     * Replaced by the parsed list on every successful fetch, and forced to an empty list if
     * parsing yields null.
     */
    private ArrayList<KeHuData> keHuDataArrayList = new ArrayList<>();

    private EditText search_edit;   //搜索编辑框

    private RecyclerView mRecyclerView;
    private AZWaveSideBarView mBarList;


    /**
     * Stays null until the first successful response, so the side bar listener and the confirm
     * button both check it before use.
     */
    private SearchAdapter keHuAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelrilia_search);
        // initView must run before initEvent, because initEvent registers a listener on mBarList,
        // which initView looks up.
        initView();
        initEvent();
        // Initial load with an empty keyword and empty condition strings, so the list shows all
        // clients returned for this user.
        getData("","","","");
    }

    private void initView() {

        findViewById(R.id.back_img).setOnClickListener(onClickListener);   //返回

        search_edit = findViewById(R.id.search_edit);   //搜索编辑框
        search_txt = findViewById(R.id.search_txt);
        search_txt.setOnClickListener(onClickListener);

        mRecyclerView = findViewById(R.id.recycler_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(this)));
        mBarList = findViewById(R.id.bar_list);


        findViewById(R.id.shaixuan_txt).setOnClickListener(onClickListener);
        shaixuan_tiaojian = findViewById(R.id.shaixuan_tiaojian);   //筛选条件

        findViewById(R.id.tv_confirm).setOnClickListener(onClickListener);

    }

    private void initEvent() {

        mBarList.setOnLetterChangeListener(new AZWaveSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // Gives -1 while no adapter exists yet, and the adapter can also answer -1 for a
                // letter it has no items under; either way the list does not move.
                int position = keHuAdapter == null ? -1 : keHuAdapter.getSortLettersFirstPosition(letter);
                if (position != -1) {
                    // With offset 0 the first item of the letter lands at the top edge, whereas
                    // plain scrollToPosition only guarantees it becomes visible.
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else {
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });

    }


    private void getData(String keyword, String quyutiaojian, String jimiaotiaojian,String silaotiaojian) {
        // Both callbacks below close this dialog before doing anything else.
        startProgressDialog(this);
        // A new Retrofit instance and interface are built on every call; the Gson converter parses
        // the response body into HttpDataBean.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.host.example/").addConverterFactory(GsonConverterFactory.create()).build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The user ID comes from CommonUtils; keyword and the three condition strings are passed
        // in the same order getData receives them.
        Call<HttpDataBean> call = httpInterface.getKeHu("App.Member.GetALLClients", CommonUtils.getGuanLiYuanUserID(this), keyword, quyutiaojian, jimiaotiaojian,silaotiaojian);
        // enqueue runs the request asynchronously, and on Android Retrofit delivers these
        // callbacks on the main thread, so touching views inside them is allowed.
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // Retrofit leaves the body null for non-2xx HTTP responses, so the HTTP status
                // message is shown instead.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivitySearch.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 is the service-level success code; any other ret shows the service's own
                // msg.
                if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<KeHuData>>() {
                    }.getType();

                    // The TypeToken keeps the KeHuData element type that erasure would otherwise
                    // lose; Gson returns null for null input, which the check below handles.
                    keHuDataArrayList = new Gson().fromJson(response.body().data.items, type);
                    TextView kehushuliang_txt = findViewById(R.id.kehu_shuliang_txt);
                    // The three counters show totals reported by the server, not values counted
                    // from the downloaded list.
                    kehushuliang_txt.setText(String.format(getString(R.string.kehushuliang), response.body().data.total));   //显示客户数量

                    TextView jisheshuliang_txt = findViewById(R.id.jishe_shuliang_txt);
                    jisheshuliang_txt.setText(String.format(getString(R.string.jisheshuliang), response.body().data.coopnum));   //显示合作户数量

                    TextView cunlanzhishu_txt = findViewById(R.id.cunlan_shuliang_txt);
                    cunlanzhishu_txt.setText(String.format(getString(R.string.cunlanzhishu), response.body().data.amount));   //显示存栏


                    // fillData iterates the list, so null must become an empty list here.
                    if (keHuDataArrayList == null) {
                        keHuDataArrayList = new ArrayList<>();
                    }


                    //      添加数据源
                    List<AZItemEntity<KeHuData>> data = fillData(keHuDataArrayList);

                    // 根据a-z进行排序源数据
                    Collections.sort(data, new LettersComparator());

                    // Later fetches reuse the same adapter through changeData instead of attaching
                    // a new one.
                    if (keHuAdapter == null) {
                        keHuAdapter = new SearchAdapter(ActivitySearch.this, data);
                        mRecyclerView.setAdapter(keHuAdapter);
                    } else {
                        keHuAdapter.changeData(data);
                    }


                } else {
                    CommonUtils.showToast(ActivitySearch.this, response.body().msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Network or parsing failures land here; t.toString() shows the exception class
                // and its message.
                CommonUtils.showToast(ActivitySearch.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });

    }


    // 生成带首字母的列表数据
    private List<AZItemEntity<KeHuData>> fillData(ArrayList<KeHuData> keHuDataArrayList) {
        // Wraps each client in an AZItemEntity and assigns a sort letter: realname is converted to
        // pinyin, falling back to faren when realname is empty. Example: empty realname and a
        // faren whose pinyin starts with "z" gives "Z"; both names empty leaves pinyin null and
        // gives "#"; pinyin starting with a digit fails the [A-Z] test and also gives "#". Input
        // order is kept, and the caller sorts afterwards.
        List<AZItemEntity<KeHuData>> mSortList = new ArrayList<>();

        for (int i = 0; i < keHuDataArrayList.size(); i++) {
            AZItemEntity<KeHuData> keHuItemEntity = new AZItemEntity<>();
            keHuItemEntity.setValue(keHuDataArrayList.get(i));
            String pinyin = null;
            // 汉字转换成拼音
            if (!TextUtils.isEmpty(keHuDataArrayList.get(i).realname))
                pinyin = PinyinUtils.getPingYin(keHuDataArrayList.get(i).realname);
            else if (!TextUtils.isEmpty(keHuDataArrayList.get(i).faren))
                pinyin = PinyinUtils.getPingYin(keHuDataArrayList.get(i).faren);
            // Checking for an empty pinyin first avoids calling substring on null or on an empty
            // string.
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                keHuItemEntity.setSortLetters(sortString.toUpperCase());
            } else {
                keHuItemEntity.setSortLetters("#");
            }

            mSortList.add(keHuItemEntity);
        }
        return mSortList;

    }


    /**
     * One listener serves all four buttons and dispatches on the clicked view's ID.
     */
    private View.OnClickListener  onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_img){    //返回
                finish();
            }
            else if (v.getId() == R.id.tv_confirm) { //确定
                // Before the first successful fetch there is no adapter, and confirm silently does
                // nothing.
                if (keHuAdapter!=null) {
                    if (keHuAdapter.getSelectKehu() != null) {

                        // The values are copied into an ArrayList for the result Intent; their
                        // order follows HashMap iteration, not the order of the list on screen.
                        HashMap<String, KeHuData> selectKehuData = keHuAdapter.getSelectKehu();
                        ArrayList<KeHuData> keHuDataList = new ArrayList<>();
                        for (Map.Entry<String, KeHuData> hashMap : selectKehuData.entrySet()) {
                            keHuDataList.add(hashMap.getValue());
                            Log.e("water", "value =  " + hashMap.getValue().realname);
                        }
                        // An empty selection map shows the same toast as a null map on the else
                        // branch below.
                        if (keHuDataList.size() == 0) {
                            CommonUtils.showToast(ActivitySearch.this, R.string.no_xuanze_kehu, Toast.LENGTH_SHORT);
                        } else {
                            Intent intent = new Intent();
                            // The caller reads the selected clients back under the key
                            // "kehu_data".
                            intent.putExtra("kehu_data", keHuDataList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        CommonUtils.showToast(ActivitySearch.this, R.string.no_xuanze_kehu, Toast.LENGTH_SHORT);
                    }
                }


            } else if (v.getId() == R.id.shaixuan_txt) {  //筛选
                Intent intent = new Intent();
                intent.setClass(ActivitySearch.this,ActivityShaiXuan.class);
                // Passes type 1 and the current conditions, which may be null, to the filter
                // screen; its answer comes back through onActivityResult with request code 100.
                intent.putExtra("type",1);
                intent.putExtra("shaixuantiaojian_data",shaiXuanTiaoJianData);
                startActivityForResult(intent,100);

                // Called right after startActivityForResult so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else if (v.getId() == R.id.search_txt){   //搜索
                String keyword = search_edit.getText().toString();
                // A search needs a keyword; filters alone are applied from onActivityResult
                // instead.
                if (TextUtils.isEmpty(keyword)){
                    CommonUtils.showToast(ActivitySearch.this,R.string.search_hint, Toast.LENGTH_SHORT);
                }else{
                    // With stored conditions, a category with no entries is passed as null;
                    // without any stored conditions all three are passed as empty strings.
                    if (shaiXuanTiaoJianData!=null){
                        String quyutiaojian=null;
                        String jimiaotiaojian=null;
                        String silaotiaojian=null;
                        if (shaiXuanTiaoJianData.quYuDataArrayList!=null && shaiXuanTiaoJianData.quYuDataArrayList.size()>0){
                            quyutiaojian = TiaoJianUtils.getQuYuTiaoJian(shaiXuanTiaoJianData.quYuDataArrayList);
                        }

                        if (shaiXuanTiaoJianData.jiMiaoDataArrayList!=null && shaiXuanTiaoJianData.jiMiaoDataArrayList.size()>0){
                            jimiaotiaojian = TiaoJianUtils.getJiMiaoTiaoJian(shaiXuanTiaoJianData.jiMiaoDataArrayList);
                        }


                        if (shaiXuanTiaoJianData.siLiaoDataArrayList!=null && shaiXuanTiaoJianData.siLiaoDataArrayList.size()>0){
                            silaotiaojian = TiaoJianUtils.getSiLiaoTiaoJian(shaiXuanTiaoJianData.siLiaoDataArrayList);
                        }

                        getData(keyword,quyutiaojian,jimiaotiaojian,silaotiaojian);
                    }else{
                        getData(keyword,"","","");
                    }
                }

            }
        }
    };

    /**
     * Null until the filter screen returns RESULT_OK; read by the search button and sent back to
     * the filter screen when it is reopened.
     */
    private ShaiXuanTiaoJianData shaiXuanTiaoJianData;
    /**
     * Both views are assigned in initView.
     */
    private TextView shaixuan_tiaojian,search_txt;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so the previous conditions and
        // summary stay as they were.
        if (requestCode == 100 && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            // Overwrites the stored conditions even when the returned extra is absent.
            shaiXuanTiaoJianData = bundle.getParcelable("shaixuan_tiaojian");

            if (shaiXuanTiaoJianData!=null){


                // The summary has one block per non-empty category: a label, a colon, a line
                // break, two tabs, then the items. Example: regions (city "X", town "Y") and (city
                // "X", town "Z") produce the label, then "XY、XZ".
                StringBuilder stringBuilder = new StringBuilder();
                String quyutiaojian=null;
                String jimiaotiaojian=null;
                String silaotiaojian=null;
                if (shaiXuanTiaoJianData.quYuDataArrayList!=null && shaiXuanTiaoJianData.quYuDataArrayList.size()>0){
                    stringBuilder.append(getString(R.string.quyuxuanze));   //区域选择
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for(int i=0;i<shaiXuanTiaoJianData.quYuDataArrayList.size();i++){
                        ShaiXuanQuYuData shaiXuanQuYuData = shaiXuanTiaoJianData.quYuDataArrayList.get(i);
                        stringBuilder.append(shaiXuanQuYuData.city+shaiXuanQuYuData.town);
                        // "、" goes between items only, never after the last one.
                        if (i!=shaiXuanTiaoJianData.quYuDataArrayList.size()-1){
                            stringBuilder.append("、");
                        }
                    }

                    quyutiaojian = TiaoJianUtils.getQuYuTiaoJian(shaiXuanTiaoJianData.quYuDataArrayList);
                }


                if (shaiXuanTiaoJianData.jiMiaoDataArrayList!=null && shaiXuanTiaoJianData.jiMiaoDataArrayList.size()>0){
                    // A line break separates blocks only when an earlier category has already
                    // written text.
                    if (stringBuilder.length()>0){
                        stringBuilder.append("\n");
                    }

                    stringBuilder.append(getString(R.string.jimiaopinzhong));   //鸡苗
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for(int i=0;i<shaiXuanTiaoJianData.jiMiaoDataArrayList.size();i++){
                        ShaiXuanJiMiaoData shaiXuanJiMiaoData = shaiXuanTiaoJianData.jiMiaoDataArrayList.get(i);
                        // A breed with no ccompanyid shows only brandname; otherwise it shows
                        // brandname+"+"+companyname.
                        if (TextUtils.isEmpty(shaiXuanJiMiaoData.ccompanyid)){
                            stringBuilder.append(shaiXuanJiMiaoData.brandname);
                        }else {
                            stringBuilder.append(shaiXuanJiMiaoData.brandname+"+"+shaiXuanJiMiaoData.companyname);
                        }
                        if (i!=shaiXuanTiaoJianData.jiMiaoDataArrayList.size()-1){
                            stringBuilder.append("、");
                        }
                    }

                    jimiaotiaojian = TiaoJianUtils.getJiMiaoTiaoJian(shaiXuanTiaoJianData.jiMiaoDataArrayList);
                }

                if (shaiXuanTiaoJianData.siLiaoDataArrayList!=null && shaiXuanTiaoJianData.siLiaoDataArrayList.size()>0){
                    if (stringBuilder.length()>0){
                        stringBuilder.append("\n");
                    }

                    stringBuilder.append(getString(R.string.siliaopinpai));   //饲料
                    stringBuilder.append(":");
                    stringBuilder.append("\n");
                    stringBuilder.append("\t\t");
                    for(int i=0;i<shaiXuanTiaoJianData.siLiaoDataArrayList.size();i++){
                        ShaiXuanSiLiaoData shaiXuanSiLiaoData = shaiXuanTiaoJianData.siLiaoDataArrayList.get(i);
                        // A feed entry with no fodderid shows only companyname; otherwise it shows
                        // companyname+"+"+foddername.
                        if (TextUtils.isEmpty(shaiXuanSiLiaoData.fodderid)){
                            stringBuilder.append(shaiXuanSiLiaoData.companyname);
                        }else{
                            stringBuilder.append(shaiXuanSiLiaoData.companyname+"+"+shaiXuanSiLiaoData.foddername);
                        }
                        if (i!=shaiXuanTiaoJianData.siLiaoDataArrayList.size()-1){
                            stringBuilder.append("、");
                        }
                    }

                    silaotiaojian = TiaoJianUtils.getSiLiaoTiaoJian(shaiXuanTiaoJianData.siLiaoDataArrayList);
                }



                // When every category is empty, the summary falls back to the "no conditions"
                // text.
                if (TextUtils.isEmpty(stringBuilder.toString())){
                    shaixuan_tiaojian.setText(getString(R.string.no_shaixuan_tiaojian));   //未设置筛选条件
                }else{
                    shaixuan_tiaojian.setText(stringBuilder.toString());
                }

                String keyword = search_edit.getText().toString();
                if (TextUtils.isEmpty(keyword)){
                    keyword="";
                }
                // Unlike the search button, this fetch runs even when the keyword is empty, so
                // changing filters alone refreshes the list.
                getData(keyword,quyutiaojian,jimiaotiaojian,silaotiaojian);

            }

        }
    }
}
