/*
 * Declares the message web service calls as a Retrofit interface: Retrofit generates the
 * implementation, and each method returns an rx.Observable of the raw ResponseBody, so callers
 * parse the body themselves and the request goes out only when the Observable is subscribed to.
 * Returning rx.Observable needs an RxJava call adapter registered on the Retrofit instance. Every
 * call carries User_ID and SessionID, and most also carry Unit_ID. These ids are typed int in some
 * methods and String in others, so callers must pass the type each method declares. GET methods
 * put their arguments in the URL query, and Retrofit leaves out any @Query argument that is null.
 */
package com.jaltelor.imc.util.rxJava.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Message http请求相关
 */

public interface MessageHttpService {

    //获取最大的messageId
    @GET("BasePlate/Interface/IInterfaceJson.asmx/MaxMessageLogID_Get")
    Observable<ResponseBody> getMaxMessageLogId(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
               @Query("MaxMessage_ID") int maxMessageId);

    //获取最新消息请求
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Message_GetByMaxID2")
    Observable<ResponseBody> getNewMessage(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                           @Query("MaxMessage_ID")  int maxMessageId,
                                           @Query("MaxMessageLog_ID") int maxMessageLogId,
                                           @Query("MaxBellLog_ID") int maxBellLogId,
                                           @Query("MaxNumUpdateLog_ID") int maxNumUpdateLogId);


    //获取最大的BellId
    @GET("BasePlate/Interface/IInterfaceJson.asmx/BellLog_GetMaxID")
    Observable<ResponseBody> getMaxBellLogId(@Query("User_ID") String user_id, @Query("SessionID") String sessionID);


    //获取最大的NumUpdateLogId
    @GET("BasePlate/Interface/IInterfaceJson.asmx/NumUpdate_GetAllXD")
    Observable<ResponseBody> getMaxNumUpdateLogId(@Query("User_ID") String user_id, @Query("SessionID") String sessionID);

    //获取系统消息类别
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Remind_GetXD")
    Observable<ResponseBody> getSystemMessageType(@Query("User_ID") String user_id, @Query("SessionID") String sessionID);

    /**
     * 消息栏获取历史消息记录
     * @param user_id
     * @param sessionID
     * @param beginDate
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Message_GetByDate")
    Observable<ResponseBody> getMessageByDate(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                             @Query("BeginDate") String beginDate);


    /**
     * 发送文本消息
     * @param user_id
     * @param sessionID
     * @param user_name
     * @param other_id
     * @param other_name
     * @param text_content
     * @param client_message_id
     * @param client_code
     * @return
     */
    @FormUrlEncoded
    @POST("BasePlate/Interface/IInterfaceJson.asmx/Message_Send")
    Observable<ResponseBody> sendTextMsg(@Field("User_ID") int user_id,
                                         @Field("SessionID") String sessionID,
                                         @Field("UserName") String user_name,
                                         @Field("Other_ID") int other_id,
                                         @Field("OtherName") String other_name,
                                         @Field("Content") String text_content,
                                         @Field("ClientMessage_ID") String client_message_id,
                                         @Field("ClientCode") String client_code,
                                         @Field("Unit_ID") int unitId);


    //群消息已读回执
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Message_ReadMulti")
    Observable<ResponseBody> sendReadMsgRequest(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                             @Query("MessageIDs") String messageids, @Query("IsRead") int read,
                                             @Query("Unit_ID") String unitId);

    //阅读多条消息
    @GET("BasePlate/Interface/IInterfaceJson.asmx/RemindMessage_ReadMulti")
    Observable<ResponseBody> batchReadMessage(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                             @Query("Unit_ID") String unitId,
                                             @Query("MessageIDs") String messageIDs);

    //阅读消息notice回执
    @GET("BasePlate/Interface/IInterfaceJson.asmx/RemindMessage_Read")
    Observable<ResponseBody> sendReadNoticeRequest(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                                @Query("Remind_ID") int remind_id,
                                                @Query("Tag") String tag,
                                                @Query("Unit_ID") String unitId);


    //全部消息notice设为已读
    @GET("BasePlate/Interface/IInterfaceJson.asmx/RemindMessage_ReadAll")
    Observable<ResponseBody> messageReadAll(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                             @Query("Unit_ID") int unitId);

    /**
     * 转发消息
     * @param user_id
     * @param sessionID
     * @param user_name
     * @param other_id
     * @param other_name
     * @param messageId
     * @param client_message_id
     * @param client_code
     * @param unitId
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Message_Relay")
    Observable<ResponseBody> relayMessage(@Query("User_ID") String user_id,
                                          @Query("SessionID") String sessionID,
                                          @Query("UserName") String user_name,
                                          @Query("Other_ID") int other_id,
                                          @Query("OtherName") String other_name,
                                          @Query("Message_ID") int messageId,
                                          @Query("ClientMessage_ID") String client_message_id,
                                          @Query("ClientCode") String client_code,
                                          @Query("Unit_ID") String unitId);
    /**
     * 退出群聊
     * @param userId
     * @param sessionID
     * @param groupId
     * @return
     */
    @GET("BasePlate/Interface/IInterfaceJson.asmx/GroupUser_Exit")
    Observable<ResponseBody> quitDiscuss(@Query("User_ID") String userId, @Query("SessionID") String sessionID,
                                         @Query("Group_ID") int groupId);

    //删除最近联系人
    @GET("BasePlate/Interface/IInterfaceJson.asmx/Message_Delete")
    Observable<ResponseBody> messageDelete(@Query("User_ID") String userId, @Query("SessionID") String sessionID,
                                           @Query("Other_ID") int otherId, @Query("LastMessage_ID") int messageId,
                                           @Query("Unit_ID") String unitId);

    @FormUrlEncoded
    @POST("BasePlate/Interface/IInterfaceJson.asmx/Message_SendBatch")
    Observable<ResponseBody> sendMasTextMessage(@Field("User_ID") String user_id,
                                                @Field("SessionID") String sessionID,
                                                @Field("UserName") String user_name,
                                                @Field("ReceiveUserIDs") String receiveUserIDs,
                                                @Field("ReceiveUserNames") String receiveUserNames,
                                                @Field("Content") String text_content,
                                                @Field("Unit_ID") String unitId);

    //获取群发消息列表
    @GET("BasePlate/Interface/IInterfaceJson.asmx/MsgBatch_GetList")
    Observable<ResponseBody> getMasMessageList(@Query("User_ID") String user_id, @Query("SessionID") String sessionID,
                                               @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize);

    @Multipart
    @POST("BasePlate/Interface/IInterfaceJson.asmx/Message_SendBatchFile")
    Observable<ResponseBody> masSendFileMsg(@Part("User_ID") String user_id,
                                                @Part("SessionID") String sessionID,
                                                @Part("UserName") String user_name,
                                                @Part("ReceiveUserIDs") String receiveUserIDs,
                                                @Part("ReceiveUserNames") String receiveUserNames,
                                                @Part("MsgType") int msgType,
                                                @Part("FileName") String fileName,
                                                @Part("Base64Data") RequestBody base64Data,
                                                @Part("Unit_ID") String unitId);
}
