/*
 * Settings screen for the signed-in user. Each row of the layout is wired to one action: logout,
 * the server push toggle, the chat notification toggle, the version check, feedback, cache
 * clearing or the about page. Network and file-work results come back on other callbacks and
 * become messages for mHandler. On its looper thread, mHandler closes the loading dialog and then
 * updates icons or shows toasts. The server push state lives in isOpen, is fetched in onCreate and
 * is flipped after each successful update. The chat toggle keeps its state in shared preferences
 * and in the chat SDK options instead.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.apkupdate.UpdateApkManager;
import com.zendenor.fhtNative.http.httpmanager.UserSettingHttpManager;
import com.zendenor.fhtNative.ui.activity.AuthSetActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.WebActivity;

import java.io.File;

import org.json.JSONObject;

/** 个人中心 */
public class UserSettingFragment extends AbsFragment implements OnClickListener {

	private static final String TAG = "UserSettingFragment";
	private LinearLayout authset;//授权登录

	private Button logout;

	private LinearLayout pushsettingLayout;
	private LinearLayout impushsettingLayout;
	private ImageView pushsettingIV;
	private ImageView impushsettingIV;
	private LinearLayout checkversionLayout;
	private LinearLayout sugfeedback;
	private LinearLayout aboutusLayout;

	private LinearLayout clearCacheLayout;
	
	/**
	 * Message codes for mHandler. They share one switch with WHAT_HTTPERR, so all of them must be
	 * distinct values.
	 */
	private static final int WHAT_PUSHSETTING_GET = 8738;
	private static final int WHAT_PUSHSETTING_UPDATE = 8739;
	private static final int WHAT_CLEARCACHE = 8740;
	
