/*
 * Opens one notification list chosen by the "notification" int extra and shows the "title" extra
 * as its heading. onCreate reads both extras, wires the back button and then calls switchFragment.
 * switchFragment maps type 0, 5 or 7 to a fragment and to an unread type of 0, 3 or 4, sets that
 * unread count to zero for the stored user and broadcasts the zero. Only then does it place the
 * fragment in content_frame.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.fragment.Notification_CheckMsg_Fragment;
import com.zendenor.fhtNative.ui.fragment.Notification_CheckPersonalMsg_Fragment;
import com.zendenor.fhtNative.ui.fragment.Notification_SysMsg_Fragment;
import com.zendenor.fhtNative.ui.fragment.UserPer_MyShoucang_Fragment;

/**
 * 通知:
 * 1、收藏我的
 * 2、系统消息
 * 3、审核
 * @ClassName: NotificationActivity
 *
 */

public class NotificationActivity extends FragmentActivity {
    /**
     * Values handled below are 0, 5 and 7; any other value leaves no fragment to show.
     */
    private int notification_type = 0; // 消息类型 0：收藏我的  5：系统消息  7：审核
    private String titleName = "";

    /**
     * Stays null for an unrecognized type, and then no transaction is committed.
     */
    private Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_persional_activity);

        getMyIntent();
        //初始化Title
        initTitle();
        switchFragment();
    }

    private void getMyIntent() {
        notification_type = getIntent().getIntExtra("notification", 0);
        titleName = getIntent().getStringExtra("title");
    }


    private void initTitle() {
        ImageButton backIV = (ImageButton) findViewById(R.id.message_persional_activity_title_back);
        TextView nameTV = (TextView) findViewById(R.id.message_persional_activity_title_name);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity.this.finish();
            }
        });
        nameTV.setText(titleName);
    }

    /**
     * 切换Fragment
     */
    private void switchFragment() {


        String userId = SharedPreferenceUtil.getUserDate(this, "UserId");
        // Stays -1 for an unrecognized type, and that -1 is still passed to the unread update and
        // the broadcast.
        int tbType = -1;
        switch (notification_type) {
        case 0: //收藏我的
            tbType = 0;
            mContent = new UserPer_MyShoucang_Fragment();
            Bundle bundle = new Bundle();
            // The arguments are set before the fragment is committed so it can read from_key 1
            // when it is created.
            bundle.putInt("from_key", 1);
            mContent.setArguments(bundle);
            break;
        case 5:
            tbType = 3;
            mContent = new Notification_SysMsg_Fragment();
            break;
        case 7:  //7 为审核
            tbType = 4;
            // Admins get the review list, and every other user gets the personal review messages.
            if(Utility.isAdmin(NotificationActivity.this)){
                mContent = new Notification_CheckMsg_Fragment();
            }else{
                mContent = new Notification_CheckPersonalMsg_Fragment();
            }
            break;
        default:
            break;
        }

        // The unread count is cleared and broadcast before the fragment is shown, so the zero goes
        // out even if the list then fails to load.
        PushUnreadNumberDBManager.getInstance(NotificationActivity.this).updateSystemUnreadNumber(userId, tbType, 0);
        PushReceiverConfig.getInstance().sendBroadcast(NotificationActivity.this, tbType, 0);

        if (mContent != null) {
            getSupportFragmentManager().
            beginTransaction()
            .replace(R.id.content_frame, mContent)
            .commit();
        }
    }



}
