package com.zendenor.fhtNative.framework.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class FhtDB {
	public static final class MessageTB implements McpColumns {

		public static final String TABLE_NAME = "MessageTB";
		
		/** table fields **/
		public static final String USERID = "userid";
		
		public static final String ADDEDTIME = "AddedTime";
		public static final String ADMINID = "AdminID";
		public static final String DESCRIPTION = "Description";
		public static final String ENDTIME = "EndTime";
		public static final String ISREAD = "isRead";
		public static final String NOTICEID = "NoticeID";
		public static final String ROW = "row";
		public static final String ROWCOUNTS = "rowCounts";
		public static final String STATUS = "Status";
		public static final String TITLE = "Title";
		public static final String TYPE = "Type";
		/**时间标记**/
		public static final String TIMEMARK = "timeMark";
		
		/**
		 * The URI is built once at class load by concatenating the shared base with the table
		 * name.
		 */
		public static final Uri CONTENT_URI = Uri.parse(McpColumns.CONTENT_URI_BASE+ TABLE_NAME);
	}
	
	/**
	 * 新闻类型
	 */
	public static final class NewsTypeTB implements McpColumns{
		public static final String TABLE_NAME = "NewsTypeTB";
		
		public static final String ADDRESS = "address";
		
		public static final Uri CONTENT_URI = Uri.parse(McpColumns.CONTENT_URI_BASE+ TABLE_NAME);
	}
	
	/**
	 * 城市列表
	 */
	public static final class CityTB implements McpColumns{
		public static final String TABLE_NAME = "CityTB";
		
		public static final String ID = "id";
		public static final String PARENTID = "parentId";
		public static final String NAME = "name";
		
		public static final Uri CONTENT_URI = Uri.parse(McpColumns.CONTENT_URI_BASE+ TABLE_NAME);
	}

	
	/**
	 * 每类实时消息未读消息数量
	 */
	public static final class PushUnreadMessageTB implements McpColumns{
		public static final String TABLE_NAME = "PushUnreadMessageTB";
		
		/**
		 * SQLite column names are case-insensitive, so "userId" here and "userid" in other tables
		 * match their columns regardless of casing.
		 */
		public static final String USERID = "userId";
		public static final String TYPE = "type";
		public static final String CHAT_ID = "chat_id";
		public static final String R_USERID = "r_userid";
		public static final String NICK_NAME = "nickname";
		public static final String AVATAR = "avatar";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
		public static final String NUMBER = "number";
		public static final String SETTOP = "set_top";
		/** 消息显示类型 **/
		public static final String SHOW_TYPE = "showtype";
		
		/**
		 * These are int values, not column names like the strings around them. The comments mark
		 * them as the new-fans and new-likes message kinds.
		 */
		public static final int FANS_NUMBER = 21;//新粉丝消息
		public static final int ZAN_NUMBER = 22;//新赞消息
		
		public static final Uri CONTENT_URI = Uri.parse(McpColumns.CONTENT_URI_BASE+ TABLE_NAME);
	}
	
	/**
	 * 微博数据缓存
	 */
	public static final class WeiboTB implements McpColumns{
		public static final String TABLE_NAME = "WeiboTB";
		
		public static final String USERID = "userid";
		public static final String WEIBIID = "weibiId";
		public static final String JSONSTR = "jsonStr";
		public static final String TIMEFLAG = "timeFlag";
		
		public static final Uri CONTENT_URI = Uri.parse(McpColumns.CONTENT_URI_BASE+ TABLE_NAME);
	}
	
	/**
	 * Being private, this interface keeps the base URI inside FhtDB. Extending BaseColumns gives
	 * every table class the standard _ID and _COUNT names.
	 */
	private interface McpColumns extends BaseColumns {
		/** The content:// style URL for this table **/
		static final String CONTENT_URI_BASE = "content://" + URIField.AUTHORITY + "/";
	}

	

}
