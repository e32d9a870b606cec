/*
 * Collects a new company's name, contact person, phone, address and industry, then submits them to
 * create the company. The industry list is fetched as soon as the screen is created, and the popup
 * that lists it is built lazily on a tap of the industry row; picking an item writes its name and
 * position into two text views. The title bar's action button calls onGoAction, which validates
 * through checkComplete before sending. On a reply it stores the parsed company details in shared
 * preferences when parsing succeeded, calls the application manager's exit(false) and opens
 * PerfectPerRecommendActivity.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.entity.IndustryEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.IndustryPopWindowManage;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于创建公司
 */
public class PerfectCompanyCreateActivity extends BasicActivity implements View.OnClickListener{

	private Context mcontext;
	private EditText businessName,linkmanName,linkPhone,businessAddress;
	private ImageView hySelectiv;
	private LinearLayout hySelectll,hyll;
	private TextView industryNameTV,industryIdTV;
	/**
	 * Chooses which arrow image the industry row shows; onWindowDismiss sets it back to false.
	 */
	private boolean isPopwindowShow = false;
	/**
	 * True means the next tap must rebuild the popup from industryList; each successful list
	 * response sets it true again.
	 */
	private boolean isfirstinit = true;
	private IndustryPopWindowManage indusPopWindow;
	/**
	 * Starts empty, so a tap before the list arrives builds a popup with no items, which is kept
	 * until a response sets isfirstinit again.
	 */
	private List<IndustryEntity> industryList = new ArrayList<IndustryEntity>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.perfect_company_create_activity);
		// The request is started before initView runs, and its error callback posts through
		// businessName, which initView assigns right after.
		initDate();
		initTitleView();
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initDate(){
		// On success industryList is replaced by the parsed result, which may be null; the popup
		// picks it up on the next tap.
		HttpHelper.GetBusIndustryList(mcontext,"2",new IHttpResponseListener(){

			@Override
			public void onError(final String errStr, int requestCode) {
				// Posting to a view queues the toast on the main thread, whatever thread delivers
				// the callback.
				businessName.post(new Runnable(){
					@Override
					public void run() {
						Utility.showToast(mcontext,errStr);
					}
				});
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				// 拿到所属行业的集合
				industryList = ParseJsonTrends.GetBusIndustryList(json);
				isfirstinit = true;
			}
			
		});
	}
	
	/**
	 * 头布局
	 */
	private void initTitleView(){
		TitleView titleView = (TitleView)findViewById(R.id.title_view);
		titleView.setWindow(this);
	}
	
	/**
	 * 初始界面UI
	 */
	private void initView(){
		businessName = (EditText)findViewById(R.id.businessname_et);
		linkmanName = (EditText)findViewById(R.id.linkmanname_et);
		linkPhone = (EditText)findViewById(R.id.linkphonename_et);
		businessAddress = (EditText)findViewById(R.id.businessaddress_et);
		hyll = (LinearLayout)findViewById(R.id.hq_ll);
		hySelectll = (LinearLayout)findViewById(R.id.hq_jiantou_ll);
		hySelectiv = (ImageView)findViewById(R.id.hq_jiantou_iv);
		industryNameTV = (TextView)findViewById(R.id.hq_industry_name);
		// industryIdTV holds the chosen item's position as text and is what both checkComplete and
		// the create request read, so any tapped item counts as a chosen industry.
		industryIdTV = (TextView)findViewById(R.id.hq_industry_id);
		hySelectll.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the arrow row registers this activity as its click listener.
		switch(v.getId()){
			case R.id.hq_jiantou_ll:
				if(isPopwindowShow){
					hySelectiv.setImageResource(R.drawable.xiayiye);
					isPopwindowShow = true;
				}else{
					hySelectiv.setImageResource(R.drawable.xiajiantou);
					isPopwindowShow = false;
				}
				// The popup and its listener are built on the first tap after each list update
				// and then reused.
				if(isfirstinit){
					// This condition is true whenever the list is non-null,
					// including when it is empty.
					if(industryList != null){
						indusPopWindow = new IndustryPopWindowManage(mcontext, industryList, hySelectll);
						indusPopWindow.setPopWindowListener(new IndustryPopWindowManage.PopWindowListener(){
							@Override
							public void onitemClicked(int index, String name) {
								industryNameTV.setText(name);
								// Stores the list position, e.g. index 4 becomes the text "4", not
								// a field taken from IndustryEntity.
								industryIdTV.setText(index + "");
							}
	
							@Override
							public void onWindowDismiss() {
								hySelectiv.setImageResource(R.drawable.xiayiye);
								isPopwindowShow = false;
							}
						});
					}
					isfirstinit = false;
				}
				// Still null here only if industryList was null on every tap so far.
				if(indusPopWindow != null){
					// Anchors the popup to hyll with a vertical offset of 5 dp converted to pixels
					// for this screen.
					indusPopWindow.showPopWindow(hyll, 0, Utility.Dp2Px(mcontext,5.0f));
				}
				break;
		}
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public CharSequence returnTitleName() {
		return "创建企业";
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_complate;
	}

	@Override
	public void onGoAction() {
		// Nothing is sent until every field passes checkComplete. The loading dialog is closed
		// on both the success and error paths below.
		if(checkComplete()){
			showLoadingDialog("企业创建中...");
			// Reads the logged-in user's id from stored user data under the key "UserId".
			String userid = SharedPreferenceUtil.getUserDate(mcontext, "UserId");
			// Sends the same trimmed texts that checkComplete validated, plus the industry
			// position text.
			HttpHelper.QuickCreateBusiness(mcontext, userid,
							   businessName.getText().toString().trim(),
							   linkmanName.getText().toString().trim(),
							   linkPhone.getText().toString().trim(),
							   businessAddress.getText().toString().trim(),
							   industryIdTV.getText().toString().trim(),
							   new IHttpResponseListener(){
						
									@Override
									public void onError(final String errStr, int requestCode) {
										businessName.post(new Runnable(){
											@Override
											public void run() {
												closeLoadingDialog();
												Utility.showToast(mcontext,errStr);
											}
										});
									}
			
									@Override
									public void doHttpResponse(String json, int requestCode) {
										CompanyNewEntity companyEntity = ParseJsonTrends.getCompanyEntity(json);
										// When parsing yields null nothing is stored, but the
										// dialog is still closed and navigation still happens.
										if(companyEntity != null){
											//记录公司信息
											SharedPreferences sp = mcontext.getSharedPreferences("fht_sharedprefence", Context.MODE_PRIVATE);
											SharedPreferences.Editor spEditor = sp.edit();
											spEditor.putString("Super", "1");
											spEditor.putString("CompanyId", companyEntity.getCompanyId());
											spEditor.putString("CompanyName", companyEntity.getCompanyName());
											spEditor.putString("CompanyUrl", companyEntity.getCompanyUrl());
											// commit writes synchronously, so the values are saved
											// before the next activity starts.
											spEditor.commit();
										}
										
										closeLoadingDialog();
										finish();
										FhtApplicationManager applicationManager = FhtApplicationManager.getApplicationInstance();
										// Called after finish() and before the next activity is
										// started from this one.
										applicationManager.exit(false);
										
										Intent intent = new Intent(PerfectCompanyCreateActivity.this,PerfectPerRecommendActivity.class);
										startActivity(intent);
									}
					});
		}
		
	}
	
	/**
	 * 检查输入项是否完整
	 * @return true:完整 false:不完整
	 */
	private boolean checkComplete(){
		// Checks run top to bottom and stop at the first failure with one toast; e.g. an empty
		// name and empty phone show only the name message.
		boolean complete = false;
		if(StringUtils.isEmpty(businessName.getText().toString().trim())){
			Utility.showToast(mcontext,"企业名称不能为空！");
		}else if(StringUtils.isEmpty(linkmanName.getText().toString().trim())){
			Utility.showToast(mcontext,"联系人不能为空！");
		}else if(StringUtils.isEmpty(linkPhone.getText().toString().trim())){
			Utility.showToast(mcontext,"联系方式不能为空！");
		}else if(!StringUtils.matchRegular(StringUtils.p_mobile, linkPhone.getText().toString().trim())){
			Utility.showToast(mcontext,"联系方式格式不正确！");
		}else if(StringUtils.isEmpty(businessAddress.getText().toString().trim())){
			Utility.showToast(mcontext,"公司地址不能为空！");
		}else if(StringUtils.isEmpty(industryIdTV.getText().toString().trim())){
			Utility.showToast(mcontext,"所属行业不能为空！");
		}else{
			complete = true;
		}
		return complete;
	}

}
