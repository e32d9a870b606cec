/*
 * Loads a company's departments from the server and lists them in an indexed expandable list with
 * a search filter. getData sends the request, and getParseList stores the parsed reply in deptList
 * and cacheDeptList. It then posts WHAT_GETDATA to mHandler, which rebuilds pinyinList and the
 * adapter on the handler's thread. flateSearchData narrows deptList from the cached copy. Tapping
 * a row does one of three things: in authset mode it toggles the department in AuthSetActivity's
 * static selection lists, with isback it broadcasts the choice and finishes the activity, and
 * otherwise it opens DepartPeopleActivity. A broadcast with RESETDEPTBR_ACTION only marks the data
 * stale, and the next onResume reloads it.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.ContactDeptEntity;
import com.zendenor.fhtNative.entity.DepManage;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.assort.view.AssortListView;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;
import com.zendenor.fhtNative.ui.activity.AuthSetActivity;
import com.zendenor.fhtNative.ui.activity.DepartPeopleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据具体的公司 ID 查找其对应的公司具体的部门信息
 */
public class DepartmentFragment extends AbsFragment {
    private static final String TAG = "DepartmentFragment";

    /**
     * deptList is what is shown and may be narrowed by a search, while cacheDeptList keeps the
     * full last non-empty reply so each search can start again from every department.
     */
    public ArrayList<ContactDeptEntity> deptList = new ArrayList<ContactDeptEntity>(); // 部门信息
    public ArrayList<ContactDeptEntity> cacheDeptList = new ArrayList<ContactDeptEntity>(); // 部门信息缓存

    private ExpandableListView mListView;
    private AssortListView contentView;
    private DepartmentAdapter mAdapter;

    /**
     * The adapter's data, rebuilt from deptList by resetPinyinList; initAdapter passes this same
     * list instance to the adapter.
     */
    private ArrayList<PinyinEntity> pinyinList = new ArrayList<PinyinEntity>();

