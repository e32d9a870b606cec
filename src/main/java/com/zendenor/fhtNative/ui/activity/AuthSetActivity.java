package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyEntity;
import com.zendenor.fhtNative.entity.DepManage;
import com.zendenor.fhtNative.entity.FriendEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.fragment.CompanyFragment;
import com.zendenor.fhtNative.ui.fragment.DepartmentFragment;
import com.zendenor.fhtNative.ui.fragment.FriendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定谁可以看（发火种、转发）：企业、部门、好友三个标签页，各页的 Fragment 以参数 "authset"
 * 勾选，改的是 companyList/depList/friendList，并刷新 R.id.checked_count_text。
 * "完成" 后选择存到 *real 列表（AddTrendsActivity 读取）和 mDepLimStr/mPerLimStr（TransmitActivity 读取）；
 * "取消" 丢弃本次的修改。
 */
public class AuthSetActivity extends BasicActivity {

	/** 正在编辑的选择 */
	public static List<CompanyEntity> companyList = new ArrayList<CompanyEntity>();
	public static List<DepManage> depList = new ArrayList<DepManage>();
	public static List<FriendEntity> friendList = new ArrayList<FriendEntity>();
	/** 已确定的选择 */
	public static List<CompanyEntity> companyListreal = new ArrayList<CompanyEntity>();
	public static List<DepManage> depListreal = new ArrayList<DepManage>();
	public static List<FriendEntity> friendListreal = new ArrayList<FriendEntity>();
	/** 已确定的部门 id、企业和好友 id，逗号分隔 */
	public static String mDepLimStr = "";
	public static String mPerLimStr = "";

	private Fragment[] arrFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_set);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);

		companyList = new ArrayList<CompanyEntity>(companyListreal);
		depList = new ArrayList<DepManage>(depListreal);
		friendList = new ArrayList<FriendEntity>(friendListreal);
		((TextView) findViewById(R.id.checked_count_text)).setText(companyList.size() + "个企业、"
				+ depList.size() + "个部门、" + friendList.size() + "个好友");

		Bundle bundle = new Bundle();
		bundle.putBoolean("authset", true);
		arrFragment = new Fragment[] { new CompanyFragment(), new DepartmentFragment(), new FriendFragment() };
		for (Fragment f : arrFragment)
			f.setArguments(bundle);
		// 没有企业的用户没有部门
		if (!Utility.hasCompany(this))
			findViewById(R.id.auth_set_radio_depart).setVisibility(View.GONE);
		((RadioGroup) findViewById(R.id.auth_set_radio_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						showContent(checkedId == R.id.auth_set_radio_company ? 0
								: checkedId == R.id.auth_set_radio_depart ? 1 : 2);
					}
				});
		showContent(0);
	}

	private void showContent(int which) {
		getSupportFragmentManager().beginTransaction().replace(R.id.auth_set_content, arrFragment[which])
				.commit();
	}

	@Override
	public int getTitleOperation() {
		return 7;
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
		return "指定好友";
	}

	@Override
	public void onBackAction() {
		saveSelection(false);
	}

	@Override
	public void onBackPressed() {
		saveSelection(false);
	}

	@Override
	public void onGoAction() {
		saveSelection(true);
	}

	/**
	 * 确定时保存正在编辑的选择，取消时还原；id 串都按已确定的选择重新生成
	 */
	private void saveSelection(boolean sure) {
		if (sure) {
			companyListreal = new ArrayList<CompanyEntity>(companyList);
			depListreal = new ArrayList<DepManage>(depList);
			friendListreal = new ArrayList<FriendEntity>(friendList);
		}
		String depIds = "";
		for (DepManage dep : depListreal)
			depIds += "," + dep.getId();
		String perIds = "";
		for (CompanyEntity company : companyListreal)
			perIds += "," + company.getId();
		for (FriendEntity friend : friendListreal)
			perIds += "," + friend.getId();
		mDepLimStr = depIds.length() > 0 ? depIds.substring(1) : "";
		mPerLimStr = perIds.length() > 0 ? perIds.substring(1) : "";
		finish();
	}
}
