/*
 * Lists the current user's items returned by UserCenterHttpManager.getMyCloud and opens a detail
 * screen for the tapped item. onCreate shows the title bar, attaches MyCloudAdapter to a
 * pull-to-refresh list with pulling disabled, then getData starts the single request. getParseList
 * copies the parsed result into mycloudList (shown) and cacheMycloudList (full copy) and asks
 * mHandler to redraw. inflateData narrows mycloudList to one item type, always rebuilding it from
 * the cache first.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyCloudEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的营销
 */
public class UserPer_MyCloudActivity extends BasicActivity {

    private static final String TAG = UserPer_MyCloudActivity.class.getSimpleName();

    private PullToRefreshListView mListView;
    private MyCloudAdapter mAdapter;

    /**
     * Rows currently shown by MyCloudAdapter; inflateData prunes this list in place.
     */
    private ArrayList<MyCloudEntity> mycloudList = new ArrayList<MyCloudEntity>();
    /**
     * Unfiltered copy of the last parsed response, restored before every type filter.
     */
    private ArrayList<MyCloudEntity> cacheMycloudList = new ArrayList<MyCloudEntity>();
    /**
     * Created on the main thread, so list updates run there. Any message closes the loading
     * dialog; -1 toasts the error text in obj and 1 redraws the list, while other codes, such as
     * the one sent when parsing fails, only close the dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            switch (msg.what) {
                case -1:
                    String errMsg = (String) msg.obj;
                    Utility.showToast(UserPer_MyCloudActivity.this, errMsg);
                    break;
                case 1:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userper_myfans_fragment);
        initTitleView();
        initListView();
        getData();
    }

    private void initTitleView() {
        ((LinearLayout) findViewById(R.id.userper_myfans_fragment_titlelayout))
                .setVisibility(LinearLayout.VISIBLE);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
    }

    private void getData() {
        showLoadingDialog(null);
        // The user id and three fixed string arguments are sent as given; the answer reaches
        // getParseList, or the error text reaches mHandler as message -1.
        UserCenterHttpManager.getInstance(this).getMyCloud(
                userId, "3", "1", "10", new IHttpResponseListener() {

                    @Override
                    public void onError(String errStr, int requestCode) {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.obj = errStr;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        getParseList(json);

                    }
                });
    }

    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.userper_myfans_fragment_listview);

        mAdapter = new MyCloudAdapter();
        mListView.setAdapter(mAdapter);
        // DISABLED turns off both pull gestures, so the getData call in onCreate is the only load.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void getParseList(String json) {
        ArrayList<MyCloudEntity> _list = ParseJson
                .parseMyCloudList(json);
        // A null parse result leaves both lists as they were; the else branch ends with the dialog
        // being closed by mHandler.
        if (_list != null && mycloudList != null) {
            mycloudList.clear();
            mycloudList.addAll(_list);
            cacheMycloudList.clear();
            cacheMycloudList.addAll(_list);

            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(-101);
        }
    }

    /**
     * type is an item type, or -1 to show everything. Example: inflateData(2) restores the full
     * cache, then removes every item whose type is not 2, leaving the rows drawn with the email
     * icon.
     */
    public void inflateData(int type) {
        if (mycloudList != null && cacheMycloudList != null) {
            mycloudList.clear();
            mycloudList.addAll(cacheMycloudList);
            if (type != -1) {
                // Iterates from the end so that removing an element never skips the one after it.
                for (int i = mycloudList.size() - 1; i >= 0; i--) {
                    if (type != mycloudList.get(i).getType()) {
                        mycloudList.remove(i);
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * getItem and getItemId return placeholders; each row is bound straight from mycloudList by
     * position.
     */
    private class MyCloudAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mycloudList == null ? 0 : mycloudList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        UserPer_MyCloudActivity.this).inflate(
                        R.layout.userper_mycloud_fragment_adapter, null);
            }
            final MyCloudEntity mycloudEntity = mycloudList
                    .get(pos);
            ImageView iconIV = (ImageView) convertView
                    .findViewById(R.id.userper_mycloud_fragment_adapter_icon);
            TextView titleTV = (TextView) convertView
                    .findViewById(R.id.userper_mycloud_fragment_adapter_title);
            TextView dateTV = (TextView) convertView
                    .findViewById(R.id.userper_mycloud_fragment_adapter_date);
            // Type 3 gets the message icon and type 2 the email icon, set as the view's background
            // rather than its image.
            if (mycloudEntity.getType() == 3) {
                iconIV.setBackgroundResource(R.drawable.icon_message_red);
            } else if (mycloudEntity.getType() == 2) {
                iconIV.setBackgroundResource(R.drawable.icon_email_red);
            }

            titleTV.setText(StringUtils.replaceNullString(mycloudEntity
                    .getContent()));
            dateTV.setText(StringUtils.replaceNullString(mycloudEntity
                    .getCreateTime()));
            // A fresh listener is set on every bind and replaces the one from the row's earlier
            // use, so a recycled row opens the entity it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "tagId: " + mycloudEntity.getTagId());
                    // The detail screen receives the item's type, content, creation time and tagId
                    // as separate extras.
                    Intent intent = new Intent();
                    intent.putExtra("type", mycloudEntity.getType());
                    intent.putExtra("content", mycloudEntity.getContent());
                    intent.putExtra("date", mycloudEntity.getCreateTime());
                    intent.putExtra("tagId", mycloudEntity.getTagId());
                    intent.setClass(UserPer_MyCloudActivity.this,
                            UserPer_MyCloud_DetailActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    @Override
    public int getTitleOperation() {
        return 3;
    }

    @Override
    public int returnBackView() {
        return R.layout.titlebar_register_back;
    }

    @Override
    public CharSequence returnTitleName() {
        return "我的营销";
    }

    /**
     * The title bar's back action closes this screen.
     */
    @Override
    public void onBackAction() {
        finish();
    }
}
