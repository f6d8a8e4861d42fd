/*
 * Models one user's sign records for a single day as nested plain holders. The day record holds a
 * list of SignBean entries, and each SignBean owns its own lists of pictures, memos, additional
 * notes and comments. A day-level CommentWu list, separate from each entry's Comment list, reuses
 * the SignBean.CommentBean type. Two more lists hold the morning and afternoon subsets of the
 * entries; they have their own setters and are never recomputed here when Sign changes. None of
 * these classes is Serializable or Parcelable.
 */
package com.jaltelor.imc.sign.record.model;

import java.util.List;

/**
 * @Description: 个人日签到记录
 */
public class SignDayRecordBean {
    private boolean IsRelease;
    /**
     * Typed with the nested SignBean.CommentBean, so a comment object can move between this
     * day-level list and an entry's Comment list without conversion.
     */
    private List<SignBean.CommentBean> CommentWu;
    /**
     * Time and Week are Strings stored as given; this class does not derive the weekday from Time.
     */
    private String Time;
    private String Week;
    private int User_ID;
    private String UserName;
    private List<SignBean> Sign;
    /**
     * Both filtered lists start as null, so a caller that reads them before the setters run gets
     * null, not an empty list.
     */
    private List<SignBean> mMorningClassifyBeanList; // 过滤的上午记录
    private List<SignBean> mAfterClassifyBeanList; // 过滤的下午记录

    public boolean isRelease() {
        return IsRelease;
    }

    public void setRelease(boolean release) {
        IsRelease = release;
    }

    public List<SignBean.CommentBean> getCommentWu() {
        return CommentWu;
    }

    public void setCommentWu(List<SignBean.CommentBean> commentWu) {
        CommentWu = commentWu;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }

    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public List<SignBean> getSign() {
        return Sign;
    }

    public void setSign(List<SignBean> sign) {
        Sign = sign;
    }

    public List<SignBean> getMorningClassifyBeanList() {
        return mMorningClassifyBeanList;
    }

    public void setMorningClassifyBeanList(List<SignBean> morningClassifyBeanList) {
        mMorningClassifyBeanList = morningClassifyBeanList;
    }
    public List<SignBean> getAfterClassifyBeanList() {
        return mAfterClassifyBeanList;
    }

    public void setAfterClassifyBeanList(List<SignBean> afterClassifyBeanList) {
        mAfterClassifyBeanList = afterClassifyBeanList;
    }

    /**
     * Each list field (Pic, Memo, Additional, Comment) is null until it is set, and looping over
     * one that was never set throws a NullPointerException.
     */
    public static class SignBean {
        private int OutUser_ID;
        private String OutUnit_ID;
        private String OutUnitName;
        private String Address;
        /**
         * BeginDate and EndDate are unparsed Strings, and either one can be null without the
         * other.
         */
        private String BeginDate;
        private String EndDate;
        private List<PicBean> Pic;
        private List<MemoBean> Memo;
        /**
         * The field shares its name with the nested type Additional. Java resolves the name by
         * context: it is the type in declarations such as List<Additional> and the field in
         * expressions, so both compile side by side.
         */
        private List<Additional> Additional;

        public List<Additional> getAdditional() {
            return Additional;
        }

        public void setAdditional(List<Additional> additional) {
            Additional = additional;
        }

        /**
         * Declared after the accessors above; where it sits has no effect here, because no field
         * in this class has an initializer.
         */
        private List<CommentBean> Comment;

        public List<MemoBean> getMemo() {
            return Memo;
        }

        public void setMemo(List<MemoBean> memo) {
            Memo = memo;
        }

        public List<PicBean> getPic() {
            return Pic;
        }

        public void setPic(List<PicBean> pic) {
            Pic = pic;
        }

        public List<CommentBean> getComment() {
            return Comment;
        }

        public void setComment(List<CommentBean> comment) {
            Comment = comment;
        }

        public String getOutUnitName() {
            return OutUnitName;
        }

        public void setOutUnitName(String outUnitName) {
            OutUnitName = outUnitName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getBeginDate() {
            return BeginDate;
        }

        public void setBeginDate(String beginDate) {
            BeginDate = beginDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public String getOutUnit_ID() {
            return OutUnit_ID;
        }

        public void setOutUnit_ID(String outUnit_ID) {
            OutUnit_ID = outUnit_ID;
        }

        public int getOutUser_ID() {
            return OutUser_ID;
        }

        public void setOutUser_ID(int outUser_ID) {
            OutUser_ID = outUser_ID;
        }

        public static class Additional{

            private String Content;
            private String SubmitDate;
            /**
             * IsRead is an int rather than a boolean, so the setter keeps any value it receives,
             * not only 0 or 1.
             */
            private int IsRead;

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

            public int getIsRead() {
                return IsRead;
            }

            public void setIsRead(int isRead) {
                IsRead = isRead;
            }
        }
        public static class MemoBean {
            private String SubmitDate;
            private String OutUnitName;
            private String Content;
            /**
             * Unlike the other fields, isRead starts with a lowercase letter, so the setter must
             * write this.isRead. Without the this, the parameter would shadow the field and the
             * assignment would change nothing.
             */
            private int isRead;

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public String getSubmitDate() {
                return SubmitDate;
            }

            public void setSubmitDate(String submitDate) {
                SubmitDate = submitDate;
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

        }

        public static class CommentBean {
            private int CommentUser_ID;

            private String CommentUserName;
            private int CommentObject_ID;
            private String CommentObjectName;
            private String Content;
            /**
             * Date is kept as a String, and comments carry no ordering key, so a list keeps
             * whatever order the caller supplied.
             */
            private String Date;

            /**
             * A plain boolean with no unset state: every CommentBean reports false here until
             * setLocal(true) is called.
             */
            private boolean isLocal;

            public boolean isLocal() {
                return isLocal;
            }

            public void setLocal(boolean local) {
                isLocal = local;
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

            public String getContent() {
                return Content;
            }

            public void setContent(String content) {
                Content = content;
            }

            public String getDate() {
                return Date;
            }

            public void setDate(String date) {
                Date = date;
            }
        }

        public static class PicBean {
            private String Address;
            private String OutUnitName;
            /**
             * PicUrl and PicUrlMin are separate Strings, each set on its own; the class does not
             * derive one from the other.
             */
            private String PicUrl;
            private String PicUrlMin;

            public String getPicUrlMin() {
                return PicUrlMin;
            }

            public void setPicUrlMin(String picUrlMin) {
                PicUrlMin = picUrlMin;
            }

            public String getOutUnitName() {
                return OutUnitName;
            }

            public void setOutUnitName(String outUnitName) {
                OutUnitName = outUnitName;
            }

            public String getPicUrl() {
                return PicUrl;
            }

            public void setPicUrl(String picUrl) {
                PicUrl = picUrl;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String address) {
                Address = address;
            }
        }
    }
}
