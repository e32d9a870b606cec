/*
 * Forwards notification, activity-feed and join-approval requests to HttpHelper through one shared
 * instance. The instance keeps the Context from its first getInstance call, and every method is a
 * direct call whose result arrives through the IHttpResponseListener. Two of the list methods
 * issue the identical HttpHelper request.
 */
package com.zendenor.fhtNative.http.httpmanager;

import android.content.Context;

import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class NotificationHttpManager {
	private static NotificationHttpManager sInstance;
	private Context context;

	public static NotificationHttpManager getInstance(Context context) {
		// The instance is built lazily without synchronization, and the first Context is kept for
		// its lifetime.
		if (sInstance == null) {
			sInstance = new NotificationHttpManager(context);
		}
		return sInstance;
	}

	private NotificationHttpManager(Context context) {
		this.context = context;
	}

	public void getSystemList(String userId, int type, int pageIndex,
			int pageSize, IHttpResponseListener responseListener) {
		// type selects the kind of system list, together with page index and size.
		HttpHelper.noti_systemlist(context, userId, type, pageIndex, pageSize,
				responseListener);
	}

	public void getSystemListNew(String userId, int type, int pageIndex,
			int pageSize, IHttpResponseListener responseListener) {
		// Takes the same arguments as getSystemList but calls HttpHelper.noti_systemlistNew.
		HttpHelper.noti_systemlistNew(context, userId, type, pageIndex,
				pageSize, responseListener);
	}

	public void getTransmitList(String userId, int pageIndex, int pageSize,
			IHttpResponseListener responseListener) {
		HttpHelper.noti_transmitlist(context, userId, pageIndex, pageSize,
				responseListener);
	}

	public void getSystemList2(String userId, int pageIndex, int pageSize,
			IHttpResponseListener responseListener) {
		// Unlike getSystemList, this takes no type argument.
		HttpHelper.noti_systemlist2(context, userId, pageIndex, pageSize,
				responseListener);
	}

	public void getMyDongtaiList(String userId, int type, int pageIndex,
			int pageSize, IHttpResponseListener responseListener) {
		// Calls HttpHelper.noti_systemlist with exactly the same arguments as getSystemList, so
		// both methods send the same request.
		HttpHelper.noti_systemlist(context, userId, type, pageIndex, pageSize,
				responseListener);
	}

	public void getCheckList(String userId, int pageIndex, int pageSize,
			IHttpResponseListener responseListener) {
		HttpHelper.getCheckList(context, userId, pageIndex, pageSize,
				responseListener);
	}

	public void getCheckPersonList(String userid,
			IHttpResponseListener responseListener) {
		HttpHelper.getCheckPersonList(context, userid, responseListener);
	}

	public void jujueCheck(String userId, String applyId, String companyId,
			String returnRemarks, IHttpResponseListener responseListener) {
		// Rejects an application; returnRemarks carries the reason text along with the applicant,
		// the application and the company ids.
		HttpHelper.jujueCheck(context, userId, applyId, companyId, returnRemarks,
				responseListener);
	}

	public void agreeCheck(String menberId, String applyId, String companyId,
			String departmentId, String jobId, IHttpResponseListener responseListener) {
		// Approves an application and sends the department and job for the new member in the same
		// request.
		HttpHelper.agreeCheck(context, menberId, applyId, companyId, departmentId, jobId,
				responseListener);
	}

	public void clearCheckMessage(String userId,
			IHttpResponseListener responseListener) {
		HttpHelper.clearCheckMessage(context, userId, responseListener);
	}

}
