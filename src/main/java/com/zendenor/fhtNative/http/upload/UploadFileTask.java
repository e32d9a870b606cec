/*
 * Uploads a request as a URL-encoded form POST on a background thread and reports the parsed JSON
 * reply to a listener. upload copies the request object's context, URL, parameter map and id into
 * fields, then starts the task. doInBackground may add a Base64 file under "file", then posts the
 * form and parses a 200 reply. onPostExecute then delivers either the JSON text or the stored
 * error message on the UI thread. compressImage and encodeBase64File are static helpers that
 * shrink an image into a new JPEG file and read a file as Base64 text.
 */
package com.zendenor.fhtNative.http.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.http.BasicHttpClient;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.RequestObject;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsItemGridAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadFileTask extends AsyncTask<HashMap, Integer, JSONObject> {

	public static final String TAG = "UploadFileTask";

	private Context mContext = null;
	private IHttpResponseListener mIHttpResponse = null;
	private String uriAPI = null;
	private HashMap mRequestHashMap = null;
	private RequestObject mRequestObject = null;
	private ProgressDialog mDialog = null;
	
	private boolean mCancel = false;
	private int mRequestID = -1;
	private int timeout = 30 * 1000;
	private String fileName;
	/**
	 * Set by doInBackground just before it returns null; onPostExecute uses it to choose onError.
	 */
	private String mErrorMsg;

	
	/**
	 * Nothing happens when ro is null. An AsyncTask can be executed only once, so each upload
	 * needs a new task instance.
	 */
	public void upload(RequestObject ro, int RequestID, IHttpResponseListener ipr) {

		if (ro != null) {
			mContext = ro.mContext;
			mIHttpResponse = ipr;
			uriAPI = ro.uriAPI;
			mRequestHashMap = ro.requestHashMap;
			mRequestObject = ro;
			mRequestID = RequestID;
			execute(ro.requestHashMap);
		}
	}
	/**
	 * Same as the three-argument form, but it also records fileName, which makes doInBackground
	 * attach that file.
	 */
	public void upload(RequestObject ro, int RequestID,String fileName, IHttpResponseListener ipr) {

		if (ro != null) {
			mContext = ro.mContext;
			mIHttpResponse = ipr;
			uriAPI = ro.uriAPI;
			mRequestHashMap = ro.requestHashMap;
			mRequestObject = ro;
			mRequestID = RequestID;
			this.fileName=fileName;
			execute(ro.requestHashMap);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject doInBackground(HashMap... params) {
		
		JSONObject data = null;
		Set<String> keySetHashMap=null;
		// The mp3 test matches the text anywhere in the path, so "/a/mp3dir/p.png" is sent as is,
		// without compression. If encoding fails, the exception is printed and the post goes ahead
		// without a "file" field.
		if(!Utility.isNull(fileName)){
			// 非mp3文件先压缩图片再上传
			if(!fileName.contains("mp3")){
			try {
				String result=compressImage(fileName);
				// The Base64 text of the compressed copy, not of the original, is what gets sent.
				mRequestHashMap.put("file", encodeBase64File(result));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			}else{
				try {
					mRequestHashMap.put("file", encodeBase64File(fileName));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
		if(mRequestHashMap != null){
			keySetHashMap = mRequestHashMap.keySet();
			for (Iterator<String> i = keySetHashMap.iterator(); i.hasNext();) { 
				String key = i.next();  
		        // The cast means every map value, including the added Base64 text, must be a
		        // String.
		        nvps.add(new BasicNameValuePair(key, (String) mRequestHashMap.get(key)));
				
			}
		}else{
			// With a listener attached, a missing parameter map ends the task with the failure
			// message.
			if(mIHttpResponse != null){
				mErrorMsg = "上传失败！";
				return null;
			}
		}
		if (keySetHashMap != null) {
			keySetHashMap.iterator();
		}else{
			if(mIHttpResponse != null){
				mErrorMsg = "上传失败！";
				return null;
			}
		}

		HttpPost method;
		try {
			method = new HttpPost(uriAPI);
		} catch (Exception e) {
			Log.e(TAG, "httpPost e--> " + e.getMessage());
			mErrorMsg = "上传失败！";
			return null;
		}
		
		// The token header is added only when the stored token is non-empty.
		method.addHeader("user-agent","android");
		String token=SharedPreferenceUtil.getUserToken(mContext);
		if(!StringUtils.isEmpty(token)){
			method.addHeader("ftoken",token);
		}
		HttpClient client = BasicHttpClient.getHttpClient();
					try {
						method.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						HttpResponse resp = client.execute(method);
						// Only status 200 is read. Any other status, or an exception while
						// posting, ends with the failure message when a listener is set.
						if(resp.getStatusLine().getStatusCode() == 200){
							String strJsonData = getJsonString(resp);
							Log.i("pic","json:"+strJsonData);
							// A null or empty body leaves data null with no error message, so
							// onPostExecute calls neither callback.
							if (strJsonData != null && !"".equals(strJsonData)) {
								data = new JSONObject(strJsonData);
							}
						}else{
							if(mIHttpResponse != null){
								mErrorMsg = "上传失败！";
								return null;
							}
						}
						
					}catch(Exception e){
						Log.i(TAG, e.toString());
						e.printStackTrace();
						if(mIHttpResponse != null){
							mErrorMsg = "上传失败！";
							return null;
						}
						
					}finally{
						// Runs on every path, including the early returns above, so the request is
						// always ended here.
						method.abort();
					}
		return data;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		if (!mCancel && mIHttpResponse != null && result != null) {
			mIHttpResponse.doHttpResponse(result.toString(), mRequestID);
		} else if (!mCancel && mIHttpResponse != null && mErrorMsg != null) {
			// Errors kept by doInBackground are reported here, on the UI thread.
			mIHttpResponse.onError(mErrorMsg, mRequestID);
		}
		
		super.onPostExecute(result);
	}
	
	private  String getJsonString(HttpResponse resp) {  
		String jSonString=null;
		try {  
			// With no encoding set, the body is decoded as UTF-8 with no size check. Otherwise it
			// is buffered and decoded with the request's encoding.
			if (mRequestObject.getEncoding() == null) {  
				jSonString=EntityUtils.toString(resp.getEntity(),"utf-8");
			} else {  
				HttpEntity entity = resp.getEntity();  
				BufferedHttpEntity beEntity = new BufferedHttpEntity(  
						entity);  
				// A maxSize of 0 means no limit. Otherwise the body is read only when its content
				// length is below maxSize: with maxSize 1000, a 1500-byte body gives null and no
				// JSON is built, while an unknown, negative length always passes.
				if (mRequestObject.getMaxSize() == 0) {  
					jSonString = byteToString(EntityUtils.toByteArray(beEntity));  
				} else {  
					if (beEntity.getContentLength() < mRequestObject.getMaxSize()) {  
						jSonString = byteToString(EntityUtils
								.toByteArray(beEntity));  
					}  
				}  
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		Log.d("UploadFileTask", ">>>>>>net output : "+jSonString);

		return jSonString;  
	}  
	private String byteToString(byte[] b) {  
		String json = null;  
		try {  
			// An unknown encoding name is logged and yields null.
			json = new String(b, mRequestObject.getEncoding());  
		} catch (UnsupportedEncodingException e) {  
			Log.e("UploadFileTask", e.toString());  
		}  
		return json;  
	}
/**
 * 压缩图片并保存，返回压缩后文件的路径
 * @param path 原图片路径
 */
	public static String compressImage(String path) {

		Bitmap image = TrendsItemGridAdapter.returnBit(path);

		Utility.log("image的大小：=" + image.getByteCount()/1024 + "KB");

		String dstFilePath = Constants.PICTURE_PATH;
		String dstFileName = UUID.randomUUID().toString()+".jpg";
		File pathFile = new File(dstFilePath);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}

		// Constants.PICTURE_PATH is joined to the name with no separator, so it must end with one.
		File compressFile = new File(dstFilePath + dstFileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(compressFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (!compressFile.exists()) {
			try {
				compressFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();

		float oldSize = (float) bytes.length / 1024f;
		float nowSize = 1024f; // 超过此大小（KB）则按比例缩小

		// Above 1024 KB, both sides are scaled by the square root of the size ratio, so the pixel
		// count, and roughly the JPEG size, shrinks by that ratio. For example, 4096 KB gives a
		// ratio of 0.25 and a scale of 0.5, so a 4000x3000 image becomes 2000x1500.
		if (oldSize > nowSize) {
			float radio = nowSize / oldSize;
			radio = (float) Math.sqrt(radio);
			float oldWidth = image.getWidth();
			float oldHeight = image.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(radio, radio);
			Bitmap mCompressBitmap = Bitmap.createBitmap(image, 0, 0,(int) oldWidth, (int) oldHeight, matrix, true);
			// createBitmap may return the same object, so the source is recycled only when a new
			// bitmap was made; the bitmap kept is never the recycled one.
			if (mCompressBitmap != image) {
				if (!image.isRecycled()) {
					image.recycle();
				}
				image = mCompressBitmap;
			}
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			bytes = baos.toByteArray();

			Utility.log("image压缩后的大小：=" + bytes.length / 1024 + "KB");
		}
		try {
			// Writes whichever encoding baos holds now: the original one, or the rescaled one.
			out.write(baos.toByteArray());
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return compressFile.getAbsolutePath();

	}
	/**
	 * 注：该函数不能在UI线程中调用，会阻塞UI线程
	 * 对文件做base64编码，返回编码后的字符串。
	 */
	public static String encodeBase64File(String filename) throws Exception {  
		File file = new File(filename);  
		FileInputStream inFile = new FileInputStream(file);  
		// The whole file is read into one array sized from its length, so it is held in memory at
		// once. NO_WRAP keeps the Base64 text on one line, and every 3 bytes become 4 characters,
		// so a 3 MB file gives about 4 MB of text.
		byte[] buffer = new byte[(int)file.length()];  
		inFile.read(buffer);  
		inFile.close();  
		return Base64.encodeToString(buffer,Base64.NO_WRAP);  
	}

}
