/*
 * Holds five values, each kept as a String with no parsing or checks.
 */
package com.alviria.kanjihui.databean;

/**
 * 产蛋期标准实体类
 */

public class ChanDanQiBiaoZhunData {
    public String siliaoxiaohao;
    public String chandanlv;
    public String zhouling;
    public String danzhong;
    public String cunhuolv;
}
