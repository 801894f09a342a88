/*
 * Drives the shopping-cart screen as an expandable list. Each ShoppingCarData is a group row with
 * a shop checkbox, and each of its goods is a child row with a checkbox, price, quantity and
 * minus/plus buttons. Every selection click changes the isSelect flags on the bean objects
 * themselves and then calls the overridden notifyDataSetChanged. That method redraws the rows and
 * recomputes the select-all icon and the total from those flags. The order button hands the
 * selected goods to ActivityCommitOrder, and delete is left to the registered OnDeleteListener.
 * Quantity changes go to the server before the local value changes.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alviria.kanjihui.ActivityCommitOrder;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.GoodsBean;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.ShoppingCarData;
import com.alviria.kanjihui.http_interface.HttpInterface;
import com.alviria.kanjihui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 购物车适配器: shops are groups and their goods are children. It owns the selection state
 * (isSelect_shop is true exactly when every item of the shop is selected), the select-all icon,
 * the total of the selected items, the quantity buttons, and the order and delete buttons.
 */
public class ShoppingCarAdapter extends BaseExpandableListAdapter {
    /**
     * Starts as an empty list, so counts are 0 and the select-all state is false until setData is
     * called.
     */
    private Context mContext;
    private ImageView ivSelectAll;
    private TextView tvTotalPrice;
    private List<ShoppingCarData> mData = new ArrayList<>();
    private OnDeleteListener onDeleteListener;

