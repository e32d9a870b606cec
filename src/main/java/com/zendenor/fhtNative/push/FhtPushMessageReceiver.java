package com.zendenor.fhtNative.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.NotificationActivity;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;
import com.zendenor.fhtNative.ui.activity.TrendsDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyFansActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyTransmit_Activity;
import com.zendenor.fhtNative.ui.activity.UserPer_Myzan_Activity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FhtPushMessageReceiver extends FrontiaPushMessageReceiver {

    public static final String TAG = "FhtPushMessageReceiver";
	public static final int NOTIFICATION_SKIP_TYPE_AITE = 0;
	public static final int NOTIFICATION_SKIP_TYPE_COMMENT = 1;
	public static final int NOTIFICATION_SKIP_TYPE_PARSE = 2;
	public static final int NOTIFICATION_SKIP_TYPE_LETTER = 3;
	public static final int NOTIFICATION_SKIP_TYPE_LETTER_NOTCONCERN = 4;
	public static final int NOTIFICATION_SKIP_TYPE_SYS_MESSAGE = 5;
	public static final int NOTIFICATION_SKIP_TYPE_SYS_FANS = 6;   //粉丝
	public static final int NOTIFICATION_SKIP_TYPE_SYS_VERIFY = 7;
	public static final int NOTIFICATION_SKIP_TYPE_BLOG_UNREAD = 8;
	public static final int NOTIFICATION_SKIP_TYPE_ATME_PRODUCT = 9;
	public static final int NOTIFICATION_SKIP_TYPE_BLOG_COMMENT = 10;
	public static final int NOTIFICATION_SKIP_TYPE_PUBLISH_PRODUCT = 11;  //新产品发布
	public static final int NOTIFICATION_SKIP_TYPE_ATCOMPANY = 12;
	public static final int NOTIFICATION_SKIP_TYPE_BLOG_TRANSMIT = 13;  //转发
	
	public static final String NOTIFICATION_TYPE = "notification";

	public static String channelId;
	public static String userId;
	@Override
	public void onBind(Context arg0, int arg1, String arg2, String arg3,String arg4, String arg5) {
		Log.e(TAG, "arg1" + arg1 + "," + arg2 + ",," + arg3);
		userId = arg3;
		channelId = arg4;
		updateData(arg0);
	}

	private void updateData(Context context) {
		String loginUserid = SharedPreferenceUtil.getUserDate(context,
				"UserId");
		Log.e(TAG + "-->updateData-->", "LoginUserid==" + loginUserid+ "   userId==" + userId + "  channelId ==" + channelId);

		HttpHelper.postPushConfig(context, loginUserid, userId, channelId,
				new IHttpResponseListener() {

					@Override
					public void onError(String serr, int id) {
						Log.e(TAG + "-->updateData-->", "errStr=" + serr);
					}

					@Override
					public void doHttpResponse(String sjson, int id) {
						Log.e(TAG + "-->updateData-->", "json=" + sjson);
					}
				});
	}

	@Override
	public void onDelTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		Log.d(TAG, "onDelTags");
	}

	@Override
	public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {
		Log.d(TAG, "onListTags");
	}


	/*
      * 接收透传消息：已登录用户或系统消息时，更新未读数、发通知并广播未读数
      *
      * @param context
      *            上下文
      * @param message
      *            推送的消息，json字段：Type、Number、Content、MiniBlogID
      * @param customContentString
      *            自定义内容
      */
	@Override
	public void onMessage(Context context, String message, String customContentString) {

		Utility.log("onMessagearg1=" + message + ",arg2=" + customContentString);

		try {
			String uid = SharedPreferenceUtil.getUserDate(context, "UserId");
			JSONObject json = new JSONObject(message);
			int type = json.optInt("Type");
			if (!Utility.isNull(uid) && !"0".equals(uid) || type == 5) {
				int mNumber = json.optInt("Number");
				String mContent = json.optString("Content");
				String mMiniBlogID = json.optString("MiniBlogID");

				//===========================更新本地的通知条数的数据库
				int tbNumber  = updateDB(context,type,mNumber);

				//===========================发notification的通知
				sendNotify(context, type, mContent, mMiniBlogID);

				//===========================更新小红点数据
				int tbType = getTBType(type);
				PushReceiverConfig.getInstance().sendBroadcast(context, tbType, tbNumber);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "onMessage e--> " + e.getMessage());
		}

	}

	/**
	 * 点击通知：粉丝消息跳粉丝列表，点赞消息跳点赞列表，其余跳消息列表
	 */
	@Override
	public void onNotificationClicked(Context context, String arg1,
			String arg2, String customContentString) {
		Utility.log("onNotificationClicked--> arg1=" + arg1 + ",arg2=" + arg2+ ",arg3=" + customContentString);

		int type = 0;
		try {
			JSONObject json = new JSONObject(customContentString);
			type = json.optInt("Type");
			int mNumber = json.optInt("Number");
			String mContent = json.optString("Content");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (type == NOTIFICATION_SKIP_TYPE_SYS_FANS) {
			doActivity(context, UserPer_MyFansActivity.class, type);
		} else if (type == NOTIFICATION_SKIP_TYPE_PARSE) {
			//点赞消息，跳转到点赞列表
			Intent zanIntent = new Intent();
			zanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			zanIntent.setClass(context, UserPer_Myzan_Activity.class);
			zanIntent.putExtra("from_key", 2);
			context.startActivity(zanIntent);
		} else {
			doActivity(context,NotificationActivity.class,type);
		}

	}
	/**
	 * 按通知类型跳转到指定页面
	 * @param context
	 * @param mClass 目标页面
	 * @param index 通知类型
	 */
	public void doActivity(Context context, Class<?> mClass, int index) {
		Intent intent = new Intent();
		intent.setClass(context, mClass);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(NOTIFICATION_TYPE, index);

		if (index == 0){
			intent.putExtra("title", "烧到我的");
		} else if (index == 1){
			intent.putExtra("title", "加柴");
		} else if (index == 3){
			intent.putExtra("title", "煽风");
		} else if (index == 5){
			intent.putExtra("title", "系统消息");
		} else if (index == 7){
			intent.putExtra("title", "验证消息");
		}
		context.startActivity(intent);
	}
	/**
	 * 更新本地的通知条数的数据库
	 * @return 更新后的未读条数，无对应本地类型时为0
	 */
	private int updateDB(Context mContext,int mType,int mNumber) {
		int tbNumber = 0;
		int tbType = getTBType(mType);
		if (tbType != -1) {
			String userid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
			int iRecordCount = PushUnreadNumberDBManager.getInstance(mContext).getSystemUnreadNumber(userid, tbType);
			tbNumber = iRecordCount + mNumber;
			if (tbNumber < 0) {
				tbNumber = 0;
			}
			PushUnreadNumberDBManager.getInstance(mContext).updateSystemUnreadNumber(userid, tbType, tbNumber);
		}
		return tbNumber;
	}

	@Override
	public void onSetTags(Context arg0, int arg1, List<String> arg2,List<String> arg3, String arg4) {
		Log.d(TAG, "onSetTags");
	}

	@Override
	public void onUnbind(Context arg0, int arg1, String arg2) {
		Log.d(TAG, "onUnbind");
	}
	
	/**
	 * 将后台type转换成本地数据库type，无对应类型时返回-1
	 * @param type
	 * @return
	 */
	private int getTBType(int type) {
		int tbType = -1;
		switch (type) {
		case NOTIFICATION_SKIP_TYPE_AITE:
			tbType = 0;
			break;
		case NOTIFICATION_SKIP_TYPE_COMMENT:
		case NOTIFICATION_SKIP_TYPE_BLOG_COMMENT:
			tbType = 1;
			break;
		case NOTIFICATION_SKIP_TYPE_PARSE:
			tbType = 22;
			break;
		case NOTIFICATION_SKIP_TYPE_SYS_MESSAGE:
			tbType = 3;
			break;
		case NOTIFICATION_SKIP_TYPE_SYS_VERIFY:
			tbType = 4;
			break;
		case NOTIFICATION_SKIP_TYPE_SYS_FANS:
			tbType = 21;
			break;
		case NOTIFICATION_SKIP_TYPE_BLOG_TRANSMIT:
			tbType = 2;
			break;
		default:
			break;
		}
		return tbType;
	}

	private void sendNotify(Context mContext, int mType, String mContent, String mMiniBlogID) {
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		// 通知刚出现时在状态栏显示的内容
		notification.tickerText = mContent;  
		
		// 使用默认的声音、振动和灯光
		notification.defaults = Notification.DEFAULT_ALL;
		
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(NOTIFICATION_TYPE, mType);
		
		int oldID = 0;
		switch (mType) {
		case NOTIFICATION_SKIP_TYPE_PARSE: //点赞
			oldID = 2;
            intent.setClass(mContext, UserPer_Myzan_Activity.class);
            intent.putExtra("from_key", 2);
			break;

		case NOTIFICATION_SKIP_TYPE_COMMENT: //评论
		case NOTIFICATION_SKIP_TYPE_BLOG_COMMENT: //主动关注的人的评论
			oldID = 1;
			intent.putExtra("from_coment_key", true);
			intent.putExtra(TrendsDetailActivity.DETAIL_FROM_TYPE,"1");
			intent.putExtra("blog_key", mMiniBlogID);
			intent.setClass(mContext, TrendsDetailActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_AITE:      //@we
		case NOTIFICATION_SKIP_TYPE_ATME_PRODUCT:
		case NOTIFICATION_SKIP_TYPE_ATCOMPANY:
			oldID = 0;
			intent.putExtra("title", "烧到我的");
			intent.setClass(mContext, NotificationActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_LETTER: //私信
		case NOTIFICATION_SKIP_TYPE_LETTER_NOTCONCERN:
			oldID = 3;
			intent.putExtra("title", "私信");
			intent.setClass(mContext, NotificationActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_SYS_MESSAGE: //系统消息
			oldID = 3;
			intent.putExtra("title", "系统消息");
			intent.setClass(mContext, NotificationActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_SYS_FANS: //粉丝
			oldID = 6;
			intent.setClass(mContext, UserPer_MyFansActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_SYS_VERIFY: //验证
			oldID = 3;
			intent.putExtra("title", "验证消息");
			intent.setClass(mContext, NotificationActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_BLOG_UNREAD: //主动关注人博客（动态）数
			oldID = 8;
			intent.setClass(mContext, HomeActivity.class);
			intent.putExtra("INTENT_FROM", "FhtPushMessageReceiver");
			break;
		case NOTIFICATION_SKIP_TYPE_PUBLISH_PRODUCT: //新品发布
			oldID = 11;
			intent.putExtra("productid", mMiniBlogID);
			intent.setClass(mContext, ProductDetailActivity.class);
			break;
		case NOTIFICATION_SKIP_TYPE_BLOG_TRANSMIT: //转发
			oldID = 13;
			intent.setClass(mContext, UserPer_MyTransmit_Activity.class);
			break;

		default:
			break;
		}      
		
		// 已存在相同的PendingIntent时更新其intent
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		
		notification.setLatestEventInfo(mContext, "烽火台", mContent, contentIntent);  
	    NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);   
	    notiManager.notify(oldID, notification); 
	}
	
	public static boolean isAppOnForeground(Context context) {   
        // Returns a list of application processes that are running on the   
        // device   
        
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();   
        if (appProcesses == null)   
            return false;   

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {   
            // The name of the process that this object is associated with.   
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {   
                return true;   
            }   
        }   
        return false;   
    }
}
