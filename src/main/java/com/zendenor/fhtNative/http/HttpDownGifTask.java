/*
 * Downloads a GIF from the "imgurl" entry of the parameter map on a background thread. It decodes
 * the bytes into a GifDrawable and computes a size that fits the screen while keeping the aspect
 * ratio. On the main thread it then sets the drawable as the GifImageView background, applies the
 * size, starts the animation and reports success. If nothing was decoded, it reports an error
 * message instead. The task must be launched through start, which stores the listener that
 * onPreExecute calls.
 */
package com.zendenor.fhtNative.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;

import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;

import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 
 * 类介绍: 异步下载GIF启动页面<br>
 * 
 */
public class HttpDownGifTask extends AsyncTask<HashMap<String, Object>, Integer, ViewGroup.LayoutParams> {

	private Context mcontext;
	private GifImageView gifView;
	private IHttpGifResListener gifResListener;// 监听接口
	private GifDrawable gifdrawable;

	@Override
	protected ViewGroup.LayoutParams doInBackground(
			HashMap<String, Object>... arg0) {
		// Null is returned when the download or decoding failed, and onPostExecute treats that as
		// an error.
		ViewGroup.LayoutParams para = null;
		String s = (String) arg0[0].get("imgurl");
		try {
			byte[] rawGifBytes = Utility.input2byte(StringUtils
					.getImageStream(s));
			gifdrawable = new GifDrawable(rawGifBytes);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HttpDownGifTask->doInBackground", e.getMessage());
		}
		if (gifdrawable != null) {
			int resultWidht = 0;
			int resultHeight = 0;
			int bitWidth = gifdrawable.getIntrinsicWidth();
			int bitHeight = gifdrawable.getIntrinsicHeight();
			// Integer division compares truncated scale factors. On a 1080x1920 screen, a 540x480
			// GIF gives 1920/480 = 4 against 1080/540 = 2, so it fills the width with a height of
			// 1080*480/540 = 960.
			if (Utility.getHeight(mcontext) / bitHeight > Utility
					.getWidth(mcontext) / bitWidth) {
				resultHeight = (Utility.getWidth(mcontext) * bitHeight)
						/ bitWidth;
				resultWidht = Utility.getWidth(mcontext);
			} else {
				resultWidht = (Utility.getHeight(mcontext) * bitWidth)
						/ bitHeight;
				resultHeight = Utility.getHeight(mcontext);
			}
			para = gifView.getLayoutParams();
			para.width = resultWidht;
			para.height = resultHeight;
		}
		return para;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(ViewGroup.LayoutParams result) {
		if (result != null) {
			gifView.setBackground(gifdrawable);
			gifView.setLayoutParams(result);
			gifdrawable.start();
			gifResListener.resSuc(gifdrawable, result);
		} else {
			gifResListener.resError("图片下载出错，请检测网络连接是否正常！");
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		gifResListener.prestart();
		super.onPreExecute();
	}

	/**
	 * 
	 * 请求gif服务器
	 * 
	 * @param mcontext
	 * @param paramMap
	 * @param gifView
	 * @param gifResListener
	 */
	public void start(Context mcontext, HashMap<String, Object> paramMap,
			GifImageView gifView, IHttpGifResListener gifResListener) {
		this.gifResListener = gifResListener;
		// When there is no network the listener gets an error message, and the task is still
		// executed afterwards.
		if (!Utility.CheckNetwork(mcontext)) {
			gifResListener.resError("网络异常，请检测网络连接是否正常！");
		}
		this.mcontext = mcontext;
		this.gifView = gifView;
		// AsyncTask.execute may run only once per instance, so each launch needs a new task.
		this.execute(paramMap);
	}
}
