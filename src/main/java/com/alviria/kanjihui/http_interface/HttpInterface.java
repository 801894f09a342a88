/*
 * Declares the Retrofit contract for the app's backend: each method describes one form POST, and
 * the Retrofit instance's create() builds the request from the annotated parameters. Every method
 * posts to the same root path with a service string as its first field, so requests differ only in
 * their form fields and the service value the caller passes. Each method returns an unstarted
 * Call, which the caller must execute or enqueue exactly once. Replies are converted into
 * HttpDataBean, or for a few queries into one of the numbered bean types. No state is held here;
 * base URL, converter and client come from where the Retrofit instance is built.
 */
package com.alviria.kanjihui.http_interface;

import com.alviria.kanjihui.databean.HttpCaiWuDataBean1;
import com.alviria.kanjihui.databean.HttpCaiWuJiLuBean1;
import com.alviria.kanjihui.databean.HttpDataBean;
import com.alviria.kanjihui.databean.HttpDataBean2;
import com.alviria.kanjihui.databean.HttpDataBean3;
import com.alviria.kanjihui.databean.HttpDataBean4;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Methods have no bodies, so adding an endpoint means adding a method whose annotations alone
 * define the request. Every path is "/", and Retrofit resolves a leading slash against the host
 * root, so any path segment in the base URL is dropped for all of these calls.
 */
public interface HttpInterface {

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> login(@Field("service") String service, @Field("mobile") String mobile, @Field("password") String password);