	/**
	 * Server push state as last parsed from the Status field: 0 means reminders are off and any
	 * other value is treated as on. The update case in the handler only ever writes 0 or 1.
	 */
	private int isOpen = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push-state request starts before any view exists, and its reply reaches the views
		// only through a WHAT_PUSHSETTING_GET message.
		getPushSettingData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usersetting_fragment, null);
		initTitleView(view);
		initView(view);
		return view;
	}

	private void initTitleView(View view) {
		TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
	}

	private void initView(View view) {
		authset=(LinearLayout) view.findViewById(R.id.authset_layout);
		logout = (Button) view.findViewById(R.id.logout);
		pushsettingLayout = (LinearLayout) view.findViewById(R.id.usersetting_fragment_pushsettinglayout);
		pushsettingLayout.setClickable(false);
		impushsettingLayout = (LinearLayout) view .findViewById(R.id.usersetting_fragment_impushsettinglayout);
		pushsettingIV = (ImageView) view
				.findViewById(R.id.usersetting_fragment_pushsetting_img);
		impushsettingIV=(ImageView) view
				.findViewById(R.id.usersetting_fragment_impushsetting_img);
		// The chat toggle icon comes from the stored preference, not from a server call: drawable
		// no means on and off means off.
		boolean isImPushOpen = SharedPreferenceUtil.getIsPushIMMessage(getActivity());
		impushsettingIV.setBackgroundResource(isImPushOpen?R.drawable.no:R.drawable.off);
		checkversionLayout = (LinearLayout) view
				.findViewById(R.id.usersetting_fragment_checkversion);
		sugfeedback = (LinearLayout) view
				.findViewById(R.id.usersetting_fragment_sugfeedback);
		aboutusLayout = (LinearLayout) view
				.findViewById(R.id.usersetting_fragment_aboutus);
		clearCacheLayout=(LinearLayout) view
				.findViewById(R.id.usersetting_fragment_clearcache);
		// The authorization row is hidden but still gets its click listener, so it only acts if
		// something makes it visible again.
		authset.setVisibility(View.GONE);
		authset.setOnClickListener(this);
		logout.setOnClickListener(this);
		pushsettingLayout.setOnClickListener(this);
		impushsettingLayout.setOnClickListener(this);
		checkversionLayout.setOnClickListener(this);
		sugfeedback.setOnClickListener(this);
		aboutusLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			// Mode 0 of CustomDialog is the confirm dialog filled by setDefaultDialog; both push
			// dialogs use the same mode.
			CustomDialog dialog = new CustomDialog(getActivity(),
					R.style.custom_dialog_style,
					0);
			dialog.setDefaultDialog("退出", "确定退出当前账号？",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							SharedPreferenceUtil.clearSharePreferences(getActivity());
							FhtApplicationManager.getApplicationInstance().exit(false);
							getActivity().finish();
							// getActivity() is still non-null here because finish() only schedules
							// the destruction of the activity, so the login screen can still be
							// started from it.
							Intent intent_login = new Intent(getActivity(),
									PhoneLoginActivity.class);
							startActivity(intent_login);
						};
					});
			dialog.show();
			break;
		case R.id.authset_layout:
			Intent intent=new Intent();
            intent.setClass(getActivity(), AuthSetActivity.class);
            getActivity().startActivity(intent);
			break;
		case R.id.usersetting_fragment_pushsettinglayout:
			showSetMessageDialog();
			break;
		case R.id.usersetting_fragment_impushsettinglayout:
			showImSetMessageDialog();
			break;
		case R.id.usersetting_fragment_checkversion:
			checkVersion();
			break;
		case R.id.usersetting_fragment_sugfeedback:
			showSugfeedback();
			break;
		case R.id.usersetting_fragment_clearcache:
			clearCache();
			break;
		case R.id.usersetting_fragment_aboutus:
			Intent aboutusIntent = new Intent();
            aboutusIntent.putExtra("web_titlename", "关于我们");
            aboutusIntent.putExtra("web_url", "http://www.app.example/APP/HelpCenter/Contactus");
            aboutusIntent.setClass(getActivity(), WebActivity.class);
            getActivity().startActivity(aboutusIntent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Deletes the files under the cache path on a new thread so the file I/O stays off the UI
	 * thread. mHandler then closes the loading dialog and shows the toast.
	 */
	private void clearCache() {
		showLoadingDialog("正在清除");
		new Thread()
		{
			@Override
			public void run() {
				Utility.clearFiles(Constants.PROGECT_CACHE_PATH);
				mHandler.sendEmptyMessage(WHAT_CLEARCACHE);
			}
		}.start();
	}

	/**
	 * Mode 2 builds an input dialog, and the typed text is read from the static
	 * Constants.edittext, not from the dialog object. Blank or whitespace-only input keeps the
	 * dialog open with a prompt toast. Otherwise the dialog closes before the feedback is sent
	 * with the stored UserId.
	 */
	private void showSugfeedback() {
		final CustomDialog dialog_feedback = new CustomDialog(getActivity(), R.style.custom_dialog_style, 2);
        dialog_feedback.setInputDialog("意见反馈", "发送", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String text = Constants.edittext.getText().toString().trim();
		        if(!StringUtils.isEmpty(text)){
					dialog_feedback.dismiss();
					HttpHelper helper = new HttpHelper();
					String userid=SharedPreferenceUtil.getUserDate(getActivity(), "UserId");
					helper.AddFeedBack(getActivity(), userid, text, new IHttpResponseListener() {
						@Override
						public void onError(final String errStr, int requestCode) {
							// Both response callbacks post through the sugfeedback view, so the
							// toasts run on the UI thread whichever thread the listener calls back
							// on.
							sugfeedback.post(new Runnable() {
							@Override
							public void run() {
							    Utility.showToast(getActivity(), errStr);

							}
							});
						}
						@Override
						public void doHttpResponse(String json, int requestCode) {
							sugfeedback.post(new Runnable() {
								@Override
								public void run() {
								    Utility.showToast(getActivity(), "反馈成功！");
								}
								});
						}
					});
					
				}else{
					Utility.showToast(getActivity(), "请输入反馈意见！");
				}
				
			}
		});
        dialog_feedback.show();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Every message first closes
	 * the loading dialog, including WHAT_PUSHSETTING_GET, which is sent without one being shown.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if(getActivity() == null){
				return;
			}
			switch(msg.what){
			
			    case WHAT_PUSHSETTING_GET:
			    	pushsettingLayout.setClickable(true);
			    	if(isOpen==0){  //已经关闭，点击打开
			    		pushsettingIV.setBackgroundResource(R.drawable.off);
			    	} else {  //已经打开，点击关闭
			    		pushsettingIV.setBackgroundResource(R.drawable.no);
			    	}
			    	break;
			    case WHAT_PUSHSETTING_UPDATE:
			    	// Flips only after the server accepts the change, so a failed request leaves
			    	// isOpen and the icon as they were. For example, isOpen 1 becomes 0 and the
			    	// icon switches to off.
			    	isOpen = isOpen==1?0:1;
			    	if(isOpen==0){  //已经关闭，点击打开
			    		pushsettingIV.setBackgroundResource(R.drawable.off);
			    	} else {  //已经打开，点击关闭
			    		pushsettingIV.setBackgroundResource(R.drawable.no);
			    	}
			    	break;
				// msg.obj carries the error text passed to sendHttpErrMessage.
				case WHAT_HTTPERR:
					
					Utility.showToast(getActivity(), (String) msg.obj);
					break;
				case WHAT_CLEARCACHE://清除缓存
					
					Utility.showToast(getActivity(), "已清除缓存");
				break;
				}
		        
			
		}
	};
	/**
	 * Errors are ignored here, which leaves isOpen at its default of 0.
	 */
	private void getPushSettingData(){
		UserSettingHttpManager.getInstance(getActivity()).pushSetting(userId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				parsePushSetting(json);
			}
			
		});
	}

	/**
	 * Reads Data.Status into isOpen. A malformed reply or a missing key throws, is only printed
	 * and sends no message, so the icon is not updated.
	 */
	private void parsePushSetting(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			isOpen = jsonObj.getJSONObject("Data").getInt("Status");
			mHandler.sendEmptyMessage(WHAT_PUSHSETTING_GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    /**
     * The prompt depends on isOpen: 0 asks to turn reminders on and any other value asks to turn
     * them off. Confirming hands off to sendPushmsgSetting.
     */
    private void showSetMessageDialog(){
    	final CustomDialog dialog = new CustomDialog(getActivity(), R.style.custom_dialog_style, 0);
    	String title = "提示";
    	String content = "";
    	if(isOpen==0){  //已经关闭，点击打开
    		content = "打开消息提醒？";
    	} else {  //已经打开，点击关闭
    		content = "关闭消息提醒？";
    	}
    	dialog.setDefaultDialog(title, content, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendPushmsgSetting();
			}
		});
    	dialog.show();
    }
	/**
	 * Reads the preference once when the dialog opens. On confirm, the negated value goes to the
	 * background-notification option of the chat SDK and to the preference, and the icon is set to
	 * match; for example, stored true gives the off drawable.
	 */
	private void  showImSetMessageDialog(){
		final CustomDialog dialog = new CustomDialog(getActivity(), R.style.custom_dialog_style, 0);
    	String title = "提示";
    	String content = "";
    	final boolean isImPushOpen = SharedPreferenceUtil.getIsPushIMMessage(getActivity());
    	if(!isImPushOpen){  //已经关闭，点击打开
    		content = "打开聊天新消息提醒？";
    	} else {  //已经打开，点击关闭
    		content = "关闭聊天新消息提醒？";
    	}
    	dialog.setDefaultDialog(title, content, new OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(!isImPushOpen);
				SharedPreferenceUtil.setIsPushIMMessage(getActivity(), !isImPushOpen);
				impushsettingIV.setBackgroundResource(isImPushOpen?R.drawable.off:R.drawable.no);
				dialog.dismiss();
			}
		});
    	dialog.show();
    }
	
	/**
	 * Sends the current isOpen, not the toggled value, together with the user id. Success posts
	 * WHAT_PUSHSETTING_UPDATE to flip isOpen, and failure goes through sendHttpErrMessage to the
	 * WHAT_HTTPERR toast, so either path ends with mHandler closing the loading dialog.
	 */
	private void sendPushmsgSetting() {
		String loadingStr = "";
		if(isOpen==0){  //已经关闭，点击打开
			loadingStr = "正在打开...";
    	} else {  //已经打开，点击关闭
    		loadingStr = "正在关闭...";
    	}
		showLoadingDialog(loadingStr);
		UserSettingHttpManager.getInstance(getActivity()).updateSetting(userId, isOpen, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				mHandler.sendEmptyMessage(WHAT_PUSHSETTING_UPDATE);
			}
			
		});
	}
	/**
	 * Hands the installed version code to UpdateApkManager with true as the second argument. Only
	 * the success callback acts, installing fht360.apk from the manager's save path; failure is
	 * only logged.
	 */
	private void checkVersion() {
		int curCode = Utility.getAppVersionCode(getActivity());
		UpdateApkManager updateManager = new UpdateApkManager(getActivity());

		updateManager.setOncheckListener(new UpdateApkManager.UpdateListener() {

			@Override
			public void checkVerisonSuc() {
				Log.d(TAG, "checkVerisonSuc");
				installApk(UpdateApkManager.SAVEFILEPATH , "fht360.apk");
			}

			@Override
			public void checkVerisonFail() {
				Log.d(TAG, "checkVerisonFail");
			}
		});
		updateManager.startCheck(curCode, true);
	}
	/**
	 * Returns quietly if the file is missing. Otherwise it opens the file with ACTION_VIEW and the
	 * package-archive MIME type, which hands it to the system installer, and finishes the host
	 * activity.
	 */
	private void installApk(String saveFilePath,String saveFileName) {
		File apkfile = new File(saveFilePath+"/"+saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		startActivity(i);
		getActivity().finish();
	}
	/**
	 * Expects the host to be HomeActivity; any other host makes the cast throw ClassCastException.
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu menu = ((HomeActivity)getActivity()).getSlidingMenuInstance();
		return menu;
	}
	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_back;
	}

	/**
	 * Back in the title bar opens the sliding menu instead of leaving the screen.
	 */
	@Override
	public void onBackAction() {
		getSlidingMenu().showMenu();
	}
	
	@Override
	public CharSequence returnTitleName() {
		return getActivity().getString(R.string.usersetting_title);
	}

}
