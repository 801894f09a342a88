/*
 * Groups cart goods under one company; isSelect_shop holds that group's selection state.
 */
package com.alviria.kanjihui.databean;

import java.util.List;

public class ShoppingCarData {

    public boolean isSelect_shop;
    public String companyid;
    public String companyname;
    public List<GoodsBean> goods;
}
