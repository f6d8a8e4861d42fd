/*
 * Declares the Retrofit calls for the schedule, plan, project, term and reminder endpoints of one
 * web service. Every method returns an rx Observable of the raw ResponseBody, so callers must read
 * and parse the reply themselves. The GET methods send their arguments as URL query parameters.
 * Methods marked @FormUrlEncoded send theirs as a POST form body. Every call except getClassInfo
 * carries a session ID and a user ID, which the caller must already hold.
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
 * Retrofit.create builds the implementation. The paths have no leading slash, so Retrofit resolves
 * each one relative to the path of the base URL the caller configured. A String argument that is
 * null leaves its query parameter or form field out of the request entirely; an int or boolean
 * argument is always sent.
 */
public interface ScheduleService {

    /**
     * CurUser_ID is the user making the request, and SomeUser_ID picks whose schedule is listed.
     * BeginDate and EndDate are passed through as given, with no format check here, so the caller
     * must build them in the form the service expects.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetListByUser")
    Observable<ResponseBody> getScheduleListByUser(@Query("SessionID") String sessionID,@Query("CurUser_ID") String user_id,@Query("SomeUser_ID") String relatedUserId,@Query("BeginDate") String BeginDate,@Query("EndDate") String EndDate);

    /**
     * The range keys are BeginDay/EndDay, not BeginDate/EndDate.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetTotalList")
    Observable<ResponseBody> getSchedule(@Query("SessionID") String sessionID,@Query("User_ID") String UserID,@Query("Unit_ID") String unitID,@Query("BeginDay") String BeginDate,@Query("EndDay") String EndDate);

    /**
     * This lookup names the record by ID together with a numeric Type, and scopes it with User_ID
     * and Unit_ID. getScheduleDetail2 instead names a personal record by MySchedule_ID.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetSingle")
    Observable<ResponseBody> getScheduleDetail(@Query("User_ID") String UserID,@Query("Unit_ID") String UnitID,@Query("ID") int ID,@Query("Type") int Type,@Query("SessionID") String sessionID);

    /**
     * Works like getScheduleDetail, but uses the CurUser_ID/SomeUser_ID pair instead of
     * User_ID/Unit_ID. It sends no Type, because MySchedule_ID alone names the record.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetSingle")
    Observable<ResponseBody> getScheduleDetail2(@Query("CurUser_ID") String UserID,@Query("SomeUser_ID") String someUserId,@Query("MySchedule_ID") int ID,@Query("SessionID") String sessionID);

    /**
     * Fields go as an application/x-www-form-urlencoded body. IsAllDay is written with its string
     * form, so true becomes "true". Case_ID is a primitive int, so a schedule with no case still
     * sends a value, for example 0, rather than leaving the field out.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_AddNew")
    Observable<ResponseBody> addSchedule(@Field("SessionID") String sessionID,@Field("User_ID") String UserID, @Field("Date") String date,
                                        @Field("IsAllDay") boolean isAllday, @Field("BeginTime") String beginTime,
                                        @Field("EndTime") String endTime, @Field("Work") String work,
                                        @Field("Content") String content, @Field("Address") String address,
                                        @Field("RelatedUser") String relatedUser, @Field("Case_ID") int caseID,
                                        @Field("CaseName") String caseName, @Field("UserName") String userName);

    /**
     * Sends the same form fields as addSchedule, plus TimeSpans, to the AddNew2 endpoint. This
     * lets reminder times travel in the same request that creates the schedule.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_AddNew2")
    Observable<ResponseBody> addSchedule2(@Field("SessionID") String sessionID,@Field("User_ID") String UserID, @Field("Date") String date,
                                        @Field("IsAllDay") boolean isAllday, @Field("BeginTime") String beginTime,
                                        @Field("EndTime") String endTime, @Field("Work") String work,
                                        @Field("Content") String content, @Field("Address") String address,
                                        @Field("RelatedUser") String relatedUser, @Field("Case_ID") int caseID,
                                        @Field("CaseName") String caseName, @Field("UserName") String userName,@Field("TimeSpans") String timeSpans);




    /**
     * Takes the same session, user and unit identifiers as getSchedule but no date range, so the
     * reply covers that user and unit as a whole.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetLastUpdateDate")
    Observable<ResponseBody> schedule_GetLastUpdateDate(@Query("SessionID") String SessionID,@Query("User_ID") String UserID,@Query("Unit_ID") String UnitID);

    //********************************************计划日程*****************************************

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList2")
    Observable<ResponseBody> getTopPlan(@Query("SessionID") String sessionID,@Query("User_ID") String userID);


    //********************************************计划日程转日程时间接口*****************************************

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetListByOrg")
    Observable<ResponseBody> getScheduleListByOrg(@Query("SessionID") String sessionID,@Query("CurUser_ID") String curUserID,@Query("Org_ID") int orgId,@Query("BeginDate") String beginDate,@Query("EndDate") String endDate);


    /**
     * Sends exactly the parameters of getScheduleListByOrg, but to the GetStatByOrg endpoint. The
     * period covered is set only by the BeginDate and EndDate the caller passes; this method adds
     * no month logic. For example, passing the first and last day of one month asks for that
     * month.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetStatByOrg")
    Observable<ResponseBody> getScheduleListByMonth(@Query("SessionID") String sessionID, @Query("CurUser_ID") String curUserID, @Query("Org_ID") int orgId, @Query("BeginDate") String beginDate, @Query("EndDate") String endDate);

    //********************************************计划日程转日程接口*****************************************
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_AddFromPlan")
    Observable<ResponseBody> planToSchedule(@Field("SessionID") String sessionID,@Field("User_ID") String UserID, @Field("Date") String date,
                                         @Field("IsAllDay") boolean isAllday, @Field("BeginTime") String beginTime,
                                         @Field("EndTime") String endTime, @Field("Work") String work,
                                         @Field("Content") String content, @Field("Address") String address,
                                         @Field("RelatedUser") String relatedUser, @Field("Case_ID") int caseID,
                                         @Field("CaseName") String caseName, @Field("UserName") String userName,@Field("Plan_ID") int planID);
    /**
     * Posts the planToSchedule fields plus TimeSpans to the AddFromPlan2 endpoint. Plan_ID ties
     * the new schedule to the plan it came from. TimeSpans is a String, so passing null leaves the
     * field out of the form.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_AddFromPlan2")
    Observable<ResponseBody> planToSchedule2(@Field("SessionID") String sessionID,@Field("User_ID") String UserID, @Field("Date") String date,
                                            @Field("IsAllDay") boolean isAllday, @Field("BeginTime") String beginTime,
                                            @Field("EndTime") String endTime, @Field("Work") String work,
                                            @Field("Content") String content, @Field("Address") String address,
                                            @Field("RelatedUser") String relatedUser, @Field("Case_ID") int caseID,
                                            @Field("CaseName") String caseName, @Field("UserName") String userName,@Field("Plan_ID") int planID,@Field("TimeSpans") String timeSpans);
    /**
     * Deletion is sent as a GET with query parameters, not a POST. The argument named curUserID
     * goes out under the key User_ID, and MySchedule_ID names the record to remove.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_Delete")
    Observable<ResponseBody> deleteSchedule(@Query("SessionID") String sessionID,@Query("User_ID") String curUserID,@Query("MySchedule_ID") int scheduleId);


    /**
     * Posts to MySchedule_Save with the same fields as addSchedule except UserName. MySchedule_ID
     * chooses which existing record is overwritten. There is no TimeSpans field; in this
     * interface, setMyScheduleRemind is the call that sends TimeSpans for an existing
     * MySchedule_ID.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_Save")
    Observable<ResponseBody> editSchedule(@Field("SessionID") String sessionID,@Field("User_ID") String UserID, @Field("Date") String date,
                                         @Field("IsAllDay") boolean isAllday, @Field("BeginTime") String beginTime,
                                         @Field("EndTime") String endTime, @Field("Work") String work,
                                         @Field("Content") String content, @Field("Address") String address,
                                         @Field("RelatedUser") String relatedUser, @Field("Case_ID") int caseID,
                                         @Field("CaseName") String caseName,@Field("MySchedule_ID") int MySchedule_ID);
    //********************************************项目*****************************************

    @GET("EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet")
    Observable<ResponseBody> getProjectInfo(@Query("SessionID") String SessionID,@Query("User_ID") String UserID);



    //********************************************一课一圈学年学期*****************************************
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Term_GetList")
    Observable<ResponseBody> getTermInfo(@Query("SessionID") String sessionID,@Query("User_ID") String UserID,@Query("Unit_ID") String unitID) ;


    //********************************************一课一圈学年周*****************************************
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/TermWeek_GetList")
    Observable<ResponseBody> getWeekInfo(@Query("SessionID") String sessionID,@Query("User_ID") String UserID,@Query("Unit_ID") String unitID,@Query("Term_ID") String termID) ;

    //********************************************一课一圈节次信息*****************************************
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/ScheduleSection_GetXD")
    Observable<ResponseBody> getClassInfo() ;

    /**
     * Unlike getClassInfo, which takes no arguments, this XD2 call is scoped by user, unit and
     * session. The argument UpLevelUnitID is sent under the key Unit_ID.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/ScheduleSection_GetXD2")
    Observable<ResponseBody> getClassInfoNew(@Query("User_ID") String UserID, @Query("Unit_ID") String UpLevelUnitID, @Query("SessionID") String sessionID);

    //********************************************一课一圈课程表*****************************************
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/CourseSchedule_GetList")
    Observable<ResponseBody> getCourseSchedule(@Query("User_ID") String UserID, @Query("Unit_ID") String UpLevelUnitID, @Query("BeginDay") String BeginDay, @Query("EndDay") String EndDay, @Query("SessionID") String sessionID);

    //*******************************************日程提醒时间*****************************************

    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_SetBellEvent")
    Observable<ResponseBody> setMyScheduleRemind(@Query("SessionID") String sessionID,@Query("User_ID") String UserID,@Query("MySchedule_ID") int MySchedule_ID,@Query("TimeSpans") String TimeSpans);

    /**
     * Has the same shape as setMyScheduleRemind, but the record key is SchSchedule_ID. TimeSpans
     * goes in the query string, so Retrofit URL-encodes any separators it contains.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/SchSchedule_SetBellEvent")
    Observable<ResponseBody> setSchoolScheduleRemind(@Query("SessionID") String sessionID,@Query("User_ID") String UserID,@Query("SchSchedule_ID") int SchSchedule_ID,@Query("TimeSpans") String TimeSpans);

    /**
     * Works the same way for department schedules, with the record key DeptSchedule_ID. Which of
     * the three SetBellEvent calls a caller uses depends on which kind of schedule ID it holds.
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/DeptSchedule_SetBellEvent")
    Observable<ResponseBody> setDeptScheduleRemind(@Query("SessionID") String sessionID,@Query("User_ID") String UserID,@Query("DeptSchedule_ID") int DeptSchedule_ID,@Query("TimeSpans") String TimeSpans);

    //***********************************可见范围*****************************************************************
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetOrgList")
    Observable<ResponseBody> getOrgList(@Query("SessionID") String sessionID,@Query("CurUser_ID") String UserID);

}
