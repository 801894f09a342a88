package com.pelrilia.zhushou.utils;

import com.google.gson.Gson;
import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.databean.PelriLiaData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
import com.pelrilia.zhushou.postdatabean.PostDiQuData;
import com.pelrilia.zhushou.postdatabean.PostJiMiaoData;
import com.pelrilia.zhushou.postdatabean.PostSiLiaoData;

import java.util.ArrayList;

/**
 * Turns the filter selections into request fields. Every result is a JSON array: the region,
 * chick and feed filters as arrays of the postdatabean objects (an empty id means "any" on that
 * side, and a town of "全部" is passed as is), the others as arrays of plain strings.
 */
public class TiaoJianUtils {

    /** citys: [{"city":"…","town":"…"}, …] */
    public static String getQuYuTiaoJian(ArrayList<ShaiXuanQuYuData> list) {
        ArrayList<PostDiQuData> post = new ArrayList<>();
        for (ShaiXuanQuYuData data : list) {
            PostDiQuData item = new PostDiQuData();
            item.city = data.city;
            item.town = data.town;
            post.add(item);
        }
        return new Gson().toJson(post);
    }

    /** chickens: [{"ccompanyid":"…","cbrandid":"…"}, …]; cbrandid is the chick brand id. */
    public static String getJiMiaoTiaoJian(ArrayList<ShaiXuanJiMiaoData> list) {
        ArrayList<PostJiMiaoData> post = new ArrayList<>();
        for (ShaiXuanJiMiaoData data : list) {
            PostJiMiaoData item = new PostJiMiaoData();
            item.ccompanyid = data.ccompanyid;
            item.cbrandid = data.id;
            post.add(item);
        }
        return new Gson().toJson(post);
    }

    /** fodders: [{"fcompanyid":"…","fodderid":"…"}, …] */
    public static String getSiLiaoTiaoJian(ArrayList<ShaiXuanSiLiaoData> list) {
        ArrayList<PostSiLiaoData> post = new ArrayList<>();
        for (ShaiXuanSiLiaoData data : list) {
            PostSiLiaoData item = new PostSiLiaoData();
            item.fcompanyid = data.fcompanyid;
            item.fodderid = data.fodderid;
            post.add(item);
        }
        return new Gson().toJson(post);
    }

    /** dmids: ["salesperson id", …] */
    public static String getPelriLiaTiaoJian(ArrayList<PelriLiaData> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (PelriLiaData data : list) {
            ids.add(data.id);
        }
        return new Gson().toJson(ids);
    }

    /** percent: ["feed percentage", …] */
    public static String getPercentTiaoJian(ArrayList<SiLiaoBaiFenBiData> list) {
        ArrayList<String> percents = new ArrayList<>();
        for (SiLiaoBaiFenBiData data : list) {
            percents.add(data.percent);
        }
        return new Gson().toJson(percents);
    }

    /** packoption: ["pack spec id", …] */
    public static String getGuiGeTiaoJian(ArrayList<GuiGeData> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (GuiGeData data : list) {
            ids.add(data.id);
        }
        return new Gson().toJson(ids);
    }
}
