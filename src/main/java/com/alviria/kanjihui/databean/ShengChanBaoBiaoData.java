package com.alviria.kanjihui.databean;

// 生产报表数据
public class ShengChanBaoBiaoData {
    //耗料
    public ShengChanBaoBiaoFeedData feeds;
    //产蛋
    public ShengChanBaoBiaoEggData eggs;
    //出栏
    public ShengChanBaoBiaoOutData outs;
    //淘汰率
    public ShengChanBaoBiaoEggRateData eggrates;
}
