/*
 * Integer constants for email states, grouped by the comments above them. Values repeat across
 * groups (SEND and UNREAD are both 0, DEL_RECOVER and DEL_DELETE are both 2), so a value's meaning
 * depends on which field it is compared with.
 */
package com.jaltelor.imc.email;

public class EmailFlag {

    //已收发
    public static final int SEND = 0;
    public static final int RECEIVE = 1;

    //已读未读
    public static final int UNREAD = 0;
    public static final int READ = 1;

    //归档情况
    public static final int READ_STATE_CHANGE = 2;
    public static final int NEW_EMAIL = 1;
    public static final int OTHER = 4;

    //是否已删除
    public static final int DEL_RECOVER = 2;
    public static final int DEL_RECYCLE = 1;

    //是否为垃圾邮件
    public static final int DEL_DELETE = 2;
    public static final int DELETE = 3;

}