    public static final String RESETDEPTBR_ACTION = "resetdeptbr_action_departmentfragment";
    private boolean isBack = false;
    private boolean isFromAuthset = false;
    /**
     * Set by resetDeptBR and cleared in onResume once the reload has started, so several
     * broadcasts while paused cause a single request.
     */
    private boolean needRefreshData = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("isback")) {
            isBack = getArguments().getBoolean("isback", false);
        }
        if (getArguments() != null && getArguments().containsKey("authset")) {
            isFromAuthset = getArguments().getBoolean("authset", false);
        }
        // The request starts before any view exists; if the view is created later, setListView
        // builds the list from whatever deptList holds by then.
        getData();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this fragment instance.
        getActivity().registerReceiver(resetDeptBR,
                new IntentFilter(RESETDEPTBR_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list view is built in code rather than inflated, and setListView reads its inner
        // ExpandableListView.
        contentView = new AssortListView(getActivity());
        setListView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshData) {
            getData();
            needRefreshData = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resetDeptBR != null) {
            getActivity().unregisterReceiver(resetDeptBR);
        }
    }

    /**
     * Order matters: pinyinList must be filled before the adapter is created from it, and
     * caseNoData then decides on the placeholder from the same list.
     */
    private void setListView() {
        mListView = contentView.getListView();

        resetPinyinList();
        initAdapter();
        caseNoData();
    }

    private void caseNoData() {
        if (contentView != null) {
            // An empty pinyinList, whether from no reply yet or a search with no match, shows the
            // no-data placeholder.
            if (pinyinList.size() > 0) {
                contentView.showNoData(false);
            } else {
                contentView.showNoData(true);
            }
        }
    }

    private void resetPinyinList() {
        if (pinyinList == null || deptList == null) {
            return;
        }
        pinyinList.clear();
        // Each department becomes one entry with its title as name and departmentid as nameId, so
        // three departments give three entries in the same order.
        final int iLen = deptList.size();
        for (int i = 0; i < iLen; i++) {
            PinyinEntity entity = new PinyinEntity();
            entity.setName(deptList.get(i).getTitle());
            entity.setNameId(deptList.get(i).getDepartmentid());
            pinyinList.add(entity);
        }
    }

    private void initAdapter() {
        if (contentView == null || mListView == null) {
            return;
        }
        // A new adapter replaces the old one on every rebuild instead of updating it, and
        // contentView.initView is given the new instance.
        mAdapter = new DepartmentAdapter(getActivity(), pinyinList);
        mListView.setAdapter(mAdapter);
        contentView.initView(mAdapter);
    }

    private void getData() {
        // closeLoadingDialog runs at the top of every message mHandler handles, which is where
        // this dialog is dismissed.
        showLoadingDialog(null);
        DepartmentHttpManager.getInstance(getActivity()).getDepartmentList(
                companyId, new IHttpResponseListener() {
                    @Override
                    public void onError(String errStr, int requestCode) {
                        sendHttpErrMessage(mHandler, errStr);
                    }

                    @Override
                    public void doHttpResponse(String json, int requestCode) {
                        // Parsing happens in the callback, while the list update is deferred to
                        // mHandler.
                        getParseList(json);
                    }
                });
    }

    private void getParseList(String json) {
        ArrayList<ContactDeptEntity> _list = ParseJson.parseContactDept(json);
        // A null or empty result keeps the previous deptList and cacheDeptList unchanged and only
        // shows the placeholder.
        if (_list == null || deptList == null || _list.size() <= 0) {
            if (getActivity() != null) { // getString needs the activity, which a late reply may have lost
                sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
            }
            contentView.showNoData(true);
            return;
        }
        // Both lists receive the same entries; the cache is what flateSearchData restores from.
        deptList.clear();
        deptList.addAll(_list);
        cacheDeptList.clear();
        cacheDeptList.addAll(_list);

        contentView.showNoData(false);

        // Posting to the handler moves the adapter rebuild onto the thread that created the
        // fragment, which is where views may be touched.
        Message msg = new Message();
        msg.what = WHAT_GETDATA;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            // A reply that comes back after the fragment has left its activity shows nothing, as the
            // toasts below need that activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            // The negative code is the no-data case. This handler only rebuilds the list for the
            // positive code WHAT_GETDATA sent by getParseList.
            case WHAT_HTTPERR:
                caseNoData();
                Utility.showToast(getActivity(),
                        getString(R.string.no_more_data));
                break;
            case WHAT_GETDATA: // 此处有数据
                // With no adapter the view has not been created yet, and setListView will build
                // the list from deptList later.
                if (mAdapter != null) {
                    resetPinyinList();
                    initAdapter();
                }
                caseNoData();
                break;
            }
        }
    };

    /**
     * 按搜索内容过滤部门列表
     * 
     * @param content
     *            提交过来的搜索信息
     */
    public void flateSearchData(String content) {
        // Restoring from the cache first makes each search act on all departments rather than on
        // the result of the previous search.
        if (deptList != null) {
            deptList.clear();
            deptList.addAll(cacheDeptList);
        }
        // A null or empty query leaves the full list. Otherwise a title is kept if it contains the
        // trimmed query, a case-sensitive substring match: titles "Sales", "Sales Ops" and "HR"
        // with query " Sales " keep the first two. The loop runs backwards so a removal never
        // shifts an index not yet visited.
        if (content != null && content.length() > 0) {
            for (int i = deptList.size() - 1; i >= 0; i--) {
                if (!deptList.get(i).getTitle().contains(content.trim())) {
                    deptList.remove(i);
                }
            }
        }
        resetPinyinList();
        caseNoData();
        if (mAdapter != null) {
            mAdapter.resetAssort();
            // Expanding every group makes the matches visible without the user opening each index
            // group.
            for (int i = 0, length = mAdapter.getGroupCount(); i < length; i++) {
                mListView.expandGroup(i);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DepartmentAdapter extends New_AssortListViewAdapter {

        private Context context = null;

        public DepartmentAdapter(Context context, List<PinyinEntity> list) {
            super(context, list);
            this.context = context;
        }

        @Override
        public View getChildView(int group, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            PinyinEntity pinyinEntity = getChildText(group, childPosition);
            final String item = pinyinEntity.getName();
            final String pinyinId = pinyinEntity.getNameId();
            // A fresh row is inflated on every call, so no state carries over from a previous row.
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.assort_main_adapter, null);
            final TextView itemTV = (TextView) itemView
                    .findViewById(R.id.assort_main_adapter_text);
            itemTV.setText(item);

            final ImageButton leftBtn = (ImageButton) itemView
                    .findViewById(R.id.assort_main_adapter_leftbtn);
            final ImageButton phoneBtn = (ImageButton) itemView
                    .findViewById(R.id.assort_main_adapter_phonebtn);
            final TextView itemcheck = (TextView) itemView
                    .findViewById(R.id.assort_main_adapter_checkbtn);
            // All three controls start hidden; only authset mode makes the check mark visible.
            leftBtn.setVisibility(View.GONE);
            itemcheck.setVisibility(View.GONE);
            phoneBtn.setVisibility(View.GONE);
            if (isFromAuthset) {
                final DepManage dep = new DepManage();
                dep.setName(item);
                dep.setId(pinyinId);
                phoneBtn.setVisibility(View.GONE);
                itemcheck.setVisibility(View.VISIBLE);
                // The check mark is selected when this department's id matches any entry in
                // AuthSetActivity.depList.
                for (int i = 0; i < AuthSetActivity.depList.size(); i++) {
                    if (dep.getId().equals(AuthSetActivity.depList.get(i).getId())) {
                        itemcheck.setSelected(true);
                        break;
                    } else {
                        itemcheck.setSelected(false);
                    }
                }
                itemcheck.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Selected means the department is already chosen, so the first entry with
                        // the same id is removed. The break after remove leaves the for-each loop
                        // before the iterator can see the modified list, which would otherwise
                        // throw ConcurrentModificationException.
                        if (view.isSelected()) {
                            itemcheck.setSelected(false);
                            for (DepManage depManageDel : AuthSetActivity.depList) {
                                if (dep.getId().equals(depManageDel.getId())) {
                                    AuthSetActivity.depList
                                            .remove(depManageDel);
                                    break;
                                }
                            }
                        } else {
                            itemcheck.setSelected(true);
                            AuthSetActivity.depList.add(dep);
                        }

                        // The counter comes from the sizes of the three static lists: 1 company, 2
                        // departments and 0 friends give "1个企业、2个部门、0个好友".
                        TextView authsetcount = ((TextView) getActivity()
                                .findViewById(R.id.checked_count_text));
                        String text = AuthSetActivity.companyList.size()
                                + "个企业、" + AuthSetActivity.depList.size()
                                + "个部门、" + AuthSetActivity.friendList.size()
                                + "个好友";
                        authsetcount.setText(text);
                        AuthSetActivity.mPerLimStr = AuthSetActivity.mDepLimStr
                                + "," + dep.getId();
                    }
                });
            } else {
                phoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.gotoCallActivity(getActivity(), "");
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With isback the choice goes back by the "aite_result_action" broadcast,
                    // carrying the name and an entity of type "Department", and the host activity
                    // closes. Otherwise the department's people are opened by name and id.
                    if (isBack) {
                        final String mItem = itemTV.getText().toString();
                        BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
                        mEntity.setContent(mItem);
                        mEntity.setId(pinyinId);
                        mEntity.setType("Department");
                        Intent intent = new Intent("aite_result_action");
                        intent.putExtra("name", mItem);
                        intent.putExtra("blog_text_type_entity", mEntity);
                        getActivity().sendBroadcast(intent);
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("deptName", item);
                        intent.putExtra("deptId", pinyinId);
                        intent.setClass(getActivity(),
                                DepartPeopleActivity.class);
                        startActivity(intent);
                    }
                }
            });

            return itemView;
        }
    }

    /**
     * The receiver only sets a flag, so no request is sent while the fragment is in the
     * background.
     */
    private BroadcastReceiver resetDeptBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (RESETDEPTBR_ACTION.equals(action)) {
                    needRefreshData = true;
                }
            }
        }
    };
}
