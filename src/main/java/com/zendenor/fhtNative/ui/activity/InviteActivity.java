/*
 * Invite-friends screen with four bottom tabs (Sina, Tencent, WeChat, QQ), each of which swaps its
 * own WeiboFriendlistView into contentLayout. Each view is created on first selection and then
 * kept, so a tab keeps its state when the user switches away and back. curViewPosition records the
 * visible tab. The title's right button sends invites only for Sina and Tencent, and those two
 * views report their selected-friend count through RightNumberListener to show or hide the title
 * badge. The WeChat and QQ tabs hide the title's right area entirely.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.view.WeiboFriendlistView;

public class InviteActivity extends BasicActivity{
	private static final String TAG = "InviteActivity";
	//four types
	private static final int POSITION_SINA_SELECTED = 0;
	private static final int POSITION_TENCENT_SELECTED = 1;
	private static final int POSITION_WECHAT_SELECTED = 2;
	private static final int POSITION_QQ_SELECTED = 3;
	/**
	 * Friend list views call this whenever their count changes; a value of 0 hides the title badge
	 * and any other value shows it with the number.
	 */
	public interface RightNumberListener{
		void numberChange(int number);
	}
	
	//titlebar
	private TextView titleRightBtn;
	private RelativeLayout titleRightLayout;
	private LinearLayout titleRightBtnLayout;
	private TextView titleRightBtnNumber;
	//titlebar end
	//bottom
	private Button sinaBtn;
	private Button tencentBtn;
	private Button weixinBtn;
	private Button qqBtn;
	//bottom end
	//content
	private LinearLayout contentLayout;
	private WeiboFriendlistView sinaView;
	private WeiboFriendlistView tencentView;
	private WeiboFriendlistView wechatView;
	private WeiboFriendlistView qqView;
	//content end
	
	//current select view
	private int curViewPosition = POSITION_SINA_SELECTED;
	//current select view end
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite);
		// The order of these calls matters: showSinaContent uses the title views and tab buttons,
		// so both initTitleView and findView must run before it.
		initTitleView();
		findView();
		initView();
		showSinaContent();
	}
	
	private void initTitleView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		titleRightLayout = (RelativeLayout)title.findViewById(R.id.invite_title_rightlayout);
		titleRightBtn = (TextView)title.findViewById(R.id.go);
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the Sina and Tencent positions act on a click; for WeChat and QQ this area
				// is hidden, and a click would do nothing.
				if (curViewPosition == POSITION_SINA_SELECTED) {
					sinaView.inviteFriends();
				}else if(curViewPosition == POSITION_TENCENT_SELECTED){
					tencentView.inviteFriends();
				}
			}
		});
		titleRightBtnLayout = (LinearLayout)title.findViewById(R.id.invite_title_rightbtn_chooselayout);
		titleRightBtnNumber = (TextView)title.findViewById(R.id.invite_title_rightbtn_chooselayout_number);
		// The badge starts hidden and appears only once a listener or a tab switch reports a count
		// above 0.
		titleRightBtnLayout.setVisibility(View.GONE);
	}
 
	private void findView(){
		sinaBtn = (Button)findViewById(R.id.invite_sina);
		tencentBtn = (Button)findViewById(R.id.invite_tencent);
		weixinBtn = (Button)findViewById(R.id.invite_weixin);
		qqBtn = (Button)findViewById(R.id.invite_qq);
		contentLayout = (LinearLayout)findViewById(R.id.invite_contentlayout);
	}

	private void initView(){
		sinaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSinaContent();
			}
		});
		tencentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTencentContent();
			}
		});
		weixinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWechatContent();
			}
		});
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQQContent();
			}
		});
	}

	private void showSinaContent(){
		// Detaching the previous tab's view first lets a cached view be added again; adding a view
		// that still has a parent throws an IllegalStateException.
		contentLayout.removeAllViews();
		if(sinaView == null){
			// Each tab passes its own int value to WeiboFriendlistView. Only Sina and Tencent pass
			// a RightNumberListener, and only the Sina view gets showBtnLayout.
			sinaView = new WeiboFriendlistView(this,1,
					new RightNumberListener(){
						@Override
						public void numberChange(int number) {
							if(number == 0){
								dismissTitleRightNumberLayout();
							}else { 
								showTitleRightNumberLayout(number);	
							}
						}
					});
			sinaView.showBtnLayout();
		}
		contentLayout.addView(sinaView);
		curViewPosition = POSITION_SINA_SELECTED;
		titleRightLayout.setVisibility(View.VISIBLE);
		// The badge is shared by both inviting tabs, so the count is read again on every switch.
		// For example, with 3 friends picked on Sina and 0 on Tencent, switching to Tencent hides
		// the badge, and switching back shows 3.
		int inviteNumber = sinaView.getInviteFriendsNumber();
		if(inviteNumber == 0){
			dismissTitleRightNumberLayout();
		}else {
			showTitleRightNumberLayout(inviteNumber);	
		}
		// Exactly one tab button is highlighted, and every show method sets all four backgrounds.
		sinaBtn.setBackgroundResource(R.drawable.invitation_weibo_highlighted);
		tencentBtn.setBackgroundResource(R.drawable.invitation_tencent_weibo_norma);
		weixinBtn.setBackgroundResource(R.drawable.invitation_wechat_norma);
		qqBtn.setBackgroundResource(R.drawable.invitation_qq_norma);
	}
	
	private void showTencentContent(){
		contentLayout.removeAllViews();
		// The Tencent view is built once with the same badge logic as Sina; afterwards it is only
		// re-attached.
		if(tencentView == null){
			tencentView = new WeiboFriendlistView(this,2,
					new RightNumberListener(){
						@Override
						public void numberChange(int number) {
							if(number == 0){
								dismissTitleRightNumberLayout();
							}else { 
								showTitleRightNumberLayout(number);	
							}
						}
					});
		}
		contentLayout.addView(tencentView);
		curViewPosition = POSITION_TENCENT_SELECTED;
		titleRightLayout.setVisibility(View.VISIBLE);
		int inviteNumber = tencentView.getInviteFriendsNumber();
		if(inviteNumber == 0){
			dismissTitleRightNumberLayout();
		}else {
			showTitleRightNumberLayout(inviteNumber);	
		}
		sinaBtn.setBackgroundResource(R.drawable.invitation_weibo_norma);
		tencentBtn.setBackgroundResource(R.drawable.invitation_tencent_weibo_highlighted);
		weixinBtn.setBackgroundResource(R.drawable.invitation_wechat_norma);
		qqBtn.setBackgroundResource(R.drawable.invitation_qq_norma);
	}
	
	private void showWechatContent(){
		contentLayout.removeAllViews();
		if(wechatView == null){
			// This view gets no listener, so it never drives the badge, and the right title area
			// is hidden for this tab.
			wechatView = new WeiboFriendlistView(this,3);
		}
		contentLayout.addView(wechatView);
		curViewPosition = POSITION_WECHAT_SELECTED;
		titleRightLayout.setVisibility(View.GONE);
		sinaBtn.setBackgroundResource(R.drawable.invitation_weibo_norma);
		tencentBtn.setBackgroundResource(R.drawable.invitation_tencent_weibo_norma);
		weixinBtn.setBackgroundResource(R.drawable.invitation_wechat_highlighted);
		qqBtn.setBackgroundResource(R.drawable.invitation_qq_norma);
	}
	
	private void showQQContent(){
		contentLayout.removeAllViews();
		if(qqView == null){
			// Like WeChat, the QQ view has no count listener and no invite action.
			qqView = new WeiboFriendlistView(this,4);
		}
		contentLayout.addView(qqView);
		curViewPosition = POSITION_QQ_SELECTED;
		titleRightLayout.setVisibility(View.GONE);
		sinaBtn.setBackgroundResource(R.drawable.invitation_weibo_norma);
		tencentBtn.setBackgroundResource(R.drawable.invitation_tencent_weibo_norma);
		weixinBtn.setBackgroundResource(R.drawable.invitation_wechat_norma);
		qqBtn.setBackgroundResource(R.drawable.invitation_qq_highlighted);
	}
	
	public void showTitleRightNumberLayout(int number){
		titleRightBtnLayout.setVisibility(View.VISIBLE);
		// Concatenating with "" passes a String; setText(int) would treat the number as a resource
		// id.
		titleRightBtnNumber.setText(number+"");
	} 
	
	public void dismissTitleRightNumberLayout(){
		// Only the number badge is hidden here; the right button itself stays visible.
		titleRightBtnLayout.setVisibility(View.GONE);
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "邀请好友";
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.invite_title_rightbtn;
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}
}
