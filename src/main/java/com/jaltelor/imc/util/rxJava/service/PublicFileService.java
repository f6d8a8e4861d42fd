/*
 * Declares the Retrofit endpoints for file storage on a separate InterfaceJson.asmx path:
 * uploading, listing, classifying, renaming, copying between public and personal areas, setting
 * public scope and downloading. Each call returns an rx Observable of the raw ResponseBody that
 * sends its request when subscribed. Public files are addressed by PublicFile_ID and personal ones
 * by UserFile_ID, and the transfer and copy calls also need the item's FileInfo_ID, so callers
 * must keep both IDs of a file.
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
 * Paging keys differ between the list calls: getfileList and getPersonfileList use nPage and Key,
 * while getOtherfileList uses PageIndex and Keyword. A shared paging helper must therefore map the
 * names per method.
 */
public interface PublicFileService {
    /**
     * This is a form POST, so every argument, Base64Data included, is encoded into the request body
     * rather than the URL query string, and the file size does not add to the URL length. The
     * remark key is spelled ReMark here.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_Upload")
    Observable<ResponseBody> fileUpload(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserName") String userName, @Field("ReMark") String remark, @Field("Title") String title, @Field("ClassifyIDs") String classifyIds, @Field("FileName") String fileName, @Field("Base64Data") String base64Data);

    /**
     * PFileClassify_ID is an int, so it is always sent. Unit_ID and Key are Strings, and Retrofit
     * drops them from the URL when they are null.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_GetList")
    Observable<ResponseBody> getfileList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Unit_ID") String unitId, @Query("nPage") int page, @Query("PageSize") int pageSize, @Query("Key") String key, @Query("PFileClassify_ID") int publicClassifyId);

    /**
     * PublicFile_ID and FileInfo_ID are both ints, so both always appear in the query.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/PFileClassify_GetList")
    Observable<ResponseBody> getfileClassify(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("Unit_ID") String unitId, @Query("PublicFile_ID") int publicFileId, @Query("FileInfo_ID") int fileInfoId);

    @GET("EduPlate/MSGMail/InterfaceJson.asmx/OtherFile_GetList")
    Observable<ResponseBody> getOtherfileList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PageIndex") int pageIndex, @Query("PageSize") int pageSize, @Query("Keyword") String keyword, @Query("UFileClassify_ID") int userClassifyId);

    @GET("EduPlate/MSGMail/InterfaceJson.asmx/UserFile_GetList")
    Observable<ResponseBody> getPersonfileList(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("nPage") int page, @Query("PageSize") int pageSize, @Query("Key") String key, @Query("UFileClassify_ID") int userClassifyId);

    @GET("EduPlate/MSGMail/InterfaceJson.asmx/UFileClassify_GetList")
    Observable<ResponseBody> getPersonFileClassify(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("UserFile_ID") int userFileId, @Query("FileInfo_ID") int fileInfoId);

    /**
     * User_ID is an int here, unlike the String used by most calls. PFileClassifyIDs carries all
     * target classification IDs in one string.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_Transfer")
    Observable<ResponseBody> updateClassify(@Field("SessionID") String sessionId, @Field("User_ID") int userId, @Field("FileInfo_ID") int fileInfoId, @Field("PublicFile_ID") int publicFileId, @Field("PFileClassifyIDs") String publicClassifyIds);

    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_Del")
    Observable<ResponseBody> deletePuFile(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("PublicFile_ID") int publicFileId);

    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/UserFile_Del")
    Observable<ResponseBody> deletePerFile(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserFile_ID") int userFileId);

    /**
     * Counterpart of updateClassify for personal files, also with an int User_ID and all
     * classification IDs in one string.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/UserFile_Transfer")
    Observable<ResponseBody> updatePerClassify(@Field("SessionID") String sessionId, @Field("User_ID") int userId, @Field("FileInfo_ID") int fileInfoId, @Field("UserFile_ID") int userFileId, @Field("UFileClassifyIDs") String userClassifyIds);

    @GET("EduPlate/MSGMail/InterfaceJson.asmx/File_Download")
    Observable<ResponseBody> fileDownload(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("FileInfo_ID") int fileInfoId);

    /**
     * Title goes in the form body, where Retrofit form-encodes it, so any characters can be passed
     * unescaped.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/UserFile_UpdateTitle")
    Observable<ResponseBody> userFile_UpdateTitle(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UserFile_ID") int userFileId, @Field("Title") String title);

    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_UpdateTitle")
    Observable<ResponseBody> publicFile_UpdateTitle(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("PublicFile_ID") int publicFileId, @Field("Title") String title);

    /**
     * Along with the target public classifications, it sends OrgIDs and UserIDs strings, the same
     * two lists that setPublicScope sends.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/UserFile_CopyToPublicFile")
    Observable<ResponseBody> movePerToPublicClassify(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("FileInfo_ID") int fileInfoId, @Field("UserFile_ID") int userFileId, @Field("PFileClassifyIDs") String publicClassifyIds, @Field("OrgIDs") String orgIds, @Field("UserIDs") String userIds);

    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/UFileClassify_Add")
    Observable<ResponseBody> addPersonClassify(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("UFileClassifyName") String classifyName);

    /**
     * Copies in the opposite direction to movePerToPublicClassify and sends no scope lists.
     */
    @FormUrlEncoded
    @POST("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_CopyToUserFile")
    Observable<ResponseBody> movePubToPersonClassify(@Field("SessionID") String sessionId, @Field("User_ID") String userId, @Field("FileInfo_ID") int fileInfoId, @Field("PublicFile_ID") int publicFileId, @Field("UFileClassifyIDs") String userClassifyIds);

    /**
     * A GET that removes the scope, so its parameters travel in the URL.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_PublicScopeDelete")
    Observable<ResponseBody> delPublicScope(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PublicFile_ID") int publicFileId);

    @GET("EduPlate/MSGMail/InterfaceJson.asmx/PublicScope_SelectGet")
    Observable<ResponseBody> getPublicScope(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PublicFile_ID") int publicFileId);


    /**
     * The user list key is spelled UserIds here but UserIDs in movePerToPublicClassify. Retrofit
     * sends each key exactly as written.
     */
    @GET("EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_PublicScope")
    Observable<ResponseBody> setPublicScope(@Query("SessionID") String sessionId, @Query("User_ID") String userId, @Query("PublicFile_ID") int publicFileId, @Query("OrgIDs") String orgIds, @Query("UserIds") String userIds);
}
