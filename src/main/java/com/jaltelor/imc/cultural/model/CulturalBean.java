/*
 * Holds one cultural-ring post together with its pictures, likes and replies, using three nested
 * list types. Each field name is spelled exactly like a key in the sample payload in the class
 * comment, so renaming a field breaks that match. CulturalBean and all three nested types
 * implement Serializable. Java serialization needs this, because writing a CulturalBean also
 * writes every element of its lists, and a non-serializable element would make that write fail.
 */
package com.jaltelor.imc.cultural.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文化圈动态实体类
 */
public class CulturalBean implements Serializable {


    /**
     * Dynamics_ID : 1
     * Content : textstring
     * SubmitDate : 1
     * User_ID : 1
     * UserName : textstring
     * Pic : [{"Pic_ID":1,"PicUrl":"textstring"}]
     * Good : [{"DynamicsReply_ID":1,"ReplyUser_ID":1,"ReplyUserName":"textstring","IsLeader":1}]
     * Reply : [{"DynamicsReply_ID":1,"ReplyUser_ID":1,"ReplyUserName":"textstring","Content":"textstring","IsLeader":1,"ReplyObject_ID":1,"IsObjectLeader":1,"ReplyObjectName":"textstring"}]
     */

    private int Dynamics_ID;
    private String Content;
    private String SubmitDate;
    private int User_ID;
    private String UserName;
    /**
     * Left null until setPic runs. A caller that loops over getPic() must check for null, because
     * nothing here puts an empty list in its place.
     */
    private List<PicBean> Pic;
    /**
     * Each entry records one liker as a GoodBean, so the number of likes is the size of this list,
     * or none when it is null.
     */
    private List<GoodBean> Good;
    /**
     * Holds the post's comments and replies in the order the list is given. This class neither
     * sorts nor filters them.
     */
    private List<ReplyBean> Reply;

    public int getDynamics_ID() {
        return Dynamics_ID;
    }

    public void setDynamics_ID(int Dynamics_ID) {
        this.Dynamics_ID = Dynamics_ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String SubmitDate) {
        this.SubmitDate = SubmitDate;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int User_ID) {
        this.User_ID = User_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    /**
     * Returns the stored list itself, so a change made through the returned reference also changes
     * this bean.
     */
    public List<PicBean> getPic() {
        return Pic;
    }

    public void setPic(List<PicBean> Pic) {
        this.Pic = Pic;
    }

    public List<GoodBean> getGood() {
        return Good;
    }

    public void setGood(List<GoodBean> Good) {
        this.Good = Good;
    }

    public List<ReplyBean> getReply() {
        return Reply;
    }

    public void setReply(List<ReplyBean> Reply) {
        this.Reply = Reply;
    }

    /**
     * The sample lists Pic_ID and PicUrl, but only PicUrl has a field here, so no picture id is
     * kept.
     */
    public static class PicBean implements Serializable{
        /**
         * Pic_ID : 1
         * PicUrl : textstring
         */


        private String PicUrl;

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String PicUrl) {
            this.PicUrl = PicUrl;
        }
    }

    /**
     * Records who liked a post. It has the same fields as ReplyBean minus Content and the three
     * fields about the person replied to.
     */
    public static class GoodBean implements Serializable{
        /**
         * DynamicsReply_ID : 1
         * ReplyUser_ID : 1
         * ReplyUserName : textstring
         * IsLeader : 1
         */

        private int DynamicsReply_ID;
        private int ReplyUser_ID;
        private String ReplyUserName;
        /**
         * Stored as an int flag rather than a boolean, so the 1 shown in the sample is held as it
         * is.
         */
        private int IsLeader;

        public int getDynamicsReply_ID() {
            return DynamicsReply_ID;
        }

        public void setDynamicsReply_ID(int DynamicsReply_ID) {
            this.DynamicsReply_ID = DynamicsReply_ID;
        }

        public int getReplyUser_ID() {
            return ReplyUser_ID;
        }

        public void setReplyUser_ID(int ReplyUser_ID) {
            this.ReplyUser_ID = ReplyUser_ID;
        }

        public String getReplyUserName() {
            return ReplyUserName;
        }

        public void setReplyUserName(String ReplyUserName) {
            this.ReplyUserName = ReplyUserName;
        }

        public int getIsLeader() {
            return IsLeader;
        }

        public void setIsLeader(int IsLeader) {
            this.IsLeader = IsLeader;
        }
    }

    /**
     * One comment or reply on a post. The three ReplyObject and IsObjectLeader fields describe the
     * person being answered, and the ReplyUser fields describe the author.
     */
    public static class ReplyBean implements Serializable{
        /**
         * DynamicsReply_ID : 1
         * ReplyUser_ID : 1
         * ReplyUserName : textstring
         * Content : textstring
         * IsLeader : 1
         * ReplyObject_ID : 1
         * IsObjectLeader : 1
         * ReplyObjectName : textstring
         */


        private int DynamicsReply_ID;
        private int ReplyUser_ID;
        private String ReplyUserName;
        private String Content;
        private int IsLeader;
        /**
         * Like the other id and flag fields here, it is a primitive int, so a key missing from the
         * payload leaves it at 0 rather than null.
         */
        private int ReplyObject_ID;
        private int IsObjectLeader;
        private String ReplyObjectName;

        public int getDynamicsReply_ID() {
            return DynamicsReply_ID;
        }

        public void setDynamicsReply_ID(int DynamicsReply_ID) {
            this.DynamicsReply_ID = DynamicsReply_ID;
        }

        public int getReplyUser_ID() {
            return ReplyUser_ID;
        }

        public void setReplyUser_ID(int ReplyUser_ID) {
            this.ReplyUser_ID = ReplyUser_ID;
        }

        public String getReplyUserName() {
            return ReplyUserName;
        }

        public void setReplyUserName(String ReplyUserName) {
            this.ReplyUserName = ReplyUserName;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public int getIsLeader() {
            return IsLeader;
        }

        public void setIsLeader(int IsLeader) {
            this.IsLeader = IsLeader;
        }

        public int getReplyObject_ID() {
            return ReplyObject_ID;
        }

        public void setReplyObject_ID(int ReplyObject_ID) {
            this.ReplyObject_ID = ReplyObject_ID;
        }

        public int getIsObjectLeader() {
            return IsObjectLeader;
        }

        public void setIsObjectLeader(int IsObjectLeader) {
            this.IsObjectLeader = IsObjectLeader;
        }

        public String getReplyObjectName() {
            return ReplyObjectName;
        }

        public void setReplyObjectName(String ReplyObjectName) {
            this.ReplyObjectName = ReplyObjectName;
        }
    }
}
