/*
 * Keeps a process-wide in-memory map of chat user details, keyed by IM user name and backed by the
 * unread-data table of PushUnreadNumberDBManager. Reads check the map first. On a miss they fall
 * back to the database row for the pair (userid, im_username) and cache what they find. Writes
 * update both the map and the database row.
 */
package com.zendenor.fhtNative.ui.activity.im.utils;

import android.content.ContentValues;
import android.content.Context;

import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.entity.UserMessageListEntity;

import java.util.HashMap;

public class UserCache {

	private static HashMap<String, UserInfo> userMap = new HashMap<String, UserInfo>();
	/**
	 * This one shared entity is passed to every database lookup to be filled. Its fields are
	 * copied into a new UserInfo right after a successful lookup.
	 */
	private static UserMessageListEntity entity = new UserMessageListEntity();

	public static void clear() {
		userMap.clear();
	}

	public static UserInfo getUserInfo(Context context, String userid, String im_username) {
		UserInfo info = userMap.get(im_username);
		// When the database has no row either, null is returned. A found row is cached so later
		// calls for the same IM user name skip the database.
		if (null == info) {
			//查询数据库数据
			if (PushUnreadNumberDBManager.getInstance(context).getIMUnreadData(entity, userid, im_username)) {
				info = new UserInfo();
				info.setUserId(entity.r_userid);
				info.setAlias(entity.nickname);
				info.setPicUrl(entity.avatar);
				info.setIMUserName(im_username);
				userMap.put(im_username, info);
			}
		}
		return info;
	}

	public static void saveUserInfo(Context context, String userid, UserInfo userInfo) {
		if (null != userInfo && !Utility.isNull(userInfo.getIMUserName())) {
			userMap.put(userInfo.getIMUserName(), userInfo);
			//保存数据到数据库
			ContentValues values = new ContentValues();
			values.put("r_userid", userInfo.getUserId());
			values.put("nickname", userInfo.getAlias());
			values.put("avatar", userInfo.getPicUrl());
			PushUnreadNumberDBManager.getInstance(context).updateIMUnreadData(userid, userInfo.getIMUserName(), values);
		}
	}

}
