/*
 * Holds two CaiWuFenLeiData lists, common and diy, kept apart.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

public class HttpCaiWuDataBean3 {
    public ArrayList<CaiWuFenLeiData> common;
    public ArrayList<CaiWuFenLeiData> diy;
}
