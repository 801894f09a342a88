/*
 * Same shape as PostSiLiaoInitData: an fid with its total and price, as strings.
 */
package com.alviria.kanjihui.databean;

// 用于post到服务器的json中（...submit）
public class PostZiPeiYuHunLiaoData {
    public String fid;
    public String total;
    public String price;

}
