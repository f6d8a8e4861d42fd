/*
 * Declares the Retrofit endpoints for plan and schedule work on one remote InterfaceJson.asmx
 * service: auditing, listing, adding, editing, forwarding, finishing, deleting, releasing and
 * setting reminders. Retrofit builds the implementation from the annotations, and each call
 * returns an rx Observable that sends the HTTP request when subscribed and emits the raw
 * ResponseBody, which the caller has to parse and close. Every method passes SessionID and User_ID
 * first. @Query methods put their arguments in the URL, while @FormUrlEncoded @Field methods put
 * them in the request body. The paths are relative, so they resolve against the base URL the
 * Retrofit instance was built with.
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
 * Arguments are positional and many neighbouring parameters are Strings, so swapping two arguments
 * at a call site still compiles but sends the values under the wrong keys.
 */
public interface PlanService {

    /**
     * Same parameters as auditPass; only the endpoint path differs, so the verdict is chosen
     * purely by which method is called. Remark travels in the form body, so a long remark does not
     * lengthen the URL.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Audit_Overrule")
    Observable<ResponseBody> auditOverrule(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") int planId, @Field("TimeStamp") int timeStamp, @Field("Remark") String remark);

    /**
     * TimeStamp is an int that Retrofit writes as decimal text, so a value of 1700 is sent as
     * TimeStamp=1700 in the body.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Audit_Pass")
    Observable<ResponseBody> auditPass(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") int planId, @Field("TimeStamp") int timeStamp, @Field("Remark") String remark);

    /**
     * Because this is a GET, the receiver ID string is URL-encoded into the query string, and a
     * long list lengthens the URL.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_NotFinishByReceiver")
    Observable<ResponseBody> unFinishPlanByReceiver(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("NotFinishReceiverIDs") String notFinishReceiverIds);

    /**
     * Differs from unFinishPlanByReceiver only in its path; the IDs still go under the
     * NotFinishReceiverIDs key.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_NotFinishBySender")
    Observable<ResponseBody> unFinishPlanBySender(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("NotFinishReceiverIDs") String notFinishReceiverIds);

    /**
     * TargetDate is passed through as text without any formatting here, so the caller must supply
     * it in the format the service reads.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/SchSchedule_GetWeekSchdule2")
    Observable<ResponseBody> getWeekSchedule(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("TargetDate") String targetDate);

    /**
     * Unpaged: the query carries only the session and the user, unlike the numbered variants,
     * which add PageIndex and PageSize.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList")
    Observable<ResponseBody> getMyPlanList(@Query("SessionID") String sessionId, @Query("User_ID") String userId);

    /**
     * PageIndex and PageSize are ints written as decimal text; page 2 with 20 rows gives
     * PageIndex=2&PageSize=20. Whether the first page is 0 or 1 is set by the service, not here.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList2")
    Observable<ResponseBody> getMyPlanList2(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    /**
     * Same query as getMyPlanList2 against a different path, so switching between the two changes
     * only the server operation.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList3")
    Observable<ResponseBody> getMyPlanList3(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetDoneList")
    Observable<ResponseBody> getMyPlanDoneList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_MySend")
    Observable<ResponseBody> getMySendList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    /**
     * Same signature as getMySendList; only the path differs.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_MyRev")
    Observable<ResponseBody> getMyRevList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSendList")
    Observable<ResponseBody> getSendPlanList(@Query("SessionID") String sessionId, @Query("User_ID") String userId);

    /**
     * Takes no person ID despite its name, so it sends the same two parameters as getSendPlanList.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSendList2")
    Observable<ResponseBody> getSendPlanByPersonList(@Query("SessionID") String sessionId, @Query("User_ID") String userId);

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishUserList")
    Observable<ResponseBody> getFinishByPersonList(@Query("SessionID") String sessionId, @Query("User_ID") String userId);

    /**
     * ObjectUser_ID picks the user whose finished plans are listed, separately from User_ID, which
     * identifies the caller. It is an int, while User_ID is a String.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishListByUser")
    Observable<ResponseBody> getOnePersonFinishList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("ObjectUser_ID") int objectUserId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishCaseList")
    Observable<ResponseBody> getFinishByProjectList(@Query("SessionID") String sessionId, @Query("User_ID") String userId);

    /**
     * Case_ID is an int here, while the add and edit calls send Case_ID as a String. Both end up
     * as the same text on the wire.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishListByCase")
    Observable<ResponseBody> getOnProjectFinishList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Case_ID") int caseId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    /**
     * Retrofit URL-encodes Keyword, so spaces and non-ASCII characters can be passed unescaped. A
     * null keyword drops the parameter from the URL.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishListByKeyword")
    Observable<ResponseBody> searchFinishList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Keyword") String keyword, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    /**
     * IsExpire is a String rather than a boolean, so the caller chooses its exact text. Year and
     * Month are ints written as decimal text; for example, Month=3.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishListByMonth")
    Observable<ResponseBody> getMonthFinishPlanList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("IsExpire") String isExpire, @Query("Year") int year, @Query("Month") int month);

    /**
     * Sends the same IsExpire string as getMonthFinishPlanList but no year or month.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetFinishMonthList")
    Observable<ResponseBody> getMonthPlanStatistics(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("IsExpire") String isExpire);

    /**
     * Takes the same Plan_ID and TimeStamp pair that the audit calls send.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetHistorySingle")
    Observable<ResponseBody> getHistoryPlanDetail(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("TimeStamp") int timeStamp);

    /**
     * Fifteen form fields. IsPublic and IsAutoFinish are booleans that Retrofit writes as true or
     * false. Attachments go as the two strings FileNames and Base64Datas in the body, where the
     * Base64 text is form-encoded again and grows the request. How several files are joined inside
     * those strings is up to the caller.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Add")
    Observable<ResponseBody> sendPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("EndDate") String endDate, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    //计划日程新增
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Add2")
    Observable<ResponseBody> sendPlan2(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("StartTime") String startTime,@Field("EndTime") String endTime, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("Location") String location, @Field("AuditUserIDs") String auditUserIds, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    /**
     * Same fields as sendPlan in the same order, plus a trailing TimeSpans string.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_SelfAdd")
    Observable<ResponseBody> addMyPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("EndDate") String endDate, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas, @Field("TimeSpans") String timeSpans);

    //计划日程新增
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_SelfAdd2")
    Observable<ResponseBody> addMyPlan2(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("EndDate") String endDate, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas, @Field("TimeSpans") String timeSpans, @Field("BellTime") String bellTime);

    /**
     * Plan_ID is a String here, although most plan calls take an int; an ID turned into text
     * produces the same field.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/PlanRemark_Add")
    Observable<ResponseBody> addPlanRemark(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("Plan_ID") String planId, @Field("Content") String content, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    /**
     * A GET, so the delete request carries all its parameters in the URL. PlanType is an int whose
     * values are defined by the service.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Delete")
    Observable<ResponseBody> deletePlan(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("PlanType") int planType);

    /**
     * Sends ExAttachIDs alongside FileNames and Base64Datas. It takes StartTime and EndTime
     * instead of EndDate and has no UserName field, unlike sendPlan.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Edit")
    Observable<ResponseBody> editPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") String planId, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("Location") String location, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("ExAttachIDs") String exAttachIds, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    /**
     * Posts only the plan ID to the Plan_WithDraw path, which differs from the method name.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_WithDraw")
    Observable<ResponseBody> rejectPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") int planId);

    /**
     * IsSenderOrReceiver is a single boolean sent as true or false, so it can tell apart only two
     * roles.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Finish")
    Observable<ResponseBody> finishPlan(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("UserName") String userName, @Query("Plan_ID") int planId, @Query("IsSenderOrReceiver") boolean isSenderOrReceiver);

    //计划日程回复
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Finish2")
    Observable<ResponseBody> finishPlan2(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("IsSenderOrReceiver") boolean isSenderOrReceiver, @Query("Remark") String remark);

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/PlanUser_GetList")
    Observable<ResponseBody> getPlanUserList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId);

    /**
     * Same three parameters as getPlanUserList; only the path differs.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSingle")
    Observable<ResponseBody> getPlanDetail(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId);

    //计划日程明细
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetSingle2")
    Observable<ResponseBody> getPlanDetail2(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId);

    /**
     * Nineteen form fields, with both AuditUserIDs and ExAttachIDs. With this many adjacent String
     * parameters, argument order at the call site decides which value lands under which key.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Forward")
    Observable<ResponseBody> forwardPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("Location") String location, @Field("AuditUserIDs") String auditUserIds, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("ExAttachIDs") String exAttachIds, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    /**
     * Also nineteen fields, but Plan_ID is a String placed third, before UserName, and there is no
     * AuditUserIDs field, unlike forwardPlan.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_ReSend")
    Observable<ResponseBody> reSendPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") String planId, @Field("UserName") String userName, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("Location") String location, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("ExAttachIDs") String exAttachIds, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    /**
     * Same fields in the same order as editPlan, except that Plan_ID is an int here and a String
     * there. Retrofit sends both as the same decimal text.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_EditRelease")
    Observable<ResponseBody> releaseWithEditPlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") int planId, @Field("Work") String work, @Field("Content") String content, @Field("IsPublic") boolean isPublic, @Field("StartTime") String startTime, @Field("EndTime") String endTime, @Field("IsAutoFinish") boolean isAutoFinish, @Field("Case_ID") String caseId, @Field("CaseName") String caseName, @Field("Source") String source, @Field("Location") String location, @Field("ReceiveUserIDs") String receiveUserIds, @Field("ReceiveUserNames") String receiveUserNames, @Field("ExAttachIDs") String exAttachIds, @Field("FileNames") String fileNames, @Field("Base64Datas") String base64Datas);

    /**
     * TimeSpans is a single query String, URL-encoded as a whole; its internal format is left to
     * the caller.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/PlanUser_SetBellEvent")
    Observable<ResponseBody> setPlanRemind(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("TimeSpans") String timeSpans);

    /**
     * Identical to setPlanRemind apart from the extra BellTime parameter after TimeSpans.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/PlanUser_SetBellEvent2")
    Observable<ResponseBody> setPlanRemind2(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Plan_ID") int planId, @Query("TimeSpans") String timeSpans, @Query("BellTime") String bellTime);

    /**
     * Sends only the plan ID, while releaseWithEditPlan sends the full set of plan fields along
     * with the release.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_Release")
    Observable<ResponseBody> releasePlan(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("Plan_ID") int planId);

}
