/*
 * Declares the client side of a group of remote web endpoints as a Retrofit service: each method
 * maps to one HTTP call, whose path is relative and is resolved against the base URL of the
 * Retrofit instance that builds the proxy. The calls cover contact and group lookup, group and
 * member editing, cases, bell reminders, and notices. Every method returns an RxJava 1 Observable
 * of the raw ResponseBody, so callers parse the reply themselves; through the Rx call adapter, the
 * request is only sent when the Observable is subscribed. GET methods put their arguments in the
 * URL query string, while POST methods marked FormUrlEncoded send their Field arguments as a form
 * body. Many notice calls come in pairs, where the variant whose path ends in _S also takes
 * SessionID.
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
 * The interface needs a Retrofit instance with an RxJava 1 call adapter, because Retrofit cannot
 * build a method returning Observable without one. Retrofit encodes query values in signature
 * order and skips null Query or Field values, so a null Keyword is left out rather than sent
 * empty. Primitive int and boolean become text, so getGroupUser with Org_ID 5 and IsListChild true
 * ends with Org_ID=5&IsListChild=true. Field parameters require the FormUrlEncoded marker. Large
 * inputs such as Base64Datas and Content travel in POST bodies, not in the URL.
 */
public interface MoreService {

    /**
     * 获取校区
     *
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/RoleAndUser_GetList")
    Observable<ResponseBody> getPublicGroupPersonInfo(@Query("User_ID") String User_ID,
                                                      @Query("Unit_ID") String Unit_ID,
                                                      @Query("SessionID") String SessionID,
                                                      @Query("Role_ID") String Role_ID);

    /**
     * 获取我的群组的人员信息
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/GroupUser_GetList")
    Observable<ResponseBody> getGroupPersonInfo(@Query("User_ID") String User_ID,
                                                @Query("Unit_ID") String Unit_ID,
                                                @Query("SessionID") String SessionID,
                                                @Query("Group_ID") String Group_ID);

    /**
     * 公共项目列表
     *
     * @return
     */
    @GET("EduPlate/MsgCase/InterfaceJson.asmx/Case_ApplyListGet")
    Observable<ResponseBody> getPublicProject(@Query("SessionID") String SessionID,
                                              @Query("User_ID") String User_ID);

    /**
     * 获取人员列表
     *
     * @param SessionID
     * @param User_ID
     * @param Org_ID
     * @param Unit_ID
     * @return
     */
    @GET("EduPlate/MSGAddress/InterfaceJson.asmx/Address_GetXD")
    Observable<ResponseBody> getDepartmentPersonInfo(@Query("SessionID") String SessionID,
                                                     @Query("User_ID") String User_ID,
                                                     @Query("Org_ID") String Org_ID,
                                                     @Query("Unit_ID") String Unit_ID);

    /**
     * 获取部门
     *
     * @param SessionID
     * @param User_ID
     * @param Unit_ID
     * @return
     */
    @GET("EduPlate/MSGAddress/InterfaceJson.asmx/Dept_GetListByUserID")
    Observable<ResponseBody> getDepartmentInfo(@Query("SessionID") String SessionID,
                                               @Query("User_ID") String User_ID,
                                               @Query("Unit_ID") String Unit_ID);

