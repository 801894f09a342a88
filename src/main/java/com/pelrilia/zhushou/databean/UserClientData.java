/*
 * Plain holder for a client's name, phone, address, coordinates and region, all kept as strings.
 */
package com.pelrilia.zhushou.databean;

// 用户个人信息 客户数据
public class UserClientData {
    public String realname;
    public String mobile;
    public String address;
    public String lng;
    public String lat;
    public String province;
    public String city;
    public String town;
}
