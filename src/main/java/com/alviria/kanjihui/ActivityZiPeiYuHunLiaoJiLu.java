/*
 * Shows a paged list of records for the user ID from CommonUtils, limited to a start and end date
 * chosen in two CustomDatePicker dialogs, with two totals from the response shown above the list.
 * chaxun checks the two date fields, then getData enqueues a Retrofit request. Its callback
 * appends the returned items to the shared list, stores the server's page and total, and creates
 * or refreshes the adapter. The scroll listener asks for pageno + 1 while fewer than total records
 * are held. A new search must first reset pageno to 1 and clear the list, as onCreate and the
 * chaxun button do, because results are only ever appended.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.ZiPeiYuHunLiaoJiLuAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ZiPeiYuHunLiaoJiLuData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.listener.EndlessRecyclerOnScrollListener;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.dialogPicker.CustomDatePicker;
import com.alviria.kanjihui.view.dialogPicker.DateFormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityZiPeiYuHunLiaoJiLu extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt, right_txt;

    private TextView zongpeiliao_txt, zongchengben_txt, start_time, end_time;
    private LinearLayout zongpeiliao_layout, zongchengben_layout;
    private Button chaxun;


    private RecyclerView jilu_listview;

    private CustomDatePicker mStartDatePicker, mEndDatePicker;

    /**
     * Record count the server reported in the last successful response. onLoadMore compares it
     * with the list size to decide whether another page exists. It stays 0 until data arrives.
     */
    private int total;
    private ZiPeiYuHunLiaoJiLuAdapter ziPeiYuHunLiaoJiLuAdapter;
    /**
     * This one list instance is handed to the adapter, and every successful page is appended to
     * it. Anything starting again from page 1 must clear it first, or old rows stay in front of
     * the new ones.
     */
    private ArrayList<ZiPeiYuHunLiaoJiLuData> ziPeiYuHunLiaoJiLuDatas = new ArrayList<>();
    /**
     * Holds the page number the server echoed back in data.page, not just the one requested. After
     * a response with page 2, the next scroll requests page 3.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zipeiyuhunliaojilu);
        initView();
        initDatePicker();
        // Resets paging state before the first automatic search, which uses the default dates set
        // in initDatePicker.
        pageno = 1;
        ziPeiYuHunLiaoJiLuDatas.clear();
        chaxun(pageno);
    }

    private void initDatePicker() {
        // Both pickers share the same range: a fixed earliest date up to the current time, so no
        // future date can be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("2009-05-01", false);
        long endTimestamp = System.currentTimeMillis();

        // The start field is seeded from preMonth applied to now, and the end field from now.
        // chaxun reads these strings, so they define the range of the first load.
        String startTime = DateFormatUtils.preMonth(endTimestamp, -1);
        start_time.setText(startTime);
        // The picker only writes the chosen date into the text field. No request is sent until the
        // chaxun button is pressed.
        mStartDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                start_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mStartDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mStartDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mStartDatePicker.setCanShowAnim(false);

        String nowTime = DateFormatUtils.long2Str(endTimestamp, false);
        end_time.setText(nowTime);
        mEndDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                end_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不显示时和分
        mEndDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mEndDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mEndDatePicker.setCanShowAnim(false);
    }

    /**
     * Binds the shared header and form views, hides the totals rows until getData has data, and
     * attaches the click and scroll listeners.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.zipei_yuhunliaojilu);
        right_txt.setVisibility(View.GONE);

        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        chaxun = (Button) findViewById(R.id.chaxun);
        zongpeiliao_txt = (TextView) findViewById(R.id.zongpeiliao_txt);
        zongchengben_txt = (TextView) findViewById(R.id.zongchengben_txt);

        zongpeiliao_layout = (LinearLayout) findViewById(R.id.zongpeiliao_layout);
        zongchengben_layout = (LinearLayout) findViewById(R.id.zongchengben_layout);

        // Kept hidden so that no stale or empty totals show before a nonempty result arrives.
        zongpeiliao_layout.setVisibility(View.GONE);
        zongchengben_layout.setVisibility(View.GONE);


        back_img.setOnClickListener(onClickListener);
        start_time.setOnClickListener(onClickListener);
        end_time.setOnClickListener(onClickListener);
        chaxun.setOnClickListener(onClickListener);


        jilu_listview = (RecyclerView) findViewById(R.id.jilu_listview);

        // Marks the adapter as loading, then either fetches the next page or marks the end. With
        // 10 per page, pageno 2, 20 rows held and total 25, it requests page 3. At 25 of 25 it
        // sets LOADING_END.
        jilu_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                ziPeiYuHunLiaoJiLuAdapter.setLoadState(ziPeiYuHunLiaoJiLuAdapter.LOADING);
                if (ziPeiYuHunLiaoJiLuDatas.size() < total) {
                    chaxun(pageno + 1);
                } else {
                    ziPeiYuHunLiaoJiLuAdapter.setLoadState(ziPeiYuHunLiaoJiLuAdapter.LOADING_END);
                }
            }
        });
    }

    /**
     * The date text is read again on every call, so later pages use whatever dates are currently
     * shown. An empty field shows a toast and no request is made.
     */
    private void chaxun(int pageno) {
        String startTime = start_time.getText().toString();
        String endTime = end_time.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_kaishishijian), 0);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            CommonUtils.showToast(this, getString(R.string.xuanze_zhongzhishijian), 0);
            return;
        }
        getData(pageno, startTime, endTime);
    }

    /**
     * One listener serves all clickable views and dispatches on the view id. The date fields open
     * their picker preset to the text they currently show.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.start_time:
                    mStartDatePicker.show(start_time.getText().toString());
                    break;
                case R.id.end_time:
                    mEndDatePicker.show(end_time.getText().toString());
                    break;
                case R.id.chaxun:
                    // The list is cleared here because getData appends. Without this, a new date
                    // range would be added after the previous results.
                    pageno = 1;
                    ziPeiYuHunLiaoJiLuDatas.clear();
                    chaxun(pageno);
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog, builds a new Retrofit client for this call, and requests the
     * given page with a page size of 10. Retrofit runs the callbacks on the Android main thread,
     * so they can touch views directly.
     */
    private void getData(int pageno, String startTime, String endTime) {
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        Call<HttpDataBean> yunLiaoJiLuDataCall = httpInterface.getYunLiaoJiLu("App.Recipe.GetList", CommonUtils.getYangZhiHuUserID(this), startTime, endTime, pageno, 10);
        yunLiaoJiLuDataCall.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                // A response without a body, such as a non-2xx status, shows the HTTP status
                // message and leaves the list as it was.
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityZiPeiYuHunLiaoJiLu.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // ret 200 in the body means success. Any other value shows the body's msg instead.
                if (response.body().ret == 200) {
                    // A TypeToken is needed because generic erasure would otherwise leave Gson
                    // unable to tell the element type when parsing data.items into the list.
                    Type type = new TypeToken<ArrayList<ZiPeiYuHunLiaoJiLuData>>() {
                    }.getType();
                    ArrayList jsonObjects = new ArrayList<>();
                    jsonObjects = new Gson().fromJson(response.body().data.items, type);

                    ziPeiYuHunLiaoJiLuDatas.addAll(jsonObjects);
                    // This tests the whole accumulated list, not just this page. An empty later
                    // page keeps the existing rows visible, while an empty first page hides the
                    // list and both totals.
                    if (ziPeiYuHunLiaoJiLuDatas != null && ziPeiYuHunLiaoJiLuDatas.size() > 0) {
                        // Adopts the server's page and total so that onLoadMore computes the next
                        // request from them.
                        ActivityZiPeiYuHunLiaoJiLu.this.pageno = response.body().data.page;
                        total = response.body().data.total;
                        jilu_listview.setVisibility(View.VISIBLE);
                        zongpeiliao_layout.setVisibility(View.VISIBLE);
                        zongchengben_layout.setVisibility(View.VISIBLE);
                        // Each successful page overwrites both totals with the values from its own
                        // response.
                        zongpeiliao_txt.setText(response.body().data.weight_total);
                        zongchengben_txt.setText(response.body().data.money_total);
                        // The adapter is created once, around the shared list. Later pages go
                        // through setData with the same list reference.
                        if (ziPeiYuHunLiaoJiLuAdapter == null) {
                            ziPeiYuHunLiaoJiLuAdapter = new ZiPeiYuHunLiaoJiLuAdapter(ActivityZiPeiYuHunLiaoJiLu.this, ziPeiYuHunLiaoJiLuDatas);
                            jilu_listview.setLayoutManager(new LinearLayoutManager(ActivityZiPeiYuHunLiaoJiLu.this));
                            jilu_listview.setAdapter(ziPeiYuHunLiaoJiLuAdapter);
                        } else {
                            ziPeiYuHunLiaoJiLuAdapter.setData(ziPeiYuHunLiaoJiLuDatas);
                        }
                        // Replaces the LOADING state set in onLoadMore once the page has been
                        // applied.
                        ziPeiYuHunLiaoJiLuAdapter.setLoadState(ziPeiYuHunLiaoJiLuAdapter.LOADING_COMPLETE);
                    } else {
                        zongpeiliao_layout.setVisibility(View.GONE);
                        zongchengben_layout.setVisibility(View.GONE);
                        jilu_listview.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(ActivityZiPeiYuHunLiaoJiLu.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityZiPeiYuHunLiaoJiLu.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
