/*
 * Base for the app's activities. onCreate loads the stored user id (defaulting to "0"), name,
 * company id and alias, hides the title bar, registers with FhtApplicationManager, sets up the
 * shared image loader and ShareSDK, and caches the input method service. Resume and pause are
 * reported to MobclickAgent, and onDestroy undoes the registration and the SDK setup. Subclasses
 * get camera, gallery, crop and recorder launchers that use startActivityForResult with the
 * request codes below. They also get a reusable loading dialog, a text input dialog,
 * activity-start shortcuts, and no-op title bar and HTTP callbacks.
 */
package com.zendenor.fhtNative.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.DepManageBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BasicActivity extends FragmentActivity implements ActivityConfig,IWindow,IHttpResponseListener{

	private final String TAG = "BasicActivity";

	/**
	 * WHAT_HTTPERR is the negation of WHAT_GETDATA, which gives -1 here. These values differ from
	 * AbsFragment's constants of the same name.
	 */
	public static final int WHAT_GETDATA = 0x00000001;
	public static final int WHAT_HTTPERR = -0x00000001;
	
	/**
	 * Set to this in onCreate. The input dialog's toast uses it.
	 */
	private Context mContext;
	public  String userId;
	public  String userName;
	public  String companyId;
	public  String userAlias;
	public DisplayImageOptions mOptions;
	public ImageLoader imgLoader;
    private InputMethodManager inputManager;
    /**
     * Created empty in onCreate and not filled anywhere in this class.
     */
    public UserInfo appUserInfo;  //用户信息类

	/**
	 * Request codes for startActivityForResult, matched by subclasses in onActivityResult.
	 * toPicCorp takes its request code from the caller instead.
	 */
	public final int CALL_SYSTEM_CAREMA = 0x0001;
	public final int CALL_SYSTEM_GALLERY = 0x0002;
	public final int CALL_SYSTEM_CORP = 0x0003;
    public final int CALL_SYSTEM_RECORD = 0x0004;
    public final int REQUEST_CODE_PRODUCT_AITE = 0x0005;
    public final int REQUEST_CODE_PRODUCT_TOPIC = 0x0006;
    public final int LOCATION_RESULT_REQUEST_CODE = 0x0007;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		userId = SharedPreferenceUtil.getUserDate(this, "UserId");
		if(StringUtils.isEmpty(userId)){
			userId = "0";
		}
		userName = SharedPreferenceUtil.getUserDate(this, "UserName");
		companyId = SharedPreferenceUtil.getUserDate(this, "CompanyId");
		userAlias  = SharedPreferenceUtil.getUserDate(this, "Alias");

		// Must run before any setContentView, so subclasses set their layout only after calling
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with the removal in finish() and onDestroy(). An activity closed without
		// finish() is unregistered when destroyed.
		FhtApplicationManager.getApplicationInstance().addActivity(this);
		getWindow().setBackgroundDrawableResource(R.color.custom_activity_bg);
        appUserInfo = new UserInfo();
        initImageLoader();
        ShareSDK.initSDK(this);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Log.d(TAG, "userId =" + userId);
	}

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * Reconfigures the process-wide ImageLoader singleton, with options that cache in memory and
     * on disk. It is protected so subclasses can replace this setup.
     */
    protected void initImageLoader(){
		 imgLoader = ImageLoader.getInstance();
         mOptions = new DisplayImageOptions.Builder()
         .cacheInMemory(true)
         .cacheOnDisc(true)
          .build();

         ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                 .build();


         	imgLoader.init(config);
	}
	
	protected void changeInput(){
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		
		// toggleSoftInput shows a hidden keyboard and hides a shown one. HIDE_NOT_ALWAYS keeps the
		// keyboard up if the user opened it explicitly.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
	}
    
    /**
     * Starts cls from the given context, with every entry of args copied in as extras.
     */
    public void doActivity(Context from,Class<?> cls,Bundle args) {
        Intent intent = new Intent();
        intent.setClass(from, cls);
        intent.putExtras(args);
        startActivity(intent);
    }
    
    /**
     * Only toAcitivity's class is used. The new intent carries no extras.
     */
    protected void toActivity(Context curFragmentContext,Activity toAcitivity){
    	Intent intent = new Intent();
    	intent.setClass(curFragmentContext, toAcitivity.getClass());
    	startActivity(intent);
    }
        
    protected void toActivity(String action){
    	Intent intent = new Intent(action);
    	startActivity(intent);
    }
   
    /**
     * Reads the default display's metrics in pixels. For example, a 1080x1920 portrait screen
     * gives 1080 here and 1920 from getScreenHeight.
     */
    protected int getScreenWidth(){
    	 DisplayMetrics dm = new DisplayMetrics();   
         WindowManager wm = this.getWindowManager();   
         wm.getDefaultDisplay().getMetrics(dm);   
         int widthPixs = dm.widthPixels;   
         
         return widthPixs;
    }
    
    protected int getScreenHeight(){
   	 DisplayMetrics dm = new DisplayMetrics();   
        WindowManager wm =this.getWindowManager();   
        wm.getDefaultDisplay().getMetrics(dm);   
        int heightPixs = dm.heightPixels;  
        
        return heightPixs;
   }
	
	/**
	 * The camera writes a .png named by the time down to the second under PROGECT_HEAD_PATH, and
	 * the directory is created if needed. The returned Uri is the only handle to that file, so
	 * callers keep it to read the photo once onActivityResult arrives with CALL_SYSTEM_CAREMA.
	 */
	public Uri callSysCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String strImgPath = Constants.PROGECT_HEAD_PATH; 
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "." + "png";//照相机方式  
        
        File dir = new File(strImgPath);
        if(!dir.exists()){
        	dir.mkdirs();
        }
        File imageFile = new File(strImgPath, fileName);
        Uri uri =Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        
        startActivityForResult(intent, CALL_SYSTEM_CAREMA);
        
        return uri;
	}

	/**
	 * Opens a picker over external image media. The chosen image's Uri comes back in
	 * onActivityResult under CALL_SYSTEM_GALLERY.
	 */
	public void callSysAlbum(){
		Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CALL_SYSTEM_GALLERY);
	}
	
	/**
	 * Asks the content provider for the DATA column and returns the first row's file path. If the
	 * query yields no rows, it returns null.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		  String res = null;
		  String[] proj = { MediaStore.Images.Media.DATA };
		  Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null); 
		  if(cursor.moveToFirst()){
		     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		     res = cursor.getString(column_index);
		  }
		  cursor.close();
		  
		  return res;
	}
	
	/**
	 * Returns early for a null Uri or one that Utility.isNull rejects, and also when the path
	 * resolves to a missing file. If the path check throws, the exception is ignored and the crop
	 * still starts.
	 */
	public void toPicCorp(int requestCode,Uri path){
		if(path == null || Utility.isNull(path.toString())){
			return;
		}
		
		try{
			String filePath = getRealPathFromURI(path);
			File file = new File(filePath);
			
			if(file == null){
				return;
			}
			if(!file.exists()){
				return;
			}
		}catch(Exception e){
			
		}
		
		        // Asks a crop activity for a square 1:1 crop scaled to 150x150 pixels. Because
		        // return-data is true, the bitmap comes back in the result intent under
		        // requestCode.
		        Intent intent = new Intent("com.android.camera.action.CROP");
		        intent.setDataAndType(path, "image/*");
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", 1);
		        intent.putExtra("aspectY", 1);
		        intent.putExtra("outputX", 150);
		        intent.putExtra("outputY", 150);
		        intent.putExtra("return-data", true);
		        
		        startActivityForResult(intent, requestCode);

	}
	
	/**
	 * Starts the sound recorder. If no app can handle the request, the exception is swallowed and
	 * nothing happens.
	 */
	public void callSysRecord(){
		 try{
			Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			startActivityForResult(intent, CALL_SYSTEM_RECORD);
		 }catch(Exception e){
			 
		 }
	}
	
	private Dialog mProgeressDialog;
	/**
	 * Unlike the fragment version, the text is set on every call: msg when it is non-empty,
	 * otherwise the progress_loading string. A reused dialog therefore never shows stale text, and
	 * exceptions here are not caught.
	 */
	public void showLoadingDialog(String msg) {
		if (mProgeressDialog == null) {
			mProgeressDialog = new Dialog(this,
					R.style.custom_dialog_style);
			mProgeressDialog.setContentView(R.layout.dialog_loading);
		}
		
		if (msg != null && msg.length() > 0) {
			TextView tv = (TextView) mProgeressDialog
					.findViewById(R.id.dialog_loading_text);
			tv.setText(msg);
		}else{
			TextView tv = (TextView) mProgeressDialog
					.findViewById(R.id.dialog_loading_text);
			tv.setText(R.string.progress_loading);
		}
		mProgeressDialog.show();
	}

	public void closeLoadingDialog() {
    	try{
    		// Cancelling and nulling the field makes the next showLoadingDialog build a new
    		// dialog.
    		if (mProgeressDialog != null) {
    			mProgeressDialog.cancel();
    			mProgeressDialog = null;
    		}
    	}catch(Exception e){
    		
    	}
	}

    /*********************************************************************************************
     * 输入框的dialog
     */
    public void showTopicDialog(int  editTextHintId,final DepManageBaseActivity.RenameIF listener) {
        final CustomDialog mDialog = new CustomDialog(this, R.style.custom_dialog_style, 2);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The dialog is 100 pixels narrower than the screen, for example 980 on a 1080-wide
        // display, and its height wraps the content.
        lp.width = display.getWidth() - 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);

        final EditText mEditText = (EditText) mDialog
                .findViewById(R.id.customdialog_input_input);

        Button sureBtn = (Button) mDialog.findViewById(R.id.customdialog_input_btn_sure);
        Button cancelBtn = (Button) mDialog.findViewById(R.id.customdialog_input_btn_cancel);

        // Confirm always closes the dialog first. Empty text shows the hint toast and skips the
        // listener; otherwise listener.renameSuccess receives the typed text.
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    String reNameStr = mEditText.getText().toString();
                    if (reNameStr == null || reNameStr.length() == 0) {
                        Toast.makeText(mContext,
                                getResources().getString(R.string.dept_manage_dialog_input_hint),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        listener.renameSuccess(reNameStr);
                    }
                }
            }
        });


        // Cancel only dismisses the dialog and never calls the listener.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog.show();
    }

	
	@Override
	public void finish() {
		super.finish();
		// onDestroy calls removeActivity again for this same activity, so both paths unregister
		// it.
		FhtApplicationManager.getApplicationInstance().removeActivity(this);
	}

	/**
	 * Title bar defaults from IWindow, returning 0, null or nothing until a subclass overrides
	 * them.
	 */
	@Override
	public int getTitleOperation() {
		return 0;
	}

	@Override
	public int returnBackView() {
		return 0;
	}

	@Override
	public int returnLeftSecondView() {
		return 0;
	}

	@Override
	public int returnCenterView() {
		return 0;
	}

	@Override
	public int returnActionView() {
		return 0;
	}

	@Override
	public CharSequence returnTitleName() {
		return null;
	}

	@Override
	public void onBackAction() {


	}

	@Override
	public void onGoAction() {
		
	}

	@Override
	public void onLeftSecondAction() {
		
	}

	@Override
	public void onCenterAction() {
		
	}

    @Override
    public int returnTitlteBackground() {
        return 0;
    }

    /**
     * Hides any toast Utility shows for this activity and stops ShareSDK, which onCreate started.
     * It then calls removeActivity and removeActivityAlbum on the manager, all before the
     * framework teardown.
     */
    @Override
    protected void onDestroy() {
        Utility.hideToast(this);
        ShareSDK.stopSDK(this);
        FhtApplicationManager.getApplicationInstance().removeActivity(this);
        FhtApplicationManager.getApplicationInstance().removeActivityAlbum(this);
        super.onDestroy();
    }
    
    /**
     * HTTP listener callbacks that do nothing unless a subclass overrides them.
     */
    @Override
	public void doHttpResponse(String json, int requestCode) {
    	
	}

	@Override
	public void onError(String errStr, int requestCode) {
		
	}
	
	public void sendHttpErrMessage(Handler mHandler,String errStr){
		// Unlike AbsFragment's version, this takes the Message from the handler's pool through
		// obtainMessage, which also sets the target to mHandler. mHandler must be non-null.
		Message msg = mHandler.obtainMessage();
		msg.what = WHAT_HTTPERR;  
		msg.obj = errStr;
		mHandler.sendMessage(msg);
	}
}
