/*
 * Adapts only the constructor: it casts the List to ArrayList and hands it to TrendsListAdapter,
 * so any other List type throws ClassCastException here.
 */
package com.zendenor.fhtNative.ui.fragment.adapter;

import android.content.Context;

import com.zendenor.fhtNative.entity.TrendsItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页附近的动态列表，行与动态列表相同；list 须为 ArrayList（BlogItemView 直接增删它）
 */
public class FoundListAdapter extends TrendsListAdapter {

    public FoundListAdapter(List<TrendsItemEntity> list, Context context) {
        super(context, (ArrayList<TrendsItemEntity>) list);
    }
}
