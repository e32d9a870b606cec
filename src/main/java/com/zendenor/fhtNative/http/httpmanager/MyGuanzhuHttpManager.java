/*
 * Forwards follow and favorite requests to HttpHelper through one lazily created shared instance.
 * The Context from the first getInstance call is kept for all later requests, and the results come
 * back through the supplied listener.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class MyGuanzhuHttpManager {
	private static MyGuanzhuHttpManager sInstance;
	private Context context;
	public static MyGuanzhuHttpManager getInstance(Context context){
		// The instance is created without locking; later Context arguments are ignored.
		if(sInstance==null) {
			sInstance=new MyGuanzhuHttpManager(context);
		}
		return sInstance;
	}
	
	private MyGuanzhuHttpManager(Context context) {
		this.context = context;
	}
	
	public void getMyGuanzhuData(String uid, int typeId,int uType, int curPage,int pageSize,IHttpResponseListener responseListener) {
		// typeId, uType and the paging values are passed through unchanged to
		// HttpHelper.myGuanzhu.
		HttpHelper.myGuanzhu(context, uid,typeId, uType,curPage,pageSize, responseListener);
	}
	
	public void addUserFavorite(String userId,String originId,String content,int groupId, String groupName,int typeId,IHttpResponseListener responseListener) {
		// groupId is an int and groupName a string, and both are sent together with the favorite's
		// content.
		HttpHelper.addUserFavorite(context,userId,originId,content,groupId,groupName,typeId, responseListener);
	}
	
	public void cancelUserFavorite(String userId,String originId,int typeId,IHttpResponseListener responseListener) {
		HttpHelper.cancelUserFavorite(context,userId,originId,typeId, responseListener);
	}
}
