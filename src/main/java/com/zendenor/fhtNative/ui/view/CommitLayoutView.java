/*
 * Comment list under a trend row: setDate rebuilds one TextView per comment, up to MAX_SHOW, each
 * showing author and content with emoticons turned into images by ExpressionUtil. A click checks
 * the stored UserId. Without a login it opens VisitorOperatorActivity; otherwise it opens
 * ReplyComment with the comment's author and the trend's ids.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.ui.activity.VisitorOperatorActivity;
import com.zendenor.fhtNative.ui.dialog.ReplyComment;

import java.util.List;

/**
 * 动态列表行下方的评论列表：最多显示前5条“评论人：内容”，点一条即回复该评论人
 */
public class CommitLayoutView extends LinearLayout {

    /**
     * Cap on rows built: with 8 comments in the list only indexes 0 to 4 are shown, and the rest
     * are left out.
     */
    private static final int MAX_SHOW = 5;

    public CommitLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** list 为 null 时清空 */
    public void setDate(List<TrendsDetailEntity> list, final String blogId, final String blogUserId) {
        // Cleared first so a recycled row never keeps the previous trend's comments under the new
        // ones.
        removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size() && i < MAX_SHOW; i++) {
            final TrendsDetailEntity entity = list.get(i);
            TextView tv = new TextView(getContext());
            tv.setTextColor(getResources().getColor(R.color.text_content));
            // Padding is in pixels, not dp.
            tv.setPadding(0, 4, 0, 4);
            tv.setText(ExpressionUtil.getExpressionStringComment(getContext(),
                    entity.getTitle() + "：" + entity.getContent()));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The login is read at click time, so logging in after the row was bound takes
                    // effect without rebinding.
                    if (!StringUtils.isLogin(SharedPreferenceUtil.getUserDate(getContext(), "UserId"))) {
                        intent.setClass(getContext(), VisitorOperatorActivity.class);
                    } else {
                        intent.putExtra("fromstr", "1");
                        intent.putExtra("replyUserid", entity.getUserId());
                        intent.putExtra("replyUserAlias", entity.getTitle());
                        intent.putExtra("blogId", blogId);
                        intent.putExtra("blogUserId", blogUserId);
                        intent.setClass(getContext(), ReplyComment.class);
                    }
                    getContext().startActivity(intent);
                }
            });
            addView(tv);
        }
    }
}
