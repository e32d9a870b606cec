/*
 * Activity that reads a SortList from the "sortlist" extra and finds the list view in the sort
 * layout, but sets no adapter or item listener, and its onClick has no cases.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.SortList;

import java.util.List;

public class Sort extends Activity implements View.OnClickListener {
	private ListView listview;
	private SortList sort;
	private List<com.zendenor.fhtNative.entity.Sort> sortlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		Intent it = getIntent();
		if (it != null) {
			sort = (SortList) it.getSerializableExtra("sortlist");
			sortlist = sort.getSortlist();
		}
		listview = (ListView) findViewById(R.id.list);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		}
	}
}
