/*
 * Feeds an ExpandableListView with groups built from a list of PinyinEntity. resetAssort pours
 * every entity into the HashList owned by an AssortPinyinList and then sorts the group keys with
 * LanguageComparator_EN. All counts and lookups then read positions from that HashList. Group rows
 * show the key text, and child rows come from the subclass, which must implement getChildView. The
 * adapter keeps the caller's list rather than a copy, so after changing that list the caller must
 * call resetAssort before refreshing the view.
 */
package com.zendenor.fhtNative.framework.assort.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.assort.util.AssortPinyinList;
import com.zendenor.fhtNative.framework.assort.util.HashList;
import com.zendenor.fhtNative.framework.assort.util.LanguageComparator_EN;

import java.util.List;

/**
 * 按拼音首字母分组的列表适配器：组头显示字母，子项视图由子类的 getChildView 给出
 */
public abstract class New_AssortListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Owns the grouped view of the list; getAssort exposes it so callers can reach the same
     * HashList, for instance indexOfKey to find a letter's group.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private List<PinyinEntity> list;
    private LayoutInflater inflater;

    public New_AssortListViewAdapter(Context context, List<PinyinEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        resetAssort();
    }

    /**
     * 按传入列表的当前内容重新分组（列表内容变化后调用）
     */
    public void resetAssort() {
        HashList<String, PinyinEntity> hashList = assort.getHashList();
        // Clearing first makes resetAssort repeatable; without it every entity would be added to
        // its group again.
        hashList.clear();
        for (PinyinEntity entity : list) {
            hashList.add(entity);
        }
        // Sorting comes after all the adds, because add appends new keys in the order they are
        // first seen.
        hashList.sortKeyComparator(new LanguageComparator_EN());
    }

    public AssortPinyinList getAssort() {
        return assort;
    }

    /**
     * The group position is a position among the sorted groups, and the child position follows the
     * order the entities had in the list.
     */
    public PinyinEntity getChildText(int groupPosition, int childPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildText(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for layout parameters but not attached; the list view
            // adds the row itself.
            convertView = inflater.inflate(R.layout.assort_main_group, parent, false);
            // 组头自己消费点击，组不会被收起
            convertView.setClickable(true);
        }
        // Looked up on every call, for recycled rows as well as new ones.
        TextView text = (TextView) convertView.findViewById(R.id.assort_main_group_text);
        text.setText(assort.getHashList().getKeyIndex(groupPosition));
        return convertView;
    }
}
