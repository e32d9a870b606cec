/*
 * Asks for a new group name and returns it to the activity that started this screen. onGoAction
 * trims the input and shows a toast if it is empty. Otherwise it returns RESULT_OK with the name
 * under the "group" key and finishes. Both back paths finish without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

public class EditGroupNmActivity extends BasicActivity {

	private EditText mGroupEdtView;

	/**
	 * Despite its name, this is the extra key for the new name, read as "group" by
	 * EditGroupActivity.onActivityResult.
	 */
	public static final String EDIT_GROUP_SUCCESS = "group";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_group_name_activity);
		initView();

	}

	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		
		mGroupEdtView = (EditText) findViewById(R.id.tvone);
	}

	@Override
	public int getTitleOperation() {
		// A fixed 7, the same value EditGroupActivity returns for a group that has members.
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
		return getString(R.string.modify_group);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		Intent intent = new Intent();
		String editGroupTxt = mGroupEdtView.getText().toString().trim();
		if(StringUtils.isEmpty(editGroupTxt)) {
			Utility.showToast(this, "分组名不能为空！");
		} else {
			intent.putExtra(EDIT_GROUP_SUCCESS, editGroupTxt);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// This finishes without calling setResult, so pressing back reports a cancelled rename.
		finish();
	}
}