    /**
     * 查询所有校区（项目使用）
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/PublicGroup_GetList")
    Observable<ResponseBody> getPublicGroup(@Query("User_ID") String User_ID,
                                            @Query("Unit_ID") String Unit_ID,
                                            @Query("SessionID") String SessionID);

    /**
     * 查询我的群组
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/MyGroup_GetList")
    Observable<ResponseBody> getMyGroup(@Query("User_ID") String User_ID,
                                        @Query("Unit_ID") String Unit_ID,
                                        @Query("SessionID") String SessionID);

    /**
     * 查询单位组织结构
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @param Org_ID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/OrgAndUser_GetList")
    Observable<ResponseBody> getUnitGroup(@Query("User_ID") String User_ID,
                                          @Query("Unit_ID") String Unit_ID,
                                          @Query("SessionID") String SessionID,
                                          @Query("Org_ID") int Org_ID);

    /**
     * 查询单位组织结构人员
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @param Org_ID
     * @param IsListChild
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/User_GetList")
    Observable<ResponseBody> getGroupUser(@Query("User_ID") String User_ID,
                                          @Query("Unit_ID") String Unit_ID,
                                          @Query("SessionID") String SessionID,
                                          @Query("Org_ID") int Org_ID,
                                          @Query("IsListChild") boolean IsListChild);

    /**
     * 搜索人员
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @param Keyword
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/User_GetSearchList")
    Observable<ResponseBody> searchPerson(@Query("User_ID") String User_ID,
                                          @Query("Unit_ID") String Unit_ID,
                                          @Query("SessionID") String SessionID,
                                          @Query("Keyword") String Keyword);

    /**
     * 查询讨论组群
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetList")
    Observable<ResponseBody> getDiscussGroup(@Query("User_ID") String User_ID,
                                             @Query("Unit_ID") String Unit_ID,
                                             @Query("SessionID") String SessionID);

    /**
     * 接口：获取用户创建和参与的讨论组群列表（特定入口）
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetListByVipUser")
    Observable<ResponseBody> getDiscussGroupByVip(@Query("User_ID") String User_ID,
                                                  @Query("Unit_ID") String Unit_ID,
                                                  @Query("SessionID") String SessionID);

    /**
     * 添加讨论组群
     *
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     * @param GroupName
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Group_Add")
    Observable<ResponseBody> addGroup(@Query("User_ID") String User_ID,
                                      @Query("Unit_ID") String Unit_ID,
                                      @Query("SessionID") String SessionID,
                                      @Query("GroupName") String GroupName,
                                      @Query("GroupType") String GroupType,
                                      @Query("UserName") String UserName);

    /**
     * 编辑讨论组群
     *
     * @param User_ID
     * @param SessionID
     * @param Group_ID
     * @param GroupName
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Group_Edit")
    Observable<ResponseBody> editGroup(@Query("User_ID") String User_ID,
                                       @Query("SessionID") String SessionID,
                                       @Query("Group_ID") String Group_ID,
                                       @Query("GroupName") String GroupName);

    /**
     * 删除讨论组群
     *
     * @param User_ID
     * @param SessionID
     * @param Group_ID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Group_Delete")
    Observable<ResponseBody> deleteGroup(@Query("User_ID") String User_ID,
                                         @Query("SessionID") String SessionID,
                                         @Query("Group_ID") String Group_ID);

    /**
     * 添加讨论组群人员
     *
     * @param User_ID
     * @param SessionID
     * @param Group_ID
     * @param UserIDs
     * @param UserNames
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/GroupUser_Add")
    Observable<ResponseBody> addGroupUser(@Query("User_ID") String User_ID,
                                          @Query("SessionID") String SessionID,
                                          @Query("Group_ID") String Group_ID,
                                          @Query("UserIDs") String UserIDs,
                                          @Query("UserNames") String UserNames);

    /**
     * 删除讨论组群人员
     *
     * @param User_ID
     * @param SessionID
     * @param GroupUser_ID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/GroupUser_Delete")
    Observable<ResponseBody> deleteGroupUser(@Query("User_ID") String User_ID,
                                             @Query("SessionID") String SessionID,
                                             @Query("GroupUser_ID") String GroupUser_ID);

    /**
     * 接口：获取我的档案
     *
     * @return
     */
    @GET("EduPlate/MsgCase/InterfaceJson.asmx/Case_MyFiledListGet")
    Observable<ResponseBody> getFileProject(@Query("SessionID") String SessionID,
                                            @Query("User_ID") String User_ID);

    /**
     * 添加项目
     *
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MsgCase/InterfaceJson.asmx/Case_Add")
    Observable<ResponseBody> addProject(@Field("UserName") String UserName,
                                        @Field("SessionID") String SessionID,
                                        @Field("User_ID") String User_ID,
                                        @Field("CaseName") String CaseName,
                                        @Field("IsOrg") String IsOrg,
                                        @Field("Level") String Level,
                                        @Field("Content") String Content,
                                        @Field("InvolveIDs") String InvolveIDs);

    /**
     * 编辑项目
     *
     * @param Case_ID
     * @param SessionID
     * @param User_ID
     * @param CaseName
     * @param IsOrg
     * @param Level
     * @param Content
     * @param InvolveIDs
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MsgCase/InterfaceJson.asmx/Case_Edit")
    Observable<ResponseBody> editProject(@Field("Case_ID") String Case_ID,
                                         @Field("SessionID") String SessionID,
                                         @Field("User_ID") String User_ID,
                                         @Field("CaseName") String CaseName,
                                         @Field("IsOrg") String IsOrg,
                                         @Field("Level") String Level,
                                         @Field("Content") String Content,
                                         @Field("InvolveIDs") String InvolveIDs);

    /**
     * 接口：获取项目详情
     *
     * @param SessionID
     * @param User_ID
     * @param Case_ID
     * @return
     */
    @GET("EduPlate/MsgCase/InterfaceJson.asmx/Case_InfoGet")
    Observable<ResponseBody> getProjectDetail(@Query("SessionID") String SessionID,
                                              @Query("User_ID") String User_ID,
                                              @Query("Case_ID") String Case_ID);

