/*
 * Array adapter of strings that inflates dialog_list_item for each row; with no text view id
 * given, that layout's root must itself be a TextView.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zendenor.fhtNative.R;

import java.util.ArrayList;

/**
 * CustomDialog 列表中的文字选项（行布局 dialog_list_item）
 */
public class DialogListAdapter extends ArrayAdapter<String> {

	public DialogListAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.dialog_list_item, list);
	}
}
