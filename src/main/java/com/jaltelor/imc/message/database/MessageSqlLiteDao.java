/*
 * Keeps the app's local SQLite store of chat messages, per-conversation list entries, discussion
 * groups, notice unread counters and calendar rows, all behind one lazily created instance. Most
 * queries are scoped by MyConfig.USER_ID and MyConfig.UNIT_ID, so both must already hold the
 * current account when the instance is first built and on every later call. At construction an
 * in-memory list of conversation entries is loaded from message_list. handleMessageList and
 * changeOrder keep that list in step with new messages and write each reorder back to the table.
 * Reading history sends read receipts through HttpMethods. Server-pushed deletions go through
 * deleteMessageByLog, which rebuilds the list and asks MainActivity to redraw on the main thread.
 */
package com.jaltelor.imc.message.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.model.NoticeReadBean;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance per process owns the open database handle. Apart from the lock in
 * getInstance, no method synchronizes, so callers on different threads share the same
 * SQLiteDatabase and the same in-memory list.
 */
public class MessageSqlLiteDao {
    /**
     * Helper passed the file name and schema version; the writable handle below is obtained from
     * it once.
     */
    private MessageDbOpenHandler mMessageDbOpenHandler;
    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread cannot
     * see a reference to a half-built instance.
     */
    private volatile static MessageSqlLiteDao mInstance;
    /**
     * Writable handle opened in the constructor and reused by every query and update in the class.
     */
    private SQLiteDatabase db;
    /**
     * In-memory conversation entries. iniMessageList replaces the whole list. handleMessageList
     * and changeOrder change it in place, getMessageBeanList sorts it in place, and release
     * empties it.
     */
    private List<MessageBean> mMessageBeanList;

    /**
     * Optional listener. It stays null until setNotifyMainActivity is called, and
     * notifyMainActivity does nothing while it is null.
     */
    private NotifyMainActivity mNotifyMainActivity;

    /**
     * Hands out the raw handle. Writes made through it bypass mMessageBeanList, which only reloads
     * on iniMessageList.
     */
    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * 打开数据库（dbmessage.db，版本号9）并初始化消息列表
     */
    private MessageSqlLiteDao() {
        // Built on the application context from AppContext, so the helper and the database outlive
        // any single activity.
        mMessageDbOpenHandler = new MessageDbOpenHandler(AppContext.getInstance(),
                "dbmessage.db", null, 9);
        // Opening writable may create or migrate the file, so the first getInstance call does disk
        // work on whatever thread calls it.
        db = mMessageDbOpenHandler.getWritableDatabase();

        // The list is loaded with the MyConfig ids current at this moment. If the account changes
        // later, iniMessageList must be called again to reload it.
        iniMessageList();

    }

