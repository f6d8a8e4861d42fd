/*
 * Models a sign-in detail as a wrapper with one field holding a JaltelorBean. That bean carries
 * the contacts, reason, unit and user names and ids, plus lists of comments, sign entries, memos,
 * pictures and additional notes. Each nested class is a plain holder with accessors. Field names
 * start with a capital letter as written, so a reflection-based mapper that reads field names,
 * such as Gson, would see exactly these names, and renaming a field would change that mapping.
 */
package com.jaltelor.imc.sign.sign.model;

import java.io.Serializable;
import java.util.List;

/**
 * Neither this class nor JaltelorBean implements Serializable; only the nested PicBean does. So a
 * whole SignInfoBean cannot go through Java serialization.
 */
public class SignInfoBean {

    /**
     * The wrapper's only field; getJaltelor returns null until setJaltelor is called.
     */
    private JaltelorBean Jaltelor;

    public JaltelorBean getJaltelor() {
        return Jaltelor;
    }

    public void setJaltelor(JaltelorBean Jaltelor) {
        this.Jaltelor = Jaltelor;
    }

    /**
     * Static, so it can be created without a SignInfoBean instance; it holds every field of the
     * detail.
     */
    public static class JaltelorBean {

        private String Contacts;
        private String EID;
        private String OutUnitName;
        private String ReasonName;
        private String Phone;
        /**
         * PicOne is a single String kept apart from the Pic list, and nothing here ties the two
         * together.
         */
        private String PicOne;
        private String Reason;
        private String UserName;
        /**
         * Each list field stays null until its setter runs; the getters return the field as it is
         * and never create an empty list.
         */
        private List<CommentBean> Comment;
        private List<SignBean> Sign;
        private List<MemoBean> Memo;
        private List<PicBean> Pic;
        /**
         * Shares its name with the nested Additional class; Java keeps field names and type names
         * apart, so both compile.
         */
        private List<Additional> Additional;
        /**
         * User_ID and OutUser_ID are ints and are 0 when never set.
         */
        private int User_ID;
        private int OutUser_ID;

        /**
         * The field and its element type share the name Additional; the qualified
         * JaltelorBean.Additional makes the type explicit.
         */
        public List<JaltelorBean.Additional> getAdditional() {
            return Additional;
        }

        public void setAdditional(List<JaltelorBean.Additional> additional) {
            Additional = additional;
        }

        public String getContacts() {
            return Contacts;
        }

