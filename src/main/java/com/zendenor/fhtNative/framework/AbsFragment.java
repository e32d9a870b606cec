/*
 * Base for the app's fragments. On creation it sets up the shared image loader and reads the
 * stored user id, name and company id, with the id defaulting to "0". Each resume and pause
 * reports the page to MobclickAgent under the concrete class name. Subclasses also get a reusable
 * loading dialog, helpers to start activities and swap child fragments, no-op title bar and HTTP
 * callbacks, and a helper that posts HTTP errors to a Handler. onDetach clears the framework's
 * child fragment manager field by reflection.
 */
package com.zendenor.fhtNative.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class AbsFragment extends Fragment implements IWindow, IHttpResponseListener{

    private static final String TAG = "AbsFragment";
    
    /**
     * Message codes for subclass handlers. WHAT_HTTPERR is the negation of WHAT_GETDATA and is the
     * code that sendHttpErrMessage posts.
     */
    public static final int WHAT_GETDATA = 0x00100001;
    public static final int WHAT_GETMOREDATA = 0x00100002;
    public static final int WHAT_HTTPERR = -0x00100001;
    /**
     * Page name sent to analytics. It starts as "AbsFragment" and onCreate replaces it with the
     * subclass's full class name, so each fragment type is reported separately.
     */
    public  String PAGE_TAG = TAG;

    public  String userId;
    public String userName;
    public String companyId;
    public DisplayImageOptions mOptions;
    public ImageLoader imgLoader;

    /*********************
     *  子view的操作出的变量
     *********************/
    public  Fragment curSelectedFragment;
    public  int curSelectedPopIndex = 0;
    public CheckBox centerBtn;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // ImageLoader is a process-wide singleton, so every fragment reconfigures the same
        // instance. The options cache images both in memory and on disk.
        imgLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                 .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .build();


        imgLoader.init(config);
		
		userId = SharedPreferenceUtil.getUserDate(getActivity(), "UserId");
		// A missing or empty stored id becomes "0", so userId is never empty after onCreate. Name
		// and company id get no default and keep whatever the store returns.
		if(StringUtils.isEmpty(userId)){
			userId = "0";
		}
		
		userName = SharedPreferenceUtil.getUserDate(getActivity(), "UserName");
		companyId = SharedPreferenceUtil.getUserDate(getActivity(), "CompanyId");
        PAGE_TAG = getClass().getName();
	}

    @Override
    public void onResume() {
        // Reported before super.onResume and paired with onPageEnd in onPause, both under the same
        // PAGE_TAG.
        MobclickAgent.onPageStart(PAGE_TAG); //统计页面
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(PAGE_TAG);
        super.onPause();
    }

    private Dialog mProgeressDialog;
	public void showLoadingDialog(String msg) {
		try{
			// The dialog is built once and reused until closeLoadingDialog drops it. msg is
			// applied only while building, so a later call with different text still shows the
			// first text.
			if (mProgeressDialog == null) {
				mProgeressDialog = new Dialog(getActivity(),
						R.style.custom_dialog_style);

                mProgeressDialog.setContentView(R.layout.dialog_loading);
				if (msg != null && msg.length() > 0) {
					TextView tv = (TextView) mProgeressDialog
							.findViewById(R.id.dialog_loading_text);
					tv.setText(msg);
				}
			}
			// Any exception from building or showing the dialog is swallowed.
			mProgeressDialog.show();
		}catch(Exception e){
			
		}
		
    }

    public void closeLoadingDialog() {
    	try{
    		if (mProgeressDialog != null) {
    			// Nulling the field makes the next showLoadingDialog build a fresh dialog, which
    			// picks up that call's message.
    			mProgeressDialog.cancel();
    			mProgeressDialog = null;
    		}
    	}catch(Exception e){
    		
    	}
	}
    
    /**
     * Only the runtime class of toAcitivity is used to name the target. The caller's intent keeps
     * its extras.
     */
    protected void toActivity(Context curFragmentContext,Activity toAcitivity,Intent intent){
    	intent.setClass(curFragmentContext, toAcitivity.getClass());
    	startActivity(intent);
    }

    /**
     * Starts whichever activity answers to the action, such as the strings in ActivityConfig.
     */
    protected void toActivity(String action,Intent intent){
    	intent.setAction(action);
    	startActivity(intent);
    }

	/**
	 * IWindow title bar callbacks default to 0, null or nothing. Subclasses override the ones they
	 * need.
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

    public void switchFragment(Fragment whichFragment,int fragmentLayoutId){
        //需要在此activity 中切换fragment，需要使用fragmentmanager
        FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();
        // Replaces whatever is in fragmentLayoutId inside this fragment's child manager.
        // addToBackStack lets Back undo the swap.
        fTransaction.replace(fragmentLayoutId, whichFragment);
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child FragmentManager so it keeps no state about its Fragments.

        try {
            // Getting the declared field mChildFragmentManager
            final Field f =  Fragment.class.getDeclaredField("mChildFragmentManager");

            // Setting it as accessible
            f.setAccessible(true);

            //Setting null as its new value
            f.set(this, null);
        } catch (NoSuchFieldException e) {
            // A missing field or blocked access ends in a RuntimeException instead of being
            // ignored.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    

	/**
	 * These HTTP listener callbacks do nothing unless a subclass overrides them.
	 */
	@Override
	public void doHttpResponse(String json, int requestCode) {
	}

	@Override
	public void onError(String errStr, int requestCode) {
	}
	
	/**
	 * Posts errStr as the obj of a WHAT_HTTPERR message. mHandler must be non-null, and its
	 * handleMessage runs on the handler's own thread.
	 */
	public void sendHttpErrMessage(Handler mHandler,String errStr){
		Message msg = new Message();
		msg.what = WHAT_HTTPERR;
		msg.obj = errStr;
		mHandler.sendMessage(msg);
	}
}
