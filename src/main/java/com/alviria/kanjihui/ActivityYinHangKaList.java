/*
 * Shows a list of YinHangKaData records fetched from the backend and lets each entry either open
 * YinHangKaZhiFu or be unbound. Unbinding has two steps: a worker thread sends a signed request to
 * the gateway's qpay unbind URL, then on success mHandler, on the main thread, calls
 * deleteMemberBank to remove the record from the backend, and that reloads the list through
 * getData. The gateway credentials in systemSettingsData exist only after getYinHangXinXi
 * succeeds, and that call runs only when the launch extra "type" is 2. The list reloads on every
 * onResume, and an EventBus event of type 25 closes the screen.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alviria.kanjihui.adapter.YinHangKaAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.PayUnionInfoData;
import com.alviria.kanjihui.databean.SystemSettingsData;
import com.alviria.kanjihui.databean.YinHangKaData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.utils.QpayUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityYinHangKaList extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private RecyclerView yinhangka_listview;
    private YinHangKaAdapter yinHangKaAdapter;
    /**
     * Each successful getData parse replaces this list with a new one rather than refilling it, so
     * an existing adapter gets the new list through setData.
     */
    private ArrayList<YinHangKaData> yinHangKaDataArrayList = new ArrayList<>();

    /**
     * Launch mode read from the "type" extra; the value 2 turns on the gateway settings fetch, and
     * the value is also passed to the adapter.
     */
    private int type;
    /**
     * Stays null until getYinHangXinXi succeeds, and the unbind callback refuses to run while it
     * is null.
     */
    private SystemSettingsData systemSettingsData;

    /**
     * First read from the "data" extra, then replaced by a new object built from
     * systemSettingsData when the settings fetch succeeds; both child screens receive it.
     */
    private PayUnionInfoData payUnionInfoData;

    /**
     * Empty-state view, hidden at start and shown when getData parses no items.
     */
    private RelativeLayout rl_no_contant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinhangka_list);

        // getExtras() must be non-null here, so the launching Intent has to carry extras; a
        // missing "data" parcel leaves this null, and the bind button then does nothing.
        payUnionInfoData = getIntent().getExtras().getParcelable("data");
        type = getIntent().getExtras().getInt("type");

        initView();

        // Assigned in onCreate, before onResume starts getData, so the adapter created in
        // getData's response always receives a non-null interface.
        yinHangKaClickInterface = new YinHangKaAdapter.YinHangKaClickInterface() {
            @Override
            public void jichubangding(final YinHangKaData yinHangKaData) {
                if (systemSettingsData == null) {
                    CommonUtils.showToast(ActivityYinHangKaList.this, "您的银行信息还没有获取到，请退出后再试", Toast.LENGTH_SHORT);
                    return;
                }
                // The current epoch time in milliseconds, as a decimal string, becomes the
                // request's randomstr.
                String randomstr = System.currentTimeMillis() + "";
                final Map<String, String> params = buildBasicMap(systemSettingsData, randomstr);
                // params is a TreeMap, so its keys iterate in alphabetical order: agreeid, appid,
                // cusid, randomstr.
                params.put("agreeid", yinHangKaData.agreeid);

                startProgressDialog(ActivityYinHangKaList.this);

                // The gateway call blocks, so it runs on a plain thread and reports back only
                // through mHandler: message 1 on success with the record id, 2 with the gateway's
                // retmsg, and 3 on an exception.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> responseResult = QpayUtil.dorequest("https://vsp.allinpay.com/apiweb/qpay/unbind", params, systemSettingsData.unionpay_sign);
                            // Only a retcode of exactly "SUCCESS" counts as success.
                            if (responseResult != null && responseResult.get("retcode").equals("SUCCESS")) {
                                //成功
                                Bundle bundle = new Bundle();
                                bundle.putString("bankid", yinHangKaData.id);
                                Message message = new Message();
                                message.what = 1;
                                message.setData(bundle);
                                // The field is read into a local once because onDestroy can null
                                // it at any time; after destruction the result is dropped.
                                Handler handler = mHandler;
                                if (handler != null) {
                                    handler.sendMessage(message);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("message", responseResult.get("retmsg"));
                                Message message = new Message();
                                message.what = 2;
                                message.setData(bundle);
                                Handler handler = mHandler;
                                if (handler != null) {
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Handler handler = mHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onitemclick(YinHangKaData yinHangKaData) {
                Intent intent = new Intent();
                intent.setClass(ActivityYinHangKaList.this, YinHangKaZhiFu.class);
                intent.putExtra("yinhangka", yinHangKaData);
                intent.putExtra("data", payUnionInfoData);
                startActivity(intent);
            }
        };

        // Only this mode loads the gateway settings; in any other mode systemSettingsData stays
        // null, so an unbind stops at the toast.
        if (type == 2) {
            getYinHangXinXi();
        }

        // Registered here and unregistered in onDestroy, which pairs with handleEvent.
        EventBus.getDefault().register(this);
    }

    private YinHangKaAdapter.YinHangKaClickInterface yinHangKaClickInterface;

    /**
     * Second step of an unbind: removes the record with this id for the current user; on ret 200
     * it confirms and reloads through getData, otherwise it shows the server's msg, or the HTTP
     * message when the body is null.
     */
    private void deleteMemberBank(String bankid){
        startProgressDialog(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.app-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface github = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> call = github.deleteMemberBank("App.Member.DelBank", CommonUtils.getYangZhiHuUserID(getApplicationContext()), bankid);

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Retrofit on Android delivers callbacks on the main thread, so the dialog and
                // toasts can be used directly.
                stopProgressDialog();
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityYinHangKaList.this, response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                if (response.body().ret == 200) {
                    CommonUtils.showToast(ActivityYinHangKaList.this, getString(R.string.jiebangchenggong), Toast.LENGTH_SHORT);
                    getData();
                } else {
                    CommonUtils.showToast(ActivityYinHangKaList.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                Log.e("water", "onFailure: " + t.toString());
                CommonUtils.showToast(ActivityYinHangKaList.this, "fail     " + t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Loads the "payset" settings; only when ret is 200 and data.code is 1 does it store the sets
     * and rebuild payUnionInfoData from unionpay_sign, unionpay_appid and unionpay_merchid, and a
     * failure changes nothing.
     */
    private void getYinHangXinXi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.app-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface github = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> call = github.getSystemSettings("App.Sysset.GetSysset",CommonUtils.getYangZhiHuUserID(this),"payset");

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() != null && response.body().ret == 200 && response.body().data.code == 1) {
                    systemSettingsData = response.body().data.sets;

                    payUnionInfoData = new PayUnionInfoData();
                    payUnionInfoData.key = systemSettingsData.unionpay_sign;
                    payUnionInfoData.appid = systemSettingsData.unionpay_appid;
                    payUnionInfoData.cusid = systemSettingsData.unionpay_merchid;
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made in the child screens show up
        // here.
        getData();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        rl_no_contant = (RelativeLayout) findViewById(R.id.rl_no_contant);
        rl_no_contant.setVisibility(View.GONE);

        title_txt.setText(R.string.yinhangka);
        right_txt.setText(R.string.bangding_yinhangka);

        back_img.setOnClickListener(onClickListener);
        right_txt.setOnClickListener(onClickListener);

        yinhangka_listview = (RecyclerView) findViewById(R.id.yinhangka_listview);
    }

    /**
     * Back closes the screen; the right text opens QianYueYinHangKa only when payUnionInfoData is
     * present, and otherwise the tap does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_img:
                    finish();
                    break;
                case R.id.right_txt:
                    if (payUnionInfoData!=null){
                        Intent intent = new Intent();
                        intent.setClass(ActivityYinHangKaList.this, QianYueYinHangKa.class);
                        intent.putExtra("data", payUnionInfoData);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Loads the list for the current user. A null or empty result shows the empty view and clears
     * an existing adapter; otherwise the first non-empty load creates and attaches the adapter,
     * and later loads go through setData.
     */
    private void getData() {
        yinHangKaDataArrayList.clear();
        startProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.app-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface github = retrofit.create(HttpInterface.class);

        Call<HttpDataBean> call = github.getYinhangkaList("App.Member.GetBankList", CommonUtils.getYangZhiHuUserID(this));

        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                stopProgressDialog();
                if (response.body() == null) {
                    return;
                }
                if (response.body().ret == 200) {
                    // This local Type shadows the int field type, which is why the adapter below
                    // reads ActivityYinHangKaList.this.type.
                    Type type = new TypeToken<ArrayList<YinHangKaData>>() {
                    }.getType();
                    // A null parse result takes the same path as an empty list.
                    yinHangKaDataArrayList = new Gson().fromJson(response.body().data.items, type);
                    if (yinHangKaDataArrayList==null||yinHangKaDataArrayList.size() == 0) {
                        rl_no_contant.setVisibility(View.VISIBLE);
                        if (yinHangKaAdapter != null) {
                            yinHangKaAdapter.setData(new ArrayList<YinHangKaData>());
                        }
                        return;
                    } else {
                        rl_no_contant.setVisibility(View.GONE);
                    }
                    // The click interface and the layout manager are set up only once, when the
                    // adapter is first created.
                    if (yinHangKaAdapter == null){
                        yinHangKaAdapter = new YinHangKaAdapter(ActivityYinHangKaList.this, yinHangKaDataArrayList, ActivityYinHangKaList.this.type);
                        yinHangKaAdapter.setJieBangInterface(yinHangKaClickInterface);

                        yinhangka_listview.setLayoutManager(new LinearLayoutManager(ActivityYinHangKaList.this));
                        yinhangka_listview.setAdapter(yinHangKaAdapter);
                    }else {
                        yinHangKaAdapter.setData(yinHangKaDataArrayList);
                    }
                } else {
                    CommonUtils.showToast(ActivityYinHangKaList.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                CommonUtils.showToast(ActivityYinHangKaList.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Puts the common gateway fields in a TreeMap so they iterate in alphabetical key order;
     * callers add more fields to the returned map.
     */
    private Map<String, String> buildBasicMap(SystemSettingsData systemSettingsData,String randomStr) {

        SortedMap<String, String> params = new TreeMap<>();
        params.put("appid", systemSettingsData.unionpay_appid);
        params.put("cusid", systemSettingsData.unionpay_merchid);
        params.put("randomstr",randomStr);

        return params;
    }

    @Override
    public void onDestroy(){
        // Removing pending messages and nulling mHandler stops a late worker-thread result from
        // calling deleteMemberBank or showing a toast after the screen is gone.
        EventBus.getDefault().unregister(this);
        if (mHandler!=null){
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread and handles only message type 25, which closes this screen; other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        switch (event.getMessageType()) {
            case 25:
                finish();
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages on the main looper; each branch first stops the progress dialog opened
     * by jichubangding.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                stopProgressDialog();
                String bankid = msg.getData().getString("bankid");
                // deleteMemberBank opens its own progress dialog, so the one stopped above does
                // not stay on screen during the backend call.
                deleteMemberBank(bankid);
            }else if (msg.what == 2){
                stopProgressDialog();
                String message = msg.getData().getString("message");
                CommonUtils.showToast(getApplicationContext(),message,Toast.LENGTH_SHORT);
            }else if (msg.what == 3){
                stopProgressDialog();
                CommonUtils.showToast(getApplicationContext(), "fail", Toast.LENGTH_SHORT);
            }
        }
    };
}
