/*
 * Shared constants: database file name and schema version, the provider authority, and the
 * UriMatcher codes SQLiteContentProvider maps to each table. The codes must stay distinct and
 * positive.
 */
package com.zendenor.fhtNative.framework.db;

public class URIField {
	// Database
	public static final String DB_NAME = "fht.db";
	public static final int DB_VERSION = 3;

	// Provider
	public static final String AUTHORITY = "com.zendenor.fhtNative.provider";
	
	public static final int MESSAGE_TYPE = 1;
	public static final int CITY_TYPE = 2;
	public static final int PUSH_UNREADMESSAGE_TYPE = 3;
	public static final int WEIBO_TYPE = 4;

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.fhtdb";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.fhtdb";
}
