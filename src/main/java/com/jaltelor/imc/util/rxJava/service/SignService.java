/*
 * Declares a Retrofit service for a sign-in and field-visit web service: each method maps one call
 * onto an endpoint under EduPlate/MSGSignOut/MSGSignOut.asmx, except getAddress, which posts to a
 * full external geocoder URL. GET methods turn their arguments into URL query parameters, and POST
 * methods marked FormUrlEncoded send them as form fields in the request body. Each method except
 * getAddress sends SessionID and User_ID, so callers must hold a valid session first. Every call
 * returns an RxJava 1 Observable of the raw ResponseBody, and the caller parses it.
 */
package com.jaltelor.imc.util.rxJava.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime through Retrofit.create, and that Retrofit
 * instance must have an RxJava 1 call adapter registered, or creating the methods fails because
 * they return rx.Observable. The paths have no leading slash, so they are resolved relative to the
 * configured base URL; a base URL whose path ends in a slash keeps its last segment. Only the
 * annotation keys reach the wire, and the Java parameter names do not. A null String argument is
 * left out of the request, while an int is always sent, so 0 is transmitted like any other id.
 */
public interface SignService {
    /**
     * 签到
     *
     * @param sessionId
     * @param userId
     * @param content
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_Add")
    Observable<ResponseBody> addComment(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("Content") String content,
            @Query("CommentObject_ID") int comment_ID,
            @Query("CommentObjectName") String comment_Name,
            @Query("OutUser_ID") int outUserId
    );

    /**
     * Sends the same query as addComment plus Unit_ID, to the Comment_Add2 endpoint. Because this
     * is a GET, the free-text Content travels inside the URL. Retrofit percent-encodes it, so a
     * long comment or one with non-ASCII characters makes the URL several times longer than the
     * text. Any server or proxy URL-length limit applies here, which would not apply to a form
     * POST. With Retrofit's RxJava adapter, nothing is sent until the returned Observable is
     * subscribed, and each new subscription issues another request.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_Add2")
    Observable<ResponseBody> addComment2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("Content") String content,
            @Query("CommentObject_ID") int comment_ID,
            @Query("CommentObjectName") String comment_Name,
            @Query("OutUser_ID") int outUserId,
            @Query("Unit_ID") int unitId
    );

    /**
     * Posts a complete sign record in one form request, including two images, each given as a file
     * name plus Base64 text (full size and the Min variant), as well as content, reason and unit.
     * Form encoding escapes the '+', '/' and '=' characters of Base64, so the body grows beyond
     * the Base64 length. IsMorning, OutUser_ID, Type and Unit_ID are Strings here, whereas
     * addSignRecord takes ints for the matching keys, so callers convert them to text. SubmitDate
     * comes from the argument rather than from the time of sending, so the server receives
     * whatever time the caller stored.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_AddGetAll")
    Observable<ResponseBody> addOfflineSignRecord(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("Address") String address,
            @Field("IsMorning") String isMorning,
            @Field("OutUser_ID") String OutUser_ID,
            @Field("AddressNew") String addressNew,
            @Field("Type") String type,
            @Field("Reason_ID") int reasonId,
            @Field("FileName") String fileName,
            @Field("Base64Data") String base64Data,
            @Field("FileAddress") String fileAddress,
            @Field("FileNameMin") String FileNameMin,
            @Field("Base64DataMin") String Base64DataMin,
            @Field("Content") String content,
            @Field("IsToday") int isToday,
            @Field("Unit_ID") String unitId,
            @Field("UserName") String userName,
            @Field("SubmitDate") String currentTime);

    /**
     * Takes the same eighteen fields as addOfflineSignRecord, in the same order, then FileDate,
     * and posts to Sign_AddGetAll2. Arguments bind by position, and many neighbours are plain
     * Strings (Address, AddressNew, FileName, Base64Data and others). A call that swaps two of
     * them still compiles and sends each value under the wrong key. When adding or reordering a
     * parameter, check every call site against this exact order. A null FileDate, or any other
     * null String, is dropped from the form instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_AddGetAll2")
    Observable<ResponseBody> addOfflineSignRecord2(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("Address") String address,
            @Field("IsMorning") String isMorning,
            @Field("OutUser_ID") String OutUser_ID,
            @Field("AddressNew") String addressNew,
            @Field("Type") String type,
            @Field("Reason_ID") int reasonId,
            @Field("FileName") String fileName,
            @Field("Base64Data") String base64Data,
            @Field("FileAddress") String fileAddress,
            @Field("FileNameMin") String FileNameMin,
            @Field("Base64DataMin") String Base64DataMin,
            @Field("Content") String content,
            @Field("IsToday") int isToday,
            @Field("Unit_ID") String unitId,
            @Field("UserName") String userName,
            @Field("SubmitDate") String currentTime,
            @Field("FileDate") String fileDate);

    /**
     * 申请外出
     *
     * @param userId
     * @param userName
     * @param sessionId
     * @param outUnitId
     * @param reasonId
     * @param content
     * @param applyDate
     * @param returnDate
     * @param approverId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_Add")
    Observable<ResponseBody> addOutApply(
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("SessionID") String sessionId,
            @Query("OutUnit_ID") int outUnitId,
            @Query("Reason_ID") int reasonId,
            @Query("Content") String content,
            @Query("ApplyDate") String applyDate,
            @Query("ReturnDate") String returnDate,
            @Query("Approver_ID") int approverId);

    /**
     * 申请外出
     *
     * @param sessionId
     * @param userId
     * @param userName
     * @param outUnitId
     * @param reasonId
     * @param content
     * @param applyDate
     * @param returnDate
     * @param approverId
     * @param unitId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_Add2")
    Observable<ResponseBody> addOutApply2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("OutUser_ID") int outUnitId,
            @Query("Reason_ID") int reasonId,
            @Query("Content") String content,
            @Query("ApplyDate") String applyDate,
            @Query("ReturnDate") String returnDate,
            @Query("Approver_ID") int approverId,
            @Query("Unit_ID") int unitId);

    /**
     * 签到联系人添加
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_Add")
    Observable<ResponseBody> addOutSignContact(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("UserName") String userName,
            @Field("OutUnit_ID") int OutUnit_ID,
            @Field("Contacts") String contacts,
            @Field("Phone") String phone,
            @Field("Remark") String remark,
            @Field("ChooseDate") String chooseDate);

    /**
     * The smallest sign request: a session, user, address text, IsMorning and OutUser_ID, posted
     * as form fields to Sign_Add. IsMorning and OutUser_ID are ints here and are always present in
     * the body, even as 0. This differs from the Base64 variants above, which take them as Strings
     * that disappear when null. The numbered variants below build on this field set: each keeps it
     * and adds one more field, and the server tells them apart only by the path.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_Add")
    Observable<ResponseBody> addSignRecord(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("Address") String address,
            @Field("IsMorning") int isMorning,
            @Field("OutUser_ID") int outUserId);

    /**
     * Same as addSignRecord plus AddressNew, posted to Sign_Add2. Address and AddressNew are
     * adjacent String parameters, so passing them in the wrong order compiles without complaint
     * and swaps the two values on the server. A null AddressNew is omitted from the form rather
     * than sent as an empty value. Whether the server treats a missing key and an empty one alike
     * cannot be seen from this interface, so callers that need an empty value should pass an empty
     * string explicitly.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_Add2")
    Observable<ResponseBody> addSignRecord2(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("Address") String address,
            @Field("IsMorning") int isMorning,
            @Field("OutUser_ID") int outUserId,
            @Field("AddressNew") String addressNew);

    /**
     * Adds an int Type to the addSignRecord2 fields and posts to Sign_Add3. addSignRecord4 below
     * has an identical parameter list and differs only in its path, Sign_Add4. That means the
     * compiler cannot catch a call aimed at the wrong one, and the choice between them is made
     * purely by which method the caller invokes. Type is always sent, so a default of 0 reaches
     * the server as a real value rather than being left out.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_Add3")
    Observable<ResponseBody> addSignRecord3(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("Address") String address,
            @Field("IsMorning") int isMorning,
            @Field("OutUser_ID") int outUserId,
            @Field("AddressNew") String addressNew,
            @Field("Type") int type);

    /**
     * 外出签到
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_Add4")
    Observable<ResponseBody> addSignRecord4(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("Address") String address,
            @Field("IsMorning") int isMorning,
            @Field("OutUser_ID") int outUserId,
            @Field("AddressNew") String addressNew,
            @Field("Type") int type);

    /**
     * 添加外出地点
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_Add")
    Observable<ResponseBody> addSignUnit(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("UserName") String userName,
            @Field("OutUnitName") String outUnitName,
            @Field("Address") String address,
            @Field("Contacts") String contacts,
            @Field("Phone") String phone,
            @Field("Remark") String remark);

    /**
     * 添加外出地点
     * ChooseDate（"yyyy-MM-dd HH:mm:ss"）
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_Add2")
    Observable<ResponseBody> addSignUnit2(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("UserName") String userName,
            @Field("OutUnitName") String outUnitName,
            @Field("Address") String address,
            @Field("Contacts") String contacts,
            @Field("Phone") String phone,
            @Field("Remark") String remark,
            @Field("ChooseDate") String chooseDate);

    /**
     * 判断是否是指定审批人
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Approver_GetSingle")
    Observable<ResponseBody> checkIsApprover(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId);

    /**
     * 删除签到
     *
     * @param userId
     * @param outUserId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_Delete")
    Observable<ResponseBody> deleteOutUser(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUser_ID") int outUserId);

    /**
     * 删除某一条签到
     *
     * @param picId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Pic_Delete")
    Observable<ResponseBody> deleteSignPic(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Pic_ID") int picId);

    /**
     * 删除回复
     *
     * @param userId
     * @param signId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignReply_Delete")
    Observable<ResponseBody> deleteSignReply(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("SignReply_ID") int signId);

    /**
     * Extends the reply deletion with OutUser_ID and Unit_ID and targets SignReply_Delete2. The
     * first two parameters here are SessionID then User_ID, the reverse of deleteSignReply above,
     * where User_ID comes first. Both are Strings, so moving a call from the older method to this
     * one without swapping them sends the session under the user key and the other way round. The
     * compiler cannot flag this, and the server would most likely reject the request.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignReply_Delete2")
    Observable<ResponseBody> deleteSignReply2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("SignReply_ID") int signId,
            @Query("OutUser_ID") int OutUser_ID,
            @Query("Unit_ID") int unitId);


    /**
     * 删除联系人
     *
     * @param sessionId
     * @param userId
     * @param outUnitId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_Delete")
    Observable<ResponseBody> deleteUnit(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUnit_ID") int outUnitId);

    /**
     * 编辑外出申请
     *
     * @param userId
     * @param sessionId
     * @param applyId
     * @param reasonId
     * @param content
     * @param applyDate
     * @param returnDate
     * @param approverId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_Save")
    Observable<ResponseBody> editApply(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Apply_ID") int applyId,
            @Query("Reason_ID") int reasonId,
            @Query("Content") String content,
            @Query("ApplyDate") String applyDate,
            @Query("ReturnDate") String returnDate,
            @Query("Approver_ID") int approverId);

    /**
     * 编辑外出地点信息
     *
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_Save")
    Observable<ResponseBody> editSignUnit(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUnit_ID") int outUnitId,
            @Query("OutUnitName") String outUnitName,
            @Query("Address") String address,
            @Query("Contacts") String contacts,
            @Query("Phone") String phone,
            @Query("Remark") String remark);

    /**
     * @param ak
     * @param callback
     * @param location
     * @param mcode
     * @param output
     * @param pois     百度地址
     *                 ak: YOUR_BAIDU_AK
     *                 callback: a
     *                 location: latitude,longitude
     *                 mcode: YOUR_MCODE
     *                 output: json
     *                 pois: 1
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.map.baidu.com/geocoder/v2/")
    Observable<ResponseBody> getAddress(
            @Field("ak") String ak,
            @Field("callback") String callback,
            @Field("location") String location,
            @Field("mcode") String mcode,
            @Field("output") String output,
            @Field("pois") String pois);

    /**
     * 外出申请审核查看
     *
     * @param sessionId
     * @param userId
     * @param keyWord
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListOwn4")
    Observable<ResponseBody> getAllAuditApply(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("KeyWord") String keyWord,
            @Query("Page") int pageNumber,
            @Query("PageSize") int pageSize);

    /**
     * 外出申请审核
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetSingle")
    Observable<ResponseBody> getApplyDetail(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Apply_ID") int applyId);

    /**
     * Fetches one application like getApplyDetail, adding an int Unit_ID, from Apply_GetSingle2.
     * The ids are ints and always part of the query, so an unset id of 0 is still sent as
     * Apply_ID=0 rather than being omitted. The result arrives as an undecoded ResponseBody, which
     * the caller must read or close so that OkHttp can release the connection. With Retrofit's
     * RxJava adapter, errors such as a non-2xx status or a network failure reach the subscriber's
     * onError instead of producing a body.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetSingle2")
    Observable<ResponseBody> getApplyDetail2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Apply_ID") int applyId,
            @Query("Unit_ID") int unitId);


    /**
     * 获取审核人信息
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Approver_GetList")
    Observable<ResponseBody> getApproverList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId);

    /**
     * 获取本部门每日签到记录
     *
     * @param userId
     * @param sessionId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDay")
    Observable<ResponseBody> getDepartDaySignList(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * 获取本部门当日签到记录列表明细
     *
     * @param userId
     * @param sessionId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDayDetail")
    Observable<ResponseBody> getDepartDaySignListDetail(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * 获取本部门当日签到记录列表明细
     *
     * @param userId
     * @param sessionId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDayDetail2")
    Observable<ResponseBody> getDepartDaySignListDetail2(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * 获取本部门当日签到记录列表明细
     *
     * @param userId
     * @param sessionId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDayDetail3")
    Observable<ResponseBody> getDepartDaySignListDetail3(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * 获取本部门当日签到记录列表明细
     *
     * @param userId
     * @param sessionId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDayDetail4")
    Observable<ResponseBody> getDepartDaySignListDetail4(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * 获取本部门当日签到记录列表明细
     *
     * @param userId
     * @param sessionId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDayDetail5")
    Observable<ResponseBody> getDepartDaySignListDetail5(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * 获取本部门本月签到数
     *
     * @param sessionId
     * @param userId
     * @param year
     * @param month
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListByOrgMonth")
    Observable<ResponseBody> getDepartMonthSignList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month);

    /**
     * 获取本周部门的所有签到记录
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgWeek")
    Observable<ResponseBody> getDepartWeekSignRecord(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Organization_ID") int organId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("BeginDate") String beginDate,
            @Query("EndDate") String endDate);

    /**
     * 外出足迹
     *
     * @param sessionId
     * @param userId
     * @param year
     * @param month
     * @param pageSize
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_GetListMonthPH")
    Observable<ResponseBody> getFootOutTop(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("PageSize") int pageSize);

    /**
     * 外出足迹
     *
     * @param sessionId
     * @param userId
     * @param pageSize
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/ZJQ_GetList")
    Observable<ResponseBody> getFootPrintList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Page") int pageNumber,
            @Query("PageSize") int pageSize);

    /**
     * 获取所有不同的背景图片
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignPic_GetList")
    Observable<ResponseBody> getFootprintBacPic(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId);

    /**
     * 获取个人外出足迹详情
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/ZJQ_GetListDetail")
    Observable<ResponseBody> getFootprintDetail(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUser_ID") int outUserId);

    /**
     * 获取个人外出足迹详情
     * 主要获取通知未读集合
     *
     * @param sessionId
     * @param userId
     * @param pageNumber
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignReply_GetListNoRead")
    Observable<ResponseBody> getFootprintUnReadInfoList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Page") int pageNumber);

    /**
     * 获取个人外出足迹详情
     * 主要获取通知未读集合
     *
     * @param sessionId
     * @param userId
     * @param pageNumber
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignReply_GetListNoRead2")
    Observable<ResponseBody> getFootprintUnReadInfoList2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Page") int pageNumber,
            @Query("Unit_ID") int OutUnit_ID);


    /**
     * Requests Sign_GetListMonth with the same keys and argument order as getPersonMonthSignList
     * below, so the two methods produce identical requests for identical arguments. Unit_ID is a
     * String here, while several other calls take it as an int; the caller supplies it already as
     * text. Year and Month are sent exactly as passed, and no conversion happens in this
     * interface. A zero-based month from java.util.Calendar.MONTH would therefore arrive one lower
     * than the calendar month unless the caller adjusts it.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListMonth")
    Observable<ResponseBody> getMonthSignRecord(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Year") int year,
            @Query("Month") int month);

    /**
     * Lists applications awaiting audit from Apply_GetListAudit2, filtered by an int Status and a
     * KeyWord. Status is always sent. KeyWord is left out of the URL entirely when it is null, but
     * sent as an empty KeyWord= when it is the empty string; these are two distinct requests, and
     * how the server treats each is decided on its side. No paging parameters are passed, unlike
     * getAllAuditApply, which sends Page and PageSize, so this call returns whatever single result
     * set the server builds.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListAudit2")
    Observable<ResponseBody> getNeedAuditApply2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Status") int status,
            @Query("KeyWord") String keyWords);

    /**
     * 获取单位组织结构信息
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Org_GetList")
    Observable<ResponseBody> getOrgList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") String Unit_ID);

    /**
     * 获取指定用户某个月签到记录
     *
     * @param sessionId
     * @param userId
     * @param objectUserId
     * @param year
     * @param month
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListMonthOrgUser")
    Observable<ResponseBody> getOrgUserMonthSignList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("ObjectUser_ID") int objectUserId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Year") int year,
            @Query("Month") int month);

    /**
     * 外出申请查看
     *
     * @param sessionId
     * @param userId
     * @param status
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListOwn")
    Observable<ResponseBody> getOutApplyRecord(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Status") int status,
            @Query("KeyWord") String keyWord);

    /**
     * 外出事由列表
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList")
    Observable<ResponseBody> getOutCaseList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId
    );

    /**
     * 外出事由列表
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList2")
    Observable<ResponseBody> getOutCaseList2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") int unitId
    );

    /**
     * Same parameters as getOutCaseList2, a session, user and int Unit_ID, but requests
     * Reason_GetList3. The two differ only in the path, so which reason list a screen shows
     * depends on which method it calls. A reason id picked from either list is what callers later
     * pass as Reason_ID to calls such as addOutApply, editApply or updateSignReason. Keep the list
     * source and the id consumer on the same endpoint family.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList3")
    Observable<ResponseBody> getOutCaseList3(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") int unitId
    );

    /**
     * 获取外出地点的联系人信息
     *
     * @param sessionId
     * @param userId
     * @param outUnitId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetAll")
    Observable<ResponseBody> getOutUnitContactInfo(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("KeyWord") String outUnitId);

    /**
     * Fetches a single out-unit by its int OutUnit_ID from OutUnit_GetSingle. Contrast
     * getOutUnitContactInfo and getUnitAllContact above, which both hit OutUnit_GetAll and,
     * despite a parameter named outUnitId, send it as the free-text KeyWord. Here the id goes
     * under OutUnit_ID and is always included, so passing 0 asks the server for unit 0 instead of
     * omitting the filter. The same id is what editSignUnit and deleteUnit expect.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetSingle")
    Observable<ResponseBody> getOutUnitDetail(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUnit_ID") int outUnitId);

    /**
     * 外出足迹
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/ZJQ_GetSingle")
    Observable<ResponseBody> getPersonFootprintList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("ObjectUser_ID") int objectUserId);

    /**
     * 获取当前用户的本月签到数列表信息
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListMonth")
    Observable<ResponseBody> getPersonMonthSignList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") String Unit_ID,
            @Query("Year") int year,
            @Query("Month") int month
    );

    /**
     * 获取个人历史签到记录
     *
     * @param sessionId
     * @param userId
     * @param objectUserId
     * @param outUserId
     * @param chooseDate
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Out_GetListByObjectUserID")
    Observable<ResponseBody> getPersonSignDetail(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("ObjectUser_ID") int objectUserId,
            @Query("OutUser_ID") int outUserId,
            @Query("ChooseDate") String chooseDate);

    /**
     * 获取个人历史签到记录
     *
     * @param sessionId
     * @param userId
     * @param objectUserId
     * @param outUserId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Out_GetListByObjectUserID2")
    Observable<ResponseBody> getPersonSignDetail2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("ObjectUser_ID") int objectUserId,
            @Query("OutUser_ID") int outUserId);

    /**
     * 获取个人历史签到记录
     *
     * @param sessionId
     * @param userId
     * @param objectUserId
     * @param outUserId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Out_GetListByObjectUserID3")
    Observable<ResponseBody> getPersonSignDetail3(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("ObjectUser_ID") String objectUserId,
            @Query("OutUser_ID") int outUserId,
            @Query("Unit_ID") String unitID);

    /**
     * 获取最近外出联系人
     *
     * @param sessionId
     * @param userId
     * @param chooseDate("yyyy-MM-dd HH:mm:ss");
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_GetList")
    Observable<ResponseBody> getRecentUnit(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("ChooseDate") String chooseDate);

    /**
     * Requests one day's sign records by sending Year, Month and Day as three separate ints rather
     * than one date string. They are copied into the URL unchanged, and nothing here checks that
     * they form a real date. For example, a caller passing month straight from Calendar.MONTH
     * sends a value one below the calendar month, because that field counts from 0. getSignByDay2
     * below adds ObjectUser_ID to view another user's day with the same date split.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListDay")
    Observable<ResponseBody> getSignByDay(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day);

    /**
     * Same date split as getSignByDay, plus an int ObjectUser_ID naming whose records to fetch,
     * sent to Sign_GetListDay2. The caller's own id still goes under User_ID as a String, while
     * the target goes as an int. Confusing the two compiles only if types are converted first, so
     * the differing types give some protection. ObjectUser_ID is always in the URL, so 0 is sent
     * rather than meaning that the parameter was left out.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListDay2")
    Observable<ResponseBody> getSignByDay2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Year") int year,
            @Query("Month") int month,
            @Query("Day") int day,
            @Query("ObjectUser_ID") int objectUserId);

    /**
     * 获取指定某一天的签到基本信息
     *
     * @param userId
     * @param sessionId
     * @param outUserId
     * @param chooseDate(yyyy-MM-dd HH:mm:ss)
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/MemoPicSign_GetList")
    Observable<ResponseBody> getSignInfo(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUser_ID") int outUserId,
            @Query("ChooseDate") String chooseDate);

    /**
     * 随行留影
     *
     * @param sessionId
     * @param userId
     * @param outUserId
     * @param chooseDate ChooseDate("yyyy-MM-dd HH:mm:ss");
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Out_GetList")
    Observable<ResponseBody> getSignInfoWithComment(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUser_ID") int outUserId,
            @Query("ChooseDate") String chooseDate);

    /**
     * Fetches sign info with comments for an OutUser_ID from Out_GetList2. Unlike
     * getSignInfoWithComment, it sends no ChooseDate, so no date filter goes out with the request.
     * Callers moving to this version drop the formatted date argument. The server chooses what
     * range the response covers, which this interface cannot show. The response still comes back
     * as a raw ResponseBody that the caller decodes.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Out_GetList2")
    Observable<ResponseBody> getSignInfoWithComment2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("OutUser_ID") int outUserId);

    /**
     * 判断某一天是否结束签到
     *
     * @param userId
     * @param sessionId
     * @param chooseDate("yyyy-MM-dd");
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUserIsFinish")
    Observable<ResponseBody> getSignIsFinish(
            @Query("User_ID") String userId,
            @Query("SessionID") String sessionId,
            @Query("ChooseDate") String chooseDate);

    /**
     * Asks Sign_OutDay for the days between BeginDate and EndDate for ObjectUser_ID. The two dates
     * are plain Strings, formatted by the caller and passed unchecked. Retrofit percent-encodes
     * them, so a space or colon in a time part is escaped in the URL. A null BeginDate or EndDate
     * removes that key from the query altogether, which the server receives as a missing bound
     * rather than an empty one.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_OutDay")
    Observable<ResponseBody> getSignOutDay(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("BeginDate") String beginDate,
            @Query("EndDate") String endDate,
            @Query("ObjectUser_ID") int objectUserId);

    /**
     * 签到联系人列表
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetList")
    Observable<ResponseBody> getSignUnitList(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId);

    /**
     * Paged version of getSignUnitList that adds int Page and PageSize and reads OutUnit_GetList2.
     * Both numbers are always sent and passed through unchecked, so a PageSize of 0 or a negative
     * page reaches the server as is. Whether Page starts at 0 or 1 is set by the server, and
     * callers paging forward must step it consistently, for example sending 1, 2, 3 with a fixed
     * PageSize until a short page returns.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetList2")
    Observable<ResponseBody> getSignUnitList2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Page") int pageNumber,
            @Query("PageSize") int pageSize);

    /**
     * 获取外出单个签到记录的详情包括：签到基本信息、签到附图（多个）、签到联系人，留言（多个）
     *
     * @param sessionId
     * @param userId
     * @param outUserId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_Single")
    Observable<ResponseBody> getSingleDetail(
            @Query("SessionID") String sessionId,
            @Query("User_ID") int userId,
            @Query("OutUser_ID") int outUserId);

    /**
     * 获取未读的点赞评论信息
     *
     * @param sessionId
     * @param userId
     * @param pageSize
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListTop")
    Observable<ResponseBody> getUnReadSignComment(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("IsComment") int type,
            @Query("PageSize") int pageSize);

    /**
     * 获取未读的点赞评论信息
     *
     * @param sessionId
     * @param userId
     * @param pageSize
     * @param Unit_ID
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListTop2")
    Observable<ResponseBody> getUnReadSignComment2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("IsComment") int type,
            @Query("PageSize") int pageSize,
            @Query("Unit_ID") int Unit_ID);

    /**
     * 获取联系人的最新的follow up
     *
     * @param sessionId
     * @param userId
     * @param outUnitId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetAll")
    Observable<ResponseBody> getUnitAllContact(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("KeyWord") String outUnitId);

    /**
     * 获取联系人的最新的follow up
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetAll2")
    Observable<ResponseBody> getUnitAllContact2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("KeyWord") String outUnitId,
            @Query("Unit_ID") String unitID);

    /**
     * Combines a KeyWord search, a String Unit_ID and paging, sent to OutUnit_GetAll3. KeyWord and
     * Unit_ID are adjacent Strings, so swapping them at a call site compiles and silently searches
     * for the unit id. A null KeyWord is left out of the URL rather than sent empty. Page and
     * PageSize behave as in getSignUnitList2, always present and unchecked, so the caller owns the
     * page arithmetic.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetAll3")
    Observable<ResponseBody> getUnitAllContact3(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("KeyWord") String keyWord,
            @Query("Unit_ID") String unitID,
            @Query("Page") int pageNumber,
            @Query("PageSize") int pageSize);

    /**
     * 获取用户的部门
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Org_GetList")
    Observable<ResponseBody> getUserDepart(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Unit_ID") String Unit_ID);

    /**
     * 获取本周的签到记录
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListWeek")
    Observable<ResponseBody> getWeekSignRecord(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("BeginTime") String beginTime,
            @Query("EndTime") String endTime );

    /**
     * 获取本周的签到记录
     *
     * @param sessionId
     * @param userId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListWeek2")
    Observable<ResponseBody> getWeekSignRecord2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("BeginTime") String beginTime,
            @Query("EndTime") String endTime );

    /**
     * 点赞评论
     *
     * @param sessionId
     * @param userId
     * @param replyContent
     * @param objectID
     * @param objectName
     * @param isGood
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignReply_Add")
    Observable<ResponseBody> jaltelorOrComment(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("Content") String replyContent,
            @Query("ReplyObject_ID") int objectID,
            @Query("ReplyObjectName") String objectName,
            @Query("IsGood") int isGood,
            @Query("OutUser_ID") int outUserId
    );


    /**
     * 点赞评论
     *
     * @param sessionId
     * @param userId
     * @param replyContent
     * @param objectID
     * @param objectName
     * @param isGood
     * @param Unit_ID
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignReply_Add2")
    Observable<ResponseBody> jaltelorOrComment2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("Content") String replyContent,
            @Query("ReplyObject_ID") int objectID,
            @Query("ReplyObjectName") String objectName,
            @Query("IsGood") int isGood,
            @Query("OutUser_ID") int outUserId,
            @Query("Unit_ID") int Unit_ID
    );

    /**
     * 搜索联系人
     *
     * @param sessionId
     * @param userId
     * @param keyWords
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_Search")
    Observable<ResponseBody> searchUnit(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("KeyWord") String keyWords);

    /**
     * 选择背景图片
     *
     * @param sessionId
     * @param userId
     * @param userName
     * @param signPicId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/SignPicUser_Add")
    Observable<ResponseBody> selFootprintBacPic(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("UserName") String userName,
            @Query("SignPic_ID") int signPicId
    );

    /**
     * 添加第一天的新外出记录的图片信息
     *
     * @param sessionId
     * @param userId
     * @param outUserId
     * @param fileName
     * @param base64Data
     * @param address
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/PicNO1_Add")
    Observable<ResponseBody> signAddFirstPic(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("OutUser_ID") int outUserId,
            @Field("FileName") String fileName,
            @Field("Base64Data") String base64Data,
            @Field("Address") String address);


    /**
     * 添加第一天的新外出记录的图片信息
     *
     * @param sessionId
     * @param userId
     * @param outUserId
     * @param fileName
     * @param base64Data
     * @param address
     * @param fileNameMin
     * @param base64DataMin
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/PicNO1_Add2")
    Observable<ResponseBody> signAddFirstPic2(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("OutUser_ID") int outUserId,
            @Field("FileName") String fileName,
            @Field("Base64Data") String base64Data,
            @Field("Address") String address,
            @Field("FileNameMin") String fileNameMin,
            @Field("Base64DataMin") String base64DataMin);

    /**
     * 外出签到添加留言
     *
     * @param sessionId
     * @param userId
     * @param userName
     * @param content
     * @param OutUser_ID
     * @param isRead
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Memo_Add")
    Observable<ResponseBody> signAddMemo(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("UserName") String userName,
            @Field("Content") String content,
            @Field("OutUser_ID") int OutUser_ID,
            @Field("IsRead") int isRead);

    /**
     * 外出签到添加留言
     *
     * @param sessionId
     * @param userId
     * @param userName
     * @param content
     * @param OutUser_ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Memo_Add2")
    Observable<ResponseBody> signAddMemo2(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("UserName") String userName,
            @Field("Content") String content,
            @Field("OutUser_ID") int OutUser_ID,
            @Field("IsToday") int isToday,
            @Field("Unit_ID") int Unit_ID);


    /**
     * 外出签到添加留言
     *
     * @param sessionId
     * @param userId
     * @param userName
     * @param content
     * @param OutUser_ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Memo_Add3")
    Observable<ResponseBody> signAddMemo3(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("UserName") String userName,
            @Field("Content") String content,
            @Field("OutUser_ID") int OutUser_ID,
            @Field("IsToday") int isToday,
            @Field("Unit_ID") int Unit_ID);

    /**
     * 添加新外出记录的图片信息
     *
     * @param sessionId
     * @param userId
     * @param outUserId
     * @param fileName
     * @param base64Data
     * @param address
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Pic_Add")
    Observable<ResponseBody> signAddPic(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("OutUser_ID") int outUserId,
            @Field("FileName") String fileName,
            @Field("Base64Data") String base64Data,
            @Field("Address") String address);

    /**
     * 添加新外出记录的图片信息
     *
     * @param sessionId
     * @param userId
     * @param outUserId
     * @param fileName
     * @param base64Data
     * @param address
     * @param fileNameMin
     * @param base64DataMin
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/Pic_Add2")
    Observable<ResponseBody> signAddPic2(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("OutUser_ID") int outUserId,
            @Field("FileName") String fileName,
            @Field("Base64Data") String base64Data,
            @Field("Address") String address,
            @Field("FileNameMin") String fileNameMin,
            @Field("Base64DataMin") String base64DataMin);

    /**
     * 留言将未处理改为已处理
     *
     * @param sessionId
     * @param userId
     * @param commentNewsId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Memo_UpdateRead2")
    Observable<ResponseBody> unReadMsgMemoToRead2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("MemoNews_ID") String commentNewsId,
            @Query("Unit_ID") int Unit_ID);

    /**
     * 标记为已读
     *
     * @param sessionId
     * @param userId
     * @param commentNewsId
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_UpdateRead")
    Observable<ResponseBody> unReadMsgToRead(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Comment_ID") String commentNewsId);

    /**
     * Marks a comment as read through Comment_UpdateRead2, with an int Unit_ID added to the
     * unReadMsgToRead parameters. Comment_ID is a String rather than an int here, passed to the
     * query unchanged apart from Retrofit's percent-encoding, so the caller decides its exact text
     * form. A null Comment_ID drops the key from the URL, which sends a request that names no
     * comment.
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_UpdateRead2")
    Observable<ResponseBody> unReadMsgToRead2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Comment_ID") String commentNewsId,
            @Query("Unit_ID") int Unit_ID);

    /**
     * 审核外出申请
     *
     * @param sessionId
     * @param userId
     * @param applyId
     * @param status
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_UpdateStatus")
    Observable<ResponseBody> updateApplyStatus(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Apply_ID") int applyId,
            @Query("Status") int status,
            @Query("ApproverContent") String approverContent);

    /**
     * 审核外出申请
     *
     * @param sessionId
     * @param userId
     * @param applyId
     * @param status
     * @param Unit_ID
     * @return
     */
    @GET("EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_UpdateStatus2")
    Observable<ResponseBody> updateApplyStatus2(
            @Query("SessionID") String sessionId,
            @Query("User_ID") String userId,
            @Query("Apply_ID") int applyId,
            @Query("Status") int status,
            @Query("ApproverContent") String approverContent,
            @Query("Unit_ID") int Unit_ID);

    /**
     * 修改事由
     *
     * @param userId
     * @param lastSignId
     * @param caseId
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSignOut/MSGSignOut.asmx/OutUser_UpdateReason")
    Observable<ResponseBody> updateSignReason(
            @Field("SessionID") String sessionId,
            @Field("User_ID") String userId,
            @Field("OutUser_ID") int lastSignId,
            @Field("Reason_ID") int caseId
    );

}
