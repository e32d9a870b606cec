package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CheckMessageEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.activity.CheckMsgSettingActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 消息--待处理请求
 */
public class Notification_CheckMsg_Fragment extends AbsFragment {

	private static final String TAG = Notification_CheckMsg_Fragment.class
			.getSimpleName();

	public static final String CHECKMSG_RESULT_ACTION = "checkmsg_result_action";

	/** 回调消息列表 */
	private ArrayList<CheckMessageEntity> checkList = new ArrayList<CheckMessageEntity>();

	/** 页码 */
	private int pageIndex = 1;

	/** 拒绝成功 */
	private static final int WHAT_JUJUE_SUC = 0x00033301;

	/** 清空成功 */
	private static final int WHAT_CLEAR_SUC = 0x00033302;

	private CheckMsgAdapter mAdapter;

	/** 消息列表 */
	private PullToRefreshListView mListView;

	/**
	 * Every network callback ends up here. The loading dialog and the pull-to-refresh spinner are
	 * always closed first, whatever the result, so neither is left hanging after an error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GETDATA:
				// 数据已更新，刷新列表
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_JUJUE_SUC:
				// 拒绝成功后刷新列表
				checkList.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				Utility.showToast(getActivity(), "已拒绝");
				break;
			case WHAT_CLEAR_SUC:
				// 清空成功后刷新列表
				if (checkList != null) {
					checkList.clear();
					mAdapter.notifyDataSetChanged();
					Utility.showToast(getActivity(), "已经清空所有请求");
				}
				break;
			// The error text arrives in msg.obj and is shown as given. This case also receives the
			// "no more data" notice that getParseList posts for an empty page.
			case WHAT_HTTPERR:
				// 请求出错，提示错误信息
				String err = (String) msg.obj;
				Utility.showToast(getActivity(), err);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoadingDialog(null);
		// 清空此类通知
		PushReceiverConfig.getInstance().sendBroadcast(getActivity(), 4, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.notify_sysmsg, null);

		// The first load starts before initListView assigns mListView and mAdapter. The handler
		// null-checks both, so an early response is not lost; the data stays in checkList and the
		// adapter picks it up once it is set.
		getData(1, true);

		initListView(view);

		registerBoradcastReceiver();

		return view;
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(CHECKMSG_RESULT_ACTION);
		// The receiver is registered on the host activity every time a view is created. A
		// successful result broadcast from the settings screen then reloads page 1.
		getActivity().registerReceiver(receiver, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if (intent.getAction().equals(CHECKMSG_RESULT_ACTION)) {
				String state = intent.getStringExtra("state");
				// getStringExtra returns null when the extra is absent, so the sender must always
				// put "state".
				if (state.equals("success")) {
					getData(1, true);
				}
			}
		};
	};

	/**
	 * 配置ListView
	 * 
	 * @param view
	 */
	private void initListView(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.notify_sysmsg_listview);
		mListView.setDividerPadding(0);

		mAdapter = new CheckMsgAdapter();
		mListView.setAdapter(mAdapter);

