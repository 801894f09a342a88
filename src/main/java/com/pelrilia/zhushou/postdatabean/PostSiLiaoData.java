/*
 * Mutable holder of two public strings, with no methods or checks.
 */
package com.pelrilia.zhushou.postdatabean;

public class PostSiLiaoData {
    public String fcompanyid;//公司id
    public String fodderid;//饲料品牌ID
}
