/*
 * The field type starts at 0, which is none of the constants 1 to 4. The four data fields are
 * independent and start null, and nothing here ties type to the matching field.
 */
package com.alviria.kanjihui.databean;

/**
 * 菜单实体类
 */

public class MenuData {
    public static final int TYPE_YIMIAO_ZHONGLEI = 1;
    public static final int TYPE_SILIAO_ZHONGLEI = 2;
    public static final int TYPE_SHANGPIN_ZHONGLEI = 3;
    public static final int TYPE_ZHANGMU_CAIWU_FENLEI = 4;

    public int type;

    //疫苗种类数据
    public YiMiaoZhongLeiData yiMiaoZhongLeiData;
    //饲料原料种类数据
    public SiLiaoYuanLiaoData siLiaoYuanLiaoData;
    //商品种类数据
    public ShangPinZhongLeiData shangPinZhongLeiData;
    //账目财务分类数据
    public CaiWuFenLeiData caiWuFenLeiData;
}
