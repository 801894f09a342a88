/*
 * Plain data holder with two public string fields and no logic.
 */
package com.pelrilia.zhushou.postdatabean;

public class PostDiQuData {
    public String city;
    public String town;
}
