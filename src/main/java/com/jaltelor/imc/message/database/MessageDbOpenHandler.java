/*
 * Creates and migrates the local SQLite store for messages, the conversation list, groups,
 * notification counters and calendar events. SQLiteOpenHelper calls onCreate for a new database,
 * and onUpgrade or onDowngrade when the stored version differs from the version given to the
 * constructor. Each of these runs inside one transaction, so an uncaught exception rolls that
 * whole step back. onCreate builds the newest layout directly, while onUpgrade runs just one
 * block, chosen by the exact old version, to reach that same layout. message_all and message_list
 * share their columns, and group_list and group_list_my share one layout.
 */
package com.jaltelor.imc.message.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltelor.imc.util.utils.LogUtils;

public class MessageDbOpenHandler extends SQLiteOpenHelper {	
	/**
	 * The upgrade blocks handle old versions 1 to 8, so 9 matches the schema onCreate builds; the
	 * constructor still uses whatever version its caller passes in.
	 */
	public static final int VERSION = 9;		// 数据库版本号
	
	/**
	 * 构造方法   
	 * @param context 上下文对象
	 * @param name 数据库名
	 * @param factory 游标工厂
	 * @param version 数据库版本号
	 */
	public MessageDbOpenHandler(Context context,
			String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Nothing is created or migrated here; the helper opens the file, and runs onCreate or
		// onUpgrade, only when a readable or writable database is first requested.
		super(context, name, factory, version);
	}

