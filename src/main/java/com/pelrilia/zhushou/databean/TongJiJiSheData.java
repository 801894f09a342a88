package com.pelrilia.zhushou.databean;

// 统计集设数据
public class TongJiJiSheData {
    public String id; // 集设id
    public String cbrandid; // 品牌id
    public String chicken_brand; // 鸡苗品牌
    public String fbrandid; // 饲料品牌id
    public String fodder_brand; // 饲料品牌
    public String eggmerch; // 鸡蛋商id
    public String beanmerch; // 回收豆商
    public String cornmerch; // 回收玉米商
    public String mid; // 客户ID
    /**
     * Every number in this record is a string and needs parsing before arithmetic.
     */
    public String intention; // 品鸡意向 1-5星
    public String weight; // 公斤数（斤）
    public String amount; // 羽数
    public String eggrate;//产蛋率
    public String packbottom;
    public String packnum; // 12 15 30
    public String packtype; // 包装类别 0，表示简易包装 1，表示正规包装
    public String packquality; // 包装质量 1,表示差 2,表示中  3，表示好  包装类别为正规包装时，有效
    public String packoption; // 采购包装选项 1，表示用户采购包装 0，表示用自己的包装又用户销售，包装类别为正规包装时，有效
    public String packoptionname; // 包装选项名称
    public String tech;  // 技术 1-3星
    /**
     * Check for empty as well as null, since empty means a neutral customer.
     */
    public String isred; // isred=1时表示客户走红的原因，为-1时表示客户走绿的原因，为空时表示中性客户
    public String cid; // 公司id
    public String coopname; // 集设名称
    public String outtime;
    public String createtime;
}
