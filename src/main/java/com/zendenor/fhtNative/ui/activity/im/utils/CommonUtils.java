/*
 * Reports whether external storage is currently mounted, by comparing the storage state string.
 */
package com.zendenor.fhtNative.ui.activity.im.utils;

import android.os.Environment;

/**
 * 聊天用的公共方法
 */
public class CommonUtils {

	/**
	 * 是否挂载了SD卡
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
