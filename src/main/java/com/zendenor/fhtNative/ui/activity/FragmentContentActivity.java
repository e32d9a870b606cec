/*
 * Hosts one of three fragments, chosen by the "content_type" extra, under a header showing the
 * "title" extra and a back button that finishes the activity. switchFragment maps the type to a
 * fragment and to an unread-counter category. For a known type it clears that category's unread
 * count for the stored user after a short delay and broadcasts the change, then puts the fragment
 * into the content frame.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.fragment.Notification_CheckMsg_Fragment;
import com.zendenor.fhtNative.ui.fragment.Notification_CheckPersonalMsg_Fragment;
import com.zendenor.fhtNative.ui.fragment.Notification_SysMsg_Fragment;
import com.zendenor.fhtNative.ui.fragment.UserPer_MyShoucang_Fragment;

/**
 * 切换fragment用的
 */

public class FragmentContentActivity extends  BasicActivity {
public static final String CONTENT_TYPE = "content_type";
	
	/**查看平台提示*/
	public static final int CONTENT_SKIP_TYPE_SYS_VERIFY = 7;
	/**查看系统消息页面*/
	public static final int CONTENT_SKIP_TYPE_SYS_MESSAGE = 5;
	/**查看收藏页面*/
	public static final int CONTENT_SKIP_TYPE_ATME = 0;
	private Fragment mContent;
	private int content_type = 0;
	private String titleName = "";
	/**
	 * Created with the activity on the main thread, so the delayed unread-count reset runs on that
	 * thread's looper.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_persional_activity);
		getMyIntent();
		initTitle();
		switchFragment();
	}
	private void getMyIntent(){
		// Without the extra, the type defaults to CONTENT_SKIP_TYPE_ATME, so the favourites
		// fragment is shown.
		content_type = getIntent().getIntExtra(CONTENT_TYPE, CONTENT_SKIP_TYPE_ATME);
		titleName = getIntent().getStringExtra("title");
	}
	private void initTitle(){
		ImageButton backIV =  (ImageButton)findViewById(R.id.message_persional_activity_title_back);
		TextView nameTV = (TextView)findViewById(R.id.message_persional_activity_title_name);
		backIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentContentActivity.this.finish();
			}
		});
		nameTV.setText(titleName);
	}
	
	private void switchFragment(){
		// update the main content by replacing fragments
		final String userId = SharedPreferenceUtil.getUserDate(FragmentContentActivity.this, "UserId");
		
		final int tbType;
		switch (content_type) {
		// The verify type picks between two fragments by Utility.isAdmin; both share counter
		// category 4.
		case CONTENT_SKIP_TYPE_SYS_VERIFY:
			tbType = 4;
			//client admin or personal user
			if(Utility.isAdmin(this)){
				mContent = new Notification_CheckMsg_Fragment();
			}else {
				mContent = new Notification_CheckPersonalMsg_Fragment();
			}
			break;
		
		case CONTENT_SKIP_TYPE_SYS_MESSAGE:
			tbType = 3;
			mContent = new Notification_SysMsg_Fragment();
			break;
		case CONTENT_SKIP_TYPE_ATME:
			tbType = 0;
			mContent = new UserPer_MyShoucang_Fragment();
			Bundle b = new Bundle();
			b.putInt("from_key", 1);
			mContent.setArguments(b);
			break;
		// An unknown type gets -1: no counter is cleared, and since mContent stays null, no
		// fragment is added.
		default:
			tbType = -1;
			break;
		}
		
		if (tbType != -1) {
			// Example: type 5 gives tbType 3, so 500 ms later the stored count for category 3 is
			// set to 0 in the database and a broadcast carries the same 0 to listeners.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//update db
					PushUnreadNumberDBManager.getInstance(FragmentContentActivity.this).updateSystemUnreadNumber(userId, tbType,0);
					//broadcast the unread number change
					PushReceiverConfig.getInstance().sendBroadcast(FragmentContentActivity.this,tbType, 0);
				}
			}, 500);
			
		}
		
		if (mContent != null) {
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, mContent).commit();
		}
		
	}
}
