/*
 * Lets the user pick people from a department or a position and delete them from it. onCreate
 * reads the intent extras, builds the title and list, then requests the company's users. parseData
 * keeps only those whose department id (type 1) or job id (type 2) equals the "id" extra, and
 * mHandler refreshes the adapter. Row checkboxes add entities to selectFriendList. onGoAction asks
 * for confirmation and sends their department-user ids as one comma-joined string. On success the
 * handler marks DepManageDetailActivity for refresh and finishes.
 */
package com.zendenor.fhtNative.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.AddFriendEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;

import java.util.ArrayList;
import java.util.List;

public class DeleteFriendActivity extends BasicActivity {
    /**
     * Shows friendList through deleFriendAdapter; set up in setlistView before getData so the
     * first response has an adapter to notify.
     */
    private ListView deletListview;
    private TextView titleRightTV;
    private Context mcontext;
    private static String TAG = "DeleteFriendActivity";
    private DeleFriendAdapter deleFriendAdapter;
    /**
     * Backing list of the adapter; parseData clears and refills this same instance rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<AddFriendEntity> friendList = new ArrayList<AddFriendEntity>();
    /**
     * Entities whose checkbox is checked, in the order they were checked; onGoAction builds delIds
     * from it in that order.
     */
    private List<AddFriendEntity> selectFriendList = new ArrayList<AddFriendEntity>();
    /**
     * Comma-joined department-user ids of the selected entries; reset at the start of each
     * onGoAction.
     */
    private String delIds = "";
    /**
     * Message code posted to mHandler after a successful delete; distinct from 1 (refresh) and -1
     * (error toast).
     */
    private static final int WHAT_DELFRIEND = 0x3001;
    /**
     * Which filter and delete call to use: 1 matches departments, 2 matches positions; defaults to
     * 1 when the extra is missing.
     */
    private int type;
    /**
     * Department or position id the list is filtered against; compared as a string to each
     * entity's id.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_friend);
        mcontext = this;
        getIntentExtra();
        initTitleView();
        setlistView();
        getData();
    }

    private void getIntentExtra() {
        // DepManageActivity launches this group of screens with detailType 1 and a department id;
        // callers for positions pass 2.
        type = getIntent().getIntExtra("detailType", 1);
        id = getIntent().getStringExtra("id");
        Log.d(TAG, "type: " + type + " id: " + id);
    }


    private void initTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        titleRightTV = (TextView) titleView.findViewById(R.id.go);
        titleRightTV.setText("删除");
    }


    private void setlistView() {
        deletListview = (ListView) findViewById(R.id.delete_friend_listview);
        deleFriendAdapter = new DeleFriendAdapter(mcontext, friendList);
        deletListview.setAdapter(deleFriendAdapter);
    }

    private void getData() {
        // Only the first page is requested, with room for up to 1000 users, and the
        // department/position filter is applied locally to that page.
        int pageIndex = 1;
        int pageSize = 1000;
        DepartmentHttpManager.getInstance(this).getUserByCompanyId(companyId, pageIndex, pageSize, new IHttpResponseListener() {

            @Override
            public void onError(String errStr, int requestCode) {
                Log.e(TAG, "onErr --> " + errStr);
                // Errors go through mHandler, which closes the loading dialog before showing
                // anything.
                sendHttpErrMessage(mHandler, errStr);
            }

            @Override
            public void doHttpResponse(String json, int requestCode) {
                Log.d(TAG, "doHttpResponse --> ");
                parseData(json);
            }

        });

    }

    private void parseData(String json) {
        // A null or empty parse result takes the else branch below and leaves friendList
        // untouched, showing the no-more-data message instead.
        ArrayList<AddFriendEntity> _list = ParseJson
                .parseAddFriendList(json);
        if (_list != null && _list.size() > 0 && null != friendList) {
            friendList.clear();
            friendList.addAll(_list);
            if (type == 1) {
                // Walks backwards so removing index i doesn't shift the entries not yet visited; a
                // forward loop would skip the element after each removal.
                for (int i = friendList.size() - 1; i >= 0; i--) {
                    String depId = friendList.get(i).getDepartmentid();
                    // Only exact string matches survive, e.g. id "12" keeps a user whose
                    // department id is "12" and drops one with "120".
                    if (!id.equals(depId)) {
                        friendList.remove(i);
                    }
                }
            } else if (type == 2) {

                for (int i = friendList.size() - 1; i >= 0; i--) {
                    // Appending "" turns the job id into its string form, e.g. 5 becomes "5", so
                    // it can be compared with the string id.
                    String jobID = friendList.get(i).getJobid() + "";
                    if (!id.equals(jobID)) {
                        friendList.remove(i);
                    }
                }
            }
            // The adapter is notified through the handler rather than directly, so the list
            // refresh runs in the handler's message loop.
            mHandler.sendEmptyMessage(1);
        } else {
            sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the loading dialog first, whether it reports success, failure
            // or a refresh.
            closeLoadingDialog();
            switch (msg.what) {
                case -1:
                    // 失败
                    Utility.showToast(DeleteFriendActivity.this, (String) msg.obj);
                    break;
                case 1: {

                    if (null != deleFriendAdapter) {
                        deleFriendAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case WHAT_DELFRIEND: { // 删除好友

                    Utility.showToast(DeleteFriendActivity.this, "删除成功");
                    // Static flag read by DepManageDetailActivity so it reloads its members after
                    // this screen finishes.
                    DepManageDetailActivity.needRefreshData = true;
                    DeleteFriendActivity.this.finish();

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Row view for each candidate: avatar, alias, job title, a selection checkbox, a call button,
     * and a tap target that opens the user's profile.
     */
    class DeleFriendAdapter extends BaseAdapter {

