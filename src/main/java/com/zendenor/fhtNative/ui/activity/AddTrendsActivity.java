/*
 * Composes and sends a microblog post made of text with mention and topic spans, up to nine
 * pictures, one voice recording, up to three products, one optional single-page entry, a location
 * and a visibility setting. Pictures pass through the static Bimp lists, where paths in Bimp.drr
 * are decoded into bitmaps in Bimp.bmp by a background loader in PictureAdapter, and onDestroy
 * resets these lists. On send, addBlogTxt builds the visibility JSON and uploads each picture and
 * voice path. doHttpResponse posts the text once it holds as many upload URLs as files were
 * queued; with no files, the text is posted at once. A placeholder entry is broadcast locally
 * straight away, and success or failure broadcasts follow from the HTTP callbacks.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.TransformJson;
import com.zendenor.fhtNative.entity.BlogAuthEntity;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.CompanyEntity;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.entity.EmoticonEntity;
import com.zendenor.fhtNative.entity.FriendEntity;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtGridView;
import com.zendenor.fhtNative.framework.Media.MediaManager;
import com.zendenor.fhtNative.framework.Media.OnPlayerStatus;
import com.zendenor.fhtNative.framework.Media.RecordResume;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.framework.location.MyLocation;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.framework.widget.LimPopWindow;
import com.zendenor.fhtNative.framework.widget.ResizeBlogLayout;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.album.Bimp;
import com.zendenor.fhtNative.ui.activity.customalbum.common.FileUtils;
import com.zendenor.fhtNative.ui.activity.customalbum.CustomAlbumActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar buttons and the touch listener for the text box. The
 * picture, voice and emoticon panels wait for the soft keyboard to close: currentTabID names the
 * pending panel, and the resize listener shows it.
 */
