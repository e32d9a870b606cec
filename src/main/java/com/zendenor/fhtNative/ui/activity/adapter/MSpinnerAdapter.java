/*
 * Array adapter of strings that inflates custom_spinner_adapter for each item and writes the
 * string into its custom_spinner_adapter_text view.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zendenor.fhtNative.R;

import java.util.ArrayList;

/**
 * 文字下拉框（行布局 custom_spinner_adapter）
 */
public class MSpinnerAdapter extends ArrayAdapter<String> {

	public MSpinnerAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.custom_spinner_adapter, R.id.custom_spinner_adapter_text, list);
	}
}
