/*
 * Forwards company search, bulk messaging, email and follow requests to HttpHelper through one
 * shared instance. The Context from the first getInstance call is used for every request. Each
 * method is a pass-through whose result comes back through the listener.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class UserCloudHttpManager {
	private static UserCloudHttpManager sInstance;
	private Context context;
	public static UserCloudHttpManager getInstance(Context context){
		// Lazy creation with no synchronization; Context arguments passed to later calls are
		// ignored.
		if(sInstance==null) {
			sInstance=new UserCloudHttpManager(context);
		}
		return sInstance;
	}
	
	private UserCloudHttpManager(Context context) {
		this.context = context;
	}
	// 获取公司列表
	public void getCompanyList(String uid,String companyName,int curPage,int pageSize,IHttpResponseListener responseListener) {
		HttpHelper.getCompanyList(context,uid,companyName,curPage,pageSize,responseListener);
	}
	
	// 根据地区、行业、距离和关键字搜索公司列表
	public void searchCompany(String uid,String companyName,String curPage,String pageSize,int regionId,int industryId,double distance,double lng,double lat,String keyWord,IHttpResponseListener responseListener) {
		// All filters go out in one request: region and industry as int ids, a distance with
		// longitude and latitude, and a keyword. Paging here uses strings, unlike getCompanyList's
		// ints.
		HttpHelper.searchCompany(context,uid,companyName,curPage,pageSize,regionId,industryId,distance,lng,lat,keyWord,responseListener);
	}
	
	// 发送消息给多个公司
	public void sendMessage(String uid,String companiesID,String content,IHttpResponseListener responseListener) {
		// companiesID is a single string that carries every target company; this class passes it
		// through unchanged.
		HttpHelper.sendMessage(context,uid,companiesID,content,responseListener);
	}
	
	// 发邮件给多个用户
	public void sendEmail(String uid,String emailIds,String title,String content,IHttpResponseListener responseListener) {
		// emailIds, like companiesID above, is passed as one string.
		HttpHelper.sendEmail(context,uid,emailIds,title,content,responseListener);
	}
	
	// 关注公司
	public void addUserFollow(String userId,String companyId,IHttpResponseListener responseListener) {
		HttpHelper.addUserFollow(context,userId,companyId,responseListener);
	}

	// 取消关注公司
	public void cancelUserFollow(String userId,String companyId,IHttpResponseListener responseListener) {
		HttpHelper.cancelUserFollow(context,userId,companyId,responseListener);
	}
}
