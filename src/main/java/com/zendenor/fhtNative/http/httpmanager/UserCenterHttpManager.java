/*
 * Forwards order, fan, cloud, favorite, package and home-page requests to HttpHelper through one
 * lazily created shared instance. That instance keeps the Context from the first getInstance call
 * and ignores the Context given later. Every method returns nothing and reports its result only
 * through the listener.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class UserCenterHttpManager {
	private static UserCenterHttpManager sInstance;
	private Context context;
	public static UserCenterHttpManager getInstance(Context context){
		// Created on first use without locking and never reset.
		if(sInstance==null) {
			sInstance=new UserCenterHttpManager(context);
		}
		return sInstance;
	}
	
	private UserCenterHttpManager(Context context) {
		this.context = context;
	}
	
	// 获取我的订单
	public void getMyOrderData(String buyCompanyId,IHttpResponseListener responseListener) {
		HttpHelper.myOrder(context,buyCompanyId,responseListener);
	}
	
	// 获取我销售的订单
	public void getMySellData(String sellCompanyId, IHttpResponseListener responseListener) {
		HttpHelper.mySell(context,sellCompanyId,responseListener);
	}
	
	// 商品发货
	public void sendGoods(String orderId,String consigner,String consignerTime,String consignerMoblie,IHttpResponseListener responseListener) {
		// The shipper, the shipping time and the mobile number are all passed as strings with no
		// formatting by this class.
		HttpHelper.sendGoods(context,orderId,consigner,consignerTime,consignerMoblie, responseListener);
	}
	
	// 获取我的粉丝
	public void getMyFans(String uid,int currentPage,int pageSize, IHttpResponseListener responseListener) {
		HttpHelper.getMyFans(context,uid,currentPage,pageSize,responseListener);
	}
	
	// 获取我的云列表
	public void getMyCloud(String uid, String type,String currentPage,String pageSize,IHttpResponseListener responseListener) {
		// Here the page values are strings, while getMyFans and getMyShoucang take ints, so
		// callers must convert to match.
		HttpHelper.getMyCloud(context,uid,type,currentPage,pageSize,responseListener);
	}
	
	// 获取我的云详情
	public void getMyCloudDetail(long tagId,IHttpResponseListener responseListener) {
		// The cloud detail is looked up by a numeric long tagId rather than a string id.
		HttpHelper.getMyCloudDetail(context,tagId,responseListener);
	}
	
	// 获取我的收藏
	public void getMyShoucang(String uid,String gid,int currentPage,int pageSize,IHttpResponseListener responseListener){
		HttpHelper.getMyShoucang(context, uid, gid, currentPage, pageSize, responseListener);
	}
	
	public void getMyPackage(String userid,IHttpResponseListener responseListener) {
		HttpHelper.getMyPackage(context,userid,responseListener);
	}
	
	// 获取首页
	public void getHomeData(String userid,IHttpResponseListener responseListener) {
		HttpHelper.getHomeData(context,userid,responseListener);
	}
}
