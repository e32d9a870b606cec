/*
 * Shows industries as checkboxes in a grid and keeps the user's choice in the static
 * PerfectPerIndustryActivity.selectList, keyed by industry id. Each bind sets the checkbox text,
 * restores its checked state and color from that list, then attaches a listener that adds or
 * removes the id as the user toggles it. Because the selection lives in the static list and not in
 * the views, recycled cells show the right state.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.ConllectIndustryEntity;
import com.zendenor.fhtNative.ui.activity.PerfectPerIndustryActivity;

import java.util.List;

/**
 * 
 * 行业GridView适配器
 */
public class IndustryGridAdapter extends BaseAdapter {

	/**
	 * Held by reference, and positions are read from it without copying.
	 */
	private List<ConllectIndustryEntity> industryList;
	private Context mcontext;

	public IndustryGridAdapter(Context context,
			List<ConllectIndustryEntity> list) {
		mcontext = context;
		industryList = list;
	}

	@Override
	public int getCount() {
		return industryList.size();
	}

	@Override
	public Object getItem(int position) {
		return industryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ConllectIndustryEntity industry = industryList.get(position);
		final ViewHoder hoder;

		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.search_hy_grid_item, null);
			hoder.selectcb=(CheckBox) convertView.findViewById(R.id.industry_select_cb);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.selectcb.setText(industry.getIndustryname());

		// The old listener is cleared so that restoring this industry's checked state does not
		// change the selection list.
		hoder.selectcb.setOnCheckedChangeListener(null);
		// Membership in the selection decides both the check mark and the text color: logout_btn
		// when selected, bg_black otherwise.
		boolean selected = PerfectPerIndustryActivity.selectList.contains(industry.getId());
		hoder.selectcb.setChecked(selected);
		hoder.selectcb.setTextColor(mcontext.getResources().getColor(selected ? R.color.logout_btn : R.color.bg_black));

		hoder.selectcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// arg1 is the new checked state: true adds this industry's id to the selection and
				// false removes it.
				if (arg1) {
					hoder.selectcb.setTextColor(mcontext.getResources().getColor(R.color.logout_btn));
					
					// 将选择中的填充到list集合中
					new PerfectPerIndustryActivity();
					PerfectPerIndustryActivity.selectList.add(industry.getId());

				} else {
					hoder.selectcb.setTextColor(mcontext.getResources().getColor(R.color.bg_black));
					
					new PerfectPerIndustryActivity();
					PerfectPerIndustryActivity.selectList.remove(industry.getId());
					
				}

			}
		});
		
		return convertView;
	}

	/**
	 * Caches a cell's single checkbox so recycled cells skip findViewById.
	 */
	class ViewHoder {
		CheckBox selectcb;
	}
}
