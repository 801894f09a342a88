package com.alviria.kanjihui.utils;

/**
 * Holds two endpoint strings, the second built by appending a path to the first.
 */
public class QpayConstants {

    public static final String SYB_API_DOMAIN = "https://vsp.allinpay.com/apiweb/qpay/agreeapply";

    public static final String SYB_APIURL_QPAY = SYB_API_DOMAIN + "/qpay";

}
