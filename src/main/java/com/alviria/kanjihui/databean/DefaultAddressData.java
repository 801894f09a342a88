/*
 * Address record with an id and a street field, both absent from DingDanAddressData; every field
 * is a String.
 */
package com.alviria.kanjihui.databean;

/**
 * 默认地址实体类
 */

public class DefaultAddressData {
    public String id;
    public String realname;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;
    public String zipcode;
    public String street;


}