	/**
	 * Runs once for an empty database and builds every table in its final form, including
	 * other_id2 and remind_name, which the upgrade blocks add with separate alters.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { 
		// 创建消息详情表
		db.execSQL("create table message_all(id integer primary key autoincrement,"
				+ "content text, other_id integer,other_id2 integer default 0,other_name varchar(50), client_message_id integer, send_or_receive integer, "
				+ "is_send integer, message_id integer, user_id integer,"
				+ "user_name varchar(50), send_date datetime, msg_type integer, url varchar(200), is_read integer, is_del integer, client_code varchar(200), unit_id integer)");
		
		// 创建消息列表表
		db.execSQL("create table message_list(id integer primary key autoincrement,"
				+ "content text, other_id integer,other_id2 integer default 0,other_name varchar(50), client_message_id integer, "
				+ "send_or_receive integer, is_send integer, message_id integer, user_id integer,"
				+ "user_name varchar(50), send_date datetime, msg_type integer, url varchar(200),"
				+ " is_read integer, is_del integer, client_code varchar(200), number integer, message_order integer, unit_id integer)");
		// group_id is a plain integer primary key without autoincrement, so rows keep the ids they
		// are inserted with, and inserting a group_id that is already present fails on the key.
		db.execSQL("create table group_list(group_id integer primary key,"
				+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
		db.execSQL("create table group_list_my(group_id integer primary key,"
				+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
		// 创建通知表
		db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
				+ "remind_id integer not null,remind_name text,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
		
		//创建事件表
		db.execSQL("create table calendar_loc(id integer primary key,"
				+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
	}

	/**
	 * Opening with a lower version than the stored one, for example stored 9 and requested 8,
	 * aborts with this exception and leaves the data untouched.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new SQLiteException("Can't downgrade database from version " +
				oldVersion + " to " + newVersion);
	}

	/**
	 * Each block tests oldVersion for equality, so just one block runs and it must bring that
	 * version all the way to the current layout; for example, upgrading from 3 to 9 runs only the
	 * version-3 block.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both message tables are rebuilt to keep one row per message_id: the old table is
		// renamed, a new one is created, each message_id group is copied with its smallest id, and
		// the old table is dropped. Under min(), SQLite takes the other bare columns from the row
		// that holds that smallest id, and all rows with a null message_id fall into a single
		// group.
		if (oldVersion == 1) {//从版本1升级
			// 将消息详情表重命名为message_all_temp
			db.execSQL("alter table message_all rename to message_all_temp");
			
			// 创建新的消息详情表
			db.execSQL("create table message_all(id integer primary key autoincrement,"
					+ " content text, other_id integer,other_name varchar(50), client_message_id integer, send_or_receive integer, "
					+ "is_send integer, message_id integer, user_id integer,"
					+ "user_name varchar(50), send_date datetime, msg_type integer, url varchar(200), is_read integer, is_del integer, client_code varchar(200), unit_id integer)");
			
			// 将数据从message_all_temp中取出，去重再加入message_all中
			db.execSQL("insert into message_all(id, content, other_id, other_name, client_message_id, send_or_receive, "
					+ "is_send, message_id, user_id, user_name, send_date, msg_type, url, is_read, is_del, client_code, unit_id) "
					+ "select min(id), content, other_id, other_name, client_message_id, send_or_receive, "
					+ "is_send, message_id, user_id, user_name, send_date, msg_type, url, is_read, is_del, client_code, unit_id from message_all_temp group by message_id");
			
			// 删除message_all_temp
			db.execSQL("drop table message_all_temp");
			
			// 将消息列表表重命名为message_list_temp
			db.execSQL("alter table message_list rename to message_list_temp");
			
			// 创建新的消息列表表
			db.execSQL("create table message_list(id integer primary key autoincrement,"
					+ " content text, other_id integer,other_name varchar(50), client_message_id integer, send_or_receive integer, "
					+ "is_send integer, message_id integer, user_id integer,"
					+ "user_name varchar(50), send_date datetime, msg_type integer, url varchar(200),"
					+ " is_read integer, is_del integer, client_code varchar(200), number integer, message_order integer, unit_id integer)");
			
			// 将数据从message_list_temp中取出，去重再加入message_list中
			db.execSQL("insert into message_list(id, content, other_id, other_name, client_message_id, send_or_receive, "
					+ "is_send, message_id, user_id, user_name, send_date, msg_type, url, is_read, is_del, client_code, number, message_order, unit_id) "
					+ "select min(id), content, other_id, other_name, client_message_id, send_or_receive, "
					+ "is_send, message_id, user_id, user_name, send_date, msg_type, url, is_read, is_del, client_code, number, message_order, unit_id from message_list_temp group by message_id");
			
			// 删除message_list_temp
			db.execSQL("drop table message_list_temp");
			// Apart from num_update, these creates have no if-not-exists guard, so they expect the
			// tables to be absent; a table that already exists fails the statement and rolls back
			// the whole upgrade.
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			// 创建通知表
			db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
					+ "remind_id integer not null,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
			
			// num_update was created above without remind_name, and the rebuilt message tables
			// have no other_id2, so the columns are added here; existing message rows get
			// other_id2 = 0.
			db.execSQL("alter table num_update add remind_name text");
			db.execSQL("alter table message_list add other_id2 integer default 0");
			db.execSQL("alter table message_all add other_id2 integer default 0");
			
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
		//从版本2升级
		if (oldVersion == 2) {
			// Blocks 2 to 5 run the same steps: create the group and notification tables, add the
			// missing columns, then create the event table.
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			// 创建通知表
			db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
					+ "remind_id integer not null,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
			// An exception from any of these alters, such as one adding a column that already
			// exists, is logged, and the alters after it in this block are skipped; the event
			// table is still created afterwards.
			try {
				db.execSQL("alter table num_update add remind_name text");
				db.execSQL("alter table message_list add other_id2 integer default 0");
				db.execSQL("alter table message_all add other_id2 integer default 0");
			} catch (SQLException e) {
				LogUtils.e("onUpgrade出错");
			}
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
		
		// 从版本3升级
		if (oldVersion == 3) {
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			// 创建通知表
			db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
					+ "remind_id integer not null,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
			try {
				db.execSQL("alter table num_update add remind_name text");
				db.execSQL("alter table message_list add other_id2 integer default 0");
				db.execSQL("alter table message_all add other_id2 integer default 0");
			} catch (SQLException e) {
				LogUtils.e("onUpgrade出错");
			}
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}

		// 从版本4升级
		if (oldVersion == 4) {
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			// 创建通知表
			db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
					+ "remind_id integer not null,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
			try {
				db.execSQL("alter table num_update add remind_name text");
				db.execSQL("alter table message_list add other_id2 integer default 0");
				db.execSQL("alter table message_all add other_id2 integer default 0");
			} catch (SQLException e) {
				LogUtils.e("onUpgrade出错");
			}
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
		
		// 从版本5升级
		if (oldVersion == 5) {
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			// 创建通知表
			db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
					+ "remind_id integer not null,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
			try {
				db.execSQL("alter table num_update add remind_name text");
				db.execSQL("alter table message_list add other_id2 integer default 0");
				db.execSQL("alter table message_all add other_id2 integer default 0");
			} catch (SQLException e) {
				LogUtils.e("onUpgrade出错");
			}
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
		
		// 从版本6升级
		if (oldVersion == 6) {
			// Same steps as blocks 2 to 5, except that num_update gets no remind_name alter.
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			// 创建通知表
			db.execSQL("create table if not exists num_update(id integer primary key autoincrement,"
					+ "remind_id integer not null,num integer not null,numkey text,iscount integer ,user_id integer not null,unit_id integer not null)");
			try {
				db.execSQL("alter table message_list add other_id2 integer default 0");
				db.execSQL("alter table message_all add other_id2 integer default 0");
			} catch (SQLException e) {
				LogUtils.e("onUpgrade出错");
			}
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
		
		// 从版本7升级
		if (oldVersion == 7) {
			
			// 重建群表
			db.execSQL("DROP TABLE group_list ");
			// The group tables are dropped and recreated empty, so any group rows stored under
			// version 7 are discarded; DROP TABLE without an existence check fails, and rolls back
			// the upgrade, if either table is missing.
			db.execSQL("DROP TABLE group_list_my ");
			db.execSQL("create table group_list(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			db.execSQL("create table group_list_my(group_id integer primary key,"
					+ "group_name text not null,group_content text ,time text,user_id text,unit_id text)");
			
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
		
		// 从版本8升级
		if (oldVersion == 8) {
			//创建事件表
			db.execSQL("create table calendar_loc(id integer primary key,"
							+ "title text not null,content text ,date text,address text,user_id text,unit_id text)");
		}
	}
}
