/*
 * Shows a caller-supplied list of MyCloudEntity records in a pull-to-refresh list that can only
 * load more from the bottom. The three-argument constructor inflates the pager_list layout and
 * wires the list. Each bottom pull requests the next page for the stored user id and the given
 * type through UserCenterHttpManager, appends the parsed items to the same list object the caller
 * passed in, and notifies the inner adapter. refresh() resets paging and re-syncs the adapter and
 * the no-data view with the list, and should follow setMycloudList. Tapping a row opens
 * UserPer_MyCloud_DetailActivity with that entry's fields.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyCloudEntity;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.ui.activity.UserPer_MyCloud_DetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserPer_MyCloud_View extends LinearLayout {

    private static final String TAG = "UserPer_MyCloud_View";
    private Context mContext;
    private PullToRefreshListView mListView;
    private View contentView;

    /**
     * Held by reference, not copied: the adapter reads it and load-more appends to it, so the
     * caller's list grows with each page.
     */
    private ArrayList<MyCloudEntity> mycloudList;

    /**
     * Last page already loaded; it starts at 1, so the first bottom pull asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Page size sent with each request; both page numbers go out as strings.
     */
    private int pageSize = 10;
    private MyCloudAdapter adapter;

    /**
     * Passed unchanged to getMyCloud on every load.
     */
    private String type;
    private View view_nodata;
    public UserPer_MyCloud_View(Context context) {
        super(context);
    }

    public UserPer_MyCloud_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor builds content; the other two leave the layout, adapter and list
     * unset, so refresh() on them does nothing because of its null checks.
     */
    public UserPer_MyCloud_View(Context context, ArrayList<MyCloudEntity> mycloudList, String type) {
        super(context);
        mContext = context;
        this.mycloudList = mycloudList;
        this.type = type;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pager_list, null);
        this.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initListView();

        // The list must be non-null: its size is read here and load-more appends to it.
        Log.d(TAG, "mycloudList : " + mycloudList.size());
    }


    /**
     * Swaps the reference without notifying the adapter; call refresh() afterwards so the rows and
     * the no-data view follow the new list.
     */
    public void setMycloudList(ArrayList<MyCloudEntity> mycloudList) {
        this.mycloudList = mycloudList;
    }

    private void initListView() {
        view_nodata = contentView.findViewById(R.id.layout_nodata);
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.pager_list_lv);
        mListView.setVisibility(VISIBLE);
        mListView.getRefreshableView().setVisibility(View.VISIBLE);
        // Only pull-from-end is enabled, so this view can load more pages but never reloads from
        // the top.
        mListView.setMode(Mode.PULL_FROM_END);
        adapter = new MyCloudAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    // The page counter is raised before the request and rolled back when the
                    // request fails or returns no items, so the next pull asks for the same page.
                    currentPage++;
                    // A request goes out only when a user id is stored.
                    String userId = SharedPreferenceUtil.getUserDate(mContext, "UserId");
                    if (!StringUtils.isEmpty(userId)) {
                        UserCenterHttpManager.getInstance(mContext).getMyCloud(
                                userId, type, currentPage + "", pageSize + "", new IHttpResponseListener() {
                                    @Override
                                    public void onError(String errStr, int requestCode) {
                                        currentPage--;
                                        mListView.onRefreshComplete();
                                        Utility.showToast(mContext, errStr);
                                    }

                                    @Override
                                    public void doHttpResponse(String json, int requestCode) {
                                        // The pull indicator is closed before parsing, so it stops
                                        // even when the reply has no items.
                                        mListView.onRefreshComplete();
                                        ArrayList<MyCloudEntity> _list = ParseJson.parseMyCloudList(json);
                                        // Example: with currentPage 2 and five parsed items, the
                                        // list grows by five and the next pull asks for page 3;
                                        // with none, currentPage drops back to 1.
                                        if (_list != null && _list.size() > 0) {
                                            mycloudList.addAll(_list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            currentPage--;
                                        }
                                        // The no-data view tracks the whole list, not just the
                                        // page that was loaded.
                                        if (view_nodata != null) {
                                            if (mycloudList != null && mycloudList.size() > 0) {
                                                view_nodata.setVisibility(View.GONE);
                                            } else {
                                                view_nodata.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }


    /**
     * Example: after two successful pulls currentPage is 3; refresh sets it to 1, so the next
     * bottom pull requests page 2 again. It only redraws and sends no request.
     */
    public void refresh() {
        currentPage = 1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (view_nodata != null) {
            if (mycloudList != null && mycloudList.size() > 0) {
                view_nodata.setVisibility(View.GONE);
            } else {
                view_nodata.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Reads mycloudList directly, so getCount follows the current reference and any appended
     * pages.
     */
    private class MyCloudAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.d(TAG, "getCount--> " + (mycloudList == null ? 0 : mycloudList.size()));
            return mycloudList != null ? mycloudList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "MyCloudAdapter");
            if (convertView == null) {
                // Rows are inflated once and then reused; the lookups and bindings below run on
                // every call so a recycled row shows its new entry.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.userper_mycloud_fragment_adapter, null);
            }
            final MyCloudEntity mycloudEntity = mycloudList.get(position);
            ImageView iconIV = (ImageView) convertView.findViewById(R.id.userper_mycloud_fragment_adapter_icon);
            TextView titleTV = (TextView) convertView.findViewById(R.id.userper_mycloud_fragment_adapter_title);
            TextView dateTV = (TextView) convertView.findViewById(R.id.userper_mycloud_fragment_adapter_date);

            // The icon is hidden on every row.
            iconIV.setVisibility(View.GONE);
            titleTV.setText(StringUtils.replaceNullString(mycloudEntity.getContent()));
            dateTV.setText(StringUtils.replaceNullString(mycloudEntity.getCreateTime()));

            // A new listener is set on each bind so a reused row opens the entry it now shows; the
            // extras carry type, content, date and tagId to the detail screen.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "tagId: " + mycloudEntity.getTagId());
                    Intent intent = new Intent();
                    intent.putExtra("type", mycloudEntity.getType());
                    intent.putExtra("content", mycloudEntity.getContent());
                    intent.putExtra("date", mycloudEntity.getCreateTime());
                    intent.putExtra("tagId",mycloudEntity.getTagId());
                    intent.setClass(mContext,UserPer_MyCloud_DetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