    /**
     * 查询未提醒项目
     *
     * @param User_ID
     * @param SessionID
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetList")
    Observable<ResponseBody> getNotOutOfDateRemind(@Query("User_ID") String User_ID,
                                                   @Query("SessionID") String SessionID,
                                                   @Query("PageIndex") int PageIndex,
                                                   @Query("PageSize") int PageSize);

    /**
     * 查询今天的提醒列表
     *
     * @param User_ID
     * @param SessionID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Bell_GetListByToday")
    Observable<ResponseBody> getTodayRemind(@Query("User_ID") String User_ID,
                                            @Query("SessionID") String SessionID);

    /**
     * 删除今天的闹钟事件
     *
     * @param User_ID
     * @param SessionID
     * @param Unit_ID
     * @param Bell_ID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Bell_Delete")
    Observable<ResponseBody> deleteTodayRemind(@Query("User_ID") String User_ID,
                                               @Query("SessionID") String SessionID,
                                               @Query("Unit_ID") String Unit_ID,
                                               @Query("Bell_ID") int Bell_ID);

    /**
     * 历史提醒
     *
     * @param User_ID
     * @param SessionID
     * @param PageIndex
     * @param PageSize
     * @param Keyword
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetListExpire")
    Observable<ResponseBody> getHistoryRemindList(@Query("User_ID") String User_ID,
                                                  @Query("SessionID") String SessionID,
                                                  @Query("PageIndex") int PageIndex,
                                                  @Query("PageSize") int PageSize,
                                                  @Query("Keyword") String Keyword);

    /**
     * 添加提醒
     *
     * @param User_ID
     * @param SessionID
     * @param BellEventName
     * @param BellEventCont
     * @param BellEventDate
     * @param TimeSpans
     * @param IsRepeat
     * @param Unit_ID
     * @param BellEventAddr
     * @return
     */
    @FormUrlEncoded
    @POST("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_Add2New")
    Observable<ResponseBody> addRemind(@Field("User_ID") String User_ID,
                                       @Field("SessionID") String SessionID,
                                       @Field("BellEventName") String BellEventName,
                                       @Field("BellEventCont") String BellEventCont,
                                       @Field("BellEventDate") String BellEventDate,
                                       @Field("TimeSpans") String TimeSpans,
                                       @Field("IsRepeat") int IsRepeat,
                                       @Field("Unit_ID") String Unit_ID,
                                       @Field("BellEventAddr") String BellEventAddr);

    /**
     * 编辑提醒
     *
     * @param User_ID
     * @param SessionID
     * @param BellEventName
     * @param BellEventCont
     * @param BellEventDate
     * @param TimeSpans
     * @param BellEvent_ID
     * @param Unit_ID
     * @param BellEventAddr
     * @return
     */
    @FormUrlEncoded
    @POST("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_Save2")
    Observable<ResponseBody> editRemind(@Field("User_ID") String User_ID,
                                        @Field("SessionID") String SessionID,
                                        @Field("BellEventName") String BellEventName,
                                        @Field("BellEventCont") String BellEventCont,
                                        @Field("BellEventDate") String BellEventDate,
                                        @Field("TimeSpans") String TimeSpans,
                                        @Field("BellEvent_ID") int BellEvent_ID,
                                        @Field("Unit_ID") String Unit_ID,
                                        @Field("BellEventAddr") String BellEventAddr,
                                        @Field("IsRepeat") int IsRepeat);

