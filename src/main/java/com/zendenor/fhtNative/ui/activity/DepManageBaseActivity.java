/*
 * Supplies dialog helpers shared by the department-management screens. One is a two-choice list
 * dialog that routes a tap to rename or delete. The other is a single-field text dialog that
 * returns trimmed, non-empty input. Each builds a CustomDialog, wires its views, closes itself and
 * only then reports the outcome through the listener interface it was given.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.ui.activity.adapter.DialogListAdapter;

import java.util.ArrayList;

/**
 * 
 * 类描述：部门管理基类
 * 
 */
public class DepManageBaseActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
     * 弹出重命名、删除选择框
     * @param titleId
     * @param listener
     */
	public void showDeleteAndRenameDialog(int titleId, final DeleteAndRenameIF listener) {
		// The third constructor argument selects the dialog variant; this method relies on that
		// variant containing the customdialog_list_title view and the list returned by
		// getDialogList.
		final CustomDialog mDialog = new CustomDialog(this,R.style.custom_dialog_style,1);
		TextView titleTV = (TextView) mDialog.findViewById(R.id.customdialog_list_title);
		titleTV.setText(titleId);
		ListView dialogListView = mDialog.getDialogList();
		// Row order gives the tap position its meaning: row 0 is rename and row 1 is delete, which
		// the click handler below depends on.
		ArrayList<String> dialogData = new ArrayList<String>();
		dialogData.add(getResources().getString(R.string.dept_manage_dialog_rename));
		dialogData.add(getResources().getString(R.string.dept_manage_dialog_delete));
		DialogListAdapter adapter = new DialogListAdapter(this, dialogData);
		dialogListView.setAdapter(adapter);
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissing first means either listener method runs with this dialog already
				// closed.
				mDialog.dismiss();
				if (position == 0) {
					listener.rename();
				} else if (position == 1) {
					listener.delete();
				}
			}
		});
		mDialog.show();
	}
	
	/**
	 * 
	 * 方法描述：重命名弹框
	 * @param initStr：默认填充数据，为空则显示为空
	 * @param editTextHintRes：编辑框内提示性文字
	 * @param emptyTextRes：编辑框内为空时，提示的文字
	 * @param listener：回调接口，确认修改
	 *
	 */
	public void showRenameDialog(String initStr, int editTextHintRes, final int emptyTextRes, final RenameIF listener){
		final CustomDialog mDialog = new CustomDialog(this, R.style.custom_dialog_style,2);
		final EditText mEditText = (EditText) mDialog.findViewById(R.id.customdialog_input_input);
		// The length filter caps input at 50 characters, and the same number is used in the hint
		// shown when there is no initial text.
		final int editTextLength = 50;
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editTextLength)});
		if(initStr != null && initStr.length() > 0){
			mEditText.setText(initStr);
			// Puts the cursor after the prefilled text, e.g. index 4 for "Test", so typing
			// appends.
			mEditText.setSelection(initStr.length());
		}else{
			mEditText.setHint("最多输入"+ editTextLength +"个字符");
		}
		Button sureBtn =(Button) mDialog.findViewById(R.id.customdialog_input_btn_sure);
		Button cancelBtn=(Button) mDialog.findViewById(R.id.customdialog_input_btn_cancel);
		sureBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					// Trimming makes input of only spaces count as empty, so the dialog stays open
					// and shows the emptyTextRes toast instead of calling back.
					String reNameStr = mEditText.getText().toString().trim();
					if (reNameStr == null || reNameStr.length() == 0) {
						Toast.makeText(DepManageBaseActivity.this, getResources().getString(emptyTextRes), Toast.LENGTH_SHORT).show();
						return;
					}else{
						mDialog.dismiss();
						listener.renameSuccess(reNameStr);
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
		
	}
	
	/**
	 * 修改框回调
	 *
	 */
	public interface RenameIF{
		/**
		 * Receives the trimmed, non-empty text, and only after the rename dialog has closed.
		 */
		void renameSuccess(String newName);
	}
	/**
	 * 底部弹框回调
	 *
	 */
	public interface DeleteAndRenameIF{
		void rename();
		void delete();
	}

}
