/*
 * Declares the Retrofit calls for meeting appointments: create, update, fetch one, cancel, submit
 * a user's attendance status and remark, and list meetings as unchecked, processing, finished or
 * canceled. Every call takes the SessionID and User_ID the caller holds. All paths are relative,
 * so they resolve against the Retrofit base URL. Each returns an Observable<ResponseBody> that
 * sends only on subscribe, and the caller parses the raw JSON. MeetingAppoint_ID identifies one
 * meeting across getMeetingDetail, updateMeeting, cancel_meeting and isOperate.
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
 * addMeeting and updateMeeting post form fields, so the attachment data in Base64Datas goes in the
 * request body. FileNames and Base64Datas are each a single String, and this interface sets no
 * format for several files. updateMeeting also takes ExAttachIDs. It types MeetingAppoint_ID as
 * int while the GET methods take it as String, so callers convert between the two. The four list
 * methods page with PageIndex and PageSize, and getMeetingUnCheckedList also sends an int
 * IncludeExpired.
 */
public interface MeetingService {

    /**
     * 新增会议
     * @param SessionID
     * @param User_ID
     * @param UserName
     * @param MeetingSubject
     * @param MeetingContent
     * @param StartTime
     * @param EndTime
     * @param Case_ID
     * @param CaseName
     * @param Location
     * @param ReceiveUserIDs
     * @param ReceiveUserNames
     * @param FileNames
     * @param Base64Datas
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_Insert")
    Observable<ResponseBody> addMeeting(@Field("SessionID") String SessionID,
                                        @Field("User_ID") String User_ID,
                                        @Field("UserName") String UserName,
                                        @Field("MeetingSubject") String MeetingSubject,
                                        @Field("MeetingContent") String MeetingContent,
                                        @Field("StartTime") String StartTime,
                                        @Field("EndTime") String EndTime,
                                        @Field("Case_ID") String Case_ID,
                                        @Field("CaseName") String CaseName,
                                        @Field("Location") String Location,
                                        @Field("ReceiveUserIDs") String ReceiveUserIDs,
                                        @Field("ReceiveUserNames") String ReceiveUserNames,
                                        @Field("FileNames") String FileNames,
                                        @Field("Base64Datas") String Base64Datas);

    /**
     * 修改会议
     * @param SessionID
     * @param User_ID
     * @param MeetingAppoint_ID
     * @param MeetingSubject
     * @param MeetingContent
     * @param StartTime
     * @param EndTime
     * @param Location
     * @param Case_ID
     * @param CaseName
     * @param ReceiveUserIDs
     * @param ReceiveUserNames
     * @param FileNames
     * @param Base64Datas
     * @param ExAttachIDs
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_Update")
    Observable<ResponseBody> updateMeeting(@Field("SessionID") String SessionID,
                                           @Field("User_ID") String User_ID,
                                           @Field("MeetingAppoint_ID") int MeetingAppoint_ID,
                                           @Field("MeetingSubject") String MeetingSubject,
                                           @Field("MeetingContent") String MeetingContent,
                                           @Field("StartTime") String StartTime,
                                           @Field("EndTime") String EndTime,
                                           @Field("Location") String Location,
                                           @Field("Case_ID") String Case_ID,
                                           @Field("CaseName") String CaseName,
                                           @Field("ReceiveUserIDs") String ReceiveUserIDs,
                                           @Field("ReceiveUserNames") String ReceiveUserNames,
                                           @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas,
                                           @Field("ExAttachIDs") String ExAttachIDs
                                  );

    /**
     * 查询会议详细信息
     * @param SessionID
     * @param User_ID
     * @param MeetingAppoint_ID
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetSingle")
    Observable<ResponseBody> getMeetingDetail(@Query("SessionID") String SessionID,
                                              @Query("User_ID") String User_ID,
                                              @Query("MeetingAppoint_ID") String MeetingAppoint_ID
                                              );


    /**
     * 取消会议
     * @param SessionID
     * @param User_ID
     * @param MeetingAppoint_ID
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_Cancel")
    Observable<ResponseBody> cancel_meeting(@Query("SessionID") String SessionID,
                                            @Query("User_ID") String User_ID,
                                            @Query("MeetingAppoint_ID") String MeetingAppoint_ID);


    /**
     * 查询待办
     * @param SessionID
     * @param User_ID
     * @param IncludeExpired
     * @param PageIndex
     * @param PageSize
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_UnChecked")
    Observable<ResponseBody> getMeetingUnCheckedList(@Query("SessionID") String SessionID,
                                                 @Query("User_ID") String User_ID,
                                                     @Query("IncludeExpired") int IncludeExpired,
                                                 @Query("PageIndex") int PageIndex,
                                                 @Query("PageSize") int PageSize
                                                );

    /**
     * 获取进行中的会议
     * @param SessionID
     * @param User_ID
     * @param PageIndex
     * @param PageSize
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_Processing")
    Observable<ResponseBody> getMeetingUnFinishedList(@Query("SessionID") String SessionID,
                                                 @Query("User_ID") String User_ID,
                                                 @Query("PageIndex") int PageIndex,
                                                 @Query("PageSize") int PageSize
    );

    /**
     * 提交用户对会议的参会状态及备注
     *
     * @param SessionID
     * @param User_ID
     * @param MeetingAppoint_ID
     * @param AttendStatus
     * @param AttendRemark
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_UserOperate")
    Observable<ResponseBody> isOperate(@Query("SessionID") String SessionID,
                                       @Query("User_ID") String User_ID,
                                       @Query("MeetingAppoint_ID") String MeetingAppoint_ID,
                                       @Query("AttendStatus") int AttendStatus,
                                       @Query("AttendRemark") String AttendRemark
    );

    /**
     * 获取已经结束的会议
     * @param SessionID
     * @param User_ID
     * @param PageIndex
     * @param PageSize
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_Finished")
    Observable<ResponseBody> getMeetingFinishedList(@Query("SessionID") String SessionID,
                                                     @Query("User_ID") String User_ID,
                                                     @Query("PageIndex") int PageIndex,
                                                     @Query("PageSize") int PageSize
    );

    /**
     * 获取已取消的会议
     * @param SessionID
     * @param User_ID
     * @param PageIndex
     * @param PageSize
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_Canceled")
    Observable<ResponseBody> getMeetingCanceledList(@Query("SessionID") String SessionID,
                                                    @Query("User_ID") String User_ID,
                                                    @Query("PageIndex") int PageIndex,
                                                    @Query("PageSize") int PageSize
    );
}