        public void setContacts(String Contacts) {
            this.Contacts = Contacts;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getPicOne() {
            return PicOne;
        }

        public void setPicOne(String PicOne) {
            this.PicOne = PicOne;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }

        public String getReasonName() {
            return ReasonName;
        }

        public void setReasonName(String ReasonName) {
            this.ReasonName = ReasonName;
        }

        public String getOutUnitName() {
            return OutUnitName;
        }

        public void setOutUnitName(String OutUnitName) {
            this.OutUnitName = OutUnitName;
        }

        public String getEID() {
            return EID;
        }

        public void setEID(String EID) {
            this.EID = EID;
        }

        public List<SignBean> getSign() {
            return Sign;
        }

        public void setSign(List<SignBean> Sign) {
            this.Sign = Sign;
        }

        public List<MemoBean> getMemo() {
            return Memo;
        }

        public void setMemo(List<MemoBean> Memo) {
            this.Memo = Memo;
        }

        public List<PicBean> getPic() {
            return Pic;
        }

        public void setPic(List<PicBean> Pic) {
            this.Pic = Pic;
        }

        public List<CommentBean> getComment() {
            return Comment;
        }

        public void setComment(List<CommentBean> Comment) {
            this.Comment = Comment;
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

        public int getOutUser_ID() {
            return OutUser_ID;
        }

        public void setOutUser_ID(int OutUser_ID) {
            this.OutUser_ID = OutUser_ID;
        }

        /**
         * Describes one picture by url, date, address and id, plus an IsOne number and an isFirst
         * flag. Its five constructors fill different subsets of fields, and any field a
         * constructor skips keeps its default of null, 0 or false.
         */
        public static class PicBean implements Serializable {
            /**
             * Date :
             * Address :
             * PicUrl :
             */

            private String Date;
            private String Address;
            private String PicUrl;
            private int Pic_ID;
            /**
             * IsOne is an int and isFirst is a boolean; they are stored separately, and no code
             * here derives one from the other.
             */
            private int IsOne;
            private boolean isFirst;

            public int getIsOne() {
                return IsOne;
            }

            public void setIsOne(int isOne) {
                IsOne = isOne;
            }

            /**
             * Sets only PicUrl; for example, new PicBean(url) gives getPic_ID() 0, getDate() null
             * and isFirst() false.
             */
            public PicBean(String picUrl) {
                PicUrl = picUrl;
            }

            /**
             * Same as the five-argument constructor, but isFirst is left false.
             */
            public PicBean(String picUrl, String date, String address, int pic_ID) {
                PicUrl = picUrl;
                Date = date;
                Address = address;
                Pic_ID = pic_ID;
            }

            public PicBean(String picUrl, String date, String address, int pic_ID, boolean isFirst) {
                PicUrl = picUrl;
                Date = date;
                Address = address;
                Pic_ID = pic_ID;
                this.isFirst = isFirst;
            }

            public boolean isFirst() {
                return isFirst;
            }

            /**
             * Only this setter and the five-argument constructor assign isFirst.
             */
            public void setFirst(boolean first) {
                isFirst = first;
            }

            /**
             * Sets only the url and the id, leaving Date and Address null.
             */
            public PicBean(String pictUrl, int pic_id) {
                PicUrl = pictUrl;
                Pic_ID = pic_id;
            }

            /**
             * Leaves every field at its default, so the picture can be filled in through setters.
             */
            public PicBean() {

            }

            public String getPicUrl() {
                return PicUrl;
            }

            public void setPicUrl(String PicUrl) {
                this.PicUrl = PicUrl;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public int getPic_ID() {
                return Pic_ID;
            }

            public void setPic_ID(int pic_ID) {
                Pic_ID = pic_ID;
            }
        }

        /**
         * One additional note with its text, submit date and an IsRead number; it is not
         * Serializable, unlike PicBean.
         */
        public static class Additional {
            private String Content;
            private String SubmitDate;
            private int IsRead;

            public void setContent(String content) {
                Content = content;
            }

            public String getSubmitDate() {
                return SubmitDate;
            }

            public void setSubmitDate(String submitDate) {
                SubmitDate = submitDate;
            }

            public String getContent() {
                return Content;
            }

            /**
             * IsRead is an int, so any number passes through; nothing here limits its values.
             */
            public int getIsRead() {
                return IsRead;
            }

            public void setIsRead(int isRead) {
                IsRead = isRead;
            }
        }

        /**
         * A comment that links the user who wrote it to the object it concerns, each by id and
         * name, plus the text and a date string.
         */
        public static class CommentBean {

            private int CommentUser_ID;
            private int CommentObject_ID;
            private String Content;
            private String Date;
            private String CommentUserName;
            private String CommentObjectName;

            public int getCommentUser_ID() {
                return CommentUser_ID;
            }

            public void setCommentUser_ID(int CommentUser_ID) {
                this.CommentUser_ID = CommentUser_ID;
            }

            public String getCommentUserName() {
                return CommentUserName;
            }

            public void setCommentUserName(String CommentUserName) {
                this.CommentUserName = CommentUserName;
            }

            public int getCommentObject_ID() {
                return CommentObject_ID;
            }

            public void setCommentObject_ID(int CommentObject_ID) {
                this.CommentObject_ID = CommentObject_ID;
            }

            public String getCommentObjectName() {
                return CommentObjectName;
            }

            public void setCommentObjectName(String CommentObjectName) {
                this.CommentObjectName = CommentObjectName;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }
        }

        /**
         * A memo with text, a date and an isRead number; it is a different type from
         * OfflineSign.MemoBean, which carries a user id instead of a date.
         */
        public static class MemoBean {
            private String Date;
            private String Content;
            /**
             * Named isRead in lower case while the other fields here start with a capital letter;
             * any name-based mapping sees that exact spelling.
             */
            private int isRead;

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            /**
             * Takes content first and date second; isRead stays 0.
             */
            public MemoBean(String content, String date) {
                Content = content;
                Date = date;
            }

            public MemoBean() {

            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }
        }

        /**
         * One sign entry with a date string, an int Type and an address; nothing here limits which
         * Type values appear.
         */
        public static class SignBean {

            private String Date;
            private int Type;
            private String Address;

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String Date) {
                this.Date = Date;
            }
        }
    }
}
