/*
 * Shows the current user's pending personal verification requests in a pull-to-refresh list and
 * lets the user accept or reject each one, or clear them all. Data goes from getData through
 * NotificationHttpManager into getParseList, which fills checkList and posts WHAT_GETDATA so the
 * adapter redraws. Every HTTP callback reports back only through mHandler, which also closes the
 * loading dialog and ends the refresh animation. Accept and reject replies carry the affected
 * entity in the message so the handler removes that exact row. A receiver registered in
 * onCreateView and unregistered in onDestroyView reloads the list when another screen broadcasts a
 * successful verification.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CheckMessageEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 验证个人消息
 * 
 */
public class Notification_CheckPersonalMsg_Fragment extends AbsFragment {
	private static final String TAG="Notification_CheckMsg_Fragment";
	/**
	 * Backing list for CheckMsgAdapter; the handler and the parser change it on the thread that
	 * runs mHandler.
	 */
	private ArrayList<CheckMessageEntity> checkList=new ArrayList<CheckMessageEntity>();
	/**
	 * Reset to 1 on a clearing load and then incremented, so it is 2 after any non-empty refresh.
	 */
	private int pageIndex=1;
	private PullToRefreshListView mListView;
	private CheckMsgAdapter mAdapter;
	private static final int WHAT_JUJUE_SUC=0x33301;
	private static final int WHAT_CLEAR_SUC=0x33302;
	private static final int WHAT_ACCEPT_SUC=0x33303;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up until mHandler handles its first message, which closes it whatever
		// the message is.
		showLoadingDialog(null);
		PushReceiverConfig.getInstance().sendBroadcast(getActivity(), 4, 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.notify_sysmsg, null);
		// The request is asynchronous and its result arrives through mHandler, so initListView has
		// already set mListView and mAdapter when the result is handled.
		getData(1,true);
		initListView(view);
		
