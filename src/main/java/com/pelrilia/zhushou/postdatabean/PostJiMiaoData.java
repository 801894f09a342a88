/*
 * Mutable holder of two public strings, with no methods or checks.
 */
package com.pelrilia.zhushou.postdatabean;

public class PostJiMiaoData {
    public String ccompanyid;//公司ID
    public String cbrandid;//鸡苗品牌ID
}
