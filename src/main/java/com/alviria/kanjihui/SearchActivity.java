/*
 * Lets the user type a keyword, fetches the matching goods from the server and shows them in a
 * three-column grid. A tap on the search text checks the keyword and calls getShangPinData. That
 * method posts the request with the stored user id and, on success, decodes the items into
 * ShangPinData for the adapter. The adapter and grid are set up on the first successful result and
 * only refreshed afterwards.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.ShangPinAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ShangPinData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity extends BaseActivity {
    private EditText search_edit;
    private ShangPinAdapter shangPinAdapter;
    private RecyclerView shangpin_listview;

    /**
     * Holds the latest results and is replaced by the list Gson decodes on each successful search.
     */
    private ArrayList<ShangPinData> shangPinDataArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search_edit = (EditText) findViewById(R.id.search_edit);

        initView();
    }

    private void initView() {
        // Sets up the shared title bar: sets the title, wires the back image and hides the
        // right-side text.
        shangpin_listview = (RecyclerView) findViewById(R.id.shangpin_listview);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.search);
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        View right_txt = findViewById(R.id.right_txt);
        right_txt.setVisibility(View.GONE);
        findViewById(R.id.search_txt).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_img) {
                finish();
            } else if (view.getId() == R.id.search_txt) {
                // An empty keyword only shows the hint toast and sends no request.
                String key = search_edit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    CommonUtils.showToast(SearchActivity.this, getString(R.string.search_hint), 0);
                    return;
                }
                getShangPinData(key);
            }
        }
    };

    private void getShangPinData(String key) {
        // Old results are cleared before the request, so a failed search leaves this list empty.
        shangPinDataArrayList.clear();
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.farm-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Sends the server action name first, then the user id read through CommonUtils, then the
        // keyword.
        Call<HttpDataBean> call = httpInterface.getShangPinListByKey("App.Goods.SearchGoods", CommonUtils.getYangZhiHuUserID(this), key);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    // With no body, the HTTP status code and reason are shown instead, for example
                    // "404 Not Found".
                    CommonUtils.showToast(SearchActivity.this, response.code() + " " + response.message(), 0);
                    return;
                }
                if (response.body().ret == 200) {
                    // Decodes the items field as a JSON list of ShangPinData through a TypeToken,
                    // because a plain class literal cannot carry the generic element type.
                    Type listType = new TypeToken<ArrayList<ShangPinData>>() {
                    }.getType();
                    Gson gson = new Gson();
                    shangPinDataArrayList = gson.fromJson(response.body().data.items, listType);

                    // Only the first successful search builds the adapter, the 3-column grid and
                    // the spacing decoration of 10. Later searches just pass the new list, so the
                    // decoration is never added twice.
                    if (shangPinAdapter == null) {
                        shangPinAdapter = new ShangPinAdapter(SearchActivity.this, shangPinDataArrayList);

                        GridLayoutManager gridLayoutManager = new GridLayoutManager(SearchActivity.this, 3);
                        shangpin_listview.setLayoutManager(gridLayoutManager);
                        shangpin_listview.setAdapter(shangPinAdapter);
                        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(10);
                        shangpin_listview.addItemDecoration(spaceItemDecoration);
                    } else {
                        shangPinAdapter.setData(shangPinDataArrayList);
                    }
                    // Marks the list as fully loaded on both the first-result path and the refresh
                    // path.
                    shangPinAdapter.setLoadState(shangPinAdapter.LOADING_END);

                } else {
                    CommonUtils.showToast(SearchActivity.this, response.body().msg, 0);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                // Shows the throwable's raw text to the user.
                CommonUtils.showToast(SearchActivity.this, t.toString(), 0);
            }
        });


    }
}
