/*
 * Adapter that lays out two DanYeEntity items in each list row: row p shows item 2p on the left
 * and 2p+1 on the right. getCount returns the item count, so rows whose left index falls past the
 * end hide both halves. Tapping a half opens AddTrendsActivity with that entity as a Serializable
 * "danye" extra and finishes the host, so the context must be an Activity.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.ui.activity.AddTrendsActivity;
import com.zendenor.fhtNative.ui.view.DanYeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class DanYeAdapter extends BaseAdapter{
	
	private Context mcontext ;
	private List<DanYeEntity> dyList ;
	private boolean is_right_onclick=false;
	
	private ImageLoader imageLoader;
    public DisplayImageOptions mOptions;
    
	
	public DanYeAdapter(Context mcontext ,List<DanYeEntity> dyList,ImageLoader imageLoader ,DisplayImageOptions mOptions ){
		this.mcontext=mcontext;
		this.dyList=dyList;
		this.imageLoader = imageLoader;
        this.mOptions = mOptions;
	}
	
	
	@Override
	public int getCount() {
		return dyList.size();
	}

	@Override
	public Object getItem(int position) {
		return dyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View view, ViewGroup parent) {
	  // With 5 items, row 2 maps to 4 and 5, and row 3 maps to 6 and 7.
	  final int  position_left=position*2;
	  final int position_right=position*2+1; 	
		ViewHoder viewHoder;
		if(view == null){
			viewHoder = new ViewHoder();
			view = LayoutInflater.from(mcontext).inflate(R.layout.adapter_danye, null);
			viewHoder.left_view=(DanYeView)view.findViewById(R.id.left_danye_view);
			viewHoder.right_view=(DanYeView)view.findViewById(R.id.right_danye_view);
			view.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) view.getTag();
		}
		
		// Both indices are in range, so both halves show.
		if((position_left)<dyList.size()&&(position_right)<dyList.size())
		{
			viewHoder.left_view.setVisibility(View.VISIBLE);  
			viewHoder.left_view.setData(dyList.get(position_left));
			viewHoder.right_view.setVisibility(View.VISIBLE);
			viewHoder.right_view.setData(dyList.get(position_right));
		}
		else if((position_left)<dyList.size()&&(position_right)==dyList.size())
		{
			// Right index equals size, meaning the count is odd and this is the last item. The
			// right half is INVISIBLE, so it keeps its space. With 5 items, row 2 shows item 4
			// alone.
			viewHoder.left_view.setVisibility(View.VISIBLE);  
			viewHoder.left_view.setData(dyList.get(position_left));
			viewHoder.right_view.setVisibility(View.INVISIBLE);
			
		}
		else{			
			// The left index is past the end, as in rows 3 and 4 of a 5-item list, so both halves
			// collapse.
			viewHoder.left_view.setVisibility(View.GONE);
			viewHoder.right_view.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind so the captured indices match this row.
		viewHoder.left_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addshop = new Intent();
				// Casts the entity to Serializable for the extra, and casts the context to
				// Activity so the host can finish.
				addshop.putExtra("danye", (Serializable) dyList.get(position_left));
				addshop.setClass(mcontext, AddTrendsActivity.class);
				mcontext.startActivity(addshop);
				((Activity)mcontext).finish();
			}
		});
		
		viewHoder.right_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the right index before use, since that half has no item when the count is
				// odd.
				if((position_right)<dyList.size())
				{
					Intent addshop = new Intent();
					addshop.putExtra("danye", (Serializable) dyList.get(position_right));
					addshop.setClass(mcontext, AddTrendsActivity.class);
					mcontext.startActivity(addshop);
					((Activity)mcontext).finish();
				}
				
			}
		});
		return view;
	}
	
	
	/**
	 * Holds the two halves of the row, cached in its tag.
	 */
	static class ViewHoder{
		DanYeView left_view;
		DanYeView right_view;
	}

}
