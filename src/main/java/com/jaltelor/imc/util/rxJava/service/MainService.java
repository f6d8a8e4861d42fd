/*
 * Declares Retrofit calls for right and module checks, meeting and dining lookups, reading and
 * uploading the user's head picture, logout, and saving a push token or login record with the
 * device centre. Each returns an Observable<ResponseBody> that sends only on subscribe and hands
 * back the unparsed body. Most calls take a SessionID and User_ID kept by the caller. The last two
 * instead take App_ID, DeviceCode, Unify_ID and CheckStr, and use absolute URLs that bypass the
 * base URL.
 */
package com.jaltelor.imc.util.rxJava.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MainService {

    /**
     * 校验有无群发权限
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/User_CheckRight")
    Observable<ResponseBody> checkGroupSendAuthority(@Query("User_ID") String User_ID , @Query("Module_ID") String Module_ID,
                                                         @Query("URightID") String URightID ,@Query("SessionID") String sessionID);

    /**
     * 检查留言本权限
     * @param User_ID
     * @param sessionID
     * @param BoardIDs
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/LCCheckBoards")
    Observable<ResponseBody> checkBoards(@Query("User_ID") String User_ID,@Query("SessionID") String sessionID,@Query("BoardIDs") String BoardIDs);

    /**
     * GET EduPlate/MeetingRoomApply/MeetingApplyApp.asmx/MyMeeting_AutoReadOverDue
     * 检查会议
     */
    @GET("EduPlate/MeetingRoomApply/MeetingApplyApp.asmx/MyMeeting_AutoReadOverDue")
    Observable<ResponseBody> checkMyMeeting(@Query("SessionID") String SessionID,@Query("User_ID") String User_ID);

    /**
     * 检查可否订餐
     * @param SessionID
     * @param User_ID
     * @param CheckState
     */
    @GET("EduPlate/MSGSchedule/InterfaceJson.asmx/Dining_WeekDayGetList")
    Observable<ResponseBody> getDingDate(@Query("SessionID") String SessionID,@Query("User_ID") String User_ID,@Query("CheckState") String CheckState);

    /**
     * 权限校验
     * @param User_ID
     * @param SessionID
     * @param ModuleRightIDs
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/User_CheckModule")
    Observable<ResponseBody> checkNoticeAuthority(@Query("User_ID")String User_ID,
                                                  @Query("SessionID")String SessionID,
                                                  @Query("Module_ID")int ModuleRightIDs
    );

    /**
     * 个人主页获取大头像
     * @param getUserId
     * @param sessioniId
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get")
    Observable<ResponseBody> getUserHead(@Query("GetUser_ID")String getUserId,
                                         @Query("SessionID")String sessioniId);


    /**
     * 设置用户头像
     * @param User_ID
     * @param SessionID
     * @param FileName
     * @param Base64Data
     */
    @FormUrlEncoded
    @POST("BasePlate/Interface/IInterfaceJson.asmx/User_ChangeHeadPic")
    Observable<ResponseBody> setHeadPic(@Field("User_ID")String User_ID,
                                        @Field("SessionID")String SessionID,
                                        @Field("FileName")String FileName,
                                        @Field("Base64Data")String Base64Data);


    /**
     * 退出账号
     * @param SessionID
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/LoginUserOut")
    Observable<ResponseBody> quit(@Query("SessionID")String SessionID);

    /**
     * 上传cid或token
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     * @param DeviceType
     * @param DeviceToken
     */
    @FormUrlEncoded
    @POST("http://center.example/EduPlate/MobileManageCenter/AndroidNoticeJson.asmx/DeviceToken_Save")
    Observable<ResponseBody> upLoadToken(@Field("App_ID")int App_ID,
                                            @Field("DeviceCode")String DeviceCode,
                                            @Field("Unify_ID")String Unify_ID,
                                            @Field("CheckStr")String CheckStr,
                                            @Field("DeviceType")String DeviceType,
                                            @Field("DeviceToken")String DeviceToken);


    /**
     * 个人登录信息上传
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     * @param Unit_ID
     * @param User_ID
     * @param DeviceType
     */
    @FormUrlEncoded
    @POST("http://center.example/EduPlate/MobileManageCenter/AndroidNoticeJson.asmx/DeviceLogin_Set")
    Observable<ResponseBody> setLogin(@Field("App_ID")int App_ID,
                                         @Field("DeviceCode")String DeviceCode,
                                         @Field("Unify_ID")String Unify_ID,
                                         @Field("CheckStr")String CheckStr,
                                         @Field("DeviceType")String DeviceType,
                                         @Field("Unit_ID")String Unit_ID,
                                         @Field("User_ID")String User_ID);
}
