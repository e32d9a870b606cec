/*
 * One row of a message list, with public fields read and written directly; type holds one of the
 * TYPE_ codes, and LIST_SHOW_TYPE_COUNT equals the two row layouts getListShowType returns.
 */
package com.zendenor.fhtNative.entity;

public class UserMessageListEntity {
	public static final int TYPE_ATME = 0;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_TRANSMIT = 2;
	public static final int TYPE_SYS = 3;
	public static final int TYPE_VERIFY = 4;
	public static final int TYPE_BLACKLIST = 5;
	public static final int TYPE_SINGLECHAT = 10;
	public static final int TYPE_GROUPCHAT = 11;

	public static final int LIST_SHOW_TYPE_COUNT = 2;
	/**
	 * 0: atme, comment, transmit, sys, verify 1: singlechat, groupchat
	 */
	public int getListShowType() {
		// Any type below 10 gives 0, e.g. TYPE_BLACKLIST (5); 10, 11 and any larger value give 1.
		return type<10?0:1;
	}
	public int type;
	public int unreadNumber;
	public String title;
	public String avatar;
	public int iconRes;
	public String content;
	public long time;
	public String chatid;
	public String nickname;
	public int memberNumber;
	public String r_userid;//发送方userId
	public int set_top;
}
