/*
 * Shows the user's shopping cart as an always-expanded, pull-up-paged list of shops and their
 * goods, and lets the user delete selected goods after a confirmation dialog. onCreate builds the
 * adapter, then getGouWuCheData fetches a page over Retrofit and appends it to shopcardatas, which
 * initExpandableListViewData renders. The adapter's delete callback runs initDelete, which splits
 * the cart into ids to remove and surviving shops; showDeleteDialog sends the ids and, on success,
 * replaces shopcardatas with the survivors. A main-thread EventBus subscriber with type 21 clears
 * the list and reloads from page 1.
 */
package com.alviria.kanjihui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.alviria.kanjihui.adapter.ShoppingCarAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.databean.GoodsBean;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.MessageEvent;
import com.alviria.kanjihui.databean.ShoppingCarData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;
import com.alviria.kanjihui.view.RoundCornerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 购物车页面
 */
public class ActivityGouWuChe extends BaseActivity {
    private TextView tvTitlebarRight;
    private PullToRefreshExpandableListView elvShoppingCar;//可刷新expandablelistview
    private LinearLayout llSelectAll;
    private ImageView ivSelectAll;
    private Button btnOrder, btnDelete;//结算和删除
    /**
     * Holds every page loaded so far, since each successful fetch appends to it; a successful
     * delete replaces its contents and event type 21 empties it.
     */
    private List<ShoppingCarData> shopcardatas = new ArrayList<>();
    private RelativeLayout rlTotalPrice;//总金额
    private TextView tvTotalPrice;//显示总金额
    private ShoppingCarAdapter shoppingCarAdapter;//购物车适配器
    private RelativeLayout rlNoContant;//无内容界面
    private RelativeLayout bottom_layout;
    /**
     * Overwritten with the page number the server reports after each successful fetch, so the next
     * pull-up asks for that value plus one.
     */
    private int pageno = 1;//默认第一页
    /**
     * Server-reported item count, compared with shopcardatas.size() to decide whether another page
     * exists.
     */
    private int total;//总数

