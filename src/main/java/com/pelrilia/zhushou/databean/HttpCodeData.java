/*
 * Gathers every field that any response payload may carry into one class; a given response fills
 * only the keys it returns, and the rest stay null or 0.
 */
package com.pelrilia.zhushou.databean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class HttpCodeData {

    public int code;
    public String msg;
    public String url;
    /**
     * Loosely shaped parts stay as raw Gson trees for callers to read.
     */
    public JsonObject info;
    public CoopData coop;
    public ArrayList<CoopData> coops;
    public int page;
    public int pagesize;
    public int total;
    public UserClientData client;
    public int amount;
    public int visitclient;
    public int visitamount;
    public int coopnum;
    public int visitcoopnum;
    public String id;
    public JsonArray items;
    public String mid;
    public String cid;
    public String coopid;
    public LogsData logs;
    public String merchid;
}
