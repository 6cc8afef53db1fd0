/*
 * Singleton SQLiteOpenHelper for "star_cloud.db" that creates the messages, friends, recent
 * contacts and black list tables and migrates older versions to the current schema. Callers share
 * one SQLiteDatabase through a counter: each openDatabase must be paired with a closeDatabase, and
 * the connection closes when the count returns to zero. close() resets the counter and drops the
 * connection, so the next openDatabase reopens it.
 */
package com.teldano.garfieldpie.module.im.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	public static final String DATABASE_NAME = "star_cloud.db";
	/**
	 * Raising this value requires a matching case in onUpgrade.
	 */
	public static final int DATABASE_VERSION = 3;

    private static DBHelper instance = null;
    private static Object lockObj = new Object();
    /**
     * Number of openDatabase calls not yet matched by closeDatabase.
     */
    private Integer mOpenCounter = 0;

    /** 消息表 */
    public static final String TABLE_MESSAGES = "t_messages";

    /** 朋友表 */
    public static final String TABLE_FRIENDS = "t_friends";

    /** 最近联系人表 */
    public static final String TABLE_RECENT_CONTACTS = "t_recent_contacts";
    
    /** 黑名单表 */
    public static final String TABLE_BLACK_LIST = "t_black_list";

    // 只用于得到唯一数据库对象
    private SQLiteDatabase database = null;

    // 构造函数请使用私有
	@SuppressLint("NewApi")
	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
        try {
            // Write-ahead logging is switched on only from API 19; any failure is logged and the
            // helper still works without it.
            if ( Build.VERSION.SDK_INT >= 19 ) {
                // 启用WAL日志
                setWriteAheadLoggingEnabled(true);
            }
        } catch ( Exception e ) {
            Log.e("DBHelper", "Failed to setWriteAheadLoggingEnabled(true)");
        } catch ( Throwable e ) {
            Log.e("DBHelper", "Failed to setWriteAheadLoggingEnabled(true)");
        }
	}

	/**
	 * 外层调用者在打开数据库后，必须配对一个closeDatabase来关闭数据库
	 *
	 * @return
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// The comparison uses the value before the increment, so only the first caller (count 0)
		// opens a connection: 0 opens and becomes 1, and a second call sees 1 and reuses it. A
		// null database after close() also forces a reopen.
		if ( this.mOpenCounter++ == 0 || database == null) {
			// Opening new database
			try {
				database = this.getWritableDatabase();// 得到可写的数据库连接
                Log.i("DBHelper", "Succeed to open writable database");
			} catch ( Exception ex ) {
				// If a writable connection cannot be had, callers get a read-only one and writes
				// through it will fail.
				database = this.getReadableDatabase();// 得到只读的数据库连接
                Log.e("DBHelper", "Failed to open writable database");
			}
		}

		return database;
	}

	/**
	 * 这个方法必须和一个openDatabase成对调用,外层调用者关闭数据库
	 */
	public synchronized void closeDatabase() {
		// Never goes below zero, so an extra close is ignored; the connection closes only on the
		// step from 1 to 0.
		if ( this.mOpenCounter > 0 && --this.mOpenCounter == 0 ) {
			// Closing database
			database.close();
		}
	}
	
	/**
	 * The context is used only on the first call, when the single instance is built.
	 */
	public static synchronized DBHelper getInstance(Context context) {
        synchronized(lockObj) {
            if ( instance == null) {
                instance = new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
            }
        }
		return instance;
	}
	
	/**
	 * Builds the full current schema for a fresh install. The friends table already includes
	 * remarkName, and the black list DDL must stay identical to the one in onUpgrade so new and
	 * upgraded databases match.
	 */
	public static void createDatabase(SQLiteDatabase db) {
		StringBuilder sbr = new StringBuilder();
		// 消息表
		sbr.append("CREATE TABLE " + TABLE_MESSAGES + " (")
		    .append("id integer primary key autoincrement,")
			.append("fromId varchar(50),")
			.append("fromHeaderPic varchar(400),")
			.append("fromNickname varchar(200),")
			.append("toId varchar(50),")
			.append("status integer,")
			.append("timestamp long,")
			.append("body text,")
			.append("ownerId varchar(50)")
			.append(")");
		db.execSQL(sbr.toString());

		// 朋友表
		sbr = new StringBuilder();
		sbr.append("CREATE TABLE " + TABLE_FRIENDS + " (")
           .append("id integer primary key autoincrement,")
		   .append("userId varchar(50),")
		   .append("friendId varchar(50),")
		   .append("chatId varchar(50),")
		   .append("password varchar(50),")
		   .append("userPhone varchar(50),")
		   .append("nickName varchar(200),")
		   .append("gender integer default 0,")
		   .append("age integer default 0,")
		   .append("headPic varchar(1024),")
		   .append("commonArea varchar(1024),")
		   .append("creditValue int,")
		   .append("isCredauth int,")
		   .append("registerTime long,")
		   .append("signature varchar(1024),")
		   .append("status int,")
           .append("remarkName varchar(50)")
		   .append(")");
		db.execSQL(sbr.toString());
		
		// 最近联系人列表
		sbr = new StringBuilder();
		sbr.append("CREATE TABLE " + TABLE_RECENT_CONTACTS + " (")
           .append("id integer primary key autoincrement,")
		   .append("friendId varchar(50),")
		   .append("friendHeadPic varchar(1024),")
		   .append("friendNickName varchar(200),")
		   .append("userId varchar(50),")
		   .append("lastMessage varchar(1024),")
		   .append("messageStatus int,")
		   .append("timestamp long,")
		   .append("unreadCount integer")
		   .append(")");
		db.execSQL(sbr.toString());

        // 黑名单
        sbr = new StringBuilder();
        sbr.append("CREATE TABLE " + TABLE_BLACK_LIST + " (")
                .append("id integer primary key autoincrement, ")
                .append("fromId varchar(50), ")
                .append("toId varchar(50), ")
                .append("createTime varchar(50), ")
                .append("modifyTime varchar(50)")
                .append(")");
        db.execSQL(sbr.toString());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "";
		// Case 1 has no break and falls through into case 2. A version-1 database therefore gets
		// the ALTER and then the CREATE, while a version-2 database gets only the CREATE.
		switch (oldVersion) {
            case 1: // 数据库版本 1 --> 2
                // 增加备注名字段
                db.beginTransaction();

                sql = "Alter table "
                        + TABLE_FRIENDS
                        + " add column "
                        + "remarkName"
                        + " varchar(50)";

                db.execSQL(sql);

                db.setTransactionSuccessful();
                db.endTransaction();

            case 2 : // 数据库版本 2 --> 3
                // 增加黑名单表
                db.beginTransaction();

                StringBuilder sbr = new StringBuilder();
                sbr.append("CREATE TABLE " + TABLE_BLACK_LIST + " (")
                        .append("id integer primary key autoincrement, ")
                        .append("fromId varchar(50), ")
                        .append("toId varchar(50), ")
                        .append("createTime varchar(50), ")
                        .append("modifyTime varchar(50)")
                        .append(")");
                db.execSQL(sbr.toString());

                db.setTransactionSuccessful();
                db.endTransaction();
                break;
            default :
                break;
        }
	}

	// 关闭数据库链接
	@Override
	public synchronized void close() {
		// Resetting the counter and nulling the database makes the next openDatabase open a fresh
		// connection.
		mOpenCounter = 0;
		if ( database != null) {
			database.close();
			database = null;
		}
		super.close();
	}
}
