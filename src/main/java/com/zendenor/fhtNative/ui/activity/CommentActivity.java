/*
 * Composes a comment on a feed post and submits it. The intent supplies the post id, its author
 * id, the source screen and an optional alias. onCreate sets up the text box, an emoticon grid and
 * a mention button, then registers resultReceiver, which onDestroy unregisters. Mentions arrive as
 * broadcasts and are appended as colored spans, and emoticon taps append a code and re-render the
 * text. The title bar's action sends the text through HttpHelper.toCommentTrends. On success it
 * reports a TrendsDetailEntity both as the activity result and as a local COMMENT_SUCCESS_ACTION
 * broadcast.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.EmoticonEntity;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtGridView;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.framework.widget.WeiboColorSpan;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 动态评论界面
 *
 */
public class CommentActivity extends BasicActivity implements View.OnClickListener {
	private Context mContext;
	public static final String TAG = "CommentActivity";
	public static final String COMMENT_SUCCESS_ACTION = "comment.success.action";
	// 活动ID
	public static final String BLOG_ID = "blog_id";
	// 发布此活动的用户ID
	public static final String BLOG_USER_ID = "blogUser_id";
	// 从哪个界面开启
	public static final String FROM_WHICH = "from_which";
	/**
	 * With this FROM_WHICH value, initView prefills the box with a reply to the ZAN_ALIAS user;
	 * any other value, default 0, leaves the box empty.
	 */
	public static final int FROM_ZAN = -1;
	public static final String ZAN_ALIAS = "zan_alias";

	private String blogId, blogUserId, userId;
	private EditText commentEditTx;
	private LinearLayout btEmotion;
	private FhtGridView gridEmoticon;
	private LinearLayout btAite;
	private InputMethodManager inputManager;
	private EmotionAdapter eAdapter;
	private LinearLayout viewpagerSlidingDrawer;
	private TrendsItemEntity mTrendsEntity;
	private int from_which = 0;
	private String zan_alias = null;
	private boolean isMaxblog = false;

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if ("aite_result_action".equals(intent.getAction())) {
				String aiteName = " @" + intent.getStringExtra("name") + " ";
				SpannableString spannableString = new SpannableString(aiteName);
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after the mention
				// out of the colored span.
				spannableString.setSpan(new WeiboColorSpan(aiteName), 0, aiteName.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				commentEditTx.append(spannableString);
				// The cursor moves to the end so typing continues after the mention.
				commentEditTx.setSelection(commentEditTx.getText().length());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.comment_layout);
		getMyIntentData();
		setTitleView();
		initView();
		registerReceiver();
	}

	private void getMyIntentData() {
		// userId is the logged-in user read from shared preferences, not taken from the intent.
		userId = SharedPreferenceUtil.getUserDate(mContext, "UserId");
		blogId = getIntent().getStringExtra(BLOG_ID);
		blogUserId = getIntent().getStringExtra(BLOG_USER_ID);
		from_which = getIntent().getIntExtra(FROM_WHICH, 0);
		zan_alias = getIntent().getStringExtra(ZAN_ALIAS);
		// Optional; when it is absent the success result carries no "comment" extra.
		mTrendsEntity = (TrendsItemEntity) getIntent().getSerializableExtra("trensDetailEntity");
	}

