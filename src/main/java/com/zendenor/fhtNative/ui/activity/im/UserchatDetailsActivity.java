/*
 * Shows the settings screen for a one-to-one IM conversation or, when the intent carries a
 * "groupId" extra, for a group chat. onCreate wires the pin and blacklist toggles and reads the
 * intent extras. It then loads the conversation row into entity (group) or the peer's user info
 * (single), reads the blacklist state and calls updateUI, which sets the toggle icons and builds
 * or refreshes the member grid. Blacklist, member add/remove, group exit and history clearing run
 * on worker threads and post their UI changes back with runOnUiThread. The blacklist state
 * captured on entry is compared in onBackPressed so that a peer newly blacklisted here also has
 * the conversation deleted and any open ChatActivity closed.
 */
package com.zendenor.fhtNative.ui.activity.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.entity.UserMessageListEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.im.utils.UserCache;
import com.zendenor.fhtNative.ui.activity.im.widget.ExpandGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊详情页；带"groupId"打开时为群聊详情：成员可添加、群主可移出成员，可退出群聊，没有黑名单
 */
public class UserchatDetailsActivity extends BasicActivity implements OnClickListener{
	private static final String TAG = "UserchatDetailsActivity";
	/**
	 * Request codes checked in onActivityResult; only REQUEST_CODE_ADD_USER and
	 * REQUEST_CODE_CLEAR_ALL_HISTORY lead to any action there, and REQUEST_CODE_ADD_USER is used
	 * both for ContactActivity (group) and StartChatActivity (single) launches.
	 */
	private static final int REQUEST_CODE_ADD_USER = 0;
	private static final int REQUEST_CODE_EXIT = 1;
	private static final int REQUEST_CODE_EXIT_DELETE = 2;
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	
	private ExpandGridView userGridview;
	private String im_username;//会话用户的IM名，群聊时为群id
	/**
	 * Non-null switches the whole screen to group mode; onCreate also copies it into im_username,
	 * so every later SDK and DB call keyed on im_username uses the group id.
	 */
	private String groupId;
	private TextView tv_title;
	private LinearLayout layout_settop,layout_setblack;//置顶,黑名单布局
	private ImageView iv_settop,iv_setblack;//置顶,黑名单图标项
	private Button btn_clear;//清空聊天记录Button
	private GridAdapter adapter;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static UserchatDetailsActivity instance;
	
	/**
	 * Shared by the grid adapter to load member avatars with mOptions.
	 */
	public ImageLoader imgLoader;
	public DisplayImageOptions mOptions;
	