    /**
     * 单例模式--双重校验加锁实现
     */
    public static MessageSqlLiteDao getInstance() {
        // The first check runs without the lock, so once the instance exists, later calls never
        // synchronize.
        if (mInstance == null) {
            synchronized (MessageSqlLiteDao.class) {
                // The second check inside the lock makes two threads that both passed the first
                // check build only one instance.
                if (null == mInstance) {
                    mInstance = new MessageSqlLiteDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化消息列表
     */
    public void iniMessageList() {

        //获取消息列表
        mMessageBeanList = queryMessageList();

        //获取系统消息列表
        List<MessageBean> list = new ArrayList<>();

        // Loads up to 500 of the newest rows with other_id 0 (the rows later treated as system
        // notices). getHistoryMessage also sends read receipts for unread received rows among
        // them. If this throws, the method returns with mMessageBeanList already replaced but
        // without the notice repair below.
        try {
            list.addAll(getHistoryMessage(500, 0, 0));
        } catch (Exception e) {
            return;
        }

        //刷新系统消息
        if (list.size() > 0) {
            // Repairs notices stored with other_id2 0. A row whose other_name equals
            // MyConfig.NOTICE_NAME[j] gets MyConfig.NOTICE_REMIND_ID[j] from the same index, so
            // the two arrays must stay aligned. updateMessageOtherId2 rewrites every stored row
            // sharing that name and other_id, not only this one.
            for (int i = 0; i < list.size(); i++) {
                MessageBean messageBean = list.get(i);
                for (int j = 0; j < MyConfig.NOTICE_NAME.length; j++) {
                    String string = MyConfig.NOTICE_NAME[j];
                    if (messageBean.getOtherName().equals(string) && messageBean.getOtherId2() == 0) {
                        messageBean.setOtherId2(MyConfig.NOTICE_REMIND_ID[j]);
                        updateMessageOtherId2(messageBean);
                    }
                }
            }
        }
    }

    /**
     * Sorts the shared list in place with MessageBean's own compareTo, then returns the same
     * object. Callers therefore see, and can alter, the DAO's internal state.
     */
    public List<MessageBean> getMessageBeanList() {
        Collections.sort(mMessageBeanList);
        return mMessageBeanList;
    }

    /**
     * 插入所有消息表
     *
     * @param messageBean
     */
    public int insertIntoMessageAll(MessageBean messageBean) {
        // Binds seventeen columns in the listed order, and the Object array must match the column
        // list position by position. id is not in the list; the next step reads it back.
        db.execSQL("insert into message_all (content, other_id,other_id2, other_name, send_or_receive,is_send, message_id, user_id, user_name, send_date, msg_type, url, is_read, is_del, client_code,client_message_id, unit_id)values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{messageBean.getContent(), messageBean.getOtherId(), messageBean.getOtherId2(), messageBean.getOtherName(), messageBean.getSendOrReceive(), messageBean.getIsSend(), messageBean.getMessageId(), messageBean.getUserId(), messageBean.getUserName(), messageBean.getSendDate(), messageBean.getMsgType(), messageBean.getUrl(), messageBean.getIsRead(), messageBean.getIsDel(), messageBean.getClientCode(), messageBean.getClientMessageId(), messageBean.getUnitId()});

        int id = 0;
        // The new row's id is taken as the largest id in the whole table, with no user or unit
        // filter. This equals the inserted row's id only while ids grow with each insert and no
        // other insert runs on this handle in between.
        Cursor sidCursor = db.rawQuery("select max(id) as sid from message_all  ", null);
        if (sidCursor.moveToFirst()) {
            id = sidCursor.getInt(sidCursor.getColumnIndex("sid"));
        }
        sidCursor.close();
        return id;
    }

    /**
     * 将讨论组信息存入本地
     */
    public void insertIntoGroupVip(MessageBean messageBean) {
        // group_id is stored as the negation of the bean's otherId (otherId -8 is saved as 8),
        // with the current user and unit. A failing insert is only printed, so the caller cannot
        // tell it failed.
        Object[] obj = {-messageBean.getOtherId(), messageBean.getDiscussGroupName(), MyConfig.USER_ID, MyConfig.UNIT_ID};
        try {
            db.execSQL("insert into group_list (group_id, group_name,user_id,unit_id) values(?,?,?,?)", obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same row shape and negation as insertIntoGroupVip, but written to group_list_my, the table
     * that getMyGroup and queryGroupName read.
     */
    public void insertIntoMyGroup(MessageBean messageBean) {
        Object[] obj = {-messageBean.getOtherId(), messageBean.getDiscussGroupName(), MyConfig.USER_ID, MyConfig.UNIT_ID};
        try {
            db.execSQL("insert into group_list_my (group_id, group_name,user_id,unit_id) values(?,?,?,?)", obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //清除讨论组数据
    public void clearGroupData() {
        // Neither delete has a user or unit condition, so group rows of every account on the
        // device are removed.
        db.execSQL("DELETE FROM group_list_my");
        db.execSQL("DELETE FROM group_list");
    }

    /**
     * Removes the current account's rows from message_all and message_list, then empties the
     * in-memory list so deleted conversations stop showing. The list stays empty until
     * iniMessageList runs again.
     */
    public void clearMessage() {
        //删除全部历史消息
        db.delete("message_all", "user_id = ? and unit_id = ?",
                new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});
        //删除消息列表
        db.delete("message_list", "user_id = ? and unit_id = ?",
                new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});
        release();
    }

    //查询本地是我的讨论组
    public boolean getMyGroup(int groupId) {
        // The loop body runs at most once: it closes the cursor and returns true on the first
        // matching row.
        Cursor cursor = db.rawQuery("select * from group_list_my where group_id=? and user_id = ? and unit_id = ?", new String[]{groupId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;

    }

    //查询此我有的讨论组（全局）
    public boolean getInVipGroup(int id) {
        // Same one-row existence test as getMyGroup, against group_list instead of group_list_my.
        Cursor cursor = db.rawQuery("select * from group_list where group_id= ? and user_id = ? and unit_id = ?", new String[]{String.valueOf(id), MyConfig.USER_ID, MyConfig.UNIT_ID});
        while (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 更新讨论组信息
     */
    public void updateGroupName(int id, String groupName) {
        // Writes the new name into group_list_my, the table that getMyGroup and queryGroupName
        // read.
        db.execSQL("update group_list_my set group_name = ? where group_id = ? and user_id= ? and unit_id= ?", new Object[]{groupName, id, MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    /**
     * 更新全局讨论组信息
     */
    public void updateGroupName__my(int id, String groupName) {
        // Writes the new name into group_list, the table that getInVipGroup and
        // queryGroupNameByVip read.
        db.execSQL("update group_list set group_name = ? where group_id = ? and user_id= ? and unit_id= ?", new Object[]{groupName, id, MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    /**
     * 删除group表
     */
    public void delTable() {
        // Clears group_list_my for every account, unlike the user- and unit-scoped deletes
        // elsewhere in the class.
        db.execSQL("delete from group_list_my");
    }

    /**
     * 当收到讨论组信息时候通过id查询本地是否有用户
     */
    public String queryUserName(int id) {
        // Returns the other_name from the first stored message with this other_id, or an empty
        // string when there is none.
        Cursor cursor = db.rawQuery("select * from message_all where other_id =? and user_id=? and unit_id=?", new String[]{id + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("other_name"));
        }
        return "";
    }

    /**
     * 通过ID查询讨论组名称
     */
    public String queryGroupName(int id) {
        // Accepts either sign because the lookup always uses the negative form: 7 and -7 both
        // query group_id "-7".
        id = Math.abs(id);
        String userId = String.valueOf(id);
        Cursor cursor = db.rawQuery("select group_name from group_list_my where group_id= ? and user_id= ? and unit_id= ?", new String[]{"-" + userId, MyConfig.USER_ID, MyConfig.UNIT_ID});
        String s = "";
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("group_name"));
        }
        cursor.close();
        return s;
    }

    /**
     * 查询此我有的讨论组（全局）
     */
    public String queryGroupNameByVip(int otherId) {
        // Compares group_id with the id exactly as passed, with no sign change, unlike
        // queryGroupName. Returns an empty string when no row matches.
        Cursor cursor = db.rawQuery("select group_name from group_list where group_id = ? and user_id = ? and unit_id = ?", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        String s = "";
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("group_name"));
        }
        cursor.close();

        return s;
    }

    /**
     * 轮询条件之一
     */
    public int getMessageMaxId() {
        LogUtils.e("getMessageMaxId********MyConfig.USER_ID="+MyConfig.USER_ID+"*****MyConfig.UNIT_ID="+MyConfig.UNIT_ID);
        // Works in two steps. It first finds the largest local row id among this account's rows
        // whose message_id is not -1, then returns that row's message_id. For example, rows (id
        // 40, message_id 900) and (id 41, message_id -1) give id 40, and the method returns 900.
        Cursor cursor = db.rawQuery("select max(id) as maxId from message_all where user_id = ? and message_id != -1 and unit_id = ?", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});
        int maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getInt(cursor.getColumnIndex("maxId"));
        }
        // This second lookup filters only by unit and relies on the row id from the first step
        // being unique. If no row comes back, the result stays 0.
        Cursor maxCursor = db.rawQuery("select message_id as maxId from message_all where id = ? and unit_id = ?", new String[]{maxId + "", MyConfig.UNIT_ID});

        int messageMaxId = 0;
        if (maxCursor.moveToFirst()) {
            messageMaxId = maxCursor.getInt(maxCursor.getColumnIndex("maxId"));
        }

        cursor.close();
        maxCursor.close();
        return messageMaxId;
    }

    /**
     * 查询历史消息
     */
    public List<MessageBean> getHistoryMessage(int pageSize, int pageIndex, int other_id) {
        List<MessageBean> list = new ArrayList<>();
        // LIMIT offset,count gives newest-first paging. For example, pageSize 20 and pageIndex 2
        // give offset 40, which returns the 41st to 60th newest rows. other_id 0 is the value
        // iniMessageList passes to fetch notices.
        Cursor cursor = db.rawQuery("select * from message_all where user_id = ? and other_id = ? and unit_id = ? order by id desc limit ?,?", new String[]{MyConfig.USER_ID, other_id + "", MyConfig.UNIT_ID, pageIndex * pageSize + "", pageSize + ""});

        while (cursor.moveToNext()) {
            MessageBean bean = new MessageBean();
            bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
            bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
            bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
            bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
            // The bean's clientMessageId is filled from the local row id, not from the
            // client_message_id column. upDateMessageAll and deleteMessage depend on this because
            // they match id against that field.
            bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
            bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
            bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
            bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            bean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
            bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

            bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            // For MessageFlag.MESSAGE_RADIO messages, the part of url after "|" is parsed as an
            // integer into time, so "x|12" gives 12. A url without "|" leaves time unset. A
            // non-numeric second part throws NumberFormatException out of the method.
            if (bean.getMsgType() == MessageFlag.MESSAGE_RADIO && bean.getUrl().contains("|")) {
                String substring = bean.getUrl().split("\\|")[1];
                bean.setTime(Integer.parseInt(substring));
            }
            bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
            bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
            // unitId is taken from MyConfig.UNIT_ID rather than from the row, so UNIT_ID must be a
            // numeric string or parseInt throws.
            bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
            list.add(bean);
        }

        // Reading a page also sends read receipts for its unread received messages, so just
        // viewing history changes state on the server.
        if (list.size() > 0) {
            sendReadRequest(list);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询message_id不小于minId的历史消息
     */
    public List<MessageBean> getSearchHistoryMessage(int minId, int other_id) {
        List<MessageBean> list = new ArrayList<>();
        // No ORDER BY or LIMIT: it returns every message in the conversation whose message_id is
        // at least minId, in whatever order SQLite yields. Read receipts are sent as in
        // getHistoryMessage.
        Cursor cursor = db.rawQuery("select * from message_all where message_id >= ?  and other_id = ? and user_id = ? and unit_id = ? ", new String[]{minId + "", other_id + "", MyConfig.USER_ID, MyConfig.UNIT_ID});

        while (cursor.moveToNext()) {
            MessageBean bean = new MessageBean();
            bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
            bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
            bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
            bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
            bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
            bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
            bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
            bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            bean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
            bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

            bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            if (bean.getMsgType() == MessageFlag.MESSAGE_RADIO && bean.getUrl().contains("|")) {
                String substring = bean.getUrl().split("\\|")[1];
                bean.setTime(Integer.parseInt(substring));
            }
            bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
            bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
            bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
            list.add(bean);
        }

        if (list.size() > 0) {
            sendReadRequest(list);
        }
        cursor.close();
        return list;
    }

    /**
     * 分页查询系统历史消息
     */
    public List<MessageBean> getSystemMessageList(int pageSize, int pageIndex, int other_id, int other_id2) {

        List<MessageBean> list = new ArrayList<>();
        // Uses the same offset paging as getHistoryMessage, with an extra other_id2 filter. Unlike
        // getHistoryMessage, it sends no read receipts.
        Cursor cursor = db.rawQuery("select * from message_all where user_id = ? and other_id = ? and unit_id = ?  and other_id2 = ? order by id desc limit ?,?", new String[]{MyConfig.USER_ID, other_id + "", MyConfig.UNIT_ID, String.valueOf(other_id2), pageIndex * pageSize + "", pageSize + ""});

        while (cursor.moveToNext()) {
            MessageBean bean = new MessageBean();
            bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
            bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
            bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
            bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
            bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
            bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
            bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
            bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            bean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
            bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

            bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            if (bean.getMsgType() == MessageFlag.MESSAGE_RADIO && bean.getUrl().contains("|")) {
                String substring = bean.getUrl().split("\\|")[1];
                bean.setTime(Integer.parseInt(substring));
            }
            bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
            bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
            bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询某提醒编号最新的一条未读系统消息
     */
    public MessageBean getSystemMessageUpToDate(String other_id2) {
        MessageBean messageBean = null;
        // other_id is fixed at 0 and is_read must be below 2. With no ORDER BY, moveToLast takes
        // the final row of the result as the newest; when nothing matches, the method returns
        // null.
        Cursor cursor = db.rawQuery("select * from message_all where user_id = ? and other_id = 0 and unit_id = ?  and other_id2 = ? and is_read <2", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID, other_id2});

        if (cursor.moveToLast()) {
            messageBean = new MessageBean();
            messageBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
            messageBean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
            messageBean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
            messageBean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
            messageBean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
            messageBean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
            messageBean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
            messageBean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            messageBean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            messageBean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            messageBean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
            // A missing send_date is only logged here and the bean keeps null, unlike the list
            // readers, which go through setSendDate.
            if (messageBean.getSendDate() == null) {
                LogUtils.e( "比较器报错----------getMessageId" + messageBean.getMessageId());
            }
            messageBean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

            messageBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            if (messageBean.getMsgType() == MessageFlag.MESSAGE_RADIO && messageBean.getUrl().contains("|")) {
                String substring = messageBean.getUrl().split("\\|")[1];
                messageBean.setTime(Integer.parseInt(substring));
            }
            messageBean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            messageBean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
            messageBean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
            messageBean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
        }
        cursor.close();
        return messageBean;
    }

    /**
     * 更新发送状态并设置消息ID
     *
     * @param messageBean
     */
    public void upDateMessageAll(MessageBean messageBean) {
        // Finds the local row by id = clientMessageId and writes that same value into
        // client_message_id. The bean's clientMessageId must therefore hold the message_all row
        // id, as beans loaded by this class do.
        db.execSQL("update message_all set is_send = ?, message_id = ?, url = ?, send_date = ? , client_message_id= ? where id = ? and user_id= ? and unit_id = ?"
                , new Object[]{messageBean.getIsSend(), messageBean.getMessageId(), messageBean.getUrl(), messageBean.getSendDate(), messageBean.getClientMessageId(), messageBean.getClientMessageId(), MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    /**
     * 更新系统消息列表
     *
     * @param content
     */
    public void upDateSystemMessage(String content) {
        try {
            // Rewrites the content of the other_id 0 entry in message_list. SQL errors are printed
            // and swallowed.
            db.execSQL("update message_list set content = ? where other_id = 0 and user_id= ? and unit_id= ?", new String[]{content, MyConfig.USER_ID, MyConfig.UNIT_ID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //更新系统消息时间
    public void updateSendDateSystemMessage(MessageBean messageBean) {
        String sendDate = messageBean.getSendDate();
        int messageId = messageBean.getMessageId();

        // This update matches the server message_id and is unguarded, so its SQLException reaches
        // the caller. The message_list update below targets the other_id 0 entry and swallows its
        // own errors.
        db.execSQL("update message_all set send_date = ? , content = ? where message_id = ? and user_id = ? and unit_id = ?", new Object[]{sendDate, messageBean.getContent(), messageId, MyConfig.USER_ID, MyConfig.UNIT_ID});
        try {
            db.execSQL("update message_list set send_date = ? , content = ? where other_id = 0 and user_id= ? and unit_id= ?", new String[]{sendDate, messageBean.getContent(), MyConfig.USER_ID, MyConfig.UNIT_ID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询最新的一条系统消息存入消息列表
     *
     * @param otherId2
     * @return
     */
    public String querySystemMessageContent(int otherId2) {
        // This default text is returned when no row matches or the query throws SQLException.
        String s = "暂无消息。";
        try {
            // With no ORDER BY, the last row of the result is taken as the latest notice for this
            // other_id2.
            Cursor cursor = db.rawQuery("select * from message_all where other_id = 0 and other_id2 = ? and user_id = ? and unit_id = ? ", new String[]{otherId2 + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
            if (cursor.moveToLast()) {
                s = cursor.getString(cursor.getColumnIndex("content"));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 插入消息列表
     *
     * @param messageBean
     * @return
     */
    public int insertIntoMessageList(MessageBean messageBean) {
        // Binds nineteen columns in the listed order. Unlike the MyConfig-scoped writes, user_id
        // and unit_id here come from the bean itself.
        db.execSQL("insert into message_list (content, other_id,other_id2, other_name, client_message_id, send_or_receive, is_send, message_id, user_id, user_name, send_date, msg_type, url, is_read, is_del, client_code, number, message_order, unit_id)values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?)"
                , new Object[]{messageBean.getContent(), messageBean.getOtherId(), messageBean.getOtherId2(), messageBean.getOtherName(), messageBean.getClientMessageId(), messageBean.getSendOrReceive(), messageBean.getIsSend(), messageBean.getMessageId(), messageBean.getUserId(), messageBean.getUserName(), messageBean.getSendDate(), messageBean.getMsgType(), messageBean.getUrl(), messageBean.getIsRead(), messageBean.getIsDel(), messageBean.getClientCode(), messageBean.getNumber(), messageBean.getOrder(), messageBean.getUnitId()});
        int id = 0;
        // last_insert_rowid is tracked per connection, so it returns this insert's rowid as long
        // as nothing else inserts on db in between. handleMessageList derives a new entry's order
        // from it.
        Cursor cursor = db.rawQuery("select last_insert_rowid() as id", null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return id;
    }

    /**
     * 更新消息列表
     *
     * @param messageBean
     */
    public void upDateMessageList(MessageBean messageBean) {
        // Matches on other_id, unit and user, so it rewrites the conversation entry rather than a
        // particular row, and every row with that other_id if there are several. The joined text
        // reads "?where", which SQLite splits correctly; keep a placeholder or space there when
        // editing the string.
        db.execSQL("update message_list set content = ?, client_message_id = ?, send_or_receive = ?, is_send = ?, message_id = ?, send_date = ?, msg_type = ?, url = ?, is_read = ?, is_del = ?, number = ?, message_order = ?" +
                        "where other_id = ? and unit_id = ? and user_id = ?",
                new Object[]{messageBean.getContent(), messageBean.getClientMessageId(), messageBean.getSendOrReceive(), messageBean.getIsSend(), messageBean.getMessageId(), messageBean.getSendDate(), messageBean.getMsgType(), messageBean.getUrl(), messageBean.getIsRead(), messageBean.getIsDel(), messageBean.getNumber(), messageBean.getOrder(), messageBean.getOtherId(), messageBean.getUnitId(), MyConfig.USER_ID});
    }

    public void notifyMainActivity() {
        // Only calls out when a listener is registered; with none set, the call does nothing.
        if (mNotifyMainActivity != null) {
            mNotifyMainActivity.notifySelectActivity();
        }
    }

    /**
     * 设置消息列表未读数量
     *
     * @param otherId
     */
    public void setMessageListUnReadNum(int otherId) {
        //提示主页面刷新
        notifyMainActivity();
        // The listener is notified before number is zeroed, so a listener that reads message_list
        // straight away still sees the old count.
        db.execSQL("update message_list set number = ?where other_id = ? and unit_id = ? and user_id = ?", new Object[]{0, otherId, MyConfig.UNIT_ID, MyConfig.USER_ID});
    }

    /**
     * 查询消息列表所有
     */
    public List<MessageBean> queryMessageList() {
        List<MessageBean> list = new ArrayList<>();
        Cursor cursor = null;
        // Before reading, resets number to 0 for list rows with send_or_receive 1 and a positive
        // other_id, with no user or unit filter, so those entries load with a zero count.
        upDateSendNum();

        try {
            // The correlated subquery keeps only the row with the highest id for each other_id, so
            // duplicate entries for one conversation collapse to the newest. Results come back
            // with the newest id first.
            cursor = db.rawQuery("select * from message_list s1 where id in (select max(distinct id) from message_list s2 where s1.other_id=s2.other_id and user_id = ? and unit_id = ? ) order by id desc ", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});

            while (cursor.moveToNext()) {

                MessageBean bean = new MessageBean();
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
                String id = String.valueOf(bean.getOtherId());
                // Skips any entry whose other_id equals the current user's own id.
                if (MyConfig.USER_ID.equals(id)) {
                    continue;
                }
                bean.setNumber(cursor.getInt(cursor.getColumnIndex("number")));

                String name = null;
                // A negative other_id is handled as a discussion group: the name comes from
                // group_list_my and replaces other_name. That lookup returns at least an empty
                // string, so the stored other_name is never used for groups.
                if (bean.getOtherId() < 0) {
                    name = queryGroupName(bean.getOtherId());
                    bean.setDiscussGroupName(name);
                    bean.setOtherName(name);
                }
                bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
                if (name == null) {
                    bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
                }
                bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
                bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
                bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
                bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
                bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                // Goes through setSendDate, so every loaded entry ends up with a non-empty send
                // date even when the list row has none.
                setSendDate(bean, cursor.getString(cursor.getColumnIndex("send_date")));
                bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

                bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
                bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
                bean.setOrder(cursor.getInt(cursor.getColumnIndex("message_order")));
                bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
                list.add(bean);
            }
            cursor.close();
        } catch (NullPointerException n) {
            n.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (RuntimeException r) {
            LogUtils.e("queryMessageList" + r.getMessage());
            return null;
        }
        return list;
    }

    /**
     * 设置sendDate,若错误，则在正确的消息返回前设置一个初始值
     *
     * @param messageBean
     * @param sendDate
     */
    public void setSendDate(MessageBean messageBean, String sendDate) {
        // When the list row has no date, looks up the message_all row with the same message_id and
        // uses its date. If that lookup finds nothing, it returns an empty bean, the date stays
        // null, and the fixed default below applies.
        if (sendDate == null) {
            MessageBean messageBean1 = queryMessageBeanFromMessageAll(messageBean.getMessageId());
            sendDate = messageBean1.getSendDate();
            LogUtils.e("比较器报错----------getMessageId" + messageBean.getMessageId() + "-----------查询message_all后send_date=" + sendDate);
        }
        // Null and empty dates both get the hard-coded default string, so every bean leaving this
        // method has a non-empty sendDate.
        if (sendDate == null || sendDate.equals("")) {
            messageBean.setSendDate("2019-08-27 00:00");
        } else {
            messageBean.setSendDate(sendDate);
        }
    }

    /**
     * 根据otherId查询消息列表中的数据
     */
    public MessageBean getMessageBeanFromMessageList(int otherId) {

        try {
            // Unlike the other readers, clientMessageId here comes from the client_message_id
            // column. With no match it returns an empty bean; null means an exception occurred.
            Cursor cursor = db.rawQuery("select * from message_list  where  other_id= ? and user_id = ? and unit_id = ? ", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
            MessageBean bean = new MessageBean();
            if (cursor.moveToNext()) {
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
                bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
                bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
                bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("client_message_id")));
                bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
                bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
                bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
                bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                setSendDate(bean, cursor.getString(cursor.getColumnIndex("send_date")));
                bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

                bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                // Applies the same "|" split to MESSAGE_RADIO urls as getHistoryMessage, with the
                // same NumberFormatException if the second part is not numeric.
                if (bean.getMsgType() == MessageFlag.MESSAGE_RADIO && bean.getUrl().contains("|")) {
                    String substring = bean.getUrl().split("\\|")[1];
                    bean.setTime(Integer.parseInt(substring));
                }
                bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
                bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
                bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
            }
            cursor.close();
            return bean;
        } catch (NullPointerException n) {
            n.printStackTrace();
            return null;
        } catch (RuntimeException r) {
            LogUtils.e("queryMessageList" + r.getMessage());
            return null;
        }
    }

    /**
     * 设置系统消息列表内容
     *
     * @param other_id2
     * @param message_List_System
     */
    public void systemMessage(String other_id2, MessageBean message_List_System) {
        // Copies the last notice content for this other_id2 into both the given bean and the
        // other_id 0 list row. This happens only when the content is non-empty and the bean is not
        // null.
        Cursor cursor = db.rawQuery("select * from message_all where other_id = 0 and other_id2= ? and user_id= ? and unit_id= ? ", new String[]{other_id2, MyConfig.USER_ID, MyConfig.UNIT_ID});
        String content = null;
        if (cursor.moveToLast()) {
            content = cursor.getString(cursor.getColumnIndex("content"));
            if (content != null && !content.equals("") && message_List_System != null) {
                message_List_System.setContent(content);
                upDateSystemMessage(content);
            }
        }
        cursor.close();
    }

    /**
     * 查询消息
     */
    public String queryMessageAll(int messageId) {
        // Returns the content of the first stored row with this server message_id, or an empty
        // string when there is none.
        Cursor cursor = db.rawQuery("select * from message_all where message_id = ? and user_id= ? and unit_id= ? ", new String[]{messageId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        String content = "";
        if (cursor.moveToFirst()) {
            content = cursor.getString(cursor.getColumnIndex("content"));
        }
        cursor.close();
        return content;
    }

    /**
     * 查询未读提醒
     */
    public List<MessageBean> queryNoticeByDate() {
        MessageBean bean = null;
        //查询有未读数的提醒编号
        Cursor cursor = db.rawQuery("select *  from num_update where num > 0 and iscount = 1 and user_id = ? and unit_id = ? ", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});

        List<MessageBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getSystemMessageUpToDate returns null when a reminder has no notice with is_read
            // below 2, so such reminders add nothing to the list.
            bean = getSystemMessageUpToDate(cursor.getString(cursor.getColumnIndex("remind_id")));
            if (bean != null) {
                list.add(bean);
            }
        }

        cursor.close();
        return list;
    }

    /**
     * 查询消息表-根据other_id2（新消息提醒）
     */
    public String systemMessageByLog(String other_id2) {
        String content = "";
        // Returns the last row's content, or null when there is no row or the content is empty.
        // The empty string this starts with is never returned.
        Cursor cursor = db.rawQuery("select * from message_all where other_id = 0 and other_id2= ? and user_id= ? and unit_id= ? ", new String[]{other_id2, MyConfig.USER_ID, MyConfig.UNIT_ID});

        if (cursor.moveToLast()) {
            content = cursor.getString(cursor.getColumnIndex("content"));
            if (content != null && !content.equals("")) {
                return content;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * 查询最新一条系统消息在游标中
     */
    public MessageBean systemMessageBean(String other_id2) {
        // Never returns null: when no notice exists, the caller gets a fresh empty bean and must
        // check its fields.
        Cursor cursor = db.rawQuery("select * from message_all where other_id = 0 and other_id2= ?  and user_id= ? and unit_id= ? ", new String[]{other_id2, MyConfig.USER_ID, MyConfig.UNIT_ID});

        MessageBean message_List_System = new MessageBean();
        if (cursor.moveToLast()) {
            message_List_System.setContent(cursor.getString(cursor.getColumnIndex("content")));
            // other_id2 must be a numeric string, or parseInt throws before the bean is complete.
            message_List_System.setOtherId2(Integer.parseInt(other_id2));
            message_List_System.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
            message_List_System.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
            message_List_System.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
            message_List_System.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
            message_List_System.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            message_List_System.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            message_List_System.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            message_List_System.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
            message_List_System.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

            message_List_System.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            message_List_System.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            message_List_System.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
            message_List_System.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
            message_List_System.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
            // number comes from queryNoticeNum. It is -1 when the reminder does not count toward
            // the total and 0 when the reminder has no row.
            message_List_System.setNumber(queryNoticeNum(Integer.parseInt(other_id2)));
            cursor.close();
            return message_List_System;

        }

        cursor.close();
        return message_List_System;
    }

    //查询最新一条未读系统消息
    public MessageBean systemUnreadMessageBean(String other_id2) {
        // Same as systemMessageBean, but only rows with is_read below 2 qualify. An empty bean
        // comes back when none do.
        Cursor cursor = db.rawQuery("select * from message_all where other_id = 0 and other_id2= ?  and user_id= ? and unit_id= ? and is_read < 2", new String[]{other_id2, MyConfig.USER_ID, MyConfig.UNIT_ID});

        MessageBean message_List_System = new MessageBean();
        if (cursor.moveToLast()) {
            message_List_System.setContent(cursor.getString(cursor.getColumnIndex("content")));
            message_List_System.setOtherId2(Integer.parseInt(other_id2));
            message_List_System.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
            message_List_System.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
            message_List_System.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
            message_List_System.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
            message_List_System.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            message_List_System.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            message_List_System.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            message_List_System.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
            message_List_System.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

            message_List_System.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            message_List_System.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            message_List_System.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
            message_List_System.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
            message_List_System.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
            message_List_System.setNumber(queryNoticeNum(Integer.parseInt(other_id2)));
            cursor.close();
            return message_List_System;
        }

        cursor.close();
        return message_List_System;
    }

    /**
     * 查询新消息提醒时间（根据other_id2）
     */
    public String queryMessageSendDate(String other_id2) {
        // Returns the send_date of the last notice row for this other_id2, or an empty string when
        // there is none.
        Cursor cursor = db.rawQuery("select * from message_all where other_id = 0 and other_id2= ? and user_id= ? and unit_id= ? ", new String[]{other_id2, MyConfig.USER_ID, MyConfig.UNIT_ID});
        String sendDate = "";
        if (cursor.moveToLast()) {
            sendDate = cursor.getString(cursor.getColumnIndex("send_date"));
        }
        cursor.close();
        return sendDate;
    }

    /**
     * 删除一条消息
     *
     * @param messageBean
     * @return
     */
    public int deleteMessage(MessageBean messageBean) {

        // Deletes by local row id, which beans loaded here carry in clientMessageId, and returns
        // the number of rows removed.
        return db.delete("message_all", "id = ?  and user_id = ? and unit_id = ?", new String[]{messageBean.getClientMessageId(), MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    /**
     * 轮询查新消息时对消息入库以及存入消息列表的后续处理
     *
     * @param messageAllBean
     */
    public void handleMessageList(MessageBean messageAllBean) {
        MessageBean messageBeanOld;
        int number;
        // Scans the in-memory list for an entry with the same otherId. At most one entry is
        // replaced, because the method returns on the first match.
        for (int i = 0; i < mMessageBeanList.size(); i++) {
            messageBeanOld = mMessageBeanList.get(i);
            int otherId = messageBeanOld.getOtherId();
            number = messageBeanOld.getNumber();
            if (otherId == messageAllBean.getOtherId()) {
                // A null date is filled via setSendDate, which tries message_all and then the
                // fixed default.
                if (messageAllBean.getSendDate() == null) {
                    setSendDate(messageAllBean, null);
                }
                // A message this account sent leaves the unread count as it was.
                if (messageAllBean.getSendOrReceive() == MessageFlag.SEND) {
                    messageAllBean.setNumber(number);
                } else {
                    // A received message whose is_read equals MessageFlag.UNREAD or 1 raises the
                    // count by one, capped at 99: 5 becomes 6 and 99 stays 99. Any other is_read
                    // value keeps the old count.
                    boolean b = messageAllBean.getIsRead() == MessageFlag.UNREAD;
                    boolean c = messageAllBean.getIsRead() == 1;

                    if (b | c) {
                        if (number == 99) {
                            messageAllBean.setNumber(number);
                        } else {
                            messageAllBean.setNumber(number + 1);
                        }
                    } else {
                        messageAllBean.setNumber(number);
                    }
                }

                // The new bean inherits the old entry's order and takes its slot. changeOrder then
                // lifts it to order 0 and shifts every entry that was above it down by one.
                int order = messageBeanOld.getOrder();
                messageAllBean.setOrder(order);
                mMessageBeanList.set(i, messageAllBean);
                changeOrder(messageAllBean);
                return;
            }
        }

        // For a new conversation, the count starts at 1 when the message was received with is_read
        // below MessageFlag.IS_READ, and at 0 otherwise.
        if (messageAllBean.getSendOrReceive() == MessageFlag.RECEIVE && messageAllBean.getIsRead() < MessageFlag.IS_READ) {
            number = 1;
            messageAllBean.setNumber(number);
        } else {
            number = 0;
            messageAllBean.setNumber(number);
        }

        // The row is inserted before its order is set. For example, rowid 7 gives order 6;
        // changeOrder then moves entries at orders 0–5 to 1–6 and stores the new entry with order
        // 0. Rowid 1 gives order 0, so nothing shifts.
        int insertId = insertIntoMessageList(messageAllBean);
        mMessageBeanList.add(messageAllBean);
        messageAllBean.setOrder(insertId - 1);
        changeOrder(messageAllBean);
    }

    /**
     * 判断列表时间是否不早于新消息时间
     *
     * @param newSendDate
     * @param listDate
     * @return
     */
    public static boolean compareDate(String newSendDate, String listDate) {
        // Parses both strings with the no-seconds format from MyDateFormat. Returns true only when
        // the list date is the same as or later than the new date. Unparseable text is printed and
        // yields false.
        LogUtils.e( "MessageFragment处理message--------------newSendDate=" + newSendDate + "          listDate=" + listDate);
        SimpleDateFormat simpleDateFormat = MyDateFormat.getDateTimeFormatNoSecond();

        try {
            Date dateList = simpleDateFormat.parse(listDate);
            Date dateNew = simpleDateFormat.parse(newSendDate);
            if (dateList.getTime() >= dateNew.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新消息列表messageList的排序
     *
     * @param messageBean
     */
    public void changeOrder(MessageBean messageBean) {
        // Moves the bean to the top (order 0). Every entry that ranked above its old position
        // moves down one place and is written back at once.
        int order = messageBean.getOrder();
        // Order 0 is already the top, so only the bean itself is rewritten.
        if (order != 0) {
            for (int i = 0; i < mMessageBeanList.size(); i++) {
                // Example: with orders 0, 1, 2, 3 and the bean at 2, the entries at 0 and 1 become
                // 1 and 2. The bean becomes 0 and the entry at 3 stays where it is. The bean is
                // not shifted because its own order is not below itself.
                if (mMessageBeanList.get(i).getOrder() < order) {
                    int order1 = mMessageBeanList.get(i).getOrder() + 1;
                    mMessageBeanList.get(i).setOrder(order1);
                    upDateMessageList(mMessageBeanList.get(i));
                }
            }
            messageBean.setOrder(0);
        }
        upDateMessageList(messageBean);
    }

    /**
     * 轮询查询本地是否已存在有此message
     *
     * @param messageBean
     */
    public boolean checkMessageIdIsExist(MessageBean messageBean) {
        // Counts this account's rows with the same server message_id. Any count above zero means
        // the polled message is already stored.
        Cursor cursor = db.rawQuery("select COUNT(*) as message_count from message_all where message_id = ? and user_id = ?  " +
                "and unit_id = ?", new String[]{messageBean.getMessageId() + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(cursor.getColumnIndex("message_count"));
            if (count > 0) {
                LogUtils.e("轮询请求----message入库-------------------本地已有" + count + "条message_id=" + messageBean.getMessageId() + "的message");
                return true;
            }
        }
        cursor.close();
        return false;
    }

    //轮询查询本地是否已存在有此message
    public boolean checkClientMessageIdIsExist(MessageBean messageBean) {

        // Only messages carrying this client's code and sent by this account are checked. They are
        // matched by local row id, and the user filter uses the bean's userId rather than
        // MyConfig.USER_ID. All others return false.
        if (messageBean.getClientCode().equals(MyConfig.CLIENT_CODE) && messageBean.getSendOrReceive() == MessageFlag.SEND) {
            Cursor cursor = db.rawQuery("select COUNT(*) as message_count from message_all where id = ? and client_code = ? and user_id = ?  and unit_id = ?", new
                    String[]{messageBean.getClientMessageId(), messageBean.getClientCode(), messageBean.getUserId() + "", MyConfig.UNIT_ID});
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(cursor.getColumnIndex("message_count"));
                if (count != 0) {
                    LogUtils.e("轮询请求----message入库-------------本地已有id="+messageBean.getClientMessageId()+"messageBean.getClientCode()的Message");
                    return true;
                }
            }
            cursor.close();
            return false;
        }
        return false;
    }

    /**
     * 处理推送消息已读状态
     *
     * @param messageLogBean
     */
    public void upDateByMessageLog(MessageLogBean messageLogBean) {
        // Sets is_read to the log's toStat for that server message_id in the unit, with no user
        // filter, so every account's copy in the unit changes.
        db.execSQL("update message_all set is_read = ? where message_id = ? and unit_id = ?",
                new Object[]{messageLogBean.getToStat(),
                        messageLogBean.getMessageId(),
                        MyConfig.UNIT_ID});
    }

    /**
     * 获取全部提醒总数
     *
     * @return
     */
    public int getAllNoticeCount() {
        // Sums num over counted reminders, skipping remind_id "9401". When no rows match, the sum
        // is NULL, the value does not parse, and the catch returns 0.
        Cursor cursor = db.rawQuery("select sum(num) from num_update where user_id=? and IsCount=1 and unit_id=? and remind_id!=? ", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID, "9401"});
        int noticeCount = 0;
        if (cursor.moveToFirst()) {
            try {
                noticeCount = Integer.parseInt(cursor.getString(0));
            } catch (NumberFormatException e) {
                return noticeCount;
            }
        }
        cursor.close();
        return noticeCount;
    }

    /**
     * 获取某系统消息未读数
     *
     * @param remind_id_client
     * @return
     */
    public int getNoticeUnreadCount(int remind_id_client) {
        // Returns this reminder's num, or 0 when there is no row or the value does not parse.
        Cursor cursor = db.rawQuery("select num from num_update where user_id=? and unit_id=? and remind_id=? ", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID, remind_id_client + ""});
        int noticeCount = 0;
        if (cursor.moveToFirst()) {
            try {
                noticeCount = Integer.parseInt(cursor.getString(0));
            } catch (NumberFormatException e) {
                LogUtils.e("-----------------------查询某一系统消息未读数" + e.getMessage());
            }
        }
        cursor.close();
        return noticeCount;
    }

    /**
     * 获取通知名
     *
     * @param remind_id_client
     * @return
     */
    public String getNoticeName(int remind_id_client) {
        // Returns remind_name, or an empty string when the reminder has no row.
        Cursor cursor = db.rawQuery("select remind_name from num_update where user_id=? and unit_id=? and remind_id=? ", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID, remind_id_client + ""});
        String noticeName = "";
        if (cursor.moveToFirst()) {
            try {
                noticeName = cursor.getString(cursor.getColumnIndex("remind_name"));
                cursor.close();
                return noticeName;
            } catch (NumberFormatException e) {
                LogUtils.e("-----------------------查询某一系统消息名" + e.getMessage());
            }
        }
        cursor.close();
        return noticeName;
    }

    /**
     * 提醒是否计入总未读量
     *
     * @param remind_id_client
     * @return
     */
    public int getIsCount(int remind_id_client) {
        // Returns iscount as an int, or 0 when the reminder has no row or the value does not
        // parse.
        Cursor cursor = db.rawQuery("select iscount from num_update where user_id=? and unit_id=? and remind_id=? ", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID, remind_id_client + ""});
        int isCount = 0;
        if (cursor.moveToFirst()) {
            try {
                isCount = Integer.parseInt(cursor.getString(0));
            } catch (NumberFormatException e) {

            }
        }
        cursor.close();
        return isCount;
    }

    //查询提醒编号的未读数
    public int queryNoticeNum(int other_id2) {
        // There are three outcomes: 0 when no row exists, -1 when iscount is 0, otherwise num. For
        // example, num 4 with iscount 1 gives 4, and num 4 with iscount 0 gives -1.
        Cursor cursor = db.rawQuery("select * from num_update where remind_id = ? and user_id=? and unit_id=?", new String[]{"" + other_id2, MyConfig.USER_ID, MyConfig.UNIT_ID});
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("num"));
            //查询是否计入总未读数
            int isCount = cursor.getInt(cursor.getColumnIndex("iscount"));
            if (isCount == 0) {
                result = -1;
            }
        }

        cursor.close();
        return result;

    }

    //查询未读数最多的提醒编号
    public String queryNoticeMaxNum() {
        // First finds the highest num among counted reminders, then returns the remind_id of the
        // first counted row with that num. Returns "0" when nothing is counted or the second query
        // fails.
        Cursor cursor = db.rawQuery("select max(num) AS 'r' from num_update where iscount = 1 and user_id = ? and unit_id = ?", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});
        String remindId = "0";
        if (cursor.moveToFirst()) {
            String num = cursor.getString(cursor.getColumnIndex("r"));
            if (num != null) {
                Cursor remindCursor = null;
                try {
                    remindCursor = db.rawQuery("select * from num_update where iscount = 1 and num = ? and user_id = ? and unit_id = ?", new String[]{num, MyConfig.USER_ID, MyConfig.UNIT_ID});
                    if (remindCursor.moveToFirst()) {
                        remindId = remindCursor.getString(remindCursor.getColumnIndex("remind_id"));
                    }
                    remindCursor.close();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    if (remindCursor != null) {
                        remindCursor.close();
                    }
                    cursor.close();
                    return remindId;
                }
            }
        }
        cursor.close();
        return remindId;
    }

    //查询列表中的newReminId
    public String queryNewRemindId() {
        String remindId = "0";
        // With no ORDER BY, takes the last counted reminder of the result. Returns "0" when none
        // exists.
        Cursor cursor = db.rawQuery("select * from num_update where iscount = 1 and user_id = ? and unit_id = ?", new String[]{MyConfig.USER_ID, MyConfig.UNIT_ID});
        if (cursor.moveToLast()) {
            remindId = cursor.getString(cursor.getColumnIndex("remind_id"));
        }
        cursor.close();
        return remindId;
    }

    /**
     * 查询提醒编号是否在系统消息表中存在
     *
     * @return
     */
    public boolean queryNoticeCount(NoticeReadBean noticeReadBean) {

        // True when at least one num_update row for this remind_id exists under the current
        // account.
        Cursor cursor = db.rawQuery("select COUNT(*) as notice_count from num_update where  remind_id = ? and user_id=? and unit_id=?",
                new String[]{noticeReadBean.getRemind_ID(), MyConfig.USER_ID, MyConfig.UNIT_ID});
        boolean flag = false;
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(cursor.getColumnIndex("notice_count"));
            if (count != 0) {
                flag = true;
            }
            cursor.close();
            return flag;
        }
        cursor.close();
        return false;
    }

    /**
     * 存储提醒编号
     */
    public void insertNoticeNum(NoticeReadBean noticeReadBean) {
        // Inserts unconditionally. queryNoticeCount is the existing check for a remind_id already
        // stored under this account.
        db.execSQL("insert into num_update (remind_id,remind_name, num,numkey,iscount,user_id,unit_id) values(?,?,?,?,?,?,?)",
                new Object[]{noticeReadBean.getRemind_ID(), noticeReadBean.getRemindName(),
                        noticeReadBean.getNum(), noticeReadBean.getNumKey(), noticeReadBean.getIsCount(),
                        MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    /**
     * 更新消息编号未读量
     *
     * @param noticeReadBean
     */
    public void upDateNoticeNum(NoticeReadBean noticeReadBean) {
        // Overwrites both num and iscount for the reminder, so the bean must carry current values
        // for both.
        db.execSQL("update num_update set num = ? , iscount = ?  where remind_id = ? and user_id=? and unit_id=? ",
                new Object[]{noticeReadBean.getNum(), noticeReadBean.getIsCount(),
                        noticeReadBean.getRemind_ID(), MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    //将全部计入总数的提醒未读数清零
    public void upDateAllNoticeNum() {
        // No user or unit condition: counted reminders of every account are reset to 0.
        db.execSQL("update  num_update set num = 0 where iscount=1");
    }

    /**
     * @param id 退出讨论组之后从消息列表中删除此讨论组的信息
     */
    public void quitDiscussDeleteMessage(int id) {
        // Removes only the group_list_my row. message_all and message_list rows for the group stay
        // until deleted separately, as deleteMessageByLog does.
        int countList = db.delete("group_list_my", "group_id = ? and user_id = ? and unit_id = ?", new String[]{id + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        LogUtils.e("退出讨论组之后从消息列表中删除此讨论组信息group_list_my=" + countList);
    }

    //轮询中将新产生的message发送已读请求
    public void sendReadRequest(List<MessageBean> list) {

        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MessageBean message = list.get(i);

            String url = message.getUrl();
            try {
                // A url containing "ID" is skipped. A null url makes indexOf throw, and the catch
                // skips that message as well.
                int indexID = url.indexOf("ID");
                //url中包含ID的消息不发送已读请求
                if (indexID == -1) {
                    if (message.getSendOrReceive() == MessageFlag.RECEIVE && message.getIsRead() != MessageFlag.IS_READ) {
                        // Only received messages not yet marked MessageFlag.IS_READ are collected,
                        // joined with commas: message ids 101 and 102 give "101,102".
                        sb.append(sb.length() == 0 ? message.getMessageId() + "" : "," + message.getMessageId());
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }
        // No request is made when no message qualified.
        if (!sb.toString().equals("")) {
            sendReadRequestCurrent(sb);
        }
    }

    public void sendReadRequestCurrent(StringBuilder sb) {
        // The response is ignored, so the receipt's outcome never changes local is_read values.
        MySubscriber logMySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String s) {
            }
        };
        HttpMethods httpMethods = HttpMethods.getInstance();
        // Sends the user, the session, the comma-joined ids, the literal 2 and the unit through
        // the message service.
        httpMethods.doSubscribe(httpMethods.getMessageService().sendReadMsgRequest(MyConfig.USER_ID,
                MyConfig.SESSION_ID, sb.toString(), 2, MyConfig.UNIT_ID), logMySubscriber);
    }

    /**
     * 更新消息列表的未读消息数
     */
    public void updateMessageRead(int id, int num) {
        // Sets the stored unread count of the conversation entry to num. Unlike handleMessageList,
        // it does not touch mMessageBeanList.
        db.execSQL("update message_list set number = ?where other_id = ? and unit_id = ? and user_id = ?", new Object[]{num, id, MyConfig.UNIT_ID, MyConfig.USER_ID});
    }


    /**
     * 传入提醒编号和下一级级联提醒
     */
    public void updateMessageOtherId2(MessageBean messageBean) {
        // Matches by name and other_id, so every stored row sharing the notice name gets the new
        // other_id2 in one statement.
        db.execSQL("update message_all set other_id2 = ? where other_name = ? and other_id = ? and unit_id = ? and user_id = ?",
                new Object[]{messageBean.getOtherId2(), messageBean.getOtherName(), messageBean.getOtherId(), MyConfig.UNIT_ID, MyConfig.USER_ID});
    }

    /**
     * 搜索消息姓名||群名
     *
     * @param otherName
     * @return
     */
    public List<MessageBean> selectOtherName(String otherName) {

        List<MessageBean> list = new ArrayList<>();
        MessageBean messageBean;
        // UNIT_ID and USER_ID are spliced into the SQL text unquoted, so they must be numeric
        // strings. Only the search term is bound, wrapped as "%term%" for a substring match.
        String sql = "SELECT  * FROM message_list where other_name like ? and unit_id = " + MyConfig.UNIT_ID + " and user_id = " + MyConfig.USER_ID + "";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + otherName + "%"});
        while (cursor.moveToNext()) {
            messageBean = new MessageBean();
            int id = cursor.getInt(cursor.getColumnIndex("other_id"));
            // Skips a non-positive other_id, leaving out notice rows (0) and group rows
            // (negative), so only person conversations are returned.
            if (id <= 0) {
                continue;
            }
            messageBean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
            messageBean.setOtherName((cursor.getString(cursor.getColumnIndex("other_name"))));
            list.add(messageBean);
        }

        cursor.close();
        return list;

    }

    /**
     * 搜索群名
     *
     * @param otherName
     * @return
     */
    public List<Map<String, String>> selectGroupName(String otherName) {

        try {
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, String> map;
            // Returns one map per matching group_list_my row, with string values under the keys
            // "group_name" and "group_id". Any exception gives null instead.
            String sql = "SELECT  * FROM group_list_my where group_name like ? and unit_id = " + MyConfig.UNIT_ID + " and user_id = " + MyConfig.USER_ID + "";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + otherName + "%"});
            while (cursor.moveToNext()) {
                map = new HashMap<>();
                map.put("group_name", cursor.getString(cursor.getColumnIndex("group_name")));
                map.put("group_id", cursor.getString(cursor.getColumnIndex("group_id")));
                list.add(map);
            }

            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 搜索消息内容
     *
     * @param content
     * @return
     */
    public List<MessageBean> selectContent(String content) {

        List<MessageBean> list = new ArrayList<>();
        MessageBean bean;
        Cursor cursor;

        // GROUP BY other_id, user_id returns one row per conversation that has a match. Which of
        // the matching rows supplies the other columns is not fixed by the query.
        String sql = "SELECT  *  FROM message_all where content like ? and unit_id = " + MyConfig.UNIT_ID + " and user_id = " + MyConfig.USER_ID + "  GROUP BY other_id , user_id";
        try {
            cursor = db.rawQuery(sql, new String[]{"%" + content + "%"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                bean = new MessageBean();
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
                // Group names are looked up in group_list_my when the group is there, otherwise in
                // group_list.
                if (bean.getOtherId() < 0) {
                    if (getMyGroup(bean.getOtherId())) {
                        bean.setOtherName(queryGroupName(bean.getOtherId()));
                    } else {
                        bean.setOtherName(queryGroupNameByVip(bean.getOtherId()));
                    }
                }
                bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
                // Both group lookups return at least an empty string, so for negative ids this
                // fallback never overrides the looked-up name.
                if (bean.getOtherName() == null) {
                    bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
                }
                bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
                bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
                bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
                bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
                bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                bean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
                bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

                bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
                bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
                bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
                list.add(bean);
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
            cursor.close();
            return null;
        }

        cursor.close();
        return list;
    }

    /**
     * 搜索消息内容(根据otherId)
     *
     * @param content
     * @return
     */
    public List<MessageBean> selectContent(int ID, String content) {

        List<MessageBean> list = new ArrayList<>();
        MessageBean bean;
        Cursor cursor;

        // ID is spliced into the SQL. There is no grouping, so every matching message in that one
        // conversation is returned.
        String sql = "SELECT  *  FROM message_all where content like ? and unit_id = " + MyConfig.UNIT_ID + " and user_id = " + MyConfig.USER_ID + " and other_id = " + ID;
        try {
            cursor = db.rawQuery(sql, new String[]{"%" + content + "%"});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                bean = new MessageBean();
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bean.setOtherId(cursor.getInt(cursor.getColumnIndex("other_id")));
                bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
                bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
                bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
                bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
                bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
                bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
                bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                bean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
                bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

                bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
                bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
                bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));
                list.add(bean);
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
            cursor.close();
            return null;
        }

        cursor.close();
        return list;
    }

    /**
     * 查询该条消息在消息表中的个数
     *
     * @param messageBean
     * @return
     */
    public int selectCountByCount(MessageBean messageBean, String content) {

        Cursor cursor = null;
        // Counts matching messages in the bean's conversation. Ids are spliced into the SQL, and
        // only the search term is bound.
        String sql = "SELECT  count(*) as count FROM message_all where content like ? and unit_id = " + MyConfig.UNIT_ID + " and other_id = " + messageBean.getOtherId() + " and user_id = " + MyConfig.USER_ID;

        try {

            cursor = db.rawQuery(sql, new String[]{"%" + content + "%"});

            // Returns 0 both when the count cannot be read and when the query throws, so the
            // caller cannot tell those cases apart.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return 0;
    }

    //更新"我"发送的消息未读数
    public void upDateSendNum() {
        try {
            // No user or unit condition: entries of every account with send_or_receive 1 and a
            // positive other_id are reset.
            db.execSQL("update message_list set number = 0 where send_or_receive = 1 and other_id>0");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertIntoCalendar(ScheduleBean scheduleBean) {
    }

    //判断日历是否已存在
    private boolean calendarHasExist(ScheduleBean scheduleBean) {
        Cursor cursor = null;
        try {
            // Looks for a calendar row with the same title and date under the current account.
            cursor = db.rawQuery("select COUNT(*) as count from calendar_loc where title = ? and date = ? and user_id = ? and unit_id = ?",
                    new String[]{scheduleBean.getWork(), scheduleBean.getDate(), MyConfig.USER_ID, MyConfig.UNIT_ID});
        } catch (SQLException e) {

            e.printStackTrace();
            //旧表没有date列时改用start_time查询
            if (e.toString().contains("date (code 1)")) {
                cursor = db.rawQuery("select COUNT(*) as count from calendar_loc where title = ? and start_time = ? and user_id = ? and unit_id = ?",
                        new String[]{scheduleBean.getWork(), scheduleBean.getDate(), MyConfig.USER_ID, MyConfig.UNIT_ID});

            } else {
                cursor.close();
                return false;
            }
        }
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();
            return count != 0;
        }
        cursor.close();
        return false;
    }

    public void deleteCalendar(ScheduleBean scheduleBean) {
        try {
            // Deletes by title and date, retrying with start_time under the same error-text test
            // as calendarHasExist.
            db.delete("calendar_loc", "title = ? and date = ? and user_id = ? and unit_id = ?",
                    new String[]{scheduleBean.getWork(), scheduleBean.getDate(), MyConfig.USER_ID, MyConfig.UNIT_ID});

        } catch (SQLException e) {
            e.printStackTrace();
            //旧表没有date列时改用start_time删除
            if (e.toString().contains("date (code 1)")) {
                db.delete("calendar_loc", "title = ? and start_time = ? and user_id = ? and unit_id = ?",
                        new String[]{scheduleBean.getWork(), scheduleBean.getDate(), MyConfig.USER_ID, MyConfig.UNIT_ID});
            }
        }
    }

    /**
     * 查询一个人消息列表的未读数
     *
     * @param otherId
     * @return
     */
    public int queryMessageListNum(int otherId) {
        // Returns the stored unread count of the first entry for this conversation, or 0 when
        // there is none.
        Cursor cursor = db.rawQuery("select number from message_list where other_id = ? and user_id=? and unit_id=?", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        int num = 0;
        if (cursor.moveToFirst()) {
            num = cursor.getInt(cursor.getColumnIndex("number"));
        }

        cursor.close();
        return num;

    }

    public MessageBean queryMessageBeanFromMessageAll(int messageId) {

        try {
            int otherId = 0;
            // Reads the first row with this server message_id. No match gives an empty bean, and a
            // runtime failure gives null.
            Cursor cursor = db.rawQuery("select * from message_all  where  message_id= ? and user_id = ? and unit_id = ? ", new String[]{messageId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});

            MessageBean bean = new MessageBean();
            if (cursor.moveToNext()) {
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                otherId = cursor.getInt(cursor.getColumnIndex("other_id"));
                bean.setOtherId(otherId);

                bean.setOtherId2(cursor.getInt(cursor.getColumnIndex("other_id2")));
                bean.setOtherName(cursor.getString(cursor.getColumnIndex("other_name")));
                bean.setClientMessageId(cursor.getString(cursor.getColumnIndex("id")));
                bean.setSendOrReceive(cursor.getInt(cursor.getColumnIndex("send_or_receive")));
                bean.setIsSend(cursor.getInt(cursor.getColumnIndex("is_send")));
                // messageId is set from the argument, so even a fully loaded bean carries exactly
                // the id it was asked for.
                bean.setMessageId(messageId);
                bean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                bean.setSendDate(cursor.getString(cursor.getColumnIndex("send_date")));
                bean.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));

                bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                if (bean.getMsgType() == MessageFlag.MESSAGE_RADIO && bean.getUrl().contains("|")) {
                    String substring = bean.getUrl().split("\\|")[1];
                    bean.setTime(Integer.parseInt(substring));
                }
                bean.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                bean.setIsDel(cursor.getInt(cursor.getColumnIndex("is_del")));
                bean.setClientCode(cursor.getString(cursor.getColumnIndex("client_code")));
                bean.setUnitId(Integer.parseInt(MyConfig.UNIT_ID));

            }
            cursor.close();
            return bean;
        } catch (NullPointerException n) {
            n.printStackTrace();
            return null;
        } catch (RuntimeException r) {
            LogUtils.e("queryMessageBean" + r.getMessage());
            return null;
        }
    }

    public int queryLastMessageId(int otherId) {
        // Largest server message_id in the conversation. deleteMessageByLog uses it to find the
        // newest message left after a delete.
        Cursor cursor = db.rawQuery("select max(message_id) as sid from message_all where other_id = ? and user_id= ? and unit_id= ? ", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});

        if (cursor.moveToFirst()) {
            int messageId = cursor.getInt(cursor.getColumnIndex("sid"));
            LogUtil.e("查询某人或某讨论组最大的一条messageId=" + messageId);
            return messageId;
        }

        return -1;
    }

    /**
     * 推送删除：删除单条消息或与某人/某讨论组的全部消息
     *
     * @param messageLogBean
     */
    public void deleteMessageByLog(MessageLogBean messageLogBean) {

        int receiveId = messageLogBean.getReceiveId();
        int sendId = messageLogBean.getSendId();
        int otherId;
        int id = Integer.parseInt(MyConfig.USER_ID);
        // The counterpart is whichever side is not the current user: the receiver when this
        // account sent the message, otherwise the sender. USER_ID must parse as an int.
        if (sendId == id) {
            otherId = receiveId;
        } else {
            otherId = sendId;
        }
        int deleteNum;

        int countAll = queryAllMessageCount(otherId);
        try {
            // toStat 1 deletes a single message; any other value clears the whole conversation.
            if (messageLogBean.getToStat() == 1) {
                //删除单条消息
                if (countAll > 0) {
                    // Reads the message before deleting it, so its read state is still known
                    // afterwards.
                    MessageBean bean = queryMessageBeanFromMessageAll(messageLogBean.getMessageId());
                    deleteNum = db.delete("message_all", "message_id = ? and user_id = ? and unit_id = ? ", new String[]{messageLogBean.getMessageId() + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
                    if (deleteNum > 0) {
                        countAll = queryAllMessageCount(otherId);
                        if (countAll == 0) {
                            //若全部信息已删除，删除消息列表中的条目
                            deleteNum = deleteMessageByList(otherId);
                            // For a negative otherId, the group_list_my row is removed as well.
                            if (otherId < 0) {
                                quitDiscussDeleteMessage(otherId);
                            }
                            LogUtil.e(deleteNum + "");
                            if (deleteNum > 0) {
                                refreshMessageFragment();
                            }
                        } else {
                            //若消息列表中最后一条删除,则重新更新消息列表
                            int lastMessageId = queryLastMessageId(otherId);
                            // Rebuilds the list entry when the deleted message was newer than
                            // every remaining one, or was unread. For example, remaining max 500
                            // and deleted 520 rebuild from 500. An unread delete also lowers the
                            // count by one, so 3 becomes 2 and 0 stays 0.
                            if (lastMessageId < messageLogBean.getMessageId() || bean.getIsRead() < MessageFlag.IS_READ) {
                                MessageBean lastBean = queryMessageBeanFromMessageAll(lastMessageId);
                                int num = queryMessageListNum(otherId);
                                if (num > 0 && bean.getIsRead() < MessageFlag.IS_READ) {
                                    num--;
                                }
                                lastBean.setNumber(num);
                                upDateMessageList(lastBean);
                                refreshMessageFragment();
                            }
                        }
                    }

                }
            } else {
                //删除所有消息
                if (countAll > 0) {
                    // The single & evaluates both sides left to right, so the count is taken after
                    // the delete and reflects the post-delete state.
                    if ((deleteMessageByAll(otherId) > 0) & (queryAllMessageCount(otherId) == 0)) {
                        deleteNum = deleteMessageByList(otherId);
                        LogUtil.e(deleteNum + "");
                        if (deleteNum > 0) {
                            refreshMessageFragment();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("删除消息出错，原因---------------- " + e.getMessage());
        }

    }

    private int deleteMessageByAll(int otherId) {
        return db.delete("message_all", "other_id = ? and user_id = ? and unit_id = ? ", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    private int deleteMessageByList(int otherId) {
        return db.delete("message_list", "other_id = ? and user_id = ? and unit_id = ? ", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
    }

    public void refreshMessageFragment() {
        // Reloads the in-memory list on the calling thread first, so it is current before the
        // redraw is queued.
        iniMessageList();
        // A Handler bound to the main looper makes refreshMessageList run on the UI thread
        // whichever thread called. Nothing happens if ActivityCollector holds no MainActivity.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 13) {
                    MainActivity activity = ActivityCollector.getActivity(MainActivity.class);
                    if (activity != null) {
                        activity.refreshMessageList();
                    }
                }
            }
        };
        Message msg = new Message();
        msg.what = 13;
        handler.sendMessage(msg);
    }

    //单删 通过id删除消息
    public int deleteMessageByOtherId(int otherId) {
        // Returns -1 when the conversation had no messages. Otherwise the list row is deleted
        // first, and the method returns the number of message_all rows deleted.
        int countList;
        int countHasDel = -1;
        int countAll = queryAllMessageCount(otherId);
        if (countAll > 0) {
            countList = deleteMessageByList(otherId);
            LogUtils.e("删除消息---------countList=" + countList);
            countHasDel = deleteMessageByAll(otherId);
            LogUtils.e("删除消息----countHasDel=" + countHasDel);
        }
        return countHasDel;
    }

    public int queryAllMessageCount(int otherId) {
        // COUNT(*) without grouping returns exactly one row, so the -1 default only shows if that
        // row cannot be read.
        Cursor cursor = db.rawQuery("select COUNT(*) as count from message_all where other_id = ? and user_id = ? and unit_id = ? ", new String[]{otherId + "", MyConfig.USER_ID, MyConfig.UNIT_ID});
        int count = -1;
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    public void updaeSystemType(int remindId, String numKey) {
        // Writes numkey for the reminder under the current account. The remind id is bound as a
        // string.
        db.execSQL("update num_update set numkey = ? where remind_id = ? and user_id=? and unit_id=? ",
                new Object[]{numKey, remindId + "",
                        MyConfig.USER_ID, MyConfig.UNIT_ID});
    }


    /**
     * Holds a single listener: each call replaces the previous one, and passing null turns
     * notifications off.
     */
    public void setNotifyMainActivity(NotifyMainActivity notifyMainActivity) {
        this.mNotifyMainActivity = notifyMainActivity;
    }

    /**
     * Callback through which setMessageListUnReadNum tells the main screen to refresh.
     */
    public interface NotifyMainActivity {
        void notifySelectActivity();
    }

    public void release() {
        // Empties the shared list in place, so a caller still holding the list from
        // getMessageBeanList sees it empty too.
        mMessageBeanList.clear();
    }
}
