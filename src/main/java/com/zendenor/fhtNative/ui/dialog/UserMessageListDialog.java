/*
 * Action dialog for one message-list entry. The entity decides the title and which of the set-top,
 * delete and blacklist rows are shown. Each tap passes that same entity to the listener, if there
 * is one, and then dismisses the dialog.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.UserMessageListEntity;

public class UserMessageListDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView tv_title;
	TextView tv_settop;
	TextView tv_delete;
    TextView tv_blacklist;
    TextView tv_divider1;
    UserMessageListEntity entity;
    UserMessageListDialogListener dialogListener;
    
    public UserMessageListDialog(Context context, UserMessageListEntity entity, UserMessageListDialogListener dialogListener) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.entity = entity;
        this.dialogListener = dialogListener;
        setContentView(R.layout.dialog_usermessage_handle);
        
        init();
        setDialogWidth(context);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	
        tv_settop = (TextView) findViewById(R.id.tv_settop);
        tv_settop.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_blacklist = (TextView) findViewById(R.id.tv_blacklist);
        tv_blacklist.setOnClickListener(this);
        tv_divider1 = (TextView) findViewById(R.id.tv_divider1);
        
        // With a null entity the layout keeps its default texts, all rows stay visible, and the
        // callbacks receive null.
        if(entity != null){
        	// List show type 0 titles the dialog with entity.title; any other type uses the
        	// nickname.
        	if(entity.getListShowType() == 0){
        		tv_title.setText(entity.title);
        	}else{
        		tv_title.setText(entity.nickname);
        	}
        	
        	// Type 11 is checked only when the show type is not 0, so a show-type-0 entry always
        	// hides delete, blacklist and the divider, keeping set-top alone, while a type 11
        	// entry hides only blacklist and the divider.
        	if(entity.getListShowType() == 0){//不能删除和加入黑名单
        		tv_delete.setVisibility(View.GONE);
        		tv_blacklist.setVisibility(View.GONE);
        		tv_divider1.setVisibility(View.GONE);
        	}else if(entity.type == 11){//不能加入黑名单
        		tv_blacklist.setVisibility(View.GONE);
        		tv_divider1.setVisibility(View.GONE);
        	}
        	
        	// set_top 0 offers pinning ("置顶"); any other value offers unpinning ("取消置顶"), so the
        	// listener must read set_top to know which was chosen.
        	tv_settop.setText(entity.set_top == 0 ? "置顶" : "取消置顶");
        }
        
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by comparing object identity against the stored views; with no listener
        // a tap only dismisses.
        if(v == tv_settop){
        	if(dialogListener != null){
				dialogListener.onSettop(entity);
			}
        	dismiss();
        }else if(v == tv_delete){
        	if(dialogListener != null){
				dialogListener.onDelete(entity);
			}
        	dismiss();
        }else if(v == tv_blacklist){
        	if(dialogListener != null){
				dialogListener.onBlacklist(entity);
			}
        	dismiss();
		}
    }
    
    /**
     * Set dialog width
     */
    public void setDialogWidth(Context context){
    	// The context passed in must be an Activity for this cast to succeed; the width is the
    	// display width minus 100 pixels.
    	Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	lp.width = display.getWidth() - 100;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
    }
    
    /**
     * Each method is called with the entity given to the constructor, before the dialog dismisses
     * itself.
     */
    public interface UserMessageListDialogListener{
    	public void onSettop(UserMessageListEntity entity);
    	public void onDelete(UserMessageListEntity entity);
		public void onBlacklist(UserMessageListEntity entity);
    }
    
}
