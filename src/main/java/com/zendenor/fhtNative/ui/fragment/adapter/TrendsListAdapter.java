/*
 * Sends every row to one BlogItemView. setdata gives that view the list and this adapter, and
 * getView asks it to build or rebind the row for a position.
 */
package com.zendenor.fhtNative.ui.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.widget.BlogItemView;

import java.util.ArrayList;

/**
 * 动态列表适配器：每一行由同一个 BlogItemView 生成和绑定（赞、评论、转发、分享等操作都在其中）
 */
public class TrendsListAdapter extends BaseAdapter {

    private ArrayList<TrendsItemEntity> mList;
    private BlogItemView mBlogView;

    public TrendsListAdapter(Context context, ArrayList<TrendsItemEntity> list) {
        mBlogView = new BlogItemView(context);
        setdata(list);
    }

    /** 换成新的数据列表（BlogItemView 删除条目时直接改这个列表） */
    public void setdata(ArrayList<TrendsItemEntity> list) {
        mList = list;
        mBlogView.setData(list, this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through so BlogItemView can reuse a recycled row instead of
        // inflating a new one.
        return mBlogView.returnBlogItemView(convertView, position);
    }
}
