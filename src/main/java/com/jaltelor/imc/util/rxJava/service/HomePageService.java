/*
 * Declares, as Retrofit method signatures, the HTTP calls for device binding, phone verification
 * codes, login, unit and area lookup, home-page content and organisation data. Retrofit builds the
 * implementation at runtime from the annotations. Each method returns an RxJava 1
 * Observable<ResponseBody>, so no request is sent until it is subscribed, and the caller parses
 * the raw JSON itself. Full http URLs bypass the Retrofit base URL and plain paths resolve against
 * it, but getTopPic's leading slash resolves against the host root.
 */
package com.jaltelor.imc.util.rxJava.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HomePageService {
    /**
     * 获取验证码
     * @param App_ID
     * @param UserName
     * @param MobilePhone
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//VerCode_Generate")
    Observable<ResponseBody> getVerificationCode(@Query("App_ID") int App_ID, @Query("UserName") String UserName, @Query("MobilePhone")String MobilePhone);

    /**
     * 获取验证码 解除手机登录限制  修改手机
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//VerCode_Generate2")
    Observable<ResponseBody> getVerificationCode2(@Query("App_ID") int App_ID, @Query("UserName") String UserName, @Query("MobilePhone")String MobilePhone, @Query("IsBind") int isBind, @Query("jsonpCallback") String callback);

    /**
     * 获取验证码
     * @param App_ID
     * @param UserName
     * @param MobilePhone
     * @param callback
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//VerCode_Generate2")
    Observable<ResponseBody> getVerCode_Generate2(@Query("App_ID") int App_ID, @Query("UserName") String UserName, @Query("MobilePhone")String MobilePhone, @Query("IsBind")int IsBind, @Query("jsonpCallback") String callback);


    /**
     * 验证码登录
     * @param App_ID
     * @param DeviceCode
     * @param MobilePhone
     * @param VerCode
     * @param OnlineType
     * @param Place
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Login_ByMobilePhone")
    Observable<ResponseBody> login_ByMobilePhone(
            @Query("App_ID") int App_ID,
            @Query("DeviceCode") String DeviceCode,
            @Query("MobilePhone")String MobilePhone,
            @Query("VerCode")String VerCode,
            @Query("OnlineType")int OnlineType,
            @Query("Place") String Place
                 );

    /**
     * 查询版本更新信息
     * @param App_ID
     * @param AppType
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Version_GetLast")
    Observable<ResponseBody> checkVersion(@Query("App_ID") int App_ID, @Query("AppType")int AppType);
    /**
     * 查询机构列表
     * @param App_ID
     * @param Unit_ID
     * @param User_ID
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unify_CheckByUserID")
    Observable<ResponseBody> checkBind(@Query("App_ID") int App_ID,
                                       @Query("Unit_ID")String Unit_ID,
                                       @Query("User_ID")String User_ID
                                       );

    /**
     * 扫码  检查是否已经绑定
     * @param App_ID
     * @param Unit_ID
     * @param User_ID
     * @param DeviceCode
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//User_CanBind")
    Observable<ResponseBody> checkCanBind(@Query("App_ID")int App_ID,
                                          @Query("Unit_ID")String Unit_ID,
                                          @Query("User_ID")String User_ID,
                                          @Query("DeviceCode")String DeviceCode
                                       );
    /**
     * 修改手机
     * @param App_ID
     * @param DeviceCode
     * @param MobilePhone
     * @param VerCode
     * @param Unify_ID
     * @param CheckStr
     * @param callback
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//MobilePhone_UpdateByDevice")
    Observable<ResponseBody> changePhone(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("MobilePhone")String MobilePhone, @Query("VerCode")String VerCode
    , @Query("Unify_ID") String Unify_ID, @Query("CheckStr") String CheckStr, @Query("jsonpCallback") String callback);

    /**
     * 绑定
     * @param App_ID
     * @param DeviceCode
     * @param Unit_ID
     * @param User_ID
     * @param LoginID
     * @param UserType_ID
     * @param UserName
     * @param Sex
     * @param IDNum
     * @param Title
     * @param UnitName
     * @param UnitAddress
     * @param HomeAddress
     * @param MobilePhone
     * @param VerCode
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unify_Bind")
    Observable<ResponseBody> bindUser(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode,
                                              @Query("DeviceName")String DeviceName,
                                              @Query("Unit_ID")String Unit_ID,
                                              @Query("User_ID")String User_ID,
                                              @Query("LoginID")String LoginID,
                                              @Query("UserType_ID")int UserType_ID,
                                              @Query("UserName")String UserName,
                                              @Query("Sex") int Sex,
                                              @Query("IDNum")String IDNum,
                                              @Query("Title")String Title,
                                              @Query("UnitName")String UnitName,
                                              @Query("UnitAddress")String UnitAddress,
                                              @Query("HomeAddress")String HomeAddress,
                                              @Query("MobilePhone")String MobilePhone,
                                              @Query("VerCode")String VerCode
                                              );

    /**
     * 修改绑定信息
     */
    @FormUrlEncoded
    @POST("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unify_Edit")
    Observable<ResponseBody> editBindInfo(@Field("App_ID") int App_ID,
                                          @Field("DeviceCode") String DeviceCode,
                                          @Field("Unify_ID") String Unify_ID,
                                          @Field("CheckStr") String CheckStr,
                                          @Field("UserName") String UserName,
                                          @Field("Sex") int Sex,
                                          @Field("IDNum") String IDNum,
                                          @Field("Title") String Title,
                                          @Field("UnitName") String UnitName,
                                          @Field("UnitAddress") String UnitAddress,
                                          @Field("HomeAddress") String HomeAddress);

    /**
     * 获取绑定信息  取学校等
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     */
   @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unify_GetInfo")
   Observable<ResponseBody> getBindInfoDetail( @Query("App_ID") int App_ID,
                                               @Query("DeviceCode") String DeviceCode,
                                                @Query("Unify_ID")String Unify_ID,
                                                @Query("CheckStr")String CheckStr
                                        );

    /**
     * 查询列表
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//User_GetListByDeviceCode")
    Observable<ResponseBody> getBindInfoList(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("Unify_ID") String Unify_ID, @Query("CheckStr") String CheckStr);
    /**
     * 查询列表
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//User_GetListByDeviceCode3")
    Observable<ResponseBody> getBindInfoList3(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("Unify_ID") String Unify_ID
    , @Query("CheckStr") String CheckStr, @Query("OldDeviceCode") String OldDeviceCode, @Query("jsonpCallback") String callback);

    /**
     * 根据设备号获取绑定的手机
     * @param App_ID
     * @param DeviceCode
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//MobilePhone_GetByDeviceCode")
   Observable<ResponseBody> getBindPhoto(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("jsonpCallback") String callback);

    /**
     * 根据设备号获取绑定的手机  接v2
     * @param App_ID
     * @param DeviceCode
     * @param callback
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//MobilePhone_GetByDeviceCode2")
    Observable<ResponseBody> getBindPhoto2(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("OldDeviceCode") String OldDeviceCode, @Query("jsonpCallback") String callback);

    /**
     * 跨设备解绑
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     * @param OtherDeviceCode
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Device_UnBindOther")
    Observable<ResponseBody> unBindOtherDevice(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("Unify_ID") int Unify_ID
            , @Query("CheckStr") String CheckStr, @Query("OtherDeviceCode") String OtherDeviceCode, @Query("jsonpCallback") String callback);


    /**
     * 获取已登录的其它设备列表
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     * @param callback
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Device_GetListOther")
    Observable<ResponseBody> getOtherDeviceList(@Query("App_ID") int App_ID, @Query("DeviceCode") String DeviceCode, @Query("Unify_ID") String Unify_ID,
                                                @Query("CheckStr")String CheckStr, @Query("jsonpCallback") String callback);

    /**
     * 查询所有区域
     * @param App_ID
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Area_GetXD")
    Observable<ResponseBody> getProvince(@Query("App_ID")int App_ID
    );

    /**
     * 查询大中小学列表
     * @param Area_ID
     * @param KeyWord
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unit_GetList")
   Observable<ResponseBody> getSchool(@Query("Area_ID")int Area_ID,
                                                @Query("KeyWord")String KeyWord);

    /**
     * 单位搜索
     * @param App_ID
     * @param Keyword
     * @param callback
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unit_GetList3")
    Observable<ResponseBody> unitSearch(
            @Query("App_ID")int App_ID,
            @Query("Keyword")String Keyword,
            @Query("jsonpCallback") String callback
    );
    /**
     * 获取言信通热门地区列表
     * @param App_ID
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Area_GetListHot")
    Observable<ResponseBody> getHotAreaList(@Query("App_ID")int App_ID);

    /**
     * EduPlate/MSGAppIndex/InterfaceJson.asmx/List_GetList
     * 言信通首页列表
     * @param Page
     * @param PageSize
     * @param Unit_ID
     */
    @GET("EduPlate/MSGAppIndex/InterfaceJson.asmx/List_GetList")
    Observable<ResponseBody> getHomePageList(@Query("Page")int Page,
                                                    @Query("PageSize")int PageSize,
                                             @Query("Unit_ID")String Unit_ID);

    /**
     * 言信通更多
     * 获取应用列表
     * @param App_ID
     * @param Unit_ID
     * @param jsonpCallback
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/ProductApp.asmx/ProductList")
    Observable<ResponseBody> getMore(@Query("App_ID")int App_ID,
                                              @Query("Unit_ID")String Unit_ID,
                                              @Query("jsonpCallback")String jsonpCallback);

    /**
     * 根据分类获取应用列表
     * @param App_ID
     * @param Unit_ID
     * @param jsonpCallback
     * @param Type
     */
    @GET("http://center.example/EduPlate/mmcMore/ProductApp.asmx/ProductListByType")
    Observable<ResponseBody> getMoreByType(@Query("App_ID")int App_ID,
                                           @Query("Unit_ID")String Unit_ID,
                                           @Query("jsonpCallback")String jsonpCallback,
                                           @Query("Type")String Type);

    /**
     * EduPlate/MSGAppIndex/InterfaceJson.asmx/List_GetList
     * 言信通更多
     * @param Page
     * @param PageSize
     * @param Unit_ID
     */
    @GET("EduPlate/MSGAppIndex/InterfaceJson.asmx/List_GetList")
    Observable<ResponseBody> getMoreList(@Query("Page")int Page,
                                             @Query("PageSize")int PageSize,
                                             @Query("Unit_ID")String Unit_ID);




    /**
     * /EduPlate/MSGAppIndex/InterfaceJson.asmx/Pic_GetXD
     * 获取最新图片信息
     * @param Unit_ID
     * @param nTop
     */
    @GET("/EduPlate/MSGAppIndex/InterfaceJson.asmx/Pic_GetXD")
    Observable<ResponseBody> getTopPic(@Query("Unit_ID")String Unit_ID,
                                             @Query("nTop")String nTop);


    /**
     * GET /EduPlate/MSGAppIndex/InterfaceJson.asmx/Module_GetList
     * 得到言信通模块列表
     */
    @GET("EduPlate/MSGAppIndex/InterfaceJson.asmx/Module_GetList")
    Observable<ResponseBody> getModule();

    /**
     * 按专题获取内容列表
     */
    @GET("web/wsjson.asmx/Get_Json_SubjectContentSearchListByID")
    Observable<ResponseBody> getModuleList(@Query("Subjects_ID")int Subjects_ID,
                                           @Query("Page")int Page,
                                           @Query("PageSize")int PageSize,
                                           @Query("Keyword")String Keyword);

    /**
     * 获取图片详情
     * @param Pic_ID
     */
    @GET("EduPlate/MSGAppIndex/InterfaceJson.asmx/Pic_GetSingle")
    Observable<ResponseBody> getPicInfo(@Query("Pic_ID")String Pic_ID);

    /**
     * 获取模块列表选中后的具体信息
     */
    @GET("web/wsjson.asmx/Get_Json_Content")
    Observable<ResponseBody> getModuleListDetail(@Query("Content_ID")String Content_ID);

    /**
     * 账号登录
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/LoginUser")
    Observable<ResponseBody> login(@Query("LoginID")String LoginID,
        @Query("EncyptPassword")String EncyptPassword,
        @Query("OnlineType")String OnlineType,
        @Query("DeviceName")String DeviceName,
        @Query("Place")String Place
    );

    /**
     * 根据设备绑定信息登录
     * @param App_ID
     * @param MobileDeviceId
     * @param Unify_ID
     * @param CheckStr
     * @param Unit_ID
     * @param User_ID
     * @param OnlineType
     * @param DeviceName
     * @param Place
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/LoginUser2")
    Observable<ResponseBody> loginByDevice(@Query("App_ID")int App_ID,
                                        @Query("DeviceCode")String MobileDeviceId,
                                        @Query("Unify_ID")String Unify_ID,
                                        @Query("CheckStr")String CheckStr,
                                        @Query("Unit_ID")String Unit_ID,
                                        @Query("User_ID")String User_ID,
                                        @Query("OnlineType")String OnlineType,
                                        @Query("DeviceName")String DeviceName,
                                        @Query("Place") String Place
    );

    /**
     * 解绑用户
     * @param App_ID
     * @param Unit_ID
     * @param User_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//User_UnBind")
    Observable<ResponseBody> unBind(@Query("App_ID")int App_ID,
                                           @Query("Unit_ID")int Unit_ID,
                                           @Query("User_ID")String User_ID,
                                           @Query("DeviceCode")String DeviceCode,
                                           @Query("Unify_ID")String Unify_ID,
                                           @Query("CheckStr")String CheckStr
    );

    /**
     * 解绑所有人
     * @param App_ID
     * @param DeviceCode
     * @param Unify_ID
     * @param CheckStr
     */
    @GET("http://center.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Device_UnBind")
    Observable<ResponseBody> unBindDevice(@Query("App_ID")int App_ID,
                                               @Query("DeviceCode")String DeviceCode,
                                          @Query("Unify_ID")String Unify_ID,
                                          @Query("CheckStr")String CheckStr
    );

    /**
     * 验证sessionID是否失效
     * @param SessionID
     */
    @GET("http://center.example/BasePlate/Interface/IInterfaceJson.asmx/CheckOnline")
    Observable<ResponseBody> checkSessionID(@Query("SessionID") String SessionID);

    /**
     * 查询组织架构树 页面父节点右侧跳转的查询树 formGroup2
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/OrgTree_Get")
    Observable<ResponseBody> getOrgTree(@Query("User_ID")String User_ID,
                                                 @Query("Unit_ID")String Unit_ID,
                                                 @Query("SessionID")String SessionID);

    /**
     * 获取所有组织树的人和部门和机构
     * @param User_ID
     * @param SessionID
     */
    @GET("EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_OrgGetList")
    Observable<ResponseBody> getAllOrgTree(@Query("User_ID")String User_ID,
                                        @Query("SessionID")String SessionID);

    /**
     * 获取单位信息
     * @param User_ID
     * @param Unit_ID
     * @param SessionID
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/UnitInfo_Get")
   Observable<ResponseBody> getUserInfo(@Query("User_ID")String User_ID,
                                        @Query("Unit_ID")String Unit_ID,
                                        @Query("SessionID")String SessionID);

    /**
     * 权限校验
     * @param SessionID
     * @param User_ID
     * @param ModuleRightIDs
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/User_CheckModuleRights")
    Observable<ResponseBody> checkModuleRights(@Query("SessionID")String SessionID,
                                              @Query("User_ID")String User_ID,
                                              @Query("ModuleRightIDs")String ModuleRightIDs
    );

}
