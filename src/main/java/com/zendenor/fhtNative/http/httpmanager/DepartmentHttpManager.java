/*
 * Forwards department, job and user-management requests to HttpHelper using the Context held by
 * one shared instance. Each method is a direct pass-through, and results arrive only through the
 * IHttpResponseListener it is given. getInstance creates the instance on the first call without
 * any locking. The Context from that first call is kept for every later request, and Context
 * arguments passed to later calls are ignored.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class DepartmentHttpManager {
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static DepartmentHttpManager sInstance;
	private Context context;
	public static DepartmentHttpManager getInstance(Context context){
		// There is no synchronization here, so two threads calling this for the first time at once
		// could each build their own instance.
		if(sInstance==null) {
			sInstance=new DepartmentHttpManager(context);
		}
		return sInstance;
	}
	
	private DepartmentHttpManager(Context context) {
		this.context = context;
	}
	
	// 获取部门列表
	public void getDepartmentList(String companyId, IHttpResponseListener responseListener) {
		HttpHelper.getDepartmentList(context, companyId, responseListener);
	}
	
	// 添加部门
	public void addDepartment(String adminUserId,String title,int parentId,IHttpResponseListener responseListener) {
		// parentId is an int here, while the department and user ids in this class are strings.
		HttpHelper.addDepartment(context,adminUserId,title,parentId, responseListener);
	}
	
	// 删除部门
	public void deleteDepartment(String id,String adminUserId,IHttpResponseListener responseListener) {
		HttpHelper.deleteDepartment(context, id, adminUserId, responseListener);
	}
	// 修改部门
	public void updateDepartment(String adminUserId,String id,String title,int orders,IHttpResponseListener responseListener) {
		// orders is passed through as given; this class applies no range check to it.
		HttpHelper.updateDepartment(context, adminUserId, id, title, orders, responseListener);
	}
	
	// 更新用户信息
	public void updateUser(String id,String alias,String status,String departmentId,int jobId,IHttpResponseListener responseListener) {
		HttpHelper.updateUser(context,id,alias,status,departmentId,jobId,responseListener);
	}
	
	// 根据部门获取用户列表
	public void getUserByDeptid(String departmentId,int pageIndex,int pageSize,IHttpResponseListener responseListener) {
		// pageIndex and pageSize go to HttpHelper unchanged. The same HttpHelper call is also used
		// by UserContactHttpManager.getDeptPeople.
		HttpHelper.getUserByDeptid(context, departmentId,pageIndex,pageSize,responseListener);
	}
	
	// 根据公司获取用户列表
	public void getUserByCompanyId(String companyId,int pageIndex,int pageSize,IHttpResponseListener responseListener) {
		HttpHelper.getUserByCompanyId(context, companyId,pageIndex,pageSize,responseListener);
	}
	
	public void addUser() {
		
	}
	
	// 获取职位列表
	public void getJobList(String uid,IHttpResponseListener responseListener) {
		HttpHelper.getJobList(context, uid, responseListener);
	}
	
	public void addJob(String adminUserId,String title,IHttpResponseListener responseListener) {
		// Job requests carry adminUserId in the same way the department requests above do.
		HttpHelper.addJob(context, adminUserId, title, responseListener);
	}
	public void updateJob(String adminUserId,String id,String title,int orders,IHttpResponseListener responseListener) {
		HttpHelper.updateJob(context, adminUserId, id, title, orders, responseListener);
	}
	public void deleteJob(String id,String adminUserId,IHttpResponseListener responseListener) {
		HttpHelper.deleteJob(context,id,adminUserId,responseListener);
	}
	
	public void getUserByJobId(String adminUserId,String jobId,IHttpResponseListener responseListener) {
		HttpHelper.getUserByJobId(context,adminUserId,jobId,responseListener);
	}
	
	// 批量修改用户部门和职位
	public void piliangUpdateUser(String departmentUserId,String departmentId,String jobId,IHttpResponseListener responseListener) {
		// departmentUserId, departmentId and jobId are passed as single strings to
		// HttpHelper.piliangUpdateUser; this class does not split or validate them.
		HttpHelper.piliangUpdateUser(context,departmentUserId,departmentId,jobId,responseListener);
	}
}
