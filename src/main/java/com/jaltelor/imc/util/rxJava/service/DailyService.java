/*
 * Declares the HTTP calls the client makes to the attendance web service: punch rules and the
 * day's punch state, adding punches with camera images and optionally coordinates, saved
 * locations, automatic saving, movement tracks, day, month and department reports, and the
 * report-and-approve flow for attendance exceptions. Retrofit turns each annotated method into one
 * request against the base URL of the Retrofit instance that creates it. Every call sends
 * SessionID and a String User_ID, and returns an Observable of the raw ResponseBody that the
 * subscriber must parse. Dates travel as plain strings, so their format is chosen by the caller.
 */
package com.jaltelor.imc.util.rxJava.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DailyService {

    /**
     * 获取考勤规则
     *
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_RuleGetList")
    Observable<ResponseBody> getDailyRule(@Query("SessionID") String SessionID,
                                          @Query("User_ID") String User_ID);


    /**
     * 获取当天打卡信息
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @param TargetDate   日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DailyMain")
    Observable<ResponseBody> getDailyInfo(@Query("SessionID") String SessionID,
                                          @Query("User_ID") String User_ID,
                                          @Query("TargetDate") String TargetDate);


    /**
     * 新增打卡
     *
     * @param SessionID   会话标识
     * @param User_ID     用户ID
     * @param TargetDate  目标日期
     * @param AtteGroup_ID  考勤组ID
     * @param RequiredTime  规定时间
     * @param TimeIndex    时间序号
     * @param Location       打卡地点
     * @param FrontImageName
     * @param FrontImageBase64  前摄像头拍摄的图象
     * @param RearImageName
     * @param RearImageBase64   后摄像头拍摄的图象
     * @param AtteCategory      考勤类型
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DailyAdd")
    Observable<ResponseBody> addDaily(@Field("SessionID") String SessionID,
                                         @Field("User_ID") String User_ID,
                                         @Field("TargetDate") String TargetDate,
                                         @Field("AtteGroup_ID") int AtteGroup_ID,
                                         @Field("RequiredTime") String RequiredTime,
                                         @Field("TimeIndex") int TimeIndex,
                                         @Field("Location") String Location,
                                         @Field("FrontImageName") String FrontImageName,
                                         @Field("FrontImageBase64") String FrontImageBase64,
                                         @Field("RearImageName") String RearImageName,
                                         @Field("RearImageBase64") String RearImageBase64,
                                         @Field("AtteCategory") int AtteCategory);


    /**
     * 新增打卡（带经纬度）
     * @param SessionID   会话标识
     * @param User_ID  用户ID
     * @param TargetDate  目标日期
     * @param AtteGroup_ID  考勤组ID
     * @param Location       打卡地点
     * @param RearImageName   后摄像头图象名
     * @param RearImageBase64   后摄像头拍摄的图象
     * @param AtteCategory      考勤类型
     * @param Longitude 经度
     * @param Latitude 纬度
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DailyAdd2")
    Observable<ResponseBody> addDaily2(@Field("SessionID") String SessionID,
                                          @Field("User_ID") String User_ID,
                                          @Field("TargetDate") String TargetDate,
                                          @Field("AtteGroup_ID") String AtteGroup_ID,
                                          @Field("RequiredTime") String RequiredTime,
                                          @Field("TimeIndex") int TimeIndex,
                                          @Field("Location") String Location,
                                          @Field("FrontImageName") String FrontImageName,
                                          @Field("FrontImageBase64") String FrontImageBase64,
                                          @Field("RearImageName") String RearImageName,
                                          @Field("RearImageBase64") String RearImageBase64,
                                          @Field("AtteCategory") String AtteCategory,
                                          @Field("Longitude") double Longitude,
                                          @Field("Latitude") double Latitude);


    /**
     * 获取打卡地点列表
     *
     * @param SessionID   会话标识
     * @param User_ID     用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_LocationGetList")
    Observable<ResponseBody> getMyLocationList(@Query("SessionID") String SessionID,
                                               @Query("User_ID") String User_ID);


    /**
     * 自动保存打卡
     *
     * @param SessionID   会话标识
     * @param User_ID     用户ID
     * @param TargetDate  目标日期
     * @param AtteGroup_ID  考勤组ID
     * @param AtteCategory  考勤类型
     * @param RequiredTime  规定时间
     * @param TimeIndex    时间序号
     * @param Location       打卡地点
     * @param Longitude      经度
     * @param Latitude       纬度
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DailyAutoSave")
    Observable<ResponseBody> dailyAutoSave(@Field("SessionID") String SessionID,
                                       @Field("User_ID") String User_ID,
                                       @Field("TargetDate") String TargetDate,
                                       @Field("AtteGroup_ID") String AtteGroup_ID,
                                       @Field("AtteCategory") String AtteCategory,
                                       @Field("RequiredTime") String RequiredTime,
                                       @Field("TimeIndex") int TimeIndex,
                                       @Field("Location") String Location,
                                       @Field("Longitude") double Longitude,
                                       @Field("Latitude") double Latitude);

    /**
     * 获取当天轨迹
     * @param SessionID   会话标识
     * @param User_ID   用户ID
     * @param TargetDate      日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_MyTrack")
    Observable<ResponseBody> getTrack(@Query("SessionID") String SessionID,
                                                                          @Query("User_ID") String User_ID,
                                                                          @Query("TargetDate") String TargetDate);


    /**
     * 上传轨迹
     * @param SessionID   会话标识
     * @param User_ID   用户ID
     * @param TrackInfo      经纬度信息
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_Track")
    Observable<ResponseBody> addTrack(@Query("SessionID") String SessionID,
                                                                             @Query("User_ID") String User_ID,
                                                                             @Query("TrackInfo") String TrackInfo);

    /**
     * 获取轨迹列表
     * @param SessionID   会话标识
     * @param User_ID   用户ID
     * @param BeginDate  起始日期
     * @param EndDate    终止日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_TrackList")
    Observable<ResponseBody> getTrackReport(@Query("SessionID") String SessionID,
                                            @Query("User_ID") String User_ID,
                                            @Query("BeginDate") String BeginDate,
                                            @Query("EndDate") String EndDate);


    /**
     * 获取相应日期的员工轨迹
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param TargetUser_ID  目标用户ID
     * @param TargetDate  日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_TrackGetSingle")
    Observable<ResponseBody> getTrackStaffReport(@Query("SessionID") String SessionID,
                                                 @Query("User_ID") String User_ID,
                                                 @Query("TargetUser_ID") String TargetUser_ID,
                                                 @Query("TargetDate") String TargetDate);

    /**
     * 获取日统计表头
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param BeginDate  起始日期
     * @param EndDate  终止日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_ExtraTop")
    Observable<ResponseBody> getDailyExtraTop(@Query("SessionID") String SessionID,
                                              @Query("User_ID") String User_ID,
                                              @Query("BeginDate") String BeginDate,
                                              @Query("EndDate") String EndDate);


    /**
     * 日统计图表
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param TargetDate  日期
     * @param DeptID 部门ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptDailyFigure")
    Observable<ResponseBody> getDailyReportByDay(@Query("SessionID") String SessionID,
                                                 @Query("User_ID") String User_ID,
                                                 @Query("DeptID") String DeptID,
                                                 @Query("TargetDate") String TargetDate);


    /**
     * 月统计图表
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param BeginDate  起始日期
     * @param EndDate 终止日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_MyMonthlyReport")
    Observable<ResponseBody> getDailyReportByMonth(@Query("SessionID") String SessionID,
                                                   @Query("User_ID") String User_ID,
                                                   @Query("BeginDate") String BeginDate,
                                                   @Query("EndDate") String EndDate);


    /**
     * 获取日统计不需要参加考勤人
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_SpecialEmployeeGetList")
    Observable<ResponseBody> getNoNeedDailyList(@Query("SessionID") String SessionID,
                                                @Query("User_ID") String User_ID);


    /**
     * 日统计详情表
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param DeptID 部门ID
     * @param BeginDate  起始日期
     * @param EndDate 终止日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptReport")
    Observable<ResponseBody> getDailyReportByDate(@Query("SessionID") String SessionID,
                                                  @Query("User_ID") String User_ID,
                                                  @Query("DeptID") String DeptID,
                                                  @Query("BeginDate") String BeginDate,
                                                  @Query("EndDate") String EndDate);

    /**
     * 日统计总表
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param DeptID 部门ID
     * @param BeginDate  起始日期
     * @param EndDate 终止日期
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DeptFigure")
    Observable<ResponseBody> getDailyReportAll(@Query("SessionID") String SessionID,
                                               @Query("User_ID") String User_ID,
                                               @Query("DeptID") String DeptID,
                                               @Query("BeginDate") String BeginDate,
                                               @Query("EndDate") String EndDate);


    /**
     * 登陆者管理的部门
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_MyDeptGetList")
    Observable<ResponseBody> getMyDeptGetList(@Query("SessionID") String SessionID,
                                              @Query("User_ID") String User_ID);


    /**
     * 人事
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_HRGetList")
    Observable<ResponseBody> getHRList(@Query("SessionID") String SessionID,
                                              @Query("User_ID") String User_ID);

    /**
     * 异常上报的审批人
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param AtteGroup_ID  考勤组ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_UnusualApproverGet")
    Observable<ResponseBody> getUnusualApprover(@Query("SessionID") String SessionID,
                                                @Query("User_ID") String User_ID,
                                                @Query("AtteGroup_ID") String AtteGroup_ID);

    /**
     * 异常上报
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param AtteGroup_ID  考勤组ID
     * @param Content  异常说明
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_UnusualAdd")
    Observable<ResponseBody> addUnusual(@Field("SessionID") String SessionID,
                                        @Field("User_ID") String User_ID,
                                        @Field("AtteGroup_ID") String AtteGroup_ID,
                                        @Field("Content") String Content);

    /**
     * 我的异常上报记录
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_UnusualGetList")
    Observable<ResponseBody> getUnusualList(@Query("SessionID") String SessionID,
                                            @Query("User_ID") String User_ID);

    /**
     * 待我审批的异常上报
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @return
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_UnusualApproveGetList")
    Observable<ResponseBody> getUnusualApproveList(@Query("SessionID") String SessionID,
                                                   @Query("User_ID") String User_ID);

    /**
     * 审批异常上报
     * @param SessionID   会话标识
     * @param User_ID    用户ID
     * @param Apply_ID  上报ID
     * @param Status  1-通过 0-驳回
     * @param Remark  批复
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_UnusualApprove")
    Observable<ResponseBody> approveUnusual(@Field("SessionID") String SessionID,
                                            @Field("User_ID") String User_ID,
                                            @Field("Apply_ID") int Apply_ID,
                                            @Field("Status") int Status,
                                            @Field("Remark") String Remark);

}
