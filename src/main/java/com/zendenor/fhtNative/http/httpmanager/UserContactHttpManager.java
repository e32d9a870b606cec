/*
 * Forwards department-member, department-creation, collection and friend-list requests to
 * HttpHelper through one shared instance. The instance keeps the Context from the first
 * getInstance call. Results arrive only through the supplied listener.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class UserContactHttpManager {
	private static UserContactHttpManager sInstance;
	private Context context;
	public static UserContactHttpManager getInstance(Context context){
		// Created on first call without locking.
		if(sInstance==null) {
			sInstance=new UserContactHttpManager(context);
		}
		return sInstance;
	}
	
	private UserContactHttpManager(Context context) {
		this.context = context;
	}
	
	//获取部门人员
	public void getDeptPeople(String deptId,int pageIndex,int pageSize,IHttpResponseListener responseListener) {
		// Sends the same HttpHelper.getUserByDeptid request as
		// DepartmentHttpManager.getUserByDeptid.
		HttpHelper.getUserByDeptid(context,deptId,pageIndex, pageSize , responseListener);
	}
	
	//添加部门
	public void addDept(String adminId,String parentId,String deptName,String phoneNumber ,IHttpResponseListener responseListener) {
		// Unlike DepartmentHttpManager.addDepartment, this takes a string parentId and a phone
		// number and calls HttpHelper.addDept.
		HttpHelper.addDept(context,adminId,parentId,deptName,phoneNumber,responseListener);
	}
	
	// 获取收藏商品列表
	public void getCollectionProduct(String uid,IHttpResponseListener responseListener) {
		HttpHelper.getCollectionProduct(context,uid,responseListener);
	}
	
	//获取朋友列表
	public void getFriendList(String uid,IHttpResponseListener responseListener) {
		HttpHelper.getFriendList(context,uid,responseListener);
	}

	//获取朋友列表
	public void getFriendList(String uid,int typeId,int utype,IHttpResponseListener responseListener) {
		// This overload adds typeId and utype and calls the matching four-argument
		// HttpHelper.getFriendList.
		HttpHelper.getFriendList(context,uid,typeId,utype,responseListener);
	}
}
