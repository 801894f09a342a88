/*
 * Holds a person's real name and province, city and area strings.
 */
package com.alviria.kanjihui.databean;

// 扫码返回数据
public class SNUserInfoData {
    public String realname;
    public String province;
    public String city;
    public String area;
}
