/*
 * Renders a feed post, given as a list of typed segments, as one span-styled text in this
 * TextView. Mentions and topics become coloured clickable spans that open the user or topic
 * screen, and plain segments go through ExpressionUtil and get a span that opens WebActivity on
 * the clicked address. A setTrendsText overload stores the header data in fields, then analysisStr
 * clears the text and appends an optional reply or forward prefix, followed by each segment in
 * order. Touches go first to LinkMovementMethod, and a tap that no span consumes is passed to the
 * listener given to setOnClickListener. getContent flattens the same segment list to a plain
 * string.
 */
package com.zendenor.fhtNative.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.framework.emoticon.ExpressionUtil;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.UserTopicActivity;
import com.zendenor.fhtNative.ui.activity.WebActivity;

import java.util.ArrayList;

/**
 * 文件名： FhtTrendsTextView.java 功能说明：所有动态的文本框 1.可以识别@符号 2.识别动态中发布的网址，可以跳转
 */

public class FhtTrendsTextView extends TextView {

	private Context mContext;
	/**
	 * Holds the caller's click listener in place of the base view, so only onTouchEvent calls it,
	 * and only for taps that no span handled.
	 */
	private View.OnClickListener clickListener;
	// 是否是转发文本
	private boolean isTransmit = false;
	/**
	 * Set by the reply overload; when true, analysisStr adds the "name：" prefix and formats plain
	 * segments with the comment variant of ExpressionUtil.
	 */
	private boolean isReply = false;
	// 转发源的name
	private String originalName;
	// 转发源的userId
	private String originalUserId;
	private final String TAG = "FhtTrendsTextView";
	// 专栏类型动态
	private static final String LONG_BLOG = "Maxbolg";
	// 企业类型,用户类型,话题类型动态
	public static final String COMPANY = "Company", PEOPLE = "People",
			TOPIC = "Topic";
	private int colorBG = 0;
	private final String TEXT = "text";

	private ArrayList<BlogTextTypeEntity> mAiteList = new ArrayList<BlogTextTypeEntity>();

	public FhtTrendsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The movement method makes link spans respond to taps and keeps the text a Spannable,
		// which the cast in onTouchEvent depends on.
		this.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 功能说明：分析字符串并显示相应的控件 需要一个ArrayList<BlogTextTypeEntity>,需要一个转发源的name，一个布尔类型
	 */
	public void setTrendsText(ArrayList<BlogTextTypeEntity> mList,
			String originalName, boolean isTransmit, String originalUserId) {
		this.mAiteList = mList;
		this.isTransmit = isTransmit;
		this.originalName = originalName;
		this.originalUserId = originalUserId;
		// A null list leaves the previous text on screen, although the fields above are still
		// updated.
		if (mList != null) {
			analysisStr(mList);
		}
	}

	/**
	 * 功能说明：显示回复内容，被回复人的名字在前面显示并可点击
	 */
	public void setTrendsText(ArrayList<BlogTextTypeEntity> mList,
			String byReplyName, String byReplyUserId, boolean isReply) {
		this.mAiteList = mList;
		this.isReply = isReply;
		this.originalName = byReplyName;
		this.originalUserId = byReplyUserId;
		if (mList != null) {
			analysisStr(mList);
		}

	}

	/**
	 * 功能说明：设置文本内容
	 */
	public void setTrendsText(String content) {
		// Clearing first means append builds the content from scratch instead of adding to the old
		// text.
		setText(null);
		SpannableString spannableString = ExpressionUtil.getExpressionString(
				mContext, content);
		append(spannableString);
	}

