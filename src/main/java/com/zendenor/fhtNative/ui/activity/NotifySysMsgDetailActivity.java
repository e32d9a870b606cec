/*
 * Shows one system message from the "title", "content" and "date" string extras in three text
 * views. The title bar is built by TitleView.setWindow from the callbacks below, and back simply
 * finishes the activity.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

/**
 * 系统消息详情
 * @ClassName: NotifySysMsgDetailActivity
 *
 */
public class NotifySysMsgDetailActivity extends BasicActivity {

    private TextView titleTV,contentTV,dateTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_sysmsg_detail);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(NotifySysMsgDetailActivity.this);
        initContent();
    }


    private void initContent(){
        titleTV = (TextView) findViewById(R.id.notify_sysmsg_detail_title);
        contentTV = (TextView) findViewById(R.id.notify_sysmsg_detail_content);
        dateTV = (TextView) findViewById(R.id.notify_sysmsg_detail_date);

        // A missing extra gives null, which TextView.setText shows as empty text.
        titleTV.setText(getIntent().getStringExtra("title"));
        contentTV.setText(getIntent().getStringExtra("content"));
        dateTV.setText(getIntent().getStringExtra("date"));
        
    }

    /**
     * 设置按钮操作事件,见TitleView
     * @Title: getTitleOperation
     */
    @Override
    public int getTitleOperation() {
        return 3;
    }

    /**
     * 返回左边的按钮
     * R.layout.titlebar_register_back
     */
    @Override
    public int returnBackView() {
        return  R.layout.titlebar_register_back;
    }

    @Override
    public CharSequence returnTitleName() {
        return getResources().getString(R.string.notify_sysmsg_detail_title);
    }

    @Override
    public void onBackAction() {
        // Finishes without setting a result, so the caller gets the default result.
        this.finish();
    }

}
