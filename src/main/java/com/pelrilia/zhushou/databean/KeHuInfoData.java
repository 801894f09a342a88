package com.pelrilia.zhushou.databean;

/**
 * Like KeHuData without id, mmid, thumbs, intention or infocomplete. It is not Parcelable.
 */
public class KeHuInfoData {

    /**
     * areacode : 东城区
     * clientcode : 编码
     * company : 客户公司
     * faren : 法人
     * realname : 客户名称
     * city : 北京市
     * address : 详细地址
     * damount : 散养禽舍量
     * town : 丰润区
     */

    public String areacode;
    public String clientcode;
    public String company;
    public String faren;
    public String dmobile;
    public String realname;
    public String mobile;
    public String lat;
    public String lng;
    public String city;
    public String address;
    public String damount;
    public String town;
    /**
     * province is not in the sample above, so it may stay null.
     */
    public String province;

}
