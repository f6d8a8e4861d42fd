/*
 * Carries one notice's detail as a Serializable object: scalar fields set one by one, plus
 * attachment and reply lists built from a JSONObject. setAttachList and setReplyList each swap in
 * a fresh ArrayList, then pass JudgeIsJsonArray.judge the object, a key ("R" or "Reply") and a
 * callback. Gson turns each JSONObject the utility hands to that callback into an Attach or Reply,
 * which is then appended to the list. Until a builder or setmReplyList runs, the matching list
 * getter returns null.
 */
package com.jaltelor.imc.notice.model;

import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情实体类
 */

public class NoticeDetailBean implements Serializable {
    private int Notice_ID;
    private String title;
    private String Content;
    private String SubmitDate;
    private String UserName;
    private int ICount;
    private int TotalCount;
    private String SendUserName;
    private int State;
    private String HtmlContent;
    private int SendDeptID;
    private String SendDeptName;
    private String PublishDate;


    /**
     * Kept as a String rather than a boolean, so any reading of its value as yes or no is left to
     * callers.
     */
    private String IsReply;
    /**
     * Both lists stay null until their setter runs, and each builder call discards the previous
     * list instead of appending to it.
     */
    private List<Attach> mAttachList;
    private List<Reply> mReplyList;

    public String getHtmlContent() {
        return HtmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        HtmlContent = htmlContent;
    }

    public int getSendDeptID() {
        return SendDeptID;
    }

    public void setSendDeptID(int sendDeptID) {
        SendDeptID = sendDeptID;
    }

    public String getSendDeptName() {
        return SendDeptName;
    }

    public void setSendDeptName(String sendDeptName) {
        SendDeptName = sendDeptName;
    }

    /**
     * Replaces the reply list with the caller's list as is, skipping JSON parsing; since the same
     * reference is stored, later changes to that list show through getReplyList.
     */
    public void setmReplyList(List<Reply> mReplyList) {
        this.mReplyList = mReplyList;
    }

    public int getNotice_ID() {
        return Notice_ID;
    }

    public void setNotice_ID(int notice_ID) {
        Notice_ID = notice_ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }


    public int getICount() {
        return ICount;
    }

    public void setICount(int ICount) {
        this.ICount = ICount;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getSendUserName() {
        return SendUserName;
    }

    public void setSendUserName(String sendUserName) {
        SendUserName = sendUserName;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getIsReply() {
        return IsReply;
    }

    public void setIsReply(String isReply) {
        IsReply = isReply;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public void setAttachList(JSONObject object) {
        // The new list is assigned before parsing starts, so on a JSONException it keeps the items
        // added before the failure instead of staying null.
        mAttachList = new ArrayList<>();
        // By default Gson fills Attach by matching JSON keys to the field names FileName and Url
        // exactly, including case.
        final Gson gson = new Gson();

        try {
            JudgeIsJsonArray.judge(object, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    Attach attach = gson.fromJson(object.toString(),Attach.class);
                    mAttachList.add(attach);
                }
            });
        } catch (JSONException e) {e.printStackTrace();}
    }

    public List<Attach> getAttachList() {
        return mAttachList;
    }

    public List<Reply> getReplyList() {
        return mReplyList;
    }

    public void setReplyList(JSONObject object) {
        mReplyList = new ArrayList<>();
        final Gson gson = new Gson();

        try {
            // Same pattern as setAttachList but under the key Reply; Gson matches BkContent,
            // LookTime, ReceiverID and ReceiverName to JSON keys by name.
            JudgeIsJsonArray.judge(object, "Reply", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    Reply attach = gson.fromJson(object.toString(),Reply.class);
                    mReplyList.add(attach);
                }
            });
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * 通知附件类-对应服务端 R 字段
     */
    public class Attach implements Serializable{
        /**
         * Attach is a non-static inner class, so Java serialization of an Attach also writes its
         * enclosing NoticeDetailBean.
         */
        String FileName;
        String Url;

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }

    /**
     * 通知阅读回复类-对应服务端 Reply 字段
     */
    public class Reply implements Serializable {
        /**
         * Like Attach, Reply is a non-static inner class, so serializing a Reply carries the
         * enclosing NoticeDetailBean along with it.
         */
        private String BkContent;
        private String LookTime;
        private int ReceiverID;
        private String ReceiverName;

        public int getReceiverID() {
            return ReceiverID;
        }

        public void setReceiverID(int receiverID) {
            ReceiverID = receiverID;
        }

        public String getReceiverName() {
            return ReceiverName;
        }

        public void setReceiverName(String receiverName) {
            ReceiverName = receiverName;
        }

        public String getLookTime() {
            return LookTime;
        }

        public void setLookTime(String lookTime) {
            LookTime = lookTime;
        }

        public String getBkContent() {
            return BkContent;
        }

        public void setBkContent(String bkContent) {
            BkContent = bkContent;
        }


    }

}
