/*
 * Previews the current selection one page at a time and lets the user drop pictures before
 * confirming. It copies the shared selection from CustomAlbumActivity and gives each position a
 * kept flag, all true at the start. The title icon toggles the flag for the page in view and
 * recounts the kept pictures. Confirm removes unkept pictures and then hands the paths to
 * Bimp.drr, as the album screen does. Back removes unkept pictures from the shared list as well,
 * so the album screen's onResume shows the reduced selection.
 */
package com.zendenor.fhtNative.ui.activity.customalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.AddTrendsActivity;
import com.zendenor.fhtNative.ui.activity.album.Bimp;
import com.zendenor.fhtNative.ui.activity.customalbum.adapter.CustomBigPicPageAdapter;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomBigPicActivity extends BasicActivity implements
		View.OnClickListener {

	private ViewPager hackyViewPager;
	private TextView sure_bt;

	/**
	 * A snapshot of CustomAlbumActivity.photoSelectList taken in onCreate. Its positions match the
	 * keys of indexStaMap.
	 */
	private List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
	private CustomBigPicPageAdapter bigPicPageAdapter;

	private Context mcontext;
	private ImageView imgGo;
	private TextView titleName;
	private TitleView titleView;

	// 当前页面的索引
	private int index = 0;
	/**
	 * Keys are page positions as strings; true means keep. For example, 3 photos start as
	 * {"0":true, "1":true, "2":true}.
	 */
	private HashMap<String, Boolean> indexStaMap = new HashMap<String, Boolean>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		FhtApplicationManager.getApplicationInstance().addActivityAbum(this);
		setContentView(R.layout.activity_custom_bigpic);

		photoList.clear();
		// The list is copied before setIndexSel builds the flags and before initView sizes the
		// title and the adapter.
		photoList.addAll(CustomAlbumActivity.photoSelectList);
		setIndexSel();
		initView();
	}

	public void finish() {
		super.finish();
		FhtApplicationManager.getApplicationInstance().removeActivity(this);
	}
	
	/**
	 * 初始设置选中状态集合
	 */
	private void setIndexSel() {
		// With an empty selection no flags are created, and the counter shows 0.
		if (null != photoList && photoList.size() > 0) {
			for (int i = 0; i < photoList.size(); i++) {
				indexStaMap.put(i + "", true);
			}
		}
	}
	
	/**
	 * 初始化UI显示
	 */
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		titleName = (TextView) titleView.findViewById(R.id.title_name);
		titleName.setText("1/" + photoList.size());
		
			imgGo = (ImageView) titleView.findViewById(R.id.go);
			// The icon starts selected because every flag starts true.
			imgGo.setSelected(true);
			imgGo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag for the page in view, then counts every true value. For
					// example, with 3 photos, unticking page 2 gives "确定(2)". sure_bt is assigned
					// later in initView, but it is set before any click can arrive.
					boolean isselect = imgGo.isSelected();
					imgGo.setSelected(!isselect);
					indexStaMap.put(index + "", !isselect);

					// 判断当前选中的总数
					Set<Map.Entry<String, Boolean>> entrySet = indexStaMap
							.entrySet();
					int count = 0;
					for (Map.Entry<String, Boolean> entry : entrySet) {
						if (entry.getValue()) {
							count += 1;
						}
					}
					sure_bt.setText("确定(" + count + ")");
				}
			});
		
		sure_bt = (TextView) findViewById(R.id.sure_bt);
		sure_bt.setText("确定(" + photoList.size() + ")");
		sure_bt.setOnClickListener(this);

		hackyViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Pages are separated by a 30-pixel black gap.
		hackyViewPager.setPageMargin(30);
		hackyViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));

		bigPicPageAdapter = new CustomBigPicPageAdapter(mcontext, photoList,
				imgLoader, mOptions);
		hackyViewPager.setAdapter(bigPicPageAdapter);
		hackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// index drives the toggle above. Every position got a flag in setIndexSel, so the
				// Boolean lookup is non-null when it is unboxed.
				index = position;
				titleName.setText((index + 1) + "/" + photoList.size());
				imgGo.setSelected(indexStaMap.get(index + ""));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt:// 确定选择
			// 从后往前移除未选中的图片，避免索引错位
			for (int i = photoList.size() - 1; i >= 0; i--) {
				// Boolean.FALSE.equals also treats a missing key as kept. With flags {0:T, 1:F,
				// 2:F}, positions 2 and then 1 are removed.
				if (Boolean.FALSE.equals(indexStaMap.get(i + ""))) {
					photoList.remove(i);
				}
			}
			bigPicPageAdapter.notifyDataSetChanged();
			
			// Same hand-off as the album screen's confirm: Bimp.act_bool chooses between opening
			// AddTrendsActivity and broadcasting album_result_action, and is then reset to true.
			if (Bimp.act_bool) {
				Intent intent = new Intent(this, AddTrendsActivity.class);
				intent.putExtra("is_show_gallery", true);
				startActivity(intent);
			} else {
				Intent intentBro = new Intent("album_result_action");
				sendBroadcast(intentBro);
			}
			Bimp.act_bool = true;
			
			for (int i = 0; i < photoList.size(); i++) {
				 // Bimp.drr is capped at nine paths, as on the album screen.
				 if (Bimp.drr.size() < 9) {
				 Bimp.drr.add(photoList.get(i).getPath());
				 }
			}
			
			// Clears the shared selection so the next album visit starts with nothing selected.
			CustomAlbumActivity.photoSelectList.clear();
			finish();
			FhtApplicationManager.getApplicationInstance().exitAlbum();
			break;
		}
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_finnish_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "";
	}
	
	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_imgselect;
	}

	public void onBackAction() {
		// 从后往前移除未选中的图片，避免索引错位
		for (int i = photoList.size() - 1; i >= 0; i--) {
			if (Boolean.FALSE.equals(indexStaMap.get(i + ""))) {
				photoList.remove(i);
				// Removing the same index from the shared list relies on photoList being an
				// in-order copy of it. Walking backwards keeps both lists aligned after each
				// removal.
				CustomAlbumActivity.photoSelectList.remove(i);
			}
		}
		bigPicPageAdapter.notifyDataSetChanged();
		// On return, the album screen's onResume rebuilds its buttons and check marks from the
		// trimmed shared list.
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}
	
	@Override
	public int returnTitlteBackground() {
		return getResources().getColor(R.color.bigpic_title_bg);
	}
}
