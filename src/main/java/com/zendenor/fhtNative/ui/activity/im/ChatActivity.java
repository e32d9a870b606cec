/*
 * Shows one chat conversation kept by the EMChatManager and sends text, emoji, picture and voice
 * messages into it. refresh() is the single path that re-reads all messages, resets the unread
 * count, updates the title and scrolls to the end; it runs on resume, after each send, on a
 * matching new-message broadcast and after the settings page returns. The broadcast receiver is
 * registered only between onResume and onPause. Sender names and avatars come from UserCache, and
 * a missing profile triggers one server fetch whose result redraws the title and the list.
 */
package com.zendenor.fhtNative.ui.activity.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.Media.MediaManager;
import com.zendenor.fhtNative.framework.Media.OnPlayerStatus;
import com.zendenor.fhtNative.framework.Media.RecordResume;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.PreviewPictureActivity;
import com.zendenor.fhtNative.ui.activity.im.adapter.ExpressionAdapter;
import com.zendenor.fhtNative.ui.activity.im.utils.UserCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 聊天页：单聊（"chatType"=1，"userId"为对方环信用户名）或群聊（"chatType"=2，"groupId"），
 * 收发文字、表情、图片和语音，打开时及收到新消息时把会话标为已读
 */
public class ChatActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * Values of the "chatType" extra; a missing extra falls back to single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/**
	 * Request codes for the picture picker, the camera and the chat settings page, told apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PICTURE = 1;
	private static final int REQUEST_CODE_CAMERA = 2;
	private static final int REQUEST_CODE_DETAILS = 3;
	/** 相邻两条消息相隔超过5分钟才显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	/** 当前打开的聊天页，聊天设置页拉黑对方后用它关闭本页 */
	public static ChatActivity activityInstance;

	private int chatType;
	private String toChatUsername;// 对方环信用户名或群id
	private ListView mListView;
	private EditText et_message;
	private GridView gv_expression;
	private TextView tv_title;
	/**
	 * Replaced by the conversation's own list on every refresh; the adapter reads this field
	 * directly, so a new list shows only after notifyDataSetChanged.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private DisplayImageOptions headOptions;
	private MediaManager mediaManager;
	/** 已在向服务器请求资料的用户，避免重复请求 */
	private HashSet<String> loadingUsers = new HashSet<String>();

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries only the message id under "msgid"; the message is looked up in
			// the chat manager and may be null.
			EMMessage msg = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// Example: a group message to g1 refreshes only a group page whose toChatUsername is
			// g1, while a single-chat message from user u1 refreshes only the single page opened
			// for u1.
			boolean group = msg != null && msg.getChatType() == EMMessage.ChatType.GroupChat;
			// 只处理本会话的消息：群聊看接收方（群id），单聊看发送方
			if (msg != null && group == (chatType == CHATTYPE_GROUP)
					&& toChatUsername.equals(group ? msg.getTo() : msg.getFrom())) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		// The same field holds either a user name or a group id, so every later lookup depends on
		// chatType.
		toChatUsername = getIntent().getStringExtra(chatType == CHATTYPE_GROUP ? "groupId" : "userId");
		// One placeholder covers loading, failure and a missing address.
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.dynamic_head_dy).showImageForEmptyUri(R.drawable.dynamic_head_dy)
				.showImageOnLoading(R.drawable.dynamic_head_dy).cacheOnDisc(true).build();
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		// The title text view is taken from inside the title bar so that refresh and the user-info
		// callback can rewrite it.
		tv_title = (TextView) titleView.findViewById(R.id.title_name);

		mListView = (ListView) findViewById(R.id.listview);
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
		et_message = (EditText) findViewById(R.id.et_sendmessage);
		gv_expression = (GridView) findViewById(R.id.gv_expression);
		gv_expression.setAdapter(new ExpressionAdapter(this, ExpressionUtil.getEmojiFile(this)));
		gv_expression.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 表情代码 "f"+三位序号，与表情表的顺序一致，如 7 为 f007
				String text = et_message.getText().toString() + String.format("f%03d", position);
				// The whole text, with the new code appended, is rendered again so every code
				// shows as its image, and then the cursor moves to the end.
				et_message.setText(ExpressionUtil.getExpressionString(ChatActivity.this, text));
				et_message.setSelection(et_message.getText().length());
			}
		});
		findViewById(R.id.btn_face).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_voice).setOnClickListener(this);
		mediaManager = new MediaManager(this);
		mediaManager.setOnRecordResume(new RecordResume() {
			@Override
			public void onRecordResume(int timeSum) {
				// 每次录音都写到同一个文件，发出前移到这条消息自己的文件
				File voice = new File(Constants.RECORD_PATH, "chat" + System.currentTimeMillis() + ".mp3");
				// The recording is moved to a file in RECORD_PATH named by the current time; if
				// the rename fails nothing is sent, and timeSum becomes the voice length.
				if (new File(MediaManager.url).renameTo(voice)) {
					sendMessage(EMMessage.Type.VOICE, new VoiceMessageBody(voice, timeSum));
				}
			}
		});
		mediaManager.setOnPlayerSatus(new OnPlayerStatus() {
			public void onBufferStart() {
			}

			public void onBufferFinish() {
			}

			public void onPlaying(int currentTimeNum) {
			}

			public void onPlayFinish() {
			}
		});
	}

	/**
	 * 显示时才接收新消息；不显示时收到的消息留到回来时再标为已读
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 消息广播只在本应用内发送
		if (Build.VERSION.SDK_INT >= 33) {
			// RECEIVER_NOT_EXPORTED exists only from API level 33; older releases register without
			// the flag.
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
		// Refreshing here shows messages that arrived while the page was hidden and clears their
		// unread count.
		refresh();
	}

	@Override
	protected void onPause() {
		// Unregistered exactly once for each registration in onResume; unregistering a receiver
		// that is not registered throws.
		unregisterReceiver(msgReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points here, so a newer chat page keeps its own
		// reference.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * 重新读取会话消息并标为已读，列表滚到最后一条
	 */
	private void refresh() {
		// The title is rewritten on every refresh because the group name or the user's alias may
		// have become available since the last one.
		tv_title.setText(returnTitleName());
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// The unread count is reset before the messages are read, so every message present at
		// refresh time counts as read.
		conversation.resetUnreadMsgCount();
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		mListView.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face:
			gv_expression.setVisibility(gv_expression.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_send:
			String text = et_message.getText().toString();
			// Whitespace-only input is not sent; otherwise the text goes out untrimmed, emoji
			// codes included, and the box is cleared.
			if (text.trim().length() > 0) {
				sendMessage(EMMessage.Type.TXT, new TextMessageBody(text));
				et_message.setText("");
			}
			break;
		case R.id.btn_picture:
			// Both picture and camera go through the preview page with a type extra; the chosen
			// file's path comes back in onActivityResult.
			startActivityForResult(new Intent(this, PreviewPictureActivity.class)
					.putExtra("type", PreviewPictureActivity.TYPE_PICTURE), REQUEST_CODE_PICTURE);
			break;
		case R.id.btn_camera:
			startActivityForResult(new Intent(this, PreviewPictureActivity.class)
					.putExtra("type", PreviewPictureActivity.TYPE_CAMERA), REQUEST_CODE_CAMERA);
			break;
		case R.id.btn_voice:
			mediaManager.showRecordDialog();
			break;
		}
	}

	private void sendMessage(EMMessage.Type type, MessageBody body) {
		EMMessage msg = EMMessage.createSendMessage(type);
		if (chatType == CHATTYPE_GROUP) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
		}
		msg.addBody(body);
		// The receiver is the user name or the group id held in toChatUsername.
		msg.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, final String message) {
				// The toast is posted with runOnUiThread so it runs on the main thread whatever
				// thread reports the error.
				runOnUiThread(new Runnable() {
					public void run() {
						Utility.showToast(ChatActivity.this, "发送失败:" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The list refreshes straight after the message is handed to the chat manager, not in
		// onSuccess, so it does not wait for the send to finish.
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a settings page that did not return RESULT_OK, does nothing here;
		// onResume refreshes on return anyway.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_CAMERA) {
			// 预览页确认后返回图片路径，没选到图片时为null
			String path = data == null ? null : data.getStringExtra("path");
			if (!Utility.isNull(path)) {
				sendMessage(EMMessage.Type.IMAGE, new ImageMessageBody(new File(path)));
			}
		} else if (requestCode == REQUEST_CODE_DETAILS) {
			// 设置页可能清空了聊天记录
			refresh();
		}
	}

	/**
	 * 取缓存的用户资料，没有时向服务器请求一次，取到后刷新
	 */
	private UserInfo getUserInfo(String im_username) {
		// Cached profiles are looked up by the viewer's userId and the chat user name.
		UserInfo info = UserCache.getUserInfo(this, userId, im_username);
		// add returns false for a name already in the set, and entries are never removed, so each
		// user is requested at most once while this page lives, even if that request fails.
		if (info == null && loadingUsers.add(im_username)) {
			HttpHelper.getIMUserInfo(this, im_username, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
				}

				@Override
				public void doHttpResponse(String json, int requestCode) {
					// On success the profile is cached before the redraw, so the title and row
					// lookups that follow find it in the cache.
					UserInfo tUserInfo = ParseJson.getUserInfo(ChatActivity.this, json);
					if (tUserInfo != null) {
						UserCache.saveUserInfo(ChatActivity.this, userId, tUserInfo);
						tv_title.setText(returnTitleName());
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		// Returns null while the profile is not cached; callers fall back to the raw user name.
		return info;
	}

	@Override
	public int getTitleOperation() {
		// 右上角进入聊天设置
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_chat_setting;
	}

	@Override
	public CharSequence returnTitleName() {
		if (chatType == CHATTYPE_GROUP) {
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// Falls back to the fixed group title when the group is not known locally.
			return group != null ? group.getGroupName() : "群聊";
		}
		UserInfo info = getUserInfo(toChatUsername);
		// Example: a cached profile with an empty alias, or no profile yet, shows the chat user
		// name itself.
		return info != null && !Utility.isNull(info.getAlias()) ? info.getAlias() : toChatUsername;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		// The settings page gets the group id under "groupId" or the user name under
		// "im_username", matching how this page was opened.
		startActivityForResult(new Intent(this, UserchatDetailsActivity.class)
				.putExtra(chatType == CHATTYPE_GROUP ? "groupId" : "im_username", toChatUsername), REQUEST_CODE_DETAILS);
	}

	/**
	 * 消息列表：自己发的靠右，收到的靠左，群聊的收到消息显示发送人
	 */
	private class MessageAdapter extends BaseAdapter {
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows look up their child views once and keep them in a ViewHolder tag; recycled
			// rows reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.adapter_chat_message, null);
				holder = new ViewHolder();
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_avatar_left);
				holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_avatar_right);
				holder.layout_body = (LinearLayout) convertView.findViewById(R.id.layout_body);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage msg = getItem(position);
			long time = msg.getMsgTime();
			// Example: messages at 0, 3 and 9 minutes show the time on the first and third only,
			// since the 3-minute step is under the gap and the 6-minute step is over it.
			boolean showTime = position == 0 || time - getItem(position - 1).getMsgTime() > TIME_GAP;
			holder.tv_time.setVisibility(showTime ? View.VISIBLE : View.GONE);
			holder.tv_time.setText(format.format(new Date(time)));

			// Direction decides which avatar is visible and which side the body sits on.
			boolean send = msg.direct == EMMessage.Direct.SEND;
			holder.iv_left.setVisibility(send ? View.GONE : View.VISIBLE);
			holder.iv_right.setVisibility(send ? View.VISIBLE : View.GONE);
			holder.layout_body.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			String avatar;
			if (send) {
				avatar = SharedPreferenceUtil.getUserDate(ChatActivity.this, SharedPreferenceUtil.PIC_URL);
				holder.tv_name.setVisibility(View.GONE);
			} else {
				// May start a one-time profile fetch; until it lands, the sender's raw user name
				// is shown.
				UserInfo info = getUserInfo(msg.getFrom());
				avatar = info == null ? null : info.getPicUrl();
				holder.tv_name.setVisibility(chatType == CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
				holder.tv_name.setText(info == null ? msg.getFrom() : info.getAlias());
			}
			// A null avatar address falls back to the empty-address placeholder set in
			// headOptions.
			imgLoader.displayImage(avatar, send ? holder.iv_right : holder.iv_left, headOptions);

			MessageBody body = msg.getBody();
			if (body instanceof ImageMessageBody) {
				holder.tv_content.setVisibility(View.GONE);
				holder.iv_picture.setVisibility(View.VISIBLE);
				// The local path is prefixed with the file scheme so the image loader reads it
				// from disk.
				imgLoader.displayImage("file://" + ((ImageMessageBody) body).getLocalUrl(), holder.iv_picture, mOptions);
			} else if (body instanceof VoiceMessageBody) {
				// 点击播放语音
				final VoiceMessageBody voice = (VoiceMessageBody) body;
				holder.iv_picture.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText("[语音] " + voice.getLength() + "\"");
				// Stops any current playback before starting this message's local voice file.
				holder.tv_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mediaManager.stopPlay();
						mediaManager.FhtVoicePlay(voice.getLocalUrl());
					}
				});
			} else {
				holder.iv_picture.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				// Clears the play listener that a recycled voice row may have left on this text
				// view.
				holder.tv_content.setOnClickListener(null);
				// Bodies that are neither text, image nor voice show an empty bubble.
				String text = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "";
				holder.tv_content.setText(ExpressionUtil.getExpressionString(ChatActivity.this, text));
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_time;
		ImageView iv_left;
		ImageView iv_right;
		LinearLayout layout_body;
		TextView tv_name;
		TextView tv_content;
		ImageView iv_picture;
	}
}