	/**
	 * Filled from the local unread-data table by getIMUnreadData; set_top drives the pin toggle
	 * and chatid is used when the conversation is deleted on back.
	 */
	UserMessageListEntity entity = new UserMessageListEntity();
	/**
	 * Peer's profile in single mode; while it is null, updateUI leaves the toggle icons as they
	 * are.
	 */
	UserInfo userInfo = null;
	private boolean isInBlacklist = false;
	/**
	 * Snapshot of isInBlacklist taken at the end of onCreate, so onBackPressed can tell whether
	 * the peer was blacklisted during this visit.
	 */
	private boolean oldIsInBlacklist = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userchat_details);
		instance = this;
		imgLoader = ImageLoader.getInstance();
		// Every avatar state (loading, failure, empty URI) falls back to the same default head
		// drawable, and images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.dynamic_head_dy)
		.showImageForEmptyUri(R.drawable.dynamic_head_dy)
		.showImageOnLoading(R.drawable.dynamic_head_dy)
		.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		imgLoader.init(config);
		userGridview = (ExpandGridView) findViewById(R.id.gridview);
		layout_settop = (LinearLayout) findViewById(R.id.layout_settop);
		layout_setblack = (LinearLayout) findViewById(R.id.layout_setblack);
		iv_settop = (ImageView) findViewById(R.id.iv_settop);
		iv_setblack = (ImageView) findViewById(R.id.iv_setblack);
		
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		
		layout_settop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the pin flag: 0 becomes 1 and any other value, such as 1, becomes 0.
				entity.set_top = entity.set_top==0?1:0;
				ContentValues values = new ContentValues();
				values.put("set_top", entity.set_top);
				// Runs only on a click after onCreate, so im_username is already set; only the
				// set_top column of this conversation's row is written before the icon is
				// refreshed.
				PushUnreadNumberDBManager.getInstance(UserchatDetailsActivity.this).updateIMUnreadData(userId,im_username, values);
				updateUI();
			}
		});
		
		layout_setblack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(isInBlacklist){
					//如果当前用户在黑名单中,将此用户移除
					showLoadingDialog("正在从黑名单中移除...");
				}else{
					//如果当前用户不在黑名单中,将此用户加入黑名单
					showLoadingDialog("正在加入黑名单...");
				}
				
				// The blacklist SDK calls run on a worker thread; the loading dialog opened above
				// is closed in both the success and failure branches.
				new Thread(){
					public void run() {
						boolean result = true; 
						if(!isInBlacklist){
							try {
								EMContactManager.getInstance().addUserToBlackList(im_username,true);
							} catch (EaseMobException e) {
								result = false;
								e.printStackTrace();
							}
						}else{
							try {
								EMContactManager.getInstance().deleteUserFromBlackList(im_username);
							} catch (EaseMobException e) {
								e.printStackTrace();
								result = false;
							}
						}
						
						// isInBlacklist is flipped only when the SDK call succeeded, so after a
						// failure the icon and onBackPressed still see the previous state.
						if(result){
							runOnUiThread(new Runnable() {
								public void run() {
									isInBlacklist = !isInBlacklist;
									updateUI();
									closeLoadingDialog();
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								public void run() {
									closeLoadingDialog();
									Utility.showToast(UserchatDetailsActivity.this,"修改失败");
								}
							});
						}
					}
				}.start();
			}
		});
		im_username = getIntent().getStringExtra("im_username");
		groupId = getIntent().getStringExtra("groupId");
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		tv_title = (TextView) findViewById(R.id.title_name);
		// Group mode hides the blacklist row, shows and wires the exit button and reads the
		// conversation row directly; single mode goes through getUserInfo, which may finish
		// asynchronously.
		if (groupId != null) {
			im_username = groupId;
			layout_setblack.setVisibility(View.GONE);
			findViewById(R.id.btn_exit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_exit).setOnClickListener(this);
			PushUnreadNumberDBManager.getInstance(this).getIMUnreadData(entity, userId, groupId);
		} else {
			getUserInfo();
		}
		// Read before the first updateUI; the copy into oldIsInBlacklist is the baseline
		// onBackPressed compares against.
		isInBlacklist = getIsInBlacklist(im_username);
		oldIsInBlacklist = isInBlacklist;
		updateUI();
	}
	
	/**
	 * 更新界面
	 */
	private void updateUI(){
		if(userInfo!=null || groupId != null){
			iv_settop.setImageResource(entity.set_top==1?R.drawable.no:R.drawable.off);
			iv_setblack.setImageResource(isInBlacklist?R.drawable.no:R.drawable.off);
		}
		
		// The adapter and its member list are built only once; to pick up a changed group
		// membership, callers set adapter to null before calling updateUI, as the add and remove
		// callbacks do.
		if(adapter == null)
		{
			List<String> list = new ArrayList<String>();
			if (groupId != null) {
				// Group members come from the SDK's group object; in single mode the list holds
				// only the peer, so the grid shows the peer plus the add cell.
				list.addAll(EMGroupManager.getInstance().getGroup(groupId).getMembers());
			} else {
				list.add(im_username);
			}
			adapter = new GridAdapter(this, R.layout.adapter_groupdetail_grid, list);
			userGridview.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取会话对方用户的信息
	 */
	private void getUserInfo(){
		// When a local conversation row exists, the profile is taken from UserCache; otherwise it
		// is fetched over HTTP, cached, and the row is read afterwards so set_top is known before
		// updateUI runs.
		if(PushUnreadNumberDBManager.getInstance(this).getIMUnreadData(entity,userId,im_username)){
			userInfo = UserCache.getUserInfo(this, userId, im_username);
		}else{
			showLoadingDialog(null);
			HttpHelper.getIMUserInfo(this, im_username, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					Utility.showToast(UserchatDetailsActivity.this, "获取信息失败");
					closeLoadingDialog();
				}
				
				@Override
				public void doHttpResponse(String json, int requestCode) {
					userInfo = ParseJson.getUserInfo(UserchatDetailsActivity.this, json);
					// A null parse shows the same message as onError; the loading dialog is
					// closed in both cases.
					if(userInfo != null){
						UserCache.saveUserInfo(UserchatDetailsActivity.this, userId, userInfo);
						PushUnreadNumberDBManager.getInstance(UserchatDetailsActivity.this).getIMUnreadData(entity,userId,im_username);
						updateUI();
					}else{
						Utility.showToast(UserchatDetailsActivity.this, "获取信息失败");
					}
					closeLoadingDialog();
				}
			});
		}
	}
	
	/**
	 * 获取指定用户是否在黑名单中
	 */
	private boolean getIsInBlacklist(String im_uname) {
		// Linear scan of the SDK's blacklist usernames; returns false without reading the list
		// when Utility.isNull rejects the name.
		boolean isInBlacklist = false;
		if(!Utility.isNull(im_uname)){
			List<String> blacklist = EMContactManager.getInstance().getBlackListUsernames();
			for(String blackid : blacklist){
				if(im_uname.equals(blackid)){
					isInBlacklist = true;
					break;
				}
			}
		}
		return isInBlacklist;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored; in single mode the add-user result from
		// StartChatActivity is also ignored because groupId is null.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_USER:
				// 群聊：ContactActivity选出的新成员加入群
				if (groupId != null) {
					final String[] newMembers = data.getStringArrayExtra(ContactActivity.NEW_MEMBERS);
					// The grid rebuild posted at the end runs whether addUsersToGroup succeeded or
					// threw, because the catch block does not return.
					new Thread(){
						public void run() {
							try {
								EMGroupManager.getInstance().addUsersToGroup(groupId, newMembers);
							} catch (final EaseMobException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Utility.showToast(UserchatDetailsActivity.this, "添加成员失败:" + e.getMessage());
									}
								});
							}
							runOnUiThread(new Runnable() {
								public void run() {
									// Dropping the adapter forces updateUI to rebuild the list
									// from the group's current members.
									adapter = null;
									updateUI();
								}
							});
						}
					}.start();
				}
				break;
			case REQUEST_CODE_EXIT:
				break;
			case REQUEST_CODE_EXIT_DELETE:
				break;
			case REQUEST_CODE_CLEAR_ALL_HISTORY:
				// 清空群聊记录
				showLoadingDialog("正在清空群消息...");
				clearGroupHistory();
				break;
			default:
				break;
			}
		}
	}
	
	public void clearGroupHistory() {
		
	}
	
	/**
	 * 返回事件
	 */
	public void back(View view) {
		// Finishes with RESULT_OK directly, without the blacklist check that onBackPressed
		// performs.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// True only when the peer is blacklisted now but was not on entry; e.g. false then true
		// deletes the conversation, while true then true or true then false does nothing extra.
		if(isInBlacklist && isInBlacklist!=oldIsInBlacklist){
			//进入页面时不在黑名单中，现将其加入黑名单，则清除会话记录
			//如果正在会话页面，则关闭会话页面
			EMChatManager.getInstance().deleteConversation(entity.chatid, false,false);
			ContentValues values = new ContentValues();
			values.put("time", System.currentTimeMillis());
			// Writes the current time into the time column of the system unread row selected by 5.
			PushUnreadNumberDBManager.getInstance(this).updateSystemUnreadData(userId, 5, values);
			// Closes an open chat screen through its static instance, since that conversation was
			// just deleted.
			if(ChatActivity.activityInstance != null) {
				ChatActivity.activityInstance.finish();
			}
		}
		
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 会话成员gridadapter
	 */
	private class GridAdapter extends ArrayAdapter<String> {
		
		/**
		 * Layout resource inflated for every cell, including the add cell.
		 */
		private int res;
		/**
		 * Same list handed to ArrayAdapter, so getItem(position) and getCount agree for every
		 * member position.
		 */
		private List<String> objects;

		public GridAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
			res = textViewResourceId;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: a recycled cell keeps its child views in the tag, so every
			// branch below must reset anything a previous binding changed.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(res, null);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.badge_delete);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			// The last cell is the add button; the cells before it are the members.
			if (position == getCount() - 1) {
				//添加按钮
				holder.tv_name.setText("添加");
				// Recycled cells can switch between add and member roles, so each branch sets its
				// own scale type and delete-badge visibility.
				holder.iv_icon.setScaleType(ScaleType.CENTER_INSIDE);
				holder.iv_icon.setImageResource(R.drawable.bt_add_pic);
				holder.iv_delete.setVisibility(View.INVISIBLE);
				holder.iv_icon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// In group mode, the current members are passed to ContactActivity and the
						// chosen new members come back through onActivityResult.
						if (groupId != null) {
							startActivityForResult(new Intent(UserchatDetailsActivity.this, ContactActivity.class)
									.putExtra(ContactActivity.MEMBERS, objects.toArray(new String[0])), REQUEST_CODE_ADD_USER);
							return;
						}
						// In single mode the add cell does nothing until the peer's IM name is
						// known.
						if(userInfo==null || Utility.isNull(userInfo.getIMUserName())){
							return ;
						}
						startActivityForResult(
								(new Intent(UserchatDetailsActivity.this, StartChatActivity.class)).putExtra("members",
										new String[]{userInfo.getIMUserName()}),
										REQUEST_CODE_ADD_USER);
					}
				});
			} else {
				holder.iv_icon.setScaleType(ScaleType.CENTER_CROP);
				// Shadows the activity field of the same name; here it is this cell's member.
				final String im_username = getItem(position);
				// 群主可移出别的成员
				boolean removable = groupId != null && !im_username.equals(EMChatManager.getInstance().getCurrentUser())
						&& EMChatManager.getInstance().getCurrentUser().equals(EMGroupManager.getInstance().getGroup(groupId).getOwner());
				holder.iv_delete.setVisibility(removable ? View.VISIBLE : View.INVISIBLE);
				holder.iv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread(){
							public void run() {
								try {
									// The grid is rebuilt after the attempt whether removal
									// succeeded or failed, because the catch block does not
									// return.
									EMGroupManager.getInstance().removeUserFromGroup(groupId, im_username);
								} catch (final EaseMobException e) {
									runOnUiThread(new Runnable() {
										public void run() {
											Utility.showToast(UserchatDetailsActivity.this, "移出成员失败:" + e.getMessage());
										}
									});
								}
								runOnUiThread(new Runnable() {
									public void run() {
										adapter = null;
										updateUI();
									}
								});
							}
						}.start();
					}
				});
				// Local lookup that shadows the userInfo field; a miss shows the raw IM name and
				// default icon and starts a fetch.
				final UserInfo userInfo = UserCache.getUserInfo(UserchatDetailsActivity.this,userId, im_username);
				convertView.setVisibility(View.VISIBLE);
				if(userInfo != null){
					holder.tv_name.setText(userInfo.getAlias());
					imgLoader.displayImage(userInfo.getPicUrl(), holder.iv_icon, mOptions);
				}else{
					holder.tv_name.setText(im_username);
					holder.iv_icon.setImageResource(R.drawable.dynamic_head_dy);
					HttpHelper.getIMUserInfo(UserchatDetailsActivity.this, im_username, new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
						}
						@Override
						public void doHttpResponse(String json, int requestCode) {
							UserInfo tUserInfo = ParseJson.getUserInfo(UserchatDetailsActivity.this, json);
							if(tUserInfo != null){
								UserCache.saveUserInfo(UserchatDetailsActivity.this, userId, tUserInfo);
								// On success the profile is cached and the grid redrawn, so the
								// next getView finds it in UserCache; errors leave the
								// placeholder, and each redraw of an uncached member starts
								// another request.
								notifyDataSetChanged();
							}
						}
					});
				}
				
				// The tag holds the profile known at bind time (possibly null), so the click opens
				// UserCenterActivity only when a cached profile with a user id existed.
				holder.iv_icon.setTag(userInfo);
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo uinfo=(UserInfo)v.getTag();
						if(uinfo != null && !Utility.isNull(uinfo.getUserId())){
							Intent intent=new Intent(UserchatDetailsActivity.this, UserCenterActivity.class);
							intent.putExtra("userid", uinfo.getUserId());
							startActivity(intent);
						}
					}
				});
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return objects.size() + 1;//显示对方用户或群成员，和添加按钮
		}
		
	}
	
	 protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle so it does not outlive this screen.
		instance = null;
	}
	
	/**
	 * Per-cell view cache stored in the cell's tag by getView.
	 */
	class ViewHolder {
		ImageView iv_icon;
		ImageView iv_delete;
		TextView tv_name;
	}
	@Override
	public void onClick(View v) {
		// On a failed exit the worker returns after the toast, so the conversation stays and the
		// screen remains open; only on success are the group conversation deleted and both screens
		// finished.
		if (v.getId() == R.id.btn_exit) {
			// 退出群聊：删除群会话，关闭聊天页
			new Thread(){
				public void run() {
					try {
						EMGroupManager.getInstance().exitFromGroup(groupId);
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Utility.showToast(UserchatDetailsActivity.this, "退出群聊失败:" + e.getMessage());
							}
						});
						return;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							EMChatManager.getInstance().deleteConversation(groupId, true, true);
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();
							}
							finish();
						}
					});
				}
			}.start();
		}
		// Plain if rather than else-if; the two views differ, so at most one branch runs per
		// click.
		if(v==btn_clear){
			showLoadingDialog("正在清空聊天记录...");
			new Thread(){
				public void run() {
					// Clears the conversation keyed by im_username, which in group mode is the
					// group id.
					EMChatManager.getInstance().clearConversation(im_username);
					runOnUiThread(new Runnable() {
						public void run() {
							closeLoadingDialog();
							Utility.showToast(UserchatDetailsActivity.this,"清空完成");
						}
					});
				}
			}.start();
		}
	}
	@Override
	public int getTitleOperation() {
		return 3;
	}
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}
	@Override
	public void onBackAction() {
		// Routes the title-bar back action through onBackPressed, so it performs the same
		// blacklist check as the system back key.
		onBackPressed();
	}
	@Override
	public CharSequence returnTitleName() {
		return "聊天设置";
	}
	@Override
	public int returnActionView() {
		return R.layout.contact_title_right;
	}
	@Override
	public void onGoAction() {
	}
}
