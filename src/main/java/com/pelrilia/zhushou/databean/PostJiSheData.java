package com.pelrilia.zhushou.databean;

/**
 * Each field name equals one of the keys listed above. Most values sit beside an is-prefixed
 * partner, such as weight with isweight.
 */
public class PostJiSheData {
    /**
     * "coopid": "",        //禽舍ID
     * "coopname" : "",        //禽舍名称
     * "cid": "" ,         //客户
     * "bodyweight": """,       //料肉比
     * "isbodyweight": """,
     * "fodderid": "1",     //饲料品牌名称
     * "isfodderid": "",
     * "faeces": "",        //粪便 1优2良3中4差
     * "isfaeces": "",
     * "feed": "",          //采食量
     * "ismaose": "",
     * "maose": "",         //毛色
     * "eggrate": "",       //产蛋率
     * "iseggrate": "",
     * "deathrate": "",     //死淘率
     * "isdeathrate": "",
     * "weight": "",        //体重
     * "isweight": "",
     * "shinbone": "",      //胫骨
     * "isshinbone": "",
     * "istechid": "",      //技术员自定义
     * "techid": "",        //技术员
     * "beanmerchid": "",   //豆粕
     * "isbeanmerchid": "",
     * "cornmerchid": "",   //玉米
     * "iscornmerchid": "",
     * "shifenmerchid": "",   //鸡入雏饲料品牌_是否有沙粉 沙粉商id
     * "isshifenmerchid": "",
     * "vaccinemerchid": "",   //疫苗
     * "isvaccinemerchid": "",
     * "eggmerchid": "",        //鸡蛋商
     * "iseggmerchid": "",
     * "ispacktype": "",        //包装品种
     * "ispackoption": "",      //优选率
     * "packoption": "",
     * "ispacknum": "",         //包装数量
     * "packnum": "",
     * "ispackquality": "",     //包装质量
     * "packquality": "",
     * "packtype": "",
     * "packbottom": "",        //游离底率
     * "ispackbottom": "",
     * "fupimerchid": "",       //是否使用浮皮
     * "isfupimerchid": "",
     * "isred" : "",        //是否有转抗
     * "isisred" :"",
     * "upqamount" : "",   //上批数量
     * "isupqamount" : "", //上批数量字段
     * "upxamount" : "",  //上线数量
     * "isupxamount" : "",   //上线数量字段
     * "outtime": "",   //出栏日期
     * "isouttime": "",   //是否有出栏日期
     * "mid":"",//推广员id
     * "thumbs":""//首批苗照
     */
    public String coopid;
    public String coopname;
    public String cid;
    public String bodyweight;
    public String isbodyweight;
    public String fodderid;
    public String isfodderid;
    /**
     * Per the list above, faeces takes codes 1 to 4, from best to worst.
     */
    public String faeces;
    public String isfaeces;
    public String feed;
    public String isfeed;
    public String ismaose;
    public String maose;
    public String eggrate;
    public String iseggrate;
    public String deathrate;
    public String isdeathrate;
    public String weight;
    public String isweight;
    public String shinbone;
    public String isshinbone;
    public String istechid;
    public String techid;
    public String beanmerchid;
    public String isbeanmerchid;
    public String cornmerchid;
    public String iscornmerchid;
    public String shifenmerchid;
    public String isshifenmerchid;
    public String vaccinemerchid;
    public String isvaccinemerchid;
    public String eggmerchid;
    public String iseggmerchid;
    public String ispacktype;
    public String ispackoption;
    public String packoption;
    public String ispacknum;
    public String packnum;
    public String ispackquality;
    public String packquality;
    public String packtype;
    public String packbottom;
    public String ispackbottom;
    public String fupimerchid;
    public String isfupimerchid;
    public String isred;
    public String isisred;
    public String upqamount;
    public String isupqamount;
    public String upxamount;
    public String isupxamount;
    public String amount;
    public String isamount;
    public String badnum;
    public String isbadnum;
    /**
     * Per the list above, isouttime says whether outtime is present.
     */
    public String outtime;
    public String isouttime;
    public String mid;
    /**
     * thumbs is one string here, while CoopData keeps a list.
     */
    public String thumbs;
    public String iscbrandid;
    public String cbrandid;
    public String ccompanyid;
    public String fcompanyid;
}
