/*
 * Builds a share sheet from the "shareinfo" extra: init copies the title, URL, image and text out
 * of it, falling back to a default image, and fills the grid from two lists that getdata builds in
 * the same order. A grid tap is dispatched by position to a share manager, which reports back
 * through shareSuc or shareFail on this activity. Those callbacks post to mHandler, which closes
 * the loading dialog. A SHARE_FINISH broadcast and onRestart also close that dialog. The receiver
 * and ShareSDK are started in onCreate and stopped in onDestroy, so the two methods must stay
 * paired.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.ShareInfo;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.json.GsonUtil;
import com.zendenor.fhtNative.ui.activity.adapter.ShareAdapter;
import com.zendenor.fhtNative.wxapi.QQShareManager;
import com.zendenor.fhtNative.wxapi.WXShareManager;
import com.zendenor.fhtNative.wxapi.WeiboShareManager;
import com.zendenor.fhtNative.wxapi.listener.WeiboShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity styled as a share sheet: a grid of eight share channels plus copy-link, report and
 * cancel rows. It finishes on a tap outside the content, on cancel, or when the report dialog
 * closes. The report is of the shared trend, whose ids come in the "blogId" and "blogUserId" extras.
 */
@SuppressLint("NewApi")
public class ShareProduct extends Activity implements View.OnClickListener,
		WeiboShareListener {
	private RelativeLayout all;
	private ShareInfo shareinfo;
	private LinearLayout ll_link, ll_report;
	private TextView share_title, share_canle;
	CustomDialog dialog;
	private List<String> tvlist;
	private List<Integer> imageslist;
	private GridView gridview;
	private String sharetype, sharetitle, sharetitleUrl, shareimage, sharetext,
			userid, title, titletype, blogId, blogUserId;
	private UserInfo userinfo;
	private Dialog mProgeressDialog;
	public static final String SHARE_FINISH = "com.zendenor.fhtNative.ui.dialog.ShareProduct.share_finish";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareproduct);
		init();
		ShareSDK.initSDK(this);
		// Any component can send SHARE_FINISH to close the loading dialog; this registration must
		// be matched by the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, new IntentFilter(SHARE_FINISH));
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		Intent it = getIntent();
		// Without a "shareinfo" extra nothing is bound: the grid stays empty, no click listeners
		// are set and every share field stays null.
		if (it.getSerializableExtra("shareinfo") != null) {
			shareinfo = (ShareInfo) it.getSerializableExtra("shareinfo");
			share_title = (TextView) findViewById(R.id.share_title);
			share_title.setText(shareinfo.getTitle());
			userid = SharedPreferenceUtil.getUserDate(this, "UserId");
			blogId = it.getStringExtra("blogId");
			blogUserId = it.getStringExtra("blogUserId");
			sharetype = shareinfo.getSharetype();
			sharetitle = shareinfo.getSharetitle();
			sharetitleUrl = shareinfo.getTitleUrl();
			shareimage = shareinfo.getShareimage();
			if (StringUtils.isEmpty(shareimage)) {
				shareimage = Constants.HEADINNETURL;
			}
			// Emoticon codes matching the pattern, such as "[f12]" or a bare "f12", are replaced
			// by ExpressionUtil, then the link prompt and the URL are appended, so "hi[f3]"
			// becomes the converted text followed by two spaces, the prompt and sharetitleUrl.
			sharetext = ExpressionUtil.replaceEmotionToString(this,
					shareinfo.getSharecontent(),
					Pattern.compile("\\[f[0-9]*\\]|f[0-9]*"))
					+ "  详情请点击："
					+ sharetitleUrl;
			gridview = (GridView) findViewById(R.id.gridview);
			// getdata must run before the adapter is built, because both lists are null until it
			// fills them.
			getdata();
			ShareAdapter shareadapter = new ShareAdapter(this, imageslist,
					tvlist);
			gridview.setAdapter(shareadapter);
			ll_link = (LinearLayout) findViewById(R.id.ll_link);
			ll_report = (LinearLayout) findViewById(R.id.ll_report);
			share_canle = (TextView) findViewById(R.id.share_canle);
			all = (RelativeLayout) findViewById(R.id.share_all);
			all.setOnClickListener(this);
			ll_link.setOnClickListener(this);
			ll_report.setOnClickListener(this);
			share_canle.setOnClickListener(this);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the grid position, so each case number must match the index of its
					// entry in getdata.
					switch (arg2) {
					case 0:// 分享到新浪微博
						showLoadingDialog("正在分享...");
						// Passing this as the listener routes the result to shareSuc or shareFail,
						// which close the loading dialog shown just above.
						WeiboShareManager.getInstance().share_WebPage(ShareProduct.this, 1, sharetitle, sharetext, 0, null, shareimage, sharetitleUrl, ShareProduct.this);
						if(dialog!=null){
							dialog.dismiss();
						}

						break;
					case 1:// 分享给微信好友

						showLoadingDialog("正在分享...");
						WXShareManager.getInstance().share_Webpage(ShareProduct.this, 0, sharetitle, sharetext, sharetitleUrl, null, 0, shareimage, ShareProduct.this);
						break;
					case 2:// 分享给微信朋友圈
						showLoadingDialog("正在分享...");
						WXShareManager.getInstance().share_Webpage(ShareProduct.this, 1, sharetitle, sharetext, sharetitleUrl, null, 0, shareimage, ShareProduct.this);
						if(dialog!=null){
							dialog.dismiss();
						}
						break;
					// Positions 3 and 4 fall through to the same call and, unlike most other
					// channels, show no loading dialog.
					case 3:// 分享给QQ好友
					case 4:// 分享给QQ空间
						Log.e("shareimage---------", shareimage + "");
						Log.e("sharetext---------", sharetext + "");
						QQShareManager.getInstance().shareText(ShareProduct.this, sharetitle, sharetext, sharetitleUrl, shareimage, ShareProduct.this);
						if(dialog!=null){
							dialog.dismiss();
						}

						break;
					case 5:// 分享到腾讯微博
						showLoadingDialog("正在分享...");
						WeiboShareManager.getInstance().share_Image(ShareProduct.this, 2, sharetext, sharetitleUrl, null, shareimage, ShareProduct.this);
						if(dialog!=null){
							dialog.dismiss();
						}

						break;
					case 6:// 短信
						Uri smsToUri = Uri.parse(sharetitleUrl);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW,
								smsToUri);
						sendIntent.putExtra("sms_body", sharetext);
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivityForResult(sendIntent, 1002);
						if(dialog!=null){
							dialog.dismiss();
						}

						break;
					case 7:// 复制链接
						try {
							// Copies only the bare URL, while the separate ll_link row copies the
							// full share text; any exception ends in the failure toast.
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(sharetitleUrl);
							Toast.makeText(ShareProduct.this, "复制成功！", 0).show();
						} catch (Exception e) {
							Toast.makeText(ShareProduct.this, "复制失败！", 0).show();
						}
						break;
					}
				}
			});
		}
	}

	/** 分享渠道的提示语数据 **/
	private void getdata() {
		// The two lists are parallel: index i of imageslist and tvlist form grid cell i, and a
		// reorder here must be mirrored in the switch in init.
		tvlist = new ArrayList<String>();
		imageslist = new ArrayList<Integer>();
		imageslist.add(R.drawable.share_weibo);
		imageslist.add(R.drawable.share_microletter);
		imageslist.add(R.drawable.share_friends);
		imageslist.add(R.drawable.share_qq);
		imageslist.add(R.drawable.share_qqspace);
		imageslist.add(R.drawable.share_tencentweibo);
		imageslist.add(R.drawable.share_message);
		imageslist.add(R.drawable.share_link);
		tvlist.add("新浪微博");
		tvlist.add("微信好友");
		tvlist.add("朋友圈");
		tvlist.add("qq好友");
		tvlist.add("qq空间");
		tvlist.add("腾讯微博");
		tvlist.add("信息");
		tvlist.add("复制链接");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// share_all is the root layout, so a tap outside the inner content closes the sheet.
		case R.id.share_all:
			this.finish();
			break;
		case R.id.ll_link:
			try {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies sharetext, which already ends with the URL.
				cmb.setText(sharetext);
				Toast.makeText(ShareProduct.this, "复制成功！", 0).show();
			} catch (Exception e) {
				Toast.makeText(ShareProduct.this, "复制失败！", 0).show();
			}
			break;
		case R.id.ll_report:
			showjuReportDialog();
			break;
		case R.id.share_canle:
			finish();
			break;
		}
	}

	/**
	 * 显示举报对话框
	 */
	private void showjuReportDialog() {
		final CustomDialog dialog_feedback = new CustomDialog(this,
				R.style.custom_dialog_style, 2);
		dialog_feedback.setInputDialog("举报", "发送", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The typed text is read from the static Constants.edittext field rather than from
				// dialog_feedback itself.
				String edittext = Constants.edittext.getText().toString()
						.trim();
				if (!StringUtils.isEmpty(edittext)) {
					// Dismissing here fires the dismiss listener below, so the activity finishes
					// before the complaint response arrives. Empty input keeps the dialog open and
					// only shows a toast.
					dialog_feedback.dismiss();
					HttpHelper.DoComplaint(ShareProduct.this, userid,
							blogUserId, blogId, "2", "11", edittext, new IHttpResponseListener() {
								@Override
								public void onError(String errStr, int flag) {
								}

								@Override
								public void doHttpResponse(String saveString,
										int flag) {
									// The reply's "Data" value picks the toast: "0" is success,
									// "-1" is failure, and any other value is treated as already
									// reported.
									Map<String, Object> map = GsonUtil
											.jsonStringToMap(saveString, "3",
													null, null);
									String Date = (String) map.get("Data");
									String reminderMsg;
									if (Date.equals("0")) {
										reminderMsg = "举报成功！";
									} else if (Date.equals("-1")) {
										reminderMsg = "举报失败！";
									} else {
										reminderMsg = "已举报！";
									}
									Utility.showToast(ShareProduct.this,
											reminderMsg);
								}
							});
				} else {
					Utility.showToast(ShareProduct.this, "请输入举报内容！");
				}
			}
		});
		// Every way of closing the report dialog, whether by sending or by cancelling, also closes
		// the share sheet.
		dialog_feedback.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog_feedback.show();
	}

	/**
	 * 显示进度dialog
	 */
	public void showLoadingDialog(String str) {
		// The dialog is built once and reused until closeLoadingDialog clears it, so the text is
		// only set on creation; a second call with different text while the dialog still exists
		// shows the old text.
		if (mProgeressDialog == null) {
			mProgeressDialog = new Dialog(this, R.style.custom_dialog_style);
			mProgeressDialog.setContentView(R.layout.dialog_loading);
			if (str != null && str.length() > 0) {
				((TextView) mProgeressDialog.findViewById(R.id.dialog_loading_text))
						.setText(str);
			} else {
				((TextView) mProgeressDialog.findViewById(R.id.dialog_loading_text))
						.setText(R.string.progress_loading);
			}
		}
		mProgeressDialog.show();
	}

	/**
	 * 关闭进度dialog
	 * 
	 */
	public void closeLoadingDialog() {
		if (mProgeressDialog != null) {
			// Clearing the reference makes the next showLoadingDialog build a new dialog with its
			// own text.
			mProgeressDialog.cancel();
			mProgeressDialog = null;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeLoadingDialog();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		unregisterReceiver(receiver);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void shareSuc() {
		// Success and failure are posted to mHandler, which was created with the activity, so the
		// dialog is closed on that handler's thread.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void shareFail(String err) {
		// what -1 marks failure, and obj carries the error text for logging.
		Message msg = new Message();
		msg.what = -1;
		msg.obj = err;
		mHandler.sendMessage(msg);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				closeLoadingDialog();
				// The success toast appears only when sharetype is "0"; for other types the dialog
				// just closes.
				if(sharetype.equals("0"))
				Utility.showToast(ShareProduct.this,
						"分享成功！ ");
				break;
			case -1:
				Log.e("error", msg.obj + "");
				closeLoadingDialog();
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another app restarts this activity, and the loading dialog is closed
		// here as well.
		closeLoadingDialog();
	}

}
