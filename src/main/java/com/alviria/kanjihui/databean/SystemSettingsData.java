/*
 * Holds store settings as strings: display labels, order and withdrawal rules, recharge options,
 * and the unionpay_* fields for a payment channel.
 */
package com.alviria.kanjihui.databean;

// 商城服务器返回的系统设置数据
public class SystemSettingsData {

    public String credittext;
    public String moneytext;
    public String closeorder;
    public String receive;
    public String withdraw;
    public String rechargemoney;
    public String givedays;
    public String rechargedays;
    public String closerecharge;
    public String withdrawmoney;
    public String withdrawcharge;
    public String minimumcharge;
    public String unionpay;
    public String unionpay_merchid;
    public String unionpay_appid;
    public String unionpay_sign;
}
