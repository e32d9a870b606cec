/*
 * Shows the members of one group, loaded from the server when the screen opens, and lets the user
 * remove members or rename the group. onCreate reads the GroupEntity extra, and initView builds
 * the list and starts getUserMem. doHttpResponse appends the parsed users to mUserList, which the
 * adapter holds by reference. The title-bar check box toggles the adapter's edit mode, where
 * tapping a row's edit area sends removeGroupMem, broadcasts REMOVE_GROUP_SUCCESS and drops the
 * row locally. Renaming goes through EditGroupNmActivity with request code 1, and onActivityResult
 * then sends modifyGroup and broadcasts MODIFY_GROUP_SUCCESS.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.GroupEntity;
import com.zendenor.fhtNative.entity.GroupUserEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 分组修改
 */
public class EditGroupActivity extends BasicActivity implements
		View.OnClickListener {

	private PullToRefreshListView mListView;

	private ArrayList<GroupUserEntity> mUserList = new ArrayList<GroupUserEntity>();

	private GroupAdapter mGroupAdapter;
	private CheckBox mCheckBox;
	private LinearLayout mLayoutList, mEditBtn;
	private TextView nameTv, mName;
	public static final String TAG = "EditGroupActivity";

	private GroupEntity mGroupEntity;
	private Context mContext;
	private String gID, groupName, memNum;

	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	// 广播属性
	public static final String MODIFY_GROUP_SUCCESS = "modify.group.success";
	public static final String REMOVE_GROUP_SUCCESS = "remove.group.success";

	@Override
	public int getTitleOperation() {
		// Returns 3 when the member count is missing or zero, or the group id is "0", and 7
		// otherwise. For example, memNum "5" with id "12" gives 7, and memNum "0" gives 3. A
		// non-numeric memNum makes parseInt throw NumberFormatException.
		return Utility.isNull(memNum) || Integer.parseInt(memNum) == 0 ||"0".equals(mGroupEntity.getId())
				? 3
				: 7;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry a GroupEntity under "groupEntity", or the getId call
		// below fails with a NullPointerException.
		mGroupEntity = (GroupEntity) getIntent().getSerializableExtra(
				"groupEntity");
		gID = mGroupEntity.getId();
		groupName = mGroupEntity.getName();
		memNum = mGroupEntity.getmMemNum();
		mContext = EditGroupActivity.this;
		initView();
	}

	private void initView() {
		setContentView(R.layout.edit_group_activity);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(EditGroupActivity.this);
		mCheckBox = (CheckBox) title.findViewById(R.id.go);
		mEditBtn = (LinearLayout) findViewById(R.id.bt_edit);
		nameTv = (TextView) findViewById(R.id.user_num);
		mName = (TextView) findViewById(R.id.groupname);
		mName.setText(groupName);
		nameTv.setText("分组成员" + "(" + memNum + ")");
		mLayoutList = (LinearLayout) findViewById(R.id.list_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.list_group);
		// The list layout is made visible only when memNum parses to a positive number. A missing
		// count or zero leaves the layout's own default visibility.
		if (Utility.isNull(memNum)) {
		} else if (Integer.parseInt(memNum) > 0) {
			mLayoutList.setVisibility(View.VISIBLE);
		}

		// The adapter gets the same list instance, so doHttpResponse's additions and the adapter's
		// removals act on one shared list.
		mGroupAdapter = new GroupAdapter(mUserList);
		mListView.setAdapter(mGroupAdapter);

		mEditBtn.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();

		imageLoader.init(config);
		showLoadingDialog("");
		// The loading dialog shown above is closed in doHttpResponse on success or in onError on
		// failure.
		HttpHelper.getUserMem(mContext, userId, gID, "-1", "1", this);
	}

	class GroupAdapter extends BaseAdapter {
		/**
		 * The initial empty list is replaced by the constructor argument. This field shadows the
		 * activity's field of the same name.
		 */
		private ArrayList<GroupUserEntity> mUserList = new ArrayList<GroupUserEntity>();
		private boolean isShow = false;

		public GroupAdapter(ArrayList<GroupUserEntity> mUserList) {
			this.mUserList = mUserList;
		}

		@Override
		public int getCount() {
			return mUserList.size();
		}

		/**
		 * isShow is read in getView, so this flag decides whether each row shows its edit icon
		 * after the refresh.
		 */
		public void setInEditMode(boolean show) {
			this.notifyDataSetChanged();
			isShow = show;
		}

		private void update() {
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This local shadows the activity's mGroupEntity and holds the member bound to this
			// row, which the row click listener reads.
			final GroupUserEntity mGroupEntity;
			Hoder hoder;
			// Recycled rows reuse the views cached in the Hoder tag, so only new rows are inflated
			// and looked up.
			if (convertView == null) {
				hoder = new Hoder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.edit_group_grid_item, null);
				hoder.image = (ImageView) convertView.findViewById(R.id.head);
				hoder.text = (TextView) convertView.findViewById(R.id.name);
				hoder.edit = (ImageView) convertView
						.findViewById(R.id.bt_edit);
				hoder.editll = (LinearLayout) convertView
						.findViewById(R.id.edit_ll);
				convertView.setTag(hoder);
			} else {
				hoder = (Hoder) convertView.getTag();
			}

			if (isShow) {
				hoder.edit.setVisibility(View.VISIBLE);
			} else {
				hoder.edit.setVisibility(View.GONE);
			}

			mGroupEntity = mUserList.get(position);
			// The list size is captured at bind time. With 4 members, a delete broadcasts and
			// displays 3.
			final int size = mUserList.size();
			hoder.editll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Taps on the edit area do nothing unless edit mode is on.
					if (isShow) {
						// 删除分组中成员
						HttpHelper.removeGroupMem(mContext, mUserList.get(position).getId(), gID, EditGroupActivity.this);
						// 发送广播更新用户个数
						Intent intent = new Intent(REMOVE_GROUP_SUCCESS);
						intent.putExtra("memNum", (size - 1) + "");
						// Under the "memId" key this sends the group id, not the removed member's
						// id.
						intent.putExtra("memId", gID);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

						// 修改activity 中显示的用户个数
						nameTv.setText("分组成员" + "(" + (size - 1) + ")");
						// The row is removed from the shared list in the same click that sends
						// removeGroupMem, so the list shrinks without waiting for that request's
						// response.
						mUserList.remove(position);
						update();
						Utility.showToast(mContext, "删除成功！");
					}
				}
			});
			// Tapping anywhere on the row opens UserCenterActivity with the bound member's id as
			// "userid".
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("userid", mGroupEntity.getId());
					it.setClass(EditGroupActivity.this,
							UserCenterActivity.class);
					startActivity(it);
				}
			});

			hoder.text.setText(mUserList.get(position).getName());
			// A member with an empty icon gets the default head drawable. This also replaces any
			// image left on a recycled view.
			if (!StringUtils.isEmpty(mUserList.get(position).getIcon())) {
				imageLoader.displayImage(mUserList.get(position).getIcon(),
						hoder.image, mOptions);
			} else {
				hoder.image.setImageResource(R.drawable.head);
			}

			return convertView;
		}

		class Hoder {
			ImageView image, edit;
			TextView text;
			LinearLayout editll;
		}
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_edit;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.edit_group);
	}

	@Override
	public void onGoAction() {
		// A checked box turns edit mode on and labels the box "done"; unchecked turns it off and
		// labels it "edit".
		if (mCheckBox.isChecked()) {
			mGroupAdapter.setInEditMode(true);
			mCheckBox.setText("完成");
		} else {
			mGroupAdapter.setInEditMode(false);
			mCheckBox.setText("编辑");
		}
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the rename request started in onClick. The "group" key is
		// EditGroupNmActivity.EDIT_GROUP_SUCCESS.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String name = data.getStringExtra("group");
			// A null, empty or whitespace-only name is ignored, so nothing is sent or broadcast.
			if (name != null && !name.trim().equals("")) {
				mName.setText(name);
				// 提交服务器请求
				HttpHelper.modifyGroup(mContext, userId, gID, name,
						EditGroupActivity.this);

				// 发送广播更新分组选项
				Intent intent = new Intent(MODIFY_GROUP_SUCCESS);
				intent.putExtra("groupId", gID);
				intent.putExtra("groupName", name);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						intent);
				Log.d(TAG, "groupId = " + gID);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_edit:
			// A group with an empty id or the id "0" cannot be renamed; the user gets a toast
			// instead of the name editor.
			if (StringUtils.isEmpty(gID) || gID.equals("0")) {
				Utility.showToast(mContext, "未非组不可重命名！");
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, EditGroupNmActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		}

	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		Log.d(TAG, "json = " + json);
		// New users are appended without clearing the list first. requestCode is not checked, so
		// every response through this callback goes through the same parse.
		mUserList.addAll(ParseJsonTrends.getGroupUser(json));
		mGroupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String errStr, int requestCode) {
		// View.post runs the dialog close and the toast on the UI thread.
		mListView.post(new Runnable() {

			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(mContext, "操作失败！");
			}
		});
		Log.e(TAG, "errStr = " + errStr);
	}

}