	/**
	 * 功能说明：按类型解析动态内容，逐段追加到文本框并设置点击事件
	 */
	private void analysisStr(ArrayList<BlogTextTypeEntity> mList) {
		// Starts from empty text, so each call replaces the previous post rather than extending
		// it.
		setText(null);
		// The reply prefix comes before everything else; for example, name "x" gives the clickable
		// span "x：", which opens x's user center with originalUserId.
		if (isReply && !StringUtils.isEmpty(originalName)) {
			String mString = originalName + "：";
			SpannableString sps = new SpannableString(mString);
			sps.setSpan(new AiteSpan() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("userid", originalUserId);
					intent.setClass(mContext, UserCenterActivity.class);
					mContext.startActivity(intent);
				}

			}, 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			append(sps);
		}
		// The forward prefix "@name" follows any reply prefix and precedes the segments, and it
		// opens the same user center.
		if (isTransmit) {
			String mString = "@" + originalName;
			SpannableString sps = new SpannableString(mString);
			sps.setSpan(new AiteSpan() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("userid", originalUserId);
					intent.setClass(mContext, UserCenterActivity.class);
					mContext.startActivity(intent);
				}

			}, 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			append(sps);
		}

		// Segments are appended in list order and the type string picks the span: Company or
		// People opens UserCenterActivity with the segment id, Topic opens UserTopicActivity,
		// Maxbolg gets link styling only, and any other type is treated as plain text.
		for (final BlogTextTypeEntity mEntity : mList) {
			Log.d(TAG, "userId = " + mEntity.getId());
			// 先用spannable 然后append到textview上
			if (COMPANY.equals(mEntity.getType())
					|| PEOPLE.equals(mEntity.getType())) {
				String mString = mEntity.getContent();
				SpannableString sps = new SpannableString(mString);
				sps.setSpan(new AiteSpan() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						// The loop variable is final, so each anonymous span captures its own
						// segment's id.
						intent.putExtra("userid", mEntity.getId());
						intent.setClass(mContext, UserCenterActivity.class);
						mContext.startActivity(intent);
					}
				}, 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				append(sps);
			} else if (TOPIC.equals(mEntity.getType())) {
				String mString = mEntity.getContent();
				SpannableString sps = new SpannableString(mString);
				// 可以给话题设置点击事件
				sps.setSpan(new AiteSpan() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("topicid", mEntity.getId());
						intent.setClass(mContext, UserTopicActivity.class);
						mContext.startActivity(intent);
					}
				}, 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				append(sps);
			} else if (LONG_BLOG.equals(mEntity.getType())) {
				String mString = mEntity.getContent();
				SpannableString sps = new SpannableString(mString);
				sps.setSpan(new AiteSpan() {
					@Override
					public void onClick(View view) {

					}
				}, 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				append(sps);
			} else {
				SpannableString spannableString;
				if (isReply) {
					spannableString = ExpressionUtil
							.getExpressionStringComment(mContext,
									mEntity.getContent());
				} else {
					spannableString = ExpressionUtil.getExpressionString(
							mContext, mEntity.getContent());
				}
				// Plain segments also get a span handed to ExpressionUtil; its click reads the
				// address back from the view and opens WebActivity with it.
				ExpressionUtil.separateUrlFromContent(spannableString,
						StringUtils.p_intnet, new AiteSpan() {
							@Override
							public void onClick(View viewUrl) {
								// LinkMovementMethod selects a span's range when it is pressed, so
								// the text between the selection bounds is the clicked link
								// itself.
								TextView textView = (TextView) viewUrl;
								String url = textView
										.getText()
										.subSequence(
												textView.getSelectionStart(),
												textView.getSelectionEnd())
										.toString();
								Intent urlIntent = new Intent(mContext,
										WebActivity.class);
								urlIntent.putExtra("web_titlename", "网址");
								urlIntent.putExtra("web_url", url);
								mContext.startActivity(urlIntent);
							}
						});
				append(spannableString);
			}
		}

		// Set again after the text is rebuilt so the new spans respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Not passed to super, so the view's own click handling never sees this listener; only
		// onTouchEvent does.
		clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (getMovementMethod() != null) {
			// The movement method returns true when the touch hit a clickable span.
			ret = getMovementMethod().onTouchEvent(this, (Spannable) getText(),
					event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A release that no span consumed counts as a plain tap on the view.
			if (!ret) {
				if (clickListener != null) {
					clickListener.onClick(this); // 这里是调用外部的OnClickListener
				}
			}
			break;
		}
		// Always claims the event, so later moves and the release keep coming to this view.
		return true;
	}

	/**
	 * 功能说明：返回一个完整的text内容，包括 @的id名字，话题名字，文本内容
	 * 
	 * @param mList
	 * @return String
	 */
	public static String getContent(ArrayList<BlogTextTypeEntity> mList) {
		// Returns null, not an empty string, for a null or empty list.
		if (mList == null || mList.size() == 0) {
			return null;
		}
		StringBuilder content = new StringBuilder();
		for (BlogTextTypeEntity mEntity : mList) {
			if (COMPANY.equals(mEntity.getType())
					|| PEOPLE.equals(mEntity.getType())) {
				// Mentions are rebuilt as "@name " with a trailing space, while topics and plain
				// text are copied unchanged; for example, [People "x", plain "hi"] gives "@x hi".
				String mString = "@" + mEntity.getContent() + " ";
				content.append(mString);
			} else if (TOPIC.equals(mEntity.getType())) {
				String mString = mEntity.getContent();
				content.append(mString);

			} else {
				content.append(mEntity.getContent());
			}
		}
		return content.toString();
	}

	/**
	 * Gives every span in this view the same link look; each use overrides onClick, and the
	 * default opens UserCenterActivity with no user id.
	 */
	class AiteSpan extends ClickableSpan {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mContext, UserCenterActivity.class);// 这里先占位一下吧
			mContext.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false); // 去掉下划线
			ds.setColor(Color.parseColor("#3c6099")); // 更改字体颜色
		}
	}

}