        Context bContext;
        List<AddFriendEntity> delfriendList;

        public DeleFriendAdapter(Context bContext, List<AddFriendEntity> delfriendList) {
            this.bContext = bContext;
            // The activity passes friendList here, so delfriendList and friendList are the same
            // list; getView reads friendList directly.
            this.delfriendList = delfriendList;
        }

        @Override
        public int getCount() {
            return delfriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return delfriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered; every field below is
                // rebound on each call because a recycled row still shows its previous entity.
                convertView = LayoutInflater.from(bContext).inflate(
                        R.layout.usercontact_del_friend_item, null);
            }
            CheckBox user_is_check_bt = (CheckBox) convertView
                    .findViewById(R.id.user_is_check_bt);
            ImageView user_head_img = (ImageView) convertView
                    .findViewById(R.id.user_head_img);
            TextView user_name = (TextView) convertView
                    .findViewById(R.id.user_name);
            TextView user_position = (TextView) convertView
                    .findViewById(R.id.user_position);
            ImageView user_phone = (ImageView) convertView
                    .findViewById(R.id.user_phone);
            // Captured as final so the listeners created for this row act on this entity even
            // after the row is recycled and rebound.
            final AddFriendEntity entity = friendList.get(position);
            // Users without a picture URL get the default enterprise avatar; otherwise the image
            // loads asynchronously into the view.
            if (StringUtils.isEmpty(entity.getPicUrl())) {
                user_head_img.setImageResource(R.drawable.enterprise_headportrait);
            } else {
                imgLoader.displayImage(entity.getPicUrl(), user_head_img, mOptions);
            }
            user_name.setText(entity.getAlias());
            // Sets an empty string explicitly so a recycled row doesn't keep the previous user's
            // job title.
            if (!StringUtils.isEmpty(entity.getJobTitle())) {
                user_position.setText(entity.getJobTitle());
            } else {
                user_position.setText("");
            }
            // recycled rows keep their old check state; reset it for this entity
            user_is_check_bt.setOnCheckedChangeListener(null);
            // The listener is cleared just before this call, so setChecked can't fire the previous
            // entity's listener and add or remove the wrong entry in selectFriendList.
            user_is_check_bt.setChecked(selectFriendList.contains(entity));
            user_is_check_bt
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Checking adds to selectFriendList and unchecking removes from it,
                            // keeping the list in step with the visible checkboxes.
                            if (isChecked) {
                                selectFriendList.add(entity);
                            } else {
                                selectFriendList.remove(entity);
                            }
                        }
                    });
            user_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phoneStr = entity.getMobile();
                    // Calls the entity's mobile number through the shared call helper.
                    Utility.gotoCallActivity(bContext, phoneStr);
                }
            });
            // Tapping anywhere else on the row opens the user's profile by user id; this does not
            // change the selection.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.putExtra("userid", entity.getUserid());
                    it.setClass(bContext, UserCenterActivity.class);
                    bContext.startActivity(it);
                }
            });

            return convertView;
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
    public int returnActionView() {
        return R.layout.dep_manage_title_right;
    }

    @Override
    public CharSequence returnTitleName() {
        return "删除人员";
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public void onGoAction() {
        // Cleared here so ids from an earlier confirmation aren't carried into this one.
        delIds = "";
        if (selectFriendList != null && selectFriendList.size() > 0) {
            CustomDialog cusdialog = new CustomDialog(this,
                    R.style.custom_dialog_style, 0);
            cusdialog.setDefaultDialog("删除", "确认删除？", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Builds delIds as "a,b,c": the first id starts the string and each later one
                    // is prefixed with a comma, e.g. ids 7 and 9 give "7,9".
                    for (int i = 0; i < selectFriendList.size(); i++) {
                        if (type == 1) {
                            if (i == 0) {
                                delIds = selectFriendList.get(i)
                                        .getDepartmentUserid();
                            } else {
                                delIds = delIds
                                        + ","
                                        + selectFriendList.get(i)
                                        .getDepartmentUserid();
                            }
                        } else {
                            if (i == 0) {
                                delIds = selectFriendList.get(i)
                                        .getDepartmentUserid();
                            } else {
                                delIds = delIds
                                        + ","
                                        + selectFriendList.get(i)
                                        .getDepartmentUserid();
                            }
                        }
                    }
                    // Type 1 removes the users from the department and type 2 from the position;
                    // with any other type the confirmation sends no request.
                    if (type == 1) {
                        showLoadingDialog(null);
                        HttpHelper.deleteUser(mcontext, delIds, userId,
                                new IHttpResponseListener() {

                                    @Override
                                    public void onError(String errStr,
                                                        int requestCode) {
                                        // On failure the dialog is closed and the error shown, but
                                        // the screen stays open with the selection intact so the
                                        // user can retry.
                                        closeLoadingDialog();
                                        Utility.showToast(mcontext, errStr);
                                    }

                                    @Override
                                    public void doHttpResponse(String json,
                                                               int requestCode) {
                                        closeLoadingDialog();
                                        // Success is routed through mHandler so the toast, refresh
                                        // flag and finish all happen in the same handler step.
                                        mHandler.sendEmptyMessage(WHAT_DELFRIEND);
                                    }
                                });
                    } else if (type == 2) {
                        showLoadingDialog(null);
                        HttpHelper.deletePositionUser(mcontext, delIds, userId,
                                new IHttpResponseListener() {

                                    @Override
                                    public void onError(String errStr,
                                                        int requestCode) {
                                        closeLoadingDialog();
                                        Utility.showToast(mcontext, errStr);
                                    }

                                    @Override
                                    public void doHttpResponse(String json,
                                                               int requestCode) {
                                        closeLoadingDialog();
                                        mHandler.sendEmptyMessage(WHAT_DELFRIEND);
                                    }
                                });
                    }

                }
            });
            cusdialog.show();
        } else {
            // Nothing is selected, so no dialog is shown and no request is made.
            Utility.showToast(mcontext, "请选择要删除的人员！");
        }

    }
}
