/*
 * Application class that, on process start, stores itself as the static instance and starts the
 * map, Frontia, ShareSDK and Easemob chat SDKs plus the crash handler. Activities register
 * themselves in one of two static stacks, a general one and an album one, so exit and exitAlbum
 * can finish the tracked screens in one call. Chat setup runs only when the current process name
 * can be resolved, and it sets the notification text, ChatActivity as the notification target, and
 * a disconnect logger. sendImUpdateUserInfoMessage uses the chat SDK to push a command message
 * into each stored conversation.
 */
package com.zendenor.fhtNative.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.ui.activity.im.ChatActivity;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序管理类
 * 
 */
public class FhtApplicationManager extends FrontiaApplication{
	/**
	 * Static, so every caller in the process shares this one stack; an activity stays in it until
	 * removeActivity drops it.
	 */
	private static Stack<Activity> mActivityList = new Stack<Activity>();
	/**
	 * Separate stack for the album screens, finished by exitAlbum without touching mActivityList.
	 */
	private static Stack<Activity> mAblumList = new Stack<Activity>();
	/**
	 * Assigned in onCreate, so after startup getApplicationInstance returns the application object
	 * the platform created.
	 */
	public static FhtApplicationManager instance;
	public static final String TAG = "FhtApplicationManager";
	public static boolean isIMLogin = false;
	/**
	 * Returns the stored instance, creating one with new only when nothing has been stored yet.
	 */
	public static FhtApplicationManager getApplicationInstance(){
		if(instance==null) {
			instance = new FhtApplicationManager();
		}
		return instance;
	}
	
	/**
	 * 添加Activity到容器
	 * 
	 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 移除Activity
	 * 
	 */
	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 获取Activity栈
	 * 
	 */
	public Stack<Activity> getActivityList() {
		return mActivityList;
	}

	/**
	 * 遍历所有Activity并finish
	 * 
	 */
	public void exit(boolean isExitApplication) {
		// Exceptions while finishing are caught and printed so the finally block still runs; with
		// isExitApplication true the process then ends through System.exit(0).
		try {
			// BasicActivity.finish takes the Activity out of the list, so the loop walks it from the end.
			for (int i = mActivityList.size() - 1; i >= 0; i--) {
				if (null != mActivityList.get(i)) {
					mActivityList.get(i).finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(isExitApplication){
				System.exit(0);
				ShareSDK.stopSDK(this);
			}
		}
	}
	
	public void exitAlbum() {
		try {
			// Walks the album stack from the bottom; null entries are skipped, and any exception
			// stops the loop and is printed.
			for (int i = 0; i < mAblumList.size(); i++) {
				if (null != mAblumList.get(i)) {
					mAblumList.get(i).finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public void addActivityAbum(Activity activity) {
		mAblumList.add(activity);
	}

	/**
	 * 移除Activity
	 * 
	 */
	public void removeActivityAlbum(Activity activity) {
		mAblumList.remove(activity);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before initIM runs, because the notification click listener and the
		// SharedPreferenceUtil reads there use instance.
		instance = this;
		SDKInitializer.initialize(getApplicationContext());
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		ShareSDK.initSDK(this);
		initIM();
		// 开启crash统计
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
	
	private void initIM(){
		// getAppName returns null when no running process has this pid or the package lookup for
		// it fails, and in that case chat setup is skipped.
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 查不到当前进程名时不初始化环信SDK
		if (processAppName == null || processAppName.equals("")) {
			return;
		}
		// 初始化环信SDK,一定要先调用init()
		Log.d("DemoApplication", "Initialize EMChat SDK");
		EMChat.getInstance().init(this);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setUseRoster(false);
		options.setAcceptInvitationAlways(false);
		options.setNotifyBySoundAndVibrate(true); // 设置收到消息时是否有声音和震动提示
		// Sound on new messages and background notifications both follow the same stored push
		// preference, so turning it off silences both.
		options.setNoticeBySound(SharedPreferenceUtil.getIsPushIMMessage(instance));
		options.setNoticedByVibrate(false);
		options.setUseSpeaker(false); // 不使用扬声器播放
		options.setShowNotificationInBackgroud(SharedPreferenceUtil.getIsPushIMMessage(instance));

		// 设置自定义的intent
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// The extras tell ChatActivity what to open: chatType 1 with userId for a
				// one-to-one chat, chatType 2 with groupId for any other chat type.
				Intent intent = new Intent(instance, ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
				} else { // 群聊信息
							// message.getTo()为群聊id
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", 2);
				}
				return intent;
			}
		});
		// 设置通知消息
		options.setNotifyText(new OnMessageNotifyListener() {

			// 设置新消息时通知栏提示文字
			@Override
			public String onNewMessageNotify(EMMessage message) {
				return "您有新的消息";
			}

			// 设置收到多条消息时通知栏提示文字
			@Override
			public String onLatestMessageNotify(EMMessage message,int fromUsersNum, int messageNum) {
				// Only messageNum goes into the text; for example, 3 unread messages put the
				// number 3 into it.
				return "您有" + messageNum + "条新的消息";
			}

			// 定义通知栏的标题
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return "烽火台";
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}
		});
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			
			@Override
			public void onDisconnected(int error) {
				// Only disconnect code -1014 is logged; every other code is ignored.
				if(error == -1014){
					Utility.log("聊天服务器断开:"+error);
				}
			}
			
			@Override
			public void onConnected() {
			}
		});
	}
	
	/**
	 * Each conversation gets a CMD message of its own, with one body carrying the action.
	 */
	public static void sendImUpdateUserInfoMessage(String action){
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 遍历会话列表
		String im_username = SharedPreferenceUtil.getUserDate(getApplicationInstance(), "IMUserName");
		for(EMConversation conversation:conversations.values()){
			String userName = conversation.getUserName();
			EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
			// The chat type follows the conversation's group flag, so group conversations receive
			// a GroupChat command.
			if(conversation.getIsGroup()){
				cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
			}else{
				cmdMsg.setChatType(EMMessage.ChatType.Chat);
			}
			CmdMessageBody cmdBody = new CmdMessageBody(action);  
			cmdMsg.setReceipt(userName);  
			// Carries the sender's IM user name, read from stored user data under the IMUserName
			// key.
			cmdMsg.setAttribute("im_username", im_username); 
			cmdMsg.addBody(cmdBody);  
			// A failed send is printed, and the loop goes on to the next conversation.
			try {
				EMChatManager.getInstance().sendMessage(cmdMsg);
			} catch (EaseMobException e) {
				e.printStackTrace();
	    	}
		}
	}
	
	
	/**
	 * Scans the running processes for the one whose pid equals pID and returns its process name
	 * once the package manager finds application info for that name; if no process matches, or the
	 * only match throws, it returns null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					// 查不到应用信息时抛出异常，继续查找下一个进程
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName,PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
}
