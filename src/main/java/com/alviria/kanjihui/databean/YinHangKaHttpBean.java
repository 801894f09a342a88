/*
 * Holds a card service response: return code and messages, signature, ids, a random string and the
 * transaction status.
 */
package com.alviria.kanjihui.databean;

public class YinHangKaHttpBean {

    public String retcode;
    public String retmsg;
    public String errmsg;
    public String sign;
    public String cusid;
    public String appid;
    public String randomstr;
    public String trxstatus;


}
