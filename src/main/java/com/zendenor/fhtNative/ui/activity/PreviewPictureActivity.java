/*
 * Lets the user pick one image, either from the gallery or by taking a new photo, shows it full
 * screen and hands its file path back to the caller. The "type" extra is read in onCreate, which
 * launches the gallery or camera before the layout is set; the chosen image comes back later
 * through onActivityResult. That result is turned into a file path, kept in imagePath and drawn
 * into the PhotoView. Confirming returns that path as "path" with RESULT_OK, and going back
 * returns RESULT_CANCELED.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.gallery.PhotoView;
import com.zendenor.fhtNative.ui.activity.im.utils.CommonUtils;

import java.io.File;

public class PreviewPictureActivity extends BasicActivity implements View.OnClickListener{

	private View rootView;
	private TitleView titleView;
	private PhotoView photoView;
	private Context mcontext;
	
	/**
	 * Set only when the camera is launched, and checked when the camera result arrives.
	 */
	private File cameraFile;
	private String imagePath;
	
	/**
	 * These two values serve both as the "type" extra read in handleIntent and as the request
	 * codes matched in onActivityResult.
	 */
	public final static int TYPE_PICTURE = 0;
	public final static int TYPE_CAMERA = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext=this;
		// Runs before setContentView, which is safe because the chosen image only arrives in
		// onActivityResult, after initView has found the views; any other type value launches
		// nothing.
		handleIntent(getIntent());
		setContentView(R.layout.activity_preview_picture);
		
		initView();
	}
	
	private void initView(){
		rootView=(View)findViewById(R.id.layout_root);
		titleView=(TitleView)findViewById(R.id.title_view);
		titleView.setWindow(this);
		photoView=(PhotoView)findViewById(R.id.photoview);
	}
	
	private void handleIntent(Intent intent){
		int type=intent.getIntExtra("type", -1);
		if(type==TYPE_PICTURE){
			Intent pickIntent=null;
			if(Build.VERSION.SDK_INT<19){
				pickIntent=new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
			}else{
				pickIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(pickIntent, TYPE_PICTURE);
		}else if(type==TYPE_CAMERA){
			// 判断是否挂载了SD卡 
	        if(!CommonUtils.isExitsSdcard()){
	        	Utility.showToast(this, "SD卡不存在，不能拍照");
	        	finish();
	        }else{
	        	// The name joins the current chat user with the current time in milliseconds, so
	        	// each capture gets its own file.
	        	cameraFile = new File(PathUtil.getInstance().getImagePath(), EMChatManager.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
				// Creates the image directory so the camera app can write into it.
				cameraFile.getParentFile().mkdirs();
				// With EXTRA_OUTPUT the camera writes the photo straight to cameraFile, so the
				// result is judged by whether that file exists and not by the returned Intent.
				startActivityForResult(
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(cameraFile)),
								TYPE_CAMERA);
	        }
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==TYPE_PICTURE){
				if(data!=null){
					Uri selectedImage=data.getData();
					if (selectedImage != null) {
						Cursor cursor = getContentResolver().query(selectedImage, 
								null, null, null, null);
						if (cursor != null) {
						boolean hasRow = cursor.moveToFirst();
						// The index is -1 when the provider has no DATA column, and hasRow is
						// false for an empty cursor; either case leaves picturePath null.
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = (hasRow && columnIndex != -1) ? cursor.getString(columnIndex) : null;
						cursor.close();
						// A literal "null" string is treated like a missing path.
						if (picturePath == null || picturePath.equals("null")) {
							Utility.showToast(this, "找不到图片");
							finish();
						}else{
							imagePath=picturePath;
							showPicture(picturePath);
						}
						}else{
							// With no cursor the Uri path is used as a file path, for example a
							// file Uri from the picker.
							File file = new File(selectedImage.getPath());
							if (!file.exists()) {
								Utility.showToast(this, "找不到图片");
								finish();
							}else{
								imagePath=file.getAbsolutePath();
								showPicture(imagePath);
							}
						}
					}else{
						finish();
					}
				}
			}else if(requestCode==TYPE_CAMERA){
				if(cameraFile!=null&&cameraFile.exists()){
					imagePath=cameraFile.getAbsolutePath();
					showPicture(imagePath);
				}else{
					Utility.showToast(this, "拍照失败");
					finish();
				}
			}
		}
	}
	
	private void showPicture(String imagePath){
		rootView.setVisibility(View.VISIBLE);
		imgLoader.displayImage("file://"+imagePath, photoView, mOptions);
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_finnish_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "预览";
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_sure;
	}

	@Override
	public void onBackAction() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onGoAction() {
		Intent intent=new Intent();
		// imagePath is null here if no picture was shown yet.
		intent.putExtra("path", imagePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public int returnTitlteBackground() {
		return getResources().getColor(R.color.bigpic_title_bg);
	}

}
