package com.zendenor.fhtNative.framework.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * 
 * 数据供应者类，数据的增删改查
 * 
 */
public class SQLiteContentProvider extends ContentProvider {

	private static final String TAG = "SQLiteContentProvider";
	private static final UriMatcher uriMatcher;
	static {
		// An unregistered URI matches NO_MATCH (-1). It then reaches the default branch in insert
		// and skips every case in the other methods.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(URIField.AUTHORITY, FhtDB.MessageTB.TABLE_NAME,URIField.MESSAGE_TYPE);
		uriMatcher.addURI(URIField.AUTHORITY, FhtDB.CityTB.TABLE_NAME,URIField.CITY_TYPE);
		uriMatcher.addURI(URIField.AUTHORITY, FhtDB.PushUnreadMessageTB.TABLE_NAME, URIField.PUSH_UNREADMESSAGE_TYPE);
		uriMatcher.addURI(URIField.AUTHORITY, FhtDB.WeiboTB.TABLE_NAME, URIField.WEIBO_TYPE);
	}

	private FhtDatabaseHelper dbHelper;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		Log.e(TAG, "SQLiteContentProvider--------->onCreate");

		Context context = getContext();
		dbHelper = new FhtDatabaseHelper(context);
		// Opening here runs the helper's onCreate or onUpgrade when the provider starts. The field
		// is what delete, query and update use.
		db = dbHelper.getWritableDatabase();
		return (db == null) ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** 插入 **/
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// 通过这个方法可以得到一个我们需要的数据库实例
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays null when the insert fails, because SQLiteDatabase.insert returns -1 then and no
		// notification is sent.
		Uri _uri = null;
		long rowID;
		switch (uriMatcher.match(uri)) {
		case URIField.MESSAGE_TYPE:
			rowID = db.insert(FhtDB.MessageTB.TABLE_NAME, null, values);
			if (rowID > 0) {
				_uri = ContentUris.withAppendedId(
						FhtDB.MessageTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case URIField.CITY_TYPE:
			rowID = db.insert(FhtDB.CityTB.TABLE_NAME, null, values);
			if (rowID > 0) {
				_uri = ContentUris.withAppendedId(
						FhtDB.CityTB.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case URIField.PUSH_UNREADMESSAGE_TYPE:
			rowID = db.insert(FhtDB.PushUnreadMessageTB.TABLE_NAME, null, values);
			if (rowID > 0) {
				_uri = ContentUris.withAppendedId(
						FhtDB.PushUnreadMessageTB.CONTENT_URI, rowID);
				//这个方法是通知外面的监听者，有新的数据
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case URIField.WEIBO_TYPE:
			rowID = db.insert(FhtDB.WeiboTB.TABLE_NAME, null, values);
			if (rowID > 0) {
				_uri = ContentUris.withAppendedId(
						FhtDB.WeiboTB.CONTENT_URI, rowID);
				//这个方法是通知外面的监听者，有新的数据
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		default:
			// Here an unknown URI raises an exception, whereas the other operations just return 0
			// or null.
			throw new SQLException("Failed to insert row into the " + uri);
		}
		return _uri;
	}

	/** 删除一部分或者全部 **/
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// An unmatched URI leaves count at 0, yet the notification below is still sent.
		switch (uriMatcher.match(uri)) {
		case URIField.MESSAGE_TYPE:
			count = db.delete(FhtDB.MessageTB.TABLE_NAME, selection,
					selectionArgs);
			break;
		case URIField.CITY_TYPE:
			count = db.delete(FhtDB.CityTB.TABLE_NAME, selection,
					selectionArgs);
			break;
		case URIField.PUSH_UNREADMESSAGE_TYPE:
			count = db.delete(FhtDB.PushUnreadMessageTB.TABLE_NAME, selection,
					selectionArgs);
			break;
		case URIField.WEIBO_TYPE:
			count = db.delete(FhtDB.WeiboTB.TABLE_NAME, selection,
					selectionArgs);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * 查询
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		// 判断表名
		Log.d(TAG, uri.toString());
		Log.d(TAG, "switch --> " + uriMatcher.match(uri));
		// An unmatched URI leaves c null, and null is returned to the caller.
		switch (uriMatcher.match(uri)) {
		case URIField.MESSAGE_TYPE:
			c = db.query(FhtDB.MessageTB.TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case URIField.CITY_TYPE:
			c = db.query(FhtDB.CityTB.TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case URIField.PUSH_UNREADMESSAGE_TYPE:
			c = db.query(FhtDB.PushUnreadMessageTB.TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case URIField.WEIBO_TYPE:
			c = db.query(FhtDB.WeiboTB.TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}

		if (c != null) {
			// Ties the cursor to the request URI, so a later notifyChange on it, as delete and
			// update send, marks the cursor's data as changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		// Returns the number of rows SQLite reports as updated. An unmatched URI gives 0 but still
		// notifies.
		switch (uriMatcher.match(uri)) {
		case URIField.MESSAGE_TYPE:
			count = db.update(FhtDB.MessageTB.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		case URIField.CITY_TYPE:
			count = db.update(FhtDB.CityTB.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		case URIField.PUSH_UNREADMESSAGE_TYPE:
			count = db.update(FhtDB.PushUnreadMessageTB.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		case URIField.WEIBO_TYPE:
			count = db.update(FhtDB.WeiboTB.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