    /**
     * initExpandableListView must run before the first fetch because initExpandableListViewData
     * calls setData on the adapter it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gouwuche);
        initView();//初始化界面
        initExpandableListView();//初始化elv
        getGouWuCheData(pageno);//获取购物车数据
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束当前页面
                finish();
            }
        });
        tvTitlebarRight = findViewById(R.id.tv_titlebar_right);
        elvShoppingCar = findViewById(R.id.elv_shopping_car);
        ivSelectAll = findViewById(R.id.iv_select_all);
        llSelectAll = findViewById(R.id.ll_select_all);
        btnOrder = findViewById(R.id.btn_order);
        btnDelete = findViewById(R.id.btn_delete);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        rlTotalPrice = findViewById(R.id.rl_total_price);
        bottom_layout = findViewById(R.id.bottom_layout);
        rlNoContant = findViewById(R.id.rl_no_contant);
        //设置编辑按钮监听
        tvTitlebarRight.setOnClickListener(onClickListener);
        //pulltorefresh监听
        elvShoppingCar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // For example, with total 25 and 20 rows loaded, 20 < 25 so page pageno + 1 is
                // requested; once 25 rows are loaded, the else branch runs instead.
                if (shopcardatas.size() < total) {
                    getGouWuCheData(pageno + 1);//页数+1，加载更多
                } else {
                    // No request is made here, so the refresh header is closed directly rather
                    // than by a network callback.
                    CommonUtils.showToast(ActivityGouWuChe.this, getString(R.string.no_more_content), Toast.LENGTH_SHORT);
                    if (refreshView != null) {
                        refreshView.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * 获取购物车数据
     */
    private void getGouWuCheData(int page) {
        startProgressDialog(ActivityGouWuChe.this);
        // A new Retrofit client is built for each call; the Gson converter turns the response into
        // HttpDataBean.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface request = retrofit.create(HttpInterface.class);
        // The stored user id is parsed with Integer.valueOf, and the page argument is passed
        // through unchanged.
        Call<HttpDataBean> call = request.getGouWuChe("App.Cart.GetList", Integer.valueOf(CommonUtils.getYangZhiHuUserID(ActivityGouWuChe.this)), page, 10);
        call.enqueue(new retrofit2.Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                // Both callbacks close the progress dialog and end the pull refresh first, so
                // neither stays visible whatever the outcome.
                stopProgressDialog();
                if (elvShoppingCar != null) {
                    elvShoppingCar.onRefreshComplete();
                }
                if (response.body() == null) {
                    CommonUtils.showToast(ActivityGouWuChe.this, response.message(), Toast.LENGTH_SHORT);
                } else if (response.body().ret == 200) {
                    Type type = new TypeToken<ArrayList<ShoppingCarData>>() {
                    }.getType();
                    List<ShoppingCarData> list = new ArrayList<>();
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so data.items is parsed into
                    // ShoppingCarData objects rather than plain maps.
                    list = gson.fromJson(response.body().data.items, type);
                    // Results are appended, so a reload must clear shopcardatas first, as
                    // handleEvent does.
                    shopcardatas.addAll(list);
                    pageno = response.body().data.page;
                    total = response.body().data.total;
                    initExpandableListViewData(shopcardatas);
                } else {
                    CommonUtils.showToast(ActivityGouWuChe.this, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                stopProgressDialog();
                if (elvShoppingCar != null) {
                    elvShoppingCar.onRefreshComplete();
                }
                CommonUtils.showToast(ActivityGouWuChe.this, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 初始化shoppingcarexpandablelistview
     */
    private void initExpandableListView() {
        //创建shoppingcaradapter并将选择相关所需为参数传入
        shoppingCarAdapter = new ShoppingCarAdapter(this, llSelectAll, ivSelectAll, btnOrder, btnDelete, rlTotalPrice, tvTotalPrice);
        // The adapter goes on the inner ExpandableListView that the pull-to-refresh wrapper holds,
        // not on the wrapper itself.
        elvShoppingCar.getRefreshableView().setAdapter(shoppingCarAdapter);
        shoppingCarAdapter.setOnDeleteListener(new ShoppingCarAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                initDelete();
            }
        });
    }

    /**
     * 将数据加载到expandablelistview中
     *
     * @param shopcardatas 店铺数据
     */
    private void initExpandableListViewData(List<ShoppingCarData> shopcardatas) {
        // A null or empty list shows the no-content layout and hides the title button, the list
        // and the bottom bar.
        if (shopcardatas!=null&&shopcardatas.size() > 0) {
            shoppingCarAdapter.setData(shopcardatas);//为adapter设置数据
            //将shoppingcarelv中展开所有组
            ExpandableListView expandableListView = elvShoppingCar.getRefreshableView();
            // Groups are expanded after setData so that getGroupCount reflects the new data.
            for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
            //拦截组点击事件，使组不能被折叠
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            // Each render resets the screen to non-edit mode: the title shows the edit label, the
            // order button and total are shown, and the delete button is hidden.
            tvTitlebarRight.setVisibility(View.VISIBLE);
            tvTitlebarRight.setText(getString(R.string.edit));
            rlNoContant.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }else {
            tvTitlebarRight.setVisibility(View.GONE);
            rlNoContant.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
        }

    }

    /**
     * 删除数据
     */
    private void initDelete() {
        //定义要处理的店铺数据缓存
        List<ShoppingCarData> nodeletedatasTemp = new ArrayList<>();
        //需要删除的id集合
        List<String> deleteIds = new ArrayList<>();
        boolean isSelectOne = false;//是否有选中商品
        // Each shop ends up either fully excluded (shop selected) or kept in nodeletedatasTemp
        // with only its unselected goods, while every selected good's id goes into deleteIds.
        for (int i = 0; i < shopcardatas.size(); i++) {
            //每家店铺下的商品都需要遍历一遍
            List<GoodsBean> goodsDatas = shopcardatas.get(i).goods;
            //如果店铺被选中，那么所有的商品都是被选中的
            if (shopcardatas.get(i).isSelect_shop) {
                //将选中商品的id存入要删除的集合列表中
                for (int j = 0; j < goodsDatas.size(); j++) {
                    GoodsBean goodsBean = goodsDatas.get(j);
                    if (goodsBean.isSelect) {
                        deleteIds.add(goodsBean.id);
                    }
                }
                isSelectOne = true;
            } else {
                // The shop object itself is added, and its goods field is then replaced with a new
                // list that receives only the unselected goods.
                nodeletedatasTemp.add(shopcardatas.get(i));
                // 获取最新的一个添加items
                nodeletedatasTemp.get(nodeletedatasTemp.size() - 1).goods = new ArrayList<>();
                // 店铺没被选中，判断那些商品被选中
                for (int j = 0; j < goodsDatas.size(); j++) {
                    GoodsBean goodsBean = goodsDatas.get(j);
                    if (goodsBean.isSelect) {
                        isSelectOne = true;
                        deleteIds.add(goodsBean.id);
                    } else {
                        // 都不删除的items(将没有被选中的数据重新添加到集合中)
                        nodeletedatasTemp.get(nodeletedatasTemp.size() - 1).goods.add(goodsBean);
                    }
                }

            }
        }
        // With nothing selected no dialog is shown and only a toast appears.
        if (isSelectOne) {
            //显示删除弹框
            showDeleteDialog(nodeletedatasTemp, deleteIds);
        } else {
            CommonUtils.showToast(this, "\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u5546\u54c1", Toast.LENGTH_SHORT);
        }
    }

    //删除过程中的确认弹框
    private void showDeleteDialog(final List<ShoppingCarData> nodeletedatasTemp, final List<String> deleteIds) {
        View rootView = View.inflate(this, R.layout.dialog_two_btn, null);
        // The dialog is shown before its views are wired, which works because rootView's children
        // are looked up directly from the inflated layout.
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(ActivityGouWuChe.this, 0, 0, rootView, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false), this stops outside touches and
        // non-repeated back key events from closing the dialog, leaving its two buttons as the way
        // out.
        roundCornerDialog.setOnKeyListener(keylistener);
        TextView tvMessage = rootView.findViewById(R.id.tv_message);
        TextView tvConfirm = rootView.findViewById(R.id.tv_logout_confirm);
        TextView tvCancel = rootView.findViewById(R.id.tv_logout_cancel);
        tvMessage.setText("\u786e\u5b9a\u8981\u5220\u9664\u5546\u54c1\u5417\uff1f");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                //后台处理
                Gson gson = new Gson();
                // deleteIds is sent as one JSON array string built by Gson.
                String json = gson.toJson(deleteIds);
                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.service.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                HttpInterface request = retrofit.create(HttpInterface.class);
                Call<HttpDataBean> call = request.deleteGouWuChe("App.Cart.Remove", json);
                call.enqueue(new retrofit2.Callback<HttpDataBean>() {
                    @Override
                    public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                        if (response.body() == null) {
                            CommonUtils.showToast(ActivityGouWuChe.this, response.message(), Toast.LENGTH_SHORT);
                        } else if (response.body().ret == 200) {
                            // The local cart is replaced with the survivors only when the body has
                            // ret 200 and data.code is 1; any other code leaves the list and
                            // screen unchanged without a message.
                            if (response.body().data.code == 1) {
                                shopcardatas.clear();
                                shopcardatas.addAll(nodeletedatasTemp);
                                initExpandableListViewData(shopcardatas);
                            }
                        } else {
                            CommonUtils.showToast(ActivityGouWuChe.this, response.body().msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpDataBean> call, Throwable t) {
                        CommonUtils.showToast(ActivityGouWuChe.this, t.toString(), Toast.LENGTH_SHORT);
                    }
                });

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });

    }

    /**
     * Toggles between edit mode (delete button shown, total and order hidden) and normal mode,
     * choosing the mode by comparing the title's current text with a fixed label.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_titlebar_right) {
                if (tvTitlebarRight.getText().toString().trim().equals("\u7f16\u8f91")) {
                    tvTitlebarRight.setText("\u5b8c\u6210");
                    rlTotalPrice.setVisibility(View.GONE);
                    btnOrder.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    tvTitlebarRight.setText("\u7f16\u8f91");
                    rlTotalPrice.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                }

            }
        }
    };

    /**
     * Returns true, consuming the event, for a back key whose repeat count is 0; every other key
     * event is left to the dialog's default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent messageEvent) {
        // Any other message type is ignored; type 21 resets paging and reloads from page 1.
        if (messageEvent.getMessageType() == 21) {
            pageno = 1;
            shopcardatas.clear();
            getGouWuCheData(pageno);//重新加载
        }
    }
}
