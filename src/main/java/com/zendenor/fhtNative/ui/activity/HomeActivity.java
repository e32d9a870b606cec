package com.zendenor.fhtNative.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingActivityBase;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.push.PushNumberBR;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.activity.album.Bimp;
import com.zendenor.fhtNative.ui.activity.customalbum.CustomAlbumActivity;
import com.zendenor.fhtNative.ui.fragment.FoundFragment;
import com.zendenor.fhtNative.ui.fragment.MainFragment;
import com.zendenor.fhtNative.ui.fragment.UserCloudMainFragment;
import com.zendenor.fhtNative.ui.fragment.UserContactFragment;
import com.zendenor.fhtNative.ui.fragment.UserNotificationFragment;
import com.zendenor.fhtNative.ui.fragment.UserPersionalNewFragment;
import com.zendenor.fhtNative.ui.fragment.UserSettingFragment;
import com.zendenor.fhtNative.ui.fragment.UserWebFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后的首页：左侧滑动菜单切换栏目（动态、消息、通讯录、云营销、微网站、个人中心、设置、发现），
 * 各栏目页的返回键打开菜单（发现页登录后没有标题栏，用手机的返回键），动态页底部的 "+" 发布（同游客界面的 tab_add）。
 * 进入时用保存的聊天账号登录聊天服务器。
 * 推送的未读动态通知（INTENT_FROM=FhtPushMessageReceiver，notification=8）要看的就是默认的动态页。
 */
public class HomeActivity extends BasicActivity implements SlidingActivityBase, View.OnClickListener {

    private static final String TAG = "HomeActivity";
    /** 菜单项，顺序与 mFragments 一致 */
    private static final int[] MENU_IDS = { R.id.home_menu_trends, R.id.home_menu_message, R.id.home_menu_contact,
            R.id.home_menu_cloud, R.id.home_menu_web, R.id.home_menu_persional, R.id.home_menu_setting,
            R.id.home_menu_found };
    private Fragment[] mFragments = { new MainFragment(), new UserNotificationFragment(), new UserContactFragment(),
            new UserCloudMainFragment(), new UserWebFragment(), new UserPersionalNewFragment(),
            new UserSettingFragment(), new FoundFragment() };
    private int currentIndex = -1;
    private SlidingMenu mSlidingMenu;
    private int keyBackClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        setContentView(mSlidingMenu);
        setBehindContentView(R.layout.home_menu);
        mSlidingMenu.setContent(R.layout.home_content);
        for (int id : MENU_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_add).setOnClickListener(this);
        switchContent(0);
        loginIM();
        // 推送到达或某类消息看过时保存该类的未读数，菜单的消息项显示通知类消息的未读总数
        PushReceiverConfig.getInstance().registerReceiver(this, TAG, new PushNumberBR.PushNumberListener() {
            @Override
            public void update(int type, int number) {
                if (type >= 0) {
                    PushUnreadNumberDBManager.getInstance(HomeActivity.this).updateSystemUnreadNumber(userId, type, number);
                }
                showUnreadNumber();
            }
        });
        showUnreadNumber();
    }

    /** 烧到我的、评论、转发、系统消息、验证消息（未读数类型 0..4）的未读总数 */
    private void showUnreadNumber() {
        int number = 0;
        for (int type = 0; type <= 4; type++) {
            number += PushUnreadNumberDBManager.getInstance(this).getSystemUnreadNumber(userId, type);
        }
        TextView numberTV = (TextView) findViewById(R.id.home_menu_message_number);
        numberTV.setText(String.valueOf(number));
        numberTV.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        PushReceiverConfig.getInstance().unregisterReceiver(this, TAG);
        super.onDestroy();
    }

    /**
     * 聊天账号在登录时保存（SharedPreferenceUtil.setUserInfo）
     */
    private void loginIM() {
        String imUserName = SharedPreferenceUtil.getUserDate(this, SharedPreferenceUtil.IM_USER_NAME);
        String imPwd = SharedPreferenceUtil.getUserDate(this, SharedPreferenceUtil.IM_USER_PSD);
        EMChatManager.getInstance().login(imUserName, imPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                FhtApplicationManager.isIMLogin = true;
            }

            @Override
            public void onError(int code, String message) {
                FhtApplicationManager.isIMLogin = false;
                Utility.log("聊天服务器登录失败:" + code + "," + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 显示第 index 个栏目，栏目页第一次显示时才加入，之后只切换显示/隐藏
     */
    private void switchContent(int index) {
        if (index != currentIndex) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentIndex >= 0) {
                ft.hide(mFragments[currentIndex]);
            }
            if (mFragments[index].isAdded()) {
                ft.show(mFragments[index]);
            } else {
                ft.add(R.id.home_content, mFragments[index]);
            }
            ft.commit();
            currentIndex = index;
            findViewById(R.id.tab_add).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        }
        mSlidingMenu.showContent();
    }

    /**
     * "+"：选择发布方式，依次为文字、图片（相册）、语音、长火种、产品、单页
     */
    private void choosePost() {
        final Class<?>[] screens = { AddTrendsActivity.class, CustomAlbumActivity.class, AddTrendsActivity.class,
                LongMicroblogActivity.class, UserSearchProductActivity.class, UserSearchDyActivity.class };
        new AlertDialog.Builder(this).setItems(new String[] { "文字", "图片", "语音", "长火种", "产品", "单页" },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bimp.act_bool = true; // no trend is open: the album's picks open a new one
                        startActivity(new Intent(HomeActivity.this, screens[which])
                                .putExtra(AddTrendsActivity.IS_SHOW_VOICE, which == 2).putExtra("is_shortcut", true));
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_add) {
            choosePost();
        }
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == v.getId()) {
                switchContent(i);
            }
        }
    }

    public SlidingMenu getSlidingMenuInstance() {
        return mSlidingMenu;
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(LayoutInflater.from(this).inflate(id, mSlidingMenu, false));
    }

    @Override
    public void setBehindContentView(View v) {
        mSlidingMenu.setMenu(v);
    }

    @Override
    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        v.setLayoutParams(params);
        mSlidingMenu.setMenu(v);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /** 只有左侧一个菜单 */
    @Override
    public void showSecondaryMenu() {
        mSlidingMenu.showMenu();
    }

    /** 没有ActionBar */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyBackClickCount = 0;
    }

    /**
     * 菜单打开时收起菜单；在别的栏目打开菜单；在动态页3秒内连按两次退出程序
     */
    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        } else if (currentIndex != 0) {
            mSlidingMenu.showMenu();
        } else if (keyBackClickCount++ == 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    keyBackClickCount = 0;
                }
            }, 3000);
            Utility.showToast(getApplicationContext(), getString(R.string.press_again_exit));
        } else {
            keyBackClickCount = 0;
            FhtApplicationManager.getApplicationInstance().exit(true);
        }
    }
}
