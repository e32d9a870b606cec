package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;

/**
 * 添加自定义产品分类；保存成功后 RESULT_OK，ProductSortActivity 重新加载分类
 */
public class AddCustomSortActivity extends BasicActivity {

	private EditText nameET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 与修改分组名相同的界面：标题栏加一个输入框
		setContentView(R.layout.edit_group_name_activity);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		nameET = (EditText) findViewById(R.id.tvone);
		nameET.setHint("请输入分类名称");
	}

	@Override
	public void onGoAction() {
		String name = nameET.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			Utility.showToast(this, "分类名称不能为空！");
			return;
		}
		showLoadingDialog(getString(R.string.loadingdata));
		HttpHelper.add_ProductSortCustom(this, userId, name, this);
	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(AddCustomSortActivity.this, errStr);
			}
		});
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
	public int returnActionView() {
		return R.layout.titleleft_save;
	}

	@Override
	public CharSequence returnTitleName() {
		return "添加分类";
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
