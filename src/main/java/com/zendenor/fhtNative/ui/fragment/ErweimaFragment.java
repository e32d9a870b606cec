/*
 * Shows the current user's QR code together with their stored head image and name. The code
 * encodes the address that Utility.getErweimaHttpUrl builds from userName and userId. The header
 * image is loaded only when a picture address is stored.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.google.zxing.WriterException;

/**
 * 我的二维码（标题栏由所在的页面提供）
 */
public class ErweimaFragment extends AbsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.erweima_fragment, null);
		// 布局里的返回键只给 ErweimaActivity 用
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		ImageView imgView = (ImageView) view.findViewById(R.id.erweima_fragment_iv);
		ImageView headerIV = (ImageView) view.findViewById(R.id.erweima_fragment_headimg);
		TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
		String url = SharedPreferenceUtil.getUserDate(getActivity(), "PicUrl");
		// With no stored address, the layout's default head image stays in place.
		if (!StringUtils.isEmpty(url)) {
			imgLoader.displayImage(url, headerIV, mOptions);
		}
		nameTV.setText(userName);
		try {
			imgView.setImageBitmap(Utility.create2DCode(getActivity(),
					Utility.getErweimaHttpUrl(getActivity(), userName, userId)));
		} catch (WriterException e) {
			// If encoding fails, the code image is left empty and the rest of the page still
			// shows.
			e.printStackTrace();
		}
		return view;
	}
}
