/*
 * Carries one coop record as public fields, each a String except the thumbs list, so numeric
 * values such as eggrate or deathrate arrive as text and the caller must parse them. Many values
 * sit beside an is-prefixed partner, such as feed and isfeed or packnum and ispacknum. Each pair
 * is two independent strings, and nothing in this class keeps them consistent. Several ids also
 * sit next to their names, such as techid and techname or eggmerchid and eggmerchname, so changing
 * an id does not update the matching name.
 */
package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

public class CoopData {

    public String id;
    public String cid;
    public String coopname;
    public String bodyweight;
    public String fodderid;
    public String faeces;
    public String feed;
    public String ismaose;
    public String maose;
    public String eggrate;
    public String deathrate;
    public String weight;
    public String shinbone;
    public String istechid;
    public String techid;
    public String techname;
    public String beanmerchid;
    public String beanmerchname;
    public String cornmerchid;
    public String cornmerchname;
    public String iscornmerchid;
    public String shifenmerchid;
    public String shifenmerchname;
    public String isshifenmerchid;
    public String vaccinemerchid;
    public String vaccinemerchname;
    public String eggmerchid;
    public String eggmerchname;
    public String amount;
    public String isamount;
    public String ispacktype;
    public String packtype;
    public String packoption;
    public String packoptionname;
    public String ispackoption;
    public String packnum;
    public String ispacknum;
    public String packquality;
    public String packbottom;
    public String ispackbottom;
    public String ispackquality;
    public String fupimerchid;
    public String fupimerchname;
    public String isbeanmerchid;
    public String isvaccinemerchid;
    public String iseggmerchid;
    public String upqamount;
    public String upxamount;
    public String isupqamount;
    public String isupxamount;
    public String isfeed;
    public String isfodderid;
    public String isfupimerchid;
    public String isfaeces;
    public String iscbrandid;
    public String iseggrate;
    public String badnum;
    public String isbadnum;
    public String isdeathrate;
    public String isweight;
    public String isshinbone;
    public String isbodyweight;
    public String chicken_brand;
    public String fodder_brand;
    public String fodderpercent;
    public String createtime;
    public String seriescode;
    public String infocomplete;
    public String intention;
    public String mid;
    /**
     * Unlike the other fields this is a list of strings, and it stays null, not empty, when
     * nothing assigns it.
     */
    public ArrayList<String> thumbs;
    public String cbrandid;
    public String ccompanyid;
    public String ccompanyname;
    public String fcompanyid;
    public String fcompanyname;
    public String days;
    public String isouttime;
    public String outtime;
    /**
     * isred and isisred are two separate strings; the doubled prefix marks the second as the
     * is-partner of the first.
     */
    public String isred;
    public String isisred;
}
