/*
 * Plain holder for one feed model: its id, its name and a list of image URLs.
 */
package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

// 饲料信息  每一种型号的信息
public class SiLiaoInfoData {
    public String id;
    public String foddername; // 饲料名称=系列+型号
    public ArrayList<String> thumbs; // 互联网图片数组
}