public class AddTrendsActivity extends BasicActivity implements
		OnClickListener, OnTouchListener {
	/**
	 * Sent through LocalBroadcastManager when a response with id 13 arrives.
	 */
	public static final String ADD_TRENDS_SUSSESS = "com.zendenor.fhtNative.ui.activity.AddTrendsActivity.successAction";
	/**
	 * Sent through LocalBroadcastManager by httpHandler when it gets a message with what -1, after
	 * an upload or post error.
	 */
	public static final String ADD_TRENDS_FAIL = "com.zendenor.fhtNative.ui.activity.AddTrendsActivity.failAction";
	private final String TAG = AddTrendsActivity.class.getSimpleName();
	private Context mContext;
	private LinearLayout picBtn, recBtn, topicBtn, emtBtn, aitBtn;
	private LinearLayout bottomLayout, picLayout, recLayout, emtLayout,
			production_layout;
	private ImageView selectGrally, callCamera;
	private InputMethodManager inputManager;
	private FhtGridView gridPicture, gridEmoticon;
	/**
	 * File URLs read from id 14 responses; doHttpResponse compares its size with mPicAndVoiceList
	 * to know when every queued file has an URL.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private CheckBox mSpinner;
	private ResizeBlogLayout mResizeLayout;
	private String userId;
	private EditText mEditCom;
	public static final String IS_SHOW_VOICE = "is_show_voice";
	public static final String IS_SHOW_GALLERY = "is_show_gallery";
	/**
	 * Read from the launching intent; both default to false.
	 */
	private boolean isShowVoice, isShowGallery;
	private Uri mCachePicUri;
	private PictureAdapter adapter;
	private EmotionAdapter eAdapter;
	private LinearLayout btLocation;
	private String locationStr;
	/**
	 * Authority type strings sent in the visibility JSON; PUBLIC and PRIVATE are also compared
	 * against the visibility checkbox text.
	 */
	private static final String ONLYMYSELF = "自己可见";
	private static final String COMPANY = "企业可见";
	private static final String DEPARTMENT = "部门可见";
	private static final String PEOPLE = "指定人可见";
	private static final String PUBLIC = "公开";
	private static final String PRIVATE = "不公开";
	private TextView locationTv;
	/**
	 * Mention entities received through AITE_RESULT_ACTION broadcasts; setRelsult matches text
	 * pieces against their content.
	 */
	private List<BlogTextTypeEntity> mBlogtypeList = new ArrayList<BlogTextTypeEntity>();
	/**
	 * Text pieces built by setRelsult for the placeholder entry.
	 */
	private ArrayList<BlogTextTypeEntity> mContentList = new ArrayList<BlogTextTypeEntity>();
	/**
	 * Coordinates stay "0" until the location callback fills them; both are passed to every post
	 * call.
	 */
	private String lon = "0";
	private String lat = "0";
	private LinearLayout productBtn;
	private ArrayList<Product> mBlogProductList = new ArrayList<Product>();
	private String PIC_TYPE = "jpg";
	private String VOICE_TYPE = "mp3";
	private String GIF_TYPE = "gif";
	private String mJson;
	/**
	 * Comma-joined product ids, appended to by getProductList and sent with the post.
	 */
	private String productIdist = "";
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * An empty string means no single-page entry is attached; only one id is kept at a time.
	 */
	private String danyeId = "";
	private LinearLayout danye_layout;
	private String mDepLimStr;
	private String mPerLimStr;
	/**
	 * Set by the resize listener; it starts as true, so the first panel button hides the keyboard
	 * instead of opening a panel.
	 */
	private boolean isSoftInputVisible = true;
	private ArrayList<String> mPicAndVoiceList;
	private boolean isFirstLocation = true;
	/**
	 * Pending bottom panel: 0 none, 1 pictures, 2 voice, 3 emoticons, shown on the next resize.
	 */
	private int currentTabID = 0;
	private Product product;
	/**
	 * Only the first product returned for request code 6 inserts its title as a topic span.
	 */
	private boolean isFistAddTopic = true;
	/**
	 * Message codes for showBottomLayout; MESSAGE_SHOW_INPUT leaves the panels as they are.
	 */
	private static final int MESSAGE_SHOW_INPUT = 0;
	private static final int MESSAGE_SHOW_EMOTION = 3;
	private static final int MESSAGE_SHOW_PIC = 2;
	private static final int MESSAGE_SHOW_VOICE = 1;
	private TextView noRecord, recordSum;
	private TextView voiceIcon;
	private String musicTime;
	private MediaManager mediaManager;
	/**
	 * Actions registered with resultReceiver in onCreate.
	 */
	public static final String ALBUM_RESULT_ACTION = "album_result_action";
	public static final String AITE_RESULT_ACTION = "aite_result_action";
	public static final String LIM_RESULT_ACTION = "lim_result_action";
	public static final String BLOG_TEXT_TYPE_ENTITY = "blog_text_type_entity";
	public static final String NAME = "name";
	private PersionalSpinnerAdapter mSpinnerAda;
	/**
	 * Last recording length reported by MediaManager; it is shown followed by a double quote mark.
	 */
	private int timeNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The image loader is set up before any product or single-page extra is handled, because
		// addProduct and addDanYe display images through it.
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).build();
	    imageLoader.init(config);
		// The user id is passed to every upload and post call.
		userId = SharedPreferenceUtil.getUserDate(mContext, "UserId");
		// Created before initView, which registers the record and playback callbacks on it.
		mediaManager = new MediaManager(this);
		setContentView(R.layout.add_trends_activity);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		isShowVoice = getIntent().getBooleanExtra(IS_SHOW_VOICE, false);
		isShowGallery = getIntent().getBooleanExtra(IS_SHOW_GALLERY, false);
		// Views must exist before the extras below are applied, since addProduct and addDanYe add
		// rows to layouts found here.
		initView();
		
		// A product passed in is treated like a result of request code 5, so it does not add topic
		// text.
		if (getIntent().getSerializableExtra("product")!=null) {
			Product mEntity=(Product) getIntent().getSerializableExtra("product");
		    addProduct(mEntity,5);
		}
		if (getIntent().getSerializableExtra("danye")!=null) {
			DanYeEntity danYemEntity=(DanYeEntity) getIntent().getSerializableExtra("danye");
		    addDanYe(danYemEntity);
		}
		// A voice launch marks voice as the pending panel, shows it and opens the record dialog at
		// once.
		if(isShowVoice){
			currentTabID = 2;
			showBottomLayout(MESSAGE_SHOW_VOICE);
			mediaManager.showRecordDialog();
		}
		// A topic extra is appended as plain text, without a coloured span, so the text watcher
		// does not delete it as a unit.
		if(!Utility.isNull(getIntent().getStringExtra("topic"))){
			mEditCom.append(getIntent().getStringExtra("topic"));
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ALBUM_RESULT_ACTION);
		mFilter.addAction(AITE_RESULT_ACTION);
		mFilter.addAction(LIM_RESULT_ACTION);
		// Registered on the activity itself, not locally; onDestroy unregisters it.
		registerReceiver(resultReceiver, mFilter);
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	private void initView() {
		// The adapter wraps the static Bimp.bmp list, so pictures added or removed there appear
		// once the grid is notified.
		adapter = new PictureAdapter(this, Bimp.bmp);
		// When opened with gallery pictures, the loader starts at once for any paths already in
		// Bimp.drr.
		if (isShowGallery) {
			adapter.update();
		}
		eAdapter = new EmotionAdapter(this, ExpressionUtil.getEmojiFile(mContext));
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mResizeLayout = (ResizeBlogLayout) findViewById(R.id.resize_layout);
		picBtn = (LinearLayout) findViewById(R.id.bt_add_picture);
		recBtn = (LinearLayout) findViewById(R.id.bt_record);
		topicBtn = (LinearLayout) findViewById(R.id.hot_topic);
		emtBtn = (LinearLayout) findViewById(R.id.bt_emoticon);
		aitBtn = (LinearLayout) findViewById(R.id.bt_aite);
		picLayout = (LinearLayout) findViewById(R.id.picture_layout);
		recLayout = (LinearLayout) findViewById(R.id.record_layout);
		
		voiceIcon = (TextView) findViewById(R.id.voice_icon);
		emtLayout = (LinearLayout) findViewById(R.id.emoticon_layout);
		gridPicture = (FhtGridView) findViewById(R.id.grid_picture);
		gridEmoticon = (FhtGridView) findViewById(R.id.emoticon_grid);
		selectGrally = (ImageView) findViewById(R.id.select_picture);
		callCamera = (ImageView) findViewById(R.id.call_carema);
		noRecord = (TextView) findViewById(R.id.no_recored_layout);
		recordSum = (TextView) findViewById(R.id.time_sum);
		bottomLayout = (LinearLayout) findViewById(R.id.expression);
		mEditCom = (EditText) findViewById(R.id.edit_com);
		btLocation = (LinearLayout) findViewById(R.id.location_bt);
		locationTv = (TextView) findViewById(R.id.location_name);
		productBtn = (LinearLayout) findViewById(R.id.bt_product);
		mSpinner = (CheckBox) findViewById(R.id.limmit_spinner);
		production_layout = (LinearLayout) findViewById(R.id.product_layout);
		danye_layout = (LinearLayout) findViewById(R.id.danye_layout);
		
		picBtn.setOnClickListener(this);
		selectGrally.setOnClickListener(this);
		mEditCom.setOnTouchListener(this);
		callCamera.setOnClickListener(this);
		recBtn.setOnClickListener(this);
		topicBtn.setOnClickListener(this);
		emtBtn.setOnClickListener(this);
		aitBtn.setOnClickListener(this);
		
		voiceIcon.setOnClickListener(this);
		btLocation.setOnClickListener(this);
		productBtn.setOnClickListener(this);
		gridPicture.setAdapter(adapter);
		gridEmoticon.setAdapter(eAdapter);
		initSpinner();
		// After every edit, each coloured span is checked against the exact text it first covered;
		// if part of it was changed, the whole span text is deleted. For example, if the trailing
		// space of "@Ann " is removed, the text reads "@Ann", no longer equal, and "@Ann" is
		// cleared.
		mEditCom.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				WeiboColorSpan[] spans = mEditCom.getText().getSpans(0,
						mEditCom.getText().length(), WeiboColorSpan.class);
				for (int i = 0; i < spans.length; i++) {
					int start = mEditCom.getText().getSpanStart(spans[i]);
					int end = mEditCom.getText().getSpanEnd(spans[i]);
					if (!mEditCom
							.getText()
							.toString()
							.substring(start, end)
							.equals(spans[i].keyWords())) {
						mEditCom.getText().removeSpan(spans[i]);
						mEditCom.getText().delete(start, end);
						// topic spans have no matching entry in mBlogtypeList
						if (i < mBlogtypeList.size()) {
							mBlogtypeList.remove(i);
						}
					}
				}
			}
		});
	    // Called when a recording ends: shows the duration and the play icon and hides the
	    // keyboard.
	    mediaManager.setOnRecordResume(new RecordResume() {
			@Override
			public void onRecordResume(int timeSum) {
				noRecord.setVisibility(View.GONE);
				recordSum.setVisibility(View.VISIBLE);
				voiceIcon.setVisibility(View.VISIBLE);
				timeNum = timeSum;
				// A length of 12 is shown as 12"; addBlogTxt later strips the non-digits back to
				// "12".
				recordSum.setText(timeNum+"\"");
				//隐藏软键盘
				hideSoftInputWindow();
			}
		});
		// A taller layout means the keyboard closed. The pending panel is shown through
		// inputHandler, so it appears after this layout pass.
		mResizeLayout.setOnResizeListener(new ResizeBlogLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h > oldh) {// 软键盘隐藏
					isSoftInputVisible = false;
				} else {
					isSoftInputVisible = true;
				}
				Message m = new Message();
				Log.d(TAG, "old height = " + oldh + "new height = " + h);
				// 显示等待中的面板
				if (currentTabID!=0) {
					if (currentTabID==1) {
						inputHandler.sendEmptyMessage(MESSAGE_SHOW_PIC);
					}else if (currentTabID==2) {
						inputHandler.sendEmptyMessage(MESSAGE_SHOW_VOICE);
					} else if (currentTabID==3) {
						inputHandler.sendEmptyMessage(MESSAGE_SHOW_EMOTION);
					}
				}
			}
		});
	    
	    
	    mediaManager.setOnPlayerSatus(new OnPlayerStatus() {
			@Override
			public void onPlaying(int currentTimeNum) {
				voiceIcon.setBackgroundResource(R.drawable.yuyin_bofang);
			}

			@Override
			public void onPlayFinish() {
				voiceIcon.setBackgroundResource(R.drawable.yuyin_luyin);
			}

			@Override
			public void onBufferStart() {
			}

			@Override
			public void onBufferFinish() {
			}
		});
		// Placeholder until getMyLocation fills the street or its fallback text.
		locationTv.setText("定位中...");
		
		getMyLocation();
	}
	/**
	 * Asks MyLocation for one fix; the result is posted to the text view so the view is updated on
	 * the UI thread.
	 */
	private void getMyLocation() {
		MyLocation mLocation = new MyLocation(mContext);
		mLocation.location(new MyLocation.locationListener() {
			@Override
			public void locationDataSuc(BDLocation bdLocation) {
				final BDLocation bdLoc = bdLocation;
				locationTv.post(new Runnable() {		
					@Override
					public void run() {
						
		                String addrStr = bdLoc.getStreet();
		                // Coordinates are stored as decimal strings for the post calls.
		                lon = bdLoc.getLongitude()+"";
						lat = bdLoc.getLatitude()+"";
		                // An empty street shows the "insert location" prompt; addBlogTxt later
		                // clears such text through Utility.isNullLocation.
		                if(StringUtils.isEmpty(addrStr)){
		                	locationTv.setText("插入位置");
		                }else{
		                	locationTv.setText(addrStr);
		                }
					}
				});
				
			}

			@Override
			public void locationDataFail(String errStr) {
				Log.e(TAG, "errStr"+errStr);
			}});
	}
	/**
	 * Runs on the main looper, so showBottomLayout can touch views even when messages come from
	 * the resize callback.
	 */
	private Handler inputHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showBottomLayout(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the bottom container with exactly one of the three panels; MESSAGE_SHOW_INPUT and
	 * unknown codes change nothing.
	 */
	private void showBottomLayout(int message) {
		switch (message) {
		case MESSAGE_SHOW_INPUT:
			break;
		case MESSAGE_SHOW_VOICE:
			bottomLayout.setVisibility(View.VISIBLE);
			emtLayout.setVisibility(View.GONE);
			recLayout.setVisibility(View.VISIBLE);
			picLayout.setVisibility(View.GONE);
			break;
		case MESSAGE_SHOW_PIC:
			bottomLayout.setVisibility(View.VISIBLE);
			emtLayout.setVisibility(View.GONE);
			recLayout.setVisibility(View.GONE);
			picLayout.setVisibility(View.VISIBLE);
			break;
		case MESSAGE_SHOW_EMOTION:
			bottomLayout.setVisibility(View.VISIBLE);
			emtLayout.setVisibility(View.VISIBLE);
			recLayout.setVisibility(View.GONE);
			picLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Closing the keyboard resizes the layout, which then shows any pending panel.
	 */
	private void hideSoftInputWindow() {
		inputManager.hideSoftInputFromWindow(mEditCom.getWindowToken(), 0);
	}

	/**
	 * Fixed list of three labels; the position indexes arrStr directly and also serves as the item
	 * id.
	 */
	public class PersionalSpinnerAdapter extends BaseAdapter {
		private String[] arrStr = { "不公开", "公开", "指定好友" };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.spinner_limmit, null);
			}
			TextView nameTV = (TextView) convertView
					.findViewById(R.id.title_spinner_adapter_text);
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

	/**
	 * Binds a pop-up with three choices to the visibility checkbox; getLimJson later reads the
	 * checkbox text to choose the visibility type.
	 */
	private void initSpinner() {
		String[] arrTitleStr = new String[] { "公开", "不公开", "指定好友" };
		LinearLayout view = (LinearLayout) findViewById(R.id.above_view);
		CheckBox mSpinner = (CheckBox) findViewById(R.id.limmit_spinner);
		LimPopWindow titlePop = new LimPopWindow(this, arrTitleStr, mSpinner, view);
		titlePop.setPopWindowListener(new LimPopWindow.PopWindowListener() {

			@Override
			public void onitemClicked(int index) {
				// The third choice opens AuthSetActivity, whose static companyListreal,
				// depListreal and friendListreal lists getLimJson reads when building custom
				// visibility.
				if (index == 2) {
					Intent intent = new Intent();
					intent.setClass(mContext, AuthSetActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Grid of emoticons; each cell inserts its expression span into the text box.
	 */
	class EmotionAdapter extends BaseAdapter {
		private ArrayList<EmoticonEntity> listImage;
		private Context mContext;
		private LayoutInflater inflater;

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

		/**
		 * Views are reused through the holder. The drawable is found by reflection, looking up the
		 * entity's image name as a field of R.drawable.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Hoder hoder;
			if (convertView == null) {
				hoder = new Hoder();
				convertView = inflater.inflate(R.layout.emoticon_grid_item,
						null);
				hoder.icon = (ImageView) convertView
						.findViewById(R.id.emotion_item);
				convertView.setTag(hoder);
			} else {
				hoder = (Hoder) convertView.getTag();
			}
			int resID = 0;
			try {
				Field idField = R.drawable.class.getDeclaredField(listImage.get(
						position).getImage());
				resID = idField.getInt(idField);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Drawable db = getResources().getDrawable(resID);
			hoder.icon.setImageDrawable(db);
			hoder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position becomes a three-digit code: 7 gives "f007", 42 gives "f042",
					// 123 gives "f123". ExpressionUtil turns it into a span, which is appended
					// with the cursor moved to the end.
					String str = null;
					if (position < 10) {
						str = "f00" + position;
					} else if (position < 100) {
						str = "f0" + position;
					} else {
						str = "f" + position;
					}
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(mContext, str);
					mEditCom.append(spannableString);
					mEditCom.setSelection(mEditCom.getText().length());
				}
			});
			return convertView;
		}

		class Hoder {
			ImageView icon;
		}
	}

	/**
	 * Grid of chosen pictures with a trailing add cell, backed by the static Bimp lists.
	 */
	class PictureAdapter extends BaseAdapter {
		private ArrayList<Bitmap> listImage;
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Receives loader progress on the main thread; message 1 refreshes the outer adapter,
		 * since the loader thread cannot touch views.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public PictureAdapter(Context context, ArrayList<Bitmap> list) {
			listImage = list;
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		/**
		 * One extra cell for the add button while under nine pictures: 3 pictures give 4 cells, 9
		 * give 9.
		 */
		@Override
		public int getCount() {
			int size = listImage.size();
			if (size < 9) {
				size = listImage.size() + 1;
			}
			return size;
		}
		
		public void update(){
			loading();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Hoder hoder;
			if (convertView == null) {
				hoder = new Hoder();
				convertView = inflater.inflate(R.layout.grid_picture_item,
						null);
				hoder.icon = (ImageView) convertView
						.findViewById(R.id.main_picture);
				hoder.delete = (ImageView) convertView.findViewById(R.id.delete);
				convertView.setTag(hoder);
			} else {
				hoder = (Hoder) convertView.getTag();
			}
			// The cell just after the last picture is the add button, but only while there are
			// fewer than nine pictures.
			if (listImage.size() < 9
					&& listImage.size() == position) {
				hoder.icon.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
			}else{
				hoder.icon.setImageBitmap(listImage.get(position));
			}
			hoder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The add cell opens the album. Any other cell removes the picture from bmp
					// and drr at the same index and lowers max, so max stays equal to the number
					// of decoded bitmaps.
					if(listImage.size() < 9 && position == listImage.size()){
						callMyAlbum();
					}else{
						synchronized (Bimp.class) {
							Bimp.bmp.remove(position);
							Bimp.drr.remove(position);
							Bimp.max -= 1;
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		class Hoder {
			ImageView icon,delete;
		}

		/**
		 * Bimp.max counts the paths already decoded. Each pass decodes drr at index max, appends
		 * the bitmap, saves it, raises max and posts a refresh, and the loop stops when max equals
		 * drr's size. For example, with 3 paths and max 1, indexes 1 and 2 are decoded, then a
		 * final refresh is posted.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						// Each step holds the Bimp lock, so a second loader, a removed picture or the
						// reset in onDestroy never meets the three Bimp fields half updated.
						synchronized (Bimp.class) {
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {
								try {
									String path = Bimp.drr.get(Bimp.max);
									System.out.println(path);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									// The saved name is the file's base name: "/a/b/img.jpg" gives
									// "img".
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));
									FileUtils.saveBitmap(bm, "" + newStr);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (IOException e) {
									e.printStackTrace();
									Log.d(TAG, e.getMessage());
									// If the bitmap was already appended before saving failed, max
									// moves past it; otherwise the path is dropped so drr and bmp
									// stay aligned by index.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.max += 1;
									} else {
										Bimp.drr.remove(Bimp.max);
									}
								}
							}
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The camera returns no data, so the URI saved when the camera was started is cropped.
			if (resultCode == RESULT_OK && mCachePicUri != null) {
				toPicCorp(3, mCachePicUri);
			}
			break;
		case 2:
			if (data != null) {
				Uri pictureUri = data.getData();
				toPicCorp(3, pictureUri);
			}
			break;
		case 3:
			if (data != null) {
				// The cropped bitmap arrives in the "data" extra and is written as a JPEG under a
				// random UUID name, so each crop gets its own file.
				Bitmap bm = (Bitmap) data.getExtras().getParcelable("data");
				OutputStream outputStream = null;
				UUID uuid = UUID.randomUUID();
				String picName = uuid.toString() + ".jpg";
				String mPhotoPath = Constants.PICTURE_PATH + picName;
				try {
					File picturePath = new File(Constants.PICTURE_PATH);
					// The picture directory is created on first use.
					if (!picturePath.exists()) {
						picturePath.mkdirs();
					}
					File mPhotoCacheFile = new File(mPhotoPath);
					if (!mPhotoCacheFile.exists()) {
						mPhotoCacheFile.createNewFile();
					}
					outputStream = new FileOutputStream(mPhotoCacheFile);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Nothing is written if the directory or file could not be opened. The path is
				// added to Bimp.drr, and the loader then decodes it into the grid.
				if (outputStream != null) {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					try {
						Bimp.drr.add(Constants.PICTURE_PATH + picName);
						adapter.update();
						outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case 4:
			if (data != null) {
				Uri uri = data.getData();
			}
			break;
		case 5:
			// Codes 5 and 6 differ only in whether addProduct inserts the product title as topic
			// text.
			if (resultCode == RESULT_OK) {
				if (data != null) {
				    Product mEntity=(Product) data.getSerializableExtra("product");
				    addProduct(mEntity,5);
				}
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				if (data != null) {
				    Product mEntity=(Product) data.getSerializableExtra("product");
				    addProduct(mEntity,6);
				}
			}
			break;
		case 7:
			if (data != null) {
				String locationtext = data
						.getStringExtra("locationtxt");
				// An empty location result shows the "insert location" prompt again.
				if (StringUtils.isEmpty(locationtext)) {
					locationTv.setText("插入位置");
				} else {
					locationTv.setText(locationtext);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one single-page card and keeps its id; tapping the card removes it and clears danyeId.
	 */
	private void addDanYe(DanYeEntity danYeEntity) {
		if (danYeEntity!=null) {
			final View view = LayoutInflater.from(mContext).inflate(R.layout.add_danye_item, null);
			TextView mNameTv = (TextView) view.findViewById(R.id.name);
			ImageView headIv = (ImageView) view.findViewById(R.id.head);
			mNameTv.setText(danYeEntity.getTitle());
			imageLoader.displayImage(danYeEntity.getPicture(), headIv, mOptions);
			danye_layout.addView(view);
			danyeId = danYeEntity.getId();
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					danye_layout.removeView(view);
					danyeId = "";
				}
			});	
		}
	}
	/**
	 * Closes the bottom panel and adds a product card while fewer than three are chosen; a fourth
	 * shows a toast instead. Tapping a card removes both the view and that product object from the
	 * list.
	 */
	private void addProduct(final Product mEntity, int requestCode) {
		bottomLayout.setVisibility(View.GONE);
		currentTabID = 0;
		if (mEntity!=null) {
			if (mBlogProductList.size()<3) {
				mBlogProductList.add(mEntity);
				final View view = LayoutInflater.from(mContext).inflate(R.layout.add_product_item, null);
				TextView mNameTv = (TextView) view.findViewById(R.id.name);
				TextView gjTv = (TextView) view.findViewById(R.id.gj_name);
				ImageView headIv = (ImageView) view.findViewById(R.id.head);
				mNameTv.setText(mEntity.getTitle());
				gjTv.setText(mEntity.getKeyWords());
				imageLoader.displayImage(mEntity.getFirstPicUrl(), headIv, mOptions);
				production_layout.addView(view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						production_layout.removeView(view);
						mBlogProductList.remove(mEntity);
					}
				});	
				// For request code 6, the first product adds its title as a topic span: "Tea"
				// gives "#Tea#", coloured so the watcher deletes it whole.
				if (requestCode==6&&isFistAddTopic) {
					String mName = "#"+ mEntity.getTitle() + "#";
					SpannableString spannableString = new SpannableString(mName);
					spannableString.setSpan(new WeiboColorSpan(mName.toString()), 0,mName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 mEditCom.append(spannableString);
					mEditCom.setSelection(mEditCom.getText().length());
					isFistAddTopic = false;
				}
				
			}else {
				Utility.showToast(mContext, "只能选择3个产品");
			}
								
		}
						
	}
	/**
	 * Appends each product id with a trailing comma to productIdist: ids 11 and 12 give "11,12,".
	 * With no products it returns null and leaves productIdist unchanged.
	 */
	private String getProductList() {
		if (mBlogProductList.size()!=0) {
			for (Product mProduct: mBlogProductList) {
				productIdist += mProduct.getProductId()+",";
			}
			return productIdist;
		}else {
			return null;
		}	
	}
	/**
	 * Title bar layouts, title text and back action hooks for BasicActivity.
	 */
	@Override
	public int returnBackView() {
		return R.layout.titlebar_canle;
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_send;
	}
	@Override
	public CharSequence returnTitleName() {
		return "点个火";
	}
	@Override
	public void onBackAction() {
		finish();
	}

	/**
	 * Builds {"author":[...],"items":[]}. Public gives one entry of type PUBLIC and private one of
	 * type ONLYMYSELF, both with an empty authority. Any other checkbox text reads the static
	 * lists filled by AuthSetActivity.
	 */
	private String getLimJson() {
		String json = "{\"author\":"; 
		List<BlogAuthEntity> mAuthList = new ArrayList<BlogAuthEntity>();
		String mString = mSpinner.getText().toString();
		if (mString.equals(PUBLIC)) {
			BlogAuthEntity mAuthEntity = new BlogAuthEntity();
			mAuthEntity.setAuthority("");
			mAuthEntity.setAuthorityType(PUBLIC);
			mAuthList.add(mAuthEntity);
		}	else if (mString.equals(PRIVATE)) {
			BlogAuthEntity mAuthEntity = new BlogAuthEntity();
			mAuthEntity.setAuthority("");
			mAuthEntity.setAuthorityType(ONLYMYSELF);
			mAuthList.add(mAuthEntity);
		}else {
			// 组合权限信息
			if (!(AuthSetActivity.companyListreal.size() <= 0	&& AuthSetActivity.depListreal.size() <= 0	&& AuthSetActivity.friendListreal.size() <= 0)) {
				// Ids are joined by commas and the trailing comma is cut: ids 4 and 9 give "4,9".
				// The size check guarantees at least one comma to cut.
				if (AuthSetActivity.depListreal.size() > 0) {
					BlogAuthEntity mAuthEntityPerDep = new BlogAuthEntity();
					String depids = "";
					for (int i = 0; i < AuthSetActivity.depListreal.size(); i++) {
						depids += AuthSetActivity.depListreal.get(i).getId() + ",";
					}
					depids = depids.substring(0, depids.length() - 1);
					mAuthEntityPerDep.setAuthority(depids);
					mAuthEntityPerDep.setAuthorityType(DEPARTMENT);
					mAuthList.add(mAuthEntityPerDep);
				}
				// Companies and friends each add their own entry, only when their list is
				// non-empty.
				if (AuthSetActivity.companyListreal.size() > 0||AuthSetActivity.friendListreal.size() > 0) {
					BlogAuthEntity mAuthEntityPeCompany = new BlogAuthEntity();
					String companyids = "";
					if (AuthSetActivity.companyListreal.size() > 0) {
						for (CompanyEntity companyEntity : AuthSetActivity.companyListreal) {
							companyids += companyEntity.getId() + ",";
						}
						companyids = companyids
								.substring(0, companyids.length() - 1);
						mAuthEntityPeCompany.setAuthority(companyids);
						mAuthEntityPeCompany
								.setAuthorityType(COMPANY);
						mAuthList.add(mAuthEntityPeCompany);
					}
					if (AuthSetActivity.friendListreal.size() > 0) {
						BlogAuthEntity mAuthEntityPerPeople = new BlogAuthEntity();
						String peopleids = "";
						for (FriendEntity friendList : AuthSetActivity.friendListreal) {
							peopleids += friendList.getId() + ",";
						}
						peopleids = peopleids.substring(0,peopleids.length() - 1);
						mAuthEntityPerPeople.setAuthority(peopleids);
						mAuthEntityPerPeople.setAuthorityType(PEOPLE);
						mAuthList.add(mAuthEntityPerPeople);
					}
				}
			}else {
				BlogAuthEntity mAuthEntityPernull = new BlogAuthEntity();
				mAuthList.add(mAuthEntityPernull);
			}
		}		
		return json +  TransformJson.turnToJson(mAuthList)+","+"\"items\":"+"[]}";
	}
	
	@Override
	public void onGoAction() {
		addBlogTxt();
		finish();
	}

	private void   addBlogTxt() {
		// Each value sent later is fixed here first: the visibility JSON, the location text and
		// the product ids.
		mJson = getLimJson();
		mPicAndVoiceList = new ArrayList<String>();
		locationStr = locationTv.getText().toString();
		getProductList();
		if (Utility.isNullLocation(locationStr)) {
			locationStr = "";
		}
		Log.e(TAG, "JSON = "+mJson);
		// The paths are copied out of Bimp.drr because onDestroy clears it. The size of this copy
		// is the count that doHttpResponse waits for.
		mPicAndVoiceList.addAll(Bimp.drr);
		// A recorded voice URL is queued after the pictures. Its length comes from the duration
		// label with non-digits stripped, and falls back to "0".
		if (!Utility.isNull(MediaManager.url)) {
			mPicAndVoiceList.add(MediaManager.url);
			try {
			musicTime = recordSum.getText().toString();
			String regEx="[^0-9]";   
			
			Pattern p = Pattern.compile(regEx);   
			
			Matcher m = p.matcher(musicTime);   
			
			musicTime = m.replaceAll("").trim(); 
			}catch (Exception e1) {
				musicTime = "0";
			}
		} else {
			musicTime = "0";
		}
		
		// Each non-null path is uploaded. An ".mp3" ending is sent as voice, and every other path,
		// gif included, as jpg type.
		if (mPicAndVoiceList.size() != 0) {
			boolean isHasVoice = false,isHasImage = false;
			for (String url : mPicAndVoiceList) {
				if (url != null) {
					String Type = null;
					Log.e(TAG, "URL = " + url);
					if (url.endsWith(VOICE_TYPE)) {
						Type = VOICE_TYPE;
						isHasVoice = true;
					} else if (url.endsWith(GIF_TYPE)) {
						isHasImage = true;
						Type = PIC_TYPE;
					} else {
						Type = PIC_TYPE;
						isHasImage = true;
					}
					HttpHelper.uploadFile(this, userId, url, Constants.UPLOADPHOTO_DEFAULT_NAME, Type, this);
				}
			}
			// An empty text is replaced by a default share caption chosen from the kinds of files
			// queued.
			if(StringUtils.isEmpty(mEditCom.getText().toString())){
				if (isHasVoice && isHasImage) {// 图片和语音都有
					mEditCom.setText("分享图片");
				} else if (!isHasVoice && isHasImage) {// 只有图片
					mEditCom.setText("分享图片");
				} else if (isHasVoice && !isHasImage) {// 只有语音
					mEditCom.setText("分享语音");
				}
			}
		
		} else {
			// With no files the text is posted at once, with an empty file list.
			HttpHelper.addMicroblogTxt(mContext, userId, mJson, "", locationStr, "", mEditCom.getText().toString(), productIdist,musicTime,lon,lat,danyeId,this);
			Log.d(TAG, "productid = "+productIdist);
		}
		// The static voice URL is cleared, so the next post starts without a recording.
		MediaManager.url = "";
		setRelsult(mJson, mPicAndVoiceList);
		finish();
	}
	
	private void setRelsult(String content, ArrayList<String> mPicAndVoiceList) {
		String original = mEditCom.getText().toString();
		String[] mData = original.split("@| |#");
		if (mData == null || mData.length == 0) {
			mData = new String[] { original };
		}
		if (mData.length > 0) {
			for (int i = 0; i < mData.length; i++) {
				boolean mHas = false;
				for (BlogTextTypeEntity mEntity : mBlogtypeList) {
					if (mData[i].trim().equals(
							mEntity.getContent().trim())) {
						mContentList.add(mEntity);
						mHas = true;
						break;
					}
				}
				if (!mHas && !mData[i].trim().equals("")) {
					BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
					mEntity.setContent(mData[i]);
					mEntity.setId("");
					mEntity.setType("text");
					mContentList.add(mEntity);
				}
			}
		}
		// The placeholder entry is marked as sending, and its add time is overwritten with the
		// sending text.
		TrendsItemEntity mEntity = new TrendsItemEntity();
		mEntity.setAddTime(Utility.getCurrentDateString());
		mEntity.setBlogTextList(mContentList);
		mEntity.setCompanyName(userAlias);
		mEntity.setContent(content);
		mEntity.setIcon("");
		mEntity.setId("3");
		mEntity.setLocation(locationStr);
		mEntity.setAddTime("发送中...");
		mEntity.setImageUrlLis(mPicAndVoiceList);
		mEntity.setZanNum("0");
		mEntity.setSending(true);
		// Both broadcasts are local; the first carries the placeholder under the "blog" extra.
		Intent mResult = new Intent("TabFragment.blog.add.success");
		Intent setTabResume = new Intent("resume.tab.action");
		mResult.putExtra("blog", mEntity);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(mResult);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(setTabResume);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (Bimp.class) {
			if (Bimp.drr != null) {
				Bimp.drr.clear();
			}
			if (Bimp.bmp != null) {
				Bimp.bmp.clear();
			}
			Bimp.max = 0;
		}
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
		}
	}

	/**
	 * Opens the album picker; ALBUM_RESULT_ACTION broadcasts restart the loader through
	 * resultReceiver.
	 */
	private void callMyAlbum() {
		Bimp.act_bool = false;
		Intent intent = new Intent();
		intent.setClass(this, CustomAlbumActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_bt:
			currentTabID = 0;
			bottomLayout.setVisibility(View.GONE);
			String locationText = locationTv.getText().toString();
			Intent intentlocation = new Intent(mContext, LocationActivity.class);
			intentlocation.putExtra("mylocationstr", locationText);
			startActivityForResult(intentlocation, 7);
			break;
		case R.id.bt_add_picture:
			if (isSoftInputVisible == true) {
				currentTabID = 1;
				hideSoftInputWindow();
			} else {
				showBottomLayout(MESSAGE_SHOW_PIC);
			}
			break;
		case R.id.bt_record:
			if (isSoftInputVisible == true) {
				currentTabID = 2;
				hideSoftInputWindow();
			} else {
				showBottomLayout(MESSAGE_SHOW_VOICE);
			}
			// The record dialog opens whether or not the panel had to wait for the keyboard.
			mediaManager.showRecordDialog();
			break;
		case R.id.bt_aite:
			currentTabID = 0;
			bottomLayout.setVisibility(View.GONE);
			startSelectAite();
			break;
		case R.id.hot_topic:
			currentTabID = 0;
			bottomLayout.setVisibility(View.GONE);
			showTopicDialog();
			break;
		case R.id.bt_product:
			currentTabID = 0;
			bottomLayout.setVisibility(View.GONE);
			startProductActivity(5);
			break;
		case R.id.bt_emoticon:
			if (isSoftInputVisible) {
				hideSoftInputWindow();
				currentTabID = 3;
			} else {
				showBottomLayout(MESSAGE_SHOW_EMOTION);
			}
			break;
		case R.id.select_picture:
			callMyAlbum();
			break;
		case R.id.call_carema:
			// The URI returned here is used when request code 1 returns.
			mCachePicUri = callSysCamera();
			Bimp.act_bool = false;
			break;
		case R.id.voice_icon:
			// Play and stop are toggled through the static MediaManager.ISPLAYING flag, playing
			// MediaManager.url.
			if(MediaManager.ISPLAYING){
				mediaManager.stopPlay();
				MediaManager.ISPLAYING = false;
				voiceIcon.setBackgroundResource(R.drawable.yuyin_luyin);
			}else{
				MediaManager.ISPLAYING = true;
				mediaManager.FhtVoicePlay(MediaManager.url);
				voiceIcon.setBackgroundResource(R.drawable.yuyin_bofang);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The request code passed through decides whether the returned product inserts topic text;
	 * this activity calls it only with 5.
	 */
	private void startProductActivity(int requestCode) {
		bottomLayout.setVisibility(View.GONE);
		Intent mProductIntent = new Intent();
		mProductIntent.setClass(mContext, UserSearchProductActivity.class);
		startActivityForResult(mProductIntent, requestCode);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * Reads the dialog input from the static Constants.edittext. A non-empty topic becomes "
	 * #topic# " with one coloured span over the whole string, spaces included, so the watcher
	 * deletes it as a unit.
	 */
	private void showTopicDialog() {//话题
		final CustomDialog dialog_feedback = new CustomDialog(
				this, R.style.custom_dialog_style, 2);
		dialog_feedback.setInputDialog("输入话题", "确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String edittext = Constants.edittext.getText().toString().trim();
				if (!StringUtils.isEmpty(edittext)) {
					dialog_feedback.dismiss();
					edittext = " #" + edittext + "# ";
					SpannableString spannableString = new SpannableString(edittext);
					spannableString.setSpan(new WeiboColorSpan(edittext.toString()), 0,edittext.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditCom.append(spannableString);
					mEditCom.setSelection(mEditCom.getText().length());
				} else {
					Utility.showToast(AddTrendsActivity.this, "请输入话题内容");
				}
			}
		});
		dialog_feedback.show();
	}

	private void startSelectAite() {
		Intent intentSelect = new Intent();
		intentSelect.setClass(mContext,
				SelectFragmentActivity.class);
		intentSelect.putExtra("ismessage", 3);
		startActivity(intentSelect);
	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AITE_RESULT_ACTION.equals(intent.getAction())) {
				StringBuilder mName = new StringBuilder("@"+ intent.getStringExtra(NAME) + " ");
				BlogTextTypeEntity mEntity = (BlogTextTypeEntity) intent.getSerializableExtra(BLOG_TEXT_TYPE_ENTITY);
				mBlogtypeList.add(mEntity);
				SpannableString spannableString = new SpannableString(mName);
				spannableString.setSpan(new WeiboColorSpan(mName.toString()), 0,mName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEditCom.append(spannableString);
				mEditCom.setSelection(mEditCom.getText().length());
			}
			if (ALBUM_RESULT_ACTION.equals(intent.getAction())) {
				adapter.update();
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Touching the text box cancels any pending panel and hides the panels. SHOW_FORCED (2) opens
	 * the keyboard. Returning false lets the EditText still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		currentTabID = 0;
		bottomLayout.setVisibility(View.GONE);
		inputManager.showSoftInput(v, 2);
		return false;
	}
	
	/**
	 * An id 14 response carries a file URL under "Data". An empty URL reports an error and stops.
	 * Once the URL count equals the queued file count, URLs are joined with trailing commas
	 * ("u1,u2,") and the post is sent. An id 13 response broadcasts success and shows a toast.
	 */
	@Override
	public void doHttpResponse(String result, int id) {
		if(id == 14){
			try {
				JSONObject json = new JSONObject(result);
				String fileUrl = json.optString("Data");
				if (StringUtils.isEmpty(fileUrl)) {
					sendHttpErrMessage(httpHandler, "文件上传失败");
					return;
				}
				mPhotoList.add(fileUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (mPhotoList.size() == mPicAndVoiceList.size()) {
				String mFile = "";
				for (String mString : mPhotoList) {
					mFile += mString + ",";
				}
				Log.d(TAG, "FILE = " + mFile);
				HttpHelper.addMicroblogTxt(mContext, userId, mJson, mFile,locationStr, "", mEditCom.getText().toString(),productIdist,musicTime,lon,lat,danyeId, this);
				
			} 
			
		}else if(id == 13){
			Log.d(TAG, "json = " + result);
			Intent intent = new Intent(ADD_TRENDS_SUSSESS);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			Utility.showToast(mContext, "火种点燃成功！");
		}
	}
	/**
	 * A message with what -1 shows its text as a toast and broadcasts ADD_TRENDS_FAIL locally.
	 */
	private Handler httpHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Utility.showToast(mContext, (String)msg.obj);	
				Intent intent = new Intent(ADD_TRENDS_FAIL);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				break;
			}
		};
	};
	/**
	 * Only errors of types 14 and 13 are forwarded to httpHandler; others are ignored.
	 */
	@Override
	public void onError(String errStr, int type) {
		if(type == 14 || type == 13){
			Log.e(TAG, "ADD PIC FAIL AND RETURN IS = "+errStr);
			sendHttpErrMessage(httpHandler, errStr);
		}
	}
	
	/**
	 * Fixed blue text colour that remembers the exact text it was first set over; the text watcher
	 * compares that text with the current span range to detect partial edits.
	 */
	public class WeiboColorSpan extends ForegroundColorSpan {
		public String mKeyWords;
		protected WeiboColorSpan(String keyWords) {
			super(Color.parseColor("#005EA7"));
			mKeyWords = keyWords;
		}
		protected String keyWords() {
			return mKeyWords;
		}
		protected String toCode() {
			return mKeyWords;
		}
	}
}