		//注册广播事件
		registerBoradcastReceiver();
		return view;
	}
	public static final String CHECKMSG_RESULT_ACTION = "checkmsg_result_action";// 验证结果action
	/**注册广播*/
	public void registerBoradcastReceiver() {
		 IntentFilter myIntentFilter = new IntentFilter();
		 myIntentFilter.addAction(CHECKMSG_RESULT_ACTION);
		 //注册广播        
		 getActivity().registerReceiver(receiver, myIntentFilter);
	}
	@Override
	public void onDestroyView() {
		// Must pair with the registration in onCreateView; unregistering a receiver that is not
		// registered throws.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	/**
	 * 接受状态改变的广播
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(CHECKMSG_RESULT_ACTION)){
				// Only a "state" extra of "success" triggers a full reload from page one; any
				// other value is ignored.
				if(intent.getStringExtra("state").equals("success")){
					getData(1, true);//验证成功后，重新刷新数据
				}
			}
		}
	};

	private void initListView(View view){
		mListView=(PullToRefreshListView)view.findViewById(R.id.notify_sysmsg_listview);
		mListView.setDividerPadding(0);
		mAdapter=new CheckMsgAdapter();
		mListView.setAdapter(mAdapter);
		// Only pulling down from the top is enabled, so every refresh reloads the whole list.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
					//顶部
					getData(1,true);
				}
			}
		});
	}
	private void getData(int sendIndex,final boolean isClear){
		// isClear decides whether the reply replaces checkList or is appended to it.
		NotificationHttpManager.getInstance(getActivity()).getCheckPersonList(userId, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				if(isClear){
					//顶部刷新，且出错，返回空数据
					if("无更多数据".equals(errStr)&&checkList!=null){
						checkList.clear();
						mHandler.sendEmptyMessage(WHAT_GETDATA);
					}
				}
				sendHttpErrMessage(mHandler, errStr);
			}
			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json,isClear);
			}
		});
	}
	private void getParseList(String json,boolean isClear){
		ArrayList<CheckMessageEntity> _list=ParseJson.parseCheckMessage(json);
		// Clearing happens before the reply is checked, so an empty reply on refresh leaves an
		// empty list.
		if(isClear){
			checkList.clear();
		}
		// A null or empty parse still posts WHAT_GETDATA so the cleared list is redrawn, then adds
		// a no-more-data message.
		if(_list==null||checkList==null||_list.size()<=0){
			mHandler.sendEmptyMessage(WHAT_GETDATA);
			if(getActivity() != null){// getString needs the activity, which a late reply may have lost
				sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
			}
		}else{
			if(isClear){
				pageIndex=1;
			}
			// Example: a refresh returning 5 rows sets pageIndex to 1, then to 2, and checkList
			// holds those 5 rows.
			pageIndex++;
			checkList.addAll(_list);
			// WHAT_GETDATA is the refresh code; WHAT_HTTPERR in handleMessage is the code for error
			// messages.
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		}
	}
	/***
	 * 一键清除验证
	 */
	public void clearList(){
		NotificationHttpManager.getInstance(getActivity()).clearCheckMessage(userId, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}
			@Override
			public void doHttpResponse(String json, int requestCode) {
				// Success empties the list locally through WHAT_CLEAR_SUC, with no reload from the
				// server.
				mHandler.sendEmptyMessage(WHAT_CLEAR_SUC);
			}
		});
	}

	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog and the refresh animation are reset for every message, before the
			// activity check, so a late reply still stops the spinner.
			closeLoadingDialog();
			if(mListView!=null){
				mListView.onRefreshComplete();
			}
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if(getActivity() == null){
				return;
			}
			switch (msg.what) {
			case WHAT_GETDATA://刷新列表
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_JUJUE_SUC://拒绝成功后删除list中的指定item
				// obj is the row the reject was sent for, so a refresh in between cannot shift it.
				checkList.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				Utility.showToast(getActivity(), "已拒绝");
				break;
			case WHAT_CLEAR_SUC:
				if(checkList!=null){
					checkList.clear();
					mAdapter.notifyDataSetChanged();
					// Used by the clear-all call; it empties the whole list locally.
					Utility.showToast(getActivity(), "已接受");
				}
				break;
			case WHAT_ACCEPT_SUC:
				checkList.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				Utility.showToast(getActivity(), "已接受");
				break;
			case WHAT_HTTPERR://网络错误
				Utility.showToast(getActivity(), (String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	

	
	private class CheckMsgAdapter extends BaseAdapter{
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Recycled rows are reused; child views are looked up again on every call and every
			// listener is replaced.
			if(convertView==null){
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.notify_checkpersonmsg_adapter, null);
			}
			// The entity is taken once per bind, so the row click opens the user who was shown
			// when the row was bound.
			final CheckMessageEntity entity=checkList.get(position);
			ImageView iconIV=(ImageView)convertView.findViewById(R.id.notify_checkmsg_adapter_icon);
			if(StringUtils.isEmpty(entity.getPicUrl())){
				iconIV.setImageResource(R.drawable.enterprise_headportrait);
			}else{
				// A row with no picture URL gets the default headportrait drawable instead of a
				// network load.
				imgLoader.displayImage(entity.getPicUrl(), iconIV, mOptions);
			}
			TextView nameTV=(TextView)convertView.findViewById(R.id.notify_checkmsg_adapter_name);
			nameTV.setText(StringUtils.replaceNullString(entity.getAlias()));
			Button acceptBtn=(Button)convertView.findViewById(R.id.notify_checkmsg_adapter_btn_chuli);
			acceptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the position is passed; the dialog's accept button reads
					// checkList.get(position) when it is pressed.
					showCheckMsgDialog(position);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("userid", entity.getUserid());
					intent.setClass(getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}
		@Override
		public int getCount() {
			// getView is asked only for positions below this count.
			return checkList==null?0:checkList.size();
		}

		@Override
		public Object getItem(int position) {
			// The adapter gives no items or ids; row data is read from checkList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * 拒绝or验证
		 * @param position
		 */
		private void showCheckMsgDialog(final int position){
			final Dialog dialog = new Dialog(getActivity(),
					R.style.custom_dialog_style);
			dialog.setContentView(R.layout.notify_checkmsg_dialog);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Width in pixels is the display width minus 60, e.g. 1080 gives 1020.
			lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth()-60; // 宽度
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialog.show();

			Button sureBtn = (Button) dialog
					.findViewById(R.id.notify_checkmsg_dialog_btn_sure);
			Button jujueBtn = (Button) dialog
					.findViewById(R.id.notify_checkmsg_dialog_btn_jujue);
			Button cancelBtn = (Button) dialog
					.findViewById(R.id.notify_checkmsg_dialog_btn_cancel);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// The accepting user's id is read from shared preferences at click time,
					// unlike the other requests, which use userId.
					final String currentUserid=SharedPreferenceUtil.getUserDate(getActivity(),"UserId");
					// Captured before the request so the success message names this entity even if
					// the list changes while waiting.
					final CheckMessageEntity row = checkList.get(position);
					HttpHelper.agreePersonCheck(getActivity(), currentUserid, row.getApplyid(),
							row.getCompanyId(), new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							sendHttpErrMessage(mHandler, errStr);
						}
						@Override
						public void doHttpResponse(String json, int requestCode) {
							// Accepting one request removes only the accepted row locally.
							mHandler.obtainMessage(WHAT_ACCEPT_SUC, row).sendToTarget();
						}
					});
				}
			});
			jujueBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Rejecting opens a second dialog to collect remarks before anything is sent.
					showInpytJujueMessageDialog(position);
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
	}
	/**
	 * 输入备注对话框
	 */
	private void showInpytJujueMessageDialog(final int position){
		final CustomDialog dialog=new CustomDialog(getActivity(),R.style.custom_dialog_style, 2);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Same sizing as the accept dialog: display width less 60 pixels.
		lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth()-60; // 宽度
		dialogWindow.setAttributes(lp);

		TextView titleTV=(TextView)dialog.findViewById(R.id.customdialog_input_title);
		final EditText editText=(EditText)dialog.findViewById(R.id.customdialog_input_input);
		Button sureBtn=(Button)dialog.findViewById(R.id.customdialog_input_btn_sure);
		Button cancelBtn=(Button)dialog.findViewById(R.id.customdialog_input_btn_cancel);

		titleTV.setText(R.string.checkmsg_dialog_jujue_title);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The remarks are sent exactly as typed, including an empty string.
				sendJujueMessage(position, editText.getText().toString());
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 发送拒绝消息
	 * @param position
	 * @param msg
	 */
	private void sendJujueMessage(final int position,String msg){
		// The row is read at send time and carried in the success message so the handler removes
		// that entity.
		final CheckMessageEntity row=checkList.get(position);
		String applyId=row.getApplyid();
		String returnRemarks=msg;
		// Closed by mHandler when either callback posts its message.
		showLoadingDialog("正在发送...");
		NotificationHttpManager.getInstance(getActivity()).jujueCheck(userId, applyId, row.getCompanyId(), returnRemarks, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}
			@Override
			public void doHttpResponse(String json, int requestCode) {
				Message msg=new Message();
				msg.what=WHAT_JUJUE_SUC;
				msg.obj=row;//需要删除的那一行
				mHandler.sendMessage(msg);
			}
		});
		
	}
	
}
