/*
 * Shows the entries returned by MyGuanzhuHttpManager.getMyGuanzhuData in a list that can be pulled
 * from both ends. A pull from the start reloads page 1 and replaces the rows. A pull from the end
 * requests currentPage and appends. Parsed rows go into both guanzhuList, which the adapter shows,
 * and cacheGuanzhuList, which keeps everything loaded so that filterList can rebuild the shown
 * list by uType. Tapping a row's button opens a confirmation dialog. Confirming calls
 * cancelUserFollow, and on success mHandler removes that row from the shown list. Every reply
 * reaches the UI through mHandler, which always ends the pull and closes the dialog.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.MyGuanzhuHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我关注的用户
 *
 */
@SuppressLint("ValidFragment")
public class UserPer_MyGuanzhuFragment extends AbsFragment {
    private static final String TAG = "UserPer_MyGuanzhuFragment";
    /**
     * These what codes must differ from one another and from 0. 0 is the empty message
     * getParseList sends for an empty page, and it matches no case.
     */
    private static final int WHAT_GETHTTPDATA = 1011;
    private static final int WHAT_GETMOREDATA = 1022;
    private static final int WHAT_CANCELGUANZHU_SUC = 1023;

    private PullToRefreshListView pullListView;
    private MyGuanzhuAdapter mAdapter;

    /**
     * The rows currently displayed, possibly narrowed by filterList.
     */
    private ArrayList<MyFriendEntity> guanzhuList = new ArrayList<MyFriendEntity>();
    /**
     * Every row loaded since the last page-1 reload. filterList copies from it and never changes
     * it.
     */
    private ArrayList<MyFriendEntity> cacheGuanzhuList = new ArrayList<MyFriendEntity>();

