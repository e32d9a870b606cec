/*
 * Binds a list of Topics to grid cells showing each name, and a tap opens UserTopicActivity with
 * that topic's id. Divider lines depend on position alone. Positions 0 and 2 hide the left line
 * and get an 18-pixel left margin. Positions 2 and 3 always hide the bottom line, and 0 and 1 hide
 * it only when there are fewer than three topics.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.Topics;

import java.util.List;

public class TopicGridAdapter extends BaseAdapter {
	private List<Topics> topicList;
	private Context mcontext;

	public TopicGridAdapter(Context context, List<Topics> topicList) {
		this.mcontext = context;
		this.topicList = topicList;
	}
    
	/**
	 * Only swaps the reference, so the caller has to call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setdata(List<Topics> topicList) {
		this.topicList = topicList;
	}

	@Override
	public int getCount() {
		// topicList must not be null here or in getItem.
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		final Topics topics = topicList.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.search_ht_grid_item, null);
		}
		TextView topic_tv = (TextView) convertView.findViewById(R.id.topic_tv);
		TextView topic_line_left_tv = (TextView) convertView.findViewById(R.id.topic_line_left_tv);
		TextView topic_line_bottom_tv = (TextView) convertView.findViewById(R.id.topic_line_bottom_tv);
			
		topic_tv.setText(topics.getName());
			
	    if(position==0){
	    	topic_line_left_tv.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp_0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	// setMargins takes pixels, so 18 is not scaled for screen density.
	    	lp_0.setMargins(18, 0, 0, 0);
	    	topic_tv.setLayoutParams(lp_0);
	    	// Example: with two topics, neither cell 0 nor cell 1 shows a bottom line; with four
	    	// topics, cells 0 and 1 keep theirs.
	    	if(topicList.size()<3){
	    		topic_line_bottom_tv.setVisibility(View.GONE);
	    	}
		}else if(position==1){
			if(topicList.size()<3){
				topic_line_bottom_tv.setVisibility(View.GONE);
			}  
		}else if(position==2){
			topic_line_left_tv.setVisibility(View.GONE);
			topic_line_bottom_tv.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	lp_2.setMargins(18, 0, 0, 0);
	    	topic_tv.setLayoutParams(lp_2); 
		}else if(position==3){
			topic_line_bottom_tv.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, UserTopicActivity.class);
				// The list is read by position at tap time, so the id comes from whatever list
				// setdata last set.
				intent.putExtra("topicid", topicList.get(position).getId());
				try {
					mcontext.startActivity(intent);
				} catch (Exception e) {
					// 启动失败时忽略
				}
				
			}
		});
		return convertView;
	}

}
