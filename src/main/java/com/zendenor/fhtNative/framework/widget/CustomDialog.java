/*
 * A Dialog whose content layout comes from a type code passed to the three-argument constructor:
 * confirm/cancel, list, text input or progress. After construction the caller fills that layout
 * with the matching setter, or fetches the list with getDialogList. Each setter does nothing
 * unless the dialog was built with its own type. The three-argument constructor also sizes the
 * window from the display width. The one- and two-argument constructors set no content view and
 * leave the type at DIALOGTYPE_DEFALUT.
 */
package com.zendenor.fhtNative.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;

public class CustomDialog extends Dialog {

	private Context context;
	/**
	 * DIALOGTYPE_DEFALUT -几个按钮
	 * DIALOGTYPE_LIST - 带listview的
	 */
	private int dialogType = DIALOGTYPE_DEFALUT;
	public static final int DIALOGTYPE_DEFALUT = 0;
	public static final int DIALOGTYPE_LIST = 1;
	public static final int DIALOGTYPE_EDITTEXT=2;
	public static final int DIALOGTYPE_PROGRESS=3;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * context must be an Activity, because setDialogWidth casts it.
	 */
	public CustomDialog(Context context,int style,int dialogType){
		super(context, style);
		this.context = context;
		this.dialogType = dialogType;
		initDialog();
		setDialogWidth(context);
	}

	private void initDialog(){
		// An unknown type sets no content view.
		switch (dialogType) {
		case DIALOGTYPE_DEFALUT:
			this.setContentView(R.layout.customdialog_default);
			break;
		case DIALOGTYPE_LIST:
			this.setContentView(R.layout.customdialog_list);
			break;
		case DIALOGTYPE_EDITTEXT:
			this.setContentView(R.layout.customdialog_input);
			break;
		case DIALOGTYPE_PROGRESS:
			this.setContentView(R.layout.customdialog_progress);
		default:
			break;
		}
	}
	/**
	 * 获取dialog中的listview
	 */
	public ListView getDialogList(){
		// Looked up on each call and not cached.
		ListView listview = (ListView)this.findViewById(R.id.customdialog_list_listview);
		return listview;
	}

	/**
	 * A null title or content is shown as an empty string. The sure listener is attached as given,
	 * so the dialog stays open unless that listener dismisses it.
	 */
	public void setDefaultDialog(String title,String content,View.OnClickListener sureListener){
		if(dialogType==DIALOGTYPE_DEFALUT){
			TextView titleTV = (TextView)this.findViewById(R.id.customdialog_default_title);
			TextView contentTV = (TextView)this.findViewById(R.id.customdialog_default_content);
			Button sureBtn = (Button)this.findViewById(R.id.customdialog_default_btn_sure);
			Button cancelBtn = (Button)this.findViewById(R.id.customdialog_default_btn_cancel);

			titleTV.setText((title==null)?"":title);
			contentTV.setText((content==null)?"":content);

			sureBtn.setOnClickListener(sureListener);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击取消 则隐藏整个dialog
					CustomDialog.this.dismiss();
				}
			});
		}
	}
	
	/**
	 * The given listener goes on the cancel button, and a null title becomes an empty string.
	 */
	public void setProgressDialog(String title,View.OnClickListener sureListener){
		if(dialogType==DIALOGTYPE_PROGRESS){
			TextView titleTV = (TextView)this.findViewById(R.id.customdialog_progress_title);
			Button cancelBtn = (Button)this.findViewById(R.id.customdialog_progress_btn_cancel);
			titleTV.setText((title==null)?"":title);
			cancelBtn.setOnClickListener(sureListener);
		}
	}

	public void setInputDialog(String title,String buttonStr,View.OnClickListener listener){
		if(dialogType==DIALOGTYPE_EDITTEXT){
			TextView titleTV = (TextView)this.findViewById(R.id.customdialog_input_title);
			// Stored in the static Constants.edittext so other code can read the entered text.
			// Each later input dialog overwrites it.
			Constants.edittext = (EditText)this.findViewById(R.id.customdialog_input_input);
			Button surebutton = (Button)this.findViewById(R.id.customdialog_input_btn_sure);
			Button cancelbutton = (Button)this.findViewById(R.id.customdialog_input_btn_cancel);

			titleTV.setText(title);
			surebutton.setText(buttonStr);
			surebutton.setOnClickListener(listener);

            cancelbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //点击取消 则隐藏整个dialog
                    CustomDialog.this.dismiss();
                }
            });
		}
	}

	/**
	 * 设置dialog宽度
	 * @param context
	 */
	public void setDialogWidth(Context context){
		// The width is the display width minus 100 px (1080 gives 980), and the height wraps the
		// content.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = display.getWidth()-100;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
	}
}
