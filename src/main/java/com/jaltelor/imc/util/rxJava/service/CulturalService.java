package com.jaltelor.imc.util.rxJava.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CulturalService {

    /**
     * 获取各校的组织机构
     *
     * @param SessionID
     * @param User_ID
     * @param Unit_ID
     * @param UnitName
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Org_GetList")
    Observable<ResponseBody> getOrgList(@Query("SessionID") String SessionID,
                                        @Query("User_ID") int User_ID,
                                        @Query("Unit_ID") int Unit_ID,
                                        @Query("UnitName") String UnitName);

    /**
     * 获取“我的关注”列表
     *
     * @param SessionID
     * @param User_ID
     * @param PageSize
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/SignNews_GetList")
    Observable<ResponseBody> getSignNewsList(@Query("SessionID") String SessionID,
                                             @Query("User_ID") int User_ID,
                                             @Query("PageSize") int PageSize);

    /**
     * 关注
     *
     * @param SessionID         会话标识
     * @param User_ID           用户ID
     * @param UserName          用户名
     * @param Organization_ID   组织ID
     * @param OrganizationName  组织名称
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Follow_Add")
    Observable<ResponseBody> add_Follow(@Query("SessionID") String SessionID,
                                        @Query("User_ID") String User_ID,
                                        @Query("UserName") String UserName,
                                        @Query("Organization_ID") int Organization_ID,
                                        @Query("OrganizationName") String OrganizationName);


    /**
     * 取消关注
     *
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @param Organization_ID 组织ID
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Follow_Delete")
    Observable<ResponseBody> delete_Follow(@Query("SessionID") String SessionID,
                                           @Query("User_ID") String User_ID,
                                           @Query("Organization_ID") int Organization_ID);


    /**
     * 点赞功能
     * @param SessionID 会话标识
     * @param User_ID 用户ID
     * @param UserName 用户名
     * @param StepsNumbers_ID 步数记录ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsGood_Add")
    Observable<ResponseBody> add_StepsGood(@Field("SessionID") String SessionID,
                                           @Field("User_ID") String User_ID,
                                           @Field("UserName") String UserName,
                                           @Field("StepsNumbers_ID") int StepsNumbers_ID);


    /**
     * 指定获取
     * @param SessionID 会话标识
     * @param User_ID    用户ID
     * @param StepsNumbers_ID 步数记录ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsGood_GetList")
    Observable<ResponseBody> getStepsGoodList(@Field("SessionID") String SessionID,
                                              @Field("User_ID") int User_ID,
                                              @Field("StepsNumbers_ID") int StepsNumbers_ID);

    /**
     * 指定获取
     * @param SessionID 会话标识
     * @param User_ID    用户ID
     * @param StepsNumbers_ID 步数记录ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsGood_GetList")
    Observable<ResponseBody> getMyGoodList(@Field("SessionID") String SessionID,
                                           @Field("User_ID") int User_ID,
                                           @Field("StepsNumbers_ID") int StepsNumbers_ID);


    /**
     * 步数初始化
     * @param SessionID 会话标识
     * @param User_ID    用户ID
     * @param UserName 用户名
     * @param StepsNumbers    步数
     * @param Date 日期
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsNumbers_Update")
    Observable<ResponseBody> update_StepsNumbers(@Field("SessionID") String SessionID,
                                                 @Field("User_ID") String User_ID,
                                                 @Field("UserName") String UserName,
                                                 @Field("StepsNumbers") int StepsNumbers,
                                                 @Field("Date") String Date);


    /**
     * 获取用户某周的步数
     *
     * @param SessionID
     * @param User_ID
     * @param Date 日期
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsNumbers_GetWeek")
    Observable<ResponseBody> getStepsByWeek(@Query("SessionID") String SessionID,
                                            @Query("User_ID") int User_ID,
                                            @Query("Date") String Date);


    /**
     * 初始化文化源和活动栏目
     *
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @param Page      页码
     * @param PageSize  每页大小
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/WHQ_GetList")
    Observable<ResponseBody> getCulturalInfo(@Query("SessionID") String SessionID,
                                             @Query("User_ID") int User_ID,
                                             @Query("Page") int Page,
                                             @Query("PageSize") int PageSize);

    /**
     * 按组织获取列表
     *
     * @param SessionID       会话标识
     * @param User_ID         用户ID
     * @param Organization_ID 组织ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/WHQ_GetListByOrg")
    Observable<ResponseBody> getListByOrg(@Field("SessionID") String SessionID,
                                          @Field("User_ID") int User_ID,
                                          @Field("Organization_ID") int Organization_ID);


    /**
     * 发动态
     *
     * @param SessionID    会话标识
     * @param User_ID      用户ID
     * @param UserName     发布人用户名
     * @param Content      发表文字
     * @param Organization_ID 所选学校ID
     * @param IsOpen       是否公开
     * @param PicUrl       图片地址
     * @param Base64Data   以base 64形式提交的文件内容
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_Add")
    Observable<ResponseBody>add_Dynamics(@Field("SessionID") String SessionID,
                                                             @Field("User_ID") String User_ID,
                                                             @Field("UserName") String UserName,
                                                             @Field("Content") String Content,
                                                             @Field("IsOpen") int IsOpen,
                                                             @Field("Organization_ID") int Organization_ID,
                                                             @Field("PicUrl") String PicUrl,
                                                             @Field("Base64Data") String Base64Data);

    /**
     * 更新封面
     *
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @param UserName  用户名
     * @param PicUrl    图片地址
     * @param Base64Data 以base 64形式提交的文件内容
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/CoverPhoto_Save")
    Observable<ResponseBody> save_CoverPhoto(@Field("SessionID") String SessionID,
                                             @Field("User_ID") String User_ID,
                                             @Field("UserName") String UserName,
                                             @Field("PicUrl") String PicUrl,
                                             @Field("Base64Data") String Base64Data);


    /**
     * 请求动态列表
     *
     * @param SessionID    会话标识
     * @param User_ID      用户ID
     * @param ObjectUser_ID 目标人用户ID
     * @param PageSize     每页大小
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_GetListByUserID")
    Observable<ResponseBody> getDynamicsListByUserID(@Query("SessionID") String SessionID,
                                                     @Query("User_ID") int User_ID,
                                                     @Query("ObjectUser_ID") int ObjectUser_ID,
                                                     @Query("PageSize") int PageSize);


    /**
     * 获取单条动态
     *
     * @param SessionID   会话标识
     * @param User_ID     用户ID
     * @param Dynamics_ID 动态ID
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_GetSingle")
    Observable<ResponseBody> getDynamicsSingle(@Query("SessionID") String SessionID,
                                               @Query("User_ID") int User_ID,
                                               @Query("Dynamics_ID") int Dynamics_ID);


    /**
     * 回复动态
     *
     * @param SessionID         会话标识
     * @param User_ID           用户ID
     * @param UserName          用户名
     * @param Content           回复信息
     * @param ReplyObject_ID    回复目标人ID
     * @param ReplyObjectName   回复目标人姓名
     * @param Status            回复状态
     * @param Dynamics_ID       动态ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/DynamicsReply_Add")
    Observable<ResponseBody>add_DynamicsReply(@Field("SessionID") String SessionID,
                                                                  @Field("User_ID") String User_ID,
                                                                  @Field("UserName") String UserName,
                                                                  @Field("Content") String Content,
                                                                  @Field("ReplyObject_ID") int ReplyObject_ID,
                                                                  @Field("ReplyObjectName") String ReplyObjectName,
                                                                  @Field("Status") int Status,
                                                                  @Field("Dynamics_ID") int Dynamics_ID);


    /**
     * 删除动态
     *
     * @param SessionID   会话标识
     * @param User_ID     用户ID
     * @param Dynamics_ID 动态ID
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_Delete")
    Observable<ResponseBody> delete_Dynamics(@Query("SessionID") String SessionID,
                                             @Query("User_ID") int User_ID,
                                             @Query("Dynamics_ID") int Dynamics_ID);


    /**
     * 删除动态回复
     *
     * @param SessionID       会话标识
     * @param User_ID         用户ID
     * @param DynamicsReply_ID 动态回复ID
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/DynamicsReply_Delete")
    Observable<ResponseBody> delete_DynamicsReply(@Query("SessionID") String SessionID,
                                                  @Query("User_ID") int User_ID,
                                                  @Query("DynamicsReply_ID") int DynamicsReply_ID);


    /**
     * 关注用户
     *
     * @param SessionID       会话标识
     * @param User_ID         用户ID
     * @param UserName        用户名
     * @param FollowUser_ID   被关注人ID
     * @param FollowUserName  被关注人用户名
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsFollow_Add")
    Observable<ResponseBody>add_StepsFollow(@Field("SessionID") String SessionID,
                                                                @Field("User_ID") String User_ID,
                                                                @Field("UserName") String UserName,
                                                                @Field("FollowUser_ID") int FollowUser_ID,
                                                                @Field("FollowUserName") String FollowUserName);

    /**
     * 取消关注用户
     *
     * @param SessionID     会话标识
     * @param User_ID       用户ID
     * @param UserName      用户名
     * @param FollowUser_ID 被关注人ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsFollow_Del")
    Observable<ResponseBody>add_StepsFollow(@Field("SessionID") String SessionID,
                                                                @Field("User_ID") String User_ID,
                                                                @Field("UserName") String UserName,
                                                                @Field("FollowUser_ID") int FollowUser_ID);

    /**
     * 获取组织机构用户步数
     *
     * @param SessionID     会话标识
     * @param User_ID       用户ID
     * @param Unit_ID       单位ID
     * @param Date          当前日期
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/UserAll_GetList")
    Observable<ResponseBody> getAllStepList(@Query("SessionID") String SessionID,
                                            @Query("User_ID") int User_ID,
                                            @Query("Unit_ID") int Unit_ID,
                                            @Query("Date") String Date);

    /**
     * 获取个人步数
     *
     * @param SessionID     会话标识
     * @param User_ID       用户ID
     * @param UserName      用户名
     * @param Date          当前日期
     * @return
     */
    @GET("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/StepsNumbers_GetWeek")
    Observable<ResponseBody>getStepsNum(@Query("SessionID") String SessionID,
                                                                        @Query("User_ID") int User_ID,
                                                                        @Query("UserName") String UserName,
                                                                        @Query("Date") String Date);
    /**
     * 头像
     *
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @param UserName  用户名
     * @param Organization_ID  所属学校
     * @param OrganizationName 学校名
     * @param PicUrl           图片地址
     * @param Base64Data       以base 64形式提交的文件内容
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/HeadPortrait_Save")
  Observable<ResponseBody>save_HeadPortrait(@Field("SessionID") String SessionID,
                                                                @Field("User_ID") String User_ID,
                                                                @Field("UserName") String UserName,
                                                                @Field("Organization_ID") int Organization_ID,
                                                                @Field("OrganizationName") String OrganizationName,
                                                                @Field("PicUrl") String PicUrl,
                                                                @Field("Base64Data") String Base64Data);



    /**
     * 我关注
     *
     * @param SessionID 会话标识
     * @param User_ID   用户ID
     * @param SignNews_ID 标记ID
     * @return
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/SignNews_Save")
    Observable<ResponseBody>save_SignNews(@Field("SessionID") String SessionID,
                                                                @Field("User_ID") String User_ID,
                                                                @Field("SignNews_ID") String SignNews_ID);


}