	/** 
	 * 设置 标题栏
	 */
	private void setTitleView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("album_result_action");
		filter.addAction("aite_result_action");
		registerReceiver(resultReceiver, filter);
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	private void initView() {
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		gridEmoticon = (FhtGridView) findViewById(R.id.emoticon_grid);
		btAite = (LinearLayout) findViewById(R.id.to_who);

		viewpagerSlidingDrawer = (LinearLayout) findViewById(R.id.emotion_layout);
		commentEditTx = (EditText) findViewById(R.id.edit_com);
		btEmotion = (LinearLayout) findViewById(R.id.bt_biaoqing);
		btAite.setOnClickListener(this);
		btEmotion.setOnClickListener(this);
		commentEditTx.setOnClickListener(this);
		// Touching the text box closes the emoticon panel, and returning false lets the EditText
		// still handle the touch for focus and the keyboard.
		commentEditTx.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				viewpagerSlidingDrawer.setVisibility(View.GONE);
				return false;
			}
		});
		eAdapter = new EmotionAdapter(this, ExpressionUtil.getEmojiFile(mContext));
		gridEmoticon.setAdapter(eAdapter);
		// For example, alias "abc" gives "@abc 的赞: " with the cursor placed after it.
		if (from_which == FROM_ZAN) {
			commentEditTx.setText("@" + zan_alias + " 的赞: ");
			commentEditTx.setSelection(commentEditTx.getText().toString().length());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(resultReceiver != null){
			unregisterReceiver(resultReceiver);
		}
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_canle;
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_complate;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.upload_comment);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {

		// Blank input only shows a toast, and nothing is sent.
		if (Utility.isNull(commentEditTx.getText().toString())) {
			Utility.showToast(mContext, "你忘了加柴了！");
		} else {
			showLoadingDialog(null);
			HttpHelper.toCommentTrends(mContext, blogId, commentEditTx.getText().toString(), blogUserId, userId,
					new IHttpResponseListener() {

						@Override
						public void onError(final String errStr, int requestCode) {
							Log.d(TAG, "Comment fail and log = " + errStr);
							// View.post moves the dialog close and the toast onto the UI thread.
							btEmotion.post(new Runnable() {
								
								@Override
								public void run() {
									closeLoadingDialog();
									Utility.showToast(mContext, "加柴失败，" + errStr + "!");
								}
							});
							
						}
						
						@Override
						public void doHttpResponse(String json, int requestCode) {
							Intent i = new Intent(COMMENT_SUCCESS_ACTION);
							TrendsDetailEntity mEntity = new TrendsDetailEntity();
							// The entity is built locally from the post and the typed text rather
							// than from the response, and its publish time is the device's current
							// time.
							if(mTrendsEntity != null){
								mEntity.setIcon(mTrendsEntity.getIcon());
								mEntity.setPublishTime(Utility.getCurrentDateString());
								mEntity.setContent(commentEditTx.getText().toString());
								mEntity.setTitle(mTrendsEntity.getCompanyName());
								i.putExtra("comment", mEntity);
							}
							// The same intent serves as the result for a caller that used
							// startActivityForResult and as a local broadcast for other listeners.
							setResult(Activity.RESULT_OK, i);
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
							closeLoadingDialog();
							Utility.showToast(mContext, "加柴成功！");
							finish();
						}

					});
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Hides the emoticon panel and opens SelectFragmentActivity with ismessage 3 and the
		// is_comment flag set.
		case R.id.to_who:
			// 跳转到选取联系人界面
			viewpagerSlidingDrawer.setVisibility(View.GONE);
			Intent intentSelect = new Intent();
			intentSelect.setClass(this, SelectFragmentActivity.class);
			intentSelect.putExtra("ismessage", 3);
			//是否是评论界面打开的。
			intentSelect.putExtra("is_comment", true);
			startActivity(intentSelect);
			break;
		case R.id.bt_biaoqing:
			// The keyboard is hidden before the panel is shown so the two do not stack; touching
			// the box closes the panel again through the touch listener.
			inputManager.hideSoftInputFromWindow(commentEditTx.getWindowToken(), 0);
			viewpagerSlidingDrawer.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	/**
	 * Grid adapter over the list from ExpressionUtil.getEmojiFile; each cell shows the drawable
	 * named by its entry and appends a code when tapped.
	 */
	class EmotionAdapter extends BaseAdapter {

		private ArrayList<EmoticonEntity> listImage;
		private LayoutInflater inflater;
		private Context mContext;

		public EmotionAdapter(Context context, ArrayList<EmoticonEntity> list) {
			listImage = list;
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return listImage.size();
		}

		@Override
		public Object getItem(int position) {
			return listImage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Hoder hoder;
			if (convertView == null) {
				hoder = new Hoder();
				convertView = inflater.inflate(R.layout.emoticon_grid_item, null);
				hoder.icon = (ImageView) convertView.findViewById(R.id.emotion_item);
				// The holder kept in the tag saves a findViewById on recycled cells.
				convertView.setTag(hoder);
			} else {
				hoder = (Hoder) convertView.getTag();
			}

			// 按表情图片名反射取得 drawable 资源ID
			Field field;
			int resID = 0;
			try {
				// The drawable id is looked up by field name on R.drawable, and the argument to
				// getInt is ignored because the field is static; if the lookup throws, resID stays
				// 0.
				field = R.drawable.class.getDeclaredField(listImage.get(position).getImage());
				resID = field.getInt(field);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Drawable db = getResources().getDrawable(resID);
			hoder.icon.setImageDrawable(db);
			hoder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String str = null;

					// The code is "f" plus the grid position padded to three digits: position 7
					// gives "f007", 42 gives "f042" and 123 gives "f123".
					if (position < 10) {
						str = "f00" + position;
					} else if (position < 100) {
						str = "f0" + position;
					} else {
						str = "f" + position;
					}

					// The current text plus the new code is parsed again so each code in it is
					// rendered, then the result replaces the box content and the cursor goes to
					// the end.
					SpannableString spannableString = ExpressionUtil.getExpressionString(mContext,
							commentEditTx.getText().toString() + str);
					commentEditTx.setText(spannableString);
					commentEditTx.setSelection(commentEditTx.getText().length());

				}
			});
			return convertView;
		}

		class Hoder {
			ImageView icon;
		}
	}

}
