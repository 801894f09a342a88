package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

// 文档数据
public class WenDangData {
    public String id; // 文档id
    public String mid; // 客户id
    public String type; // 文档类型，1=>"文字", 2=>"视频", 3=>"图片"
    public ArrayList<String> thumbs; // 图片数组
    public String video; // 视频
    public String remark; // 内容
    public String createtime; // 创建时间
}