    /**
     * Next page to request on a pull from the end.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    private boolean isoneself = true;

    public UserPer_MyGuanzhuFragment() {
    }

    /**
     * The flag lives only in the field, so an instance the system recreates through the no-arg
     * constructor has isoneself true.
     */
    public UserPer_MyGuanzhuFragment(boolean isoneself) {
        this.isoneself = isoneself;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request is sent before onCreateView creates the list and adapter, so the
        // handler checks both for null.
        showLoadingDialog(null);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userper_myfans_fragment, null);
        initListView(view);
        return view;
    }

    private void initData() {
        // Page 1 with isLoadMore false, so a successful reply replaces any existing rows.
        getData(1, false);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            if (pullListView != null) {
                pullListView.onRefreshComplete();
            }
            // A reply that comes back after the fragment has left its activity shows nothing, as the
            // toasts below need that activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_HTTPERR:
                    // Shows an empty toast rather than casting a missing error text.
                    Utility.showToast(getActivity(), (String) msg.obj == null ? "" : (String) msg.obj);
                    break;

                case WHAT_GETHTTPDATA:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                // Shares its handling with WHAT_GETHTTPDATA. Whether rows were replaced or
                // appended was already decided in getParseList.
                case WHAT_GETMOREDATA:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case WHAT_CANCELGUANZHU_SUC:
                    if (guanzhuList != null && mAdapter != null) {
                        // msg.obj is the row whose follow was cancelled, so a list changed in
                        // the meantime still loses that row. It is removed only from the shown
                        // list, not from cacheGuanzhuList, so running filterList again brings it
                        // back.
                        guanzhuList.remove(msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initListView(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.userper_myfans_fragment_listview);
        // BOTH turns on pulling from the end, which the listener below maps to loading more.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new MyGuanzhuAdapter();
        pullListView.setAdapter(mAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    getData(1, false);
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Uses currentPage, which getParseList has already moved past the last loaded
                    // page.
                    getData(currentPage, true);
                }
            }
        });
    }

    /**
     * 获取我的关注列表
     *
     * @param curPage
     * @param isLoadMore
     */
    private void getData(int curPage, final boolean isLoadMore) {
        // Both values are fixed for every request. filterList narrows by the uType carried in each
        // returned row, not by this value.
        int typeId = 0;
        int uType = 2;
        MyGuanzhuHttpManager.getInstance(getActivity()).getMyGuanzhuData(userId, typeId, uType, curPage, pageSize,
                new IHttpResponseListener() {
                    @Override
                    public void onError(String errStr, int requestCode) {
                        Log.e(TAG, "errStr--> " + errStr);
                        Message msg = new Message();
                        msg.what = WHAT_HTTPERR;
                        msg.obj = errStr;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        getParseList(json, isLoadMore);

                    }
                });
    }

    /**
     * 解析json成bean
     *
     * @param json
     */
    private void getParseList(String json, boolean isLoadMore) {
        ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json, false);
        // An empty or null page changes nothing: the old rows stay, the page counter stays, and
        // only an empty message is sent, so the handler still closes the dialog and the pull
        // indicator.
        if (_list != null && _list.size() > 0) {
            // Worked example: the first load has isLoadMore false, so currentPage is reset to 1
            // and then incremented to 2. A pull from the end then requests page 2, and on success
            // currentPage becomes 3. A pull from the start resets it to 1 and then to 2 again.
            int what = WHAT_GETMOREDATA;
            if (!isLoadMore) {
                // Both lists are cleared, so a reload replaces the rows and any filter that was
                // applied is dropped along with them.
                guanzhuList.clear();
                cacheGuanzhuList.clear();
                what = WHAT_GETHTTPDATA;
                currentPage = 1;
            }
            currentPage++;
            guanzhuList.addAll(_list);
            cacheGuanzhuList.addAll(_list);
            Message msg = new Message();
            msg.what = what;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 过滤列表，uType 为 -1 时显示全部
     *
     * @param uType
     */
    public void filterList(int uType) {
        // Each call starts again from the full cached list, so filters do not stack. Filtering by
        // 2 and then by 1 shows every cached row whose uType is 1.
        if (guanzhuList != null && cacheGuanzhuList != null) {
            guanzhuList.clear();
            guanzhuList.addAll(cacheGuanzhuList);
            if (uType != -1) {
                // Walking from the end means a removal never shifts an index still to be visited.
                // For example, with uTypes [1, 2, 1] and uType 1, index 1 is removed and indices 0
                // and 2 are kept.
                for (int i = guanzhuList.size() - 1; i >= 0; i--) {
                    if (uType == guanzhuList.get(i).getUType()) {
                        continue;
                    } else {
                        guanzhuList.remove(i);
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class MyGuanzhuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return guanzhuList == null ? 0 : guanzhuList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.userper_myfans_fragment_adapter,
                        null);
            }
            ImageView iconIV = (ImageView) convertView.findViewById(R.id.userper_myfans_fragment_adapter_icon);
            TextView nameTV = (TextView) convertView.findViewById(R.id.userper_myfans_fragment_adapter_name);
            String iconUrl = "";
            // Rows with uType 1 show the company name and logo URL. Every other uType shows the
            // alias and picture URL.
            if (guanzhuList.get(position).getUType() == 1) {
                nameTV.setText(guanzhuList.get(position).getCompanyName());
                iconUrl = guanzhuList.get(position).getLogoUrl();
            } else {
                nameTV.setText(guanzhuList.get(position).getAlias());
                iconUrl = guanzhuList.get(position).getPicUrl();
            }
            // An empty URL skips the image load, so no request is made for it.
            if (!StringUtils.isEmpty(iconUrl)) {
                imgLoader.displayImage(iconUrl, iconIV, mOptions);
            }
            TextView contentTV = (TextView) convertView.findViewById(R.id.userper_myfans_fragment_adapter_content);
            contentTV.setText(StringUtils.replaceNullString(guanzhuList.get(position).getAddress()));
            contentTV.setVisibility(View.VISIBLE);

            final LinearLayout guanzhuLayout = (LinearLayout) convertView
                    .findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
            if (!isoneself) {
                guanzhuLayout.setVisibility(View.INVISIBLE);
            }
            final TextView guanzhuTV = (TextView) convertView
                    .findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
            guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
            // Stays -1 when getFollowStatus cannot be parsed as an integer, for example when it is
            // null or not a number.
            int guanzhuStatus = -1;
            try {
                guanzhuStatus = Integer.parseInt(guanzhuList.get(position).getFollowStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
            setGuanzhuLayout(guanzhuStatus, guanzhuTV, guanzhuLayout);
            guanzhuLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is read again when the dialog is confirmed, so the row cancelled is
                    // whichever row sits at that index at that moment.
                    Utility.showCustomDialog(getActivity(), R.string.myguanzhu_cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utility.closeCustomDialog();
                            // The row's getUserid value is sent as the companyId argument of
                            // cancelUserFollow.
                            String companyId = guanzhuList.get(position).getUserid();
                            deleteItem(position, userId, companyId);
                        }
                    });
                }
            });
            return convertView;
        }

        private void deleteItem(final int position, String userId, String companyId) {
            // The row is read at call time, before the request, and is later matched by
            // ArrayList.remove(Object), which removes the first element equal to it.
            final MyFriendEntity row = guanzhuList.get(position);
            showLoadingDialog(null);
            UserCloudHttpManager.getInstance(getActivity()).cancelUserFollow(userId, companyId,
                    new IHttpResponseListener() {
                        @Override
                        public void onError(String errStr, int requestCode) {
                            sendHttpErrMessage(mHandler, errStr);
                        }

                        @Override
                        public void doHttpResponse(String json, int requestCode) {
                            Message msg = new Message();
                            msg.what = WHAT_CANCELGUANZHU_SUC;
                            // The row travels with the success message, so that the removal
                            // runs on the handler's thread rather than on the HTTP callback's
                            // thread.
                            msg.obj = row;
                            mHandler.sendMessage(msg);
                        }
                    });
        }

        /**
         * When isoneself is true, only status 0 gives the btn_guanzhu text, color and background.
         * Any other status, including the unparsed -1, gives btn_yiguanzhu. When isoneself is
         * false, only -1 gives btn_guanzhu and every other status gives btn_yiguanzhu.
         */
        private void setGuanzhuLayout(int status, TextView guanzhuTV, LinearLayout guanzhuLayout) {
            if (isoneself) {
                if (status == 0) {
                    guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
                    guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_n));
                    guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
                } else {
                    guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
                    guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_y));
                    guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
                }

            } else {
                if (status == -1) {
                    guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
                    guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
                    guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_n));
                } else {
                    guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
                    guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
                    guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_y));
                }
            }
        }
    }
}
