/*
 * Lets the user forward a post. It shows the post's icon and its emoticon-rendered text, and
 * collects an optional forward message, a "comment too" checkbox and a visibility choice. The
 * title bar's go action turns these into a forward request through HttpHelper, with this activity
 * as the response listener. On success it sends a local broadcast and finishes with RESULT_OK; on
 * failure it reports on the main thread. Visibility comes from the label on spLimmit, unless
 * AuthSetActivity's static person or department strings have been filled in, in which case those
 * take over.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.TransformJson;
import com.zendenor.fhtNative.entity.BlogAuthEntity;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.TransmitEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.framework.widget.LimPopWindow;
import com.zendenor.fhtNative.http.HttpHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TransmitActivity extends BasicActivity implements View.OnClickListener{
	private final String TAG = "TransmitActivity";
	private static final String PUBLIC = "公开";
	private static final String PRIVATE = "不公开";
	private static final String PEOPLE = "指定人";
	private static final String DEPARTMENT = "部门" ;
	public static final String TRANSMIT_SUCCESS_ACTION = "transmit.success.action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// initView dereferences this entity without a null check, so whoever starts this activity
		// must put a TransmitEntity under the "transmit" extra.
		mEntity = (TransmitEntity) getIntent().getSerializableExtra("transmit");
		imageLoader = ImageLoader.getInstance(); 
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
		// The loader must be initialised here, before initView calls displayImage on it.
		imageLoader.init(config);
		setContentView(R.layout.transmit_activity);
		
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		initView();
	}
	@Override
	public int getTitleOperation() {
		return 7;
	}

	private void initView(){
		spLimmit = (CheckBox)findViewById(R.id.limmit_spinner);
		mImageIcon = (ImageView) findViewById(R.id.head);
		contentTv = (TextView) findViewById(R.id.content);
		mEditTv = (EditText) findViewById(R.id.edit_transmit);
		isCommentCb = (CheckBox) findViewById(R.id.is_comment);
		commentBtn = (TextView) findViewById(R.id.comment_btn);
		limAdapter = new PersionalSpinnerAdapter();
		initSpinner();
		// The icon is cached both in memory and on disc, as set by mOptions.
		imageLoader.displayImage(mEntity.getIcon(), mImageIcon, mOptions);
		SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, mEntity.getFromContent());
		contentTv.setText(spannableString);
		// getUserName() is dereferenced directly, so a null user name on the entity throws here.
		commentBtn.setText("同时给"+mEntity.getUserName().toString()+"加把柴火");
	}
	
	/**
	 * The popup shows three labels. Picking index 2 opens AuthSetActivity, where the person and
	 * department lists that getLimJson later reads from AuthSetActivity's static fields are set.
	 */
	private void initSpinner() {
		String[] arrTitleStr = new String[] {"公开","不公开","指定好友"};
		
		LinearLayout view = (LinearLayout) findViewById(R.id.above_view);
		LimPopWindow titlePop = new LimPopWindow(this,arrTitleStr,spLimmit,view);
		titlePop.setPopWindowListener(new LimPopWindow.PopWindowListener() {
			
			@Override
			public void onitemClicked(int index) {
				if(index == 2){
					Intent intent = new Intent();
					intent.setClass(mContext,AuthSetActivity.class);
					startActivity(intent);
				}
			}
		});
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
		return getString(R.string.transmit_trends);
	}
	@Override
	public void onBackAction() {
		finish();
	}
	/**
	 * Adapter over two fixed visibility labels. getView reuses convertView when given and only
	 * rebinds the text.
	 */
	public class PersionalSpinnerAdapter extends BaseAdapter{
		private String[] arrStr= {"不公开","公开"};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_limmit, null);
			}
			TextView nameTV = (TextView) convertView.findViewById(R.id.title_spinner_adapter_text);
			nameTV.setText(arrStr[position]);
			return convertView;
		}
		@Override
		public int getCount() {
			return arrStr.length;
		}
		@Override
		public Object getItem(int position) {
			return arrStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	private CheckBox spLimmit;
	private PersionalSpinnerAdapter limAdapter;
	private ImageView mImageIcon;
	private TextView contentTv;
	private Context mContext;
	private EditText mEditTv;
	private TextView locationTv;
	private TextView commentBtn;
	private CheckBox isCommentCb;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private TransmitEntity mEntity;
	/**
	 * Grows by one text entry each time getLimJson runs.
	 */
	private ArrayList<BlogTextTypeEntity> mContentList = new ArrayList<BlogTextTypeEntity>();
	
	/**
	 * Returns a string of the form {"author":<auth list>,"items":[]}. If both of AuthSetActivity's
	 * static strings are empty, the label on spLimmit decides: PUBLIC or PRIVATE gives one entry
	 * with an empty authority, and any other label gives an empty list. Otherwise, for example
	 * with a person string set and the department string empty, the list holds a single PEOPLE
	 * entry.
	 */
	private String getLimJson(){
		String json = "{\"author\":";
		List<BlogAuthEntity> mAuthList = new ArrayList<BlogAuthEntity>();
		if(StringUtils.isEmpty(AuthSetActivity.mDepLimStr)&&StringUtils.isEmpty(AuthSetActivity.mPerLimStr)){
			String mString = spLimmit.getText().toString();
			if(mString.equals(PUBLIC)){
				BlogAuthEntity mAuthEntity = new BlogAuthEntity();
				mAuthEntity.setAuthority("");
				mAuthEntity.setAuthorityType(PUBLIC);
				mAuthList.add(mAuthEntity);
			}else if(mString.equals(PRIVATE)){
				BlogAuthEntity mAuthEntity = new BlogAuthEntity();
				mAuthEntity.setAuthority("");
				mAuthEntity.setAuthorityType(PRIVATE);
				mAuthList.add(mAuthEntity);
			}
		}else{
			// Entered when either static string is set; each non-empty one is sent, typed as
			// PEOPLE or DEPARTMENT.
			if(!StringUtils.isEmpty(AuthSetActivity.mPerLimStr)){
				BlogAuthEntity mAuthEntityPer = new BlogAuthEntity();
				mAuthEntityPer.setAuthority(AuthSetActivity.mPerLimStr);
				mAuthEntityPer.setAuthorityType(PEOPLE);
				mAuthList.add(mAuthEntityPer);
			}
			if(!StringUtils.isEmpty(AuthSetActivity.mDepLimStr)){
				BlogAuthEntity mAuthEntityDep = new BlogAuthEntity();
				mAuthEntityDep.setAuthority(AuthSetActivity.mDepLimStr);
				mAuthEntityDep.setAuthorityType(DEPARTMENT);
				mAuthList.add(mAuthEntityDep);
			}
		}
		
		// This local shadows the mEntity field; only the new text item is touched, not the
		// forwarded post.
		BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
		mEntity.setContent(mEditTv.getText().toString());
		mEntity.setId("");
		mEntity.setType("text");
		mContentList.add(mEntity);
		// The items array is written as a literal empty array, so the text entry built above does
		// not appear in the returned JSON.
		json += TransformJson.turnToJson(mAuthList)+","+"\"items\":"+"[]"+"}";
		return json;
	}
	@Override
	public void onGoAction() {
		String forwardStr;
		if(Utility.isNull(mEditTv.getText().toString())){
			if(isCommentCb.isChecked()){
				Utility.showToast(mContext, "你忘了加柴火了！");
				return;
			}else{
				forwardStr ="";
			}
		}else{
			forwardStr = mEditTv.getText().toString();
		}
		showLoadingDialog(null);
		String isComment;
		// The server receives the comment flag as the string "1" or "0".
		if(isCommentCb.isChecked()){
			isComment ="1";
		}else{
			isComment = "0";
		}
		String fromUid = userId;
		String originalMid;
		String forwordBlogId = mEntity.getBlogId();
		String toCUid = mEntity.getUserId();
		String toCOUid;
		String isCommentOriginal;
		// When the post being forwarded is itself a forward, the original post id and author are
		// passed along, and the same comment flag applies to the original. Otherwise all three are
		// sent as "0".
		if(mEntity.isTransMit()){
			originalMid = mEntity.getOriginalId();
			toCOUid = mEntity.getOriginalUserId();
			isCommentOriginal = isComment;
		}else{
			originalMid = "0";
			toCOUid = "0";
			isCommentOriginal = "0";
		}
		// Passing this as the listener routes the reply to doHttpResponse or onError below.
		HttpHelper.forwardBlog(mContext, forwordBlogId, forwardStr, getLimJson(), isComment, toCUid, isCommentOriginal, originalMid, toCOUid,
				fromUid, "", this);
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case 1:
			break;

		default:
			break;
		}
	}
	@Override
	public void doHttpResponse(String json, int requestCode) {
		Log.d(TAG, "json = "+json);
		Intent intent = new Intent(TRANSMIT_SUCCESS_ACTION);
		// LocalBroadcastManager delivers only to receivers registered with it inside this app.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		closeLoadingDialog();
		setResult(RESULT_OK);
		finish();
		Utility.showToast(mContext, "煽风成功！");
	}
	@Override
	public void onError(final String errStr, int requestCode) {
		Log.e(TAG, "errStr = "+errStr);
		// View.post runs the dialog close and the toast on the main thread, whatever thread the
		// error callback arrives on.
		mImageIcon.post(new Runnable(){

			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(mContext, "煽风失败，"+errStr+"!");
			}
		});
	}
}