    /**
     * 删除提醒
     *
     * @param User_ID
     * @param SessionID
     * @param Unit_ID
     * @param BellEvent_ID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_Delete")
    Observable<ResponseBody> deleteAllRemind(@Query("User_ID") String User_ID,
                                             @Query("SessionID") String SessionID,
                                             @Query("Unit_ID") String Unit_ID,
                                             @Query("BellEvent_ID") int BellEvent_ID);

    /**
     * 获取一条闹钟事件的详细信息
     *
     * @param User_ID
     * @param SessionID
     * @param BellEvent_ID
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetSingle")
    Observable<ResponseBody> getRemindDetail(@Query("User_ID") String User_ID,
                                             @Query("SessionID") String SessionID,
                                             @Query("BellEvent_ID") int BellEvent_ID);

    /**
     * 查询一段时间内的提醒列表
     *
     * @param User_ID
     * @param SessionID
     * @param BeginDate
     * @param EndDate
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Bell_GetListByDate")
    Observable<ResponseBody> getRemindListByDate(@Query("User_ID") String User_ID,
                                                 @Query("SessionID") String SessionID,
                                                 @Query("BeginDate") String BeginDate,
                                                 @Query("EndDate") String EndDate);

    /**
     * 关键字查询备忘列表
     *
     * @param User_ID
     * @param SessionID
     * @param PageIndex
     * @param PageSize
     * @param Keyword
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetListByKeyword")
    Observable<ResponseBody> getSearchRemind(@Query("User_ID") String User_ID,
                                             @Query("SessionID") String SessionID,
                                             @Query("PageIndex") int PageIndex,
                                             @Query("PageSize") int PageSize,
                                             @Query("Keyword") String Keyword);

    /**
     * 获取待改阅
     *
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAuditList")
    Observable<ResponseBody> getAuditNoticeList(@Query("User_ID") String User_ID,
                                                @Query("Keyword") String Keyword,
                                                @Query("SearchType") int SearchType,
                                                @Query("PageIndex") int PageIndex,
                                                @Query("PageSize") int PageSize);

    /**
     * 获取待改阅  验证
     *
     * @param User_ID
     * @param SessionID
     * @param Keyword
     * @param SearchType
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAuditList_S")
    Observable<ResponseBody> getAuditNoticeList_verify(@Query("User_ID") String User_ID,
                                                       @Query("SessionID") String SessionID,
                                                       @Query("Keyword") String Keyword,
                                                       @Query("SearchType") int SearchType,
                                                       @Query("PageIndex") int PageIndex,
                                                       @Query("PageSize") int PageSize);

    /**
     * 获取所有审核人
     *
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAllCheckPerson")
    Observable<ResponseBody> getAuditPerson();

    /**
     * 获取所有审核人  验证
     *
     * @param User_ID
     * @param SessionID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAllCheckPerson_S")
    Observable<ResponseBody> getAuditPerson_verify(@Query("User_ID") String User_ID,
                                                   @Query("SessionID") String SessionID);

    /**
     * 发布公告
     *
     * @param NoticeTitle
     * @param Content
     * @param User_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add2")
    Observable<ResponseBody> publishNotice(@Field("NoticeTitle") String NoticeTitle,
                                           @Field("Content") String Content,
                                           @Field("User_ID") String User_ID,
                                           @Field("IsReply") int IsReply,
                                           @Field("CheckType") int CheckType,
                                           @Field("CheckPersonID") int CheckPersonID,
                                           @Field("IsMessage") int IsMessage,
                                           @Field("xdReceive") String xdReceive,
                                           @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas);

    /**
     * 发布公告
     *
     * @param NoticeTitle
     * @param Content
     * @param User_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add")
    Observable<ResponseBody> publishNotice2(@Field("NoticeTitle") String NoticeTitle,
                                            @Field("Content") String Content,
                                            @Field("User_ID") String User_ID,
                                            @Field("IsReply") int IsReply,
                                            @Field("CheckType") int CheckType,
                                            @Field("CheckPersonID") int CheckPersonID,
                                            @Field("IsMessage") int IsMessage,
                                            @Field("xdReceive") String xdReceive,
                                            @Field("FileNames") String FileNames,
                                            @Field("Base64Datas") String Base64Datas);

    /**
     * 以部门名义发布公告
     *
     * @param NoticeTitle
     * @param Content
     * @param User_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @param SendDeptID
     * @param SendDeptName
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add4")
    Observable<ResponseBody> publishNoticeOrg(@Field("NoticeTitle") String NoticeTitle,
                                              @Field("Content") String Content,
                                              @Field("User_ID") String User_ID,
                                              @Field("IsReply") int IsReply,
                                              @Field("CheckType") int CheckType,
                                              @Field("CheckPersonID") int CheckPersonID,
                                              @Field("IsMessage") int IsMessage,
                                              @Field("xdReceive") String xdReceive,
                                              @Field("FileNames") String FileNames,
                                              @Field("Base64Datas") String Base64Datas,
                                              @Field("SendDeptID") int SendDeptID,
                                              @Field("SendDeptName") String SendDeptName);

    /**
     * 以部门名义发布公告  验证
     *
     * @param SessionID
     * @param NoticeTitle
     * @param Content
     * @param User_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @param SendDeptID
     * @param SendDeptName
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add4_S")
    Observable<ResponseBody> publishNoticeOrg_verify(@Field("SessionID") String SessionID,
                                                     @Field("NoticeTitle") String NoticeTitle,
                                                     @Field("Content") String Content,
                                                     @Field("User_ID") String User_ID,
                                                     @Field("IsReply") int IsReply,
                                                     @Field("CheckType") int CheckType,
                                                     @Field("CheckPersonID") int CheckPersonID,
                                                     @Field("IsMessage") int IsMessage,
                                                     @Field("xdReceive") String xdReceive,
                                                     @Field("FileNames") String FileNames,
                                                     @Field("Base64Datas") String Base64Datas,
                                                     @Field("SendDeptID") int SendDeptID,
                                                     @Field("SendDeptName") String SendDeptName);

    /**
     * 发布公告（带已有附件）
     *
     * @param NoticeTitle
     * @param Content
     * @param User_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @param ReFiles
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add2Re")
    Observable<ResponseBody> publishNoticeRe(@Field("NoticeTitle") String NoticeTitle,
                                             @Field("Content") String Content,
                                             @Field("User_ID") String User_ID,
                                             @Field("IsReply") int IsReply,
                                             @Field("CheckType") int CheckType,
                                             @Field("CheckPersonID") int CheckPersonID,
                                             @Field("IsMessage") int IsMessage,
                                             @Field("xdReceive") String xdReceive,
                                             @Field("FileNames") String FileNames,
                                             @Field("Base64Datas") String Base64Datas,
                                             @Field("ReFiles") String ReFiles);

    /**
     * 发布公告（带已有附件）  验证
     *
     * @param SessionID
     * @param NoticeTitle
     * @param Content
     * @param User_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @param ReFiles
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add2Re_S")
    Observable<ResponseBody> publishNoticeRe_verify(@Field("SessionID") String SessionID,
                                                    @Field("NoticeTitle") String NoticeTitle,
                                                    @Field("Content") String Content,
                                                    @Field("User_ID") String User_ID,
                                                    @Field("IsReply") int IsReply,
                                                    @Field("CheckType") int CheckType,
                                                    @Field("CheckPersonID") int CheckPersonID,
                                                    @Field("IsMessage") int IsMessage,
                                                    @Field("xdReceive") String xdReceive,
                                                    @Field("FileNames") String FileNames,
                                                    @Field("Base64Datas") String Base64Datas,
                                                    @Field("ReFiles") String ReFiles);

    /**
     * 发布公告  验证（User_ID 字段发送两次）
     *
     * @param User_ID
     * @param SessionID
     * @param NoticeTitle
     * @param Content
     * @param PublishUser_ID
     * @param IsReply
     * @param CheckType
     * @param CheckPersonID
     * @param IsMessage
     * @param xdReceive
     * @param FileNames
     * @param Base64Datas
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Add2_S")
    Observable<ResponseBody> publishNotice_verify(@Field("User_ID") String User_ID,
                                                  @Field("SessionID") String SessionID,
                                                  @Field("NoticeTitle") String NoticeTitle,
                                                  @Field("Content") String Content,
                                                  @Field("User_ID") String PublishUser_ID,
                                                  @Field("IsReply") int IsReply,
                                                  @Field("CheckType") int CheckType,
                                                  @Field("CheckPersonID") int CheckPersonID,
                                                  @Field("IsMessage") int IsMessage,
                                                  @Field("xdReceive") String xdReceive,
                                                  @Field("FileNames") String FileNames,
                                                  @Field("Base64Datas") String Base64Datas);

    /**
     * 获取同意后的公告详情
     *
     * @param Notice_ID
     * @param User_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Audit")
    Observable<ResponseBody> noticeAudit(@Query("Notice_ID") int Notice_ID,
                                         @Query("User_ID") String User_ID);

    /**
     * 获取同意后的公告详情  验证
     *
     * @param Notice_ID
     * @param User_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Audit_S")
    Observable<ResponseBody> noticeAudit_verify(@Query("Notice_ID") int Notice_ID,
                                                @Query("User_ID") String User_ID,
                                                @Query("SessionID") String SessionID);

    /**
     * 拒绝公告的详情
     *
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Reject")
    Observable<ResponseBody> noticeRefuse(@Query("Notice_ID") int Notice_ID,
                                          @Query("User_ID") String User_ID,
                                          @Query("Remark") String Remark);

    /**
     * 拒绝公告的详情
     *
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Reject_S")
    Observable<ResponseBody> noticeRefuse_verify(@Query("Notice_ID") int Notice_ID,
                                                 @Query("User_ID") String User_ID,
                                                 @Query("SessionID") String SessionID,
                                                 @Query("Remark") String Remark);

    /**
     * 撤回公告
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Withdraw")
    Observable<ResponseBody> noticeRecall(@Query("User_ID") String User_ID,
                                          @Query("SessionID") String SessionID,
                                          @Query("Notice_ID") int Notice_ID);

    /**
     * 获取部门列表
     *
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_DeptGetList")
    Observable<ResponseBody> getDeptList(@Query("User_ID") String User_ID,
                                         @Query("SessionID") String SessionID);

    /**
     * 提醒未读人员
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_RemindUnReader")
    Observable<ResponseBody> sendRemind(@Query("User_ID") String User_ID,
                                        @Query("SessionID") String SessionID,
                                        @Query("Notice_ID") int Notice_ID);

    /**
     * 编辑公告
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @param Content
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Edit")
    Observable<ResponseBody> updateNotice(@Field("User_ID") String User_ID,
                                          @Field("SessionID") String SessionID,
                                          @Field("Notice_ID") int Notice_ID,
                                          @Field("Content") String Content);

    /**
     * 已阅公告
     *
     * @param UserID
     * @param nID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Look")
    Observable<ResponseBody> readNotice(@Query("nID") int nID,
                                        @Query("UserID") String UserID);

    /**
     * 已阅公告   验证
     *
     * @param UserID
     * @param SessionID
     * @param nID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Look_S")
    Observable<ResponseBody> readNotice2_verify(@Query("UserID") String UserID,
                                                @Query("SessionID") String SessionID,
                                                @Query("nID") int nID);

    /**
     * 删除接收的公告
     *
     * @param User_ID
     * @param Notice_ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_RevDelete_S")
    Observable<ResponseBody> deleRevNotice(@Field("User_ID") String User_ID,
                                           @Field("SessionID") String SessionID,
                                           @Field("Notice_ID") int Notice_ID);

    /**
     * 删除已发送的公告
     *
     * @param User_ID
     * @param Notice_ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Delete_S")
    Observable<ResponseBody> deleMyNotice(@Field("User_ID") String User_ID,
                                          @Field("SessionID") String SessionID,
                                          @Field("Notice_ID") int Notice_ID);

    /**
     * 回复公告
     *
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Reply")
    Observable<ResponseBody> replyNotice(@Query("Notice_ID") int Notice_ID,
                                         @Query("User_ID") int User_ID,
                                         @Query("Content") String Content);

    /**
     * 回复公告   验证
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @param Content
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Reply_S")
    Observable<ResponseBody> replyNotice_verify(@Query("User_ID") String User_ID,
                                                @Query("SessionID") String SessionID,
                                                @Query("Notice_ID") int Notice_ID,
                                                @Query("Content") String Content);

    /**
     * 获取公告回复列表
     *
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/NoticeReplyList_Get")
    Observable<ResponseBody> getNoticeReply(@Query("Notice_ID") int Notice_ID,
                                            @Query("Keyword") String Keyword);

    /**
     * 获取公告回复列表  验证
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @param Keyword
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/NoticeReplyList_Get_S")
    Observable<ResponseBody> getNoticeReply_verify(@Query("User_ID") String User_ID,
                                                   @Query("SessionID") String SessionID,
                                                   @Query("Notice_ID") int Notice_ID,
                                                   @Query("Keyword") String Keyword);

    /**
     * 获取公告阅读状态
     *
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/NoticeReplyPersonList_Get")
    Observable<ResponseBody> getReadState(@Query("Notice_ID") int Notice_ID);

    /**
     * 获取公告阅读状态   验证
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/NoticeReplyPersonList_Get_S")
    Observable<ResponseBody> getReadState_verify(@Query("User_ID") String User_ID,
                                                 @Query("SessionID") String SessionID,
                                                 @Query("Notice_ID") int Notice_ID);

    /**
     * 获取公告详情
     *
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Get")
    Observable<ResponseBody> getNoticeDetail(@Query("Notice_ID") int Notice_ID);

    /**
     * 获取公告详情
     *
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Get2")
    Observable<ResponseBody> getNoticeDetail2(@Query("Notice_ID") int Notice_ID,
                                              @Query("CurrentUser_ID") String CurrentUser_ID);

    /**
     * 获取公告详情
     *
     * @param User_ID
     * @param SessionID
     * @param Notice_ID
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/Notice_Get2_S")
    Observable<ResponseBody> getNoticeDetail2_verify(@Query("User_ID") String User_ID,
                                                     @Query("SessionID") String SessionID,
                                                     @Query("Notice_ID") int Notice_ID);

    /**
     * 接口：获取已发送公告
     *
     * @param User_ID
     * @param Keyword
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/MyNoticeList_GetWithPaging")
    Observable<ResponseBody> getSendNoticeList(@Query("User_ID") String User_ID,
                                               @Query("Keyword") String Keyword,
                                               @Query("PageIndex") int PageIndex,
                                               @Query("PageSize") int PageSize);

    /**
     * 接口：获取已发送公告
     *
     * @param User_ID
     * @param SessionID
     * @param Keyword
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/MyNoticeList_GetWithPaging_S")
    Observable<ResponseBody> getSendNoticeList_verify(@Query("User_ID") String User_ID,
                                                      @Query("SessionID") String SessionID,
                                                      @Query("Keyword") String Keyword,
                                                      @Query("PageIndex") int PageIndex,
                                                      @Query("PageSize") int PageSize);

    /**
     * 接口：获取收到的公告
     *
     * @param User_ID
     * @param Keyword
     * @param IsView
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_GetWithPaging")
    Observable<ResponseBody> getMyNoticeList(@Query("User_ID") String User_ID,
                                             @Query("Keyword") String Keyword,
                                             @Query("SearchType") int IsView,
                                             @Query("PageIndex") int PageIndex,
                                             @Query("PageSize") int PageSize);

    /**
     * 接口：获取收到的公告
     *
     * @param User_ID
     * @param SessionID
     * @param Keyword
     * @param IsView
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_GetWithPaging_S")
    Observable<ResponseBody> getMyNoticeList_verify(@Query("User_ID") String User_ID,
                                                    @Query("SessionID") String SessionID,
                                                    @Query("Keyword") String Keyword,
                                                    @Query("SearchType") int IsView,
                                                    @Query("PageIndex") int PageIndex,
                                                    @Query("PageSize") int PageSize);

    /**
     * 接口：获取未阅读公告列表
     *
     * @param User_ID
     * @param Keyword
     * @param SearchType
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_GetWithPaging2")
    Observable<ResponseBody> getMyNoticeListNew(@Query("User_ID") String User_ID,
                                                @Query("Keyword") String Keyword,
                                                @Query("SearchType") int SearchType,
                                                @Query("PageIndex") int PageIndex,
                                                @Query("PageSize") int PageSize);

    /**
     * 接口：获取未阅读公告列表
     *
     * @param User_ID
     * @param SessionID
     * @param Keyword
     * @param SearchType
     * @param PageIndex
     * @param PageSize
     * @return
     */
    @GET("EduPlate/NoticePlate/JsonNotice.asmx/ReceiveNotice_GetWithPaging2_S")
    Observable<ResponseBody> getMyNoticeListNew_verify(@Query("User_ID") String User_ID,
                                                       @Query("SessionID") String SessionID,
                                                       @Query("Keyword") String Keyword,
                                                       @Query("SearchType") int SearchType,
                                                       @Query("PageIndex") int PageIndex,
                                                       @Query("PageSize") int PageSize);
}
