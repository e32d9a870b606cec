/*
 * Shows a list of strings as plain TextViews, treating any entry that is exactly one capital
 * letter or "#" as a group header, the shape listToIndexList produces. Headers get thinner padding
 * and a grey background, and are disabled so they cannot be clicked.
 */
package com.zendenor.fhtNative.framework.slidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 带字母索引的列表：单个字母（或 #）的项显示为灰底组头，不可点
 */
public class ListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> list;

    public ListViewAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.list = list;
    }

    private boolean isIndex(int position) {
        // The pattern must match the whole string, so "A" is a header but "AB" or "a" is not.
        return list.get(position).matches("[A-Z#]");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
        }
        // This is 10dp in pixels: at density 2 it is 20 px, and headers use 20/3 = 6 px at top and
        // bottom.
        int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, isIndex(position) ? pad / 3 : pad, pad, isIndex(position) ? pad / 3 : pad);
        // The background is set on every call because a recycled view may have shown a header
        // before.
        tv.setBackgroundColor(isIndex(position) ? 0xFFDDDDDD : 0x00000000);
        tv.setText(list.get(position));
        return tv;
    }
}
