package com.alviria.kanjihui.databean;

public class ZiJinBaoBiaoData {
    public String end_credit;// 期末余额、周期末余额、项目期末余额、筛选期期末余额

    public String income_money;// 款项收入
    public String yshou_change;// 暂借变化
    public String yfu_change;
    public String end_yshou;// 暂借余额
    public String end_yfu;// 期末余额
    public String start_yshou;// 期初暂借
    public String start_yfu;// 期初款项
    public String yshou_yfu_profit;
    public String credit1_change;// 线上变化
    public String egg_profit;// 蛋盈亏
    public String benqi_profit;// 本期净盈亏
    public String egg_money;// 蛋库存市值
    public String total_money;// 总市值
    public String egg_stock_change;// 本期蛋库存变化
    public String credit3_change;// 实物变化

    public String capital_profit;// 资本盈亏
    public String stock_money;// 库存市值
    public String fodder_money;// 饲料市值
    public String fodder_stock_change;// 本期饲料库存变化
    public String fodder_stock;
    public String egg_start_stock;// 鸡蛋期初库存kg
    public String credit_profit;// 资产盈亏
    public String stock_profit;// 鸡盈亏
    public String end_credit2;//暂借余额
    public String end_credit1;//期末余额
    public String end_credit3;//实物合计
    public String credit4_change;//活鸡变化
    public String end_credit4;//活鸡合计
    public String end_credit5;//鸡蛋合计
    public String egg_start_money;//本期蛋初库存
    public String egg_stock;
    public String fodder_start_money;//饲料期初库存
    public String fodder_start_stock;//饲料期初库存kg
    public String expend_cash;
    public String start_credit1;//期初余额
    public String start_credit2;//期初余额
    public String income_cash;//款项收入
    public String expend_money;//款项支出
    public String start_credit3;//期初余额
    public String credit2_change;//线下变化
    public String start_credit4;//期初余额
    public String start_credit5;//期初余额
    public String credit5_change;
    public String total;//资产总额
    public String fodder_profit;//饲料盈亏
}
