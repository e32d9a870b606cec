/*
 * Hosts a UserFriendFragment in the activity_friend_layout container, which initView adds; getData
 * and findView do no work.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.ui.fragment.UserFriendFragment;

public class MyFriendActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        getData();
        findView();
        initView();
    }
    private void getData() {
        getIntent();

    }
    private void findView() {

    }
    private void initView() {
        // A new fragment is added only when the container does not already hold one.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_friend_layout) != null) {
            return;
        }
        // After the activity is recreated, the fragment manager restores the earlier fragment,
        // which the check above detects, so no duplicate is added.
        UserFriendFragment FriendFragment = new UserFriendFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_friend_layout, FriendFragment)
                .commit();
    }
}
