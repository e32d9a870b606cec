/*
 * Lets the user pick friends to add as chat members. It downloads the friend list, hides friends
 * whose IM user name arrived in the MEMBERS extra, and shows the rest in an alphabet-indexed
 * expandable list with a checkbox on each row. The HTTP callback stores the parsed list in
 * friendList and cacheFriendList and posts to mHandler, which rebuilds pinyinList and a new
 * adapter. The search box refilters friendList from cacheFriendList, and checked rows stay checked
 * because their entities are kept in selectPinyinList and reused. Confirming writes each selection
 * through PushUnreadNumberDBManager on a worker thread and returns their IM user names in the
 * NEW_MEMBERS extra.
 */
package com.zendenor.fhtNative.ui.activity.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.assort.view.AssortListView;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactActivity extends BasicActivity {
    private static final String TAG = "ContactActivity";
    /**
     * Keys read from this extra are compared with each friend's IM user name in resetPinyinList,
     * not with the user id.
     */
    public static final String MEMBERS = "members";//已选成员ID集合
    public static final String NEW_MEMBERS = "newmembers";//新的成员ID集合
    private AssortListView contentView;// 切换字母导航列表
    private ExpandableListView mListView;
    private LinearLayout layout_content;
    private EditText searchET;//搜索框
    private DepartPeopleAdapter mAdapter;//列表适配器
    /**
     * friendList is the list currently shown and may be narrowed by a search; cacheFriendList
     * keeps the whole last parsed result, so each new search starts again from every friend.
     */
    private ArrayList<MyFriendEntity> friendList = new ArrayList<>();
    private ArrayList<MyFriendEntity> cacheFriendList = new ArrayList<>();
    /**
     * pinyinList holds the row entities built from friendList for the adapter; selectPinyinList
     * holds the entities the user has checked, in click order, across rebuilds.
     */
    private ArrayList<PinyinEntity> pinyinList = new ArrayList<>();
    private ArrayList<PinyinEntity> selectPinyinList = new ArrayList<>();
    /**
     * Only the keys are read; the stored value 0 is never used. A friend whose IM user name is a
     * key is left out of the list.
     */
    private HashMap<String, Integer> selectedMap = new HashMap<>();//已选成员ID集合
    /**
     * The same placeholder drawable shows while loading, on failure and for an empty URI, and
     * images are cached in memory and on disk.
     */
    private DisplayImageOptions headOptions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startchat);
        contentView = new AssortListView(this);
        layout_content = (LinearLayout) findViewById(R.id.usercontact_fragment_content);
        layout_content.addView(contentView);
        headOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.dynamic_head_dy)
                .showImageForEmptyUri(R.drawable.dynamic_head_dy)
                .showImageOnLoading(R.drawable.dynamic_head_dy)
                .cacheOnDisc(true)
                .build();
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        searchET = (EditText) findViewById(R.id.usercontact_fragment_edittext);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only while the box has focus, so text set while it is unfocused
                // leaves the list unchanged.
                if (searchET.isFocused()) {
                    flateSearchData(s.toString());
                }
            }
        });
        // initIntent runs before setListView so that selectedMap is filled before any list is
        // built. setListView runs before getData so that mAdapter is already non-null when the
        // success message arrives, because mHandler only rebuilds when an adapter exists.
        initIntent();
        findViewById(R.id.layout_groupselect).setVisibility(View.GONE);
        setListView();
        getData();
    }
    /** 初始化意图*/
    private void initIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            String[] members = mIntent.getStringArrayExtra(MEMBERS);
            // Each passed member becomes a key; a repeated name just overwrites the same entry.
            for(String member:members){
                selectedMap.put(member, 0);
            }
        }
    }
    /**
     * 设置数据列表
     */
    private void setListView() {
        mListView = contentView.getListView();
        // friendList is still empty at this point, so the first adapter has no rows; the real rows
        // come after getData succeeds.
        resetPinyinList();
        initAdapter();
    }
    /**获取数据*/
    private void getData() {
        // The dialog is closed in mHandler, and every outcome below ends with a message to it.
        showLoadingDialog(null);
        UserContactHttpManager.getInstance(this)
                .getFriendList(userId, -1, 2, new IHttpResponseListener() {
                    @Override
                    public void onError(String errStr, int requestCode) {
                        // The error text travels in msg.obj with what -1, so the toast is shown
                        // from mHandler.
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
    /**解析列表*/
    private void getParseList(String json) {
        // When parsing returns null, both lists keep their previous contents and an empty message
        // is posted so the loading dialog still closes.
        ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json, false);
        if (_list == null) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        // Both lists receive the same parsed entries; a later search narrows only friendList.
        friendList.clear();
        friendList.addAll(_list);
        cacheFriendList.clear();
        cacheFriendList.addAll(_list);
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
    /**初始化Adapter所需list*/
    private void resetPinyinList() {
        if (pinyinList == null || friendList == null)
            return;
        pinyinList.clear();
        // Worked example: with friends A, B and C, and B's IM user name in selectedMap, the result
        // is A then C in friendList order. Each is either a reused selected entity or a new one.
        int iLen = friendList.size();
        for (int i = 0; i < iLen; i++) {
            MyFriendEntity fEntity = friendList.get(i);
            if(selectedMap.containsKey(fEntity.getIMUserName()))
                continue;
            // Friends already picked keep their entity from selectPinyinList; others get fresh
            // entities with isSelected false.
            PinyinEntity selected = findSelected(fEntity.getUserid());
            if (selected != null) {
                pinyinList.add(selected);
                continue;
            }
            PinyinEntity entity = new PinyinEntity();
            // The alias fills both the display name and the alias. nameId holds the user id that
            // findSelected and getIconurl match on.
            entity.setName(fEntity.getAlias());
            entity.setNameId(fEntity.getUserid());
            entity.setCompanyAndJobName(StringUtils.getCompanyAndJobName(fEntity.getCompanyName(), fEntity.getExCompanyJob()));
            entity.setExCompanyPackageIcon(fEntity.getExCompanyPackageIcon());
            entity.setImUserName(fEntity.getIMUserName());
            entity.setAlias(fEntity.getAlias());
            entity.setAvatar(fEntity.getPicUrl());
            pinyinList.add(entity);
        }
    }

    /**
     * Does a linear search of selectPinyinList by nameId. It returns null for a null id or when
     * nothing matches, and resetPinyinList then builds a fresh entity.
     */
    private PinyinEntity findSelected(String nameId) {
        if (nameId == null)
            return null;
        for (PinyinEntity e : selectPinyinList) {
            if (nameId.equals(e.getNameId()))
                return e;
        }
        return null;
    }

    /**
     * The Handler is created with the activity, so messages are handled on the main thread.
     * closeLoadingDialog runs for every what value, including the 0 sent when parsing fails, which
     * matches no case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            switch (msg.what) {
                case -1:
                    String errStr = (String) msg.obj;
                    Utility.showToast(ContactActivity.this, errStr);
                    break;
                case 1:
                    // A new adapter is built instead of notifying the old one, and it is passed to
                    // contentView.initView again.
                    if (mAdapter != null) {
                        resetPinyinList();
                        initAdapter();
                    }
            }
        }
    };
    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        if (contentView == null || mListView == null)
            return;
        mAdapter = new DepartPeopleAdapter(this, pinyinList);
        mListView.setAdapter(mAdapter);
        contentView.initView(mAdapter);
    }
    /**
     * 列表适配器
     */
    private class DepartPeopleAdapter extends New_AssortListViewAdapter {

        private Context context;

        /**
         * Rows come from the list passed here; getChildView fills each child row.
         */
        public DepartPeopleAdapter(Context context, ArrayList<PinyinEntity> list) {
            super(context, list);
            this.context = context;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            final ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(ContactActivity.this).inflate(
                        R.layout.adapter_startchat_friend,
                        null);
                mHolder.layout_root = (LinearLayout) convertView.findViewById(R.id.layout_root);
                mHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                mHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                mHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
                mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            PinyinEntity pinyinEntity = getChildText(groupPosition, childPosition);
            String pinyinName = pinyinEntity.getName();
            String pinyinId = pinyinEntity.getNameId();
            String companyAndJobName = pinyinEntity.getCompanyAndJobName();
            String exCompanyPackageIcon = pinyinEntity.getExCompanyPackageIcon();
            // The avatar URL comes from a scan of friendList by the row's user id. When
            // StringUtils.isEmpty reports it empty, which includes the empty string returned when
            // nothing matches, the default enterprise image is set and nothing is loaded.
            if (StringUtils.isEmpty(getIconurl(pinyinId))) {
                mHolder.iv_photo.setImageResource(R.drawable.enterprise_headportrait);
            } else {
                imgLoader.displayImage(getIconurl(pinyinId), mHolder.iv_photo, headOptions);
            }
            
            mHolder.tv_name.setText(StringUtils.replaceNullString(pinyinName));
            // The checkbox follows the entity's isSelected flag. The flag survives list rebuilds
            // because resetPinyinList reuses selected entities.
            if (pinyinEntity.isSelected) {
                mHolder.iv_select.setImageResource(R.drawable.item_check_checkbox_selected);
            } else {
                mHolder.iv_select.setImageResource(R.drawable.item_check_checkbox_default);
            }
            if (!StringUtils.isEmpty(companyAndJobName)) {
                mHolder.tv_content.setVisibility(View.VISIBLE);
                mHolder.tv_content.setText(companyAndJobName);
            } else {
                mHolder.tv_content.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(exCompanyPackageIcon)) {
                imgLoader.displayImage(exCompanyPackageIcon, mHolder.iv_vip, mOptions);
                mHolder.iv_vip.setVisibility(View.VISIBLE);
            } else
                mHolder.iv_vip.setVisibility(View.GONE);
            // The positions are stored on the row as tags, keyed by two view ids that serve only
            // as unique keys. They are rewritten on every bind, so the listener of a recycled row
            // reads the position the row shows now, not one captured earlier.
            mHolder.layout_root.setTag(R.id.tv_name, groupPosition);
            mHolder.layout_root.setTag(R.id.tv_content, childPosition);
            mHolder.layout_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int groupIndex = (Integer) v.getTag(R.id.tv_name);
                    int childIndex = (Integer) v.getTag(R.id.tv_content);
                    PinyinEntity textEntityName = getChildText(groupIndex, childIndex);
                    // The flag is flipped on the entity itself, and selectPinyinList is kept in
                    // step: checking appends the entity, unchecking removes it.
                    // notifyDataSetChanged then redraws the checkbox.
                    textEntityName.isSelected = !textEntityName.isSelected;
                    if(textEntityName.isSelected){
                        selectPinyinList.add(textEntityName);
                    }else{
                        selectPinyinList.remove(textEntityName);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Returns the picture URL of the first friend in friendList with this user id, or an empty
         * string if none matches.
         */
        private String getIconurl(String peopleId) {
            String phone = "";
            int iLen = friendList.size();
            for (int i = 0; i < iLen; i++) {
                if (peopleId.equals(friendList.get(i).getUserid())) {
                    phone = friendList.get(i).getPicUrl();
                    break;
                }
            }
            return phone;
        }

        /**
         * Runs the same user-id scan as getIconurl but returns the mobile number; getAddress below
         * does the same for the address.
         */
        private String getPhone(String peopleId) {
            String phone = "";
            int iLen = friendList.size();
            for (int i = 0; i < iLen; i++) {
                if (peopleId.equals(friendList.get(i).getUserid())) {
                    phone = friendList.get(i).getMobile();
                    break;
                }
            }
            return phone;
        }

        private String getAddress(String peopleId) {
            String address = "";
            int iLen = friendList.size();
            for (int i = 0; i < iLen; i++) {
                if (peopleId.equals(friendList.get(i).getUserid())) {
                    address = friendList.get(i).getAddress();
                    break;
                }
            }
            return address;
        }
    }

    class ViewHolder {
        LinearLayout layout_root;
        ImageView iv_photo;
        ImageView iv_vip;
        TextView tv_name;
        TextView tv_content;
        ImageView iv_select;
    }
    /**
     * 搜索联系人
     * 
     * @param content
     *            查询关键字
     */
    public void flateSearchData(String content) {
        if (friendList != null) {
            friendList.clear();
            friendList.addAll(cacheFriendList);
        }
        // Worked example: with aliases "Li Lei" and "Wang", typing "Li" keeps only "Li Lei". The
        // match is case-sensitive and may hit the alias, the user name or the company name. Text
        // made only of spaces has a length above zero but trims to an empty string, which every
        // string contains, so nothing is removed.
        if (content != null && content.length() > 0) {
            // Walking backwards lets remove(i) run without shifting entries that have not been
            // checked yet.
            for (int i = friendList.size() - 1; i >= 0; i--) {
                MyFriendEntity entity = friendList.get(i);
                if (entity.getAlias().contains(content.trim())
                        || entity.getUserName().contains(content.trim())
                        || entity.getCompanyName().contains(content.trim())) {

                } else {
                    friendList.remove(i);
                }
            }
        }
        // Already-checked friends stay checked after the rebuild, since their entities come back
        // from selectPinyinList.
        resetPinyinList();
        if (mAdapter != null) {
            mAdapter.resetAssort();
            // Every group is expanded so that matches show without tapping the group headers.
            int iLen = mAdapter.getGroupCount();
            for (int i = 0; i < iLen; i++) {
                mListView.expandGroup(i);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public int getTitleOperation() {
        return 7;
    }
    @Override
    public int returnBackView() {
        return R.layout.titlebar_register_back;
    }
    @Override
    public void onBackAction() {
        finish();
    }
    @Override
    public CharSequence returnTitleName() {
        return "添加成员";
    }
    @Override
    public int returnActionView() {
        return R.layout.titlebar_go_sure;
    }
    @Override
    public void onGoAction() {
        // With nothing checked, the screen closes with RESULT_CANCELED and no extra.
        if(selectPinyinList.size() == 0){
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final ArrayList<String> nameList = new ArrayList<>();
        // Only entities for which Utility.isNull is false for the IM user name go into the
        // returned list. If none qualifies, a toast is shown and the screen stays open.
        for(PinyinEntity entity:selectPinyinList){
            if(!Utility.isNull(entity.getImUserName()))
                nameList.add(entity.getImUserName());
        }
        if(nameList.size() == 0){
            Utility.showToast(this, "未能获取好友聊天信息");
        }else{
            showLoadingDialog("正在读取数据");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One ContentValues object is reused, and each pass overwrites the same three
                    // keys, so every update call receives the current entity's values. Each record
                    // is addressed by the activity's userId and the entity's IM user name.
                    ContentValues values = new ContentValues();
                    for(PinyinEntity entity:selectPinyinList){
                        values.put("r_userid", entity.getNameId());
                        values.put("nickname", entity.getAlias());
                        values.put("avatar", entity.getAvatar());
                        PushUnreadNumberDBManager.getInstance(ContactActivity.this)
                                .updateIMUnreadData(userId,entity.getImUserName(),values);
                    }
                    // The array is built on the worker thread and captured by the UI runnable,
                    // which sets it as the NEW_MEMBERS extra with RESULT_OK and closes the screen.
                    final String[] members = (String[])nameList.toArray(new String[0]);
                    try{
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                Intent mIntent = new Intent();
                                mIntent.putExtra(NEW_MEMBERS, members);
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }
                        });
                    }catch(final Exception e){
                        // On an exception, a toast with its message is shown on the UI thread and
                        // the screen stays open.
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                Utility.showToast(ContactActivity.this, "添加成员失败:"+e.getLocalizedMessage());
                            }
                            
                        });
                    }
                }
            }).start();
        }
    }
}