		// Set a listener to be invoked when the list should be refreshed.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getData(1, true);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Pull-up appends the page named by the field pageIndex. This is the field,
					// not the method parameter of the same name in getData.
					getData(pageIndex, false);
				}
			}
		});
	}

	/**
	 * 获取消息
	 * 
	 * @param pageIndex
	 */
	private void getData(int pageIndex, final boolean isClear) {
		NotificationHttpManager.getInstance(getActivity()).getCheckList(
				userId, pageIndex, 20, new IHttpResponseListener() {
					@Override
					public void onError(String errStr, int requestCode) {
						// A full reload that comes back with no data means the server has nothing
						// left. The list is emptied and redrawn before the error toast, so old
						// rows do not remain on screen.
						if (isClear && "无更多数据".equals(errStr)) {
							if (checkList != null) {
								checkList.clear();
								mHandler.sendEmptyMessage(WHAT_GETDATA);
							}
						}
						sendHttpErrMessage(mHandler, errStr);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						getParseList(json, isClear);
					}
				});
	}

	/**
	 * 清空列表
	 */
	public void clearList() {
		NotificationHttpManager.getInstance(getActivity())
				.clearCheckMessage(userId, new IHttpResponseListener() {
					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						mHandler.sendEmptyMessage(WHAT_CLEAR_SUC);
					}
				});
	}

	/**
	 * 解析Json列表
	 */
	private void getParseList(String json, boolean isClear) {

		ArrayList<CheckMessageEntity> _list = ParseJson.parseCheckMessage(json);
		// A reload clears the list before the result is checked. An empty or unparseable first
		// page therefore leaves the list empty rather than showing stale rows.
		if (isClear) {
			checkList.clear();
		}

		if (_list != null && checkList != null && _list.size() > 0) {

			// pageIndex always names the next page to request. After a reload it becomes 2; each
			// further non-empty page adds one. For example, reload gives 2, then pull-up loads
			// page 2 and sets 3. An empty page leaves it unchanged.
			if (isClear) {
				pageIndex = 1;
			}
			pageIndex++;

			checkList.addAll(_list);
			// Entries are added on the HTTP callback thread but drawn through the handler. The
			// adapter refresh therefore happens on the handler's thread.
			mHandler.sendEmptyMessage(WHAT_GETDATA);

		} else {
			mHandler.sendEmptyMessage(WHAT_GETDATA);
			if (getActivity() != null) { // getString needs the activity, which a late reply may have lost
				sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
			}
		}
	}

	/**
	 * 显示输入拒绝信息的弹框
	 */
	private void showInpytJujueMessageDialog(final int position) {
		// The last argument selects the dialog's input layout. The title, input, sure and cancel
		// views looked up below come from it.
		final CustomDialog dialog = new CustomDialog(getActivity(),
				R.style.custom_dialog_style, 2);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 60 pixels narrower than the screen, for example 1020 px on a 1080 px
		// display.
		lp.width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() - 60;
		dialogWindow.setAttributes(lp);

		final TextView titleTV = (TextView) dialog
				.findViewById(R.id.customdialog_input_title);
		final EditText editText = (EditText) dialog
				.findViewById(R.id.customdialog_input_input);
		Button sureBtn = (Button) dialog
				.findViewById(R.id.customdialog_input_btn_sure);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.customdialog_input_btn_cancel);

		titleTV.setText(R.string.checkmsg_dialog_jujue_title);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request starts. The entered text may be empty
				// and is sent as is.
				dialog.dismiss();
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
	 * 发送拒绝
	 * 
	 * @param position
	 *            申请记录在列表中的位置
	 * @param msg
	 *            回复的拒绝信息
	 */
	private void sendJujueMessage(final int position, String msg) {
		// The row is read now, at the position the user tapped, and is removed by itself when the
		// response arrives.
		final CheckMessageEntity row = checkList.get(position);
		String applyId = row.getApplyid();
		String returnRemarks = msg;
		showLoadingDialog("正在发送...");
		NotificationHttpManager.getInstance(getActivity()).jujueCheck(userId,
				applyId, companyId, returnRemarks, new IHttpResponseListener() {
					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						Message msg = new Message();
						msg.what = WHAT_JUJUE_SUC;
						msg.obj = row;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 消息适配器
	 * 
	 */
	private class CheckMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return checkList == null ? 0 : checkList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.notify_checkmsg_adapter, null);
			}

			// Rows are recycled, so every view field and listener below is set again each time.
			// Otherwise a reused row would keep the previous entry's data.
			final CheckMessageEntity entity = checkList.get(position);

			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.notify_checkmsg_adapter_icon);

			// Entries without a picture URL get the default head image. This also clears an image
			// left over from recycling.
			if (StringUtils.isEmpty(entity.getPicUrl())) {
				iconIV.setImageResource(R.drawable.enterprise_headportrait);
			} else {
				imgLoader.displayImage(entity.getPicUrl(), iconIV, mOptions);
			}

			// 姓名
			TextView nameTV = (TextView) convertView
					.findViewById(R.id.notify_checkmsg_adapter_name);
			nameTV.setText(StringUtils.replaceNullString(entity.getAlias()));

			// 处理请求
			Button acceptBtn = (Button) convertView
					.findViewById(R.id.notify_checkmsg_adapter_btn_chuli);
			acceptBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCheckMsgDialog(position);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", entity.getUserid());
					intent.setClass(getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * 处理请求
		 * 
		 * @param position
		 */
		private void showCheckMsgDialog(final int position) {
			final Dialog dialog = new Dialog(getActivity(),
					R.style.custom_dialog_style);
			dialog.setContentView(R.layout.notify_checkmsg_dialog);
			Window dialogWindow = dialog.getWindow();

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth() - 60;
			dialogWindow.setAttributes(lp);
			// The action dialog is anchored to the bottom of the screen. It is shown before its
			// buttons are looked up and wired.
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
					Intent intent = new Intent();
					// Values are read from checkList at click time. The position must still be
					// valid then.
					intent.putExtra("name", checkList.get(position).getTitle());
					intent.putExtra("applyid", checkList.get(position)
							.getApplyid());
					intent.putExtra("menberId", checkList.get(position)
							.getMemberid());
					intent.setClass(getActivity(),
							CheckMsgSettingActivity.class);
					getActivity().startActivity(intent);
				}
			});

			jujueBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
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
}
