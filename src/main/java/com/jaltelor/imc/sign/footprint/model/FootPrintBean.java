/*
 * Plain data holder for one footprint entry: where and when it was submitted and who submitted it,
 * with its pictures, likes and replies held as lists of nested bean types. The class only stores
 * and returns values, with no validation or derived state. Callers fill it through setters or a
 * name-based mapper and read it back through the getters.
 */
package com.jaltelor.imc.sign.footprint.model;

import java.util.List;

public class FootPrintBean {

    /**
     * Field names are capitalised and carry no annotations, so any mapper that matches by field
     * name depends on these exact spellings. String fields stay null and int fields stay 0 until
     * set.
     */
    private String Address;
    /**
     * Held as a plain String and never parsed here.
     */
    private String SubmitDate;
    private String UserName;
    private int User_ID;
    private int OutUser_ID;
    
    /**
     * These lists stay null until set. The getters return the same list instance that was stored.
     */
    private List<PicBean> Pic;
    private List<GoodBean> Good;
    private List<ReplyBean> Reply;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String SubmitDate) {
        this.SubmitDate = SubmitDate;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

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

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int User_ID) {
        this.User_ID = User_ID;
    }

	public int getOutUser_ID() {
		return OutUser_ID;
	}

	/**
	 * The parameter name is lower case, so this setter assigns the field without using this.
	 */
	public void setOutUser_ID(int outUser_ID) {
		OutUser_ID = outUser_ID;
	}

	/**
	 * A separate type from the top-level model PicBean, which holds SignPic_ID and SignPicUrl and
	 * is Parcelable. The two are not interchangeable, so a caller must import the intended one.
	 */
	public static class PicBean {

        /**
         * The single picture address for this entry.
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
     * Has the same first four fields as ReplyBean but no shared supertype, so code handling both
     * must treat them separately.
     */
    public static class GoodBean {
        private int SignReply_ID;
        private int ReplyUser_ID;
        private String ReplyUserName;
        /**
         * Stored as an int rather than a boolean. No set of allowed values is enforced here.
         */
        private int IsLeader;

        public int getSignReply_ID() {
            return SignReply_ID;
        }
        public void setSignReply_ID(int SignReply_ID) {
            this.SignReply_ID = SignReply_ID;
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
     * Extends the like fields with the replied-to user's id, name and flag, plus the reply text.
     */
    public static class ReplyBean {

        private int SignReply_ID;
        private int ReplyUser_ID;
        private String ReplyUserName;
        private int IsLeader;
        /**
         * These fields describe the user being replied to, while the ReplyUser fields describe the
         * author.
         */
        private int ReplyObject_ID;
        private String ReplyObjectName;
        private int IsObjectLeader;
        private String Content;

        public int getSignReply_ID() {
            return SignReply_ID;
        }

        public void setSignReply_ID(int SignReply_ID) {
            this.SignReply_ID = SignReply_ID;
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

        public int getReplyObject_ID() {
            return ReplyObject_ID;
        }

        public void setReplyObject_ID(int ReplyObject_ID) {
            this.ReplyObject_ID = ReplyObject_ID;
        }

        public String getReplyObjectName() {
            return ReplyObjectName;
        }

        public void setReplyObjectName(String ReplyObjectName) {
            this.ReplyObjectName = ReplyObjectName;
        }

        public int getIsObjectLeader() {
            return IsObjectLeader;
        }

        public void setIsObjectLeader(int IsObjectLeader) {
            this.IsObjectLeader = IsObjectLeader;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }
    }
}
