/*
 * Forwards push-setting and version-check requests to HttpHelper through one shared instance. The
 * Context from the first getInstance call is kept for every later request.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class UserSettingHttpManager {
	private static UserSettingHttpManager sInstance;
	private Context context;
	public static UserSettingHttpManager getInstance(Context context){
		// Lazy creation without synchronization; later Context arguments have no effect.
		if(sInstance==null){
			sInstance=new UserSettingHttpManager(context);
		}
		return sInstance;
	}
	
	private UserSettingHttpManager(Context context) {
		this.context = context;
	}
	// 获取推送的配置
	public void pushSetting(String userId,IHttpResponseListener responseListener) {
		HttpHelper.pushSetting(context,userId,responseListener);
	}
	
	// 更改推送的配置
	public void updateSetting(String userId,int isClose,IHttpResponseListener responseListener){
		// isClose is passed to the server as an int exactly as given.
		HttpHelper.updateSetting(context,userId,isClose,responseListener);
	}
	
	public void checkVersion(String localVersion,IHttpResponseListener responseListener) {
		// UpdateApkManager.startCheck calls this with the version code as a decimal string and
		// parses the JSON that comes back.
		HttpHelper.checkVersion(context,localVersion,responseListener);
	}
}