    public ShoppingCarAdapter(Context context, LinearLayout llSelectAll, ImageView ivSelectAll, Button btnOrder,
                              Button btnDelete, RelativeLayout rlTotalPrice, TextView tvTotalPrice) {
        mContext = context;
        this.ivSelectAll = ivSelectAll;
        this.tvTotalPrice = tvTotalPrice;
        // The toggle looks at the current state: if every shop is selected it clears everything;
        // otherwise it selects everything, including shops that were only partly selected.
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !isAllSelected();
                for (ShoppingCarData shop : mData) {
                    selectShop(shop, select);
                }
                notifyDataSetChanged();
            }
        });
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected beans are collected in shop order and sent as a parcelable list
                // under "data"; with nothing selected a toast is shown and no screen opens.
                ArrayList<GoodsBean> selected = getSelectedGoods();
                if (selected.size() == 0) {
                    CommonUtils.showToast(mContext, "请选择要结算的商品", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityCommitOrder.class);
                intent.putParcelableArrayListExtra("data", selected);
                mContext.startActivity(intent);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the delete button does nothing; no selection is passed, so
                // the listener has to read the flags itself.
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete();
                }
            }
        });
    }

    public void setData(List<ShoppingCarData> data) {
        // Kept by reference, so the selection flags set later are written into the caller's beans.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Every redraw also refreshes the select-all icon and the total price.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ivSelectAll.setImageResource(isAllSelected() ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        // Price and quantity are strings parsed on every refresh; e.g. "12.50" × "3" plus "8.00" ×
        // "1" gives 45.5, shown as "￥45.50".
        double total = 0;
        for (GoodsBean goods : getSelectedGoods()) {
            total += Double.parseDouble(goods.marketprice) * Integer.parseInt(goods.total);
        }
        tvTotalPrice.setText(String.format("￥%.2f", total));
    }

    /**
     * True only when every shop flag is set and at least one shop exists, so an empty cart shows
     * an unchecked icon; the result is correct only while each shop flag matches its goods.
     */
    private boolean isAllSelected() {
        for (ShoppingCarData shop : mData) {
            if (!shop.isSelect_shop) {
                return false;
            }
        }
        return mData.size() > 0;
    }

    /**
     * Sets the shop and each of its items to the same value, which keeps the shop flag in step
     * with its goods.
     */
    private void selectShop(ShoppingCarData shop, boolean select) {
        shop.isSelect_shop = select;
        for (GoodsBean goods : goodsOf(shop)) {
            goods.isSelect = select;
        }
    }

    private ArrayList<GoodsBean> getSelectedGoods() {
        ArrayList<GoodsBean> selected = new ArrayList<>();
        for (ShoppingCarData shop : mData) {
            for (GoodsBean goods : goodsOf(shop)) {
                if (goods.isSelect) {
                    selected.add(goods);
                }
            }
        }
        return selected;
    }

    /**
     * A null goods list counts as empty, so counts, totals and selection loops need no null
     * checks; the empty list returned is new and is not stored on the shop.
     */
    private static List<GoodsBean> goodsOf(ShoppingCarData shop) {
        return shop.goods == null ? new ArrayList<GoodsBean>() : shop.goods;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return goodsOf(mData.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return goodsOf(mData.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reused rows get a new click listener on every bind, so the captured shop is always the
        // group now at this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gouwuche_shop, parent, false);
        }
        final ShoppingCarData shop = mData.get(groupPosition);
        ImageView iv_select_shop = (ImageView) convertView.findViewById(R.id.iv_select_shop);
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(shop.companyname);
        iv_select_shop.setImageResource(shop.isSelect_shop ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        iv_select_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling a shop changes all of its items together and then refreshes the icon
                // and total.
                selectShop(shop, !shop.isSelect_shop);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gouwuche_goods, parent, false);
        }
        final ShoppingCarData shop = mData.get(groupPosition);
        final GoodsBean goods = goodsOf(shop).get(childPosition);
        ImageView iv_select_goods = (ImageView) convertView.findViewById(R.id.iv_select_goods);
        iv_select_goods.setImageResource(goods.isSelect ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        // thumb is a relative path appended to BASE_IMAGE_URL; shangpin_default shows while the
        // image loads.
        Glide.with(mContext).load(CommonUtils.BASE_IMAGE_URL + goods.thumb).placeholder(R.drawable.shangpin_default)
                .into((ImageView) convertView.findViewById(R.id.iv_goods_thumb));
        ((TextView) convertView.findViewById(R.id.tv_goods_title)).setText(goods.title);
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + goods.marketprice);
        ((TextView) convertView.findViewById(R.id.tv_goods_num)).setText(goods.total);
        iv_select_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.isSelect = !goods.isSelect;
                // Recomputes the shop flag from all of its items: with 3 items and 2 selected,
                // selecting the third sets isSelect_shop to true, and clearing any one sets it
                // back to false.
                boolean all = true;
                for (GoodsBean g : goodsOf(shop)) {
                    all = all && g.isSelect;
                }
                shop.isSelect_shop = all;
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.tv_jian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1: at a quantity of 1 the tap does nothing and no request is
                // sent.
                int total = Integer.parseInt(goods.total);
                if (total > 1) {
                    updateNum(goods, total - 1);
                }
            }
        });
        convertView.findViewById(R.id.tv_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus sends the current quantity + 1 with no upper bound checked here.
                updateNum(goods, Integer.parseInt(goods.total) + 1);
            }
        });
        return convertView;
    }

    /**
     * Saves the new quantity on the server; the row and total change only after it accepted.
     */
    private void updateNum(final GoodsBean goods, final int total) {
        // Each tap makes its own request built from goods.total, which only changes on success;
        // two quick taps on plus from 2 therefore both ask for 3.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(CommonUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpInterface request = retrofit.create(HttpInterface.class);
        // goods.id is sent as an int together with the new quantity.
        Call<HttpDataBean> call = request.updateGouWuCheNum("App.Cart.UpdateNum", Integer.parseInt(goods.id), total);
        call.enqueue(new Callback<HttpDataBean>() {
            @Override
            public void onResponse(Call<HttpDataBean> call, Response<HttpDataBean> response) {
                if (response.body() == null) {
                    CommonUtils.showToast(mContext, response.code() + " " + response.message(), Toast.LENGTH_SHORT);
                    return;
                }
                // Same two-level check as the login: ret 200, then data.code 1.
                if (response.body().ret == 200) {
                    if (response.body().data.code == 1) {
                        // This is the only place the local quantity changes; on any failure the
                        // old number stays on screen.
                        goods.total = String.valueOf(total);
                        notifyDataSetChanged();
                    } else {
                        CommonUtils.showToast(mContext, response.body().data.msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    CommonUtils.showToast(mContext, response.body().msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<HttpDataBean> call, Throwable t) {
                CommonUtils.showToast(mContext, t.toString(), Toast.LENGTH_SHORT);
            }
        });
    }
}
