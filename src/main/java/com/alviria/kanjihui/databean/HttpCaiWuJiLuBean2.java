/*
 * Paged list of CaiWuJiLuItemData groups, plus a totalmoney String.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

public class HttpCaiWuJiLuBean2 {
    public int total;
    public int page;
    public int pagesize;
    public ArrayList<CaiWuJiLuItemData> items;
    public String totalmoney;
}