    /**
     * Sends only service and mobile. register, resetPassword and setPayPassword also take a code
     * field, but the interface does not link these calls, so any ordering between them is up to
     * the caller.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getCheckCode(@Field("service") String service, @Field("mobile") String mobile);

    /**
     * password and password2 are sent as given and nothing here compares them. membersn is the
     * same field name that getUserBySN queries with, and province, city and area are free strings.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> register(@Field("service") String service, @Field("mobile") String mobile,
                                @Field("code") String code, @Field("password") String password,
                                @Field("password2") String password2, @Field("membersn") String membersn,
                                @Field("province") String province, @Field("city") String city,
                                @Field("area") String area);

    /**
     * Takes the same code, password and password2 fields as register, without the member and
     * region fields. A retry needs a new Call or clone(), because a Retrofit Call runs only once.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> resetPassword(@Field("service") String service, @Field("mobile") String mobile,
                                     @Field("code") String code, @Field("password") String password,
                                     @Field("password2") String password2);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getHangQingZhongLei(@Field("service") String service, @Field("mid") String mid);

    /**
     * Adds a city field to the mid and date fields that getHangqingwithoutCity sends. Both take
     * date as a String, so its format is fixed by the caller, not here.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getHangqingwithCity(@Field("service") String service, @Field("mid") String mid,
                                           @Field("city") String city, @Field("date") String date);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getHangqingwithoutCity(@Field("service") String service, @Field("mid") String mid,
                                              @Field("date") String date);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getLunBoTuDatas(@Field("service") String service, @Field("mid") String mid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getTuiJianZiXun(@Field("service") String service, @Field("mid") String mid);

    /**
     * page and pagesize are ints, which Retrofit sends as their decimal text: page 2 with pagesize
     * 10 becomes page=2&pagesize=10. Whether pages count from 0 or 1 is not decided by this
     * interface.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getMoreZiXun(@Field("service") String service, @Field("mid") String mid,
                                    @Field("page") int page, @Field("pagesize") int pagesize);

    /**
     * Looks up by a String id field alone, with no mid, while getShangPinDetail types its id as an
     * int.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getZiXunDetail(@Field("service") String service, @Field("id") String id);

    /**
     * type is an int here, while most other type fields in this interface are Strings. paypwd
     * travels in the same form body as the profile data. commitPersonProfile sends avatar and
     * idnumber but no paypwd.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> initPersonProfile(@Field("service") String service, @Field("mid") String mid, @Field("realname") String realname,
                                         @Field("type") int type, @Field("province") String province, @Field("city") String city,
                                         @Field("area") String area, @Field("address") String address, @Field("paypwd") String paypwd);

    /**
     * Sends cateid without any mid, as getBaoJiaHuiZong also does.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getPinPaiList(@Field("service") String service, @Field("cateid") String cateid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShangPinFenLei(@Field("service") String service, @Field("mid") String mid);

    /**
     * cateid and mid are Strings, while page and pagesize are ints. getShangPinListByCompanyid
     * sends these same fields plus companyid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShangPinList(@Field("service") String service, @Field("mid") String mid, @Field("cateid") String cateid,
                                       @Field("page") int page, @Field("pagesize") int pagesize);

    /**
     * Replaces the category and paging fields with a single keyword, so no page or pagesize is
     * sent.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShangPinListByKey(@Field("service") String service, @Field("mid") String mid,
                                            @Field("keyword") String keyword);

    /**
     * id is an int here and is written into the body as its decimal text, so callers need a
     * numeric id rather than a String.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShangPinDetail(@Field("service") String service, @Field("id") int id);

    /**
     * Sends the same fields as xinjian_fabu plus fid, which only this method carries. Apart from
     * fid, the two requests differ only in the service value passed.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> update_fabu(@Field("service") String service, @Field("mid") String mid, @Field("fid") String fid,
                                   @Field("type") String type, @Field("realname") String realname, @Field("mobile") String mobile,
                                   @Field("cateid") String cateid, @Field("content") String content);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> xinjian_fabu(@Field("service") String service, @Field("mid") String mid, @Field("type") String type,
                                    @Field("realname") String realname, @Field("mobile") String mobile,
                                    @Field("cateid") String cateid, @Field("content") String content);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getGongQiuFenLei(@Field("service") String service, @Field("mid") String mid);

    /**
     * Declares cateid before mid, unlike most methods. The body follows parameter order, but form
     * fields are read by name, so the order does not change which value a field holds.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getGongQiuData(@Field("service") String service, @Field("cateid") String cateid, @Field("mid") String mid,
                                      @Field("type") String type, @Field("page") int page, @Field("pagesize") int pagesize);

    /**
     * Queries by the membersn field that register also sends, without a mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getUserBySN(@Field("service") String service, @Field("membersn") String membersn);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getUserInfo(@Field("service") String service, @Field("mid") String mid);

    /**
     * Paged like getGongQiuData but without cateid. deleteMyGongQiuData takes an id field
     * alongside mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getMyGongQiuData(@Field("service") String service, @Field("mid") String mid, @Field("type") String type,
                                        @Field("page") int page, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteMyGongQiuData(@Field("service") String service, @Field("mid") String mid, @Field("id") String id);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addKeHu(@Field("service") String service, @Field("mid") String mid, @Field("realname") String realname,
                               @Field("mobile") String mobile, @Field("province") String province, @Field("city") String city,
                               @Field("area") String area, @Field("address") String address);

    /**
     * Carries every field of addKeHu plus cid, the same field deleteKehu sends together with mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> updateKeHu(@Field("service") String service, @Field("mid") String mid, @Field("cid") String cid,
                                  @Field("realname") String realname, @Field("mobile") String mobile,
                                  @Field("province") String province, @Field("city") String city,
                                  @Field("area") String area, @Field("address") String address);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteKehu(@Field("service") String service, @Field("mid") String mid, @Field("cid") String cid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getKeHu(@Field("service") String service, @Field("mid") String mid, @Field("page") int page,
                               @Field("pagesize") int pagesize);

    /**
     * Queries by mobile alone, without mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getKeHuByMobile(@Field("service") String service, @Field("mobile") String mobile);

    /**
     * avatar is a plain String form value here. updateAvatar instead uploads content as a
     * multipart part, and nothing in this interface ties the two calls together.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> commitPersonProfile(@Field("service") String service, @Field("mid") String mid, @Field("realname") String realname,
                                           @Field("avatar") String avatar, @Field("type") int type, @Field("idnumber") String idnumber,
                                           @Field("province") String province, @Field("city") String city,
                                           @Field("area") String area, @Field("address") String address);

    @Multipart
    @POST("/")
    Call<HttpDataBean> updateAvatar(@Part("service") RequestBody service, @Part MultipartBody.Part avatar);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShouHuoDiZhi(@Field("service") String service, @Field("mid") String mid);

    /**
     * Takes the same two fields as getShouHuoDiZhi; only the service value separates the two
     * requests.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getDefaultAddress(@Field("service") String service, @Field("mid") String mid);

    /**
     * isdefault is an int and is sent as its decimal text, so 1 becomes isdefault=1. Which values
     * mark a default address is settled outside this interface.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addShouHuoDiZhi(@Field("service") String service, @Field("mid") String mid, @Field("realname") String realname,
                                       @Field("mobile") String mobile, @Field("province") String province, @Field("city") String city,
                                       @Field("area") String area, @Field("address") String address,
                                       @Field("isdefault") int isdefault);

    /**
     * Adds aid to addShouHuoDiZhi's fields. deleteShouHuoDiZhi identifies its target by an id
     * field and sends no mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> updateShouHuoDiZhi(@Field("service") String service, @Field("mid") String mid, @Field("aid") String aid,
                                          @Field("realname") String realname, @Field("mobile") String mobile,
                                          @Field("province") String province, @Field("city") String city,
                                          @Field("area") String area, @Field("address") String address,
                                          @Field("isdefault") int isdefault);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteShouHuoDiZhi(@Field("service") String service, @Field("id") String id);

    /**
     * mid and goodsid are ints here, although most methods pass mid as a String. Both forms
     * produce the same decimal text on the wire, but callers holding a String mid must convert it
     * first.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> jiaruGouWuChe(@Field("service") String service, @Field("mid") int mid, @Field("goodsid") int goodsid,
                                     @Field("total") int total);

    /**
     * Also takes mid as an int, like jiaruGouWuChe, with int paging fields.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getGouWuChe(@Field("service") String service, @Field("mid") int mid, @Field("page") int page,
                                   @Field("pagesize") int pagesize);

    /**
     * Targets one cart entry by cartid with a new total and sends no mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> updateGouWuCheNum(@Field("service") String service, @Field("cartid") int cartid, @Field("total") int total);

    /**
     * ids is a single String, so removing several entries means the caller joins them into one
     * value. The separator is not defined by this interface.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteGouWuChe(@Field("service") String service, @Field("ids") String ids);

    /**
     * goods is one String field, so the order's item list must be serialized by the caller before
     * the call is made.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addShangPinOrder(@Field("service") String service, @Field("mid") String mid, @Field("addressid") String addressid,
                                        @Field("goods") String goods);

    /**
     * One method serves several order operations, and the type string sent with orderid selects
     * between them.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> dingDanOP(@Field("service") String service, @Field("orderid") String orderid,
                                 @Field("type") String type);

    /**
     * The Java parameter is named pageSize but the form field is pagesize. Only the annotation
     * value reaches the server, so renaming the parameter changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getDingDan(@Field("service") String service, @Field("mid") String mid,
                                  @Field("status") String status, @Field("page") int page,
                                  @Field("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getOrderDetail(@Field("service") String service, @Field("id") String id);

    /**
     * money is a String, so its formatting is left to the caller. For example, 12.5 and 12.50 are
     * sent exactly as written, and no numeric conversion happens here.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> commitTiXian(@Field("service") String service, @Field("mid") String mid,
                                    @Field("money") String money, @Field("bankname") String bankname,
                                    @Field("bankcard") String bankcard, @Field("realname") String realname);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSystemSettings(@Field("service") String service, @Field("mid") String mid,
                                         @Field("type") String type);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBaoZhuangGuiGe(@Field("service") String service, @Field("mid") String mid,
                                         @Field("type") String type, @Field("page") int page,
                                         @Field("pagesize") int pageSize);

    /**
     * Unlike most paged methods, page and pagesize are Strings here, so callers pass text such as
     * "1" and "20". A null page drops the field entirely.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShengZhangQiBiaoZhun(@Field("service") String service, @Field("mid") String mid,
                                               @Field("brandid") String brandid, @Field("type") String type,
                                               @Field("page") String page, @Field("pagesize") String pagesize);

    /**
     * Shares its field list with getCaiShiLiang, getChanDanHaoLiaoSiTao and getSiLiaoHaoYong. The
     * first two are read as HttpDataBean2, while this method returns HttpDataBean, so besides the
     * service value the response type is what sets them apart.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getChanDanXingNeng(@Field("service") String service, @Field("mid") String mid,
                                          @Field("coopid") String coopid, @Field("type") String type,
                                          @Field("starttime") String starttime, @Field("endtime") String endtime);

    /**
     * Returns HttpCaiWuDataBean1 rather than HttpDataBean, so the reply is converted into that
     * class. type is an int, as in addZiDingYiFenLei.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpCaiWuDataBean1> getCaiWuFenLei(@Field("service") String service, @Field("mid") String mid,
                                            @Field("type") int type);

    /**
     * page is an int but pageSize is a String sent as pagesize; both end up as text in the form
     * body. The reply is converted into HttpCaiWuJiLuBean1.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpCaiWuJiLuBean1> getCaiWuJiLu(@Field("service") String service, @Field("mid") String mid,
                                          @Field("logtype") String logtype, @Field("cateid") String cateid,
                                          @Field("catetype") String catetype, @Field("starttime") String starttime,
                                          @Field("endtime") String endtime, @Field("page") int page,
                                          @Field("pagesize") String pageSize);

    /**
     * Sends twenty String fields. Any the caller passes as null are left out of the body, so one
     * signature can carry records that use only some of them. logid, logtype, cateid and catetype
     * are the same fields that get_caiwu_xiangqing_info sends.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addCaiWuLog(
            @Field("service") String service,
            @Field("mid") String mid,
            @Field("logtype") String logtype,
            @Field("cateid") String cateid,
            @Field("catetype") String catetype,
            @Field("logid") String logid,
            @Field("createtime") String createtime,
            @Field("clientid") String clientid,
            @Field("coopid") String coopid,
            @Field("fodderid") String fodderid,
            @Field("vaccineid") String vaccineid,
            @Field("cbrandid") String cbrandid,
            @Field("money") String money,
            @Field("total") String total,
            @Field("packnum") String packnum,
            @Field("weight") String weight,
            @Field("status") String status,
            @Field("paytype") String paytype,
            @Field("operator") String operator,
            @Field("remark") String remark
    );

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getPeiFang(@Field("service") String service, @Field("mid") String mid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getCaiWuBaoBiao(@Field("service") String service, @Field("mid") String mid,
                                       @Field("starttime") String starttime,
                                       @Field("endtime") String endtime);

    /**
     * Sends the same four fields as getCaiWuBaoBiao but is read as HttpDataBean4. Changing the
     * return type changes which class the converter builds from the reply.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean4> getZiJinBaoBiao(@Field("service") String service, @Field("mid") String mid,
                                        @Field("starttime") String starttime,
                                        @Field("endtime") String endtime);

    /**
     * Filters by cateid, region fields and a time range, without any mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getBaoJiaHuiZong(@Field("service") String service, @Field("cateid") String cateid,
                                        @Field("province") String province, @Field("city") String city,
                                        @Field("area") String area, @Field("starttime") String starttime,
                                        @Field("endtime") String endtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getDanChengBen(@Field("service") String service, @Field("mid") String mid,
                                      @Field("starttime") String starttime,
                                      @Field("endtime") String endtime);

    /**
     * getJiDanHangQing, getTaoJiHangQing and getSiLiaoHangQing all send mid with starttime and
     * endtime. They differ in their extra filter: city, none, or fodderid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getJiDanHangQing(@Field("service") String service, @Field("mid") String mid,
                                        @Field("city") String city, @Field("starttime") String starttime,
                                        @Field("endtime") String endtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getTaoJiHangQing(@Field("service") String service, @Field("mid") String mid,
                                        @Field("starttime") String starttime, @Field("endtime") String endtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoHangQing(@Field("service") String service, @Field("mid") String mid,
                                         @Field("fodderid") String fodderid, @Field("starttime") String starttime,
                                         @Field("endtime") String endtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoZhongLei(@Field("service") String service, @Field("mid") String mid);

    /**
     * Removes a bank entry by bankid together with mid. addMemberBank and getYinhangkaList further
     * down use the same mid field.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> deleteMemberBank(@Field("service") String service, @Field("mid") String mid,
                                        @Field("bankid") String bankid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getYouHuiQuanByGoodsId(@Field("service") String service, @Field("mid") String mid,
                                              @Field("goodsid") String goodsid);

    /**
     * The parameter is named goodsid, but it is sent as the id field and typed int.
     * getYouHuiQuanByGoodsId, by contrast, sends a String under the goodsid field.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getYouHuiQuanDetail(@Field("service") String service, @Field("id") int goodsid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> checklogintimeout(@Field("service") String service, @Field("mid") String mid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> checkinit(@Field("service") String service, @Field("mid") String mid);

    /**
     * getZiPeiSiLiaoNameZiPeiLiao and getZiPeiSiLiaoNameShengChanLuRu declare identical fields.
     * Only the service value the caller passes can make their requests differ.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getZiPeiSiLiaoNameZiPeiLiao(@Field("service") String service, @Field("mid") String mid);


    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getZiPeiSiLiaoNameShengChanLuRu(@Field("service") String service, @Field("mid") String mid);


    /**
     * datas is one String field, so the caller serializes the entries into it. addInitSiLiao and
     * addYiMiaoLuRu use the same datas field in the same way.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> ziPeiYuHunLiao(@Field("service") String service, @Field("mid") String mid,
                                      @Field("cateid") String cateid, @Field("createtime") String createtime,
                                      @Field("datas") String datas);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addInitSiLiao(@Field("service") String service, @Field("mid") String mid,
                                     @Field("coopid") String coopid, @Field("datas") String datas);

    /**
     * total is a String here, so formatting the quantity is the caller's job.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addYouHuiQuanOrder(@Field("service") String service, @Field("mid") String mid,
                                          @Field("couponid") String couponid, @Field("total") String total);

    /**
     * Sends the old password, the new password and the new password repeated. Nothing here
     * compares them. setPayPassword takes mobile and code instead of the old password.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> updatePayPassword(@Field("service") String service, @Field("mid") String mid,
                                         @Field("oldpassword") String oldpassword, @Field("newpassword") String newpassword,
                                         @Field("newpassword2") String newpassword2);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> setPayPassword(@Field("service") String service, @Field("mobile") String mobile,
                                      @Field("code") String code, @Field("password") String password);

    /**
     * Sends the same logid, type and logno fields as getChongzhiComplete. getOrderComplete uses
     * orderid and ordersn instead, and vipchongzhiComplete sends no logno.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getYouHuiQuanComplete(@Field("service") String service, @Field("mid") String mid,
                                             @Field("logid") String logid, @Field("type") String type,
                                             @Field("logno") String logno);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> commitYiJian(@Field("service") String service, @Field("mid") String mid,
                                    @Field("content") String content);

    /**
     * Read as HttpDataBean2, like getCaiShiLiang and getChanDanHaoLiaoSiTao. Only a createtime is
     * sent, with no range.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean2> getDazongshangpinJiage(@Field("service") String service, @Field("mid") String mid,
                                               @Field("createtime") String createtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> checkPayPassWord(@Field("service") String service, @Field("mid") String mid,
                                        @Field("password") String password);

    /**
     * type is an int here, sent as decimal text next to the catename String.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addZiDingYiFenLei(@Field("service") String service, @Field("mid") String mid,
                                         @Field("catename") String catename, @Field("type") int type);

    /**
     * Addresses a record by logid plus logtype, cateid and catetype, the same four fields
     * addCaiWuLog sends. A detail request can therefore reuse the values of a saved record.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> get_caiwu_xiangqing_info(@Field("service") String service, @Field("mid") String mid,
                                                @Field("logid") String logid, @Field("logtype") String logtype,
                                                @Field("cateid") String cateid, @Field("catetype") String catetype);

    //获取支付订单
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getOrderPay(@Field("service") String service, @Field("mid") String mid, @Field("orderid") String orderid);

    //获取订单支付完成
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getOrderComplete(@Field("service") String service, @Field("mid") String mid, @Field("orderid") String orderid, @Field("type") String type, @Field("ordersn") String ordersn);

    //用户充值
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> commitChongZhi(@Field("service") String service, @Field("mid") String mid, @Field("paytype") String paytype, @Field("money") String money);

    //获取充值支付完成
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getChongzhiComplete(@Field("service") String service, @Field("mid") String mid, @Field("logid") String logid, @Field("type") String type, @Field("logno") String logno);

    //会员充值VIP
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> chongzhiVIP(@Field("service") String service, @Field("mid") String mid);

    //VIP充值支付完成
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> vipchongzhiComplete(@Field("service") String service, @Field("mid") String mid, @Field("logid") String logid, @Field("type") String type);

    //获取领券中心的商品
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getlingquanzhongxin(@Field("service") String service, @Field("isvip") String isvip, @Field("page") int page, @Field("pagesize") int pagesize);

    //添加绑定银行卡
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addMemberBank(
            @Field("service") String service,
            @Field("mid") String mid,
            @Field("accttype") String accttype,
            @Field("acctno") String acctno,
            @Field("idno") String idno,
            @Field("acctname") String acctname,
            @Field("mobile") String mobile,
            @Field("validdate") String validdate,
            @Field("cvv2") String cvv2,
            @Field("agreeid") String agreeid,
            @Field("bankcode") String bankcode,
            @Field("bankname") String bankname);

    //获取用户绑定银行卡列表
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getYinhangkaList(@Field("service") String service, @Field("mid") String mid);

    //获取用户使用优惠券列表
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getWodeYouHuiQuan(@Field("service") String service, @Field("mid") String mid, @Field("cate") int cate, @Field("page") int page, @Field("pagesize") int pagesize);

    //用户支付优惠券
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> payYouHuiQuan(@Field("service") String service, @Field("couponid") String couponid, @Field("mid") String mid);

    /**
     * getCaiShiLiang and getChanDanHaoLiaoSiTao have identical fields and both return
     * HttpDataBean2. The service argument is the only part of their requests that tells them
     * apart.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean2> getCaiShiLiang(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("type") String type, @Field("starttime") String starttime, @Field("endtime") String endtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean2> getChanDanHaoLiaoSiTao(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("type") String type, @Field("starttime") String starttime, @Field("endtime") String endtime);

    /**
     * Sends an endtime but no starttime, and is the only method whose reply is converted into
     * HttpDataBean3.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean3> getCoopData(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("endtime") String endtime);


    /**
     * getDanOrJiKuCun and getDanOrJiJiLu declare the same eight fields in the same order. Calling
     * one in place of the other still compiles and sends a well-formed request; only the service
     * argument differs.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getDanOrJiKuCun(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("type") String type, @Field("page") int page, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getDanOrJiJiLu(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("type") String type, @Field("page") int page, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getShangPinListByCompanyid(@Field("service") String service, @Field("mid") String mid, @Field("cateid") String cateid, @Field("companyid") String companyid, @Field("page") int page, @Field("pagesize") int pagesize);

    /**
     * Has the same fields as getCaiShiLiang but returns HttpDataBean instead of HttpDataBean2.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoHaoYong(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("type") String type, @Field("starttime") String starttime, @Field("endtime") String endtime);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getGuanJiBiMingXi(@Field("service") String service, @Field("mid") String mid, @Field("page") int page, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getYiMiaoPinZhong(@Field("service") String service, @Field("mid") String mid);

    //初始化鸡群
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> initJiqun(@Field("service") String service, @Field("mid") String mid, @Field("name") String name, @Field("brandid") String brandid, @Field("createtime") String createtime, @Field("days") String days, @Field("total") String total, @Field("eggtotal") String eggtotal);

    //鸡群转舍
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> jiqunzhuanshe(@Field("service") String service, @Field("oldcoopid") String oldcoopid, @Field("coopid") String coopid, @Field("createtime") String createtime, @Field("days") String days, @Field("total") String total);

    //新建鸡群
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> xinjinjiqun(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("brandid") String brandid, @Field("createtime") String createtime, @Field("days") String days, @Field("total") String total);

    //疫苗记录 录入
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addYiMiaoLuRu(@Field("service") String service, @Field("mid") String mid,
                                     @Field("logid") String logid, @Field("coopid") String coopid,
                                     @Field("createtime") String createtime, @Field("datas") String datas,
                                     @Field("remark") String remark, @Field("operator") String operator);

    //淘汰记录 录入
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addTaoTaiJiLuRu(@Field("service") String service, @Field("mid") String mid,
                                       @Field("logid") String logid, @Field("coopid") String coopid,
                                       @Field("createtime") String createtime, @Field("outnum") String outnum,
                                       @Field("reason") String reason, @Field("remark") String remark, @Field("operator") String operator);

    /**
     * Queries by mobile alone, like getKeHuByMobile, and sends no mid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getPelriLiaUserInfo(@Field("service") String service, @Field("mobile") String mobile);

    //添加鸡蛋录入记录
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addJiDanLuRu(@Field("service") String service, @Field("mid") String mid,
                                    @Field("logid") String logid, @Field("coopid") String coopid,
                                    @Field("createtime") String createtime, @Field("packoption") String packoption,
                                    @Field("optiontype") String optiontype, @Field("packnum") String packnum,
                                    @Field("nopacknum") String nopacknum, @Field("total") String total,
                                    @Field("badnum") String badnum, @Field("weight") String weight,
                                    @Field("remark") String remark, @Field("operator") String operator);

    //添加饲料录入记录
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> addSiLiaoLuRu(@Field("service") String service, @Field("mid") String mid, @Field("logid") String logid, @Field("coopid") String coopid, @Field("createtime") String createtime, @Field("cateid") String cateid, @Field("total") String total
            , @Field("feedsPrice") String feedsPrice, @Field("feedsName") String feedsName, @Field("remark") String remark, @Field("operator") String operator);

    //获取饲料或疫苗库存
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoOrYiMiaoKuCun(@Field("service") String service, @Field("mid") String mid, @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("type") String type, @Field("cateid") String cateid, @Field("foddertype") String foddertype, @Field("page") int page, @Field("pagesize") int pagesize);

    //获取饲料录入或疫苗录入记录
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getSiLiaoOrYiMiaoJiLu(@Field("service") String service, @Field("mid") String mid, @Field("coopid") String coopid, @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("type") String type, @Field("page") int page, @Field("pagesize") int pagesize);

    /**
     * Takes a single createtime plus fodderid rather than a start and end range.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getVIPSiLiaoKuCunRiQi(@Field("service") String service, @Field("mid") String mid, @Field("type") String type, @Field("createtime") String createtime, @Field("fodderid") String fodderid);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getVIPDanJiKuCun(@Field("service") String service, @Field("mid") String mid, @Field("starttime") String starttime, @Field("endtime") String endtime);

    /**
     * Fetches by id alone. delete_jishe also sends only id, while xinjian_jishe creates an entry
     * from mid and name.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> get_jisheinfo(@Field("service") String service, @Field("id") String id);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getAllJiShe(@Field("service") String service, @Field("mid") String mid, @Field("page") int page, @Field("pagesize") int pagesize);

    /**
     * Adds a String status field to the paged fields that getAllJiShe sends.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getStatusJiShe(@Field("service") String service, @Field("mid") String mid, @Field("status") String status, @Field("page") int page, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> xinjian_jishe(@Field("service") String service, @Field("mid") String mid, @Field("name") String name);

    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> delete_jishe(@Field("service") String service, @Field("id") String id);

    /**
     * Combines a starttime and endtime range with int paging, and sends no coopid.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getYunLiaoJiLu(@Field("service") String service, @Field("mid") String mid, @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("page") int page, @Field("pagesize") int pagesize);


    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getJiMiao(@Field("service") String service, @Field("mid") String mid);

    /**
     * Detail lookup by logid and type only, with fewer fields than get_caiwu_xiangqing_info, which
     * also needs logtype, cateid and catetype.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> get_shengchang_xiangqing_info(@Field("service") String service, @Field("mid") String mid, @Field("logid") String logid, @Field("type") String type);

    /**
     * cmid is a separate field from mid. total, price and totalprice are independent Strings:
     * nothing here derives totalprice from the other two, so the caller supplies all three as
     * text.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> commitjidan_yuanliao(@Field("service") String service,
                                            @Field("mid") String mid,
                                            @Field("cmid") String cmid,
                                            @Field("goodsid") String goodsid,
                                            @Field("total") String total,
                                            @Field("price") String price,
                                            @Field("totalprice") String totalprice);

    /**
     * type is a String here, as in getSystemSettings, whereas getCaiWuFenLei and addZiDingYiFenLei
     * send type as an int.
     */
    @FormUrlEncoded
    @POST("/")
    Call<HttpDataBean> getAllYiMiao(@Field("service") String service, @Field("mid") String mid, @Field("type") String type);

}
