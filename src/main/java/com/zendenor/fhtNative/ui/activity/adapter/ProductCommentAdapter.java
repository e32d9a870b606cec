/*
 * Builds comment rows for TrendsItemEntity items, inflating a fresh row on each call instead of
 * reusing convertView. Each row shows the company name, formatted time, content, quote and comment
 * counts, and an avatar loaded through the shared ImageLoader. Tapping the avatar opens
 * UserCenterActivity for the author. Tapping the content or the row opens TrendsDetailActivity for
 * that entry. setdata only replaces the list, so the owner calls notifyDataSetChanged itself.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.time.TimestampUtils;
import com.zendenor.fhtNative.framework.widget.FhtTrendsTextView;
import com.zendenor.fhtNative.ui.activity.TrendsDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ProductCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mycontext;
	private ArrayList<TrendsItemEntity> productbloglist;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * When 1, the separator line of the last row is hidden.
	 */
	private int type;

	public ProductCommentAdapter(Context context,
			ArrayList<TrendsItemEntity> productbloglist, int type) {
		inflater = LayoutInflater.from(context);
		mycontext = context;
		this.productbloglist = productbloglist;
		// ImageLoader is a process-wide singleton. Each construction passes it a default
		// configuration built from this context, and rows load with memory and disc caching.
		imageLoader =ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(config);
		this.type = type;

	}

	public void setdata(ArrayList<TrendsItemEntity> productbloglist) {
		this.productbloglist = productbloglist;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return productbloglist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final View view1 = inflater.inflate(R.layout.comment_item, null);
		final TrendsItemEntity te = productbloglist.get(position);
		final ImageView head_iv = (ImageView) view1
				.findViewById(R.id.comment_head);
		head_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		final TextView comment_title = (TextView) view1
				.findViewById(R.id.comment_title);
		final TextView comment_time = (TextView) view1
				.findViewById(R.id.comment_time);
		final FhtTrendsTextView comment_content = (FhtTrendsTextView) view1
				.findViewById(R.id.comment_content);
		final TextView zhuanfa_number = (TextView) view1
				.findViewById(R.id.zhuanfa_number);
		final TextView comment_number = (TextView) view1
				.findViewById(R.id.comment_number);
		final TextView comment_line = (TextView) view1
				.findViewById(R.id.comment_line);
		if (type == 1 && position == productbloglist.size() - 1) {
			comment_line.setVisibility(View.GONE);
		}

		// Appending "" turns a null company name into the text "null" instead of throwing.
		comment_title.setText(te.getCompanyName() + "");
		// Any failure while formatting the timestamp is swallowed, which leaves the layout's
		// default time text.
		try {
			comment_time.setText(TimestampUtils.getTimeState(te.getAddTime(),"yyyy-MM-dd") + "");
		} catch (Exception e) {

		}
		// Content is skipped both when it is null and when it is the literal string "null".
		if (te.getContent() != null && !te.getContent().equals("null")) {
			comment_content.setTrendsText(te.getContent() + "");
		}
		zhuanfa_number.setText(te.getQuoteCount() + "");
		comment_number.setText(te.getCommentNums() + "");
		// Without an icon URL the default head drawable is set as the background; otherwise the
		// image loads asynchronously into the view.
		if (StringUtils.isEmpty(te.getIcon())) {
			head_iv.setBackgroundResource(R.drawable.dynamic_head_dy);
		} else {
			imageLoader
					.displayImage(te.getIcon(), head_iv, mOptions);
		}
		head_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userid",
						te.getUserId());
				intent.setClass(mycontext, UserCenterActivity.class);
				mycontext.startActivity(intent);
			}
		});
		// The content view has its own listener with the same extras as the row's, so a tap on the
		// text also reaches the detail screen.
		comment_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(
						"from_coment_key", true);
				intent.putExtra(TrendsDetailActivity.DETAIL_FROM_TYPE, "0");
				intent.putExtra("blog_key",
						te.getId());
				intent.setClass(mycontext, TrendsDetailActivity.class);
				mycontext.startActivity(intent);
			}
		});
		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(
						"from_coment_key", true);
				intent.putExtra(TrendsDetailActivity.DETAIL_FROM_TYPE, "0");
				intent.putExtra("blog_key",
						te.getId());
				intent.setClass(mycontext, TrendsDetailActivity.class);
				mycontext.startActivity(intent);
			}
		});
		return view1;
	}
}
