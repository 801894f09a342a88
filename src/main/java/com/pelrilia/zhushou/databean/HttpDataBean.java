/*
 * Outer response envelope holding a ret code, a message and the data payload.
 */
package com.pelrilia.zhushou.databean;

public class HttpDataBean {
    /**
     "ret": 200,
     "msg": "",
     "data": ""
     */

    public int ret;
    public String msg;
    public HttpCodeData data;
}
