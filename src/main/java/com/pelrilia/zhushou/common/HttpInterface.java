/*
 * Declares the Retrofit endpoints the app calls on one server, all as POST requests to the same
 * root path that differ only in their body. The first parameter of every method, named name, is
 * sent under the key service, so the server picks the operation from that value rather than from
 * the URL. Most methods send a form-encoded body, while updateAvatar, updateImage and updateVideo
 * send multipart bodies. Each method returns an unexecuted Call whose response is turned into an
 * HttpDataBean by the converter the Retrofit instance is built with, so callers must execute or
 * enqueue it.
 */
package com.pelrilia.zhushou.common;

import com.pelrilia.zhushou.databean.HttpDataBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HttpInterface {

    /**
     * Sends only service, username and password; unlike most methods here it carries no mid field.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> login(
            @Field("service") String name,
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * Besides mid, sends brandid and week as strings; either one passed as null is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBiaoZhunData(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("brandid") String brandid,
            @Field("week") String week
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getDaKaKeHu(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * keywords, citys, chickens and fodders are plain strings, and any of them passed as null is
     * dropped from the form, so a query can send only the filters the caller has.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getKeHu(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("keywords") String keywords,
            @Field("citys") String citys,
            @Field("chickens") String chickens,
            @Field("fodders") String fodders
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getLocationKeHu(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * Coordinates travel as strings, so the caller decides their formatting and precision before
     * the call; no numeric conversion happens here.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getFuJinKeHu(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("lat") String lat,
            @Field("lng") String lng
    );

    /**
     * One of the two paged queries, along with getWenDang: page and pagesize are ints and always
     * sent, e.g. page 2 with pagesize 20 goes out as page=2 and pagesize=20, while each string
     * filter before them is omitted when null.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getTongJiData(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("dmids") String dmids,
            @Field("chickens") String chickens,
            @Field("outtime") String outtime,
            @Field("packoption") String packoption,
            @Field("weight") String weight,
            @Field("isred") String isred,
            @Field("packquality") String packquality,
            @Field("fodders") String fodders,
            @Field("percent") String percent,
            @Field("intention") String intention,
            @Field("visittime") String visittime,
            @Field("novisittime") String novisittime,
            @Field("citys") String citys,
            @Field("page") int page,
            @Field("pagesize") int pagesize
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getTongJiXiangQing(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("coopid") String coopid
    );

    /**
     * Sends the cid key together with mid; the outcome comes back only through the returned
     * HttpDataBean.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteKeHu(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getUserInfo(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * service is a named part built from a RequestBody, while avatar is an unnamed
     * MultipartBody.Part, so the caller must build that part with its own form-data name and
     * filename, for example via MultipartBody.Part.createFormData, because Retrofit adds no name
     * for it.
     */
    @Multipart
    @POST("/")
    Call<HttpDataBean> updateAvatar(
            @Part("service") RequestBody name,
            @Part MultipartBody.Part avatar
    );

    /**
     * Sends avatar as a plain string field rather than a file part, so any image must already be
     * reduced to a string value before this call.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> commitPersonProfile(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("avatar") String avatar,
            @Field("sign") String sign
    );

    /**
     * thumbs is a single string field, so several images have to be combined into one value by the
     * caller; lat and lng are strings, as in getFuJinKeHu.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addKeHu(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid,
            @Field("company") String company,
            @Field("realname") String realname,
            @Field("mobile") String mobile,
            @Field("city") String city,
            @Field("town") String town,
            @Field("address") String address,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("thumbs") String thumbs,
            @Field("infocomplete") String infocomplete
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addClientCoop(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid,
            @Field("coopid") String coopid,
            @Field("infocomplete") String infocomplete,
            @Field("coopname") String coopname,
            @Field("cbrandid") String cbrandid,
            @Field("outtime") String outtime,
            @Field("upamount") String upamount,
            @Field("amount") String amount,
            @Field("packtype") String packtype,
            @Field("packoption") String packoption,
            @Field("weight") String weight,
            @Field("eggrate") String eggrate,
            @Field("isred") String isred,
            @Field("packquality") String packquality,
            @Field("packbottom") String packbottom,
            @Field("eggmerch") String eggmerch,
            @Field("fbrandid") String fbrandid,
            @Field("cornmerch") String cornmerch,
            @Field("beanmerch") String beanmerch,
            @Field("tech") String tech,
            @Field("intention") String intention,
            @Field("remark") String remark
    );

    /**
     * Reuses the cid, coopid, intention and remark keys of addClientCoop, sending only those plus
     * mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addGenJin(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid,
            @Field("coopid") String coopid,
            @Field("intention") String intention,
            @Field("remark") String remark
    );

    /**
     * From cbrandid to techid nearly every value field is followed by a companion key with the
     * same name prefixed by is, e.g. outtime then isouttime and isred then isisred; ccompanyid and
     * fcompanyid have no companion. Since the form is built in declaration order, each pair sits
     * side by side in the body.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addJiShe(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid,
            @Field("coopid") String coopid,
            @Field("coopname") String coopname,
            @Field("cbrandid") String cbrandid,
            @Field("iscbrandid") String iscbrandid,
            @Field("ccompanyid") String ccompanyid,
            @Field("outtime") String outtime,
            @Field("isouttime") String isouttime,
            @Field("upxamount") String upxamount,
            @Field("isupxamount") String isupxamount,
            @Field("upqamount") String upqamount,
            @Field("isupqamount") String isupqamount,
            @Field("amount") String amount,
            @Field("isamount") String isamount,
            @Field("bodyweight") String bodyweight,
            @Field("isbodyweight") String isbodyweight,
            @Field("shinbone") String shinbone,
            @Field("isshinbone") String isshinbone,
            @Field("feed") String feed,
            @Field("isfeed") String isfeed,
            @Field("maose") String maose,
            @Field("ismaose") String ismaose,
            @Field("faeces") String faeces,
            @Field("isfaeces") String isfaeces,
            @Field("packtype") String packtype,
            @Field("ispacktype") String ispacktype,
            @Field("packoption") String packoption,
            @Field("ispackoption") String ispackoption,
            @Field("weight") String weight,
            @Field("isweight") String isweight,
            @Field("packnum") String packnum,
            @Field("ispacknum") String ispacknum,
            @Field("eggrate") String eggrate,
            @Field("iseggrate") String iseggrate,
            @Field("badnum") String badnum,
            @Field("isbadnum") String isbadnum,
            @Field("isred") String isred,
            @Field("isisred") String isisred,
            @Field("packquality") String packquality,
            @Field("ispackquality") String ispackquality,
            @Field("packbottom") String packbottom,
            @Field("ispackbottom") String ispackbottom,
            @Field("eggmerchid") String eggmerchid,
            @Field("iseggmerchid") String iseggmerchid,
            @Field("fcompanyid") String fcompanyid,
            @Field("fodderid") String fodderid,
            @Field("isfodderid") String isfodderid,
            @Field("cornmerchid") String cornmerchid,
            @Field("iscornmerchid") String iscornmerchid,
            @Field("beanmerchid") String beanmerchid,
            @Field("isbeanmerchid") String isbeanmerchid,
            @Field("shifenmerchid") String shifenmerchid,
            @Field("isshifenmerchid") String isshifenmerchid,
            @Field("fupimerchid") String fupimerchid,
            @Field("isfupimerchid") String isfupimerchid,
            @Field("vaccinemerchid") String vaccinemerchid,
            @Field("isvaccinemerchid") String isvaccinemerchid,
            @Field("techid") String techid,
            @Field("istechid") String istechid,
            @Field("thumbs") String thumbs
    );

    /**
     * Sends fileurl as text; this method carries no file part, the multipart calls being
     * updateAvatar, updateImage and updateVideo.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addWenDang(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("type") String type,
            @Field("fileurl") String fileurl,
            @Field("remark") String remark
    );

    /**
     * Sends cid with the caller's lat and lng strings in one form body.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> qiandao(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid,
            @Field("lat") String lat,
            @Field("lng") String lng
    );

    /**
     * Takes exactly three unnamed image parts; Retrofit skips a part passed as null, so one or two
     * images can be sent by passing null for the rest, and each non-null part must carry its own
     * form-data name.
     */
    @Multipart
    @POST("/")
    Call<HttpDataBean> updateImage(
            @Part("service") RequestBody name,
            @Part MultipartBody.Part image1,
            @Part MultipartBody.Part image2,
            @Part MultipartBody.Part image3
    );

    /**
     * Same shape as updateAvatar, with a single unnamed video part that must carry its own
     * form-data name.
     */
    @Multipart
    @POST("/")
    Call<HttpDataBean> updateVideo(
            @Part("service") RequestBody name,
            @Part MultipartBody.Part video
    );

    /**
     * year and month are strings, so the caller chooses their format, e.g. whether month 3 goes
     * out as 3 or 03; no formatting happens here.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBeiwangluByMonth(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("year") String year,
            @Field("month") String month
    );

    /**
     * Selects by a single createtime string, the same key that addBeiwanglu sends.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBeiwangluByDay(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("createtime") String createtime
    );

    /**
     * type selects the list and page with pagesize pages it; both ints are always present in the
     * body.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getWenDang(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("type") String type,
            @Field("page") int page,
            @Field("pagesize") int pagesize
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBaoZhuangGuiGe(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * datas carries all entries as one string, so any list must be serialized by the caller before
     * this call.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addBeiwanglu(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("createtime") String createtime,
            @Field("datas") String datas
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoChengFen(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("fodderid") String fodderid
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoBaiFenBi(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * companyid, fodderid, percent and thumbs all travel as strings; nothing here checks their
     * content.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> shangchuanSiLiao(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("companyid") String companyid,
            @Field("fodderid") String fodderid,
            @Field("percent") String percent,
            @Field("thumbs") String thumbs
    );

    /**
     * Keyed only by id, with no mid field.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoInfo(
            @Field("service") String name,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getMianYiData(
            @Field("service") String name,
            @Field("mid") String mid
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> shangchuanJiMiaoDailishang(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("brandid") String brandid,
            @Field("companyname") String companyname,
            @Field("mobile") String mobile
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getGongYingShang(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("type") String type
    );

    /**
     * Sends merchid and type without mid, unlike getGongYingShang, which sends mid and type.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getGongYingShangInfo(
            @Field("service") String name,
            @Field("merchid") String merchid,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> fabuPingJia(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("merchid") String merchid,
            @Field("type") String type,
            @Field("comment") String comment
    );

    /**
     * merchid may be passed as null, in which case Retrofit leaves it out of the form and only the
     * remaining fields are sent.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> add_edit_gongyingshang(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("merchid") String merchid,
            @Field("type") String type,
            @Field("realname") String realname,
            @Field("mobile") String mobile,
            @Field("comment") String comment
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getPelriLia(
            @Field("service") String name,
            @Field("mid") String mid
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getJiShuYuan(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * starttime and endtime bound the range as strings; their order and format are left to the
     * caller.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getZuJi(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("starttime") String starttime,
            @Field("endtime") String endtime
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBaoJianData(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("days") String days
    );

    /**
     * istrue is a string, so a boolean must be turned into text by the caller.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getjimiao(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("istrue") String istrue
    );

    /**
     * Sends only service and mid, without the istrue field that getjimiao adds.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getjimiaonocompany(
            @Field("service") String name,
            @Field("mid") String mid
    );

    /**
     * Sends cid with mid, the same pair that deleteKeHu sends.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getjishe(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("cid") String cid
    );

    /**
     * Sends coopid where deleteKeHu sends cid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteJishe(
            @Field("service") String name,
            @Field("mid") String mid,
            @Field("coopid") String coopid
    );

}
