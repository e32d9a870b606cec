/*
 * Checks the server for a newer APK, asks the user whether to upgrade, downloads the package with
 * a progress dialog, and accepts the download only if its package name and signatures match the
 * installed app. startCheck records the check time and sends the version request through
 * UserSettingHttpManager. The response callback turns each outcome into a Message posted to
 * mHandler, which closes the loading dialog and then either shows a toast or opens the upgrade
 * dialog. Confirming that dialog starts the FileManager download, and cancelling it stops the
 * download. setOncheckListener must be called before a download ends, because both download
 * outcomes call the listener.
 */
package com.zendenor.fhtNative.http.apkupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.FileManager;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserSettingHttpManager;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/** 
 *@description 本类用于检测并更新APK包
 */
public class UpdateApkManager {
	/** APK将要保存的地址 **/
	public static final String SAVEFILEPATH = Constants.APK_PATH;
	public static final String SAVEFILENAME = "fht360.apk";

	/** 错误更新 **/
	private final static int WHAT_ERR = -69905;
	/** 有新版本，更新APK **/
	private final static int WHAT_UPDATEAPK = 69905;

	private Context mContext;
	/**
	 * Set on each startCheck call; it controls both the loading dialog and whether the handler
	 * shows the error text as a toast.
	 */
	private boolean isShowMessage;
	private UpdateListener listener;

	public UpdateApkManager(Context mContext) {
		this.mContext = mContext;
	}

	public void setOncheckListener(UpdateListener listener) {
		this.listener = listener;
	}

	public interface UpdateListener {
		public void checkVerisonSuc();

		public void checkVerisonFail();
	}

	/**
	 * The local code is compared as a string for exact equality with the server's "Version". For
	 * example, local 12 and server "12" reports the latest version, while any different value such
	 * as "13" offers the update.
	 */
	public void startCheck(final int versionCode, boolean showMessage) {
		this.isShowMessage = showMessage;
		// 显示正在获取版本信息
		if (this.isShowMessage) {
			Utility.showLoadingDialog(mContext, "正在获取版本...");
		}
		// The time is stored before the request is sent, so checks that fail also count as the
		// last check.
		SharedPreferenceUtil.setLastCheckUpdateTime(mContext,
				System.currentTimeMillis());

		UserSettingHttpManager.getInstance(mContext).checkVersion(
				versionCode + "", new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = WHAT_ERR;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String responseStr,
							int requestCode) {
						try {
							JSONObject jo = new JSONObject(responseStr);
							JSONObject data = jo.getJSONObject("Data");
							// A missing "Url" becomes "" and a missing "Version" becomes "1". A
							// missing "Data" object throws instead and is reported as a server
							// error.
							String apkPath = data.optString("Url", "");
							String netVersion = data.optString("Version", "1");
							String localVersion = versionCode + "";

							// An empty URL, or one that does not start with "http", is treated as
							// "already latest" without comparing versions, and the callback
							// returns here.
							if (StringUtils.isEmpty(apkPath)
									|| !apkPath.startsWith("http")) {
								Message msg = new Message();
								msg.what = WHAT_ERR;
								msg.obj = "已经是最新版本";
								mHandler.sendMessage(msg);
								return;
							}

							if (localVersion.equals(netVersion)) {
								Message msg = new Message();
								msg.what = WHAT_ERR;
								msg.obj = "已经是最新版本";
								mHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = WHAT_UPDATEAPK;
								msg.obj = apkPath;
								// 有新版，提示下载新版
								mHandler.sendMessage(msg);
							}

						} catch (Exception e) {
							// Any exception while parsing the response, including a body that is
							// not JSON, ends up here with a generic server-error message.
							Message msg = new Message();
							msg.what = WHAT_ERR;
							msg.obj = "服务器异常";
							mHandler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds this manager. That thread must therefore have a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed for every message, including when startCheck was called without showing a
			// loading dialog.
			Utility.closeLoadingDialog();
			switch (msg.what) {
			// 最新版、或检查新版本失败
			case WHAT_ERR:
				if (isShowMessage) {
					Utility.showToast(mContext, (String) msg.obj);
				}
				break;
			// 有新版，提示下载新版
			case WHAT_UPDATEAPK:
				final String apkPath = (String) msg.obj;
				// The URL checked in doHttpResponse is passed through unchanged to the confirm
				// dialog and then to the download.
				showVersionDialog(apkPath);
				break;
			default:
				break;
			}
		}
	};

	private void showVersionDialog(final String apkPath) {
		final CustomDialog checkDialog = new CustomDialog(mContext,
				R.style.custom_dialog_style, 0);
		checkDialog.setDefaultDialog("提示", "检测到有新版本，是否升级？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkDialog.dismiss();
						// The confirm dialog is dismissed before the progress dialog opens, so
						// only one of the two is ever on screen.
						showUpdateProgressDialog(apkPath);
					}
				});
		checkDialog.show();
	}

	private void showUpdateProgressDialog(final String apkPath) {
		String title = "版本升级";
		final CustomDialog progressDialog = new CustomDialog(mContext,
				R.style.custom_dialog_style, 3);
		progressDialog.setProgressDialog(title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
				// The cancel button both closes the dialog and stops the FileManager download.
				FileManager.getInstance().stop();
			}
		});

		progressDialog.show();
		ProgressBar proBar = (ProgressBar) progressDialog
				.findViewById(R.id.customdialog_progress_bar);
		TextView textView = (TextView) progressDialog
				.findViewById(R.id.customdialog_progress_text);
		// The file goes to Constants.APK_PATH under the fixed name SAVEFILENAME, so each download
		// targets the same path. The progress bar and text view are handed to FileManager along
		// with that path.
		FileManager.getInstance().downLoadFile(mContext, apkPath, SAVEFILEPATH,
				SAVEFILENAME, proBar, textView, new FileManager.downloadListener() {

					@Override
					public void downloading() {

					}

					@Override
					public void downloadSuccess(File file) {
						progressDialog.dismiss();
						// A download that fails the package and signature check is deleted and
						// reported as a failure. Only a matching package reaches checkVerisonSuc.
						if (!isSignedAsInstalledApp(file)) {
							if (file != null) {
								file.delete();
							}
							listener.checkVerisonFail();
							return;
						}
						listener.checkVerisonSuc();
					}

					@Override
					public void downloadErr() {
						listener.checkVerisonFail();
					}
				});
	}

	/**
	 * Returns true only when the archive's package name equals this app's and both signature
	 * arrays are equal element by element in the same order. A missing file, null or empty
	 * signature data, or any exception all return false.
	 */
	private boolean isSignedAsInstalledApp(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null
					|| archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return mContext.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
