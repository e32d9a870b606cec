/*
 * Picker activity that lists the Sort entries from the "sortlist" extra. Tapping an entry returns
 * it to the caller as the "sort" extra with RESULT_OK. Tapping the root layout finishes without
 * setting a result, so the caller receives the default cancelled result.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.SortList;
import com.zendenor.fhtNative.ui.activity.adapter.SortAdapter;

import java.io.Serializable;
import java.util.List;

public class SortDialog extends Activity {
	private ListView listview;
	private SortList sort;
	private List<com.zendenor.fhtNative.entity.Sort> sortlist;
	private SortAdapter sortAdapter;
	private RelativeLayout all;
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
		all = (RelativeLayout)findViewById(R.id.all);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SortDialog.this.finish();
			}
		});
		listview = (ListView) findViewById(R.id.list);
		// The adapter gets the same list, so the position in onItemClick indexes directly into
		// sortlist.
		sortAdapter = new SortAdapter(getApplicationContext(), sortlist);
		listview.setAdapter(sortAdapter);
		listview.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent();
				it.putExtra("sort", (Serializable) sortlist.get(arg2));
				// setResult must come before finish for the chosen entry to reach the caller.
				setResult(RESULT_OK, it);
				SortDialog.this.finish();
			}
		});
	}
}
