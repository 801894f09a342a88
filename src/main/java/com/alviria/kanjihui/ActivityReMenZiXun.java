/*
 * Shows a paged list of articles fetched over HTTP and appends each further page when the list is
 * scrolled to its end. onCreate builds the views and then requests page 1. getData sends the
 * request with the user id and a page size of 10, and on success merges the items into one shared
 * list that the adapter displays. The scroll listener's onLoadMore advances pageno and calls
 * getData again only while fewer items are held than the server's total. onPageFailed steps pageno
 * back so that a lost page is requested again.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.ZiXunAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ZiXunData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityReMenZiXun extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt;
    private RecyclerView recycler_listview;
    private ZiXunAdapter ziXunAdapter;
    /**
     * Holds every article loaded so far across all pages; the same list object is handed to the
     * adapter, so each page is appended here rather than replacing earlier ones.
     */
    private ArrayList<ZiXunData> ziXunDataArrayList = new ArrayList<>();
    /**
     * pageno tracks the last page requested or reported by the server, and total is the item count
     * the server reports; total stays 0 until the first successful response.
     */
    private int pageno = 1, total;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remenzixun);
        initView();
        getData(pageno);
    }

    /**
     * The parameter shadows the field, so the callbacks below see the page this call asked for,
     * not any later value of the field.
     */
    private void getData(final int pageno) {
        startProgressDialog(this);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.shop-backend.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> call = httpInterface.getMoreZiXun("App.Article.GetArticleList", CommonUtils.getYangZhiHuUserID(this), pageno, 10);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    onPageFailed(pageno);
                    CommonUtils.showToast(ActivityReMenZiXun.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    // The TypeToken carries the generic element type that erasure would otherwise
                    // drop, so Gson builds ZiXunData objects instead of generic maps.
                    Type type1 = new TypeToken<ArrayList<ZiXunData>>() {
                    }.getType();
                    ArrayList<ZiXunData> temp = new ArrayList<>();
                    temp = new Gson().fromJson(response.body().data.items, type1);
                    ziXunDataArrayList.addAll(temp);
                    // The page number the server reports replaces the local counter, so the next
                    // load-more continues from it.
                    ActivityReMenZiXun.this.pageno = response.body().data.page;
                    total = response.body().data.total;
                    // The first successful page creates the adapter and attaches a layout manager;
                    // later pages only pass the grown list to setData.
                    if (ziXunAdapter == null) {
                        ziXunAdapter = new ZiXunAdapter(ActivityReMenZiXun.this, ziXunDataArrayList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityReMenZiXun.this);
                        recycler_listview.setLayoutManager(linearLayoutManager);
                        recycler_listview.setAdapter(ziXunAdapter);
                    } else {
                        ziXunAdapter.setData(ziXunDataArrayList);
                    }
                    ziXunAdapter.setLoadState(ziXunAdapter.LOADING_COMPLETE);
                } else {
                    CommonUtils.showToast(ActivityReMenZiXun.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                onPageFailed(pageno);
                CommonUtils.showToast(ActivityReMenZiXun.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /** A page that did not arrive is asked for again by the next load-more. */
    private void onPageFailed(int failedPage) {
        // Example: a load-more raises pageno from 2 to 3 and page 3 fails; pageno returns to 2, so
        // the next load-more raises it to 3 and asks for page 3 again.
        pageno = failedPage - 1;
        if (ziXunAdapter != null) {
            ziXunAdapter.setLoadState(ziXunAdapter.LOADING_COMPLETE);
        }
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.remenzixun);

        right_txt.setVisibility(View.GONE);
        recycler_listview = (RecyclerView) findViewById(R.id.recycler_listview);
        back_img.setOnClickListener(onClickListener);
        recycler_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                ziXunAdapter.setLoadState(ziXunAdapter.LOADING);
                // Example: with 10 items held and a total of 25, the next page is requested; once
                // all 25 are held, the footer is switched to its end state instead.
                if (ziXunDataArrayList.size() < total) {
                    pageno++;
                    getData(pageno);
                } else {
                    ziXunAdapter.setLoadState(ziXunAdapter.LOADING_END);
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_img) {
                finish();
            }
        }
    };
}
