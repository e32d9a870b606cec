/*
 * Shows the package the company has bought. onCreateView finds the icon, name and expiry views,
 * then asks UserCenterHttpManager for userId's package with this fragment as listener.
 * doHttpResponse fills the views from the reply. Parse failures and request errors both go through
 * sendHttpErrMessage to mHandler, which shows them as toasts.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的套餐：企业当前购买的套餐名称、图标和到期时间
 * （回复 Data{PackageName, PackageIcon, EndTime}）
 */
public class UserPer_MyPackageFragment extends AbsFragment {

	private ImageView iconIV;
	private TextView nameTV, timeTV;

	/**
	 * Only WHAT_HTTPERR messages are shown, and none once the fragment has no activity, because
	 * the toast needs the activity as its context.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_HTTPERR && getActivity() != null) {
				Utility.showToast(getActivity(), (String) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userper_mypackage_fragment, null);
		iconIV = (ImageView) view.findViewById(R.id.userper_mypackage_icon);
		nameTV = (TextView) view.findViewById(R.id.userper_mypackage_name);
		timeTV = (TextView) view.findViewById(R.id.userper_mypackage_time);
		UserCenterHttpManager.getInstance(getActivity()).getMyPackage(userId, this);
		return view;
	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		try {
			// A reply without a Data object, or malformed JSON, throws and ends in the parse-error
			// toast; a field missing inside Data comes back from optString as an empty string, so
			// its view shows a blank.
			JSONObject data = new JSONObject(json).getJSONObject("Data");
			nameTV.setText(data.optString("PackageName"));
			timeTV.setText("到期时间：" + data.optString("EndTime"));
			imgLoader.displayImage(data.optString("PackageIcon"), iconIV, mOptions);
		} catch (JSONException e) {
			sendHttpErrMessage(mHandler, getString(R.string.err_parsejson));
		}
	}

	@Override
	public void onError(String errStr, int requestCode) {
		sendHttpErrMessage(mHandler, errStr);
	}
}
