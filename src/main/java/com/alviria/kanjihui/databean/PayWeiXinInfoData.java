/*
 * Plain holder for WeiXin payment request fields plus a success flag and a message; it has no
 * behavior.
 */
package com.alviria.kanjihui.databean;

public class PayWeiXinInfoData {
    public boolean success;
    public String current;
    public String message;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String paySign;
}
