/*
 * Tip dialog with a single confirm button that dismisses it; it is sized to the screen width minus
 * 100 pixels and closes on a tap outside.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zendenor.fhtNative.R;

/**
 * 通讯录上传提示
 */
public class UploadContactsDialog extends Dialog implements View.OnClickListener {
    Context context;

    public UploadContactsDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_upload_contacts);
        
        init();
        // setDialogWidth casts the context to Activity, so this constructor must be given an
        // Activity, not an application context.
        setDialogWidth(context);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
		Button sureBtn = (Button) findViewById(R.id.customdialog_default_btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadContactsDialog.this.dismiss();
			}
		});
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    /**
     * Set dialog width
     */
    public void setDialogWidth(Context context){
    	Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	// For example, a display 1080 pixels wide gives a dialog 980 pixels wide, and the height
    	// follows the content.
    	lp.width = display.getWidth() - 100;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
    }
}
