/*
 * Holds the fields of an email being composed: subject, body, date, to, cc and bcc recipients by
 * name and by ID, attachment data, a case link, and encryption and split-send settings. The
 * constructor sets every String field except mDate and mSendUserName to an empty string, so
 * readers get "" rather than null until a value is set. Among the ints only mIsAttached is preset
 * to 1; the others start at 0. SendOutEmailBean extends this class, so the same defaults apply to
 * its instances.
 */
package com.jaltelor.imc.email.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SendInnerEmailBean implements Serializable {

    String mSubject;
    String mBody;
    String mDate;
    int mId;
    int mIsInBox;
    int mSendUserId;
    String mSendUserName;
    /**
     * Names and IDs for to, cc and bcc are separate strings; nothing here keeps a name string and
     * its ID string in step, so a caller changing one must change the other.
     */
    String mToName;
    String mCcName;
    String mBccName;
    String mToIds;
    String mCcIds;
    String mBccIds;
    /**
     * mIsAttached is preset to 1 by the constructor, so a fresh bean reports 1 until setIsAttached
     * changes it.
     */
    int mIsAttached;
    int mCaseId;
    String mCaseName;
    /**
     * mAttachList is the only collection field and the constructor leaves it null, unlike the
     * string fields; code iterating it must check for null first.
     */
    List<Map<String, String>> mAttachList;
    /**
     * mIsEncrypt and mEncryptPassword are independent: setting one never changes the other, and
     * the password stays an empty string by default.
     */
    int mIsEncrypt;
    String mEncryptPassword;
    /**
     * mIsSplitSend is explicitly set to 0 in the constructor, the same value an int field would
     * have anyway.
     */
    int mIsSplitSend;

    /**
     * mOriginAttaches, mFileNames and mBase64Data are plain strings that default to empty;
     * whatever encoding or separator they contain is left to the code that fills them.
     */
    String mOriginAttaches;
    String mFileNames;
    String mBase64Data;

    /**
     * The empty-string defaults let callers read these fields without a null check; mDate and
     * mSendUserName are not set here and stay null.
     */
    public SendInnerEmailBean() {
        mSubject = "";
        mBody = "";
        mToName = "";
        mCcName = "";
        mBccName = "";
        mToIds = "";
        mCcIds = "";
        mBccIds = "";
        mIsAttached = 1;
        mCaseName = "";
        mIsEncrypt = 0;
        mEncryptPassword = "";
        mIsSplitSend = 0;
        mOriginAttaches = "";
        mFileNames = "";
        mBase64Data = "";
    }

    public List<Map<String, String>> getAttachList() {
        return mAttachList;
    }

    public void setAttachList(List<Map<String, String>> attachList) {
        mAttachList = attachList;
    }

    public String getCaseName() {
        return mCaseName;
    }

    public void setCaseName(String caseName) {
        mCaseName = caseName;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getIsInBox() {
        return mIsInBox;
    }

    public void setIsInBox(int isInBox) {
        mIsInBox = isInBox;
    }

    public int getSendUserId() {
        return mSendUserId;
    }

    public void setSendUserId(int sendUserId) {
        mSendUserId = sendUserId;
    }

    public String getSendUserName() {
        return mSendUserName;
    }

    public void setSendUserName(String sendUserName) {
        mSendUserName = sendUserName;
    }

    public String getToName() {
        return mToName;
    }

    public void setToName(String toName) {
        mToName = toName;
    }

    public String getCcName() {
        return mCcName;
    }

    public void setCcName(String ccName) {
        mCcName = ccName;
    }

    public String getBccName() {
        return mBccName;
    }

    public void setBccName(String bccName) {
        mBccName = bccName;
    }

    public String getToIds() {
        return mToIds;
    }

    public void setToIds(String toIds) {
        mToIds = toIds;
    }

    public String getCcIds() {
        return mCcIds;
    }

    public void setCcIds(String ccIds) {
        mCcIds = ccIds;
    }

    public String getBccIds() {
        return mBccIds;
    }

    public void setBccIds(String bccIds) {
        mBccIds = bccIds;
    }

    public int getIsAttached() {
        return mIsAttached;
    }

    public void setIsAttached(int isAttached) {
        mIsAttached = isAttached;
    }

    public int getCaseId() {
        return mCaseId;
    }

    public void setCaseId(int caseId) {
        mCaseId = caseId;
    }

    public int getIsEncrypt() {
        return mIsEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        mIsEncrypt = isEncrypt;
    }

    public String getEncryptPassword() {
        return mEncryptPassword;
    }

    public void setEncryptPassword(String encryptPassword) {
        mEncryptPassword = encryptPassword;
    }

    public int getIsSplitSend() {
        return mIsSplitSend;
    }

    public void setIsSplitSend(int isSplitSend) {
        mIsSplitSend = isSplitSend;
    }

    public String getOriginAttaches() {
        return mOriginAttaches;
    }

    public void setOriginAttaches(String originAttaches) {
        mOriginAttaches = originAttaches;
    }

    public String getFileNames() {
        return mFileNames;
    }

    public void setFileNames(String fileNames) {
        mFileNames = fileNames;
    }

    public String getBase64Data() {
        return mBase64Data;
    }

    public void setBase64Data(String base64Data) {
        mBase64Data = base64Data;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

}
