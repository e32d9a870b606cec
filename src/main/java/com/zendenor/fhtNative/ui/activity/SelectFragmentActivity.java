/*
 * Hosts a single fragment chosen by the integer "ismessage" extra. A value of 0, the default,
 * gives UserNotificationFragment; 1 gives UserPersionalFragment; any other value gives
 * UserContactFragment, titled for choosing whom to @. Every choice receives isback=true in its
 * arguments. The layout's own title bar is hidden, and the chosen fragment fills content_frame.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.ui.fragment.UserContactFragment;
import com.zendenor.fhtNative.ui.fragment.UserNotificationFragment;
import com.zendenor.fhtNative.ui.fragment.UserPersionalFragment;

/**
 * 显示各种fragment的切换界面
 *
 */
public class SelectFragmentActivity extends FragmentActivity {

    private Fragment mContent;
    private RelativeLayout titleLayout;
    public static final String TITLE = "title";
    public static final String IS_COMMENT = "is_comment";
    public static final String IS_MESSAGE = "ismessage";//0为通知，1为个人页，其他为选择要@的数据
    public static final String IS_BACK = "isback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, a fragment the manager kept under "mContent" is reused, and the
        // construction branch below is skipped.
        if (savedInstanceState != null) {
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        int messageType = getIntent().getIntExtra(IS_MESSAGE, 0);
        boolean is_comment = getIntent().getBooleanExtra(IS_COMMENT, false);
        if (mContent == null) {
            if (messageType == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_BACK, true);
                mContent = new UserNotificationFragment();
                mContent.setArguments(bundle);
            } else if (messageType == 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_BACK, true);
                mContent = new UserPersionalFragment();
                mContent.setArguments(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_BACK, true);
                // The is_comment flag is forwarded only to the contact-selection fragment, and
                // only when it is true.
                if (is_comment) {
                    bundle.putBoolean(IS_COMMENT, true);
                }
                bundle.putString(TITLE, "选择你要@的数据");
                mContent = new UserContactFragment();
                mContent.setArguments(bundle);
            }

        }

        setContentView(R.layout.message_persional_activity);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleLayout.setVisibility(View.GONE);
        // Uses replace rather than add, so whatever fragment content_frame already holds is
        // swapped out, not stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

    }
}
