/*
 * Declares the HTTP calls the app makes to one mail web service, as a Retrofit interface in which
 * every method returns an RxJava Observable of the raw response body. Reads and simple actions go
 * out as GET requests with query parameters. These cover mailbox lists, single mails, account
 * settings, search, mark-read, move, delete and tagging. Every call that carries mail text,
 * attachments or account credentials posts a URL-encoded form instead. All paths are relative and
 * share one service path, so the host comes from whichever Retrofit instance builds this
 * interface. Nothing is kept between calls: every method takes a SessionID, most also take a
 * User_ID, and parsing the reply is left to the subscriber.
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
 * Retrofit builds the implementation at runtime from these annotations. Because the methods return
 * Observable rather than Call, the Retrofit instance must have an RxJava call adapter registered,
 * and the request runs when the Observable is subscribed. Arguments are positional, and many
 * neighbours share the type String or int, so swapping two of them still compiles but sends the
 * wrong field. Returning ResponseBody means no converter parses anything: the subscriber reads the
 * stream once and should close it. A null String in a Query or Field is left out of the request,
 * while an int is always sent, even when it is 0.
 */
public interface EmailService {

    /**
     * 獲取外部邮箱列表
     *
     * @param SessionID
     * @param User_ID
     * @return
     */
    //OuterMailAddr_ListGet
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OuterMailAddr_ListGet")
    Observable<ResponseBody> getOuterMail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID);

    /**
     * 根据邮箱active檢索allReceive列表
     *
     * @param SessionID
     * @param User_ID
     * @param nPage
     * @param nPageSize
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/TotalReceive_GetListByCache")
    Observable<ResponseBody> getAllInBoxList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                             @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    //OuterMail_GetSingleInfo
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_GetSingleInfo")
    Observable<ResponseBody> getOuterMailInfo(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                              @Query("OuterMailAddr_ID") int OuterMailAddr_ID);

    /**
     * 根据邮箱active檢索allMail列表
     *
     * @param SessionID
     * @param User_ID
     * @param nPage
     * @param nPageSize
     * @return
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/TotalMail_GetListByCache")
    Observable<ResponseBody> getAllOutBoxList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                              @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Lists drafts one page at a time, taking the same four arguments in the same order as the
     * combined inbox and outbox calls above. For page 2 with a page size of 20, Retrofit sends the
     * query nPage=2&nPageSize=20 after SessionID and User_ID. Because both paging values are int,
     * neither can be left out. The caller decides whether pages count from 0 or 1.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMail_DraftListGet")
    Observable<ResponseBody> getAllDraftList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                             @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Lists the recycle bin with the same paging arguments as the draft list and differs only in
     * the endpoint. A caller can switch between the two folders by choosing the method while
     * keeping the same page state.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMail_RecycleListGet")
    Observable<ResponseBody> getAllRecycleList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                               @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Marks mail as read in bulk. Unit_ID is a String, so passing null drops it from the query.
     * OuterMailAddr_ID and Classfy_ID are int and are always sent, so a caller that means none of
     * them still has to pass some number, such as 0.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMail_SetAllRead")
    Observable<ResponseBody> setAllRead(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID, @Query("Unit_ID") String Unit_ID,
                                        @Query("OuterMailAddr_ID") int OuterMailAddr_ID, @Query("Classfy_ID") int Classfy_ID);

    /**
     * Pages through the internal inbox for one category. Here ReceiveClassify_ID is a String, so a
     * null value leaves it out of the query. In moveEmail the same query name is an int and is
     * always present. A caller reusing a category value across the two calls has to convert it.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/Receive_GetListByCache")
    Observable<ResponseBody> getInnerInBoxList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                               @Query("ReceiveClassify_ID") String ReceiveClassify_ID, @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Pages through internal sent mail. Unlike the internal inbox call, it takes no category
     * argument, so only the session, the user and the page pair reach the server.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/Mail_GetListByCache")
    Observable<ResponseBody> getInnerOutBoxList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                                @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Fetches the internal receive categories for a user, with only SessionID and User_ID. The
     * endpoint name matches the ReceiveClassify_ID argument taken by getInnerInBoxList and
     * moveEmail.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/Receive_ClassifyGetList")
    Observable<ResponseBody> getInnerMail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID);

    //OuterReceive_GetListByCache
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OuterReceive_GetListByCache")
    Observable<ResponseBody> getOuterInBoxList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                               @Query("OuterMailAddr_ID") int OuterMailAddr_ID, @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Pages through the sent mail of one outer mail account, chosen by the int OuterMailAddr_ID.
     * It has the same argument layout as getOuterInBoxList: the account id comes before nPage and
     * nPageSize, so the three ints must be passed in that order.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_GetListByCache")
    Observable<ResponseBody> getOuterOutBoxList(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                                @Query("OuterMailAddr_ID") int OuterMailAddr_ID, @Query("nPage") int nPage, @Query("nPageSize") int nPageSize);

    /**
     * Fetches one mail by its int EMail_ID. The IsInBox flag travels with it here, in deleteEmail
     * and in remarkEmail, so the same id may need the same flag on every call that refers to that
     * mail.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMail_GetSingleInfo")
    Observable<ResponseBody> getEmailDetail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                            @Query("EMail_ID") int EMail_ID, @Query("IsInBox") int IsInBox);

    //发送外部邮件
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_Send")
    Observable<ResponseBody> sendOuterMail(@Field("SessionID") String SessionID, @Field("OuterMailAddr_ID") String OuterMailAddr_ID,
                                           @Field("Subject") String Subject,
                                           @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                           @Field("SendUserName") String SendUserName, @Field("To") String To,
                                           @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                           @Field("IsAttached") int IsAttached, @Field("Case_ID") int Case_ID,
                                           @Field("CaseName") String CaseName, @Field("IsSplitSend") int IsSplitSend,
                                           @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas, @Field("Mail_ID") int Mail_ID);

    /**
     * Forwards an internal mail the user received, naming it by Receive_ID. The call posts a form
     * rather than using a query, so Body and Base64Datas, which can hold whole attachments, go
     * URL-encoded in the request body instead of the URL. Recipients go twice, as display strings
     * (To, Cc, Bcc) and as ids (ToIDs, CcIDs, BccIDs). IsAttached, IsEncrypt and IsSplitSend are
     * int flags, and EncryptPWD sits beside IsEncrypt. The form fields follow the order of the
     * parameters.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/Mail_RelayByReceiver")
    Observable<ResponseBody> transmitInnerEmailInBox(@Field("SessionID") String SessionID,
                                           @Field("Subject") String Subject,
                                           @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                           @Field("SendUserName") String SendUserName, @Field("To") String To,
                                           @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                           @Field("ToIDs") String ToIDs, @Field("CcIDs") String CcIDs,
                                           @Field("BccIDs") String BccIDs, @Field("IsAttached") int IsAttached,
                                           @Field("Case_ID") int Case_ID,
                                           @Field("CaseName") String CaseName, @Field("IsEncrypt") int IsEncrypt,
                                           @Field("EncryptPWD") String EncryptPWD, @Field("IsSplitSend") int IsSplitSend,
                                           @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas, @Field("Receive_ID") int Receive_ID);

    /**
     * Forwards an internal mail from the sender's side. Its twenty-one parameters match the
     * receiver-side forward one for one, except the last, which is Mail_ID instead of Receive_ID,
     * and the endpoint differs. Because both end in an int, calling the wrong method with the same
     * arguments still compiles and sends the id under the other name.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/Mail_RelayBySender")
    Observable<ResponseBody> transmitInnerEmailOutBox(@Field("SessionID") String SessionID,
                                           @Field("Subject") String Subject,
                                           @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                           @Field("SendUserName") String SendUserName, @Field("To") String To,
                                           @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                           @Field("ToIDs") String ToIDs, @Field("CcIDs") String CcIDs,
                                           @Field("BccIDs") String BccIDs, @Field("IsAttached") int IsAttached,
                                           @Field("Case_ID") int Case_ID,
                                           @Field("CaseName") String CaseName, @Field("IsEncrypt") int IsEncrypt,
                                           @Field("EncryptPWD") String EncryptPWD, @Field("IsSplitSend") int IsSplitSend,
                                           @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas, @Field("Mail_ID") int Mail_ID);

    /**
     * Sends a new internal mail. sendInnerTrashEmail posts the same twenty-one fields to the save
     * endpoint, and answerInnerEmail posts them with Receive_ID in place of Mail_ID, so one built
     * argument set can feed send, save or reply. The outer-account variants further down drop the
     * three id lists, IsEncrypt and EncryptPWD and add a String OuterMailAddr_ID after SessionID.
     * In those variants the ports are int in outMailEdit but String in addOuterMail, so the same
     * account values must be passed as different types to the two calls.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/Mail_Send")
    Observable<ResponseBody> sendInnerEmail(@Field("SessionID") String SessionID,
                                            @Field("Subject") String Subject,
                                            @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                            @Field("SendUserName") String SendUserName, @Field("To") String To,
                                            @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                            @Field("ToIDs") String ToIDs, @Field("CcIDs") String CcIDs,
                                            @Field("BccIDs") String BccIDs, @Field("IsAttached") int IsAttached,
                                            @Field("Case_ID") int Case_ID,
                                            @Field("CaseName") String CaseName, @Field("IsEncrypt") int IsEncrypt,
                                            @Field("EncryptPWD") String EncryptPWD, @Field("IsSplitSend") int IsSplitSend,
                                            @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                            @Field("Base64Datas") String Base64Datas, @Field("Mail_ID") int Mail_ID);

//    Mail_Save
@FormUrlEncoded
@POST("EduPlate/MSGMail/InterfaceJson.asmx/Mail_Save")
Observable<ResponseBody> sendInnerTrashEmail(@Field("SessionID") String SessionID,
                                        @Field("Subject") String Subject,
                                        @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                        @Field("SendUserName") String SendUserName, @Field("To") String To,
                                        @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                        @Field("ToIDs") String ToIDs, @Field("CcIDs") String CcIDs,
                                        @Field("BccIDs") String BccIDs, @Field("IsAttached") int IsAttached,
                                        @Field("Case_ID") int Case_ID,
                                        @Field("CaseName") String CaseName, @Field("IsEncrypt") int IsEncrypt,
                                        @Field("EncryptPWD") String EncryptPWD, @Field("IsSplitSend") int IsSplitSend,
                                        @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                        @Field("Base64Datas") String Base64Datas, @Field("Mail_ID") int Mail_ID);
    //OuterMail_Save
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_Save")
    Observable<ResponseBody> sendOuterTrashEmail(@Field("SessionID") String SessionID, @Field("OuterMailAddr_ID") String OuterMailAddr_ID,
                                        @Field("Subject") String Subject,
                                        @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                        @Field("SendUserName") String SendUserName, @Field("To") String To,
                                        @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                        @Field("IsAttached") int IsAttached, @Field("Case_ID") int Case_ID,
                                        @Field("CaseName") String CaseName, @Field("IsSplitSend") int IsSplitSend,
                                        @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                        @Field("Base64Datas") String Base64Datas, @Field("Mail_ID") int Mail_ID);
    //OuterMail_RelayByReceiver
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_RelayByReceiver")
    Observable<ResponseBody> transmitOuterReceiveMail(@Field("SessionID") String SessionID, @Field("OuterMailAddr_ID") String OuterMailAddr_ID,
                                           @Field("Subject") String Subject,
                                           @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                           @Field("SendUserName") String SendUserName, @Field("To") String To,
                                           @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                           @Field("IsAttached") int IsAttached, @Field("Case_ID") int Case_ID,
                                           @Field("CaseName") String CaseName, @Field("IsSplitSend") int IsSplitSend,
                                           @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas, @Field("Receive_ID") int Receive_ID);
    //OuterMail_RelayBySender
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_RelayBySender")
    Observable<ResponseBody> transmitOuterSendMail(@Field("SessionID") String SessionID, @Field("OuterMailAddr_ID") String OuterMailAddr_ID,
                                                      @Field("Subject") String Subject,
                                                      @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                                      @Field("SendUserName") String SendUserName, @Field("To") String To,
                                                      @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                                      @Field("IsAttached") int IsAttached, @Field("Case_ID") int Case_ID,
                                                      @Field("CaseName") String CaseName, @Field("IsSplitSend") int IsSplitSend,
                                                      @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                                      @Field("Base64Datas") String Base64Datas, @Field("Mail_ID") int Mail_ID);

    //OuterMail_Reply
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_Reply")
    Observable<ResponseBody> answerOuterMail(@Field("SessionID") String SessionID, @Field("OuterMailAddr_ID") String OuterMailAddr_ID,
                                           @Field("Subject") String Subject,
                                           @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                           @Field("SendUserName") String SendUserName, @Field("To") String To,
                                           @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                           @Field("IsAttached") int IsAttached, @Field("Case_ID") int Case_ID,
                                           @Field("CaseName") String CaseName, @Field("IsSplitSend") int IsSplitSend,
                                           @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas, @Field("Receive_ID") int Receive_ID);

    // OuterMailType_GetInfo
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OuterMailType_GetInfo")
    Observable<ResponseBody> getOuterMailConfig(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                              @Query("OuterMailType") String OuterMailType);

    //Mail_Reply 内部邮件回复
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/Mail_Reply")
    Observable<ResponseBody> answerInnerEmail(@Field("SessionID") String SessionID,
                                           @Field("Subject") String Subject,
                                           @Field("Body") String Body, @Field("SendUser_ID") String SendUser_ID,
                                           @Field("SendUserName") String SendUserName, @Field("To") String To,
                                           @Field("Cc") String Cc, @Field("Bcc") String Bcc,
                                           @Field("ToIDs") String ToIDs, @Field("CcIDs") String CcIDs,
                                           @Field("BccIDs") String BccIDs, @Field("IsAttached") int IsAttached,
                                           @Field("Case_ID") int Case_ID,
                                           @Field("CaseName") String CaseName, @Field("IsEncrypt") int IsEncrypt,
                                           @Field("EncryptPWD") String EncryptPWD, @Field("IsSplitSend") int IsSplitSend,
                                           @Field("OriginAttachs") String OriginAttachs, @Field("FileNames") String FileNames,
                                           @Field("Base64Datas") String Base64Datas, @Field("Receive_ID") int Receive_ID);
    //邮件移动
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/Receive_ClassifyEdit")
    Observable<ResponseBody> moveEmail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                       @Query("Receive_ID") int Receive_ID, @Query("ReceiveClassify_ID") int ReceiveClassify_ID);
    //OuterMail_AddrEdit
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_AddrEdit")
    Observable<ResponseBody> outMailEdit(@Field("SessionID") String SessionID, @Field("User_ID") String User_ID,
                                         @Field("OuterMailAddr_ID") int OuterMailAddr_ID, @Field("OuterMailName") String OuterMailName,
            @Field("OuterMailAddr") String OuterMailAddr, @Field("OuterMailPWD") String OuterMailPWD, @Field("OuterMailType") String OuterMailType,
            @Field("ReceiveSet") String ReceiveSet, @Field("SmtpServer") String SmtpServer, @Field("SmtpPort") int SmtpPort, @Field("SmtpIsSSL") int SmtpIsSSL,
            @Field("SmtpSSLPort") int SmtpSSLPort, @Field("PopServer") String PopServer, @Field("PopPort") int PopPort,
            @Field("PopIsSSL") int PopIsSSL, @Field("PopSSLPort") int PopSSLPort);
    //EMail_Delete
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMail_Delete")
    Observable<ResponseBody> deleteEmail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                         @Query("EMail_ID") int EMail_ID, @Query("IsInBox") int IsInBox, @Query("IsDel") int IsDel);
    //OuterMail_AddrDelete
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_AddrDelete")
    Observable<ResponseBody> deleteOuterMail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                         @Query("OuterMailAddr_ID") int OuterMailAddr_ID);
    //EMail_CaseSet
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMail_CaseSet")
    Observable<ResponseBody> remarkEmail(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                         @Query("EMail_ID") int EMail_ID, @Query("IsInBox") int IsInBox, @Query("Case_ID") int Case_ID,
                                         @Query("CaseName") String CaseName, @Query("Item_ID") int Item_ID);
    //OuterMail_AddrInsert
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/OuterMail_AddrInsert")
    Observable<ResponseBody> addOuterMail(@Field("SessionID") String SessionID, @Field("User_ID") String User_ID,
                                          @Field("OuterMailName") String OuterMailName,
                                          @Field("OuterMailAddr") String OuterMailAddr, @Field("OuterMailPWD") String OuterMailPWD,
                                          @Field("OuterMailType") String OuterMailType, @Field("ReceiveSet") String ReceiveSet,
                                          @Field("SmtpServer") String SmtpServer, @Field("SmtpPort") String SmtpPort,
                                          @Field("SmtpIsSSL") String SmtpIsSSL, @Field("SmtpSSLPort") String SmtpSSLPort,
                                          @Field("PopServer") String PopServer, @Field("PopPort") String PopPort,
                                          @Field("PopIsSSL") String PopIsSSL, @Field("PopSSLPort") String PopSSLPort);

    //EMailSearch_GetList
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/EMailSearch_GetList")
    Observable<ResponseBody> emailSearch(@Query("SessionID") String SessionID, @Query("User_ID") String User_ID,
                                         @Query("SearchType") String SearchType, @Query("Keyword") String Keyword, @Query("PageSize") int PageSize, @Query("PageIndex") int PageIndex);

}
