package com.jaltelor.imc.util.rxJava.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface StuffService {
    /**
     * 新增任务文件
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_Add")
    Observable<ResponseBody> addFileTask(@Field("SessionID") String sessionID, @Field("User_ID") String UserID,
                                         @Field("DocTaskName") String DocTaskName, @Field("UserIDs") String UserIDs,
                                         @Field("UserNames") String UserNames, @Field("BTime") String BTime,
                                         @Field("ETime") String ETime, @Field("FileName") String FileName,
                                         @Field("Base64Data") String Base64Data);

    /***
     * 编辑任务文件
     * @param SessionID
     * @param UserID
     * @param DocTaskName
     * @param UserIDs
     * @param UserNames
     * @param BTime
     * @param ETime
     * @param FileLab
     * @param FileName
     * @param Base646Data
     * @param DocTask_ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_Update")
    Observable<ResponseBody> updateFileTask(@Field("SessionID") String SessionID, @Field("User_ID") String UserID,
                                         @Field("DocTaskName") String DocTaskName, @Field("UserIDs") String UserIDs,
                                         @Field("UserNames") String UserNames, @Field("BTime") String BTime,
                                         @Field("ETime") String ETime,@Field("FileLab")int FileLab, @Field("FileName") String FileName,
                                         @Field("Base64Data") String Base646Data,@Field("DocTask_ID") int DocTask_ID);
    /**
     * 任务提醒
     *
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_NotSubmitRemind")
    Observable<ResponseBody> taskToRemind(@Query("SessionID") String sessionID, @Query("User_ID") String UserID,
                                           @Query("Unit_ID") String UnitID,
                                           @Query("DocTask_ID") int DocTask_ID, @Query("DocTaskName") String DocTaskName);


    // TODO: 根据各方类型,返回 使用getSubmitUserList()还是getTaskList()
    /**
     * 获取提报人列表_管理员用
     *
     * @param status 提报状态 0 待提报 1待审核 2已审核 3被退回 4 所有需要提报 5 我的任务
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocUser_GetList")
    Observable<ResponseBody> getSubmitUsersList(@Query("SessionID") String sessionID, @Query("User_ID") String UserID,
                                                @Query("DocTask_ID") int docTaskId, @Query("SStatus") int status,
                                                @Query("Keyword") String keyword, @Query("PageIndex") int pageIndex,
                                                @Query("PageSize") int pageSize);

    /**
     * 获取提报人 任务列表_普通老师用
     * @param SStatus 提报状态 (1待提报 2已提报 3被退回 4已结束提报)
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/UserTask_GetList")
    Observable<ResponseBody> getTaskList(@Query("SessionID") String sessionID, @Query("User_ID") String UserID,
                                         @Query("TaskYear") int TaskYear,
                                         @Query("SStatus") int SStatus,
                                         @Query("PageIndex") int pageIndex,
                                         @Query("PageSize") int pageSize);

    /**
     * 新增提报
     *
     * @param UserName
     * @param DocUser_ID
     * @param DocTaskName
     * @param Memo
     * @param Case_ID
     * @param CaseName
     * @param CUserIDs
     * @param CUserNames
     * @param FileNames
     * @param Base64Datas
     * @return
     */

    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/DocUser_Submit")
    Observable<ResponseBody> addUserDoc(@Field("SessionID") String sessionID, @Field("User_ID") String UserID,
                                        @Field("UserName") String UserName, @Field("DocUser_ID") String DocUser_ID,
                                        @Field("DocTaskName") String DocTaskName, @Field("Memo") String Memo,
                                        @Field("Case_ID") String Case_ID, @Field("CaseName") String CaseName,
                                        @Field("CUserIDs") String CUserIDs, @Field("CUserNames") String CUserNames,
                                        @Field("FileNames") String FileNames, @Field("Base64Datas") String Base64Datas);

    /**
     * 转发提报
     *
     * @param DocUser_ID
     * @param CUserIDs
     * @param CUserNames
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocUser_Forwarding")
    Observable<ResponseBody> forwardDocByUser(@Query("SessionID") String sessionID, @Query("User_ID") String UserID,
                                              @Query("UserName") String UserName,
                                              @Query("DocUser_ID") int DocUser_ID,
                                              @Query("CUserIDs") String CUserIDs, @Query("CUserNames") String CUserNames);

    /**
     * 撤回提报
     *
     * @param sessionID
     * @param UserID
     * @param DocUser_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocUser_WithDraw")
    Observable<ResponseBody> recallUserDoc(@Query("SessionID") String sessionID, @Query("User_ID") String UserID,
                                           @Query("DocUser_ID") String DocUser_ID);

    /**
     * 删除任务文件
     *
     * @param sessionID
     * @param UserID
     * @param DocTask_ID
     * @return
     */

    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_Del")
    Observable<ResponseBody> delDocTask(@Query("SessionID") String sessionID, @Query("User_ID") String UserID,
                                        @Query("DocTask_ID") int DocTask_ID);


    /**
     * 下载任务文件
     *
     * @param SessionID
     * @param User_ID
     * @param DocTask_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_TemplateDownload")
    Observable<ResponseBody> downloadTemplate(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                              @Query("DocTask_ID") int DocTask_ID);

    /**
     * 获取任务文件列表
     *
     * @param SessionID
     * @param User_ID
     * @param DocTaskYear
     * @param TStatus     0全部 1待提报 2已提报 3被退回
     * @param Keyword
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_GetList")
    Observable<ResponseBody> getDocTaskList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                            @Query("TaskYear") String DocTaskYear, @Query("TStatus") String TStatus,
                                            @Query("Keyword") String Keyword, @Query("PageIndex") int PageIndex,
                                            @Query("PageSize") int PageSize);

    /**
     * 获取任务文件阅办量
     *
     * @param SessionID
     * @param User_ID
     * @param DocTask_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_Read")
    Observable<ResponseBody> getDocTaskRead(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                            @Query("DocTask_ID") int DocTask_ID);

    /**
     * 检测我的待提报
     *
     * @param SessionID
     * @param User_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocUser_NeedSubmitGet")
    Observable<ResponseBody> getNeedSubmit(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID);

    /**
     * 获取任务文件信息
     *
     * @param SessionID
     * @param User_ID
     * @param DocTask_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_GetInfo")
    Observable<ResponseBody> getDocTaskInfo(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                            @Query("DocTask_ID") int DocTask_ID);
    /**
     * 获取任务文件信息(附带msgtag)
     *
     * @param SessionID
     * @param User_ID
     * @param DocTask_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_GetInfo2")
    Observable<ResponseBody> getDocTaskInfo2(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                            @Query("DocTask_ID") int DocTask_ID,@Query("MsgTag") String MsgTag);

    /**
     * 下载提报内容
     *
     * @param SessionID
     * @param User_ID
     * @param DocUserFile_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocUserFile_Download")
    Observable<ResponseBody> downloadDoc(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                         @Query("DocUserFile_ID") int DocUserFile_ID);

    /**
     * 根据用户下载文件
     *
     * @param sessionID
     * @param User_ID
     * @param DocTask_ID
     * @param DocUserIDs
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocTask_PackageDownload")
    Observable<ResponseBody> downloadDocByUser(@Query("SessionID") String sessionID, @Query("User_ID") String User_ID,
                                               @Query("DocTask_ID") int DocTask_ID, @Query("DocUserIDs") String DocUserIDs);


    /**
     * 获取提报内容文件列表(管理员用)
     *
     * @param SessionID
     * @param User_ID
     * @param DocUser_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocFile_GetList")
    Observable<ResponseBody> getDocFileList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                            @Query("DocUser_ID") int DocUser_ID);

    /**
     * 获取我的任务信息
     *
     * @param SessionID
     * @param User_ID
     * @param DocUser_ID
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/DocUser_GetInfo")
    Observable<ResponseBody> getDocInfo(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                        @Query("DocUser_ID") int DocUser_ID);


}
