/*
 * Opens fht.db and creates its four tables (MessageTB, CityTB, PushUnreadMessageTB, WeiboTB) on
 * first open. When the stored version differs, it drops all four and recreates them empty, so
 * cached rows are discarded rather than migrated.
 */
package com.zendenor.fhtNative.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FhtDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "FhtDatabaseHelper";

	public FhtDatabaseHelper(Context context) {
		// Name and version come from URIField, so raising DB_VERSION is what triggers onUpgrade on
		// devices that already have the file.
		super(context, URIField.DB_NAME, null, URIField.DB_VERSION);
	}


	public FhtDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "FhtDatabaseHelper oncreate " );
		creatMessage(db);
		creatCity(db);
		creatPushUnreadMessageNumber(db);
		creatWeibo(db);
	}
	
	/**
	 * 创建消息表
	 * @param db
	 */
	private void creatMessage(SQLiteDatabase db){
		// Only MessageTB declares its own autoincrement id. The other tables rely on SQLite's
		// implicit rowid, which is the value insert returns.
		String newsTypeSql = "create table if not exists MessageTB(id INTEGER PRIMARY KEY AUTOINCREMENT,userid text, AddedTime text, AdminID text,Description text, EndTime text, isRead int, NoticeID int, row text, rowCounts long, Status text, Title text, Type text, timeMark long)";
		db.execSQL(newsTypeSql);
	}

	private void creatCity(SQLiteDatabase db){
		String citySql = "create table if not exists CityTB(id int, parentId int, name text)";
		db.execSQL(citySql);
	}
	
	/**
	 * 创建表，用于保存未读消息信息
	 * @param db
	 */
	private void creatPushUnreadMessageNumber(SQLiteDatabase db){
		String pushUnreadMessageNumberSql = "create table if not exists PushUnreadMessageTB(userId text, type int, showtype int, chat_id text, r_userid text, nickname text, avatar text, title text, content text, time long, number int, set_top int)";
		db.execSQL(pushUnreadMessageNumberSql);
	}
	
	/**
	 * 创建微博表
	 */
	public void creatWeibo(SQLiteDatabase db){
		String weiboSql = "create table if not exists WeiboTB(userid text, weibiId int, jsonStr int, timeFlag int)";
		db.execSQL(weiboSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change ends up here regardless of oldVersion. The "if exists" guards let
		// it run even when a table was never created.
		db.execSQL("drop table if exists MessageTB");
		db.execSQL("drop table if exists CityTB");
		db.execSQL("drop table if exists PushUnreadMessageTB");
		db.execSQL("drop table if exists WeiboTB");
		this.onCreate(db);
	}
}
