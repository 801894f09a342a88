/*
 * Declares six abstract display hooks, each taking one GongYingShangData, plus six request-code
 * constants that subclasses and callers can share.
 */
package com.pelrilia.zhushou.jishe;

import com.pelrilia.zhushou.databean.GongYingShangData;

public abstract class BaseJiSheUtil {

    /**
     * The codes run from 101 to 106 and are all distinct, so a result handler can tell them apart.
     */
    public static final int GONGYINGSHANG_DANSHANG_REQUESTCODE = 101;
    public static final int GONGYINGSHANG_YUMI_REQUESTCODE = 102;
    public static final int GONGYINGSHANG_DOUPO_REQUESTCODE = 103;
    public static final int GONGYINGSHANG_SHIFEN_REQUESTCODE = 104;
    public static final int GONGYINGSHANG_FUPI_REQUESTCODE = 105;
    public static final int GONGYINGSHANG_YIMIAO_REQUESTCODE = 106;

    public abstract void showDanshang(GongYingShangData diandanshang);

    public abstract void showYuMi(GongYingShangData yumi);

    public abstract void showDouPo(GongYingShangData douPo);

    public abstract void showShiFen(GongYingShangData shiFen);

    public abstract void showFuPi(GongYingShangData fuPi);

    public abstract void showYiMiao(GongYingShangData yiMiao);
}
