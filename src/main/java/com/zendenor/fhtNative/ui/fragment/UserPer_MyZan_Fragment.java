/*
 * Shows nine trend items built in code in a pull-to-refresh list through TrendsListAdapter, with
 * no network request and no refresh listener.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

public class UserPer_MyZan_Fragment extends Fragment {

	private PullToRefreshListView mListView;
	private TrendsListAdapter mAdapter;
	private ArrayList<TrendsItemEntity> zanList = new ArrayList<TrendsItemEntity>();

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// zanList is filled before onCreateView creates the adapter over the same list, so all
		// nine items appear on first draw.
		getTestData();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notify_mydongtai, null);
		initListView(view);
		return view;
	}

	private void initListView(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.notification_mydongtai_fragment_listview);
		mAdapter = new TrendsListAdapter(getActivity(), zanList);
		mListView.setAdapter(mAdapter);
	}

	private void getTestData() {
		String[] images = { "http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg",
				"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg",
				"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg",
				"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg" };
		for (int i = 0; i < 9; i++) {
			// A new ArrayList for each item gives every entity its own modifiable list, while
			// Arrays.asList alone would give a fixed-size view over the one shared array.
			ArrayList<String> imageList = new ArrayList<String>();
			TrendsItemEntity entity = new TrendsItemEntity();
			entity.setIcon("http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg");
			entity.setCompanyName("蓝星制造厂");
			entity.setContent("生活变得美好并不是偶然，而是你努力改变的结果了解更多精彩请关注热门情感榜。");
			entity.setAddTime("5月1日  15:30");
			imageList.addAll(Arrays.asList(images));
			entity.setImageUrlLis(imageList);
			zanList.add(entity);
		}
	}
}
