/*
 * Collects one line of text and posts it as a comment on the item blogId, optionally prefixed as a
 * reply to another user. On success it builds a local comment entity from the current user's
 * stored data and broadcasts it locally, so open lists can add it without reloading, and then
 * closes. mContent holds the exact text sent, so the broadcast matches what the server received.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.http.HttpHelper;

/**
 * 对话框样式的评论输入框。"fromstr" 为 "0" 时评论火种本身，为 "1" 时回复 "replyUserAlias"；
 * 发送成功后以本地广播 recomment_success_action（blogId、comment）通知各列表。
 */
public class ReplyComment extends BasicActivity implements View.OnClickListener {

    public static final String RECOMMENT_SUCCESS_ACTION = "recomment_success_action";

    private EditText mEdit;
    private String blogId, blogUserId, replyAlias, mContent;
    private boolean isReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_comment);
        Intent it = getIntent();
        blogId = it.getStringExtra("blogId");
        blogUserId = it.getStringExtra("blogUserId");
        replyAlias = it.getStringExtra("replyUserAlias");
        // Any value other than "1", including a missing extra, means a plain comment.
        isReply = "1".equals(it.getStringExtra("fromstr"));
        mEdit = (EditText) findViewById(R.id.reply_edit);
        mEdit.setHint(isReply ? "回复 " + replyAlias : "加柴");
        findViewById(R.id.reply_send).setOnClickListener(this);
        findViewById(R.id.reply_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reply_cancel) {
            finish();
            return;
        }
        String text = mEdit.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and rejected before any request is made.
        if (Utility.isNull(text)) {
            Utility.showToast(this, "你忘了加柴了！");
            return;
        }
        // Example: replying to alias A with text hi sends 回复@A：hi, while a plain comment sends hi
        // unchanged.
        mContent = isReply ? "回复@" + replyAlias + "：" + text : text;
        showLoadingDialog(null);
        HttpHelper.toCommentTrends(this, blogId, mContent, blogUserId, userId, this);
    }

    @Override
    public void doHttpResponse(String json, int requestCode) {
        // The reply body is not read, so any response counts as success.
        closeLoadingDialog();
        TrendsDetailEntity comment = new TrendsDetailEntity();
        comment.setTitle(userAlias);
        comment.setUserId(userId);
        // The icon and publish time come from local storage and the device clock, not from the
        // server reply.
        comment.setIcon(SharedPreferenceUtil.getUserDate(this, "PicUrl"));
        comment.setContent(mContent);
        comment.setPublishTime(Utility.getCurrentDateString());
        Intent intent = new Intent(RECOMMENT_SUCCESS_ACTION);
        intent.putExtra("blogId", blogId);
        intent.putExtra("comment", comment);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Utility.showToast(this, "加柴成功！");
        finish();
    }

    @Override
    public void onError(final String errStr, int requestCode) {
        // Posted to the UI thread so it works from any calling thread; the page stays open so the
        // text can be sent again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
                Utility.showToast(ReplyComment.this, "加柴失败，" + errStr + "!");
            }
        });
    }
}
