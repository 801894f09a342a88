/*
 * Address fields as Strings, without the id and street that DefaultAddressData also has.
 */
package com.alviria.kanjihui.databean;

/**
 * 订单地址实体类
 */

public class DingDanAddressData {
    public String realname;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;
    public String zipcode;
}
