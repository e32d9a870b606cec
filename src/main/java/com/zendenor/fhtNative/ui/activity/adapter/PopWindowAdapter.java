/*
 * Fills the list inside a title popup from TitlePopEntity items and reuses rows through a tag
 * holder. One row layout gives three looks. The default mode shows a title with an optional count.
 * The mine-page mode swaps in group and edit layouts around the index given at construction. A
 * found look with an icon takes over whenever Constants.lastSelectPosition is not -1. updataData
 * swaps the list and redraws.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.TitlePopEntity;

import java.util.ArrayList;

public class PopWindowAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TitlePopEntity> popList;
	@SuppressWarnings("unused")
	private final static String TAG = "PopWindowAdapter";
	/**
	 * Chooses the mine-page branch in getView; only the four-argument constructor sets it.
	 */
	private boolean isMainFragment = false;
	/**
	 * Pivot row for the mine-page layout; a negative value means plain titles only.
	 */
	private int mposition = 0;
	public PopWindowAdapter(Context mContext,
			ArrayList<TitlePopEntity> popList) {
		this.mContext = mContext;
		this.popList = popList;
	}

	public PopWindowAdapter(Context mContext,
			ArrayList<TitlePopEntity> popList, boolean isMainFragment, int position) {
		this.mContext = mContext;
		this.popList = popList;
		this.isMainFragment = isMainFragment;
		this.mposition = position;
	}

	public void updataData(ArrayList<TitlePopEntity> popList) {
		this.popList = popList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return popList == null ? 0 : popList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Row views are looked up once when the row is inflated and kept in its tag, so recycled rows
	 * skip findViewById.
	 */
	class Hoder {
		TextView item;
		TextView number;// 数量栏
		TextView divider;
		LinearLayout mineGroupLayout;
		LinearLayout mineEditLayout;
		View layout_found;
		ImageView iv_found;
		TextView popwindow_list_adapter_text_found;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hoder hoder;
		if (convertView == null) {
			hoder = new Hoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.popwindow_list_adapter, null);
			//发现页面
			hoder.popwindow_list_adapter_text_found = (TextView) convertView
					.findViewById(R.id.popwindow_list_adapter_text_found);
			hoder.iv_found = (ImageView) convertView
					.findViewById(R.id.popwindow_list_adapter_iv_found);
			hoder.layout_found = convertView.findViewById(R.id.layout_found);
			hoder.mineGroupLayout = (LinearLayout) convertView
					.findViewById(R.id.mine_group_layout);
			hoder.mineEditLayout = (LinearLayout) convertView
					.findViewById(R.id.mine_edit_group_layout);
			// 通用
			hoder.item = (TextView) convertView
					.findViewById(R.id.popwindow_list_adapter_text);
			hoder.number = (TextView) convertView
					.findViewById(R.id.popwindow_list_adapter_number);
			hoder.divider = (TextView) convertView
					.findViewById(R.id.list_driver);
			convertView.setTag(hoder);
		} else {
			hoder = (Hoder) convertView.getTag();
		}
		// 为了兼容发现和编辑的布局，一个ListView就可以搞定所有以上页面的标题
		TitlePopEntity entity = popList.get(position);
		// These two visibilities are reset first because a recycled row may still carry the found
		// or hidden state of another item.
		hoder.item.setVisibility(View.VISIBLE);
		hoder.layout_found.setVisibility(View.GONE);
		if(!isMainFragment){
			hoder.item.setText(entity.getTitle());
			// A count of 3 shows as "(3)"; a count of zero or less hides the count view.
			if (entity.getNumber() > 0) {
				hoder.number.setVisibility(View.VISIBLE);
				hoder.number.setText("(" + entity.getNumber() + ")");
			} else {
				hoder.number.setVisibility(View.GONE);
			}
		}else{
			//我的页面的标题
			if (mposition < 0) {
				hoder.item.setText(entity.getTitle());
			} else {
				hoder.item.setText(entity.getTitle());
				hoder.divider.setVisibility(View.VISIBLE);
				hoder.item.setVisibility(View.VISIBLE);
				hoder.mineGroupLayout.setVisibility(View.GONE);
				hoder.mineEditLayout.setVisibility(View.GONE);
				hoder.divider.getBackground().setAlpha(255);
				// Branch order matters. With mposition 2 and five items, row 1 hides its divider,
				// row 2 shows the group layout instead of the title, and row 4, the last, shows
				// the edit layout. If mposition is itself the last index, the group layout wins.
				if (position == mposition - 1) {
					hoder.divider.setVisibility(View.INVISIBLE);
				} else if (position == mposition) {
					hoder.mineGroupLayout.setVisibility(View.VISIBLE);
					hoder.item.setVisibility(View.GONE);
					hoder.divider.setVisibility(View.INVISIBLE);
				} else if (position == popList.size() - 1) {
					hoder.divider.setVisibility(View.GONE);
					hoder.mineEditLayout.setVisibility(View.VISIBLE);
					hoder.item.setVisibility(View.GONE);
				}

			}
		}
		// Found mode overrides whatever the branches above set. The row gets full width and a
		// fixed 40dp height, and the title moves into the found text. The image is set only for
		// resource ids above zero.
		if (Constants.lastSelectPosition != -1) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1,
					StringUtils.dip2px(mContext, 40f));
			convertView.setLayoutParams(lp);
			hoder.item.setVisibility(View.GONE);
			hoder.layout_found.setVisibility(View.VISIBLE);
			hoder.popwindow_list_adapter_text_found.setText(entity.getTitle());
			if (entity.getImageRes() > 0) {
				hoder.iv_found.setImageResource(entity.getImageRes());
			}
		}
		return convertView;
	}

}
