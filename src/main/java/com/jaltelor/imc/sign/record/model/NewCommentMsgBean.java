/*
 * Describes one comment notification about a sign record and moves it between Android components
 * as a Parcelable. writeToParcel and the protected Parcel constructor form a pair. A Parcel stores
 * bare values with no field names, so the constructor must read the ten values in exactly the
 * order they were written. The platform uses the CREATOR field to call that constructor.
 */
package com.jaltelor.imc.sign.record.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 签到记录评论消息bean
 */
public class NewCommentMsgBean implements Parcelable {
    private int OutUser_ID;//签到记录人ID
    private int CommentUser_ID;//评论人ID
    private String CommentUserName;//评论人姓名
    private int CommentObject_ID;//留言被评论ID
    private String CommentObjectName;//留言被评论人姓名
    /**
     * OutUnit_ID is a String here, while the field of the same name in SignRecordBean is an int,
     * so moving an ID between the two needs a conversion.
     */
    private String OutUnit_ID;//签到记录ID
    private String OutUnitName;//签到记录抬头
    private String Content;//评论内容
    private int Comment_ID;//评论ID
    private String SubmitDate;

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public int getOutUser_ID() {
        return OutUser_ID;
    }

    public void setOutUser_ID(int outUser_ID) {
        OutUser_ID = outUser_ID;
    }

    public int getCommentUser_ID() {
        return CommentUser_ID;
    }

    public void setCommentUser_ID(int commentUser_ID) {
        CommentUser_ID = commentUser_ID;
    }

    public String getCommentUserName() {
        return CommentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        CommentUserName = commentUserName;
    }

    public int getCommentObject_ID() {
        return CommentObject_ID;
    }

    public void setCommentObject_ID(int commentObject_ID) {
        CommentObject_ID = commentObject_ID;
    }

    public String getCommentObjectName() {
        return CommentObjectName;
    }

    public void setCommentObjectName(String commentObjectName) {
        CommentObjectName = commentObjectName;
    }

    public String getOutUnit_ID() {
        return OutUnit_ID;
    }

    public void setOutUnit_ID(String outUnit_ID) {
        OutUnit_ID = outUnit_ID;
    }

    public String getOutUnitName() {
        return OutUnitName;
    }

    public void setOutUnitName(String outUnitName) {
        OutUnitName = outUnitName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getComment_ID() {
        return Comment_ID;
    }

    public void setComment_ID(int comment_ID) {
        Comment_ID = comment_ID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order: OutUser_ID, Comment_ID, CommentUser_ID,
        // CommentUserName, CommentObject_ID, CommentObjectName, SubmitDate, OutUnit_ID,
        // OutUnitName, Content. Adding or moving a field means changing this list and the
        // constructor's reads in the same way. Otherwise a String would be read where an int was
        // written, and every later field would shift.
        dest.writeInt(this.OutUser_ID);
        dest.writeInt(this.Comment_ID);
        dest.writeInt(this.CommentUser_ID);
        dest.writeString(this.CommentUserName);
        dest.writeInt(this.CommentObject_ID);
        dest.writeString(this.CommentObjectName);
        dest.writeString(this.SubmitDate);

        dest.writeString(this.OutUnit_ID);
        dest.writeString(this.OutUnitName);
        dest.writeString(this.Content);

    }

    /**
     * Reads the values in the same ten-step order. Null Strings come back as null, because
     * Parcel's writeString and readString carry null through.
     */
    protected NewCommentMsgBean(Parcel in) {
        this.OutUser_ID = in.readInt();
        this.Comment_ID = in.readInt();
        this.CommentUser_ID = in.readInt();
        this.CommentUserName = in.readString();
        this.CommentObject_ID= in.readInt();
        this.CommentObjectName = in.readString();
        this.SubmitDate = in.readString();

        this.OutUnit_ID = in.readString();
        this.OutUnitName = in.readString();
        this.Content = in.readString();
    }

    public NewCommentMsgBean() {
    }

    /**
     * Android looks up a public static final field with exactly this name; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<NewCommentMsgBean> CREATOR = new Parcelable.Creator<NewCommentMsgBean>() {
        @Override
        public NewCommentMsgBean createFromParcel(Parcel source) {
            return new NewCommentMsgBean(source);
        }

        @Override
        public NewCommentMsgBean[] newArray(int size) {
            return new NewCommentMsgBean[size];
        }
    };
}
